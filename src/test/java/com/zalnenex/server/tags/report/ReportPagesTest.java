package com.zalnenex.server.tags.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnenex.server.TestServer;
import com.zalnenex.server.ZalnenexServerRule;

import java.io.File;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.htmlunit.BrowserVersion;
import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.Keyboard;
import org.htmlunit.javascript.host.event.KeyboardEvent;

/**
 * The report pages of the server's web application (reports/*.jsp), on the server started in an
 * embedded Jetty with a copy of the settings folder laid out as the server profile lays it out.
 */
public class ReportPagesTest {

    @ClassRule
    public static ZalnenexServerRule server = new ZalnenexServerRule() {
        protected void prepare(File home) throws Exception {
            // The report tags in the web application, as the server profile puts them there.
            TestServer.addTagLibraries(home, "bloxreport.tld");
        }
    };

    static String reports;
    static CookieHandler oldCookies;

    @BeforeClass
    public static void startServer() throws Exception {
        // HttpURLConnection keeps cookies in the default CookieHandler. It is restored after the
        // class so other tests get it back.
        oldCookies = CookieHandler.getDefault();
        reports = "http://127.0.0.1:" + server.getPort() + "/ZalnenexServer/";
    }

    /** Each test in a session of its own: its reports are its own. */
    @Before
    public void newSession() {
        // A new handler drops the previous test's session cookie.
        CookieHandler.setDefault(new CookieManager());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        CookieHandler.setDefault(oldCookies);
    }

