/*
 * Starts the shared test server, fills an H2 database under its home with three tables, and
 * creates the SalesDB data source through the server's admin console. The query tests find that
 * data source's adapter through the DataManager service and connect as sa. They run SQL or
 * cube(...) queries or read the metadata, then disconnect. The remaining tests run DataQuickSort
 * and ParentFirstLastEngine on axes built in memory from Tuple and Member objects, with a proxy
 * answering for the multidimensional metadata.
 */
package com.zalnenex.server.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zalnenex.resource.Messages;
import com.zalnenex.server.TestServer;
import com.zalnenex.server.data.jdbc.ITable;
import com.zalnenex.server.data.jdbc.JDBCConnection;
import com.zalnenex.server.data.jdbc.JDBCRelationalResultSet;
import com.zalnenex.server.data.postprocessors.ParentFirstLastEngine;
import com.zalnenex.server.data.utils.DataQuickSort;
import com.zalnenex.server.service.ServiceManager;

/**
 * Queries through the JDBC adapter of a data source made at the console of a started server, on
 * an H2 database that the test fills: a relational query, and the adapter's rolled-up cube of a
 * table (its numeric columns are the measures); and the sorts and parent-first/last layouts that
 * result sets apply to an axis.
 */
public class DataAdaptersTest {

    private static TestServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = TestServer.shared();
        server.start();
        // The database file lives in the server's home, and the same absolute path is given to the
        // data source.
        String database = new File(server.getHome(), "salesdata").getAbsolutePath();
        try (Connection c = DriverManager.getConnection("jdbc:h2:" + database, "sa", "")) {
            Statement st = c.createStatement();
            // Each table is dropped first, so a rerun against the same home starts from the same
            // rows.
            st.execute("DROP TABLE IF EXISTS SALES");
            st.execute("CREATE TABLE SALES (REGION VARCHAR(20), PRODUCT VARCHAR(20), AMOUNT INT)");
            // AMOUNT sums to 22 (10 + 5 + 7), the value the SALES cube test expects; the two Tea
            // rows feed the relational query.
            st.execute("INSERT INTO SALES VALUES ('East', 'Tea', 10), ('West', 'Tea', 5), ('East', 'Coffee', 7)");
            st.execute("DROP TABLE IF EXISTS TARGETS");
            st.execute("CREATE TABLE TARGETS (REGION VARCHAR(20), GOAL INT)");
            // GOAL sums to 20 (12 + 8) for the one-dimension cube test.
            st.execute("INSERT INTO TARGETS VALUES ('East', 12), ('West', 8)");
            st.execute("DROP TABLE IF EXISTS \"MY SALES\"");
            // A quoted table name with a space, found later through the metadata.
            st.execute("CREATE TABLE \"MY SALES\" (REGION VARCHAR(20))");
            st.execute("INSERT INTO \"MY SALES\" VALUES ('East')");
        }
        try (TestServer.Telnet console = server.telnet("admin", "password")) {
            console.command("create data source SalesDB H2 Database " + database + " UserName sa");
            assertTrue(console.command("show data source").contains("SalesDB"));
            // Creating a source with an unknown driver returns the text of message -6011 naming
            // that driver.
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
            // Indexes are {column, row}: the size is two columns by two rows, and {1, 0} is the
            // AMOUNT of the first row.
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
    public void aTableWithASpaceInItsNameIsQueriedByItsQualifiedName() throws Exception {
        IDataSource source = dataSource("SalesDB");
        IDataConnection connection = source.connect(null, null, new UserDetails("sa", ""), null, null);
        try {
            String name = null;
            // The query uses the name the relational metadata reports for the table, not the bare
            // name with its space.
            for (ITable table : connection.getRelationalMetaData().getTables())
                if (table.getName().equals("MY SALES"))
                    name = table.getFullyQualifiedName();
            IResultSet rs = connection.executeQuery(new TextualQuery("select REGION from " + name));
            assertEquals("East", rs.getValue(new int[] {0, 0}));
        } finally {
            source.disconnect(connection);
        }
    }

    @Test
    public void aCatalogGivenToOneConnectionIsNotKeptForTheDataSource() throws Exception {
        IDataSource source = dataSource("SalesDB");
        // Connects with catalog SALESDATA and schema PUBLIC, then disconnects; the data source
        // found afterwards must still have neither.
        source.disconnect(source.connect("SALESDATA", "PUBLIC", new UserDetails("sa", ""), null, null));
        DataManager manager = (DataManager) ServiceManager.getServiceManager().getService(ServiceManager.SVC_DATAMGR, null);
        assertNull(manager.findDataSource("SalesDB").getCatalog());
        assertNull(manager.findDataSource("SalesDB").getSchema());
    }

    @Test
    public void cubeOfATableRollsUpItsMeasure() throws Exception {
        IDataSource source = dataSource("SalesDB");
        IDataConnection connection = source.connect(null, null, new UserDetails("sa", ""), null, null);
        try {
            IResultSet rs = connection.executeQuery(new TextualQuery("cube(SALES)"));
            // The cell at {0, 0} must be the rolled-up AMOUNT, 10 + 5 + 7 = 22.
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
            // TARGETS has a single text column, so the cell takes a single index; the rolled-up
            // GOAL is 12 + 8 = 20.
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
            // Reading TARGETS in between must leave the members of SALES as they were. The first
            // member under the third SALES dimension must still be AMOUNT, not GOAL.
            md.getDimensions(new Cube("TARGETS"));
            IMember[] measures = md.getMembers(md.getGenerations(md.getHierarchies(sales[2])[0])[0]);
            assertEquals("AMOUNT", measures[0].getName());
        } finally {
            source.disconnect(connection);
        }
    }

    // Sorts and layouts of an axis, on members made here (Geo: World > Region > East).

    @Test
    public void sortOfManyBlankCellsFinishes() {
        // Sorts 20000 rows over one column of null cells. The test checks only that the sort
        // returns and leaves a permutation of the row numbers, which it sorts back and compares.
        int n = 20000;
        int[] rows = new int[n];
        for (int i = 0; i < n; i++)
            rows[i] = i;
        int[] order = rows.clone();
        new DataQuickSort(order, new Object[] {new Object[n]}, true, 0, 0, 0, n - 1, Locale.US).sort();
        Arrays.sort(order);
        assertArrayEquals(rows, order);
    }

    @Test
    public void hierarchySortKeepsTheRowsBelowAHeader() {
        ISchemaAxis rows = new SchemaAxis(new ITuple[] {tuple("Total", 1), tuple("A", 2), tuple("B", 2)}, GEO);
        int[] order = {0, 1, 2};
        // Data per row is Total null, A 5, B 3. The generation-1 header stays first and its
        // generation-2 rows sort by value, B's 3 before A's 5, giving 0, 2, 1.
        DataQuickSort.hierarchySort(true, rows, order, new Object[] {new Object[] {null, 5, 3}}, true, 0, 0, 0, 2, "{Geo:Total}", null);
        assertArrayEquals(new int[] {0, 2, 1}, order);
    }

    @Test
    public void parentLastOverAMissingGeneration() throws Exception {
        // The axis skips generation 2: East's parent Region is absent, and World is two levels up.
        ITuple world = tuple("World", 1), east = tuple("East", 3);
        ISchema schema = new Schema(new ISchemaAxis[] {new SchemaAxis(new ITuple[] {world, east}, GEO)}, null);
        Object[] data = {"w", "e"};
        // false asks for parent last, so East moves before World and the data cells move with it,
        // from w, e to e, w.
        ParentFirstLastEngine.forceParentFirstOrLastInISchemaAndData(schema, data, false, geoMetaData(null));
        assertEquals(east, schema.getAxisDescription(0).getTuple(0));
        assertArrayEquals(new Object[] {"e", "w"}, data);
    }

    @Test
    public void parentLastOfAnAxisOfMemberSetsMovesItsCells() throws Exception {
        ITuple world = tuple("World", 1), region = tuple("Region", 2);
        ISchema schema = new Schema(new ISchemaAxis[] {new MemberSetAxis()}, null);
        Object[] data = {"w", "r"};
        // The axis has no tuples of its own. The metadata generates World then Region, and parent
        // last turns them into Region then World, with the cells r, w.
        ParentFirstLastEngine.forceParentFirstOrLastInISchemaAndData(schema, data, false, geoMetaData(new ITuple[] {world, region}));
        assertEquals(region, schema.getAxisDescription(0).getTuple(0));
        assertArrayEquals(new Object[] {"r", "w"}, data);
    }

    private static final IDimension[] GEO = {new Dimension("Geo")};

    private static ITuple tuple(String member, int generation) {
        // Both name arguments get the member text, so the metadata's parent lookup by unique name
        // finds East or Region.
        return new Tuple(new IMember[] {new Member(member, member, null, generation)});
    }

    /** An axis given by its member sets only, whose tuples the metadata generates. */
    private static class MemberSetAxis extends Axis implements ISchemaAxis {
        MemberSetAxis() {
            // One empty member set and the Geo dimension; the tuples come from
            // generateTuplesFromQueryAxis.
            memberSets = new IMemberSet[] {new MemberSet()};
            dimensions = GEO;
        }
    }

    /** Metadata of Geo: the parents of East and Region, and the tuples of an axis of member sets. */
    private static IMDMetaData geoMetaData(final ITuple[] generated) {
        // East's parent is Region at generation 2, and Region's is World at generation 1; any
        // other member has none.
        final Map parents = new HashMap();
        parents.put("East", new Member("Region", "Region", null, 2));
        parents.put("Region", new Member("World", "World", null, 1));
        return (IMDMetaData) Proxy.newProxyInstance(IMDMetaData.class.getClassLoader(), new Class[] {IMDMetaData.class},
            (proxy, method, args) -> method.getName().equals("getParentOfMember") ? parents.get(((IMember) args[0]).getUniqueName())
                : method.getName().equals("generateTuplesFromQueryAxis") ? generated : null);
    }

    private static IDataSource dataSource(String name) throws Exception {
        DataManager manager = (DataManager) ServiceManager.getServiceManager().getService(ServiceManager.SVC_DATAMGR, null);
        // The data source is looked up by name in the DataManager service, and its adapter is
        // returned.
        return manager.findDataSource(name).getAdapter();
    }
}
