/*
 * Resolves path info under the installation's documentation directory and rejects anything outside
 * it. A request for a directory becomes that directory's index.html, or index.htm when index.html
 * is absent.
 */
package com.zalnenex.server.webapps.server;

import com.zalnenex.server.Server;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

public class DocumentationServlet extends FileServerServlet {
	private final String DOCUMENTATION_DIRECTORY = "system/documentation";
	
	protected File getFile(HttpServletRequest request) {
		String path = request.getPathInfo();
		// The install directory and the relative name are joined by string concatenation, so no
		// separator is inserted between them.
		File dir = new File(Server.getServer().getInstallDirectory() + DOCUMENTATION_DIRECTORY);
		File f = new File(dir, path);
		if (!isWithin(dir, f)) return null;
		if (f.exists() && f.isDirectory()) {
			f = new File(f, "index.html");
			// If neither index file exists, the returned file does not exist and the base class
			// replies 404.
			if (!f.exists()) f = new File(f.getParentFile(), "index.htm");
		}
		return f;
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
