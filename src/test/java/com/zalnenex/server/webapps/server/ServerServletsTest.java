package com.zalnenex.server.webapps.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zalnenex.server.TestServer;

/**
 * The servlets of the server's web application on a started server: pages through PageHandler
 * (also as the ZalnenexServer servlet forwards them), the file servers, the image loaders and the
 * quick view, each with its own answer for a file that is not there.
 */
public class ServerServletsTest {

    private static TestServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is shared, so every test here sees the same install and files.
        server = TestServer.shared();
        File home = server.getHome();
        File app = new File(home, "system/ZalnenexPlatform/ZalnenexServer");
        write(new File(home, "system/documentation/help/index.html"), "help home");
        write(new File(home, "system/documentation/guide/index.html"), "guide");
        write(new File(app, "dialog/images/dhtmlchartsamples/bar.gif"), "GIF bar");
        write(new File(app, "images/logo.gif"), "GIF logo");
        write(new File(app, "quickview/view.html"), "<p><!--%% server instance --> at <!--%% context server --></p>");
        // The files are written before start so that the server finds them in place when it
        // starts.
        server.start();
        // The server empties its temp folder when it starts.
        write(new File(home, "repository/temp/chart1.png"), "PNG temp");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // If shared() throws, server stays null and there is nothing to stop.
        if (server != null) {
            server.stop();
        }
    }

    private static void write(File f, String text) throws IOException {
        // Files.write does not create folders, so the nested parents must exist first.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * answer[0] is the status and answer[1] the body; the path heads each message so a failure
     * names its request.
     */
    private static void assertAnswer(String status, String text, String path) throws IOException {
        String[] answer = server.get(path);
        assertEquals(path, status, answer[0]);
        assertTrue(path + ": " + answer[1], answer[1].contains(text));
    }

    @Test
    public void pagesResolveTheirBlocks() throws Exception {
        assertAnswer("200", "The server ZalnenexAnalysis is running.", "/ZalnenexServer/index.html");
        assertAnswer("200", "The server ZalnenexAnalysis is running.", "/ZalnenexServer/server/index.html");
        // A missing page answers 404 with the requested path in its body.
        assertAnswer("404", "/ZalnenexServer/missing.html", "/ZalnenexServer/missing.html");
        // The quick view fills its markers: the server instance becomes ZalnenexAnalysis and the
        // server context becomes /ZalnenexServer.
        assertAnswer("200", "<p>ZalnenexAnalysis at /ZalnenexServer</p>", "/ZalnenexServer/quickview/view.html");
        assertEquals("404", server.get("/ZalnenexServer/quickview/none.html")[0]);
    }

    @Test
    public void fileServersSendFilesOfTheInstall() throws Exception {
        assertAnswer("200", "name=coleman", "/ZalnenexServer/theme/coleman/coleman.properties");
        // temp and temppdfcharts both send files from repository/temp.
        assertAnswer("200", "PNG temp", "/ZalnenexServer/temp/chart1.png");
        assertAnswer("200", "PNG temp", "/ZalnenexServer/temppdfcharts/chart1.png");
        assertAnswer("200", "help home", "/ZalnenexServer/help/index.html");
        // A folder with no trailing name sends that folder's index.html.
        assertAnswer("200", "guide", "/ZalnenexServer/documentation/guide");
        // charttypesamples sends from dialog/images/dhtmlchartsamples of the application.
        assertAnswer("200", "GIF bar", "/ZalnenexServer/charttypesamples/bar.gif");
        assertEquals("404", server.get("/ZalnenexServer/temp/chart2.png")[0]);
        assertEquals("404", server.get("/ZalnenexServer/help/none.html")[0]);
        // Encoded dot segments must not climb out of the samples folder, even to a file that
        // exists.
        assertEquals("404", server.get("/ZalnenexServer/charttypesamples/%2e%2e/%2e%2e/index.html")[0]);
    }

    @Test
    public void helpRootSendsTheHelpIndex() throws Exception {
        // The help root sends the help index with or without the trailing slash.
        assertAnswer("200", "help home", "/ZalnenexServer/help/");
        assertAnswer("200", "help home", "/ZalnenexServer/help");
    }

    @Test
    public void imageLoadersSendAnApplicationsImages() throws Exception {
        assertAnswer("200", "GIF logo", "/ZalnenexServer/imageloader/images/logo.gif?appName=ZalnenexServer");
        assertAnswer("200", "GIF logo", "/ZalnenexServer/pdfimageloader/images/logo.gif?appName=ZalnenexServer");
        // The application is named only by appName, so without it, or with an unknown one, the
        // image is not found.
        assertEquals("404", server.get("/ZalnenexServer/imageloader/images/logo.gif")[0]);
        assertEquals("404", server.get("/ZalnenexServer/imageloader/images/logo.gif?appName=NoSuchApp")[0]);
        assertEquals("404", server.get("/ZalnenexServer/imageloader/images/none.gif?appName=ZalnenexServer")[0]);
    }
}
