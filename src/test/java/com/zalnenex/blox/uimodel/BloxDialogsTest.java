/*
 * Starts the server through ZalnenexServerRule, after preparing its home with tag libraries, an
 * Essbase sample cube kept in a folder, the SalesCube data source on it, and a present blox page
 * for it. Most tests then drive dialogs through BloxPage: open renders a page, and send posts one
 * request made of action strings from select, click, check, type, choose and pick, joined in
 * order, and returns the response text. A newDialog or closeDialog element in that text shows
 * whether a dialog opened or closed, and headers and options read grid headers and list entries
 * from it. A few tests call blox classes and helpers directly in the JVM instead.
 */
package com.zalnenex.blox.uimodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import com.zalnenex.blox.ChartBlox;
import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.ServerSideBloxSession;
import com.zalnenex.blox.uimodel.core.chart.HistogramData;
import com.zalnenex.blox.uimodel.core.chart.ScatterChart;
import com.zalnenex.blox.uimodel.core.chart.ScatterTrendDataSeries;
import com.zalnenex.blox.uimodel.internal.HistogramOptions;
import com.zalnenex.blox.uimodel.internal.chartbuilder.HistogramChartBuilder;
import com.zalnenex.blox.uimodel.internal.trending.TrendlineUtil;
import com.zalnenex.internal.grid.GridPropertySet;
import com.zalnenex.server.TestServer;
import com.zalnenex.server.ZalnenexServerRule;

/**
 * The dialogs that the present blox of the example page opens from its menus, toolbars and
 * dialogs, driven by the client's SOAP requests: each opens with what its controller puts in it,
 * and its OK changes what the blox shows.
 */
public class BloxDialogsTest {

    /**
     * prepare runs before the server starts and fills the server home with the files the tests
     * rely on.
     */
    @ClassRule
    public static ZalnenexServerRule server = new ZalnenexServerRule() {
        protected void prepare(File home) throws Exception {
            TestServer.addTagLibraries(home, "blox.tld", "bloxreport.tld");
            // An Essbase data source (the stand-in's OLAP server is a folder) with a drill-through
            // report of orders, and a present blox page on it.
            File olapServer = new File(home, "essbase");
            // The catalog folder Sample and the schema file Basic.txt match setCatalog("Sample")
            // and setSchema("Basic") in the scatter chart test.
            new File(olapServer, "Sample").mkdirs();
            // Indented lines under a dimension are its members. The drillthrough block gives a
            // header row and then order rows, and the data lines give cell values. Juice has no
            // data line, so suppressing missing rows removes it; the East Tea orders, Ann 4 and
            // Bob 6, add up to East Tea's Sales of 10.
            write(new File(olapServer, "Sample/Basic.txt"), "dimension Market\n  East\n  West\n"
                + "dimension Product\n  Drinks\n    Tea\n    Coffee\n    Juice\n" + "dimension Measures accounts\n  Sales\n"
                + "drillthrough Orders\nMarket Product Customer Amount\nEast Tea Ann 4\nEast Tea Bob 6\nWest Tea Cid 5\nEast Coffee Dan 7\n"
                + "data\nEast Tea Sales 10\nWest Tea Sales 5\nEast Coffee Sales 7\n");
            // The folder path is written with forward slashes because a backslash is an escape
            // character in a properties file.
            write(new File(home, "repository/data/salescube/properties.properties"), "Name = SalesCube\n"
                + "AdapterName = Hyperion Essbase Deployment Services\nServer = " + olapServer.getAbsolutePath().replace('\\', '/')
                + "\nMaxRows = 1000\nMaxCols = 1000\neesServer = localhost\neesPort = 13080\neesDomain = essbase\neesUseConnPool = false\n");
            // try-with-resources closes the resource stream once the page has been copied into the
            // web application.
            try (InputStream page = BloxDialogsTest.class.getResourceAsStream("cube.jsp")) {
                Files.copy(page, new File(home, "system/ZalnenexPlatform/ZalnenexServer/cube.jsp").toPath());
            }
        }
    };

    /**
     * Parent folders are created first, so nested paths such as repository/data/salescube can be
     * written.
     */
    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Read once after the rule has started the server; every BloxPage in the tests is built with
     * it.
     */
    private static int port;

    @BeforeClass
    public static void startServer() {
        port = server.getPort();
    }

    /**
     * Each call creates and opens a new BloxPage built from the port alone.
     */
    private static BloxPage open() throws Exception {
        BloxPage page = new BloxPage(port);
        page.open();
        return page;
    }

