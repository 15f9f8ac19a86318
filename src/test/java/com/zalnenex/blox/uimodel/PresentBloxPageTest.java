package com.zalnenex.blox.uimodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import netcharts.pro.charts.bar.NFBarchart;
import netcharts.pro.common.barset.NFBarSet;
import netcharts.pro.charts.stock.NFStockSet;
import netcharts.pro.charts.stock.NFStockchart;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.chart.BarChart;
import com.zalnenex.blox.uimodel.core.chart.BarDataSeries;
import com.zalnenex.blox.uimodel.core.chart.WaterfallChart;
import com.zalnenex.blox.uimodel.core.chart.WaterfallDataSeries;
import com.zalnenex.blox.uimodel.core.chart.common.Axis;
import com.zalnenex.blox.uimodel.core.chart.common.Label;
import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;
import com.zalnenex.blox.uimodel.core.chart.common.OrdinalAxis;
import com.zalnenex.chartadapters.netcharts.NCBarAdapter;
import com.zalnenex.chartadapters.netcharts.NCChartObject;
import com.zalnenex.chartadapters.netcharts.NCWaterfallAdapter;
import com.zalnenex.render.RenderException;
import com.zalnenex.render.view.DHTMLViewDriver;
import com.zalnenex.server.TestServer;
import com.zalnenex.server.ZalnenexServerRule;
import com.zalnenex.server.request.soap.SoapRequest;

/**
 * The example page of the server's web application (a present blox on the canned data source),
 * asked for over HTTP from the server in an embedded Jetty, and the user's actions sent to it as
 * the client sends them: SOAP requests to /ZalnenexServer/server/soap holding the model events
 * (a selection of grid cells, a click on a menu item or a dialog's button), answered with the
 * components that changed.
 */
public class PresentBloxPageTest {

    /** The arguments of renderToSize: a chart 300 high and 400 wide, with its image map. */
    private static final String CHART_SIZE = "<b:arg2 xsd:type=\"int\">300</b:arg2><b:arg3 xsd:type=\"int\">400</b:arg3>"
                + "<b:arg4 xsd:type=\"boolean\">true</b:arg4><b:arg5 xsd:type=\"boolean\">true</b:arg5>";

    @ClassRule
    public static ZalnenexServerRule server = BloxPage.server();

    private static int port;

    @BeforeClass
    public static void startServer() {
        port = server.getPort();
    }

