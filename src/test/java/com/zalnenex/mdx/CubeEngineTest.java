package com.zalnenex.mdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalnenex.mdx.CubeDefinition.TableColumn;
import com.zalnenex.mdx.compiler.MDXCompiler;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.datamodel.IAxisTuple;
import com.zalnenex.mdx.executor.ExecutionContext;
import com.zalnenex.mdx.sql.IJDBCConnection;
import com.zalnenex.mdx.sql.JDBCConnectionWrapper;
import com.zalnenex.mdx.util.CubeLockManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The cubing engine on a star schema in an embedded database: a cube is started from its
 * definition, and MDX queries on it are checked against SQL run on the fact table.
 */
public class CubeEngineTest {

    /**
     * Each test gets a database with a name of its own, so the tables created in setUp never exist
     * already.
     */
    private static int sDatabases;

    private String mUrl;

    private Connection mKeepAlive;

    private CubeInstance mCube;

    private CubeInstance mStaff;

    @Before
    public void setUp() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive while connections open and close;
        // the SHUTDOWN in tearDown drops it.
        mUrl = "jdbc:h2:mem:cube" + (sDatabases++) + ";DB_CLOSE_DELAY=-1";
        // This connection also runs the checking SQL and the inserts made by the tests.
        mKeepAlive = DriverManager.getConnection(mUrl);
        Statement st = mKeepAlive.createStatement();
        st.execute("CREATE TABLE PRODUCT (ID INT PRIMARY KEY, CATEGORY VARCHAR(20), NAME VARCHAR(20), CAT_ID INT)");
        st.execute("CREATE TABLE STORE (ID INT PRIMARY KEY, REGION VARCHAR(20), CITY VARCHAR(20))");
        st.execute("CREATE TABLE SALES (PRODUCT_ID INT, STORE_ID INT, SALE_YEAR INT, AMOUNT DECIMAL(10,2), QTY INT, EMP_ID INT)");
        st.execute("CREATE TABLE CATEGORY (ID INT PRIMARY KEY, TITLE VARCHAR(20))");
        st.execute("CREATE TABLE EMPLOYEE (ID INT PRIMARY KEY, BOSS_ID INT, NAME VARCHAR(20))");
        st.execute("INSERT INTO CATEGORY VALUES (1,'Food'), (2,'Drink')");
        st.execute("INSERT INTO EMPLOYEE VALUES (1,NULL,'Ann'), (2,1,'Bob'), (3,1,'Cid'), (4,2,'Dan')");
        st.execute("INSERT INTO PRODUCT VALUES (1,'Food','Apples',1), (2,'Food','Bread',1), (3,'Drink','Tea',2), (4,'Drink','Juice',2)");
        st.execute("INSERT INTO STORE VALUES (1,'East','Boston'), (2,'East','Albany'), (3,'West','Denver')");
        // Each row holds product, store, year, amount and quantity; the Juice row sells nothing.
        int[][] rows = { { 1, 1, 2022, 10, 1 }, { 1, 2, 2023, 20, 2 }, { 2, 1, 2023, 5, 1 }, { 2, 3, 2022, 7, 3 },
            { 3, 3, 2023, 30, 6 }, { 3, 1, 2022, 12, 2 }, { 4, 2, 2023, 0, 0 }, { 1, 3, 2023, 8, 4 } };
        for (int i = 0; i < rows.length; i++)
            st.execute("INSERT INTO SALES VALUES (" + rows[i][0] + "," + rows[i][1] + "," + rows[i][2] + "," + rows[i][3] + "," + rows[i][4] + "," + (1 + i % 4) + ")");
        st.close();
        // The cubes are started only after the data are in place.
        mCube = new CubeInstance(new Repository(), salesCube());
        mCube.start();
        mStaff = new CubeInstance(new Repository(), staffCube());
        mStaff.start();
        CubeRepositoryFactory.initInstance(new Repository());
    }

    @After
    public void tearDown() throws Exception {
        mKeepAlive.createStatement().execute("SHUTDOWN");
    }

    private static TableColumn[] col(String table, String column) {
        return new TableColumn[] { new TableColumn(column, table) };
    }

    /** Sales by product (category, name), store (region, city) and year, as the admin dialog builds it. */
    private static CubeDefinition salesCube() throws Exception {
        CubeDefinition def = new CubeDefinition("Sales");
        def.setMeasureTableName("SALES");
        // Each entry holds a measure's name, its expression and the SALES column that {$$1} stands
        // for.
        String[][] measures = { { "Amount", "SUM({$$1})", "AMOUNT" }, { "Quantity", "SUM({$$1})", "QTY" } };
        for (int i = 0; i < measures.length; i++) {
            CubeDefinition.Measure m = new CubeDefinition.Measure();
            m.setMeasureName(measures[i][0]);
            m.setExpression(measures[i][1], col("SALES", measures[i][2]));
            def.addMeasure(m);
        }
        def.setDefaultMeasure("Amount");
        def.addDimension(dimension("Product", "PRODUCT", "PRODUCT_ID", new String[] { "Category", "CATEGORY", "Name", "NAME" }));
        def.addDimension(dimension("Store", "STORE", "STORE_ID", new String[] { "Region", "REGION", "City", "CITY" }));
        CubeDefinition.Dimension time = new CubeDefinition.Dimension();
        time.setDimensionName("Time");
        time.setDimensionType("time");
        // The year lives in the fact table, so the join compares the column with itself and the
        // dimension needs no table of its own.
        time.setFactJoin("{$$1} = {$$1}", col("SALES", "SALE_YEAR"));
        CubeDefinition.Level year = new CubeDefinition.Level();
        year.setLevelName("Year");
        year.setExpression("{$$1}", col("SALES", "SALE_YEAR"));
        time.addLevel(year);
        def.addDimension(time);
        return def;
    }

    /**
     * Sales by employee (a recursive hierarchy of bosses) and by product, whose categories come
     * from a table of their own (a snowflake), listed in descending order; with a calculated
     * measure of the cube.
     */
    private static CubeDefinition staffCube() throws Exception {
        CubeDefinition def = new CubeDefinition("Staff");
        def.setMeasureTableName("SALES");
        CubeDefinition.Measure m = new CubeDefinition.Measure();
        m.setMeasureName("Amount");
        m.setExpression("SUM({$$1})", col("SALES", "AMOUNT"));
        def.addMeasure(m);
        m = new CubeDefinition.Measure();
        m.setMeasureName("Top Sale");
        m.setExpression("MAX({$$1})", col("SALES", "AMOUNT"));
        def.addMeasure(m);
        def.addCalculatedMember("[Measures].[Rest]", "[Measures].[Amount] - [Measures].[Top Sale]", 0);
        CubeDefinition.Dimension emp = new CubeDefinition.Dimension();
        emp.setDimensionName("Employee");
        emp.setHierarchyType("unbalanced");
        emp.setHierarchyDeployment("recursive");
        emp.setFactJoin("{$$1} = {$$2}", new TableColumn[] { new TableColumn("EMP_ID", "SALES"), new TableColumn("ID", "EMPLOYEE") });
        emp.setMemberKey("{$$1}", col("EMPLOYEE", "ID"));
        emp.setParentKey("{$$1}", col("EMPLOYEE", "BOSS_ID"));
        emp.setMemberExpression("{$$1}", col("EMPLOYEE", "NAME"));
        def.addDimension(emp);
        CubeDefinition.Dimension product = new CubeDefinition.Dimension();
        product.setDimensionName("Product");
        product.setFactJoin("{$$1} = {$$2}", new TableColumn[] { new TableColumn("PRODUCT_ID", "SALES"), new TableColumn("ID", "PRODUCT") });
        product.addJoin("{$$1} = {$$2}", null, null, new TableColumn[] { new TableColumn("CAT_ID", "PRODUCT"), new TableColumn("ID", "CATEGORY") });
        CubeDefinition.Level category = new CubeDefinition.Level();
        category.setLevelName("Category");
        category.setExpression("{$$1}", col("CATEGORY", "TITLE"));
        category.addOrderExpression("{$$1}", col("CATEGORY", "TITLE"), "desc");
        product.addLevel(category);
        CubeDefinition.Level name = new CubeDefinition.Level();
        name.setLevelName("Name");
        name.setExpression("UPPER({$$1})", col("PRODUCT", "NAME"));
        name.addLevelKey("{$$1}", col("PRODUCT", "ID"));
        product.addLevel(name);
        def.addDimension(product);
        def.setDimensionDefaultMember("Product", "Drink");
        return def;
    }

    /**
     * levels holds pairs of level name and column, with the top level first.
     */
    private static CubeDefinition.Dimension dimension(String name, String table, String factKey, String[] levels) {
        CubeDefinition.Dimension d = new CubeDefinition.Dimension();
        d.setDimensionName(name);
        d.setFactJoin("{$$1} = {$$2}", new TableColumn[] { new TableColumn(factKey, "SALES"), new TableColumn("ID", table) });
        for (int i = 0; i < levels.length; i += 2) {
            CubeDefinition.Level l = new CubeDefinition.Level();
            l.setLevelName(levels[i]);
            l.setExpression("{$$1}", col(table, levels[i + 1]));
            d.addLevel(l);
        }
        return d;
    }

    /** The repository of the test: connections to the embedded database. */
    private class Repository implements ICubeRepository {
        /**
         * Cube names match regardless of case.
         */
        public CubeInstance getCube(String cubeName) throws CubeException.NoSuchCubeException {
            if (cubeName.equalsIgnoreCase(mCube.getName()))
                return mCube;
            if (cubeName.equalsIgnoreCase(mStaff.getName()))
                return mStaff;
            throw new CubeException.NoSuchCubeException(cubeName);
        }

        public IJDBCConnection getConnection(CubeInstance cubeInstance) throws CubeException {
            try {
                // Every call opens a new connection to the same in-memory database.
                return new JDBCConnectionWrapper(DriverManager.getConnection(mUrl));
            }
            catch (SQLException e) {
                throw new CubeException.SQLException(e);
            }
        }

        public ILockManager getLockManager(CubeInstance cubeInstance) {
            return new CubeLockManager();
        }

        public boolean canAccessCube(CubeInstance cubeInstance, Object accessPrincipal) {
            return true;
        }

        public void logMessage(int level, String msgText) {
        }

        public void logMessage(int level, String msgText, Throwable exception) {
        }

        public Locale getServerLocale() {
            return Locale.ENGLISH;
        }
    }

    /** Collects a result: row labels (unique names) mapped to the cells of each column. */
    private static class Grid implements ICubeResultSet {
        List columns = new ArrayList();
        List rows = new ArrayList();
        Map cells = new LinkedHashMap();

        public void checkResultSetSize(IAxisTuple[][] axes) {
        }

        public void setMetaData(CubeInstance cube, IAxisTuple[][] axes, IAxisTuple slicer, PropertyName[] props) {
            // Only axis 0 (columns) and axis 1 (rows) are kept; the slicer is not recorded.
            for (int a = 0; a < axes.length && a < 2; a++) {
                for (int i = 0; i < axes[a].length; i++) {
                    DimMember[] m = axes[a][i].getAxisTuple().getDimMembers();
                    StringBuffer label = new StringBuffer();
                    // A tuple's label joins the unique names of its members with commas, as in
                    // "[Product].[Drink],[Store].[East]".
                    for (int j = 0; j < m.length; j++)
                        label.append(j > 0 ? "," : "").append(m[j].getUniqueName());
                    (a == 0 ? columns : rows).add(label.toString());
                }
            }
        }

        public void setResultValue(int[] indexes, Object value) {
            // With one axis there is no row, and with none there is no column either; such cells
            // are keyed by "" on that side.
            String row = indexes.length > 1 ? (String) rows.get(indexes[1]) : "";
            String column = columns.isEmpty() ? "" : (String) columns.get(indexes[0]);
            cells.put(row + "|" + column, value);
        }

        double value(String row, String column) {
            Object v = cells.get(row + "|" + column);
            // Fails and shows the key and the value when the cell is missing or holds something
            // other than a number, such as an error value.
            assertTrue(row + "|" + column + " is " + v, v instanceof Number);
            return ((Number) v).doubleValue();
        }
    }

    private Grid query(String mdx) throws CubeException {
        Grid grid = new Grid();
        ExecutionContext context = new ExecutionContext(this);
        try {
            new MDXCompiler(mdx).Compile(context).execute(context, grid);
        }
        finally {
            // This runs in finally, so a query that fails to compile or run still releases the
            // cube.
            context.releaseCube();
        }
        return grid;
    }

    private double sql(String query) throws SQLException {
        ResultSet rs = mKeepAlive.createStatement().executeQuery(query);
        // Reads the first column of the first row; every check is an aggregate with exactly one
        // row.
        rs.next();
        return rs.getDouble(1);
    }

    @Test
    public void totalsMatchTheFactTable() throws Exception {
        Grid g = query("SELECT {[Measures].[Amount], [Measures].[Quantity]} ON COLUMNS, "
            + "{[Product].[All Product], [Product].[Category].Members} ON ROWS FROM [Sales] WHERE ([Store].[East])");
        assertEquals(sql("SELECT SUM(AMOUNT) FROM SALES S, STORE T WHERE S.STORE_ID = T.ID AND T.REGION = 'East'"),
            g.value("[Product].[All Product]", "[Measures].[Amount]"), 0.001);
        assertEquals(sql("SELECT SUM(QTY) FROM SALES S, PRODUCT P, STORE T WHERE S.PRODUCT_ID = P.ID AND S.STORE_ID = T.ID AND P.CATEGORY = 'Food' AND T.REGION = 'East'"),
            g.value("[Product].[Food]", "[Measures].[Quantity]"), 0.001);
        assertEquals(sql("SELECT SUM(AMOUNT) FROM SALES S, PRODUCT P, STORE T WHERE S.PRODUCT_ID = P.ID AND S.STORE_ID = T.ID AND P.CATEGORY = 'Drink' AND T.REGION = 'East'"),
            g.value("[Product].[Drink]", "[Measures].[Amount]"), 0.001);
        // The rows are All Product, Food and Drink.
        assertEquals(3, g.rows.size());
    }

    @Test
    public void drillDownAndMemberFunctions() throws Exception {
        // The drill that the result set writes for a member: its descendants below its level.
        Grid g = query("SELECT {[Measures].[Amount]} ON COLUMNS, "
            + "{[Product].[Food], Except(Descendants([Product].[Food],[Product].[Food].Level,AFTER), {[Product].[Food]})} ON ROWS "
            + "FROM [Sales] WHERE ([Time].[2023])");
        // Food and its two products, Apples and Bread.
        assertEquals(3, g.rows.size());
        assertEquals(sql("SELECT SUM(AMOUNT) FROM SALES S, PRODUCT P WHERE S.PRODUCT_ID = P.ID AND P.NAME = 'Apples' AND S.SALE_YEAR = 2023"),
            g.value("[Product].[Food].[Apples]", "[Measures].[Amount]"), 0.001);

        // The statement as the result set writes it for a drill to the siblings of a member.
        g = query(" SELECT\n DISTINCT( {[Measures].[Amount]} )  ON AXIS(0)\n,NON EMPTY crossjoin ( "
            + "{[Product].[Food].firstsibling:[Product].[Food].lastsibling}, {[Store].[East]}) ON AXIS(1)\nFROM [Sales]\nWHERE\n(\n[Time].[2023]\n)");
        assertEquals("[[Product].[Drink],[Store].[East], [Product].[Food],[Store].[East]]", g.rows.toString());
        assertEquals(sql("SELECT SUM(AMOUNT) FROM SALES S, PRODUCT P, STORE T WHERE S.PRODUCT_ID = P.ID AND S.STORE_ID = T.ID AND P.CATEGORY = 'Drink' AND T.REGION = 'East' AND S.SALE_YEAR = 2023"),
            g.value("[Product].[Drink],[Store].[East]", "[Measures].[Amount]"), 0.001);

        // Denver is the only city of West, so its siblings are Denver alone.
        g = query("SELECT {[Store].[East].[Boston].Parent, [Store].[Denver].Siblings, [Store].[East].FirstChild} ON COLUMNS FROM [Sales]");
        assertEquals("[[Store].[East], [Store].[West].[Denver], [Store].[East].[Albany]]", g.columns.toString());

        g = query("SELECT NON EMPTY CrossJoin({[Time].[Year].Members}, {[Store].[West].Children}) ON COLUMNS, "
            + "TopCount([Product].[Name].Members, 2, [Measures].[Amount]) ON ROWS FROM [Sales]");
        // Over all stores and years, Tea sold 30 + 12 = 42 and Apples 10 + 20 + 8 = 38, ahead of
        // Bread's 12 and Juice's 0.
        assertEquals("[[Product].[Drink].[Tea], [Product].[Food].[Apples]]", g.rows.toString());
        // Denver sold neither product in 2022, so that column is empty and left out.
        assertEquals("[[Time].[2023],[Store].[West].[Denver]]", g.columns.toString());
    }

    @Test
    public void orderByNameAndCountWithEmptyFlag() throws Exception {
        Grid g = query("SELECT {[Measures].[Amount]} ON COLUMNS, "
            + "Order([Store].[City].Members, [Store].CurrentMember.Name, BDESC) ON ROWS FROM [Sales]");
        // BDESC sorts by name across regions, so the East/West grouping is broken.
        assertEquals("[[Store].[West].[Denver], [Store].[East].[Boston], [Store].[East].[Albany]]", g.rows.toString());
        // Juice sold only in 2023: seven of the eight products and years have sales.
        g = query("WITH MEMBER [Measures].[Sold] AS 'Count(CrossJoin({[Measures].[Amount]}, "
            + "CrossJoin([Product].[Name].Members, [Time].[Year].Members)), EXCLUDEEMPTY)' SELECT {[Measures].[Sold]} ON COLUMNS FROM [Sales]");
        assertEquals(7, g.value("", "[Measures].[Sold]"), 0.001);
    }

    @Test
    public void calculatedMembersAndErrorValues() throws Exception {
        // SOLVE_ORDER = 1 puts the division after the sum, so the price of Everything is total
        // amount over total quantity: 92 / 19, about 4.84.
        Grid g = query("WITH MEMBER [Measures].[Price] AS '[Measures].[Amount] / [Measures].[Quantity]', SOLVE_ORDER = 1 "
            + "MEMBER [Product].[Everything] AS '[Product].[Food] + [Product].[Drink]' "
            + "SELECT {[Measures].[Price]} ON COLUMNS, {[Product].[Everything], [Product].[Drink].[Juice]} ON ROWS FROM [Sales]");
        assertEquals(sql("SELECT SUM(AMOUNT) / SUM(QTY) FROM SALES"), g.value("[Product].[Everything]", "[Measures].[Price]"), 0.001);
        // Juice has amount 0 and quantity 0, so its price divides zero by zero and comes back as
        // an error value instead of a number.
        Object juice = g.cells.get("[Product].[Drink].[Juice]|[Measures].[Price]");
        assertTrue(String.valueOf(juice), juice instanceof IErrorValue);
    }

    @Test
    public void unknownMemberGetsTheEnginesError() throws Exception {
        try {
            query("SELECT {[Product].[Food].[Durian]} ON COLUMNS FROM [Sales]");
            fail();
        }
        catch (CubeException.NoSuchMemberException e) {
            assertEquals("The member [Product].[Food].[Durian] was not found in the cube.", e.getLocalizedMessage(com.ibm.icu.util.ULocale.forLocale(Locale.ENGLISH)));
        }
        try {
            // The set's closing brace is missing.
            query("SELECT {[Product].Children ON COLUMNS FROM [Sales]");
            fail();
        }
        catch (CubeException.SyntaxError e) {
        }
        // Looking up an unknown name gives null instead of throwing.
        assertNull(mCube.lookupName("[Store].[North]"));
    }

    @Test
    public void cacheRefreshAndStoredDefinition() throws Exception {
        String mdx = "SELECT {[Measures].[Amount]} ON COLUMNS FROM [Sales]";
        double before = query(mdx).value("", "[Measures].[Amount]");
        // The new row is not seen until the cache is emptied.
        mKeepAlive.createStatement().execute("INSERT INTO SALES VALUES (2, 2, 2023, 100, 1, 1)");
        assertEquals(before, query(mdx).value("", "[Measures].[Amount]"), 0.001);
        mCube.emptycache();
        assertEquals(before + 100, query(mdx).value("", "[Measures].[Amount]"), 0.001);

        Hashtable stored = new Hashtable();
        for (Iterator it = mCube.getCubeDefinition().getPropertyEntries(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            // The repository's property maps ignore the case of names.
            stored.put(((String) e.getKey()).toUpperCase(Locale.ENGLISH), e.getValue());
        }
        // The definition is rebuilt from its stored properties alone.
        CubeDefinition read = new CubeDefinition("Sales", stored);
        // Measures count from 0, so index 1 is Quantity.
        assertEquals("SUM({$$1})", read.getMeasure(1).getExpression().getExpression());
        assertEquals("QTY", read.getMeasure(1).getExpression().getColumns()[0].getColumn());
        // Dimension 0 is Product.
        assertEquals("[Category, Name]", java.util.Arrays.asList(read.getLevelList(0)).toString());
        assertTrue(read.checkIntegrity(new ArrayList()));
        assertEquals("SALES", read.getMeasureTableName());
    }

    @Test
    public void recursiveAndSnowflakeHierarchies() throws Exception {
        Grid g = query("SELECT {[Measures].[Amount], [Measures].[Top Sale], [Measures].[Rest]} ON COLUMNS, "
            + "Descendants([Employee].[Ann]) ON ROWS FROM [Staff] WHERE ([Product].[Food])");
        // Descendants lists a parent before its subordinates, depth first, so Cid follows Dan.
        assertEquals("[[Employee].[Ann], [Employee].[Ann].[Bob], [Employee].[Ann].[Bob].[Dan], [Employee].[Ann].[Cid]]", g.rows.toString());
        String food = " FROM SALES S, PRODUCT P, CATEGORY C WHERE S.PRODUCT_ID = P.ID AND P.CAT_ID = C.ID AND C.TITLE = 'Food'";
        // Food sales across all employees are 10 + 20 + 5 + 7 + 8 = 50.
        assertEquals(sql("SELECT SUM(AMOUNT)" + food), g.value("[Employee].[Ann]", "[Measures].[Amount]"), 0.001);
        // Bob's total holds the sales of Dan, who works for him; the maximum rolls up as a maximum.
        assertEquals(sql("SELECT SUM(AMOUNT)" + food + " AND S.EMP_ID IN (2, 4)"), g.value("[Employee].[Ann].[Bob]", "[Measures].[Amount]"), 0.001);
        // Bob and Dan sold 20 + 7 + 8 = 35 in all, with a largest single sale of 20.
        assertEquals(sql("SELECT MAX(AMOUNT)" + food + " AND S.EMP_ID IN (2, 4)"), g.value("[Employee].[Ann].[Bob]", "[Measures].[Top Sale]"), 0.001);
        // Rest comes from the rolled-up measures: Ann's is 50 - 20 = 30.
        assertEquals(sql("SELECT SUM(AMOUNT) - MAX(AMOUNT)" + food), g.value("[Employee].[Ann]", "[Measures].[Rest]"), 0.001);

        // Without a member of its own, a cell takes the default member of the dimension.
        assertEquals(sql("SELECT SUM(AMOUNT) FROM SALES S, PRODUCT P WHERE S.PRODUCT_ID = P.ID AND P.CAT_ID = 2"),
            query("SELECT {[Measures].[Amount]} ON COLUMNS FROM [Staff]").value("", "[Measures].[Amount]"), 0.001);
        g = query("SELECT {[Product].[Category].Members} ON COLUMNS, {[Product].[Drink].Children} ON ROWS FROM [Staff]");
        // Categories come out by TITLE in descending order, so Food comes before Drink.
        assertEquals("[[Product].[Food], [Product].[Drink]]", g.columns.toString());
        // Names appear upper-cased through the level expression, while the product ID serves as
        // the level key.
        assertEquals("[[Product].[Drink].[JUICE], [Product].[Drink].[TEA]]", g.rows.toString());
    }

    @Test
    public void refreshSchedule() throws Exception {
        CubeDefinition def = new CubeDefinition("Sales");
        def.setScheduleEnabled(true);
        // Type 1 repeats by days, here every 2 days at 2:30; AMPM 1 makes that the afternoon hour,
        // 14:30.
        def.setScheduleType(1);
        def.setDayIncrement(2);
        def.setDayHour(2);
        def.setDayMinute(30);
        def.setDayAMPM(1);
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
        // With false, the first refresh is the next 14:30 after the start; with true, the two-day
        // increment is added to the last refresh.
        long first = CubeInstance.nextRefresh(def, f.parse("2024-03-01 15:00").getTime(), false);
        assertEquals("2024-03-02 14:30", f.format(new java.util.Date(first)));
        assertEquals("2024-03-04 14:30", f.format(new java.util.Date(CubeInstance.nextRefresh(def, first, true))));
        // Type 2 repeats weekly; AMPM 0 keeps 9:00 in the morning, and the first Monday after the
        // start is chosen.
        def.setScheduleType(2);
        def.setWeekDay(java.util.Calendar.MONDAY);
        def.setWeekHour(9);
        def.setWeekMinute(0);
        def.setWeekAMPM(0);
        assertEquals("2024-03-04 09:00", f.format(new java.util.Date(CubeInstance.nextRefresh(def, f.parse("2024-03-01 15:00").getTime(), false))));
    }
}
