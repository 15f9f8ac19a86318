/*
 * Starts the dashboard web application in an embedded Jetty server on a free loopback port, backed
 * by an in-memory H2 database, and seeds that database once through the QueryService that the
 * application publishes in its servlet context. Each test posts a form to one portlet's action URL
 * with act, which requires a 302 redirect and returns its Location, and then reads the portlet's
 * page with view and checks the HTML. The server, the base URL and the seeded rows are static and
 * shared by every test. Each test therefore saves the preferences it depends on before it reads
 * the view.
 */
package com.ibm.wbimonitor.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Timestamp;

import monitor.server.MonitorServer;
import monitor.server.QueryService;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.wbimonitor.alphablox.server.webapps.server.MonitorDashboards;
import com.ibm.wbimonitor.common.api.Column;
import com.ibm.wbimonitor.common.api.InsertQuery;
import com.ibm.wbimonitor.portal.humantask.XpathFilterHelper;
import com.zalnenex.server.TestServer;

/**
 * Runs the dashboard web app in Jetty, puts rows in its monitor database through the query API,
 * and drives each portlet through the portal: an action that stores its preferences, then the
 * view that shows the rows they select.
 */
public class DashboardPortletsTest {

    /**
     * Kept so that stopPortal stops the same instance that startPortal started.
     */
    private static Server server;
    /**
     * Base URL ending in a slash, so a portlet name appended to it gives the portlet's address; it
     * can be set only after start, because the port is known only then.
     */
    private static String portal;

    /**
     * Runs once before any test; the rows inserted here are what the assertions look for, such as
     * the KPI name Test KPI and the history value 6.25.
     */
    @BeforeClass
    public static void startPortal() throws Exception {
        server = new Server();
        // Port 0 asks for any free port; the actual port is read back from the connector once the
        // server has started.
        ServerConnector connector = MonitorDashboards.connector(server, "127.0.0.1", 0);
        // DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive while no connection is open, so
        // the inserted rows survive between requests; NON_KEYWORDS=VALUE lets VALUE be used as an
        // identifier.
        WebAppContext app = MonitorDashboards.dashboards(server, "jdbc:h2:mem:dashboards-test;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE");
        server.setHandler(app);
        server.start();
        portal = "http://127.0.0.1:" + connector.getLocalPort() + "/monitor/portal/";

        // Taking the service from the started application's context means these inserts go to the
        // same database that the portlets read.
        QueryService db = (QueryService) app.getServletContext().getAttribute(MonitorServer.QUERY_SERVICE);
        // One timestamp shared by the history row and the alert row.
        Timestamp now = new Timestamp(System.currentTimeMillis());
        // Each setter index below is a position in this column array, so index 2 is KPI_VALUE:
        // value 7, target 5, range 0 to 10.
        InsertQuery kpi = new InsertQuery("KPI", new Column[] { col(1, "KPI_ID"), col(1, "KPI_NAME"), col(8, "KPI_VALUE"),
                col(8, "KPI_TARGET"), col(8, "RANGE_LOW"), col(8, "RANGE_HIGH") });
        kpi.setString(0, "testKpi");
        kpi.setString(1, "Test KPI");
        kpi.setDouble(2, 7);
        kpi.setDouble(3, 5);
        kpi.setDouble(4, 0);
        kpi.setDouble(5, 10);
        db.execute(kpi);
        // The only history row for testKpi; its 6.25 is the cell that the KPI history test looks
        // for.
        InsertQuery history = new InsertQuery("KPI_HISTORY", new Column[] { col(1, "KPI_ID"), col(17, "RECORDED"), col(8, "KPI_VALUE") });
        history.setString(0, "testKpi");
        history.setTimestamp(1, now);
        history.setDouble(2, 6.25);
        db.execute(history);
        // An unread alert (IS_READ false), which the alerts view is expected to paint with the
        // unread colour saved by that portlet's action.
        InsertQuery alert = new InsertQuery("ALERT", new Column[] { col(1, "ALERT_ID"), col(1, "SUBJECT"), col(5, "SEVERITY"),
                col(17, "CREATED"), col(2, "IS_READ") });
        alert.setString(0, "al-test");
        alert.setString(1, "Test alert");
        alert.setInt(2, 3);
        alert.setTimestamp(3, now);
        alert.setBoolean(4, false);
        db.execute(alert);
        // Tables whose columns are all set as text go through row, which gives every column the
        // same type code as col(1, ...).
        db.execute(row("ALERT_SUBSCRIPTION", new String[] { "SUBSCRIPTION_ID", "EVENT_NAME" }, new String[] { "sub-test", "Test event" }));
        db.execute(row("ORDER_MC", new String[] { "INSTANCE_ID", "ORDERID", "REGION", "STATE" }, new String[] { "i-test", "T-1", "East", "Shipped" }));
        db.execute(row("HUMAN_TASK", new String[] { "TASK_ID", "TASK_NAME", "STATE" }, new String[] { "t-test", "Test task", "Ready" }));
        // A second task whose name holds an apostrophe and double quotes; only the last filter in
        // the human task test should match it.
        db.execute(row("HUMAN_TASK", new String[] { "TASK_ID", "TASK_NAME", "STATE" }, new String[] { "t-quotes", "Jo's \"rush\" order", "Ready" }));
    }