    @Test
    public void pageRendersGridChartToolbarsAndMenus() throws Exception {
        Page page = new Page();
        String html = page.open();
        assertTrue(html, html.contains("name=\"mainMenu\""));
        assertTrue(html.contains(">Drill Down</div>"));
        assertTrue(html.contains("name=\"standardToolbar\""));
        assertTrue(html.contains("name=\"navigationToolbar\""));
        assertTrue(html.contains("name=\"gridBrix\""));
        assertTrue(html.contains(">Hank</th>"));
        assertTrue(html.contains("name=\"chartBrix\""));

        // The client asks for the chart at the size that its place on the page has.
        String chart = page.call("renderToSize", "chart", CHART_SIZE);
        Matcher src = Pattern.compile("src=\"(/ZalnenexServer/temp/[^\"]+\\.png)\"").matcher(chart);
        assertTrue(chart, src.find());
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(page.get(src.group(1))));
        assertNotNull(image);
        assertEquals(400, image.getWidth());
        assertEquals(300, image.getHeight());
        assertTrue("image map of the bars", chart.contains("<area"));
    }

    @Test
    public void drillUpAndDownChangeTheMembersShown() throws Exception {
        Page page = new Page();
        page.open();
        String up = page.send(page.select("gridBrix", "HC0D0") + page.click("dataDrillUp"));
        assertTrue(up, up.contains(">All customers</th>"));
        assertFalse(up.contains(">Hank</th>"));

        String down = page.send(page.select("gridBrix", "HC0D0") + page.click("dataDrillDown"));
        assertTrue(down, down.contains(">Hank</th>"));
        assertTrue(down.contains(">John Bob</th>"));
    }


    @Test
    public void pivotMovesTheColumnDimensionToTheRows() throws Exception {
        Page page = new Page();
        String html = page.open();
        assertTrue(html.indexOf(">Jack</th>") < html.indexOf(">Q4</th>"));
        String pivoted = page.send(page.select("gridBrix", "HC0D0") + page.click("dataPivot"));
        // The customers now stand on the rows, each over the quarters.
        assertTrue(pivoted, pivoted.indexOf(">Q4</th>") > 0 && pivoted.indexOf(">Q4</th>") < pivoted.indexOf(">Jack</th>"));
    }

    @Test
    public void hideRemovesTheSelectedMember() throws Exception {
        Page page = new Page();
        page.open();
        String hidden = page.send(page.select("gridBrix", "HC0D0") + page.click("dataHide"));
        assertFalse(hidden, hidden.contains(">Hank</th>"));
        assertTrue(hidden.contains(">Jack</th>"));
    }

    @Test
    public void formatMaskDialogFormatsTheSelectedColumns() throws Exception {
        Page page = new Page();
        page.open();
        String dialog = page.send(page.select("gridBrix", "HC1D0", "HC2D0") + page.click("dataAdvancedFormatMask"));
        assertTrue(dialog, dialog.contains("<blox:newDialog") && dialog.contains("name=\"maskEdit\""));
        String formatted = page.send(page.type("maskEdit", "$#,##0") + page.click("ok"));
        assertTrue(formatted, formatted.contains("<blox:closeDialog"));
        assertTrue(formatted, Pattern.compile("name=\"R\\dC[12]\"[^>]*>-?\\$[\\d,]+<").matcher(formatted).find());
        assertFalse(Pattern.compile("name=\"R\\dC[03]\"[^>]*>-?\\$").matcher(formatted).find());
    }

    @Test
    public void formatMaskOfASelectedColumnIsEditedAgain() throws Exception {
        Page page = new Page();
        page.open();
        page.send(page.select("gridBrix", "HC1D0") + page.click("dataAdvancedFormatMask"));
        page.send(page.type("maskEdit", "$#,##0") + page.click("ok"));
        // The column's rule is picked first, then opened with its mask.
        String choice = page.send(page.select("gridBrix", "HC1D0") + page.click("dataAdvancedFormatMask"));
        assertTrue(choice, choice.contains(">Customer=Jack</label>") && choice.contains("value=\"newFormatMask\""));
        String edit = page.send(page.click("ok"));
        assertTrue(edit, edit.contains("<blox:newDialog") && Pattern.compile("name=\"maskEdit\"[^>]*value=\"\\$#,##0\"").matcher(edit).find());
        String changed = page.send(page.type("maskEdit", "0.0") + page.click("ok"));
        assertTrue(changed, changed.contains("<blox:closeDialog"));
        assertFalse(changed, Pattern.compile("name=\"R\\dC1\"[^>]*>-?\\$").matcher(changed).find());
    }

    @Test
    public void dialogWithoutItsRequiredNameAnswersWithItsMessageAndCloses() throws Exception {
        Page page = new Page();
        page.open();
        page.send(page.select("gridBrix", "HC1D0") + page.click("dataAdvancedFormatMask"));
        String refused = page.send(page.type("name", "") + page.click("ok"));
        assertTrue(refused, refused.contains("name=\"message\">The format mask name is not valid.<"));
        assertFalse(refused.contains("<blox:closeDialog"));
        // The message box closes, then the dialog, which applied nothing.
        assertTrue(page.send(page.click("ok")).contains("<blox:closeDialog"));
        String closed = page.send(page.click("cancel"));
        assertTrue(closed, closed.contains("<blox:closeDialog"));
        assertFalse(closed.contains("$"));
    }

    @Test
    public void trafficLightColorsTheSelectedColumns() throws Exception {
        Page page = new Page();
        page.open();
        String dialog = page.send(page.select("gridBrix", "HC1D0", "HC2D0") + page.click("dataAdvancedTrafficLights"));
        assertTrue(dialog, dialog.contains("name=\"operation1\""));
        // The condition "any value" (the list's last entry) marks every value of the columns.
        String lit = page.send(page.choose("operation1", 8) + page.click("ok"));
        assertTrue(lit, lit.contains("<blox:closeDialog"));
        assertTrue(lit, Pattern.compile("name=\"R\\dC[12]\"[^>]*style=\"background-color:red;\"").matcher(lit).find());
        assertFalse(Pattern.compile("name=\"R\\dC[03]\"[^>]*background-color").matcher(lit).find());
    }

    @Test
    public void chartTypeChangeDrawsAPie() throws Exception {
        Page page = new Page();
        page.open();
        String bars = page.call("renderToSize", "chart", CHART_SIZE);
        assertTrue(bars, bars.contains("<area") && barShaped(bars) == areas(bars));
        page.send(page.click("chartTypesPie"));
        // The slices of a pie (those of its values that are positive) are not drawn as bars.
        String pie = page.call("renderToSize", "chart", CHART_SIZE);
        assertTrue(pie, pie.contains("<img") && barShaped(pie) == 0);
    }

    @Test
    public void horizontalWaterfallBarsFloatOverTheirOwnRunningTotals() throws Exception {
        // An opening 10, a rise of 5 and a closing total of 15, on a horizontal waterfall chart,
        // whose adapter hands the bars to the chart last to first.
        final WaterfallChart chart = new WaterfallChart("waterfall");
        OrdinalAxis categories = new OrdinalAxis();
        chart.setOrdinalAxis(categories);
        NumericAxis values = new NumericAxis();
        chart.setNumericAxis(values, Axis.LEFT, 0);
        WaterfallDataSeries series = new WaterfallDataSeries();
        int[] points = { 10, 5, 15 };
        for (int i = 0; i < points.length; i++) {
            Label label = new Label();
            label.setDisplayText("P" + i);
            categories.addLabel(label, Integer.valueOf(i));
            series.add(Integer.valueOf(points[i]));
            series.addPointType(i == 2 ? WaterfallDataSeries.PLOT_ABSOLUTE : WaterfallDataSeries.PLOT_RELATIVE);
        }
        chart.addDataSeries(series, values);
        NFStockchart graph = new NFStockchart();
        // as buildModel does for a chart of the horizontal orientation
        new NCWaterfallAdapter(new NCChartObject(graph, 50)) {{ model = chart; setHorizontal(true); setDataSeries(chart.getAllDataSeries()); }};
        NFStockSet bars = (NFStockSet) graph.getStockSeries().elementAt(0);
        // closing total 0..15, the rise 10..15, the opening 0..10
        assertEquals("[0.0, 10.0, 0.0]", bars.getLows().toString());
        assertEquals("[15.0, 15.0, 10.0]", bars.getValues().toString());
    }

    @Test
    public void barsOfASeriesThatIsNotInteractiveKeepTheirTooltips() throws Exception {
        final BarChart chart = new BarChart("bars");
        chart.setColorList(new java.util.ArrayList<Object>(java.util.Arrays.asList(java.awt.Color.red)));
        OrdinalAxis categories = new OrdinalAxis();
        categories.addLabel(new Label("Q1"));
        chart.setOrdinalAxis(categories);
        NumericAxis values = new NumericAxis();
        chart.setNumericAxis(values, Axis.LEFT, 0);
        BarDataSeries series = new BarDataSeries();
        series.add(Integer.valueOf(7), "Q1: 7");
        series.setInteractive(false);
        chart.addDataSeries(series, values);
        NFBarchart graph = new NFBarchart();
        new NCBarAdapter(new NCChartObject(graph, 50)) {{ model = chart; setDataSeries(chart.getAllDataSeries()); }};
        NFBarSet bars = (NFBarSet) graph.getBarSeries().elementAt(0);
        assertEquals("Q1: 7", bars.getActiveLabel(0).getLabel());
    }

    @Test
    public void movingAverageTrendlineWithAForecastRebuildsTheChart() throws Exception {
        Page page = new Page();
        page.open();
        String dialog = page.send(page.click("chartTrendlines"));
        // The dialog opens on a linear trendline of the first series.
        assertTrue(dialog, dialog.contains(">Trendline 1<") && dialog.contains("value=\"MovingAverage\""));
        // A forecast set on the linear trendline stays with it when its type becomes a moving average.
        page.send(page.type("ForecastForwardEdit", "2"));
        page.send(page.click("MovingAverage"));
        String closed = page.send(page.click("ok"));
        // The chart brix is built again with the trendline, as a new chart.
        assertTrue(closed, closed.contains("<blox:closeDialog") && closed.contains("name=\"chartBrix\""));
        String chart = page.call("renderToSize", "chart", CHART_SIZE);
        assertTrue(chart, chart.contains("<img") && chart.contains("<area"));
    }

    private static int areas(String chart) {
        return chart.split("<area").length - 1;
    }

    /** The areas of the chart's image map drawn as bars: six corners (the last ones closing it) on two upright sides. */
    private static int barShaped(String chart) {
        int n = 0;
        Matcher m = Pattern.compile("<area[^>]*coords=\"([^\"]+)\"").matcher(chart);
        while (m.find()) {
            String[] c = m.group(1).split(",");
            java.util.Set<String> xs = new java.util.HashSet<String>();
            for (int i = 0; i < c.length; i += 2) {
                xs.add(c[i]);
            }
            if (c.length == 12 && xs.size() <= 2) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void exportToExcelOpensTheGridAsASpreadsheet() throws Exception {
        Page page = new Page();
        page.open();
        String dialog = page.send(page.click("fileExportToExcel"));
        assertTrue(dialog, dialog.contains("name=\"templates\""));
        String window = page.send(page.click("ok"));
        Matcher url = Pattern.compile("(/ZalnenexServer/jsp/export\\.jsp[^\"<\\]]*)").matcher(window);
        assertTrue(window, window.contains("<blox:closeDialog") && url.find());
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + url.group(1)).openConnection();
        page.addCookies(c);
        assertEquals(200, c.getResponseCode());
        assertTrue(c.getContentType(), c.getContentType().startsWith("application/vnd.ms-excel"));
        String sheet = TestServer.read(c.getInputStream());
        assertTrue(sheet, sheet.contains(">Hank</th>") && sheet.contains(">Q4</th>"));
    }

    @Test
    public void exportToPdfGivesTheBloxAsAPdfDocument() throws Exception {
        Page page = new Page();
        page.open();
        String dialog = page.send(page.click("fileExportToPDF"));
        assertTrue(dialog, dialog.contains("name=\"pageSize\""));
        String ok = page.send(page.click("ok"));
        // The client's pdfWindow opens the PDF servlet on the blox (bn) of the application (an).
        assertTrue(ok, ok.contains("<blox:closeDialog") && ok.contains("pdfWindow('sales','ZalnenexServer','/ZalnenexServer')"));
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port
                + "/ZalnenexServer/server/pdfreport/sales.pdf?bn=sales&an=ZalnenexServer").openConnection();
        page.addCookies(c);
        assertEquals(200, c.getResponseCode());
        byte[] pdf = TestServer.readBytes(c.getInputStream());
        assertEquals("application/pdf", c.getContentType());
        assertTrue(new String(pdf, 0, 5, StandardCharsets.ISO_8859_1).equals("%PDF-"));
    }

    @Test
    public void calculationEditorAddsACalculatedColumn() throws Exception {
        Page page = new Page();
        page.open();
        String dialog = page.send(page.select("gridBrix", "HC0D0") + page.click("dataCalculationEditor"));
        assertTrue(dialog, dialog.contains("name=\"CalculationList\""));
        page.send(page.click("AddButton"));
        // The wizard's general tab, then its expression tab, then back to the list of calculations.
        // Missing values as zero: a column none of whose cells is a number is removed, which the
        // random canned data would otherwise cause about one time in twenty.
        page.send(page.type("CalculationName", "Top two") + page.check("IsMissingIsZero", true) + page.click("Next"));
        String listed = page.send(page.type("Expression", "Hank + Jack") + page.click("Finish"));
        assertTrue(listed, listed.contains("Customer:Top two{::MissingIsZero} = Hank + Jack"));
        String grid = page.send(page.click("Finish"));
        assertTrue(grid, grid.contains("<blox:closeDialog") && grid.contains(">Top two</th>"));
        // The new fifth column holds the sum of the first two wherever both have a value.
        for (int row = 0; row < 4; row++) {
            Double hank = cellValue(grid, row, 0), jack = cellValue(grid, row, 1), sum = cellValue(grid, row, 4);
            if (hank != null && jack != null) {
                assertEquals(hank + jack, sum, 0.01);
            }
        }
    }

    private static Double cellValue(String grid, int row, int column) {
        Matcher m = Pattern.compile("name=\"R" + row + "C" + column + "\"[^>]*>(-?[\\d.]+)<").matcher(grid);
        return m.find() ? Double.valueOf(m.group(1)) : null;
    }

    @Test
    public void sortOrdersTheRowsByTheSelectedColumn() throws Exception {
        // The canned data source cannot sort; the present blox on the JDBC data source can.
        Page page = new Page("/ZalnenexServer/blox/present.jsp", "salesPresent");
        String html = page.open();
        assertTrue(html, html.indexOf(">East</td>") < html.indexOf(">West</td>"));
        String down = page.send(page.select("gridBrix", "HC0D0") + page.click("dataSortDescending"));
        assertTrue(down, down.indexOf(">West</td>") >= 0 && down.indexOf(">West</td>") < down.indexOf(">East</td>"));
        String up = page.send(page.select("gridBrix", "HC0D0") + page.click("dataSortAscending"));
        assertTrue(up, up.indexOf(">East</td>") >= 0 && up.indexOf(">East</td>") < up.indexOf(">West</td>"));
        // The sort dialog: descending again.
        String dialog = page.send(page.select("gridBrix", "HC0D0") + page.click("dataSort"));
        assertTrue(dialog, dialog.contains("<blox:newDialog") && dialog.contains("name=\"groupingLevel\""));
        String sorted = page.send(page.click("descending") + page.click("ok"));
        assertTrue(sorted, sorted.contains("<blox:closeDialog") && sorted.indexOf(">West</td>") >= 0
                && sorted.indexOf(">West</td>") < sorted.indexOf(">East</td>"));
    }

    /** Set when the class below is initialized. */
    private static boolean notAnEventInitialized;

    /** A class with the constructor of a model event that is no model event. */
    public static class NotAnEvent {
        static {
            notAnEventInitialized = true;
        }

        public NotAnEvent(int uid) {
        }
    }

    @Test
    public void eventOfAClassThatIsNoModelEventIsRefusedBeforeTheClassIsInitialized() throws Exception {
        try {
            new DHTMLViewDriver().handleEvent(new SoapRequest.Event(NotAnEvent.class.getName(), "/ZalnenexServer", "sales", 1, null),
                    new ComponentContainer("model"));
            fail("an event of a class that is no model event was handled");
        } catch (RenderException e) {
            assertFalse(notAnEventInitialized);
        }
    }

    @Test
    public void soapMethodMayHoldNullArrayItemsAndStandInTheDefaultNamespace() throws Exception {
        SoapRequest request = new SoapRequest();
        request.parse(soapBody("<b:select><b:arg1 xsd:type=\"Array\"><b:item xsd:type=\"string\">East</b:item>"
                + "<b:item xsd:null=\"true\"/></b:arg1></b:select>"));
        Object[] items = (Object[]) request.getMethod().getParameter("arg1");
        assertEquals("East", items[0]);
        assertEquals(null, items[1]);
        // A method element in the default namespace, without a prefix.
        request.reset();
        request.parse(soapBody("<select xmlns=\"" + SoapRequest.BLOXREQUEST_NAMESPACE + "\"><arg1>West</arg1></select>"));
        assertEquals("select", request.getMethod().getMethodName());
        assertEquals("West", request.getMethod().getParameter("arg1"));
    }

    private static ByteArrayInputStream soapBody(String body) {
        return new ByteArrayInputStream(("<env:Envelope xmlns:env=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:b=\"" + SoapRequest.BLOXREQUEST_NAMESPACE + "\">"
                + "<env:Header><b:routing><b:handler>RenderManager</b:handler></b:routing></env:Header><env:Body>"
                + body + "</env:Body></env:Envelope>").getBytes(StandardCharsets.UTF_8));
    }

    /** A browser session on the example page of this test's server. */
    private static class Page extends BloxPage {
        Page() {
            super(port);
        }

        Page(String path, String blox) {
            super(port, path, blox);
        }
    }
}
