/*
 * Tests the cube administration dialog against cubes that are built in H2 databases under the home
 * of a server shared by the class. Each test makes its tables over JDBC, registers a data source
 * and cube definitions through AdminBlox, points the server at the rule's admin context, and then
 * opens a CubeAdminDialog on a TopLevelContainer page. The test drives the dialog only by
 * dispatching click and selection events through the page, so the page and its dispatchEvent see
 * each event. The first test checks name validation and the adding of a measure. The second checks
 * reordering member orderings on a level and on a recursive dimension.
 */
package com.zalnenex.blox.uimodel.dialog.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnenex.blox.AdminBlox;
import com.zalnenex.blox.repository.DataSource;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.core.TopLevelContainer;
import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.blox.uimodel.core.event.ClientErrorEvent;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.blox.uimodel.core.tree.TreeNode;
import com.zalnenex.mdx.CubeDefinition;
import com.zalnenex.mdx.CubeDefinition.TableColumn;
import com.zalnenex.server.Server;
import com.zalnenex.server.ZalnenexServerRule;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The cube administration dialog opened, as the admin pages open it, on a cube of the server's
 * cube manager (a relational data source on a small star schema in H2), and a measure added
 * through it.
 */
public class CubeAdminDialogTest {

    /**
     * A class rule, so both tests share one started server, its home folder and its admin context;
     * the two tests use different database names ("sales", "stock") so that they do not clash in
     * that home.
     */
    @ClassRule
    public static ZalnenexServerRule server = new ZalnenexServerRule();

    /**
     * Builds the one-element column array that the expression setters take; note that
     * TableColumn's constructor takes the column first and the table second, the reverse of this
     * helper.
     */
    private static TableColumn[] col(String table, String column) {
        return new TableColumn[] { new TableColumn(column, table) };
    }

    /**
     * Looks the button up by its component name and sends the click through the page rather than
     * the dialog, so the page's dispatchEvent, including the error-recording override in the first
     * test, handles the event.
     */
    private static void click(TopLevelContainer page, Dialog dialog, String button) throws Exception {
        page.dispatchEvent(new ClickEvent(dialog.searchForComponent(button)));
    }

