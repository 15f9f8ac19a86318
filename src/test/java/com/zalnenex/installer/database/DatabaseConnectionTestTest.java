package com.zalnenex.installer.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.sql.Driver;
import java.util.Map;

import org.h2.tools.Server;
import org.junit.Test;

public class DatabaseConnectionTestTest {

    @Test
    public void connectsToALocalDatabaseAndReportsMissingTables() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed so the H2 server can bind
        // it.
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        // -ifNotExists lets the first connection create the database, and a base directory per
        // port keeps runs apart.
        Server h2 = Server.createTcpServer("-tcpPort", Integer.toString(port), "-tcpAllowOthers", "-ifNotExists",
                "-baseDir", System.getProperty("java.io.tmpdir") + "/dbtest" + port).start();
        try {
            Map driver = DatabaseConnectionTest.loadDriver("DB2", "ZALNENEX", "localhost", "", Integer.toString(port));
            int result = DatabaseConnectionTest.test((Driver) driver.get("driverObject"), (String) driver.get("url"), "sa", null);
            assertEquals(DatabaseConnectionTest.NO_ZALNENEX_TABLES, result);
            assertTrue(DatabaseConnectionTest.MESSAGE, DatabaseConnectionTest.MESSAGE.contains("ABX_LOOKUP"));
        } finally {
            // Both steps run in finally, so a failed assertion still stops the server; the
            // connection is closed first.
            DatabaseConnectionTest.closeConnection();
            h2.stop();
        }
    }

    @Test
    public void aUrlTheDriverDoesNotTakeGetsTheInstallersError() throws Exception {
        Map driver = DatabaseConnectionTest.loadDriver("DB2", "ZALNENEX", "localhost", "", "1");
        int result = DatabaseConnectionTest.test((Driver) driver.get("driverObject"), "jdbc:nosuch:ZALNENEX", "sa", null);
        assertEquals(DatabaseConnectionTest.COULD_NOT_CONNECT, result);
        assertEquals(Resource.getResource("ConnectTest.Error.NullExceptionObject"), DatabaseConnectionTest.MESSAGE);
    }

    @Test
    public void loadJDBCDriversListsTheDriversItCanLoad() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            LoadJDBCDrivers.main(new String[] { "en" });
        } finally {
            System.setOut(out);
        }
        // The backslash before the colon is how the properties format writes a colon.
        assertTrue(buf.toString(), buf.toString().contains("JDBC_DRIVER_LIST=Drivers enabled\\: DB2 Type 4, Derby"));
    }
}
