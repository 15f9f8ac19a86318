package com.zalnenex.server.webapps.server;

import com.zalnenex.server.Server;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

/**
 * Overriding the getFile method to push in the path to our repository and temporary area.
 */
public class TempPdfChartsServlet extends FileServerServlet
{
    protected File getFile(HttpServletRequest httprequest)
    {
        String pathInfo = httprequest.getPathInfo();
        Server server = Server.getServer();
        File root = new File(server.getPdfTemporaryArea());
        // Path info is taken relative to the PDF temporary area, e.g. "/a/b.png" becomes
        // area/a/b.png.
        return new File(root, pathInfo);
    }
}