    static byte[] get(String path, String contentType) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(reports + path).openConnection();
        // For a status of 400 or more getInputStream throws, so the error page is read from the
        // error stream.
        byte[] body = TestServer.readBytes(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream());
        // Checked as a prefix because a charset may follow the type.
        assertTrue(c.getContentType(), c.getContentType().startsWith(contentType));
        return body;
    }

    static String page(String path) throws IOException {
        return new String(get(path, "text/html"), StandardCharsets.UTF_8);
    }

    @Test
    public void jdbcReportIsFilteredCalculatedSortedGroupedAndFormatted() throws Exception {
        String html = page("reports/sales.jsp");
        int west = html.indexOf(">West<"), east = html.indexOf(">East<"), north = html.indexOf(">North<");
        // indexOf gives -1 for a missing name, so west > 0 also checks that West is there. The
        // regions must come in the order West, East, North.
        assertTrue(html, west > 0 && east > west && north > east);
        assertFalse("Cocoa sold 3 units", html.contains(">Cocoa<"));
        assertTrue(html.contains(">PRICE</th>"));
        assertTrue("price of West coffee", html.contains(">7.50<"));
        // Money values are written with two decimals.
        assertTrue("West revenue total", html.contains(">107.50<"));
    }

    @Test
    public void cannedDataReport() throws Exception {
        String html = page("reports/canned.jsp");
        assertTrue(html, html.contains(">Milk Chocolate Blocks<") && html.contains(">Sales</th>"));
    }

    @Test
    public void reportAsPdf() throws Exception {
        PDDocument document = Loader.loadPDF(get("reports/salespdf.jsp", "application/pdf"));
        String text = new PDFTextStripper().getText(document);
        // The text is taken out before the document is closed; the asserts only use the text.
        document.close();
        assertTrue(text, text.contains("Sales by region"));
        assertTrue(text, text.indexOf("West") > 0 && text.indexOf("East") > text.indexOf("West"));
        assertTrue(text, text.contains("107.50"));
    }

    @Test
    public void commandReachesItsReportAndAnswers() throws Exception {
        String html = page("reports/sales.jsp");
        // In the default order, West's Coffee row comes before its Tea row.
        assertTrue(html.indexOf(">Coffee<", html.indexOf(">West<")) < html.indexOf(">Tea<", html.indexOf(">West<")));
        // sort by the second column (UNITS), ascending
        String answer = page("abx/cmd?target=salesReport&action=sort&arg0=1");
        // The command answers with a hidden page that calls the parent frame's onDataChanged with
        // the report's name.
        assertTrue(answer, answer.startsWith("<html><body style='display:none' onload='if(parent != null) parent.onDataChanged( \"salesReport\""));
        int west = answer.indexOf(">West<");
        // Sorted by units ascending, West's Tea now comes before its Coffee.
        assertTrue(answer, west > 0 && answer.indexOf(">Tea<", west) < answer.indexOf(">Coffee<", west));
    }

    @Test
    public void badStatementShowsTheReportError() throws Exception {
        String html = page("reports/badsql.jsp");
        assertTrue(html, html.contains("<span class='errormessage'>Could not execute the query. (30004)</span>"));
        assertTrue(html, html.contains("Column \"DISCOUNT\" not found"));
    }

    @Test
    public void unknownColumnShowsTheReportError() throws Exception {
        String html = page("reports/badcolumn.jsp");
        assertTrue(html, html.contains("<span class='errormessage'>Could not write the report. (50013)</span>"));
        assertTrue(html, html.contains("The member DISCOUNT does not exist. (50008)"));
    }

    @Test
    public void killEndsTheReport() throws Exception {
        page("reports/sales.jsp");
        // After kill, this and every later command on the report answer that the session has
        // expired.
        assertTrue(page("abx/cmd?target=salesReport&action=kill").contains("The session has expired. (70002)"));
        assertTrue(page("abx/cmd?target=salesReport&action=sort&arg0=1").contains("The session has expired. (70002)"));
    }

    /** A browser that runs the page's scripts and fails on a script error (the error page answers 500). */
    static WebClient browser() {
        WebClient browser = new WebClient(BrowserVersion.CHROME);
        // A script error fails the test at once.
        browser.getOptions().setThrowExceptionOnScriptError(true);
        // Failing status codes do not throw, so the error page's 500 answer can still be
        // inspected.
        browser.getOptions().setThrowExceptionOnFailingStatusCode(false);
        return browser;
    }

    @Test
    public void errorPageShowsItsDetails() throws Exception {
        try (WebClient browser = browser()) {
            HtmlPage page = browser.getPage(reports + "reports/badsql.jsp");
            HtmlElement details = page.getHtmlElementById("errordetails");
            // The details start hidden; only the button shows them.
            assertFalse(details.isDisplayed());
            ((HtmlElement) page.getFirstByXPath("//input[@value='Show details']")).click();
            assertTrue(details.isDisplayed());
            assertTrue(details.asNormalizedText(), details.asNormalizedText().contains("Column \"DISCOUNT\" not found"));
        }
    }

    @Test
    public void interactiveReportChangesByItsMenus() throws Exception {
        try (WebClient browser = browser()) {
            HtmlPage page = browser.getPage(reports + "reports/interactive.jsp");
            // Passing "" waits until the frame has loaded a report at all.
            String report = report(page, "");
            assertTrue(report, report.contains("North") && report.contains("187.00"));
            report = choose(page, report, "th[.='UNITS']", "columnmenu", "Sort");
            int east = report.indexOf("East");
            assertTrue(report, report.indexOf("Coffee", east) < report.indexOf("Tea", east));
            report = choose(page, report, "th[.='REVENUE']", "columnmenu", "Hide");
            assertFalse(report, report.contains("REVENUE"));
            report = choose(page, report, "th[.='UNITS']", "columnmenu", "Show all");
            assertTrue(report, report.contains("REVENUE"));
            report = choose(page, report, "td[@columnIndex='1' and .='42.00']", "totalmenu", "Maximum");
            // The total is now the maximum, not 42.00. Normalized text separates the cells with a
            // tab.
            assertTrue(report, !report.contains("42.00") && report.contains("12.00\t90.00"));
            report = choose(page, report, "th[.='PRODUCT']", "columnmenu", "Add group");
            // Grouping by PRODUCT removes its column and adds group header rows in its place.
            assertEquals(report, 0, page.getByXPath("//th[.='PRODUCT']").size());
            assertEquals(report, 6, page.getByXPath("//td[@class='groupheader3']").size());
        }
    }

    /** OK after Apply applies the dialog again and closes it; Shift+F10 then opens the header's menu. */
    @Test
    public void styleDialogAppliesAfterTheReportChanged() throws Exception {
        try (WebClient browser = browser()) {
            HtmlPage page = browser.getPage(reports + "reports/interactive.jsp");
            report(page, "");
            ((HtmlElement) page.getFirstByXPath("//div[@id='editReport']//th[.='UNITS']")).rightClick();
            ((HtmlElement) page.getFirstByXPath("//table[@id='editReportcolumnmenu']//td[.='Style']")).click();
            page.getHtmlElementById("editReportstylesscopecolumnheaders").click();
            page.getHtmlElementById("editReportstylesbold").click();
            page.getHtmlElementById("editReportapplyButton").click();
            // Lets Apply's request finish before the next change is made.
            browser.waitForBackgroundJavaScript(2000);
            page.getHtmlElementById("editReportstylesitalic").click();
            page.getHtmlElementById("editReportokButton").click();
            browser.waitForBackgroundJavaScript(2000);
            // OK closes the dialog after applying it again.
            assertFalse(page.getHtmlElementById("editReportstyles").isDisplayed());
            HtmlElement header = page.getFirstByXPath("//div[@id='editReport']//th[.='UNITS']");
            assertTrue(header.getAttribute("style"), header.getAttribute("style").contains("font-style: italic"));
            Keyboard keys = new Keyboard();
            keys.press(KeyboardEvent.DOM_VK_SHIFT);
            keys.press(KeyboardEvent.DOM_VK_F10);
            // Shift+F10 is typed on the body, with no right click.
            page.getBody().type(keys);
            assertTrue(page.getHtmlElementById("editReportcolumnmenu").isDisplayed());
        }
    }

    /** Opens the menu of a cell of the report with the right button and chooses an item. */
    static String choose(HtmlPage page, String report, String cell, String menu, String item) throws Exception {
        ((HtmlElement) page.getFirstByXPath("//div[@id='editReport']//" + cell)).rightClick();
        ((HtmlElement) page.getFirstByXPath("//table[@id='editReport" + menu + "']//td[.='" + item + "']")).click();
        // Passes the report as it was, so the wait ends only when it has changed.
        return report(page, report);
    }

    /** The text of the report once its frame has brought one other than the one given. */
    static String report(HtmlPage page, String before) throws Exception {
        // At most 100 rounds of about 200 ms each, so roughly 20 seconds before giving up.
        for (int i = 0; i < 100; i++) {
            String report = page.getHtmlElementById("editReport").asNormalizedText();
            // "Loading..." is shown while the frame fetches, so it does not count as a new report.
            if (!report.equals(before) && !report.equals("Loading..."))
                return report;
            page.getWebClient().waitForBackgroundJavaScript(100);
            Thread.sleep(100);
        }
        throw new AssertionError("no new report: " + before);
    }
}
