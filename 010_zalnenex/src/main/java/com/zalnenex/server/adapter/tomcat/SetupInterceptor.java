package com.zalnenex.server.adapter.tomcat;

import java.io.File;
import java.util.ArrayList;

/**
 * Finds the web applications that Tomcat expanded from web archives in its
 * webapps folder (under zalnenex.home, else tomcat.home).
 */
public class SetupInterceptor {

	/**
	 * @return the folders of the webapps folder that have a .war of the same name beside them
	 */
	public static File[] getExpandedWars() {
		// zalnenex.home wins over tomcat.home. With neither set, the working directory is
		// searched.
		String home = System.getProperty("zalnenex.home", System.getProperty("tomcat.home", "."));
		File[] files = new File(home, "webapps").listFiles();
		ArrayList wars = new ArrayList();
		for (int i = 0; files != null && i < files.length; i++) {
			// A folder is taken only if "<name>.war" beside it is a regular file. A lone folder or
			// a lone .war is skipped.
			if (files[i].isDirectory() && new File(files[i].getPath() + ".war").isFile())
				wars.add(files[i]);
		}
		return (File[]) wars.toArray(new File[wars.size()]);
	}
}
