/*
 * Exercises the installer, both as a whole silent run driven by a Properties response and through
 * single install actions. A helper lays out a minimal Tomcat folder that most Tomcat tests install
 * into. The silent runs are judged by their exit code and by the files they leave in the install
 * home, and one run goes on to start a server from that home and query it over telnet and HTTP.
 * The remaining tests call the WebLogic deployer, the Apache uninstall step, the Tomcat
 * engine-host validation, the documentation copy action and the install location check directly on
 * InstallerProxy variables.
 */
package com.zalnenex.installer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnenex.installer.common.InstallLocationCommon;
import com.zalnenex.installer.common.StandAlone.ConfigureEngineHostCommon;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.util.DocumentationUtil;
import com.zalnenex.installer.util.fileutils.PropertyMap;
import com.zalnenex.server.adapter.InstallDeployer;
import com.zalnenex.server.TestServer;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.installer.Installer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Properties;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SilentInstallTest {

    /**
     * A fresh folder for each test, removed afterwards; newFolder throws if the name already
     * exists, so tomcatHome can be called only once per test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A Tomcat 6 folder: its server.xml (one HTTP connector) and the version in lib/catalina.jar. */
    static File tomcatHome(TemporaryFolder tmp) throws Exception {
        File tomcat = tmp.newFolder("tomcat");
        new File(tomcat, "conf").mkdirs();
        new File(tomcat, "bin").mkdirs();
        new File(tomcat, "lib").mkdirs();
        // The shutdown port is 8005, and the only connector is HTTP/1.1 on 8080.
        Files.write(new File(tomcat, "conf/server.xml").toPath(), ("<Server port=\"8005\"><Service name=\"Catalina\">"
                + "<Connector port=\"8080\" protocol=\"HTTP/1.1\"/><Engine name=\"Catalina\" defaultHost=\"localhost\">"
                + "<Host name=\"localhost\" appBase=\"webapps\"/></Engine></Service></Server>").getBytes("UTF-8"));
        JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(tomcat, "lib/catalina.jar")));
        jar.putNextEntry(new ZipEntry("org/apache/catalina/util/ServerInfo.properties"));
        // Properties files are read as ISO-8859-1, so the version line is written in that
        // encoding.
        jar.write("server.info=Apache Tomcat/6.0.53\n".getBytes("ISO-8859-1"));
        // Closing the jar writes its central directory; without it, the jar cannot be read as a
        // zip.
        jar.close();
        return tomcat;
    }

    @Test
    public void silentTomcatInstallLaysOutSettings() throws Exception {
        // The install home is not created here; the installer is expected to create it.
        File home = new File(tmp.getRoot(), "zalnenex");
        Properties response = new Properties();
        response.setProperty("USER_INSTALL_DIR", home.getPath());
        response.setProperty("AAS_INSTANCE_NAME", "analytics");
        response.setProperty("WAS", "Tomcat");
        response.setProperty("WAS_HOME", tomcatHome(tmp).getPath());
        response.setProperty("TELNET_CONSOLE_PORT", "18023");
        response.setProperty("CREATE_ADMIN_USER", "true");
        response.setProperty("CREATE_ADMIN_USER_NAME", "admin");
        response.setProperty("CREATE_ADMIN_PASSWORD", "s3cret");

        // An exit code of 0 means success; the test below expects 1 for a failed deployment.
        assertEquals(0, new Installer("silent", response).run());

        String settings = new String(Files.readAllBytes(new File(home, "system/Zalnenex.properties").toPath()), "UTF-8");
        assertTrue(settings, settings.contains("WasServer = Tomcat"));
        String commands = new String(Files.readAllBytes(new File(home, "installer.cmd").toPath()), "UTF-8");
        // The telnet port from the response ends up as a command in installer.cmd, to be run on
        // the server's first start, not in the properties file.
        assertTrue(commands, commands.contains("set TelnetConsolePort 18023"));
        assertTrue(new File(home, "tools/convert/history.properties").isFile());
        Properties vars = new Properties();
        vars.load(new java.io.FileInputStream(new File(home, "UninstallerData/installvariables.properties")));
        assertEquals("analytics", vars.getProperty("AAS_INSTANCE_NAME"));
        // the post-installation step queues the administrator for the server's first start
        String updates = new String(Files.readAllBytes(new File(home, "repository/servers/update.properties").toPath()), "UTF-8");
        // The queued line names the user update class and the admin user, followed by a value
        // derived from the password.
        assertTrue(updates, updates.contains("com.zalnenex.server.user.AddUserUpdate; admin; czNjcmV0; "));
    }

    @Test
    public void failedDeploymentFailsTheInstall() throws Exception {
        File tomcat = tomcatHome(tmp);
        // the context files cannot be written: conf/Catalina is a file
        Files.write(new File(tomcat, "conf/Catalina").toPath(), new byte[0]);
        Properties response = new Properties();
        response.setProperty("USER_INSTALL_DIR", new File(tmp.getRoot(), "zalnenex").getPath());
        response.setProperty("WAS", "Tomcat");
        response.setProperty("WAS_HOME", tomcat.getPath());
        // A deployment failure has to surface as exit code 1 instead of being ignored.
        assertEquals(1, new Installer("silent", response).run());
    }

    @Test
    public void serverStartsFromTheInstall() throws Exception {
        File home = new File(tmp.getRoot(), "zalnenex");
        // A free port is taken so the telnet console of the started server does not collide with
        // another listener.
        int telnetPort = TestServer.freePort();
        Properties response = new Properties();
        response.setProperty("USER_INSTALL_DIR", home.getPath());
        response.setProperty("WAS", "Tomcat");
        response.setProperty("WAS_HOME", tomcatHome(tmp).getPath());
        response.setProperty("TELNET_CONSOLE_PORT", String.valueOf(telnetPort));
        assertEquals(0, new Installer("silent", response).run());

        // no console on the test's standard input
        File webXml = new File(home, "system/ZalnenexPlatform/ZalnenexServer/WEB-INF/web.xml");
        String xml = new String(Files.readAllBytes(webXml.toPath()), "UTF-8");
        // The regex keeps group 1 (the param-name end tag, any whitespace and the param-value
        // start tag) and replaces only the "true" after it. If the value is anything other than
        // true, nothing changes, and only the first match is replaced.
        Files.write(webXml.toPath(), xml.replaceFirst("(ServerConsoleEnabled</param-name>\\s*<param-value>)true", "$1false").getBytes("UTF-8"));
        TestServer server = new TestServer(home);
        server.start();
        try {
            // the first start runs the install's commands, restarts the services and renames the file
            for (int i = 0; i < 600 && !new File(home, "installer.cmd1").exists(); i++) {
                Thread.sleep(100);
            }
            assertTrue(server.isRunning());
            // Opening and closing a socket proves that the console listens on the port the install
            // configured; a refused connection throws and fails the test.
            new Socket("127.0.0.1", telnetPort).close();
            // quoted values: set EnableServerLog "true", set ServerLogFileName "Server.log"
            assertTrue(com.zalnenex.server.Server.getServer().getEnableServerLog());
            assertEquals("Server.log", com.zalnenex.server.Server.getServer().getServerLogFileName());
            // get returns the status code as a string in the first element.
            assertEquals("200", server.get("/ZalnenexServer/")[0]);
            // the blox pages of both web applications find the tag libraries that the install holds
            assertEquals("200", server.get("/ZalnenexServer/blox/form.jsp?customer=Hank")[0]);
            java.net.HttpURLConnection dialog = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:"
                + server.getHttpPort() + "/ZalnenexAdmin/cubeadmin/jsp/createCubeDialog.jsp").openConnection();
            // The admin application is reached with basic authentication, so the request carries
            // encoded credentials.
            dialog.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString("admin:password".getBytes("UTF-8")));
            assertEquals(200, dialog.getResponseCode());
        } finally {
            // The server is stopped in finally so that a failed assertion does not leave it
            // running.
            server.stop();
        }
    }

    @Test
    public void weblogicRedeployKeepsAnApplicationWhosePathStartsTheSame() throws Exception {
        File apps = tmp.newFolder("apps");
        File sales = new File(apps, "Sales");
        sales.mkdirs();
        File config = new File(tmp.getRoot(), "config.xml");
        // Sales2's path begins with the path of Sales, so a deployer that matches an application
        // by path prefix would take this entry for the one being deployed.
        String other = " <Application Deployed=\"true\" Name=\"Sales2\" Path=\"" + new File(apps, "Sales2").getAbsolutePath() + "\">";
        Files.write(config.toPath(), ("<Domain Name=\"mydomain\">\n" + other + "\n</Application>\n</Domain>\n").getBytes("UTF-8"));
        Properties props = new Properties();
        props.setProperty("configFile", config.getPath());
        props.setProperty("servername", "myserver");

        InstallDeployer.getNewDeployer(InstallDeployer.WEBLOGIC, props).deploy(sales, false);

        String text = new String(Files.readAllBytes(config.toPath()), "UTF-8");
        assertTrue(text, text.contains(other));
        assertTrue(text, text.contains("Name=\"Sales\" Path=\"" + sales.getAbsolutePath() + "\""));
    }

    @Test
    public void apacheUninstallKeepsTheConfigurationWithoutABackup() throws Exception {
        File conf = tmp.newFolder("conf");
        File httpd = new File(conf, "httpd.conf");
        Files.write(httpd.toPath(), "Listen 80\n".getBytes("UTF-8"));
        // No backup of httpd.conf exists in this folder; the test checks that uninstalling leaves
        // the file in place.
        new SetupApache().uninstallHttpdConf(conf.getPath());
        assertTrue(httpd.isFile());
    }

    /** The web port is the HTTP connector's, not that of an AJP connector listed before it. */
    @Test
    public void tomcatPortIsTheHttpConnectors() throws Exception {
        File tomcat = tomcatHome(tmp);
        // The AJP connector comes first, and the HTTP connector names a protocol class instead of
        // "HTTP/1.1", so the port has to be picked by protocol and not by position.
        Files.write(new File(tomcat, "conf/server.xml").toPath(), ("<Server port=\"8005\"><Service name=\"Catalina\">"
                + "<Connector port=\"8009\" protocol=\"AJP/1.3\"/><Connector port=\"8080\" protocol=\"org.apache.coyote.http11.Http11NioProtocol\"/>"
                + "<Engine name=\"Catalina\" defaultHost=\"localhost\"><Host name=\"localhost\" appBase=\"webapps\"/></Engine></Service></Server>").getBytes("UTF-8"));
        InstallerProxy ip = new InstallerProxy(new HashMap());
        ip.setVariable("$WAS_HOME$", tomcat.getPath());
        ip.setVariable("$TOMCAT_SERVICE$", "Catalina");
        ip.setVariable("$TOMCAT_ENGINE$", "Catalina");
        ip.setVariable("$TOMCAT_HOST$", "localhost");
        ip.setVariable("$TOMCAT_SECURITY$", "false");
        ConfigureEngineHostCommon.getInstance().validate(ip);
        // validate sets $TOMCAT_PORT$, and it must be 8080 here, not AJP's 8009.
        assertEquals("8080", ip.substitute("$TOMCAT_PORT$"));
    }

    @Test
    public void uninstallRemovesTheCopiedDocumentation() throws Exception {
        File source = tmp.newFolder("docs");
        Files.write(new File(source, "guide.html").toPath(), "<html/>".getBytes("UTF-8"));
        File dest = new File(tmp.getRoot(), "zalnenex/system/documentation");
        InstallerProxy ip = new InstallerProxy(new HashMap());
        ip.setVariable("$DOC_SOURCE$", source.getPath());
        ip.setVariable("$DOC_DEST$", dest.getPath());
        PropertyMap description = new PropertyMap();
        // The description map lists guide.html under a copy key, which is what tells the action
        // which file to copy.
        description.put("copy.common.1", "guide.html");
        ip.setVariable(DocumentationUtil.DESCRIPTION_FILE_KEY, description);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        ip.setLogOutput(new DataOutputStream(record));
        CopyDocumentation action = new CopyDocumentation();
        action.setInstallerProxy(ip);
        action.install(ip);
        assertTrue(new File(dest, "guide.html").isFile());

        UninstallerProxy up = new UninstallerProxy(new HashMap());
        up.setLogInput(new DataInputStream(new ByteArrayInputStream(record.toByteArray())));
        action.uninstall(up);
        // Uninstalling removes the destination folder itself, not only the copied file.
        assertFalse(dest.exists());
    }

    @Test(expected = PanelException.class)
    public void installFolderUnderAFileIsRefused() throws Exception {
        File file = tmp.newFile("plain-file");
        InstallerProxy ip = new InstallerProxy(new HashMap());
        ip.setVariable("$AAS_INSTANCE_NAME$", "analytics");
        // The install home lies under a regular file, so the folder can never be created, and
        // validate must throw PanelException.
        ip.setVariable("$AAS_HOME$", new File(file, "zalnenex").getPath());
        InstallLocationCommon.getInstance().validate(ip);
    }
}