    /** The present blox on the cube. */
    private static BloxPage openCube() throws Exception {
        // cube is the name that cube.jsp gives its present blox.
        BloxPage page = new BloxPage(port, "/ZalnenexServer/cube.jsp", "cube");
        page.open();
        return page;
    }

    /** The texts of the grid's header cells, in order. */
    private static List<String> headers(String html) {
        List<String> headers = new ArrayList<String>();
        // Only th elements that hold plain text with no nested tags are matched; a header that
        // contains markup is left out of the list.
        Matcher m = Pattern.compile(">([^<>]+)</th>").matcher(html);
        while (m.find()) {
            headers.add(m.group(1));
        }
        return headers;
    }

    private static void assertOpens(String dialog, String response) {
        // A dialog counts as opened when the response holds a newDialog element and also an
        // element with the dialog's name.
        assertTrue(response, response.contains("<blox:newDialog") && response.contains("name=\"" + dialog + "\""));
    }

    private static void assertCloses(String response) {
        assertTrue(response, response.contains("<blox:closeDialog"));
    }

    @Test
    public void memberFilterKeepsThePickedMembers() throws Exception {
        BloxPage page = open();
        // The selection and the menu click go in one request, selection first, so the menu item
        // acts on the selected first column header.
        String dialog = page.send(page.select("gridBrix", "HC0D0") + page.click("dataMemberFilter"));
        assertOpens("memberFilterDialog", dialog);
        // The dimension's tree, and the members that the blox shows as the ones selected.
        assertTrue(dialog, dialog.contains("name=\"memberOutline\"") && dialog.contains(">All customers<"));
        // Hank occurs after the start of the selectedMembers list, so it is among the selected
        // members as well as in the outline.
        assertTrue(dialog.indexOf("name=\"selectedMembers\"") < dialog.lastIndexOf(">Hank<"));
        // Removes the first selected entry; the preview below shows Hank gone and Jack kept.
        page.send(page.choose("selectedMembers", 0) + page.click("remove"));
        // Its search lists the members whose names match, its preview the members that it keeps.
        assertOpens("memberFilterFindDialog", page.send(page.click("find")));
        // The pattern J* lists Jack and John Bob, in that order.
        assertEquals("[Jack, John Bob]", options(page.send(page.type("searchString", "J*") + page.click("find")), "searchResults").toString());
        assertCloses(page.send(page.click("cancel")));
        String preview = page.send(page.click("preview"));
        assertOpens("memberFilterPreviewDialog", preview);
        assertTrue(preview, preview.contains(">Jack<") && !preview.contains(">Hank<"));
        // The first OK closes the preview; the second closes the filter dialog and returns the
        // changed grid.
        page.send(page.click("ok"));
        String grid = page.send(page.click("ok"));
        assertCloses(grid);
        assertFalse(grid, headers(grid).contains("Hank"));
        assertTrue(headers(grid).contains("Jack"));
    }

    @Test
    public void hiddenMembersAndRowsAreHidden() throws Exception {
        BloxPage page = open();
        String members = page.send(page.select("gridBrix", "HC0D0") + page.click("dataAdvancedSetHiddenMembers"));
        assertOpens("setHiddenMembersDialog", members);
        // The id that BloxPage.idBefore takes from the dialog for the text Jack is checked, and OK
        // applies it.
        String grid = page.send(page.check(BloxPage.idBefore(members, "Jack"), true) + page.click("ok"));
        assertCloses(grid);
        assertFalse(grid, headers(grid).contains("Jack"));
        assertTrue(headers(grid).contains("Hank"));

        String rows = page.send(page.select("gridBrix", "HC0D0") + page.click("dataAdvancedSetHiddenRows"));
        assertOpens("setHiddenTuplesDialog", rows);
        grid = page.send(page.check(BloxPage.idBefore(rows, "Q2"), true) + page.click("ok"));
        assertCloses(grid);
        assertFalse(grid, headers(grid).contains("Q2"));
        assertTrue(headers(grid).contains("Q3"));
    }

