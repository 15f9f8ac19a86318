package com.zalnenex.blox.uimodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.htmlunit.BrowserVersion;
import org.htmlunit.WebClient;
import org.htmlunit.html.DomElement;
import org.htmlunit.html.DomNode;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.htmlunit.html.HtmlTextInput;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

import com.zalnenex.server.ZalnenexServerRule;

/**
 * The example present blox page in a browser that runs its client script (/jslib/BloxAPI.js):
 * the user's clicks, as the page wires them, go to the server and the page shows its answers.
 */
public class PresentBloxBrowserTest {

    /**
     * A single server serves all the tests. Each test still opens its own browser, and so its own
     * session.
     */
    @ClassRule
    public static ZalnenexServerRule server = BloxPage.server();

    private WebClient browser;

    private HtmlPage page;

    @Before
    public void open() throws Exception {
        browser = new WebClient(BrowserVersion.BEST_SUPPORTED);
        browser.getOptions().setCssEnabled(true);
        page = browser.getPage("http://localhost:" + server.getPort() + "/ZalnenexServer/examples/present.jsp");
        // The page's scripts build the grid and chart after loading, so the tests wait for them
        // first.
        browser.waitForBackgroundJavaScript(20000);
    }

    @After
    public void close() {
        browser.close();
    }

    /** The page's element of the component with the name (the first of them), within the part given. */
    private HtmlElement named(String within, String name) {
        // With within empty, the selector matches the name anywhere on the page. The result is
        // null when nothing matches.
        return (HtmlElement) page.querySelector(within + " [name='" + name + "']");
    }

    private void click(HtmlElement e) throws Exception {
        e.click();
        // The click's server round trip and page update finish in the background, so the test
        // waits for them.
        browser.waitForBackgroundJavaScript(20000);
    }

    /** Clicks a column header of the grid. */
    private void selectHeader(String name) throws Exception {
        click(named("[id^='columnHeaders_']", name));
    }

    /** Opens a menu of the menu bar (and one of its sub menus) and clicks an item in it. */
    private void menu(String topic, String submenu, String item) throws Exception {
        for (DomNode t : page.querySelectorAll("[is_menutopic]")) {
            // Every topic whose first child's text equals the topic exactly is clicked.
            if (t.getFirstChild().getNodeValue().equals(topic)) {
                click((HtmlElement) t);
            }
        }
        if (submenu != null) {
            for (DomNode m : page.querySelectorAll("[is_submenu]")) {
                // Only a displayed sub menu whose text starts with the given label is hovered to
                // open it.
                if (m.isDisplayed() && m.asNormalizedText().startsWith(submenu)) {
                    ((HtmlElement) m).mouseOver();
                }
            }
        }
        click(named("[name='mainMenu']", item));
    }

    private String grid() {
        return named("", "gridBrix").asXml();
    }

    @Test
    public void gridAndChartAreShown() {
        HtmlElement grid = named("", "gridBrix");
        assertTrue(grid.getAttribute("style"), grid.getAttribute("style").contains("visibility: visible"));
        assertTrue(grid.asNormalizedText(), grid.asNormalizedText().contains("Hank"));
        DomElement image = page.querySelector("[name='chartBrix'] img[usemap]");
        assertNotNull(named("", "chartBrix").asXml(), image);
        assertTrue(image.getAttribute("src"), image.getAttribute("src").matches("/ZalnenexServer/temp/.*\\.png"));
    }

    @Test
    public void drillUpAndDownOnAMember() throws Exception {
        selectHeader("HC0D0");
        click(named("[name='navigationToolbar']", "dataDrillUp"));
        assertTrue(grid(), grid().contains("All customers") && !grid().contains("Hank"));
        selectHeader("HC0D0");
        click(named("[name='navigationToolbar']", "dataDrillDown"));
        assertTrue(grid(), grid().contains("Hank") && grid().contains("John Bob"));
    }

    @Test
    public void formatMaskDialogAndItsOk() throws Exception {
        // The random data leave some cells empty or without access: the mask goes on a column that holds a value.
        int column = 0;
        // At least one column needs a number in rows 0 to 9. For example, name="R3C2">1,234.5<
        // picks column 2. Empty cells and cells without access are passed over.
        while (!java.util.regex.Pattern.compile("name=\"R\\dC" + column + "\"[^>]*>\\s*-?[\\d.,]+\\s*<").matcher(grid()).find())
            column++;
        selectHeader("HC" + column + "D0");
        menu("Data", "Advanced", "dataAdvancedFormatMask");
        HtmlTextInput mask = (HtmlTextInput) named("[id^='dialog_']", "maskEdit");
        mask.setValue("$#,##0");
        click(named("[id^='dialog_']", "ok"));
        assertEquals(null, page.querySelector("[id^='dialog_']"));
        // A masked value has a dollar sign after an optional minus and no decimal point, as in
        // -$1,235.
        assertTrue(grid(), java.util.regex.Pattern.compile("name=\"R\\dC" + column + "\"[^>]*>\\s*-?\\$[\\d,]+\\s*<").matcher(grid()).find());
    }

