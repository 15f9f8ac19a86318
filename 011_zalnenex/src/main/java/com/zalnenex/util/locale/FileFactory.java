/*
 * Finds a localized file under a root directory by trying key_language_country_variant.extension,
 * then shorter suffixes down to the bare key. It returns the first file that exists, along with
 * the locale that file matches. Nothing is cached, so every call checks the file system again.
 */
package com.zalnenex.util.locale;

import java.io.File;
import java.util.Locale;

public class FileFactory implements ResourceFactory {

	private File rootDirectory;
	private String extension;
	
	public FileFactory(File dir, String extension) {
		rootDirectory = dir;
		this.extension = extension;
	}
	
	public FileFactory(String rootPath, String extension) {
		rootDirectory = new File(rootPath);
		this.extension = extension;
	}
	
	
	
	/** 
	 * @see com.zalnenex.util.locale.ResourceFactory#getResource(java.util.Locale, java.lang.Object)
	 */
	public ResourceHandle getResource(Locale loc, Object key) throws Exception {
		if (!(key instanceof String)) {
			return null;
		}

		String[] tokens = { loc.getLanguage(), loc.getCountry(), loc.getVariant() };
		int max = 0;
		// max counts only the leading non-empty parts, so a locale with a variant but no country
		// gives max 1 and its variant is never tried.
		for (int i = 0; i < tokens.length; i++) {
			if (tokens[i] == null || tokens[i].length() <= 0) {
				break;
			}
			max++;
		}
		
		StringBuffer suffix = new StringBuffer(100);
		for (int i = max; i >= 0; i--) {
			suffix.setLength(0);
			for (int j = 0; j < i; j++) {
				if (tokens[j] != null && tokens[j].length() > 0) {
					suffix.append('_');
					suffix.append(tokens[j]);
				}
			}
			
			// For key msgs, extension properties and locale fr_CA, this tries
			// msgs_fr_CA.properties, then msgs_fr.properties, then msgs.properties.
			String filename = (String) key + suffix + '.' + extension;
			File file = new File(rootDirectory, filename);
			if (file.exists()) {
				return new ResourceHandle(getActualLocale(tokens, i), file);
			}
		}
		return null;
	}

	/**
	 * Blanks the tokens at index max and above in the caller's array; max 0, the bare file, is
	 * reported as English.
	 */
	protected Locale getActualLocale(String[] tokens, int max) {
		Locale actualLocale;
		if (max > 0) {
			// Make sure any tokens beyond the current level are empty
			for (int i = 2; i >= max; i--) {
				tokens[i] = "";
			}
			actualLocale = new Locale(tokens[0], tokens[1], tokens[2]);
		}
		else {
			actualLocale = Locale.ENGLISH;
		}
		return actualLocale;
	}
	
	/**
	 * Files are not cached so there is no need to implement a reset
	 * method.
	 * @see com.zalnenex.util.locale.ResourceFactory#reset()
	 */
	public void reset() {
	}

}
