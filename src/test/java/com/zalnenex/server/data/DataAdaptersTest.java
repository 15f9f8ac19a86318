package com.zalnenex.server.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zalnenex.resource.Messages;
import com.zalnenex.server.TestServer;
import com.zalnenex.server.data.jdbc.JDBCConnection;
import com.zalnenex.server.data.jdbc.JDBCRelationalResultSet;
import com.zalnenex.server.service.ServiceManager;

/**
 * Queries through the JDBC adapter of a data source made at the console of a started server, on
 * an H2 database that the test fills: a relational query, and the adapter's rolled-up cube of a
 * table (its numeric columns are the measures).
 */
public class DataAdaptersTest {

    private static TestServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = TestServer.shared();
        server.start();
        String database = new File(server.getHome(), "salesdata").getAbsolutePath();
        try (Connection c = DriverManager.getConnection("jdbc:h2:" + database, "sa", "")) {
            Statement st = c.createStatement();
            st.execute("DROP TABLE IF EXISTS SALES");
            st.execute("CREATE TABLE SALES (REGION VARCHAR(20), PRODUCT VARCHAR(20), AMOUNT INT)");
            st.execute("INSERT INTO SALES VALUES ('East', 'Tea', 10), ('West', 'Tea', 5), ('East', 'Coffee', 7)");
            st.execute("DROP TABLE IF EXISTS TARGETS");
            st.execute("CREATE TABLE TARGETS (REGION VARCHAR(20), GOAL INT)");
            st.execute("INSERT INTO TARGETS VALUES ('East', 12), ('West', 8)");
        }
        try (TestServer.Telnet console = server.telnet("admin", "password")) {
            console.command("create data source SalesDB H2 Database " + database + " UserName sa");
            assertTrue(console.command("show data source").contains("SalesDB"));
            assertEquals(Messages.getDefaultMessage(-6011, new Object[] {"NoSuchDriver"}),
                console.command("create data source Other NoSuchDriver Database x"));
        }
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void relationalQuery() throws Exception {
        IDataSource source = dataSource("SalesDB");
        IDataConnection connection = source.connect(null, null, new UserDetails("sa", ""), null, null);
        try {
            IResultSet rs = connection.executeQuery(
                new TextualQuery("select REGION, AMOUNT from SALES where PRODUCT = 'Tea' order by REGION"));
            assertArrayEquals(new int[] {2, 2}, rs.getResultCubeSize());
            assertEquals("East", rs.getValue(new int[] {0, 0}));
            assertEquals(10, ((Number) rs.getValue(new int[] {1, 0})).intValue());
            assertEquals("West", rs.getValue(new int[] {0, 1}));
            assertEquals(5, ((Number) rs.getValue(new int[] {1, 1})).intValue());
        } finally {
            source.disconnect(connection);
        }
    }

    @Test
    public void cubeOfATableRollsUpItsMeasure() throws Exception {
        IDataSource source = dataSource("SalesDB");
        IDataConnection connection = source.connect(null, null, new UserDetails("sa", ""), null, null);
        try {
            IResultSet rs = connection.executeQuery(new TextualQuery("cube(SALES)"));
            assertEquals(22.0, ((Number) rs.getValue(new int[] {0, 0})).doubleValue(), 0);
        } finally {
            source.disconnect(connection);
        }
    }

    @Test
    public void anUpdateRunsAgainOnRefresh() throws Exception {
        IDataSource source = dataSource("SalesDB");
        IDataConnection connection = source.connect(null, null, new UserDetails("sa", ""), null, null);
        try {
            JDBCRelationalResultSet rs = (JDBCRelationalResultSet) ((JDBCConnection) connection).executeCursorQuery(
                new TextualQuery("update SALES set AMOUNT = AMOUNT where REGION = 'North'"));
            rs.refresh(null);
        } finally {
            source.disconnect(connection);
        }
    }

    @Test
    public void cubeOfATableWithOneDimension() throws Exception {
        IDataSource source = dataSource("SalesDB");
        IDataConnection connection = source.connect(null, null, new UserDetails("sa", ""), null, null);
        try {
            IResultSet rs = connection.executeQuery(new TextualQuery("cube(TARGETS)"));
            assertEquals(20.0, ((Number) rs.getValue(new int[] {0})).doubleValue(), 0);
        } finally {
            source.disconnect(connection);
        }
    }

    @Test
    public void measuresAreThoseOfTheCubeAsked() throws Exception {
        IDataSource source = dataSource("SalesDB");
        IDataConnection connection = source.connect(null, null, new UserDetails("sa", ""), null, null);
        try {
            IMDMetaData md = connection.getMultiDimensionalMetaData();
            IDimension[] sales = md.getDimensions(new Cube("SALES"));
            md.getDimensions(new Cube("TARGETS"));
            IMember[] measures = md.getMembers(md.getGenerations(md.getHierarchies(sales[2])[0])[0]);
            assertEquals("AMOUNT", measures[0].getName());
        } finally {
            source.disconnect(connection);
        }
    }

    private static IDataSource dataSource(String name) throws Exception {
        DataManager manager = (DataManager) ServiceManager.getServiceManager().getService(ServiceManager.SVC_DATAMGR, null);
        return manager.findDataSource(name).getAdapter();
    }
}
