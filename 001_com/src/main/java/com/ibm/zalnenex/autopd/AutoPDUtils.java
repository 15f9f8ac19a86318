package com.ibm.zalnenex.autopd;

import com.zalnenex.installer.util.fileutils.PropertyMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Path and settings file helpers for the support collector.
 */
public class AutoPDUtils {

	/**
	 * The canonical path of a file, or its absolute path when the canonical one can't be had.
	 */
	public static String getPath(File file) {
		// getCanonicalPath can fail with an IOException because it queries the file system; the
		// absolute path needs no such query.
		try {
			return file.getCanonicalPath();
		}
		catch (IOException e) {
			return file.getAbsolutePath();
		}
	}

	/**
	 * Reads a server settings file ("key = value" lines) in the given character set.
	 */
	public static Map getMapFromFile(File file, String charsetName) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return new PropertyMap(in, charsetName);
		}
		finally {
			// Closed in finally so the stream is released even when PropertyMap fails to read it.
			in.close();
		}
	}
}