    @Test
    public void mergedHeadersMergeTheDimensionsPicked() throws Exception {
        // Markets and their products on the rows.
        BloxPage page = new BloxPage(port, "/ZalnenexServer/cube.jsp?query="
                + java.net.URLEncoder.encode("<ROW (Market, Product) <COLUMN (Measures) Sales East West Tea Coffee !", "UTF-8"), "cube");
        page.open();
        String dialog = page.send(page.select("gridBrix", "HR0D0") + page.click("dataAdvancedMergedHeaders"));
        assertOpens("mergedHeadersDialog", dialog);
        assertEquals("[Market, Product]", options(dialog, "availableDimensions").toString());
        // Merging names the header after the dimensions picked and offers them to drill on.
        String merged = page.send(page.pick("availableDimensions", "0", "1") + page.click("merge"));
        assertTrue(merged, Pattern.compile("name=\"mergedName\"[^>]*value=\"Market Product\"").matcher(merged).find());
        String grid = page.send(page.click("ok"));
        assertCloses(grid);
        // The merged header comes first, then Sales, then each market with each product in row
        // order.
        assertEquals("[Market Product, Sales, East Tea, East Coffee, West Tea]", headers(grid).subList(0, 5).toString());
    }

    @Test
    public void dataOptionsAndToolbarCustomizingChangeTheBlox() throws Exception {
        BloxPage page = open();
        assertOpens("customizeToolbarDialog", page.send(page.click("viewToolbarCustomize")));
        // Showing text on the toolbar puts button labels on the page; open renders the whole page
        // again so that the label can be checked.
        assertCloses(page.send(page.check("showText", true) + page.click("ok")));
        assertTrue(page.open().contains("nowrap;\">Drill Down</div>"));
        page.send(page.click("viewToolbarCustomize"));
        page.send(page.check("showText", false) + page.click("ok"));
        assertFalse(page.open().contains("nowrap;\">Drill Down</div>"));

        String options = page.send(page.click("dataOptions"));
        assertOpens("dataOptionsDialog", options);
        assertTrue(options, Pattern.compile("<input checked[^>]*name=\"enableHideShow\"").matcher(options).find());
        assertCloses(page.send(page.check("enableHideShow", false) + page.click("ok")));
        // Hide leaves the menus; the toolbar keeps its button, disabled.
        String html = page.open();
        // Splitting on the marker gives one piece more than there are matches, so a length of 2
        // means exactly one dataHide control is left.
        assertEquals(html, 1, html.split("name=\"dataHide\"").length - 1);

        // Suppressing missing rows on the cube removes Juice, which has no values.
        BloxPage cube = openCube();
        cube.send(cube.click("dataOptions"));
        // Juice has no values in Basic.txt, so it is the row that suppressing missing rows
        // removes.
        String grid = cube.send(cube.check("suppressMissingRows", true) + cube.click("ok"));
        assertCloses(grid);
        assertFalse(grid, headers(grid).contains("Juice"));
        assertTrue(headers(grid).contains("Coffee"));
    }

    @Test
    public void presentOptionsPutTheChartFirst() throws Exception {
        BloxPage page = new BloxPage(port);
        String html = page.open();
        // The grid comes before the chart by default; after the present options are applied, the
        // order has to be reversed.
        assertTrue(html.indexOf("name=\"gridBrix\"") < html.indexOf("name=\"chartBrix\""));
        assertOpens("presentOptionsDialog", page.send(page.click("toolsPresentOptions")));
        assertCloses(page.send(page.click("chartFirst") + page.click("ok")));
        html = page.open();
        assertTrue(html.indexOf("name=\"chartBrix\"") < html.indexOf("name=\"gridBrix\""));
    }

    @Test
    public void aboutOpensAndHistoryGoesBack() throws Exception {
        BloxPage page = open();
        String about = page.send(page.click("helpAbout"));
        assertOpens("aboutDialog", about);
        assertTrue(about, about.contains("Zalnenex Server 8.4"));
        assertCloses(page.send(page.click("ok")));

        // The cube's data source keeps each step's query, which the history goes back to.
        BloxPage cube = openCube();
        // Drilling up on the first row header replaces Tea, Coffee and Juice with their parent
        // Drinks.
        assertEquals("[Product, East, West, Drinks]", headers(cube.send(cube.select("gridBrix", "HR0D0") + cube.click("dataDrillUp"))).subList(0, 4).toString());
        String history = cube.send(cube.click("editHistory"));
        assertOpens("historyDialog", history);
        // After the one drill-up the history holds a single entry, and its OK goes back to it,
        // which brings the three products back.
        assertEquals(1, options(history, "historyList").size());
        String back = cube.send(cube.click("ok"));
        assertCloses(back);
        assertEquals("[Product, East, West, Tea, Coffee, Juice]", headers(back).subList(0, 6).toString());
    }

