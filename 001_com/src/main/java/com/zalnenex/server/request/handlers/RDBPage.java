/*
 * Maps RDB page requests into the html/ folder under the repository root. An empty or root name
 * gives rdb/Configuration.html. Any other lower-cased name is confined to html/ by canonical-path
 * comparison.
 */
package com.zalnenex.server.request.handlers;

import com.zalnenex.server.Server;
import com.zalnenex.server.request.IRequestHandler;
import com.zalnenex.server.request.Request;
import com.zalnenex.util.NotAvailableException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

/**
 * RDB page handler
 */
public class RDBPage implements IRequestHandler
{
	// Constants
	private static final String ROOT = "rdb";

	/** Return page prefix */
	public String getPrefixName()
	{
		return null;
	}

	/** Handle a request */
	public String handleRequest(Request payload)
		throws IOException, NotAvailableException
	{
		String filename = payload.getHttpInputStream().getFileName().toLowerCase(Locale.ENGLISH);

		// The default path is returned without a containment check; only requested names are
		// checked.
		if (filename.length() == 0 || filename.equals(RDBPage.ROOT) || filename.equals(RDBPage.ROOT + '/'))
			return Server.getServer().getRepositoryRoot() + "html/" + RDBPage.ROOT + '/' + "Configuration.html";
		else {
			String base = Server.getServer().getRepositoryRoot() + "html/";
			String path = base + filename;
			// A name that resolves outside html/, such as "../x", is reported as not found.
			if (!isWithin(new File(base), new File(path)))
				throw new FileNotFoundException(filename);
			return path;
		}
	}

	/**
	 * Comparing canonical paths removes ".." and symbolic-link detours before the prefix test, and
	 * the trailing separator blocks sibling-folder matches.
	 */
	private static boolean isWithin(File base, File target) throws IOException
	{
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	/** Resolve dynamic variables for this file */
	public String resolvePageVariable(Request request, String variable)
	{
		return null;
	}

	public String toString()
	{
		return getPrefixName();
	}
}