    @AfterClass
    public static void stopPortal() throws Exception {
        // Stops the server that startPortal started.
        server.stop();
    }

    @Test
    public void kpiPortletShowsTheKpisThatItsActionSelects() throws Exception {
        // The action's return value is its redirect target: after SAVE=OK the portal sends the
        // browser back to view mode in the normal window state.
        assertEquals(portal + "KPIPortlet?.mode=view&.state=normal", act("KPIPortlet", "edit", "SAVE=OK&hiddenSelectedKpis=testKpi"));
        String view = view("KPIPortlet");
        assertTrue(view, view.contains("Test KPI") && view.contains("on target"));
        // Revenue must be absent because only testKpi was selected; the explorer test below
        // expects Revenue when every KPI is listed.
        assertFalse(view, view.contains("Revenue"));
    }

    @Test
    public void kpiHistoryPortletShowsTheHistoryOfTheSelectedKpis() throws Exception {
        // This portlet reads hiddenSelectedKPIs, spelled differently from the KPI portlet's
        // hiddenSelectedKpis; each form uses its own portlet's name.
        act("KPIHistoryPortlet", "edit", "SAVE=OK&hiddenSelectedKPIs=testKpi");
        assertTrue(view("KPIHistoryPortlet").contains("<td>6.25</td>"));
    }

    @Test
    public void kpiExplorerPortletShowsEveryKpi() throws Exception {
        // An empty form posted to the view-mode action still redirects back to view.
        assertEquals(portal + "KPIExplorerPortlet?.mode=view&.state=normal", act("KPIExplorerPortlet", "view", ""));
        String view = view("KPIExplorerPortlet");
        assertTrue(view, view.contains("Test KPI") && view.contains("Revenue"));
    }

    @Test
    public void alertsPortletAppliesItsSettingsAndShowsTheAlerts() throws Exception {
        // SAVE=Apply, unlike OK, redirects back to edit mode; %23 is the URL encoding of #, so the
        // saved colour is #ff0000.
        assertEquals(portal + "AlertsPortlet?.mode=edit&.state=normal",
                act("AlertsPortlet", "edit", "SAVE=Apply&hiddenEntriesPerPage=5&hiddenUnreadColor=%23ff0000"));
        // The unread alert's row carries that colour as its background, directly before the cell
        // with its subject.
        assertTrue(view("AlertsPortlet").contains("background-color: #ff0000\"><td>Test alert"));
    }

    @Test
    public void alertSubscriptionPortletShowsTheSubscriptions() throws Exception {
        act("AlertSubscriptionPortlet", "edit", "SAVE=OK&hiddenEntriesPerPage=5");
        assertTrue(view("AlertSubscriptionPortlet").contains("Test event"));
    }

    @Test
    public void instancesPortletShowsTheConfiguredMetricsOfItsContext() throws Exception {
        // The configuration is JSON: default names the model and monitoring context to show, and
        // the entry under that name lists the metrics to show as columns. It is URL-encoded
        // because it holds braces, quotes, colons and commas.
        act("InstancesPortlet", "edit", "SAVE=OK&hiddenInstancesConfiguration=" + URLEncoder.encode("{\"default\":\"OrderModel20080101:OrderMC\","
                + "\"OrderModel20080101:OrderMC\":{\"selectedMetrics\":\"orderId,region\"}}", "UTF-8"));
        String view = view("InstancesPortlet");
        // The metrics orderId and region become columns in that order, so the seeded order row
        // reads T-1, then East.
        assertTrue(view, view.contains("<td>T-1</td><td>East</td>"));
    }

    @Test
    public void diagramPortletCountsTheInstancesAtEachStep() throws Exception {
        act("DiagramPortlet", "edit", "SAVE=OK&hiddenSelectedModelAndVersion=OrderModel20080101&hiddenSelectedMC=OrderMC");
        assertTrue(view("DiagramPortlet").contains("<td>Shipped</td><td>2</td>"));
    }

    @Test
    public void exportValuesPortletReturnsToItsView() throws Exception {
        // EXPORT=Export is posted from view mode; the redirect returns to view, and the view still
        // lists the seeded KPI.
        assertEquals(portal + "ExportValuesPortlet?.mode=view&.state=normal", act("ExportValuesPortlet", "view", "EXPORT=Export"));
        assertTrue(view("ExportValuesPortlet").contains("Test KPI"));
    }

