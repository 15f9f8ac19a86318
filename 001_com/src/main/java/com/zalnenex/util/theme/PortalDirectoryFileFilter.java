package com.zalnenex.util.theme;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Picks the folders of a portal's theme directory tree, and tells which portal version a theme
 * folder is laid out for: a version 6 theme keeps its color palettes in a "colors" folder, a
 * version 5 theme holds its style sheets (.css files) itself.
 */
public class PortalDirectoryFileFilter implements FileFilter {

	public boolean accept(File file) {
		return file.isDirectory();
	}

	public static boolean isPortal6ThemeDir(File dir) {
		return new File(dir, "colors").isDirectory();
	}

	public static boolean isPortal5ThemeDir(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null for a non-directory or a read error, and that counts as no style
		// sheets.
		for (int i = 0; files != null && i < files.length; i++) {
			// The English locale keeps the lowercasing the same whatever the default locale is.
			if (files[i].isFile() && files[i].getName().toLowerCase(Locale.ENGLISH).endsWith(".css")) {
				return true;
			}
		}
		return false;
	}
}