    @Test
    public void bookmarkIsAddedLoadedAndDeleted() throws Exception {
        BloxPage page = open();
        // Hiding the first column header, Hank, is the state that the bookmark saves.
        page.send(page.select("gridBrix", "HC0D0") + page.click("dataHide"));
        assertOpens("addBookmarkDialog", page.send(page.click("bookmarkAdd")));
        assertCloses(page.send(page.type("editBookmarkName", "NoHank") + page.click("addBookmark")));
        // Unhide all shows Hank again, so only loading the bookmark can hide it again afterwards.
        assertTrue(headers(page.send(page.click("dataUnhideAll"))).contains("Hank"));

        String load = page.send(page.click("bookmarkLoad"));
        assertOpens("loadBookmarkDialog", load);
        String picked = page.send(page.pick("bookmarkTree", BloxPage.idBefore(load, "NoHank")));
        assertTrue(picked, picked.contains("name=\"bookmarkName\">NoHank<"));
        String grid = page.send(page.click("loadBookmark"));
        assertCloses(grid);
        assertFalse(grid, headers(grid).contains("Hank"));

        String organize = page.send(page.click("bookmarkOrganize"));
        assertOpens("organizeBookmarksDialog", organize);
        // Deleting asks for confirmation in a message box; yes confirms the delete, and the
        // following OK closes the organize dialog.
        String confirm = page.send(page.pick("bookmarkTree", BloxPage.idBefore(organize, "NoHank")) + page.click("deleteBookmark"));
        assertTrue(confirm, confirm.contains("name=\"messageBoxDialog\""));
        page.send(page.click("yes"));
        assertCloses(page.send(page.click("ok")));
        // After the delete, the load dialog no longer offers NoHank.
        assertFalse(page.send(page.click("bookmarkLoad")).contains(">NoHank<"));
    }

    @Test
    public void trafficLightWizardAndFormatDialogFillTheConditions() throws Exception {
        BloxPage page = open();
        // HC1D0 is the second column header.
        page.send(page.select("gridBrix", "HC1D0") + page.click("dataAdvancedTrafficLights"));
        assertOpens("trafficLightWizardDialog", page.send(page.click("wizard")));
        // Alert, caution and the other values: three conditions.
        String conditions = page.send(page.type("alertLimit", "0") + page.type("cautionLimit", "50000") + page.click("ok"));
        assertCloses(conditions);
        assertTrue(conditions, conditions.contains("name=\"operation4\""));
        String format = page.send(page.click("colorPatch2"));
        assertOpens("fontSelectDialog", format);
        assertTrue(format, format.contains("name=\"fontFace\""));
        // The first colour chooser (the background's) takes the colour.
        page.send(page.click("blue"));
        assertCloses(page.send(page.click("ok")));
        String lit = page.send(page.click("ok"));
        assertCloses(lit);
        // R\dC1 matches the cells of column 1 in rows 0 to 9; at least one of them must carry a
        // background colour.
        assertTrue(lit, Pattern.compile("name=\"R\\dC1\"[^>]*background-color").matcher(lit).find());
    }

    /** The entries of a list box or drop-down list of a response, in order. */
    private static List<String> options(String html, String list) {
        // start must be positive: -1 means the list is not in the response.
        int start = html.indexOf("name=\"" + list + "\"");
        assertTrue(list, start > 0);
        List<String> options = new ArrayList<String>();
        // The search runs from the list's name to the next closing select, so entries of later
        // lists are not counted; each entry's text ends at the first tag after it.
        Matcher m = Pattern.compile("<option[^>]*>([^<]*)").matcher(html.substring(start, html.indexOf("</select>", start)));
        while (m.find()) {
            options.add(m.group(1));
        }
        return options;
    }

    @Test
    public void chartTypesAndOptionsChangeTheChart() throws Exception {
        BloxPage page = open();
        String types = page.send(page.click("chartTypesMore"));
        assertOpens("chartTypesDialog", types);
        // The chart adapter's types, named from the resource bundle (55: pie).
        int pie = options(types, "chartTypesSelector").indexOf("Pie");
        String sample = page.send(page.choose("chartTypesSelector", pie));
        assertTrue(sample, sample.contains("/charttypesamples/sample55.png"));
        assertCloses(page.send(page.click("ok")));
        types = page.send(page.click("chartTypesMore"));
        // When the dialog is opened again, Pie is the selected option, which shows that the chart
        // kept the type.
        assertTrue(types, Pattern.compile("<option selected>Pie<").matcher(types).find());
        page.send(page.click("cancel"));

        assertOpens("chartOptionsDialog", page.send(page.click("chartOptions")));
        assertCloses(page.send(page.type("title", "Sales by customer") + page.click("ok")));
        String options = page.send(page.click("chartOptions"));
        assertTrue(options, Pattern.compile("name=\"title\"[^>]*value=\"Sales by customer\"").matcher(options).find());
    }

