package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.DataSource;

import cubeserver.CubeData;
import cubeserver.CubeServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.rules.ExternalResource;

/**
 * Starts the stand-in cube server (and its XMLA provider) on free loopback ports and writes the
 * driver's csdatasources.xml for it into a fresh cubingservices_home: data source "Sales" with the
 * data file's admin user, "SalesWrongPassword" with a wrong password.
 */
public class StandInCubeServer extends ExternalResource {

    public static final String USER = "mdx";
    public static final String PASSWORD = "mdxpass";

    private CubeServer server;
    private File home;

    protected void before() throws Throwable {
        // Port 0 lets the server pick a free port. The ports it chose are then written into the
        // file below.
        DataSource ds = new DataSource("Sales", "localhost", 0, USER, PASSWORD);
        ds.setXMLAHttpPort("0");
        server = new CubeServer(ds, CubeData.load());
        server.start();
        home = Files.createTempDirectory("cubingservices_home").toFile();
        // The %s placeholders take the data source name and the password, so both entries share
        // the same server and ports.
        String entry = "<DataSource CUBE_SERVER_INSTANCE=\"%s\" SERVER=\"localhost\" PORT=\"" + server.getPort()
            + "\" XMLA_HTTP_PORT=\"" + server.getXmlaPort() + "\" UID=\"" + USER + "\" PWD=\"%s\"/>";
        String xml = "<DataSources>" + String.format(entry, "Sales", PASSWORD)
            + String.format(entry, "SalesWrongPassword", "wrong") + "</DataSources>";
        FileOutputStream out = new FileOutputStream(new File(home, "csdatasources.xml"));
        out.write(xml.getBytes("UTF-8"));
        out.close();
        // The driver finds csdatasources.xml under this home. after() clears the property again so
        // that later tests do not point at a deleted folder.
        System.setProperty(MDXDriver.PROP_CUBESERVER_HOME, home.getPath());
    }

    protected void after() {
        server.shutdown();
        System.clearProperty(MDXDriver.PROP_CUBESERVER_HOME);
        new File(home, "csdatasources.xml").delete();
        // The folder holds only the one file, which is deleted first so that deleting the folder
        // can succeed.
        home.delete();
    }

    public int getPort() {
        return server.getPort();
    }
}