    @Test
    public void emptyFormatMaskNameGetsAMessageBox() throws Exception {
        selectHeader("HC1D0");
        menu("Data", "Advanced", "dataAdvancedFormatMask");
        ((HtmlTextInput) named("[id^='dialog_']", "name")).setValue("");
        click(named("[id^='dialog_']", "ok"));
        assertTrue(named("[id^='dialog_']", "message").asNormalizedText().contains("The format mask name is not valid."));
    }

    /** A dialog's tab control switches its tabs; the type picked in its list (a pie) and OK draw another chart. */
    @Test
    public void chartTypesDialogTabsAndList() throws Exception {
        String bars = chartImage();
        menu("Chart", "Chart Type", "chartTypesMore");
        click(tab("Axes"));
        assertNotNull(page.asXml(), named("[id^='dialog_']", "autoAxesPlacement"));
        click(tab("Type"));
        HtmlSelect types = (HtmlSelect) named("[id^='dialog_']", "chartTypesSelector");
        // Selecting the option fires the list's change script, which is waited for before OK.
        types.setSelectedAttribute(types.getOptionByText("Pie"), true);
        browser.waitForBackgroundJavaScript(20000);
        click(named("[id^='dialog_']", "ok"));
        assertEquals(null, page.querySelector("[id^='dialog_']"));
        assertFalse(bars.equals(chartImage()));
        assertEquals(0, bars());
    }

    private HtmlElement tab(String label) {
        for (DomNode t : page.querySelectorAll("[id^='dialog_'] td.tbLbl")) {
            // Tab labels are padded with non-breaking spaces, which trim() keeps, so they are
            // turned into spaces first.
            if (t.asNormalizedText().replace('\u00a0', ' ').trim().equals(label)) {
                return (HtmlElement) t;
            }
        }
        // With no such tab the caller's click fails on null.
        return null;
    }

    /** The member filter's multiple selection list: the member picked is removed, and OK keeps the others. */
    @Test
    public void memberFilterKeepsTheMembersLeft() throws Exception {
        selectHeader("HC0D0");
        click(named("[name='navigationToolbar']", "dataMemberFilter"));
        HtmlSelect members = (HtmlSelect) named("[id^='dialog_']", "selectedMembers");
        members.setSelectedAttribute(members.getOptionByText("Jack"), true);
        click(named("[id^='dialog_']", "remove"));
        click(named("[id^='dialog_']", "ok"));
        assertTrue(grid(), grid().contains("Mary Lou") && !grid().contains("Jack"));
    }

    /** Without its session the server answers with a fault, which the page shows in a message box. */
    @Test
    public void faultIsShownInAMessageBox() throws Exception {
        // With the session cookie gone, the next request reaches the server without its session.
        browser.getCookieManager().clearCookies();
        selectHeader("HC0D0");
        DomElement box = page.querySelector("[name='clientMessage']");
        assertNotNull(box);
        assertTrue(box.asNormalizedText(), box.asNormalizedText().contains("The session expired; refresh the page."));
    }

    @Test
    public void chartTypeMenuDrawsAPie() throws Exception {
        String bars = chartImage();
        // The check for a pie only means something if the first chart has bars.
        assertTrue(bars() > 0);
        menu("Chart", "Chart Type", "chartTypesPie");
        // A new image, whose areas (the slices of the positive values) are not bars.
        assertFalse(bars.equals(chartImage()));
        assertEquals(named("", "chartBrix").asXml(), 0, bars());
    }

    private String chartImage() {
        return ((DomElement) page.querySelector("[name='chartBrix'] [name='chart'] img")).getAttribute("src");
    }

    /** The areas of the chart's image map drawn as bars: six corners (the last ones closing it) on two upright sides. */
    private int bars() {
        int n = 0;
        for (DomNode area : page.querySelectorAll("[name='chartBrix'] area")) {
            String[] c = ((DomElement) area).getAttribute("coords").split(",");
            java.util.Set<String> xs = new java.util.HashSet<String>();
            for (int i = 0; i < c.length; i += 2) {
                xs.add(c[i]);
            }
            // Twelve numbers make six x,y points. A bar's points use at most two x values, for its
            // two upright sides. For example, 10,80,10,20,30,20,30,80,10,80,10,80 has x values
            // {10, 30}. The x values are compared as strings.
            n += c.length == 12 && xs.size() <= 2 ? 1 : 0;
        }
        return n;
    }
}
