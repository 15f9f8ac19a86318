package com.zalnenex.server.tags.report;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnenex.server.service.IService;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The report pages of the server's web application (reports/*.jsp), on the server started in an
 * embedded Jetty with a copy of the settings folder laid out as the server profile lays it out.
 */
public class ReportPagesTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    static org.eclipse.jetty.server.Server jetty;
    static String reports;
    static String oldHome;
    static CookieHandler oldCookies;

    @BeforeClass
    public static void startServer() throws Exception {
        File home = tmp.newFolder("zalnenex.home");
        FileUtils.copyDirectory(new File("010_zalnenex/src/main/zalnenex.home"), home);
        File webapp = new File(home, "system/ZalnenexPlatform/ZalnenexServer");
        Path webXml = new File(webapp, "WEB-INF/web.xml").toPath();
        String xml = new String(Files.readAllBytes(webXml), StandardCharsets.UTF_8);
        xml = xml.replaceFirst("(<param-name>ServerConsoleEnabled</param-name>\\s*<param-value>)true", "$1false");
        Files.write(webXml, xml.getBytes(StandardCharsets.UTF_8));
        // The report tags in the web application, as the server profile puts them there.
        FileUtils.copyFile(new File(home, "bin/bloxreport.tld"), new File(webapp, "WEB-INF/tlds/bloxreport.tld"));

        oldHome = System.getProperty("zalnenex.home");
        System.setProperty("zalnenex.home", home.getAbsolutePath());
        oldCookies = CookieHandler.getDefault();
        jetty = new org.eclipse.jetty.server.Server();
        ServerConnector connector = new ServerConnector(jetty);
        connector.setHost("127.0.0.1");
        jetty.addConnector(connector);
        Configuration.ClassList.setServerDefault(jetty).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
                "org.eclipse.jetty.annotations.AnnotationConfiguration");
        WebAppContext admin = new WebAppContext(new File(home, "system/ZalnenexPlatform/ZalnenexAdmin").getAbsolutePath(), "/ZalnenexAdmin");
        admin.setParentLoaderPriority(true);
        WebAppContext context = new WebAppContext(webapp.getAbsolutePath(), "/ZalnenexServer");
        context.setParentLoaderPriority(true);
        context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp-[^/]*\\.jar$");
        jetty.setHandler(new ContextHandlerCollection(admin, context));
        jetty.start();
        long deadline = System.currentTimeMillis() + 120000;
        while (com.zalnenex.server.Server.isRunning() && System.currentTimeMillis() < deadline
                && (ServiceManager.getServiceManager().isStarting()
                    || ServiceManager.getServiceManager().getState() != IService.RUNNING)) {
            Thread.sleep(200);
        }
        reports = "http://127.0.0.1:" + connector.getLocalPort() + "/ZalnenexServer/";
    }

    /** Each test in a session of its own: its reports are its own. */
    @Before
    public void newSession() {
        CookieHandler.setDefault(new CookieManager());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        jetty.stop();
        CookieHandler.setDefault(oldCookies);
        if (oldHome == null)
            System.clearProperty("zalnenex.home");
        else
            System.setProperty("zalnenex.home", oldHome);
    }

    static byte[] get(String path, String contentType) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(reports + path).openConnection();
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;)
            out.write(buffer, 0, n);
        in.close();
        assertTrue(c.getContentType(), c.getContentType().startsWith(contentType));
        return out.toByteArray();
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
