/*
 * Starts the shared test server once, writes a small outline-and-data file into an OLAP server
 * folder in its home, and creates the SalesCube data source at the console, pointing at that
 * folder. The tests then look up the source's adapter by name through the data manager and connect
 * to Sample.Basic as admin. Where a connection opens, they disconnect it in a finally block.
 * Queries are report scripts, and cells are read with value(), which takes the column index before
 * the row index.
 */
package com.zalnenex.server.data.essbase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zalnenex.server.TestServer;
import com.zalnenex.server.data.DataManager;
import com.zalnenex.server.data.IDataConnection;
import com.zalnenex.server.data.IDataSource;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IResultSet;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.TextualQuery;
import com.zalnenex.server.data.UserDetails;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;

/**
 * Report script queries, and a drill that retrieves the adapter's own grid, through the Essbase JAPI adapter of a data source made at the console of a
 * started server; its OLAP server is a folder holding the application Sample and its database
 * Basic, a data file that the test writes.
 */
public class EssbaseAdapterTest {

    private static TestServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = TestServer.shared();
        server.start();
        // The data source's server setting is this folder: its subfolder Sample is the application
        // and Sample/Basic.txt is the database Basic.
        File olapServer = new File(server.getHome(), "essbase");
        new File(olapServer, "Sample").mkdirs();
        // Two Market members, Drinks with the children Tea and Coffee, and one Sales measure.
        // There are three data cells, so Coffee at West has no value.
        String data = "dimension Market\n  East\n  West\n"
            + "dimension Product\n  Drinks\n    Tea\n    Coffee\n"
            + "dimension Measures accounts\n  Sales\n"
            + "data\nEast Tea Sales 10\nWest Tea Sales 5\nEast Coffee Sales 7\n";
        Files.write(new File(olapServer, "Sample/Basic.txt").toPath(), data.getBytes(StandardCharsets.UTF_8));
        try (TestServer.Telnet console = server.telnet("admin", "password")) {
            console.command("create data source SalesCube Hyperion Essbase Deployment Services server "
                + olapServer.getAbsolutePath() + " eesserver localhost eesport 13080 eesdomain essbase eesconnectionpool false"
                + " MaxRows 1000 MaxCols 1000");
            // Setup fails at once if the console did not create the source, rather than later in
            // every test's lookup by name.
            assertTrue(console.command("show data source").contains("SalesCube"));
        }
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void reportReturnsTheValuesOfTheDataFile() throws Exception {
        IDataSource source = dataSource();
        IDataConnection connection = source.connect("Sample", "Basic", new UserDetails("admin", "password"), null, null);
        try {
            IResultSet rs = connection.executeQuery(
                new TextualQuery("<ROW (Product) <COLUMN (Market) Tea Coffee Drinks East West"));
            // value takes the column, then the row. With Market across and Product down, (0,0) is
            // East Tea = 10, (1,0) is West Tea = 5 and (0,1) is East Coffee = 7.
            assertEquals(10.0, value(rs, 0, 0), 0);
            assertEquals(5.0, value(rs, 1, 0), 0);
            assertEquals(7.0, value(rs, 0, 1), 0);
            // West Coffee has no data line, so the cell holds something other than a Number, and
            // value() would fail on its cast.
            assertFalse(rs.getValue(new int[] {1, 1}) instanceof Number);
            // Drinks at East rolls up its children: 10 + 7 = 17.
            assertEquals(17.0, value(rs, 0, 2), 0);
        } finally {
            source.disconnect(connection);
        }
    }

    @Test
    public void unknownMemberGetsTheAdaptersError() throws Exception {
        IDataSource source = dataSource();
        IDataConnection connection = source.connect("Sample", "Basic", new UserDetails("admin", "password"), null, null);
        try {
            // Tee is not a member of the outline, so execution fails.
            connection.executeQuery(new TextualQuery("<ROW (Product) <COLUMN (Market) Tee East"));
            fail("an unknown member is refused");
        } catch (DataException e) {
            // The adapter's own message id and text come through: the id on the DataException and
            // the text on its cause.
            assertEquals(-22553, e.getMessageId());
            assertEquals("Unknown member Tee", e.getCause().getMessage());
        } finally {
            source.disconnect(connection);
        }
    }