    @Test
    public void opensOnACubeAndAddsAMeasure() throws Exception {
        // H2 stores the database in a file at this absolute path, and the same path is later given
        // to the data source, so both connections reach the same tables.
        String database = new File(server.getHome(), "sales").getAbsolutePath();
        Connection c = DriverManager.getConnection("jdbc:h2:" + database, "sa", "");
        Statement st = c.createStatement();
        st.execute("CREATE TABLE PRODUCT (ID INT PRIMARY KEY, CATEGORY VARCHAR(20))");
        st.execute("CREATE TABLE SALES (PRODUCT_ID INT, AMOUNT DECIMAL(10,2))");
        st.execute("INSERT INTO PRODUCT VALUES (1,'Food'), (2,'Drink')");
        st.execute("INSERT INTO SALES VALUES (1, 10), (2, 5), (1, 3)");
        c.close();

        AdminBlox admin = new AdminBlox();
        DataSource ds = admin.createDataSource("SalesDB");
        ds.setAdapterName("H2");
        ds.setAdapterType(1);
        ds.setDatabase(database);
        ds.setUserName("sa");
        // The data source is saved before createCubeDefinition names it as "SalesDB".
        ds.save();
        CubeDefinition def = admin.createCubeDefinition("SalesDB");
        def.setCubeName("Sales");
        def.setMeasureTableName("SALES");
        CubeDefinition.Measure amount = new CubeDefinition.Measure();
        amount.setMeasureName("Amount");
        // The {$$1} placeholder pairs with the first TableColumn of the array, and {$$2} at the
        // fact join pairs with the second, so this measure sums SALES.AMOUNT.
        amount.setExpression("SUM({$$1})", col("SALES", "AMOUNT"));
        def.addMeasure(amount);
        CubeDefinition.Dimension product = new CubeDefinition.Dimension();
        product.setDimensionName("Product");
        product.setFactJoin("{$$1} = {$$2}", new TableColumn[] { new TableColumn("PRODUCT_ID", "SALES"), new TableColumn("ID", "PRODUCT") });
        CubeDefinition.Level category = new CubeDefinition.Level();
        category.setLevelName("Category");
        category.setExpression("{$$1}", col("PRODUCT", "CATEGORY"));
        product.addLevel(category);
        def.addDimension(product);
        admin.createCube(def);

        // The same definition is renamed and created again only so that a second cube exists whose
        // name "Sales" may not take.
        def.setCubeName("Returns");
        admin.createCube(def);

        // the admin web application hands its context to the server (its home servlet, not built yet)
        Server.getServer().setAdminContext(server.getAdminContext());
        // Collects the message of each ClientErrorEvent that passes through the page; the
        // assertions count its entries to tell whether a click was refused.
        final List errors = new ArrayList();
        TopLevelContainer page = new TopLevelContainer() {
            public boolean dispatchEvent(ModelEvent e) throws Exception {
                // The error is recorded and then still handed to the normal dispatch, so the
                // dialog's own handling is unchanged.
                if (e instanceof ClientErrorEvent)
                    errors.add(((ClientErrorEvent) e).getErrorException().getMessage());
                return super.dispatchEvent(e);
            }
        };
        CubeAdminDialog dialog = new CubeAdminDialog(page, "Sales");
        // The dialog is shown before any of its components are looked up, and cubeNameEdit is then
        // expected to hold the name of the cube it opened on.
        page.showDialog(dialog);
        assertEquals("Sales", ((Edit) dialog.searchForComponent("cubeNameEdit")).getValue());

        // another cube's name is refused and nothing is saved
        Edit name = (Edit) dialog.searchForComponent("cubeNameEdit");
        name.setValue("Returns");
        click(page, dialog, "ok");
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).toString(), errors.get(0).toString().contains("Another cube with the same name already exists"));
        // The name is restored, or the final "ok" would be refused again and the measure never
        // saved.
        name.setValue("Sales");

        click(page, dialog, "createNewMeasure");
        ((Edit) dialog.searchForComponent("expressionNameEdit")).setValue("Largest sale");
        ((Edit) dialog.searchForComponent("expressionEdit")).setValue("MAX(@col(SALES.AMOUNT))");
        click(page, dialog, "ok");

        // The definition is read back through AdminBlox, so the check covers what the dialog saved
        // and not only its in-memory state.
        CubeDefinition saved = admin.getCube("Sales").getDefinition();
        String[] measures = saved.getMeasureList();
        // The new measure is listed after the existing one, in the order the measures were added.
        assertEquals("[Amount, Largest sale]", Arrays.asList(measures).toString());
        assertEquals(1, errors.size());
    }

    private static TreeNode find(TreeNode node, String name) {
        if (name.equals(node.getName()))
            return node;
        for (int i = 0; i < node.getNodeCount(); i++) {
            TreeNode found = find(node.getNode(i), name);
            if (found != null)
                return found;
        }
        return null;
    }

    private static void moveFirstOrderingDown(TopLevelContainer page, CubeAdminDialog dialog, String dimension) throws Exception {
        CubeAdminController controller = (CubeAdminController) dialog.getController();
        TreeNode orderings = find(find(controller.getCubeTreeNode(), dimension), "Member Orderings");
        // Selecting the "Member Orderings" node by its UID is what fills memberOrderingList with
        // that node's orderings.
        page.dispatchEvent(new SelectionChangedEvent(dialog.searchForComponent("cubeTree"), new Integer[] { Integer.valueOf(orderings.getUID()) }));
        ListBox list = (ListBox) dialog.searchForComponent("memberOrderingList");
        assertEquals(2, list.size());
        // The list shows orderings in @col form and in the order they were added, so NAME (added
        // first, "asc") comes before ID.
        assertEquals("@col(ITEM.NAME)", list.get(0));
        list.setSelected(0);
        click(page, dialog, "moveDown");
        assertEquals("@col(ITEM.ID)", list.get(0));
    }

    @Test
    public void movesTheMemberOrderingsOfALevelAndOfARecursiveDimension() throws Exception {
        String database = new File(server.getHome(), "stock").getAbsolutePath();
        Connection c = DriverManager.getConnection("jdbc:h2:" + database, "sa", "");
        Statement st = c.createStatement();
        st.execute("CREATE TABLE ITEM (ID INT PRIMARY KEY, PARENT INT, NAME VARCHAR(20))");
        st.execute("CREATE TABLE STOCK (ITEM_ID INT, QTY INT)");
        // The tables stay empty; the dialog only needs their structure.
        c.close();

        AdminBlox admin = new AdminBlox();
        DataSource ds = admin.createDataSource("StockDB");
        ds.setAdapterName("H2");
        ds.setAdapterType(1);
        ds.setDatabase(database);
        ds.setUserName("sa");
        ds.save();
        CubeDefinition def = admin.createCubeDefinition("StockDB");
        def.setCubeName("Stock");
        def.setMeasureTableName("STOCK");
        CubeDefinition.Measure qty = new CubeDefinition.Measure();
        qty.setMeasureName("Quantity");
        qty.setExpression("SUM({$$1})", col("STOCK", "QTY"));
        def.addMeasure(qty);
        // Both dimensions use the same fact join array.
        TableColumn[] factJoin = new TableColumn[] { new TableColumn("ITEM_ID", "STOCK"), new TableColumn("ID", "ITEM") };
        CubeDefinition.Dimension item = new CubeDefinition.Dimension();
        item.setDimensionName("Item");
        item.setFactJoin("{$$1} = {$$2}", factJoin);
        CubeDefinition.Level name = new CubeDefinition.Level();
        name.setLevelName("Name");
        name.setExpression("{$$1}", col("ITEM", "NAME"));
        // The level gets two orderings, NAME ascending and then ID descending; moving the first
        // one down should swap them.
        name.addOrderExpression("{$$1}", col("ITEM", "NAME"), "asc");
        name.addOrderExpression("{$$1}", col("ITEM", "ID"), "desc");
        item.addLevel(name);
        def.addDimension(item);
        CubeDefinition.Dimension part = new CubeDefinition.Dimension();
        part.setDimensionName("Part");
        part.setFactJoin("{$$1} = {$$2}", factJoin);
        // A recursive dimension builds its hierarchy from member and parent keys, and its
        // orderings belong to the dimension itself instead of a level.
        part.setHierarchyDeployment("recursive");
        part.setMemberKey("{$$1}", col("ITEM", "ID"));
        part.setParentKey("{$$1}", col("ITEM", "PARENT"));
        part.addMemberOrderExpression("{$$1}", col("ITEM", "NAME"), "asc");
        part.addMemberOrderExpression("{$$1}", col("ITEM", "ID"), "desc");
        def.addDimension(part);
        admin.createCube(def);

        Server.getServer().setAdminContext(server.getAdminContext());
        TopLevelContainer page = new TopLevelContainer() {};
        CubeAdminDialog dialog = new CubeAdminDialog(page, "Stock");
        page.showDialog(dialog);
        // No "ok" is clicked in this test, so the assertions below rely on moveDown changing the
        // controller's working definition directly.
        CubeDefinition edited = ((CubeAdminController) dialog.getController()).getCubeDefinition();

        // the level's orderings move, not the dimension's
        moveFirstOrderingDown(page, dialog, "Item");
        // After the swap, the level's first ordering is ID, and it keeps its "desc" direction.
        assertEquals("ID", edited.getDimension(0).getLevel(1).getOrderExpression(0).getColumns()[0].getColumn());
        assertEquals("desc", edited.getDimension(0).getLevel(1).getOrderExpression(0).getOrder());
        // The Item dimension still has no orderings of its own, which shows that the move went to
        // the level.
        assertEquals(0, edited.getDimension(0).getNumMemberOrderExpressions());

        // a recursive dimension's orderings are its own
        moveFirstOrderingDown(page, dialog, "Part");
        // For Part, the dimension's own two orderings are swapped: ID first, then NAME.
        assertEquals("ID", edited.getDimension(1).getMemberOrderExpression(0).getColumns()[0].getColumn());
        assertEquals("NAME", edited.getDimension(1).getMemberOrderExpression(1).getColumns()[0].getColumn());
    }
}
