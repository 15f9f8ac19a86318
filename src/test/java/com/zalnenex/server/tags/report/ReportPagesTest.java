package com.zalnenex.server.tags.report;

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
        oldCookies = CookieHandler.getDefault();
        reports = "http://127.0.0.1:" + server.getPort() + "/ZalnenexServer/";
    }

    /** Each test in a session of its own: its reports are its own. */
    @Before
    public void newSession() {
        CookieHandler.setDefault(new CookieManager());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        CookieHandler.setDefault(oldCookies);
    }

    static byte[] get(String path, String contentType) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(reports + path).openConnection();
        byte[] body = TestServer.readBytes(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream());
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
        assertTrue(html, west > 0 && east > west && north > east);
        assertFalse("Cocoa sold 3 units", html.contains(">Cocoa<"));
        assertTrue(html.contains(">PRICE</th>"));
        assertTrue("price of West coffee", html.contains(">7.50<"));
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
        document.close();
        assertTrue(text, text.contains("Sales by region"));
        assertTrue(text, text.indexOf("West") > 0 && text.indexOf("East") > text.indexOf("West"));
        assertTrue(text, text.contains("107.50"));
    }

    @Test
    public void commandReachesItsReportAndAnswers() throws Exception {
        String html = page("reports/sales.jsp");
        assertTrue(html.indexOf(">Coffee<", html.indexOf(">West<")) < html.indexOf(">Tea<", html.indexOf(">West<")));
        // sort by the second column (UNITS), ascending
        String answer = page("abx/cmd?target=salesReport&action=sort&arg0=1");
        assertTrue(answer, answer.startsWith("<html><body style='display:none' onload='if(parent != null) parent.onDataChanged( \"salesReport\""));
        int west = answer.indexOf(">West<");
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
}
