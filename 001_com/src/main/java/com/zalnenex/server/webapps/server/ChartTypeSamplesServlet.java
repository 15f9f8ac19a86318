/*
 * Maps a request's path info onto a fixed chart-sample image directory under the platform root. It
 * returns null when the resolved file falls outside that directory, and the base class answers
 * null with 404.
 */
package com.zalnenex.server.webapps.server;

import com.zalnenex.server.Server;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

/**
 * Serves charttype sample image files.
 */
public class ChartTypeSamplesServlet extends FileServerServlet {
	private static final File dhtmlchartsamples = new File(Server.getServer().getZalnenexPlatformRoot(),
															 "/" + Server.getServer().getServerContextName() 
															 + "/dialog/images/dhtmlchartsamples/");
	
	protected File getFile(HttpServletRequest request) {
		File f = new File(dhtmlchartsamples, request.getPathInfo());
		return isWithin(dhtmlchartsamples, f) ? f : null;
	}

	/**
	 * Both paths are canonicalized first, so ".." segments and links are resolved before the
	 * prefix test. The separator is appended to the base so that a sibling such as
	 * "dhtmlchartsamplesX" does not pass.
	 */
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