    @Test
    public void humanTaskPortletShowsTheTasksThatADiagramFilterLetsThrough() throws Exception {
        // the filters that the portlet's action builds from a diagram event, by task name and by task instance
        act("HumanTaskPortlet", "edit", "SAVE=OK&hiddenSelectedMetrics=TASK_ID,TASK_NAME&hiddenXpathfilterString="
                + URLEncoder.encode(XpathFilterHelper.xPathFilterHelper("{\"HT_NAMESPACE\": \"http://test\", \"HT_NAME\": \"test TASK\"}"), "UTF-8"));
        // The first filter, made by XpathFilterHelper from a namespace and the task name test
        // TASK, must let t-test through even though the row's name is Test task, and must keep t-1
        // out.
        String view = view("HumanTaskPortlet");
        assertTrue(view, view.contains("<td>t-test</td>"));
        assertFalse(view, view.contains("<td>t-1</td>"));
        // A new filter by task instance replaces the previous one, so now only t-1 passes.
        act("HumanTaskPortlet", "edit", "SAVE=OK&hiddenXpathfilterString="
                + URLEncoder.encode(XpathFilterHelper.xPathFilterHelper("{\"HT_ANNOTATED\": true, \"HT_INSTANCE\": \"t-1\"}"), "UTF-8"));
        view = view("HumanTaskPortlet");
        assertTrue(view, view.contains("<td>t-1</td>"));
        assertFalse(view, view.contains("<td>t-test</td>"));
        // a task name with quotes in it
        act("HumanTaskPortlet", "edit", "SAVE=OK&hiddenXpathfilterString="
                + URLEncoder.encode(XpathFilterHelper.xPathFilterHelper("{\"HT_NAMESPACE\": \"http://test\", \"HT_NAME\": \"Jo's \\\"rush\\\" order\"}"), "UTF-8"));
        // The JSON escapes the inner double quotes with backslashes, which the Java literal
        // doubles again; the filter has to carry both the apostrophe and the quotes through so
        // that only t-quotes matches.
        view = view("HumanTaskPortlet");
        assertTrue(view, view.contains("<td>t-quotes</td>"));
        assertFalse(view, view.contains("<td>t-test</td>"));
    }

    @Test
    public void emptyOrWrongPreferencesShowThePortletsError() throws Exception {
        // An empty selection is still saved, and the view then reports it in an error element
        // instead of failing.
        act("KPIHistoryPortlet", "edit", "SAVE=OK&hiddenSelectedKPIs=");
        assertTrue(view("KPIHistoryPortlet").contains("class=\"error\">No KPIs are selected"));
        // One valid id and one unknown id: the error names only the unknown one.
        act("KPIPortlet", "edit", "SAVE=OK&hiddenSelectedKpis=testKpi,noSuchKpi");
        assertTrue(view("KPIPortlet").contains("class=\"error\">No such KPI: noSuchKpi."));
        // %7B decodes to {, so the saved configuration is the text {broken, which is not valid
        // JSON.
        act("InstancesPortlet", "edit", "SAVE=OK&hiddenInstancesConfiguration=%7Bbroken");
        assertTrue(view("InstancesPortlet").contains("class=\"error\">The instances configuration is not valid"));
        // A value for entries per page that is not a number.
        act("AlertSubscriptionPortlet", "edit", "SAVE=OK&hiddenEntriesPerPage=many");
        assertTrue(view("AlertSubscriptionPortlet").contains("class=\"error\">The preference entriesPerPage is not a number"));
    }

    /**
     * Column takes its type as a byte; callers pass int literals, which are narrowed here.
     */
    private static Column col(int type, String name) {
        return new Column((byte) type, name);
    }

    /**
     * Builds an insert in which every column has type code 1 and every value is set as a string,
     * by position; values must not be longer than columns.
     */
    private static InsertQuery row(String table, String[] columns, String[] values) {
        Column[] cols = new Column[columns.length];
        for (int i = 0; i < cols.length; i++) {
            cols[i] = col(1, columns[i]);
        }
        InsertQuery insert = new InsertQuery(table, cols);
        for (int i = 0; i < values.length; i++) {
            insert.setString(i, values[i]);
        }
        return insert;
    }

    /** Posts the form to the portlet's action in a mode and returns where the portal sends the browser next. */
    private static String act(String portlet, String mode, String form) throws Exception {
        // The .action parameter makes the request go to the portlet's action; mode and state
        // choose the portlet mode and window state for it.
        HttpURLConnection con = (HttpURLConnection) new URL(portal + portlet + "?.mode=" + mode + "&.state=normal&.action=1").openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read; following
        // the redirect would return the view page instead.
        con.setInstanceFollowRedirects(false);
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = con.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        // Every action must answer with a redirect; any other status fails the calling test here.
        assertEquals(302, con.getResponseCode());
        return con.getHeaderField("Location");
    }

    /**
     * A plain GET of the portlet address with no mode parameters; it requires status 200 and
     * returns the body as text.
     */
    private static String view(String portlet) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(portal + portlet).openConnection();
        assertEquals(200, con.getResponseCode());
        return TestServer.read(con.getInputStream());
    }
}