    @Test
    public void stockChartTypeIsPickedOnRelationalData() throws Exception {
        // Its axes have no series axis to place the table's columns on.
        BloxPage page = new BloxPage(port, "/ZalnenexServer/blox/present.jsp", "salesPresent");
        page.open();
        String types = page.send(page.click("chartTypesMore"));
        // The index of the stock type comes from the list itself, so a change in the order of the
        // list does not change what is picked.
        page.send(page.choose("chartTypesSelector", options(types, "chartTypesSelector").indexOf("Stock, High-Low, Candle")));
        assertCloses(page.send(page.click("ok")));
        types = page.send(page.click("chartTypesMore"));
        assertTrue(types, Pattern.compile("<option selected>Stock, High-Low, Candle<").matcher(types).find());
    }

    @Test
    public void trendlineIsAddedToTheChart() throws Exception {
        BloxPage page = open();
        String dialog = page.send(page.click("chartTrendlines"));
        assertOpens("editTrendlinesDialog", dialog);
        // A first trendline is proposed on the series picked.
        assertTrue(dialog, options(dialog, "AvailableSeries").contains("Q1"));
        // The first available series is chosen and OK adds the proposed trendline; opening the
        // dialog again must list exactly one.
        assertCloses(page.send(page.choose("AvailableSeries", 0) + page.click("ok")));
        String again = page.send(page.click("chartTrendlines"));
        assertEquals(1, options(again, "TrendlineList").size());
    }

    @Test
    public void trendlineReplacesItsSeriesOnAScatterChart() throws Exception {
        // Built directly in the JVM with no HTTP: a server-side session for Guest in
        // ZalnenexServer, with a blox request opened before the blox are initialised.
        ServerSideBloxSession session = ServerSideBloxSession.newInstance("Guest", "ZalnenexServer");
        session.newBloxRequest();
        DataBlox data = new DataBlox();
        data.init(session.getBloxContext(), "cubeData");
        data.setDataSourceName("SalesCube");
        data.setUserName("admin");
        data.setPassword("password");
        data.setCatalog("Sample");
        data.setSchema("Basic");
        // Products on the rows and markets on the columns, limited to the members listed.
        data.setQuery("<ROW (Product) <COLUMN (Market) Tea Coffee Juice East West !");
        ChartBlox chart = new ChartBlox();
        chart.init(session.getBloxContext(), "scatter");
        chart.setDataBlox(data);
        // East's sales across, West's up; the linear trendline takes the place of their series.
        chart.setChartType("Scatter");
        chart.setDataValueLocation("Market:East, West");
        // replace=true on a linear trendline over East and West is expected to leave a single
        // series, the trend series.
        chart.setTrendLines(new String[] { "member=Market:East:Market:West;replace=true;type=Linear" });
        // Rendering into a discarded writer builds the chart model that the assertions read.
        chart.render(session.newBloxRequest(), new StringWriter(), "dhtml");
        // The first scatter chart found among the model's components is the one checked.
        ScatterChart scatter = (ScatterChart) chart.getChartBloxModel().getChart().searchForAllComponents(ScatterChart.class).get(0);
        assertEquals(1, scatter.getAllDataSeries().length);
        assertTrue(scatter.getDataSeries(0) instanceof ScatterTrendDataSeries);
    }

    @Test
    public void gridOptionsApply() throws Exception {
        BloxPage page = open();
        String dialog = page.send(page.click("toolsGridOptions"));
        assertOpens("gridOptionsDialog", dialog);
        // Headings are shown by default; unchecking them keeps the grid but leaves it with no
        // header cells.
        assertTrue(dialog, Pattern.compile("<input checked[^>]*name=\"showHeadings\"").matcher(dialog).find());
        String grid = page.send(page.check("showHeadings", false) + page.click("ok"));
        assertCloses(grid);
        assertTrue(grid, grid.contains("name=\"gridBrix\"") && headers(grid).isEmpty());
    }

