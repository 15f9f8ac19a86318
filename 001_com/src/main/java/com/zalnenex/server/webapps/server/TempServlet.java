package com.zalnenex.server.webapps.server;

import com.zalnenex.server.Server;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

/**
 * Make temp contents located in the repository temp directory available via servlet, with an offset
 * path for the /temp directory and its subdirectories.
 */
public class TempServlet extends FileServerServlet
{
    private final String TEMP_DIRECTORY = "temp";

    protected File getFile(HttpServletRequest httprequest)
    {
        Server server = Server.getServer ();
        String root = server.getRepositoryRoot ();
        // Plain concatenation, so the root needs a trailing separator: "/repo/" gives
        // "/repo/temp", while "/repo" would give "/repotemp".
        String tempRoot = root + TEMP_DIRECTORY;

        return new File(tempRoot, httprequest.getPathInfo());
    }
}
