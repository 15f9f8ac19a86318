package com.zalnenex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Properties;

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
        // This test makes a server of its own rather than using the class rule, since it checks
        // that the server stops.
        File home = tmp.newFolder("zalnenex.home");
        // No console on the test's standard input.
        TestServer.makeHome(home, new Properties());

        // Saved before start, which sets zalnenex.home to the new folder, and restored afterwards
        // even if a check fails.
        String oldHome = System.getProperty("zalnenex.home");
        TestServer server = new TestServer(home);
        try {
            server.start();
            assertTrue("server running after the web application started", com.zalnenex.server.Server.isRunning());
            assertEquals(IService.RUNNING, ServiceManager.getServiceManager().getState());

            assertEquals("200", server.get("/ZalnenexServer/")[0]);
        } finally {
            server.stop();
            if (oldHome == null) {
                System.clearProperty("zalnenex.home");
            } else {
                System.setProperty("zalnenex.home", oldHome);
            }
        }
        // Checked after the finally block, once Jetty has stopped.
        assertFalse("server stopped with the web application", com.zalnenex.server.Server.isRunning());
    }
}
