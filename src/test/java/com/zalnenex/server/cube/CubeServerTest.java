package com.zalnenex.server.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnenex.blox.AdminBlox;
import com.zalnenex.blox.repository.DataSource;
import com.zalnenex.mdx.CubeDefinition;
import com.zalnenex.mdx.CubeDefinition.TableColumn;
import com.zalnenex.server.TestServer;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A cube of the server's own cubing engine on a star schema in H2: defined through the admin blox,
 * started with the console's command, and queried in MDX by a data blox on a page whose cells are
 * checked against SQL on the fact table.
 */
public class CubeServerTest {

    private static TestServer server;

    private static Connection db;

    @BeforeClass
    public static void start() throws Exception {
        server = TestServer.shared();
        // The page goes into the web module before the server starts, together with the tag
        // library below.
        File webapp = new File(server.getHome(), "system/ZalnenexPlatform/ZalnenexServer");
        TestServer.addTagLibraries(server.getHome(), "blox.tld");
        try (InputStream page = CubeServerTest.class.getResourceAsStream("cube.jsp")) {
            Files.copy(page, new File(webapp, "cube.jsp").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        server.start();

        String database = new File(server.getHome(), "sales").getAbsolutePath();
        // This connection stays open for the whole class and is closed in stop.
        db = DriverManager.getConnection("jdbc:h2:" + database, "sa", "");
        Statement st = db.createStatement();
        st.execute("CREATE TABLE PRODUCT (ID INT PRIMARY KEY, CATEGORY VARCHAR(20), NAME VARCHAR(20))");
        st.execute("CREATE TABLE STORE (ID INT PRIMARY KEY, REGION VARCHAR(20))");
        st.execute("CREATE TABLE SALES (PRODUCT_ID INT, STORE_ID INT, AMOUNT DECIMAL(10,2))");
        st.execute("INSERT INTO PRODUCT VALUES (1,'Food','Apples'), (2,'Food','Bread'), (3,'Drink','Tea')");
        st.execute("INSERT INTO STORE VALUES (1,'East'), (2,'West')");
        // Sums: Food East 10+5=15, Food West 20+7=27, Drink 30+12=42, Apples 30, Bread 12.
        st.execute("INSERT INTO SALES VALUES (1,1,10), (1,2,20), (2,1,5), (3,2,30), (3,1,12), (2,2,7)");

        AdminBlox admin = new AdminBlox();
        DataSource tables = admin.createDataSource("SalesDB");
        tables.setAdapterName("H2");
        tables.setAdapterType(DataSource.TYPE_RDB);
        tables.setDatabase(database);
        tables.setUserName("sa");
        tables.save();
        DataSource cubes = admin.createDataSource("SalesCube");
        cubes.setAdapterName(DataSource.ADAPTER_ALPHABLOXCUBE);
        cubes.setAdapterType(DataSource.TYPE_MDB);
        cubes.save();

        CubeDefinition def = admin.createCubeDefinition("SalesDB");
        def.setCubeName("Sales");
        def.setMeasureTableName("SALES");
        CubeDefinition.Measure amount = new CubeDefinition.Measure();
        amount.setMeasureName("Amount");
        // {$$1} stands for the first column of the array, here SALES.AMOUNT.
        amount.setExpression("SUM({$$1})", new TableColumn[] { new TableColumn("AMOUNT", "SALES") });
        def.addMeasure(amount);
        def.addDimension(dimension("Product", "PRODUCT", "PRODUCT_ID", new String[] { "Category", "CATEGORY", "Name", "NAME" }));
        def.addDimension(dimension("Store", "STORE", "STORE_ID", new String[] { "Region", "REGION" }));
        admin.createCube(def);
    }

    private static CubeDefinition.Dimension dimension(String name, String table, String factKey, String[] levels) {
        CubeDefinition.Dimension d = new CubeDefinition.Dimension();
        d.setDimensionName(name);
        // {$$1} is the fact table's key and {$$2} the dimension table's ID, in the order of the
        // array.
        d.setFactJoin("{$$1} = {$$2}", new TableColumn[] { new TableColumn(factKey, "SALES"), new TableColumn("ID", table) });
        // The levels come in pairs of level name and column, so an odd length ends in an
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < levels.length; i += 2) {
            CubeDefinition.Level l = new CubeDefinition.Level();
            l.setLevelName(levels[i]);
            l.setExpression("{$$1}", new TableColumn[] { new TableColumn(levels[i + 1], table) });
            d.addLevel(l);
        }
        return d;
    }

    @AfterClass
    public static void stop() throws Exception {
        db.close();
        server.stop();
    }

    private static String[] get(String mdx, String drill) throws Exception {
        return server.get("/ZalnenexServer/cube.jsp?mdx=" + URLEncoder.encode(mdx, "UTF-8")
            + (drill == null ? "" : "&drill=" + URLEncoder.encode(drill, "UTF-8")));
    }

    private static String page(String mdx, String drill) throws Exception {
        String[] answer = get(mdx, drill);
        // answer[0] is the HTTP status and answer[1] the body, which is the failure message when
        // the status is not 200.
        assertEquals(answer[1], "200", answer[0]);
        return answer[1].trim();
    }

    private static String sql(String query) throws Exception {
        ResultSet rs = db.createStatement().executeQuery(query);
        rs.next();
        // SUM always gives one row. String.valueOf of a double gives text such as "15.0", so the
        // page must show the cells in that form.
        return String.valueOf(rs.getDouble(1));
    }

    @Test
    public void startedCubeAnswersMDX() throws Exception {
        try (TestServer.Telnet console = server.telnet("admin", "password")) {
            console.command("start cube Sales");
            String shown = console.command("show cube");
            assertTrue(shown, shown.contains("Cube status: Running"));
        }
        String grid = page("SELECT {[Store].[Region].Members} ON COLUMNS, {[Product].[Category].Members} ON ROWS FROM [Sales]", null);
        String food = " FROM SALES S, PRODUCT P, STORE T WHERE S.PRODUCT_ID = P.ID AND S.STORE_ID = T.ID AND P.CATEGORY = 'Food'";
        // For example, the expected row is "[Product].[Food] | 15.0 | 27.0".
        assertTrue(grid, grid.contains("[Product].[Food] | " + sql("SELECT SUM(AMOUNT)" + food + " AND T.REGION = 'East'")
            + " | " + sql("SELECT SUM(AMOUNT)" + food + " AND T.REGION = 'West'")));

        // drill down from a category to its products, and member functions
        grid = page("SELECT {[Measures].[Amount]} ON COLUMNS, {[Product].[Food]} ON ROWS FROM [Sales]", "[Product].[Food]");
        // Drilling on Food lists its products; Bread is 5+7=12.0.
        assertTrue(grid, grid.contains("[Product].[Food].[Bread] | " + sql("SELECT SUM(AMOUNT) FROM SALES WHERE PRODUCT_ID = 2")));
        // Tea.Parent is Drink, 42.0. Food.FirstChild.Siblings includes Apples itself as well as
        // Bread.
        grid = page("SELECT {[Measures].[Amount]} ON COLUMNS, {[Product].[Tea].Parent, [Product].[Food].FirstChild.Siblings} ON ROWS FROM [Sales]", null);
        assertTrue(grid, grid.contains("[Product].[Drink] | " + sql("SELECT SUM(AMOUNT) FROM SALES WHERE PRODUCT_ID = 3")));
        assertTrue(grid, grid.contains("[Product].[Food].[Apples] | " + sql("SELECT SUM(AMOUNT) FROM SALES WHERE PRODUCT_ID = 1")));

        // the data blox runs its query when the page sets it, so the page fails with the engine's error
        String[] failed = get("SELECT {[Measures].[Amount]} ON COLUMNS, {[Product].[Food].[Durian]} ON ROWS FROM [Sales]", null);
        // A member that is not in the cube makes the page answer with status 500.
        assertEquals("500", failed[0]);
        assertTrue(failed[1], failed[1].contains("The member [Product].[Food].[Durian] was not found in the cube."));
    }
}