    @Test
    public void findSelectsTheMemberFound() throws Exception {
        BloxPage page = new BloxPage(port);
        String html = page.open();
        // Captures the number in the id of Jack's header cell, read from the page before the
        // search.
        Matcher jack = Pattern.compile("id=\"u(\\d+)\"[^>]*>Jack</th>").matcher(html);
        assertTrue(jack.find());
        assertOpens("findDialog", page.send(page.click("editFind")));
        String found = page.send(page.type("findString", "Jack") + page.click("find"));
        // A successful find answers with a scrollGrid call whose last argument is that captured
        // id.
        assertTrue(found, found.contains("scrollGrid(") && found.contains("'" + jack.group(1) + "');"));
        // Nothing holds the text: the dialog answers with its message.
        String missing = page.send(page.type("findString", "Nobody") + page.click("find"));
        assertTrue(missing, missing.contains("name=\"message\">The search failed.<"));
    }

    @Test
    public void trafficLightsAndFormatMasksAreManaged() throws Exception {
        BloxPage page = open();
        // One traffic light is set on each of the first two customer columns, with the same
        // operation.
        for (String column : new String[] { "HC1D0", "HC2D0" }) {
            page.send(page.select("gridBrix", column) + page.click("dataAdvancedTrafficLights"));
            page.send(page.choose("operation1", 8) + page.click("ok"));
        }
        String manage = page.send(page.click("toolsManageTrafficLights"));
        assertOpens("manageTrafficLightsDialog", manage);
        assertEquals("[Customer=Mary Lou, Customer=Jack]", options(manage, "trafficLights").toString());
        // Moving the entry at index 1 up swaps the two entries.
        String moved = page.send(page.choose("trafficLights", 1) + page.click("moveup"));
        assertEquals("[Customer=Jack, Customer=Mary Lou]", options(moved, "trafficLights").toString());
        // Edit opens the traffic light picked.
        String edit = page.send(page.click("edit"));
        assertTrue(edit, Pattern.compile("name=\"name\"[^>]*value=\"Customer=Jack\"").matcher(edit).find());
        page.send(page.click("cancel"));
        // Delete acts on the entry still chosen, Customer=Jack, whose column is HC1D0; column 1
        // loses its red cells while column 2 keeps them.
        String grid = page.send(page.click("delete") + page.click("ok"));
        assertCloses(grid);
        assertFalse(grid, Pattern.compile("name=\"R\\dC1\"[^>]*background-color:red").matcher(grid).find());
        assertTrue(Pattern.compile("name=\"R\\dC2\"[^>]*background-color:red").matcher(grid).find());

        page.send(page.select("gridBrix", "HC1D0") + page.click("dataAdvancedFormatMask"));
        // The mask $#,##0 is applied to column 1; its manage dialog reuses the list name
        // trafficLights.
        page.send(page.type("maskEdit", "$#,##0") + page.click("ok"));
        String masks = page.send(page.click("toolsManageFormatMasks"));
        assertOpens("manageFormatMasksDialog", masks);
        assertEquals("[Customer=Jack]", options(masks, "trafficLights").toString());
        grid = page.send(page.click("delete") + page.click("ok"));
        assertCloses(grid);
        // After the delete, no column 1 cell may start with a dollar sign, with or without a minus
        // sign before it.
        assertFalse(grid, Pattern.compile("name=\"R\\dC1\"[^>]*>-?\\$").matcher(grid).find());
    }

    @Test
    public void clearedFormatsAndTrafficLightsStayClearedAfterTheirCacheIsDiscarded() {
        // as the grid's bulk setters, a new result set's format update and the grid's clears run them
        GridPropertySet set = new GridPropertySet();
        // Values are set for cell 1, the caches are discarded, and then the clears run; both
        // getters must still give null afterwards.
        set.setCellFormat(1, "format=\"$#,##0\"");
        set.setCellAlert(1, "condition=\">\" value=\"100\"");
        set.discardCellFormats();
        set.discardCellAlerts();
        set.clearCellFormats();
        set.clearCellAlerts();
        assertNull(set.getCellFormat(1));
        assertNull(set.getCellAlert(1));
    }

    /** The text of an edit of several lines in a response. */
    private static String textArea(String html, String name) {
        // Captures the text area's content up to the first tag after it.
        Matcher m = Pattern.compile("<textarea[^>]*name=\"" + name + "\"[^>]*>([^<]*)").matcher(html);
        assertTrue(html, m.find());
        return m.group(1);
    }

