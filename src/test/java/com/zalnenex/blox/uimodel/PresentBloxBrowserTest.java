package com.zalnenex.blox.uimodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.htmlunit.BrowserVersion;
import org.htmlunit.WebClient;
import org.htmlunit.html.DomElement;
import org.htmlunit.html.DomNode;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlTextInput;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

import com.zalnenex.server.TestServer;
import com.zalnenex.server.ZalnenexServerRule;

/**
 * The example present blox page in a browser that runs its client script (/jslib/BloxAPI.js):
 * the user's clicks, as the page wires them, go to the server and the page shows its answers.
 */
public class PresentBloxBrowserTest {

    @ClassRule
    public static ZalnenexServerRule server = new ZalnenexServerRule() {
        protected void prepare(File home) throws Exception {
            TestServer.addTagLibraries(home, "blox.tld");
        }
    };

    private WebClient browser;

    private HtmlPage page;

    @Before
    public void open() throws Exception {
        browser = new WebClient(BrowserVersion.BEST_SUPPORTED);
        browser.getOptions().setCssEnabled(true);
        page = browser.getPage("http://localhost:" + server.getPort() + "/ZalnenexServer/examples/present.jsp");
        browser.waitForBackgroundJavaScript(20000);
    }

    @After
    public void close() {
        browser.close();
    }

    /** The page's element of the component with the name (the first of them), within the part given. */
    private HtmlElement named(String within, String name) {
        return (HtmlElement) page.querySelector(within + " [name='" + name + "']");
    }

    private void click(HtmlElement e) throws Exception {
        e.click();
        browser.waitForBackgroundJavaScript(20000);
    }

    /** Clicks a column header of the grid. */
    private void selectHeader(String name) throws Exception {
        click(named("[id^='columnHeaders_']", name));
    }

    /** Opens a menu of the menu bar (and one of its sub menus) and clicks an item in it. */
    private void menu(String topic, String submenu, String item) throws Exception {
        for (DomNode t : page.querySelectorAll("[is_menutopic]")) {
            if (t.getFirstChild().getNodeValue().equals(topic)) {
                click((HtmlElement) t);
            }
        }
        if (submenu != null) {
            for (DomNode m : page.querySelectorAll("[is_submenu]")) {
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
    public void pivotButtonMovesTheCustomersToTheRows() throws Exception {
        selectHeader("HC0D0");
        click(named("[name='navigationToolbar']", "dataPivot"));
        assertTrue(grid(), page.querySelector("[id^='rowHeaders_'] [name='HR0D0']").asNormalizedText().equals("Hank"));
    }

    @Test
    public void formatMaskDialogAndItsOk() throws Exception {
        selectHeader("HC1D0");
        menu("Data", "Advanced", "dataAdvancedFormatMask");
        HtmlTextInput mask = (HtmlTextInput) named("[id^='dialog_']", "maskEdit");
        mask.setValue("$#,##0");
        click(named("[id^='dialog_']", "ok"));
        assertEquals(null, page.querySelector("[id^='dialog_']"));
        assertTrue(grid(), named("", "R3C1").asNormalizedText().startsWith("$")
                || named("", "R3C1").asNormalizedText().startsWith("-$"));
    }

    @Test
    public void emptyFormatMaskNameGetsAMessageBox() throws Exception {
        selectHeader("HC1D0");
        menu("Data", "Advanced", "dataAdvancedFormatMask");
        ((HtmlTextInput) named("[id^='dialog_']", "name")).setValue("");
        click(named("[id^='dialog_']", "ok"));
        assertTrue(named("[id^='dialog_']", "message").asNormalizedText().contains("badformatmaskname"));
    }

    @Test
    public void chartTypeMenuDrawsAPie() throws Exception {
        DomElement bars = page.querySelector("[name='chartBrix'] img[usemap]");
        menu("Chart", "Chart Type", "chartTypesPie");
        DomElement image = page.querySelector("[name='chartBrix'] img[usemap]");
        assertNotNull(image);
        assertFalse(bars.getAttribute("src").equals(image.getAttribute("src")));
    }
}
