/*
 * Serves help pages from the help root under the install's system directory and returns null for
 * paths that resolve outside that root. An empty path, or "help" with or without a trailing slash
 * in any case, maps to index.html.
 */
package com.zalnenex.server.webapps.server;

import com.zalnenex.server.Server;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

public class HelpServlet extends FileServerServlet {

	public static final String SYSTEM_DIRECTORY = "/system";
	private static final String HELP_ROOT_URL = "help";
	
	protected File getFile(HttpServletRequest request) {
		String path = request.getPathInfo();
		if (path != null && path.startsWith("/")) {
			path = path.substring(1);
		}
		// Example: path info "/HELP/" becomes "HELP/" once the leading slash is stripped, matches
		// the last test and is served as index.html.
		if (path == null || path.length() == 0 || path.equalsIgnoreCase(HELP_ROOT_URL) ||
			path.equalsIgnoreCase(HELP_ROOT_URL+"/")) {
			path = "index.html";
		}
		
		File dir = new File(Server.getServer().getInstallDirectory() + SYSTEM_DIRECTORY, Server.getServer().getHelpRoot());
		File f = new File(dir, path);
		return isWithin(dir, f) ? f : null;
	}

	private static boolean isWithin(File dir, File f) {
		try {
			String base = dir.getCanonicalPath();
			String p = f.getCanonicalPath();
			return p.equals(base) || p.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
}
