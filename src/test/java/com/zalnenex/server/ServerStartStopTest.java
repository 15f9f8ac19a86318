package com.zalnenex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zalnenex.server.service.IService;
import com.zalnenex.server.service.ServiceManager;

/**
 * Starts the server's web application (its web.xml starts the server through ServerStartup) in
 * an embedded Jetty on a copy of the settings folder, asks the context for its page and stops
 * Jetty, which shuts the server down.
 */
public class ServerStartStopTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startsAnswersAndStops() throws Exception {
        File home = tmp.newFolder("zalnenex.home");
        copyTree(new File("010_zalnenex/src/main/zalnenex.home").toPath(), home.toPath());
        File webapp = new File(home, "system/ZalnenexPlatform/ZalnenexServer");
        // No console on the test's standard input.
        Path webXml = new File(webapp, "WEB-INF/web.xml").toPath();
        String xml = new String(Files.readAllBytes(webXml), StandardCharsets.UTF_8);
        xml = xml.replaceFirst("(<param-name>ServerConsoleEnabled</param-name>\\s*<param-value>)true", "$1false");
        Files.write(webXml, xml.getBytes(StandardCharsets.UTF_8));

        String oldHome = System.getProperty("zalnenex.home");
        System.setProperty("zalnenex.home", home.getAbsolutePath());
        org.eclipse.jetty.server.Server jetty = new org.eclipse.jetty.server.Server(0);
        try {
            // The admin web application beside it: the services read their HTML fragments from it.
            WebAppContext admin = new WebAppContext(new File(home, "system/ZalnenexPlatform/ZalnenexAdmin").getAbsolutePath(), "/ZalnenexAdmin");
            admin.setParentLoaderPriority(true);
            WebAppContext context = new WebAppContext(webapp.getAbsolutePath(), "/ZalnenexServer");
            context.setParentLoaderPriority(true);
            context.setThrowUnavailableOnStartupException(true);
            jetty.setHandler(new ContextHandlerCollection(admin, context));
            jetty.start();
            // The services start in the server's own thread.
            long deadline = System.currentTimeMillis() + 120000;
            while (com.zalnenex.server.Server.isRunning() && System.currentTimeMillis() < deadline
                    && (ServiceManager.getServiceManager().isStarting()
                        || ServiceManager.getServiceManager().getState() != IService.RUNNING)) {
                Thread.sleep(200);
            }
            assertTrue("server running after the web application started", com.zalnenex.server.Server.isRunning());
            assertEquals(IService.RUNNING, ServiceManager.getServiceManager().getState());

            int port = ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/ZalnenexServer/").openConnection();
            assertEquals(200, c.getResponseCode());
            c.disconnect();
        } finally {
            jetty.stop();
            if (oldHome == null) {
                System.clearProperty("zalnenex.home");
            } else {
                System.setProperty("zalnenex.home", oldHome);
            }
        }
        assertFalse("server stopped with the web application", com.zalnenex.server.Server.isRunning());
    }

    public static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
