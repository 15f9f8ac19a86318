package com.ibm.wbimonitor.alphablox.server.webapps.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.zalnenex.server.TestServer;
import com.zalnenex.server.service.IService;
import com.zalnenex.server.service.ServiceManager;

/**
 * Runs the dashboards web app with the variables of an install (see {@link MonitorDashboards}): MonitorStartup
 * registers the server in the repository of the monitor database and starts it, and the report and
 * dimensional portlets show the Orders cube of that repository.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MonitorStartupTest {

    private static Server jetty;
    private static File home;
    private static String portal;

    @BeforeClass
    public static void startDashboards() throws Exception {
        home = Files.createTempDirectory("monitor.home").toFile();
        jetty = MonitorDashboards.start(home, "127.0.0.1", 0, "jdbc:h2:mem:monitor-startup-test;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE");
        portal = "http://127.0.0.1:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/monitor/portal/";
    }

    @AfterClass
    public static void stopDashboards() throws Exception {
        jetty.stop();
        TestServer.delete(home);
    }

    @Test
    public void monitorStartupRegistersTheServerInTheRepositoryAndStartsIt() throws Exception {
        assertTrue(com.zalnenex.server.Server.isRunning());
        assertEquals(IService.RUNNING, ServiceManager.getServiceManager().getState());
        DataSource db = (DataSource) new InitialContext().lookup(MonitorStartup.MONITOR_JDBC);
        try (Connection con = db.getConnection()) {
            ResultSet rs = con.createStatement().executeQuery("SELECT CONTEXT FROM MONITOR.ABX_LOOKUP WHERE NAME = 'zalnenexanalytics'");
            assertTrue(rs.next());
            assertTrue(rs.getString(1), rs.getString(1).startsWith("servers/"));
        }
    }

    @Test
    public void reportPortletShowsTheReportOfItsMeasures() throws Exception {
        String view = view("ReportPortlet");
        // January 2024 of the monitor database: two orders of 250 and 1200
        assertTrue(view, view.contains(">1450<"));
    }

    @Test
    public void dimensionalPortletShowsTheGridOfItsDimensions() throws Exception {
        String view = view("DimensionalPortlet");
        // the five orders of the monitor database, by region, with the measures on the columns
        assertTrue(view, view.contains(">All Region<") && view.contains(">2380.5<") && view.contains(">190.44<"));
    }

    /** The report's page writes the blox header, and the server web app answers its blox's SOAP request in the page's session. */
    @Test
    public void reportPortletsBloxAnswerThroughTheServerWebApp() throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(portal + "ReportPortlet").openConnection();
        String html = TestServer.read(page.getInputStream());
        assertTrue(html, html.contains("<script language=\"javascript\" src=\"/ZalnenexServer/jslib/BloxAPI.js\">"));
        Matcher blox = Pattern.compile("registerBlox\\(\"monitor\",\"([^\"]+)\"").matcher(html);
        assertTrue(html, blox.find());
        CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        cookies.put(page.getURL().toURI(), page.getHeaderFields());
        URL soap = new URL(portal.replace("/monitor/portal/", "/ZalnenexServer/server/soap"));
        HttpURLConnection post = (HttpURLConnection) soap.openConnection();
        post.setRequestProperty("Cookie", String.join("; ", cookies.get(soap.toURI(), new HashMap<>()).get("Cookie")));
        post.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        post.setDoOutput(true);
        // the chart's request for its image at its size, as the page sends it when it loads
        post.getOutputStream().write(("<env:Envelope xmlns:env=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
                + " xmlns:b=\"http://zalnenex.com/soap-request\"><env:Header><b:routing><b:handler>RenderManager</b:handler><b:source>dhtml</b:source>"
                + "</b:routing></env:Header><env:Body><b:renderToSize name=\"" + blox.group(1) + "\" context=\"/monitor\"><b:arg1>chart</b:arg1>"
                + "<b:arg2 xsd:type=\"int\">300</b:arg2><b:arg3 xsd:type=\"int\">500</b:arg3><b:arg4 xsd:type=\"boolean\">true</b:arg4>"
                + "<b:arg5 xsd:type=\"boolean\">true</b:arg5></b:renderToSize></env:Body></env:Envelope>").getBytes("UTF-8"));
        String answer = TestServer.read(post.getInputStream());
        assertTrue(answer, answer.contains("<blox:renderToSizeResponse") && answer.contains("name=\"chart\""));
    }

    /** Each portlet's action stores the empty preference, its view shows its error; then the settings are put back. */
    @Test
    public void emptyPreferencesShowThePortletsErrors() throws Exception {
        String report = "save=ok&selectedModelAndVersion=OrderModel:20080101&selectedAnalysis=basic&selectedMeasures=InstancesCount,Amount"
                + "&selectedFromDate=1704067200000&selectedToDate=1711843200000&selectedFrequency=Monthly&selectedDimension=none"
                + "&monthNames=January,February,March,April,May,June,July,August,September,October,November,December"
                + "&dateDimensions=CreationTime,TerminationTime";
        act("ReportPortlet", report + "&selectedMC=");
        assertTrue(view("ReportPortlet").contains("class=\"error\">No monitoring context is selected."));
        act("ReportPortlet", report + "&selectedMC=Orders:OrderMC");
        String dimensional = "SAVE=ok&selectedMC=Orders:OrderMC&RowDimensions=Region&ColDimensions=Measures&PageDimensions="
                + "&dateDimensions=CreationTime,TerminationTime";
        act("DimensionalPortlet", dimensional);
        assertTrue(view("DimensionalPortlet").contains("class=\"error\">The dimensional view is not configured."));
        act("DimensionalPortlet", dimensional + "&selectedModelAndVersion=OrderModel:20080101");
    }

    /** Posts the edit form to the portlet's action, which goes back to the view. */
    private static void act(String portlet, String form) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(portal + portlet + "?.mode=edit&.state=normal&.action=1").openConnection();
        con.setInstanceFollowRedirects(false);
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.getOutputStream().write(form.getBytes("UTF-8"));
        assertEquals(302, con.getResponseCode());
    }

    private static String view(String portlet) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(portal + portlet).openConnection();
        assertEquals(200, con.getResponseCode());
        return TestServer.read(con.getInputStream());
    }
}
