package com.zalnenex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zalnenex.server.service.IService;
import com.zalnenex.server.service.ServiceManager;

/**
 * Starts the server's web application (its web.xml starts the server through ServerStartup) in
 * an embedded Jetty on a copy of the settings folder, asks the context for its page and for a page
 * through the server servlet (which finds the context's application), and stops Jetty, which shuts
 * the server down.
 */
public class ServerStartStopTest {

    @Test
    public void startsAnswersAndStops() throws Exception {
        TestServer server = TestServer.shared();
        server.start();
        try {
            assertTrue("server running after the web application started", com.zalnenex.server.Server.isRunning());
            assertEquals(IService.RUNNING, ServiceManager.getServiceManager().getState());
            assertEquals("200", server.get("/ZalnenexServer/")[0]);
            String[] page = server.get("/ZalnenexServer/server/index.html");
            assertEquals(page[1], "200", page[0]);
        } finally {
            server.stop();
        }
        assertFalse("server stopped with the web application", com.zalnenex.server.Server.isRunning());
    }
}
