package com.zalnenex.server;

import java.io.File;
import java.util.Properties;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.ServerSideBloxSession;

/**
 * Test helper: a {@link TestServer} on a copy of the settings folder in a temporary folder,
 * started before the tests of a class and stopped after them. Data files that a test needs can be
 * put into the copy before the server starts.
 */
public class ZalnenexServerRule extends ExternalResource {

    private final TemporaryFolder tmp = new TemporaryFolder();
    private TestServer server;
    private String oldHome;

    /** The copy of the settings folder, made when the rule starts. */
    public File getHome() {
        // Valid only while the rule runs, after before has started the server.
        return server.getHome();
    }

    public javax.servlet.ServletContext getAdminContext() {
        return server.getAdminContext();
    }

    public int getPort() {
        return server.getHttpPort();
    }

    /** A data blox named sales in the session, on the first data set of the canned data source. */
    public static DataBlox cannedData(ServerSideBloxSession session) throws Exception {
        DataBlox data = new DataBlox();
        data.init(session.getBloxContext(), "sales");
        data.setDataSourceName("Canned");
        data.setCatalog("Data Set 1");
        data.setQuery("select");
        return data;
    }

    /** Called with the settings folder before the server starts; nothing by default. */
    protected void prepare(File home) throws Exception {
    }

    protected void before() throws Throwable {
        tmp.create();
        File home = tmp.newFolder("zalnenex.home");
        TestServer.makeHome(home, new Properties());
        // Runs after the copy and before the server starts, so files put into home are there at
        // startup.
        prepare(home);
        // Saved before start, which sets zalnenex.home to the copy.
        oldHome = System.getProperty("zalnenex.home");
        server = new TestServer(home);
        server.start();
    }

    protected void after() {
        try {
            server.stop();
        } catch (Exception e) {
            // after cannot throw checked exceptions, so a failing stop is wrapped; the finally
            // block still restores the property and deletes the copy.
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
}
