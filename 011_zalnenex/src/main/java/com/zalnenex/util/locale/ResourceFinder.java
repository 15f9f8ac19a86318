/*
 * Picks the best localized resource for a caller's ordered list of preferred locales, using shared
 * ZalneNex and Messages factories for string and numbered-message lookups. Every lookup goes
 * through mapResource, which asks the factory about each locale and ranks the handles that come
 * back. Arguments that are AbstractResourceArg receive the locale list before the message is built
 * and are cleared afterwards.
 */
package com.zalnenex.util.locale;

import com.zalnenex.resource.AbstractResourceArg;
import com.zalnenex.resource.Messages;
import com.zalnenex.resource.Resource;

import java.util.Locale;

public class ResourceFinder {

	/**
	 * Shared by all callers, so lookups reuse the factories' locale caches.
	 */
	static ZalnenexFactory zalnenexAdapter = new ZalnenexFactory();
	static MessagesFactory messagesAdapter = new MessagesFactory();

	public static ResourceHandle getStringResourceHandle(Locale[] locales) 
			throws Exception {
		return mapResource(locales, zalnenexAdapter);
	}

	public static String getLocalizedString(Locale[] locales, String key) 
			throws Exception {
		ResourceHandle handle = mapResource(locales, zalnenexAdapter);
		Resource resource = (Resource) handle.getResource();
		return resource.getString(key);
	}

	public static String getLocalizedString(Locale[] locales, String key, Object[] args) 
			throws Exception {
		ResourceHandle handle = mapResource(locales, zalnenexAdapter);
		Resource resource = (Resource) handle.getResource();

		String message = null;
		int i;
		
		// Nested arguments are formatted with the same locale list, and the loop below clears it
		// so the list does not stay on the argument objects.
		if (args != null) {
			for (i = 0; i < args.length; i++) {
				if (args[i] instanceof AbstractResourceArg) {
					((AbstractResourceArg) args[i]).setLocales(locales);
				}
			}
		}
		message = resource.getString(key, args);
		if (args != null) {
			for (i = 0; i < args.length; i++) {
				if (args[i] instanceof AbstractResourceArg) {
					((AbstractResourceArg) args[i]).setLocales(null);
				}
			}
		}
		return message;
	}

	public static String getLocalizedMessage(Locale[] locales, int msgId) 
			throws Exception {
		ResourceHandle handle = mapResource(locales, messagesAdapter);
		Messages messages = (Messages) handle.getResource();
		return messages.getMessage(msgId);
	}

	public static String getLocalizedMessage(Locale[] locales, int msgId, Object[] args) 
			throws Exception {
		ResourceHandle handle = mapResource(locales, messagesAdapter);
		Messages messages = (Messages) handle.getResource();

		String message = null;
		int i;
		
		if (args != null) {
			for (i = 0; i < args.length; i++) {
				if (args[i] instanceof AbstractResourceArg) {
					((AbstractResourceArg) args[i]).setLocales(locales);
				}
			}
		}
		message = messages.getMessage(msgId, args);
		if (args != null) {
			for (i = 0; i < args.length; i++) {
				if (args[i] instanceof AbstractResourceArg) {
					((AbstractResourceArg) args[i]).setLocales(null);
				}
			}
		}
		return message;
	}

	public static ResourceHandle mapResource(Locale[] locales, ResourceFactory factory) 
			throws Exception {
		return mapResource(locales, factory, null);
	} 

	public static ResourceHandle mapResource(Locale[] locales, ResourceFactory factory, Object key) 
			throws Exception {
		// An exact match or an English language match is returned at once
		// The country match takes second priority
		// The language match takes third priority
		ResourceHandle countryMatch = null;
		ResourceHandle languageMatch = null;
		
		if (locales != null) {
			// Trace: for [fr_CA, de], where the factory returns fr and then de, fr is kept as a
			// language match, but de is exact and is returned from the loop.
			for (int i = 0; i < locales.length; i++) {
				if (locales[i] == null) {
					continue;
				}
				// The factory may return a more general locale than the one requested, such as fr
				// for fr_CA.
				ResourceHandle handle = factory.getResource(locales[i], key);
				if (handle != null) {
					Locale foundLocale = handle.getLocale();
					// An exact match returns at once, so earlier entries in locales win over later
					// ones.
					if (foundLocale.equals(locales[i])) {
						return handle;
					}
					// Handles in a different language are ignored.
					if (foundLocale.getLanguage().equals(locales[i].getLanguage())) {
						// Any English handle of the requested language ends the search, for
						// example en_GB returned for en_US.
						if ("en".equals(foundLocale.getLanguage())) {
							return handle;
						}
						else if (countryMatch == null && foundLocale.getCountry().equals(locales[i].getCountry())) {
							// Same language and country, but not equal, such as a differing
							// variant; only the first handle of each kind is kept.
							countryMatch = handle;
						}
						else if (languageMatch == null) {
							languageMatch = handle;
						}
					}
				}
			}
		}
		
		// We couldn't find an exact match so check for a country match or a language
		// match, in that order.
		ResourceHandle bestMatch;
		// A country match ranks above a language match; if there is neither, the factory is asked
		// for English, which may still return null.
		if (countryMatch != null) {
			bestMatch = countryMatch;
		}
		else if (languageMatch != null) {
			bestMatch = languageMatch;
		}
		else {
			// We couldn't find any match so fallback to English
			bestMatch = factory.getResource(Locale.ENGLISH, key);
		}
		
		return bestMatch;
	}

}
