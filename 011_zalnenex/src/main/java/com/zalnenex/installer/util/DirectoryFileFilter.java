package com.zalnenex.installer.util;

import java.io.File;
import java.io.FileFilter;

/**
 * A java.io.FileFilter intended to help with listing
 * directories in a directory
 */
public class DirectoryFileFilter implements FileFilter {
	
	public DirectoryFileFilter() {
	}
		
	/**
	 * @see java.io.FileFilter#accept
	 * @param pathname - the file to be inspected
	 * @return true if the file passed is a directory
	 */
	public boolean accept(File pathname) {
		// Used with File.listFiles so only subdirectories are returned.
		return pathname.isDirectory();
	}
}
