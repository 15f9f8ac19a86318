package com.zalnenex.blox;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.ClassRule;
import org.junit.Test;

import com.zalnenex.server.TestServer;
import com.zalnenex.server.ZalnenexServerRule;

/**
 * The blox pages of the server's web application (blox/*.jsp): data blox on the JDBC data source
 * Sales and on the canned data source, shown by grid, chart and present blox, changed by a member
 * filter, a form blox and a data layout change, a bookmark saved and restored, and the data blox's
 * errors. Each request is a session of its own unless it sends the cookie of an earlier one.
 */
public class BloxPagesTest {

    @ClassRule
    public static ZalnenexServerRule server = new ZalnenexServerRule() {
        protected void prepare(File home) throws Exception {
            // The tag libraries in the web application, as the server profile puts them there, and the logic blox tags.
            TestServer.addTagLibraries(home, "blox.tld", "bloxform.tld", "bloxlogic.tld");
            // A time schema of the canned data's years, and a page that makes it; a page that makes a query.
            File app = new File(home, "system/ZalnenexPlatform/ZalnenexServer");
            Files.copy(BloxPagesTest.class.getResourceAsStream("timeschema.xml"), new File(app, "WEB-INF/timeschema.xml").toPath());
            Files.copy(BloxPagesTest.class.getResourceAsStream("timeschema.jsp"), new File(app, "blox/timeschema.jsp").toPath());
            Files.copy(BloxPagesTest.class.getResourceAsStream("mdbquery.jsp"), new File(app, "blox/mdbquery.jsp").toPath());
        }
    };

    /** The page, in the session whose cookie is given (null for a new one); cookie[0] gets the session's. */
    private static String page(String path, String[] cookie) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/ZalnenexServer/blox/" + path).openConnection();
        if (cookie != null && cookie[0] != null) {
            c.setRequestProperty("Cookie", cookie[0]);
        }
        String html = TestServer.read(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream());
        String setCookie = c.getHeaderField("Set-Cookie");
        if (cookie != null && setCookie != null) {
            cookie[0] = setCookie.split(";")[0];
        }
        return html;
    }

    private static String page(String path) throws IOException {
        return page(path, null);
    }

    @Test
    public void jdbcQueryInGrid() throws Exception {
        String html = page("jdbc.jsp");
        assertTrue(html, html.contains(">REGION</th>") && html.contains(">SALES</th>"));
        int east = html.indexOf(">East</td>"), west = html.indexOf(">West</td>");
        assertTrue(html, east > 0 && west > east);
        assertTrue(html, html.contains(">150</td>") && html.contains(">52</td>"));
    }

    @Test
    public void cannedQueryInGridAndChart() throws Exception {
        String grid = page("grid.jsp");
        assertTrue(grid, grid.contains(">Hank</th>") && grid.contains(">Q1</th>"));
        String chart = page("chart.jsp");
        assertTrue(chart, chart.contains("name=\"chartBrix\""));
    }

    @Test
    public void presentBloxOnJdbcData() throws Exception {
        String html = page("present.jsp");
        assertTrue(html, html.contains("name=\"gridBrix\"") && html.contains("name=\"chartBrix\""));
        assertTrue(html, html.contains(">East</td>") && html.contains(">TOTAL</th>"));
    }

    @Test
    public void memberFilterKeepsTheSelectedMembers() throws Exception {
        String html = page("filter.jsp?members=Hank");
        assertTrue(html, html.contains(">Hank</th>"));
        assertFalse(html, html.contains(">Jack</th>"));
    }

    @Test
    public void formBloxSelectionGoesToTheDataBlox() throws Exception {
        String html = page("form.jsp?customer=Hank");
        assertTrue(html, html.contains(">Hank</th>"));
        assertFalse(html, html.contains(">Jack</th>"));
    }

    @Test
    public void dataLayoutMovesADimensionToTheRows() throws Exception {
        assertFalse(page("layout.jsp").contains(">All products</th>"));
        String html = page("layout.jsp?rows=Product");
        assertTrue(html, html.contains(">Product</th>") && html.contains(">All products</th>"));
    }

    @Test
    public void bookmarkIsRestoredInAnotherSession() throws Exception {
        String saved = page("bookmark.jsp?step=save", new String[1]);
        assertTrue(saved, saved.contains(">PRODUCT</th>"));
        String[] session = new String[1];
        String fresh = page("bookmark.jsp", session);
        assertTrue(fresh, fresh.contains(">REGION</th>") && !fresh.contains(">PRODUCT</th>"));
        String restored = page("bookmark.jsp?step=load", session);
        assertTrue(restored, restored.contains(">PRODUCT</th>") && restored.contains(">Snacks</td>"));
    }

    @Test
    public void timeSchemaWithoutIdIsMadeAndItsDataBloxDeleted() throws Exception {
        String html = page("timeschema.jsp");
        assertTrue(html, html.contains("<p id=\"done\">Time schema ready</p>"));
    }

    @Test
    public void queryWithoutIdSetsTheDataBloxQueryAndItsDataBloxDeleted() throws Exception {
        String html = page("mdbquery.jsp");
        assertTrue(html, html.contains("<p id=\"query\">SELECT ") && html.contains("[Hank]"));
    }

    @Test
    public void badQueryAndUnknownDataSourceShowTheDataBloxError() throws Exception {
        String html = page("badquery.jsp");
        assertTrue(html, html.contains("<p id=\"error\">Could not execute the query."));
        html = page("nosource.jsp");
        assertTrue(html, html.contains("<p id=\"error\">Cannot find the data source NoSuchSource"));
    }
}
