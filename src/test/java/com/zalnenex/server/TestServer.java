package com.zalnenex.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

import com.zalnenex.server.service.IService;
import com.zalnenex.server.service.ServiceManager;

/**
 * Runs the server for the tests the way the server profile does: a copy of the settings folder
 * (the master tag library files stand in its bin folder), both web applications in a Jetty on a
 * free loopback port, the JVM console off and the telnet console on a free port. The server keeps
 * static state, so one JVM runs one settings folder; a second server runs in a child JVM through
 * {@link #main}.
 */
public class TestServer {

    /**
     * The server instance whose settings makeHome writes under repository/servers.
     */
    public static final String INSTANCE = "ZalnenexAnalysis";

    private static File sharedHome;

    private final File home;
    private org.eclipse.jetty.server.Server jetty;
    private WebAppContext admin;
    private int telnetPort;

    public TestServer(File home) {
        this.home = home;
    }

    /** The settings folder that the servers of this JVM use, made at the first call. */
    public static synchronized TestServer shared() throws IOException {
        // Only the first call deletes and rebuilds target/test-zalnenex.home; later calls reuse
        // the folder as it is. The lock keeps two threads from both building it.
        if (sharedHome == null) {
            sharedHome = new File("target/test-zalnenex.home");
            delete(sharedHome);
            makeHome(sharedHome, new Properties());
        }
        return new TestServer(sharedHome);
    }

