package com.zalnenex.util.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.h2.tools.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zalnenex.server.TestServer;

/**
 * Migrate moves one DB2 repository into another; the DB2 server is the H2 TCP server that the DB2
 * driver stand-in talks to, started here on a free loopback port.
 */
public class MigrateTest
{
    private static final String CONVERT = "com.zalnenex.util.convert.Convert";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Server server;
    private String port;

    @Before
    public void startDatabaseServer() throws Exception
    {
        // A free port keeps this server from clashing with any other one on the machine.
        port = String.valueOf(TestServer.freePort());
        // -ifNotExists lets remote clients create the source and destination databases; -baseDir
        // keeps them in the temporary folder.
        server = Server.createTcpServer("-tcpPort", port, "-ifNotExists", "-baseDir", tmp.newFolder("db2").getPath()).start();
    }

    @After
    public void stopDatabaseServer()
    {
        server.stop();
    }

    private Connection connect(String database) throws Exception
    {
        // "./" puts the database under the server's base directory. NON_KEYWORDS=VALUE lets H2
        // accept the column named VALUE in the query below.
        return DriverManager.getConnection("jdbc:h2:tcp://localhost:" + port + "/./" + database + ";NON_KEYWORDS=VALUE", "sa", "");
    }

    private void databaseTarget(String database) throws Exception
    {
        try (Connection c = connect(database)) {
            // The repository tables are looked up in this schema below, and it is made before the
            // program runs.
            c.createStatement().executeUpdate("CREATE SCHEMA DWEABX");
        }
        // the example's target, on this test's port
        String target = ProgramRun.read(new File(ConvertTest.example("db2" + database + ".properties")));
        // This only takes effect if the example file holds exactly "port = 50000"; otherwise the
        // program connects to that port.
        ProgramRun.write(tmp.getRoot(), database + ".properties", target.replace("port = 50000", "port = " + port));
    }

    @Test
    public void migratesDatabaseRepository() throws Exception
    {
        File root = ProgramRun.sampleRepository(tmp.getRoot(), "db2v8.dmlsql");
        databaseTarget("source");
        databaseTarget("destination");
        // The source is filled from the file repository, and the destination is made empty by NEW.
        assertTrue(new ProgramRun(tmp.getRoot(), new String[0], CONVERT, "COPY", "source.properties", ConvertTest.example("file.properties"), "SERVER:inst1")
            .output.contains("Repository operation completed successfully"));
        assertTrue(new ProgramRun(tmp.getRoot(), new String[0], CONVERT, "NEW", "destination.properties")
            .output.contains("Repository operation completed successfully"));
        // the settings that the Conversion Utility keeps for the next run
        ProgramRun.write(tmp.getRoot(), "history.properties", "RepositoryRoot = repository/\nInstanceName = inst1\n");

        ProgramRun run = new ProgramRun(tmp.getRoot(), new String[] {
            "Select (1-3): ", "1",
            "Server", "localhost", "Port", port, "Database", "source", "User", "sa", "Password", "", "Select (1-3): ", "1",
            "Server", "localhost", "Port", port, "Database", "destination", "User", "sa", "Password", "", "Select (1-3): ", "1",
            "Select (1-3): ", "3"}, "com.zalnenex.util.convert.Migrate");

        assertTrue(run.output, run.output.contains("Repository operation completed successfully"));
        try (Connection c = connect("destination")) {
            ResultSet rs = c.createStatement().executeQuery(
                "SELECT P.VALUE FROM DWEABX.ABX_LOOKUP L, DWEABX.ABX_PROPERTY_MAP P WHERE P.ID = L.ID AND L.CONTEXT = 'users/alice' AND P.PROPERTY = 'FullName'");
            assertTrue(rs.next());
            assertEquals("Alice Adams", rs.getString(1));
        }
        // Migrate also repoints the instance's server properties at the destination.
        assertTrue(ProgramRun.read(new File(root, "servers/inst1/Server.properties")).contains("repository.java.naming.provider.url.alias = destination"));
    }
}
