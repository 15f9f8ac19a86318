package com.zalnenex.blox.uimodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zalnenex.server.ServerStartStopTest;
import com.zalnenex.server.service.IService;
import com.zalnenex.server.service.ServiceManager;

/**
 * The example page of the server's web application (a present blox on the canned data source),
 * asked for over HTTP from the server in an embedded Jetty, and the user's actions sent to it as
 * the client sends them: SOAP requests to /ZalnenexServer/server/soap holding the model events
 * (a selection of grid cells, a click on a menu item or a dialog's button), answered with the
 * components that changed.
 */
public class PresentBloxPageTest {

    private static final String SOAP_NS = "http://zalnenex.com/soap-request";

    private static org.eclipse.jetty.server.Server jetty;

    private static int port;

    private static File home;

    private static String oldHome;

    @BeforeClass
    public static void startServer() throws Exception {
        home = Files.createTempDirectory("zalnenex.home").toFile();
        ServerStartStopTest.copyTree(new File("010_zalnenex/src/main/zalnenex.home").toPath(), home.toPath());
        File webapp = new File(home, "system/ZalnenexPlatform/ZalnenexServer");
        Path webXml = new File(webapp, "WEB-INF/web.xml").toPath();
        String xml = new String(Files.readAllBytes(webXml), StandardCharsets.UTF_8);
        xml = xml.replaceFirst("(<param-name>ServerConsoleEnabled</param-name>\\s*<param-value>)true", "$1false");
        Files.write(webXml, xml.getBytes(StandardCharsets.UTF_8));
        // The tag library as the server installs it into an application.
        new File(webapp, "WEB-INF/tlds").mkdirs();
        Files.copy(new File(home, "bin/blox.tld").toPath(), new File(webapp, "WEB-INF/tlds/blox.tld").toPath());

        oldHome = System.getProperty("zalnenex.home");
        System.setProperty("zalnenex.home", home.getAbsolutePath());
        jetty = new org.eclipse.jetty.server.Server(0);
        Configuration.ClassList.setServerDefault(jetty).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
                "org.eclipse.jetty.annotations.AnnotationConfiguration");
        WebAppContext admin = new WebAppContext(new File(home, "system/ZalnenexPlatform/ZalnenexAdmin").getAbsolutePath(), "/ZalnenexAdmin");
        admin.setParentLoaderPriority(true);
        WebAppContext server = new WebAppContext(webapp.getAbsolutePath(), "/ZalnenexServer");
        server.setParentLoaderPriority(true);
        server.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp-[^/]*\\.jar$");
        jetty.setHandler(new ContextHandlerCollection(admin, server));
        jetty.start();
        long deadline = System.currentTimeMillis() + 120000;
        while (System.currentTimeMillis() < deadline && (ServiceManager.getServiceManager().isStarting()
                || ServiceManager.getServiceManager().getState() != IService.RUNNING)) {
            Thread.sleep(200);
        }
        port = ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        jetty.stop();
        if (oldHome == null) {
            System.clearProperty("zalnenex.home");
        } else {
            System.setProperty("zalnenex.home", oldHome);
        }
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
        String chart = page.call("renderToSize", "chart", "<b:arg2 xsd:type=\"int\">300</b:arg2><b:arg3 xsd:type=\"int\">400</b:arg3>"
                + "<b:arg4 xsd:type=\"boolean\">true</b:arg4><b:arg5 xsd:type=\"boolean\">true</b:arg5>");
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

    /** A browser session on the example page: the page's cookies and its SOAP requests. */
    private static class Page {
        private final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

        String open() throws IOException {
            String html = new String(get("/ZalnenexServer/examples/present.jsp"), StandardCharsets.UTF_8);
            // The page header's script sets the session cookie that the client's requests carry.
            Matcher m = Pattern.compile("AAS_SessionID=([^;\"]+)").matcher(html);
            assertTrue(html, m.find());
            HttpCookie cookie = new HttpCookie("AAS_SessionID", m.group(1));
            cookie.setPath("/");
            cookie.setVersion(0);
            cookies.getCookieStore().add(URI.create("http://localhost:" + port + "/"), cookie);
            return html;
        }

        byte[] get(String path) throws IOException {
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
            addCookies(c);
            assertEquals(path, 200, c.getResponseCode());
            for (String h : c.getHeaderFields().getOrDefault("Set-Cookie", java.util.Collections.<String>emptyList())) {
                for (HttpCookie ck : HttpCookie.parse(h)) {
                    cookies.getCookieStore().add(URI.create("http://localhost:" + port + path), ck);
                }
            }
            return readAll(c.getInputStream());
        }

        /** Events, then the model updates of the blox. */
        String send(String events) throws IOException {
            return post("<env:Header><b:routing><b:handler>RenderManager</b:handler><b:source>dhtml</b:source></b:routing>"
                    + "<b:update><b:blox context=\"/ZalnenexServer\" name=\"sales\"/></b:update>" + events
                    + "</env:Header><env:Body><b:poll/></env:Body>");
        }

        /** A view method called on a component of the blox. */
        String call(String method, String component, String args) throws IOException {
            return post("<env:Header><b:routing><b:handler>RenderManager</b:handler><b:source>dhtml</b:source></b:routing></env:Header>"
                    + "<env:Body><b:" + method + " name=\"sales\" context=\"/ZalnenexServer\"><b:arg1>" + component + "</b:arg1>" + args
                    + "</b:" + method + "></env:Body>");
        }

        String select(String component, String... cells) {
            StringBuilder items = new StringBuilder();
            for (String cell : cells) {
                items.append("<b:item xsd:type=\"string\">").append(cell).append("</b:item>");
            }
            return event("SelectionChangedEvent", component, "<b:param name=\"SelectionChangedEvent.SELECTION\"><b:value xsd:type=\"Array\">"
                    + items + "</b:value></b:param>");
        }

        String click(String component) {
            return event("ClickEvent", component, "");
        }

        String event(String type, String component, String params) {
            return "<b:event><b:class>com.zalnenex.blox.uimodel.core.event." + type + "</b:class>"
                    + "<b:blox context=\"/ZalnenexServer\" name=\"sales\"/><b:cname>" + component + "</b:cname>" + params + "</b:event>";
        }

        private String post(String envelope) throws IOException {
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/ZalnenexServer/server/soap").openConnection();
            addCookies(c);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><env:Envelope xmlns:env=\"http://schemas.xmlsoap.org/soap/envelope/\""
                    + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:b=\"" + SOAP_NS + "\">" + envelope + "</env:Envelope>";
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            assertEquals(200, c.getResponseCode());
            String response = new String(readAll(c.getInputStream()), StandardCharsets.UTF_8);
            assertFalse(response, response.contains("<env:Fault>"));
            return response;
        }

        private void addCookies(HttpURLConnection c) {
            StringBuilder sb = new StringBuilder();
            for (HttpCookie ck : cookies.getCookieStore().getCookies()) {
                sb.append(sb.length() == 0 ? "" : "; ").append(ck.getName()).append('=').append(ck.getValue());
            }
            if (sb.length() > 0) {
                c.setRequestProperty("Cookie", sb.toString());
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
