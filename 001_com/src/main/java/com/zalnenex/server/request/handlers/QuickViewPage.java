/*
 * Resolves the requested file name against the real root of the request's servlet context. A name
 * whose canonical path leaves that root is rejected as not found. Variable resolution and the
 * Studio link are inherited from StudioPage.
 */
package com.zalnenex.server.request.handlers;

import com.zalnenex.net.HttpInputStream;
import com.zalnenex.server.Server;
import com.zalnenex.server.request.Request;
import com.zalnenex.util.NotAvailableException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Handler for QuickView prefix.
 *
 */
public class QuickViewPage extends StudioPage {
	/**
	 * Handle the request for <code>QuickView</code> prefix.
	 */
	public String handleRequest(Request request) throws IOException, NotAvailableException {
		// Extract the HttpInputStream that has all extracted file name.
		HttpInputStream httpInputStream = request.getHttpInputStream();
		String contextPath = request.getRequest().getContextPath();
		String contextRealPath = Server.getServer().getServerContext().getContext(request.getRequest().getContextPath())
				.getRealPath("/");
		String fileName = httpInputStream.getFileName();
		String path;
		// Adds a separator only when the root lacks one, so no doubled separator is produced.
		if (contextRealPath.endsWith(File.separator)) {
			path = contextRealPath + fileName;
		} else {
			path = contextRealPath + File.separatorChar + fileName;
		}
		if (!isWithin(new File(contextRealPath), new File(path))) {
			throw new FileNotFoundException(fileName);
		}
		return path;
	}

	/**
	 * The separator-terminated prefix prevents a sibling such as /ctx-other from passing as inside
	 * /ctx. The base path itself also counts as inside.
	 */
	private static boolean isWithin(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}
}