    @Test
    public void unknownDatabaseGetsTheAdaptersError() throws Exception {
        try {
            // An unknown database fails at connect, before any query, as a BadConnectionException.
            dataSource().connect("Sample", "Nothing", new UserDetails("admin", "password"), null, null);
            fail("an unknown database is refused");
        } catch (BadConnectionException e) {
            assertEquals(-22546, e.getMessageId());
            assertEquals("Database Sample.Nothing does not exist", e.getCause().getMessage());
        }
    }

    @Test
    public void drillDownRetrievesTheGridOfTheChildren() throws Exception {
        IDataSource source = dataSource();
        IDataConnection connection = source.connect("Sample", "Basic", new UserDetails("admin", "password"), null, null);
        try {
            IResultSet rs = connection.executeQuery(new TextualQuery("<ROW (Product) <COLUMN (Market) Drinks East West"));
            // drillDown(1, 0, 0) on the single Drinks row replaces the one-row grid with Drinks'
            // children, followed by Drinks itself.
            rs.drillDown(1, 0, 0);
            // Two columns (East, West) by three rows (Tea, Coffee, Drinks).
            assertArrayEquals(new int[] {2, 3}, rs.getResultCubeSize());
            ITuple[] rows = rs.getSchema().getAxisDescription(1).getAllTuples();
            assertEquals("Tea", rows[0].getMember(0).getUniqueName());
            assertEquals(10.0, value(rs, 0, 0), 0);
            assertEquals("Coffee", rows[1].getMember(0).getUniqueName());
            assertEquals(7.0, value(rs, 0, 1), 0);
            assertEquals("Drinks", rows[2].getMember(0).getUniqueName());
            // The last row is Drinks at West, where only Tea has data, so the value is 5.
            assertEquals(5.0, value(rs, 1, 2), 0);
        } finally {
            source.disconnect(connection);
        }
    }

    @Test
    public void generationMembersCarryTheHierarchyOfTheAliasTableAsked() throws Exception {
        IDataSource source = dataSource();
        // The cast reaches the package-level connection field. Its API connection holds the
        // outline that generation lookups read.
        AbstractEssbaseConnection connection = (AbstractEssbaseConnection) source.connect("Sample", "Basic", new UserDetails("admin", "password"), null, null);
        try {
            // an outline with two alias tables, which the data file cannot give
            AbstractAPIConnection api = connection.connection;
            // Each entry's alias array is read in the order of the alias table names: index 0 for
            // Default and index 1 for Long names.
            api.outline = new EssbaseOutline(new OutlineDimension[] {new OutlineDimension("Market", 0)},
                new OutlineEntry[] {new OutlineEntry("Market", 1, 0, new String[] {"Markets", "All markets"}, null),
                    new OutlineEntry("East", 2, 0, new String[] {"E", "Eastern market"}, null)},
                null, new String[] {"Default", "Long names"});
            // Generation 2 of Market is East. Its hierarchy takes the alias of the generation-1
            // entry in the asked table, so Default gives Markets.
            assertEquals("Markets", api.getMembersForGeneration(true, "Default", "Market", 2)[0].getHierarchy().getName());
            IMember east = api.getMembersForGeneration(true, "Long names", "Market", 2)[0];
            // With Long names, both the member (Eastern market) and its hierarchy (All markets)
            // take their index-1 aliases.
            assertEquals("Eastern market", east.getName());
            assertEquals("All markets", east.getHierarchy().getName());
        } finally {
            source.disconnect(connection);
        }
    }

    private static double value(IResultSet rs, int column, int row) throws Exception {
        // A cell holding no Number fails here with a ClassCastException.
        return ((Number) rs.getValue(new int[] {column, row})).doubleValue();
    }

    private static IDataSource dataSource() throws Exception {
        // Finds the source created in start() by name, so this works only after that setup.
        DataManager manager = (DataManager) ServiceManager.getServiceManager().getService(ServiceManager.SVC_DATAMGR, null);
        return manager.findDataSource("SalesCube").getAdapter();
    }
}
