package com.zalnenex.util.locale;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * Handles are cached per instance and keyed by the requested locale, not by the locale that was
 * found.
 */
public class DirectoryFactory implements ResourceFactory {

	private HashMap directoryCache = new HashMap();
	private File rootDirectory;

	public DirectoryFactory(File dir) {
		rootDirectory = dir;
	}
	
	public DirectoryFactory(String rootPath) {
		rootDirectory = new File(rootPath);
	}
	
	public File getRootDirectory() {
		return rootDirectory;
	}
	
	/**
	 * First checks the directory cache in case the result already exists.
	 * Otherwise looks for a subdirectory of the root directory named after
	 * the locale (for example en_US), eliminating the variant, country and
	 * language pieces of the locale in that order until an existing directory
	 * is found. The root directory itself is mapped to English.
	 */
	public ResourceHandle getResource(Locale loc, Object key) throws Exception {
		ResourceHandle handle = (ResourceHandle) directoryCache.get(loc);
		if (handle != null) {
			return handle;
		}
		
		// Counts only leading non-empty parts. For example, a locale with a language and a variant
		// but no country gives max=1, so the variant is never tried.
		String[] tokens = { loc.getLanguage(), loc.getCountry(), loc.getVariant() };
		int max = 0;
		for (int i = 0; i < tokens.length; i++) {
			if (tokens[i] == null || tokens[i].length() <= 0) {
				break;
			}
			max++;
		}

		StringBuffer path = new StringBuffer(100);
		// With tokens en, US, WIN this tries "en_US_WIN", then "en_US", then "en", then "" (the
		// root directory). It returns null only if the root itself is not a directory.
		for (int i = max; i >= 0; i--) {
			path.setLength(0);
			for (int j = 0; j < i; j++) {
				if (tokens[j] != null && tokens[j].length() > 0) {
					if (path.length() > 0) {
						path.append('_');
					}
					path.append(tokens[j]);
				}
			}
			
			File dir = new File(rootDirectory, path.toString());
			if (dir.exists() && dir.isDirectory()) {
				Locale actualLocale;
				if (i > 0) {
					// Make sure any tokens beyond the current level are empty
					for (int j = 2; j >= i; j--) {
						tokens[j] = "";
					}
					actualLocale = new Locale(tokens[0], tokens[1], tokens[2]);
				}
				else {
					actualLocale = Locale.ENGLISH;
				}
				handle  = new ResourceHandle(actualLocale, dir);

				synchronized (directoryCache) {
					directoryCache.put(loc, handle);
				}
				return handle;
			}
		}
		return null;
	}
	
	/**
	 * Clears the directory cache
	 * @see com.zalnenex.util.locale.ResourceFactory#reset()
	 */
	public void reset() {
		synchronized (directoryCache) {
			directoryCache.clear();
		}
	}
}
