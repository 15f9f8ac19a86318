package com.ibm.wbimonitor.alphablox.server.webapps.server;

import java.io.File;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

import com.zalnenex.server.TestServer;
import com.zalnenex.server.cube.CubeManager;
import com.zalnenex.server.service.IService;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.webapps.server.TempServlet;
import com.zalnenex.server.webapps.server.ThemeServlet;
import com.zalnenex.server.webapps.server.ZalnenexServer;

/**
 * Runs the monitor dashboards with their integrated server, as the monitor's application server
 * does: the dashboards web app (whose MonitorStartup starts the server) beside the install's admin
 * web app, in Jetty, with the application server's variables ABX_INSTALL_ROOT (an install laid out
 * from the server's settings folder, the repository's command files and the monitor's settings),
 * ABX_SCHEMA and ABX_CUBE_TEMP_DIR. The argument is the HTTP port (8080 when none is given).
 */
public class MonitorDashboards {

    public static void main(String[] args) throws Exception {
        File home = new File("target/monitor.home");
        TestServer.delete(home);
        Server jetty = start(home, "0.0.0.0", args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                "jdbc:h2:mem:monitor;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE");
        int port = ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
        System.out.println("Server running: " + com.zalnenex.server.Server.isRunning() + ", cube Orders started: " + cubeStarted("Orders"));
        System.out.println("Dashboards at http://localhost:" + port + "/monitor/portal/");
        jetty.join();
    }

    /** Lays out the install in home, starts Jetty and waits until the server's services run and its cube is started. */
    public static Server start(File home, String host, int port, String databaseUrl) throws Exception {
        TestServer.copyTree(new File("010_zalnenex/src/main/zalnenex.home").toPath(), home.toPath());
        TestServer.copyTree(new File("014_convert/src/main/resources/servers").toPath(), new File(home, "repository/servers").toPath());
        TestServer.copyTree(new File("006_server/src/main/monitor.home").toPath(), home.toPath());
        System.setProperty("ABX_INSTALL_ROOT", home.getAbsolutePath());
        // the admin web app's jetty-web.xml reads its users from the install
        System.setProperty("zalnenex.home", home.getAbsolutePath());
        System.setProperty("ABX_SCHEMA", "monitor");
        System.setProperty("ABX_CUBE_TEMP_DIR", new File(home, "temp").getAbsolutePath());

        Server jetty = new Server();
        connector(jetty, host, port);
        WebAppContext app = dashboards(jetty, databaseUrl);
        // the install's admin web app, which hands the server its context
        WebAppContext admin = new WebAppContext(new File(home, "system/ZalnenexPlatform/ZalnenexAdmin").getAbsolutePath(), "/ZalnenexAdmin");
        admin.setParentLoaderPriority(true);
        jetty.setHandler(new ContextHandlerCollection(admin, app, serverFiles(home)));
        jetty.start();
        long deadline = System.currentTimeMillis() + 120000;
        while (System.currentTimeMillis() < deadline && com.zalnenex.server.Server.isRunning()
                && ServiceManager.getServiceManager().getState() != IService.RUNNING) {
            Thread.sleep(200);
        }
        // the enabled cube Orders loads in a thread of its own
        while (System.currentTimeMillis() < deadline && com.zalnenex.server.Server.isRunning() && !cubeStarted("Orders")) {
            Thread.sleep(200);
        }
        return jetty;
    }

    /**
     * What the blox of the portlets address in the server web app, as the monitor's application
     * server serves it: its theme files, client scripts, SOAP requests and chart images. Its session
     * is the dashboards' one (their session cookie holds for every path).
     */
    static ServletContextHandler serverFiles(File home) {
        ServletContextHandler files = new ServletContextHandler(ServletContextHandler.SESSIONS);
        files.setContextPath("/ZalnenexServer");
        files.setResourceBase(new File(home, "system/ZalnenexPlatform/ZalnenexServer").getAbsolutePath());
        files.addServlet(ZalnenexServer.class, "/server/*");
        files.addServlet(TempServlet.class, "/temp/*");
        files.addServlet(ThemeServlet.class, "/theme/*");
        files.addServlet(DefaultServlet.class, "/");
        files.getSessionHandler().getSessionCookieConfig().setPath("/");
        return files;
    }

    /** A connector of the server on the host and port (0 for a free one). */
    public static ServerConnector connector(Server jetty, String host, int port) {
        ServerConnector connector = new ServerConnector(jetty);
        connector.setHost(host);
        connector.setPort(port);
        jetty.addConnector(connector);
        return connector;
    }

    /** The dashboards web app, in the server's JSP and annotation setup, on the monitor database of that URL. */
    public static WebAppContext dashboards(Server jetty, String databaseUrl) {
        Configuration.ClassList.setServerDefault(jetty).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
                "org.eclipse.jetty.annotations.AnnotationConfiguration");
        WebAppContext app = new WebAppContext("003_ibm/src/main/webapp", "/monitor");
        app.setParentLoaderPriority(true);
        app.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp-[^/]*\\.jar$");
        app.setInitParameter("monitor.database.url", databaseUrl);
        app.getSessionHandler().getSessionCookieConfig().setPath("/");
        return app;
    }

    static boolean cubeStarted(String name) {
        try {
            return CubeManager.getCubeManager().getCube(name) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