    /** Copies the settings folder into home and writes the instance's first server settings. */
    public static void makeHome(File home, Properties serverProperties) throws IOException {
        // Files already in home are replaced; files only in home stay.
        copyTree(new File("010_zalnenex/src/main/zalnenex.home").toPath(), home.toPath());
        Path webXml = new File(home, "system/ZalnenexPlatform/ZalnenexServer/WEB-INF/web.xml").toPath();
        String xml = new String(Files.readAllBytes(webXml), StandardCharsets.UTF_8);
        // Only the first ServerConsoleEnabled value of true becomes false; if it is already false,
        // the file is written back unchanged.
        xml = xml.replaceFirst("(<param-name>ServerConsoleEnabled</param-name>\\s*<param-value>)true", "$1false");
        Files.write(webXml, xml.getBytes(StandardCharsets.UTF_8));

        Properties props = new Properties();
        // The telnet port goes in first, so the caller's properties can replace it.
        props.setProperty("TelnetConsolePort", String.valueOf(freePort()));
        props.putAll(serverProperties);
        File instance = new File(home, "repository/servers/" + INSTANCE);
        instance.mkdirs();
        StringBuilder text = new StringBuilder();
        // One "key = value" line per entry, in no set order; keys and values are written without
        // escaping.
        for (Map.Entry<Object, Object> e : props.entrySet()) {
            text.append(e.getKey()).append(" = ").append(e.getValue()).append('\n');
        }
        Files.write(new File(instance, "Server.properties").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Puts tag libraries of the bin folder into the server's web application, as the server profile does. */
    public static void addTagLibraries(File home, String... names) throws IOException {
        File tlds = new File(home, "system/ZalnenexPlatform/ZalnenexServer/WEB-INF/tlds");
        tlds.mkdirs();
        for (String name : names) {
            // A file of the same name is replaced; a name missing from bin throws.
            Files.copy(new File(home, "bin/" + name).toPath(), new File(tlds, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public File getHome() {
        return home;
    }

    /** Starts Jetty with both web applications and waits until the services run. */
    public void start() throws Exception {
        // Set before Jetty starts and left set afterwards; callers restore the old value.
        System.setProperty("zalnenex.home", home.getAbsolutePath());
        // Port 0 lets the system choose a free port on the loopback address; getHttpPort reads it
        // back.
        jetty = new org.eclipse.jetty.server.Server(new java.net.InetSocketAddress("127.0.0.1", 0));
        // JSP pages of the web applications compile with the container's JSP engine
        Configuration.ClassList.setServerDefault(jetty).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
                "org.eclipse.jetty.annotations.AnnotationConfiguration");
        File platform = new File(home, "system/ZalnenexPlatform");
        admin = new WebAppContext(new File(platform, "ZalnenexAdmin").getAbsolutePath(), "/ZalnenexAdmin");
        // Parent-first class loading lets the tests and the web applications share the server
        // classes and their static state.
        admin.setParentLoaderPriority(true);
        WebAppContext server = new WebAppContext(new File(platform, "ZalnenexServer").getAbsolutePath(), "/ZalnenexServer");
        server.setParentLoaderPriority(true);
        // A failing startup of the server application makes jetty.start throw instead of leaving
        // the context unavailable.
        server.setThrowUnavailableOnStartupException(true);
        // Only apache-jsp jars of the container class path are scanned for the JSP engine's
        // resources.
        server.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp-[^/]*\\.jar$");
        jetty.setHandler(new ContextHandlerCollection(admin, server));
        jetty.start();
        // The services start in the server's own thread, which may not have begun when Jetty's start returns.
        long deadline = System.currentTimeMillis() + 120000;
        // Polls every 200 ms until the services run and none is still starting, a fatal error is
        // reported, or 120 seconds pass.
        while (!com.zalnenex.server.Server.getServer().fatalError() && System.currentTimeMillis() < deadline
                && (!isRunning() || ServiceManager.getServiceManager().isStarting())) {
            Thread.sleep(200);
        }
        // After a fatal error or a timeout the server is not running. Services still starting at
        // the deadline do not fail here.
        if (!isRunning()) {
            throw new IllegalStateException("the server did not start");
        }
        telnetPort = com.zalnenex.server.Server.getServer().getTelnetConsolePort();
    }

    public boolean isRunning() {
        return com.zalnenex.server.Server.isRunning()
            && ServiceManager.getServiceManager().getState() == IService.RUNNING;
    }

    /** Stops Jetty, which stops the server. */
    public void stop() throws Exception {
        // Calling this again, or before start, does nothing.
        if (jetty != null) {
            jetty.stop();
            jetty = null;
        }
    }

    public javax.servlet.ServletContext getAdminContext() {
        return admin.getServletContext();
    }

    public int getHttpPort() {
        // Valid only between start and stop; the one connector holds the chosen port.
        return ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
    }

    public int getTelnetPort() {
        return telnetPort;
    }

    /** Asks the server for a path and gives the answer's status and text. */
    public String[] get(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + getHttpPort() + path).openConnection();
        try {
            int status = c.getResponseCode();
            // Status 400 and above gives the error stream, which can be null for an empty body.
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            return new String[] {String.valueOf(status), in == null ? "" : read(in)};
        } finally {
            c.disconnect();
        }
    }

    /** Signs on to the telnet console. */
    public Telnet telnet(String user, String password) throws IOException {
        return new Telnet(telnetPort, user, password);
    }

    /** A telnet console session: each command gives what the console writes up to its next prompt. */
    public static class Telnet implements AutoCloseable {
        private static final String PROMPT = "Zalnenex> ";
        private final Socket socket;
        private final InputStream in;
        private final OutputStream out;

        public Telnet(int port, String user, String password) throws IOException {
            socket = new Socket("127.0.0.1", port);
            // A console that stays silent for 60 seconds makes the read throw instead of hanging
            // the test.
            socket.setSoTimeout(60000);
            in = socket.getInputStream();
            out = socket.getOutputStream();
            readUntil("User name: ");
            send(user);
            readUntil("Password: ");
            send(password);
            // A refused sign-on asks for the user name again, so the answer then ends with that
            // text instead of the prompt.
            String answer = readUntil(PROMPT, "User name: ");
            if (!answer.endsWith(PROMPT)) {
                socket.close();
                throw new IOException("signing on failed: " + answer);
            }
        }

        /** Sends a command line and returns the console's answer, without the echoed line. */
        public String command(String line) throws IOException {
            send(line);
            // The console echoes the command, and the echo is read and dropped. Lines are sent
            // with a carriage return, which readUntil drops, so the echo ends with a newline.
            String answer = readUntil(line + "\n");
            answer = readUntil(PROMPT);
            // The prompt is cut off and the surrounding white space is trimmed.
            return answer.substring(0, answer.length() - PROMPT.length()).trim();
        }

        /** Sends a line and reads what comes until the text is seen. */
        public String commandUntil(String line, String text) throws IOException {
            send(line);
            return readUntil(text);
        }

        private void send(String line) throws IOException {
            out.write((line + "\r").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        /** Reads until one of the texts ends what was read; telnet negotiation bytes are dropped. */
        private String readUntil(String... texts) throws IOException {
            StringBuilder sb = new StringBuilder();
            java.io.ByteArrayOutputStream line = new java.io.ByteArrayOutputStream();
            while (true) {
                int b = in.read();
                if (b < 0) {
                    throw new IOException("console closed after: " + sb + line);
                }
                // 255 is the telnet IAC byte. WILL, WONT, DO and DONT (251 to 254) carry one more
                // option byte; other commands carry none.
                if (b == 255) { // IAC and its command and option
                    int cmd = in.read();
                    if (cmd >= 251 && cmd <= 254) {
                        in.read();
                    }
                    continue;
                }
                // Carriage returns and NUL bytes are dropped, so a line end "\r\n" compares as
                // "\n".
                if (b == '\r' || b == 0) {
                    continue;
                }
                line.write(b);
                if (b == '\n') {
                    sb.append(new String(line.toByteArray(), StandardCharsets.UTF_8));
                    line.reset();
                }
                String tail = new String(line.toByteArray(), StandardCharsets.UTF_8);
                for (String text : texts) {
                    // The texts are matched against everything read so far, so a prompt without a
                    // line end is found in the partial line.
                    if ((sb + tail).endsWith(text)) {
                        return sb.append(tail).toString();
                    }
                }
            }
        }

        public void close() throws IOException {
            socket.close();
        }
    }

    /** Runs a server in this JVM on the settings folder given, until its standard input ends. */
    public static void main(String[] args) throws Exception {
        // The STARTED line gives the HTTP port to whoever launched this JVM; closing its standard
        // input stops the server.
        TestServer server = new TestServer(new File(args[0]));
        server.start();
        System.out.println("STARTED " + server.getHttpPort());
        System.out.flush();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        while (in.readLine() != null) {
        }
        server.stop();
        System.exit(0);
    }

    public static int freePort() throws IOException {
        // Port 0 binds any free port. It is released before return, so it is free only at that
        // moment.
        ServerSocket s = new ServerSocket(0);
        try {
            return s.getLocalPort();
        } finally {
            s.close();
        }
    }

    public static String read(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    /** Reads the stream to its end and closes it. */
    public static byte[] readBytes(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    public static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            // Files.walk gives a folder before its contents, so directories exist before their
            // files are copied.
            for (Path p : (Iterable<Path>) paths::iterator) {
                // The relative path goes through a string so that it resolves in the target's file
                // system.
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    public static void delete(File f) {
        // listFiles is null for a plain or missing file; failed deletions are ignored.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
