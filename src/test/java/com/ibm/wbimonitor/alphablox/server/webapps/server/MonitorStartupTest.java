package com.ibm.wbimonitor.alphablox.server.webapps.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.eclipse.jetty.server.Server;
import org.htmlunit.BrowserVersion;
import org.htmlunit.WebClient;
import org.htmlunit.html.DomElement;
import org.htmlunit.html.HtmlPage;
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

    /**
     * These fields are set once in startDashboards and shared by every test. The tests also share
     * the server's session and preference state, which is why the class fixes the method order to
     * name order.
     */
    private static Server jetty;
    private static File home;
    private static String portal;

    @BeforeClass
    public static void startDashboards() throws Exception {
        // Each run gets an empty temporary install home, which stopDashboards deletes.
        home = Files.createTempDirectory("monitor.home").toFile();
        // Port 0 lets the system pick a free port. DB_CLOSE_DELAY=-1 keeps the in-memory H2
        // database, with its rows, while no connection is open. NON_KEYWORDS=VALUE lets VALUE be
        // used as a column name.
        jetty = MonitorDashboards.start(home, "127.0.0.1", 0, "jdbc:h2:mem:monitor-startup-test;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE");
        // Because port 0 was asked for, the bound port is read back from the first connector. This
        // assumes that connector is a ServerConnector.
        portal = "http://127.0.0.1:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/monitor/portal/";
    }

    @AfterClass
    public static void stopDashboards() throws Exception {
        jetty.stop();
        TestServer.delete(home);
    }

    @Test
    public void monitorStartupRegistersTheServerInTheRepositoryAndStartsIt() throws Exception {
        // MonitorStartup ran while the web app started, so the server and its service manager are
        // already up here.
        assertTrue(com.zalnenex.server.Server.isRunning());
        assertEquals(IService.RUNNING, ServiceManager.getServiceManager().getState());
        // This looks up, through the name that MonitorStartup publishes, the same data source that
        // the web app uses.
        DataSource db = (DataSource) new InitialContext().lookup(MonitorStartup.MONITOR_JDBC);
        try (Connection con = db.getConnection()) {
            ResultSet rs = con.createStatement().executeQuery("SELECT CONTEXT FROM MONITOR.ABX_LOOKUP WHERE NAME = 'zalnenexanalysis'");
            assertTrue(rs.next());
            // The registered context must lie under servers/; the context itself is the failure
            // message.
            assertTrue(rs.getString(1), rs.getString(1).startsWith("servers/"));
        }
    }

    @Test
    public void reportPortletShowsTheReportOfItsMeasures() throws Exception {
        String view = view("ReportPortlet");
        // January 2024 of the monitor database: two orders of 250 and 1200
        assertTrue(view, view.contains(">1450<"));
    }

    /** In a browser, the report's blox asks the server web app for its chart (/ZalnenexServer/server/soap). */
    @Test
    public void reportPortletInABrowserShowsItsChartAndGrid() throws Exception {
        try (WebClient browser = new WebClient(BrowserVersion.BEST_SUPPORTED)) {
            HtmlPage page = browser.getPage(portal + "ReportPortlet");
            // Waits up to 20 seconds for the blox's background requests, so the chart image exists
            // before it is looked for.
            browser.waitForBackgroundJavaScript(20000);
            DomElement image = page.querySelector("[name='chartBrix'] img[usemap]");
            // The page's XML is the failure message when the image is missing or not served from
            // the temp path.
            assertTrue(page.asXml(), image != null && image.getAttribute("src").startsWith("/ZalnenexServer/temp/"));
            assertTrue(page.querySelector("[name='gridBrix']").asNormalizedText().contains("1450"));
        }
    }

    @Test
    public void dimensionalPortletShowsTheGridOfItsDimensions() throws Exception {
        String view = view("DimensionalPortlet");
        // the five orders of the monitor database, by region, with the measures on the columns
        assertTrue(view, view.contains(">All Region<") && view.contains(">2380.5<") && view.contains(">190.44<"));
    }

    /**
     * These are the report settings the tests start from; each test that changes them posts them
     * back. selectedMC is left off, so each test can vary it or leave it empty.
     */
    private static final String report = "save=ok&selectedModelAndVersion=OrderModel:20080101&selectedAnalysis=basic&selectedMeasures=InstancesCount,Amount"
            + "&selectedFromDate=1704067200000&selectedToDate=1711843200000&selectedFrequency=Monthly&selectedDimension=none"
            + "&monthNames=January,February,March,April,May,June,July,August,September,October,November,December"
            + "&dateDimensions=CreationTime,TerminationTime";

    /** The default view, saved in the session of the view that shows it, applies until the report's settings are edited after it. */
    @Test
    public void reportSettingsEditedAfterSaveAsDefaultViewShow() throws Exception {
        // A CookieManager sends the session cookie back, so the SAVE_DEFAULT action and the views
        // around it share one session.
        CookieHandler.setDefault(new CookieManager());
        assertTrue(view("ReportPortlet").contains(">1450<"));
        act("ReportPortlet", "ACTION_NAME=SAVE_DEFAULT");
        // From here on, requests carry no cookie, so each one comes in a session of its own.
        CookieHandler.setDefault(null);
        assertTrue(view("ReportPortlet").contains(">1450<"));
        // With only InstancesCount measured, the 1450 total no longer appears.
        act("ReportPortlet", report.replace("InstancesCount,Amount", "InstancesCount") + "&selectedMC=Orders:OrderMC");
        assertFalse(view("ReportPortlet").contains(">1450<"));
        // Puts the settings back for the tests that run after this one.
        act("ReportPortlet", report + "&selectedMC=Orders:OrderMC");
    }

    /** A report that cannot be made from its settings shows its error, not the report that the session held before. */
    @Test
    public void reportThatCannotBeMadeShowsItsError() throws Exception {
        CookieHandler.setDefault(new CookieManager());
        assertTrue(view("ReportPortlet").contains(">1450<"));
        // An empty from date is what makes the report impossible to make.
        act("ReportPortlet", report.replace("selectedFromDate=1704067200000", "selectedFromDate=") + "&selectedMC=Orders:OrderMC");
        // The view is kept, and the settings put back, before the assertion. A failing assertion
        // then still leaves the usual report for later tests.
        String view = view("ReportPortlet");
        act("ReportPortlet", report + "&selectedMC=Orders:OrderMC");
        CookieHandler.setDefault(null);
        assertTrue(view, view.contains("class=\"error\">The report could not be made from its settings"));
    }

    /** A Daily report whose period starts and ends on days without orders lists the days that have orders, their amounts adding up to the months'. */
    @Test
    public void dailyReportListsTheDaysThatHaveOrders() throws Exception {
        // The view is taken and the Monthly settings restored before asserting, so a failure
        // leaves no Daily report behind.
        act("ReportPortlet", report.replace("Monthly", "Daily") + "&selectedMC=Orders:OrderMC");
        String daily = view("ReportPortlet");
        act("ReportPortlet", report + "&selectedMC=Orders:OrderMC");
        // These are the locked row-header cells of the daily grid: one per day that has orders, in
        // grid order.
        assertEquals("[10, 22, 5, 2, 14]", cells(daily, "id=\"u\\d+\" islckdcol=\"true\" isrowheader=\"true\" name=\"HR\\d+D0\"").toString());
        // Column 1 must add up to exactly the same total (delta 0) in the monthly and the daily
        // grid.
        assertEquals(sum(cells(view("ReportPortlet"), "name=\"R\\d+C1\"")), sum(cells(daily, "name=\"R\\d+C1\"")), 0);
    }

    /** The texts of the grid's cells of those attributes. */
    private static List<String> cells(String view, String attributes) {
        List<String> cells = new ArrayList<>();
        // The attributes are a regex, so their backslashes are regex escapes. A cell is only
        // matched when " nowrap>" follows the attributes directly and the text holds no markup.
        Matcher m = Pattern.compile(attributes + " nowrap>([^<]*)<").matcher(view);
        while (m.find())
            cells.add(m.group(1));
        return cells;
    }

    private static double sum(List<String> cells) {
        double sum = 0;
        for (String cell : cells)
            sum += Double.parseDouble(cell);
        return sum;
    }

    /** Each portlet's action stores the empty preference, its view shows its error; then the settings are put back. */
    @Test
    public void emptyPreferencesShowThePortletsErrors() throws Exception {
        // An empty selectedMC is stored as the preference and must show the error, not a report.
        act("ReportPortlet", report + "&selectedMC=");
        assertTrue(view("ReportPortlet").contains("class=\"error\">No monitoring context is selected."));
        act("ReportPortlet", report + "&selectedMC=Orders:OrderMC");
        // selectedModelAndVersion is left out, which makes the dimensional view unconfigured. It
        // is added back below.
        String dimensional = "SAVE=ok&selectedMC=Orders:OrderMC&RowDimensions=Region&ColDimensions=Measures&PageDimensions="
                + "&dateDimensions=CreationTime,TerminationTime";
        act("DimensionalPortlet", dimensional);
        assertTrue(view("DimensionalPortlet").contains("class=\"error\">The dimensional view is not configured."));
        act("DimensionalPortlet", dimensional + "&selectedModelAndVersion=OrderModel:20080101");
    }

    /** Posts the edit form to the portlet's action, which goes back to the view. */
    private static void act(String portlet, String form) throws Exception {
        // .action=1 addresses the portlet's action in edit mode.
        HttpURLConnection con = (HttpURLConnection) new URL(portal + portlet + "?.mode=edit&.state=normal&.action=1").openConnection();
        // Redirects are not followed, so the 302 checked is the action's own answer, not the
        // view's.
        con.setInstanceFollowRedirects(false);
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.getOutputStream().write(form.getBytes("UTF-8"));
        assertEquals(302, con.getResponseCode());
    }

    private static String view(String portlet) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(portal + portlet).openConnection();
        // The view must answer 200; its body is returned as text.
        assertEquals(200, con.getResponseCode());
        return TestServer.read(con.getInputStream());
    }
}
