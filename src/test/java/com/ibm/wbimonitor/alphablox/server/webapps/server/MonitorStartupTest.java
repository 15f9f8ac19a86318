package com.ibm.wbimonitor.alphablox.server.webapps.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zalnenex.server.TestServer;
import com.zalnenex.server.cube.CubeManager;
import com.zalnenex.server.service.IService;
import com.zalnenex.server.service.ServiceManager;

/**
 * Runs the dashboards web app in Jetty with the server variables of an install (ABX_INSTALL_ROOT, a
 * copy of the server's settings folder with the repository's command files and the monitor's
 * settings, and ABX_SCHEMA) beside the install's admin web app: MonitorStartup
 * registers the server in the repository of the monitor database and starts it, and the report and
 * dimensional portlets show the Orders cube of that repository.
 */
public class MonitorStartupTest {

    private static Server jetty;
    private static File home;
    private static String portal;

    @BeforeClass
    public static void startDashboards() throws Exception {
        home = Files.createTempDirectory("monitor.home").toFile();
        TestServer.copyTree(new File("010_zalnenex/src/main/zalnenex.home").toPath(), home.toPath());
        TestServer.copyTree(new File("014_convert/src/main/resources/servers").toPath(), new File(home, "repository/servers").toPath());
        TestServer.copyTree(new File("006_server/src/main/monitor.home").toPath(), home.toPath());
        System.setProperty("ABX_INSTALL_ROOT", home.getAbsolutePath());
        System.setProperty("ABX_SCHEMA", "monitor");
        System.setProperty("ABX_CUBE_TEMP_DIR", new File(home, "temp").getAbsolutePath());

        jetty = new Server();
        ServerConnector connector = new ServerConnector(jetty);
        connector.setHost("127.0.0.1");
        jetty.addConnector(connector);
        Configuration.ClassList.setServerDefault(jetty).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
                "org.eclipse.jetty.annotations.AnnotationConfiguration");
        WebAppContext app = new WebAppContext("003_ibm/src/main/webapp", "/monitor");
        app.setParentLoaderPriority(true);
        app.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp-[^/]*\\.jar$");
        app.setInitParameter("monitor.database.url", "jdbc:h2:mem:monitor-startup-test;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE");
        // the install's admin web app, which hands the server its context
        WebAppContext admin = new WebAppContext(new File(home, "system/ZalnenexPlatform/ZalnenexAdmin").getAbsolutePath(), "/ZalnenexAdmin");
        admin.setParentLoaderPriority(true);
        jetty.setHandler(new ContextHandlerCollection(admin, app));
        jetty.start();
        portal = "http://127.0.0.1:" + connector.getLocalPort() + "/monitor/portal/";
        long deadline = System.currentTimeMillis() + 120000;
        while (System.currentTimeMillis() < deadline && com.zalnenex.server.Server.isRunning()
                && ServiceManager.getServiceManager().getState() != IService.RUNNING) {
            Thread.sleep(200);
        }
        // the enabled cube Orders loads in a thread of its own
        while (System.currentTimeMillis() < deadline && !cubeStarted("Orders")) {
            Thread.sleep(200);
        }
    }

    private static boolean cubeStarted(String name) {
        try {
            return CubeManager.getCubeManager().getCube(name) != null;
        } catch (Exception e) {
            return false;
        }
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

    private static String view(String portlet) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(portal + portlet).openConnection();
        assertEquals(200, con.getResponseCode());
        return TestServer.read(con.getInputStream());
    }
}