    @Test
    public void calculationEditorPickersFillTheExpressionAndScope() throws Exception {
        BloxPage page = open();
        page.send(page.select("gridBrix", "HC0D0") + page.click("dataCalculationEditor"));
        page.send(page.click("AddButton"));
        page.send(page.type("CalculationName", "Pair") + page.click("Next"));
        // The member picker lists the calculation dimension's members.
        String members = page.send(page.click("InsertMember"));
        assertOpens("calculationMemberSelectorDialog", members);
        String expression = page.send(page.pick("memberTree", BloxPage.idBefore(members, "Hank")) + page.click("ok"));
        // The member picked becomes the whole expression, Hank.
        assertEquals("Hank", textArea(expression, "Expression"));
        page.send(page.click("SymbolPlusButton"));
        String functions = page.send(page.click("InsertFunction"));
        assertOpens("calculationFunctionSelectorDialog", functions);
        page.send(page.choose("functionList", options(functions, "functionList").indexOf("Abs")));
        // The plus symbol appends +, and the function Abs takes its argument from edit1, which
        // gives Hank+Abs(Jack).
        assertEquals("Hank+Abs(Jack)", textArea(page.send(page.type("edit1", "Jack") + page.click("ok")), "Expression"));

        // The scope: a dimension picked starts its item, the pickers fill it in.
        page.send(page.click("Next"));
        // Choosing the entry at index 1 starts the scope item with Time:.
        assertEquals("Time:", textArea(page.send(page.choose("scopeDimensions", 1)), "Scope"));
        String quarters = page.send(page.click("InsertMemberScope"));
        assertOpens("calculationMemberSelectorDialog", quarters);
        assertEquals("Time:Q1", textArea(page.send(page.pick("memberTree", BloxPage.idBefore(quarters, "Q1")) + page.click("ok")), "Scope"));
        assertOpens("calculationMemberFindDialog", page.send(page.click("InsertMemberFindScope")));
        // Gen with the find dialog's OK gives Gen(1), which replaces Q1 in the scope item instead
        // of being added after it.
        assertEquals("Time:Gen(1)", textArea(page.send(page.click("Gen") + page.click("ok")), "Scope"));
        String listed = page.send(page.click("Finish"));
        // The calculation list shows the expression with spaces around the plus sign, unlike the
        // text area.
        assertTrue(listed, listed.contains("Customer:Pair{} = Hank + Abs(Jack)"));
    }

    @Test
    public void calculationEditorStaysOpenWhenItsCalculationsAreRefused() throws Exception {
        BloxPage page = open();
        page.send(page.select("gridBrix", "HC0D0") + page.click("dataCalculationEditor"));
        page.send(page.click("AddButton"));
        // back on the list with the new calculation still unnamed, Finish refuses it and keeps the edits
        page.send(page.click("Previous"));
        // Finish must not close the dialog while the new calculation has no name; the response
        // carries the message instead.
        String finished = page.send(page.click("Finish"));
        assertFalse(finished, finished.contains("<blox:closeDialog"));
        assertTrue(finished, finished.contains("The calculation has no name."));
    }

    @Test
    public void headerSizeChangesTheHeaderAndIsManaged() throws Exception {
        BloxPage page = open();
        String dialog = page.send(page.select("gridBrix", "HC1D0") + page.click("dataAdvancedHeaderAttribute"));
        assertOpens("headerAttributeDialog", dialog);
        assertTrue(dialog, dialog.contains("1: {Customer:Jack}"));
        String grid = page.send(page.type("widthEdit", "150") + page.click("ok"));
        assertCloses(grid);
        // The width of 150 is applied to the header cell of column 1 and also to its first data
        // cell.
        assertTrue(grid, Pattern.compile("name=\"HC1D0\" nowrap style=\"width:150px;").matcher(grid).find());
        assertTrue(Pattern.compile("name=\"R0C1\" nowrap style=\"width:150px;").matcher(grid).find());

        String manage = page.send(page.click("toolsManageHeaderAttributes"));
        assertOpens("manageHeaderAttributesDialog", manage);
        // The header attribute manager lists its entries under the name trafficLights as well.
        assertEquals("[Customer=Jack]", options(manage, "trafficLights").toString());
        grid = page.send(page.click("delete") + page.click("ok"));
        assertCloses(grid);
        assertFalse(grid, grid.contains("width:150px;"));
    }

    @Test
    public void renamedHeaderSizeReplacesItsGroup() throws Exception {
        BloxPage page = open();
        page.send(page.select("gridBrix", "HC1D0") + page.click("dataAdvancedHeaderAttribute"));
        page.send(page.type("widthEdit", "150") + page.click("ok"));
        page.send(page.click("toolsManageHeaderAttributes"));
        assertOpens("headerAttributeDialog", page.send(page.click("edit")));
        String renamed = page.send(page.type("name", "Wide") + page.type("widthEdit", "120") + page.click("ok"));
        // Renaming while editing replaces the entry Customer=Jack, so Wide is the only entry left.
        assertEquals("[Wide]", options(renamed, "trafficLights").toString());
    }

