package com.zalnenex.server.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Test;

import com.zalnenex.server.TestServer;
import com.zalnenex.server.cluster.messages.MessageReader;
import com.zalnenex.server.cluster.messages.ProtocolMessage;
import com.zalnenex.server.cluster.messages.ServerMessageWrapper;
import com.zalnenex.util.PropertyMap;

/**
 * Two servers of one instance on this machine share a database repository (H2) with clustering
 * on: the cluster shutdown command at the console of the lead sends a cluster message that stops
 * the other server, which runs in a child JVM.
 */
public class ClusterMessageTest {

    /**
     * The path is relative to the working directory, so the test must run from the folder that
     * holds the 014_convert module.
     */
    private static final String COMMAND_FILE = "014_convert/src/main/resources/servers/h2.dmlsql";

    @Test(timeout = 180000)
    public void clusterShutdownStopsTheOtherServer() throws Exception {
        // H2 refuses implicitly relative database paths, so the folder is made absolute.
        File base = new File("target/cluster-test").getAbsoluteFile();
        // Removing an earlier run's repository keeps the CREATE statements below from failing on
        // existing tables.
        TestServer.delete(base);
        // AUTO_SERVER=TRUE lets this JVM and the child servers open the one file database
        // together. NON_KEYWORDS=VALUE lets VALUE stand as a column name.
        String url = "jdbc:h2:" + new File(base, "repository").getPath() + ";AUTO_SERVER=TRUE;NON_KEYWORDS=VALUE";
        // the repository tables, as the conversion utility makes them from the command file
        PropertyMap sql = new PropertyMap();
        try (FileInputStream in = new FileInputStream(COMMAND_FILE)) {
            sql.readFromStream(in, "UTF-8");
        }
        try (Connection c = DriverManager.getConnection(url, "sa", "")) {
            Statement st = c.createStatement();
            // Tables come before their indexes and rows. Each kind is numbered from 1 and ends at
            // the first missing number, so a gap drops the statements after it.
            for (String kind : new String[] {"CREATE", "INDEX", "INSERT"}) {
                for (int i = 1; sql.getProperty("DDL." + kind + i) != null; i++) {
                    st.executeUpdate(sql.getProperty("DDL." + kind + i));
                }
            }
        }
        Properties settings = new Properties();
        settings.setProperty("repository.java.naming.factory.initial", "com.zalnenex.jndisp.JNDIContextFactory");
        settings.setProperty("repository.java.naming.provider.url", url);
        // The servers find the command file by this name in their own repository/servers folder,
        // hence the copy into each home.
        settings.setProperty("repository.commandfile", "h2.dmlsql");
        settings.setProperty("repository.user", "sa");
        settings.setProperty("repository.password", "");
        File homeA = new File(base, "a");
        File homeB = new File(base, "b");
        for (File home : new File[] {homeA, homeB}) {
            TestServer.makeHome(home, settings);
            // REPLACE_EXISTING keeps an existing file from aborting the copy.
            Files.copy(new File(COMMAND_FILE).toPath(), new File(home, "repository/servers/h2.dmlsql").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        }

        // clustering on in the shared repository, set at the console of a first run (in a child
        // JVM: the server starts once a JVM)
        Process setup = start(homeA, new File(base, "setup.log"));
        // The console port comes from the Server.properties that makeHome wrote into the home.
        try (TestServer.Telnet console = new TestServer.Telnet(telnetPort(homeA), "admin", "password")) {
            // A free port keeps the cluster manager from colliding with a port already in use on
            // this machine.
            console.command("set service cluster manager PortNum " + TestServer.freePort());
            console.command("set service cluster manager IsClustered true");
        } finally {
            setup.getOutputStream().close();
            // This blocks until the setup JVM has exited, so only A and B take part in the cluster
            // that follows.
            setup.waitFor();
        }

        // A runs in this JVM, so ClusterManager.getManager() below reports A's view of the
        // cluster.
        TestServer a = new TestServer(homeA);
        a.start();
        File logB = new File(base, "b.log");
        Process b = start(homeB, logB);
        try {
            // There is no limit here; the test's 180 second timeout ends the wait if B never
            // joins.
            while (ClusterManager.getManager().getNumberOfMachines() < 2) {
                Thread.sleep(200);
            }
            assertTrue(ClusterManager.getManager().getIsLeadHostLive());
            try (TestServer.Telnet console = a.telnet("admin", "password")) {
                // The connection may drop while the server stops, so an IOException from the
                // console counts as the end of the command.
                console.commandUntil("cluster shutdown", "The server " + TestServer.INSTANCE + " stopped");
            } catch (IOException closed) {
                // the console ends with the server
            }
            assertEquals(false, a.isRunning());
            // B runs in another JVM, so its stop shows only in its log file.
            waitFor(logB, "The server " + TestServer.INSTANCE + " stopped");
        } finally {
            // B is destroyed even after it stopped, so no child JVM outlives a failure.
            b.destroy();
            a.stop();
        }
        // the stops saved the shared settings (global.list) and the instance's (specific.list) apart
        try (Connection c = DriverManager.getConnection(url, "sa", "")) {
            // Shared settings sit in the context "servers", and the instance's under
            // servers/<folder>/<instance in lower case>.
            assertEquals("servers", contextOf(c, "DefaultTheme"));
            assertTrue(contextOf(c, "TelnetConsolePort").matches("servers/[^/]+/" + TestServer.INSTANCE.toLowerCase()));
        }
    }

    @Test(timeout = 30000)
    public void messageWhoseSizeArrivesInTwoPartsIsReadWhole() throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(body)) {
            out.writeObject(new ServerMessageWrapper(new ClusterHostId(new byte[] {0, 1, 2, 3, 4}), null));
        }
        // The frame is a 4-byte big-endian size, the ByteBuffer default, followed by the
        // serialized object.
        ByteBuffer packet = ByteBuffer.allocate(4 + body.size()).putInt(body.size()).put(body.toByteArray());
        try (ServerSocketChannel listener = ServerSocketChannel.open().bind(new InetSocketAddress("127.0.0.1", 0));
             SocketChannel sender = SocketChannel.open(listener.getLocalAddress());
             SocketChannel receiver = listener.accept();
             Selector selector = Selector.open()) {
            receiver.configureBlocking(false);
            MessageReader reader = new MessageReader(receiver.register(selector, SelectionKey.OP_READ));
            // the connection delivers the first two bytes of the size on their own
            sender.write(ByteBuffer.wrap(packet.array(), 0, 2));
            selector.select();
            selector.selectedKeys().clear();
            // With only half the size read, the reader must answer null and keep the two bytes for
            // the next read.
            assertEquals(null, reader.readChannel());
            sender.write(ByteBuffer.wrap(packet.array(), 2, packet.capacity() - 2));
            ProtocolMessage message = null;
            // Up to 20 selects of 500 ms, about 10 seconds, stays inside the 30 second timeout.
            for (int i = 0; message == null && i < 20; i++) {
                selector.select(500);
                selector.selectedKeys().clear();
                message = reader.readChannel();
            }
            assertTrue(String.valueOf(message), message instanceof ServerMessageWrapper);
        }
    }

    /** The repository folder whose properties hold the setting. */
    private static String contextOf(Connection c, String setting) throws Exception {
        PreparedStatement st = c.prepareStatement("SELECT L.CONTEXT FROM ABX_LOOKUP L, ABX_PROPERTY_MAP P WHERE P.ID = L.ID AND P.PROPERTY = ?");
        st.setString(1, setting);
        ResultSet rs = st.executeQuery();
        // The setting's name is the failure message when no row holds it.
        assertTrue(setting, rs.next());
        return rs.getString(1);
    }

    /** Starts a server on the settings folder in a child JVM, its output in a file, and waits until it runs. */
    private static Process start(File home, File log) throws Exception {
        // The child uses the same java and class path as this JVM. Its stderr is merged into the
        // log that waitFor reads.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), TestServer.class.getName(), home.getPath())
            .redirectErrorStream(true).redirectOutput(log).start();
        waitFor(log, "STARTED");
        return p;
    }

    /** Waits until the text stands in the file. */
    private static void waitFor(File log, String text) throws Exception {
        // The whole file is reread each time because the child keeps appending to it. There is no
        // limit; the test's timeout bounds the wait.
        while (!new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains(text)) {
            Thread.sleep(200);
        }
    }

    private static int telnetPort(File home) throws Exception {
        Properties settings = new Properties();
        try (FileInputStream in = new FileInputStream(new File(home, "repository/servers/" + TestServer.INSTANCE + "/Server.properties"))) {
            settings.load(in);
        }
        // A missing TelnetConsolePort makes parseInt fail with a NumberFormatException.
        return Integer.parseInt(settings.getProperty("TelnetConsolePort"));
    }
}
