package com.zalnenex.util.locale;

import com.zalnenex.util.ServerRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * A resource factory that retrieves localized content from the server file system.
 * Supports localized files and fallbacks when files are missing.
 */
public class ResourceFileFactory implements ResourceFactory {

	/**
	 * Static cache shared across instances even when their root directories differ. A bundle name
	 * is cached by the first root that loaded it.
	 */
	private static HashMap bundleCache = new HashMap();
	private File root;

	/**
	 * Creates a new ResourceFileFactory.
	 * 
	 * @param rootPath the existing directory holding the property files
	 */
	public ResourceFileFactory(String rootPath) {
		File file = new File(rootPath);
		if (!file.exists() || !file.isDirectory()) {
			// Rejects a missing root at construction so lookups never run against an absent
			// directory.
			throw new ServerRuntimeException(-16031, new Object[] {rootPath});
		}
		root = file;
	}

	/**
	 * @see com.zalnenex.util.locale.ResourceFactory#reset()
	 */
	public void reset() {
		synchronized (bundleCache) {
			bundleCache.clear();
		}
	}

	/**
	 * @see com.zalnenex.util.locale.ResourceFactory#getResource(java.util.Locale, java.lang.Object)
	 */
	public ResourceHandle getResource(Locale loc, Object key) throws Exception {
		if (!(key instanceof String)) {
			return null;
		}
		String bundleName = (String)key;
		
		Map cache = null;
		ResourceHandle handle;
		
		synchronized (bundleCache) {
			cache = (Map)bundleCache.get(bundleName);
			if (cache == null) {
				cache = Collections.synchronizedMap(new HashMap());
				bundleCache.put(bundleName, cache);
			}
		}
		
		handle = (ResourceHandle)cache.get(loc);
		if (handle != null) {
			return handle;
		}

		// Throws FileNotFoundException when even the base file, with no locale suffix, is missing.
		FileResourceBundle bundle = new FileResourceBundle(root, bundleName, loc);
		handle = new ResourceHandle(bundle.getLocale(), bundle);
		cache.put(loc, handle);
		return handle;
	}
	
	/**
	 * ResourceBundle implementation that retrieves the property files from the server's
	 * file system, instead of the class loader.
	 */
	public static class FileResourceBundle extends ResourceBundle {
		
		private static final String PROPERTIES = ".properties";
		
		private File rootDir;
		private String basename;
		private Locale locale;
		private ResourceBundle resourceBundle;
		private FileResourceBundle parentBundle;
		
		/**
		 * Creates a new FileResourceBundle.
		 * 
		 * @param rootDir
		 * @param basename
		 * @param locale
		 * @throws IOException
		 */
		public FileResourceBundle(File rootDir, String basename, Locale locale) throws IOException {
			this.rootDir = rootDir;
			this.basename = basename;
			loadResourceBundle(locale);
		}
		
		/**
		 * Falls back from variant to country to language to the bare base name, where locale is
		 * null. For example, a.b with de_CH tries a/b_de_CH.properties, then a/b_de.properties,
		 * then a/b.properties.
		 */
		private void loadResourceBundle(Locale locale) throws IOException {
			File propertyFile = getPropertyFile(locale);
			if (!propertyFile.exists() && locale != null) {
				// if the file does not exist, try loading a property file for a more general locale;
				// if no locale, then the file doesn't exist; throw exception.
				loadResourceBundle(getParentLocale(locale));
			} else {
				FileInputStream fi = new FileInputStream(propertyFile);
				try {
					resourceBundle = new PropertyResourceBundle(fi);
				} finally {
					fi.close();
				}
				this.locale = locale;
				setParentBundle();
			}
		}

		private File getPropertyFile(Locale locale) {
			// The dots in the base name become directory separators.
			String postfix = (locale != null ? ('_' + locale.toString()) : "");
			return new File(rootDir, basename.replace('.', '/') + postfix + PROPERTIES);
		}

		/**
		 * Builds the parent chain from the next more general locale. A missing parent file just
		 * leaves the parent empty, so the chain stops there.
		 */
		private void setParentBundle() {
			if (locale == null) {
				return;
			}
			
			Locale parentLocale = getParentLocale(locale);
			try {
				parentBundle = new FileResourceBundle(rootDir, basename, parentLocale);
			} catch (IOException e) {
				// no parent property file; the bundle stays without parent
			}
		}

		private Locale getParentLocale(Locale locale) {
			String variant = locale.getVariant();
			if (variant != null && variant.length() > 0) {
				return new Locale(locale.getLanguage(), locale.getCountry());
			}
			String country = locale.getCountry();
			if (country != null && country.length() > 0) {
				return new Locale(locale.getLanguage());
			}
			return null;
		}
		
		/**
		 * @see java.util.ResourceBundle#getLocale()
		 */
		public Locale getLocale() {
			// The base file, with no locale, is reported as Locale.US.
			return (locale != null ? locale : Locale.US);
		}
		
		/**
		 * @see java.util.ResourceBundle#handleGetObject(java.lang.String)
		 */
		protected Object handleGetObject(String key) {
			try {
				return resourceBundle.getObject(key);
			} catch (MissingResourceException e) {
				if (parentBundle != null) {
					return parentBundle.getObject(key);
				}
				throw e;
			}
		}

		/**
		 * @see java.util.ResourceBundle#getKeys()
		 */
		public Enumeration getKeys() {
			HashSet set = new HashSet();
			appendKeys(set);
			if (parentBundle != null) {
				parentBundle.appendKeys(set);
			}
			return Collections.enumeration(set);
		}

		private void appendKeys(HashSet keysInColl) {
			Enumeration keys = resourceBundle.getKeys();
			while (keys.hasMoreElements()) {
				keysInColl.add((String) keys.nextElement());
			}
		}
	}

}
