package com.zalnenex.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import com.zalnenex.server.service.IService;
import com.zalnenex.server.service.ServiceManager;

/**
 * Test helper: the server's two web applications in an embedded Jetty on a free port, on a copy
 * of the settings folder (without the console), started before the tests of a class and stopped
 * after them. Data files that a test needs can be put into the copy before the server starts.
 */
public class ZalnenexServerRule extends ExternalResource {

    private final TemporaryFolder tmp = new TemporaryFolder();
    private File home;
    private org.eclipse.jetty.server.Server jetty;
    private String oldHome;
    private WebAppContext admin;

    /** The copy of the settings folder, made when the rule starts. */
    public File getHome() {
        return home;
    }

    public javax.servlet.ServletContext getAdminContext() {
        return admin.getServletContext();
    }

    public int getPort() {
        return ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
    }

    /** Called with the settings folder before the server starts; nothing by default. */
    protected void prepare(File home) throws Exception {
    }

    protected void before() throws Throwable {
        tmp.create();
        home = tmp.newFolder("zalnenex.home");
        copyTree(new File("010_zalnenex/src/main/zalnenex.home").toPath(), home.toPath());
        File webapp = new File(home, "system/ZalnenexPlatform/ZalnenexServer");
        Path webXml = new File(webapp, "WEB-INF/web.xml").toPath();
        String xml = new String(Files.readAllBytes(webXml), StandardCharsets.UTF_8);
        xml = xml.replaceFirst("(<param-name>ServerConsoleEnabled</param-name>\\s*<param-value>)true", "$1false");
        Files.write(webXml, xml.getBytes(StandardCharsets.UTF_8));
        prepare(home);

        oldHome = System.getProperty("zalnenex.home");
        System.setProperty("zalnenex.home", home.getAbsolutePath());
        jetty = new org.eclipse.jetty.server.Server(0);
        // JSP pages, as the jetty-maven-plugin serves them
        Configuration.ClassList.setServerDefault(jetty).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
                "org.eclipse.jetty.annotations.AnnotationConfiguration");
        admin = new WebAppContext(new File(home, "system/ZalnenexPlatform/ZalnenexAdmin").getAbsolutePath(), "/ZalnenexAdmin");
        admin.setParentLoaderPriority(true);
        WebAppContext context = new WebAppContext(webapp.getAbsolutePath(), "/ZalnenexServer");
        context.setParentLoaderPriority(true);
        context.setThrowUnavailableOnStartupException(true);
        context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp-[^/]*\\.jar$");
        jetty.setHandler(new ContextHandlerCollection(admin, context));
        jetty.start();
        long deadline = System.currentTimeMillis() + 120000;
        while (Server.isRunning() && System.currentTimeMillis() < deadline
                && (ServiceManager.getServiceManager().isStarting()
                    || ServiceManager.getServiceManager().getState() != IService.RUNNING)) {
            Thread.sleep(200);
        }
        if (!Server.isRunning()) {
            throw new IllegalStateException("the server did not start");
        }
    }

    protected void after() {
        try {
            jetty.stop();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            if (oldHome == null) {
                System.clearProperty("zalnenex.home");
            } else {
                System.setProperty("zalnenex.home", oldHome);
            }
            tmp.delete();
        }
    }

    private static void copyTree(Path from, Path to) throws IOException {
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
