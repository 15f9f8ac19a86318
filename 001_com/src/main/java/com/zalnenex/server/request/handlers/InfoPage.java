/*
 * Serves static files from the "info" folder of the admin context. The requested name is
 * lower-cased, and an empty or root name becomes info/index.html. The real path is then checked so
 * that its canonical form stays inside the info root. There are no page variables.
 */
package com.zalnenex.server.request.handlers;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Server;
import com.zalnenex.server.request.IRequestHandler;
import com.zalnenex.server.request.Request;
import com.zalnenex.util.NotAvailableException;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/** Internal page handler for Admin tool */
public class InfoPage implements IRequestHandler
{
	// Constants
	private static final String ROOT = "info";

	/** Return page prefix */
	public String getPrefixName()
	{
		return ZalneNex.getDefaultString("PH_INFO_NAME");
	}

	/** Handle a request */
	public String handleRequest(Request request) throws IOException, NotAvailableException
	{
		String filename = request.getHttpInputStream().getFileName().toLowerCase(Locale.ENGLISH);

		// The name is lower-cased first, so "INFO/" also maps to the index page.
		if (filename.length() == 0 || filename.equals(InfoPage.ROOT) || filename.equals(InfoPage.ROOT + '/'))
			filename = InfoPage.ROOT + '/' + "index.html";

		// Slashes are converted to the platform separator before getRealPath is called.
		filename = filename.replace('/', File.separatorChar);

		String path = Server.getServer().getAdminContext().getRealPath(filename);
		String root = Server.getServer().getAdminContext().getRealPath(InfoPage.ROOT);

		if (path != null && root != null)
		{
			String rootPath = new File(root).getCanonicalPath();
			String filePath = new File(path).getCanonicalPath();
			// Canonical paths resolve ".." segments, so a name such as info/../x fails both tests
			// and throws. The root itself is allowed.
			if (!filePath.equals(rootPath) && !filePath.startsWith(rootPath + File.separator))
				throw new IOException("Invalid request path: " + filename);
		}

		return path;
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