    @Test
    public void drillThroughShowsTheRowsUnderTheCell() throws Exception {
        BloxPage page = openCube();
        // The cell East, Tea has the drill-through report Orders.
        String dialog = page.send(page.select("gridBrix", "R0C0") + page.click("dataAdvancedDrillThrough"));
        assertOpens("drillThroughDialog", dialog);
        assertTrue(dialog, dialog.contains(">Orders</label>"));
        String window = page.send(page.click("apply"));
        // Captures the report URL for this cell and the report Orders; between the column index
        // and the report name it stops at ], < or ".
        Matcher url = Pattern.compile("(/ZalnenexServer/jsp/drillthrough/defaultDrillThroughReport\\.jsp\\?bloxRef=cube_data&rowIndex=0&colIndex=0[^\\]<\"]*&drillThroughReportName=Orders)").matcher(window);
        assertTrue(window, window.contains("<blox:closeDialog") && url.find());
        // The report URL is fetched through the same page and its bytes are decoded as UTF-8.
        String report = new String(page.get(url.group(1)), StandardCharsets.UTF_8);
        assertTrue(report, report.contains(">Customer</th>") && report.contains(">Ann</td>") && report.contains(">Bob</td>"));
        // Cid is a West Tea order and Dan an East Coffee order, so both lie outside the cell.
        assertFalse(report.contains(">Cid</td>") || report.contains(">Dan</td>"));
    }

    @Test
    public void dataCellDrillDownChoosesItsHeader() throws Exception {
        BloxPage page = open();
        page.send(page.select("gridBrix", "HC0D0") + page.click("dataDrillUp"));
        // Drilling up both headers leaves All customers and 1999, which are what the chooser
        // offers for the data cell.
        page.send(page.select("gridBrix", "HR0D0") + page.click("dataDrillUp"));
        // The chooser lists the cell's headers that can drill down; the one picked drills.
        String dialog = page.send(page.select("gridBrix", "R0C0") + page.click("dataDrillDown"));
        assertOpens("chooseGridHeaderDialog", dialog);
        assertTrue(dialog, dialog.contains(">Customer:All customers<"));
        // Picking Time:1999 drills the time header down to quarters while the customers stay at
        // All customers.
        String grid = page.send(page.click(BloxPage.idBefore(dialog, "Time:1999")) + page.click("ok"));
        assertCloses(grid);
        assertTrue(grid, headers(grid).contains("Q2") && headers(grid).contains("All customers"));
        assertFalse(headers(grid).contains("Jack"));
    }

    @Test
    public void dataCellShowBottomLevelDrillsWithItsOptions() throws Exception {
        BloxPage page = open();
        page.send(page.select("gridBrix", "HR0D0") + page.click("dataDrillUp"));
        // The header picked in the chooser shows its bottom level only, without itself.
        String dialog = page.send(page.select("gridBrix", "R0C0") + page.click("dataAdvancedShowBottomLevel"));
        assertOpens("chooseGridHeaderDialog", dialog);
        // Showing the bottom level of Time:1999 lists its quarters and drops 1999 itself.
        String grid = page.send(page.click(BloxPage.idBefore(dialog, "Time:1999")) + page.click("ok"));
        assertCloses(grid);
        assertTrue(grid, headers(grid).contains("Q2"));
        assertFalse(headers(grid).contains("1999"));
    }

    @Test
    public void movingAverageTrendlineSkipsAMissingValue() {
        // The missing second value is left out: each average takes the last two values given.
        assertArrayEquals(new Double[] { null, null, 3.0, 5.0 },
            TrendlineUtil.movingAverage(new Double[] { 2.0, null, 4.0, 6.0 }, 2));
    }

    @Test
    public void histogramBinsHoldEveryValue() {
        // Six bins from -0.1 to 59.9 are ten wide, so every value falls in one.
        double[] values = { 0, 20, 40, 55 };
        HistogramOptions options = new HistogramOptions();
        // The bins are built automatically from the data range 0 to 59.9 with the default options.
        HistogramData histogram = HistogramChartBuilder.buildAutoBins(options, HistogramChartBuilder.getAutoBuilder(options, new double[] { 0, 59.9 }));
        HistogramChartBuilder.loadHistogramCounts(histogram, values);
        int counted = 0;
        for (HistogramData.Bin bin : histogram.getAllBins()) {
            counted += bin.getCount();
        }
        // If a value fell outside every bin, the summed counts would be below the four values.
        assertEquals(values.length, counted);
    }
}
