/*
 * Splits an Admin Console request URI into tab, menu and file parts, reading from just after the
 * first "home/". For example, "/blox/home/applications/app/submit/i/filter/index.html" gives tab
 * "applications", menu "app", submit true and file "i/filter/index.html". It also offers session
 * helpers for the response message and a stored object.
 */
package com.zalnenex.server.request.handlers;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.request.Request;
import com.zalnenex.util.ILocalizedException;
import com.zalnenex.util.PropertyMap;

import java.io.IOException;
import java.util.Locale;

/**
 * A class to represent a request within the Admin Console.
 * file syntax:  [root]/home/[tab]/[tabtype]/[item | "submit"]/i/[file]
 * E.g: /blox/home/applications/app/submit/i/filter/index.html
 */
public class TabRequest {
	private static String HOME_ROOT = "home/";
	
	private int INDEX_TAB = 0;
	private int INDEX_MENU = 1;
	private int INDEX_FILE = 2;
	
	private String[] components = { null, null, null };
	private boolean isSubmit = false;
	
	private Request theRequest;
	private String file;
	
	/**
	 * Leaves the request null, so every component is null and isSubmit is false.
	 */
	public TabRequest() {
	}
	
	public TabRequest(Request req) throws IOException {
		this.theRequest = req;
		file = req.getHttpInputStream().getRequestURI();
		// A path with no dot gets a trailing slash, so its last segment is closed by '/' and is
		// read like the others.
		if (!file.endsWith("/") && file.indexOf(".") < 0) {
			file = file + "/";
		}

		int homeIndex = file.indexOf(HOME_ROOT);
		// Without "home/" every component stays null.
		if (homeIndex == -1) {
			return;
		}
		
		int offset = homeIndex + HOME_ROOT.length();

		// parse out: [tab]/[tabtype]/[item | "submit"]/i/[file]
		int component = INDEX_TAB;
		while (component <= INDEX_FILE && offset < file.length()) {
			int newOffset = file.indexOf('/', offset);
			String value;
			// A last segment with no slash, such as "x.html", always goes to the file slot.
			// Setting newOffset to offset then pushes the component past the file slot, which ends
			// the loop.
			if (newOffset == -1) {
				value = file.substring(offset);
				newOffset = offset;
				component = INDEX_FILE;
			} else {
				value = file.substring(offset, newOffset);

				// "submit" is not stored. It sets the flag and jumps to the file slot, so the next
				// segment becomes the file.
				if (value.equalsIgnoreCase("submit")) {
					isSubmit = true;
					component = INDEX_FILE;
					offset = newOffset + 1;
					continue;
				} else if (value.equalsIgnoreCase("i")) {
					// The file keeps the "i/" prefix together with everything after it.
					value = file.substring(offset);
					newOffset = offset;
					component = INDEX_FILE;
				}
			}
			
			components[component] = value;

			component++;
			offset = newOffset + 1;
		}
	}
	
	public Request getRequest() {
		return theRequest;
	}
	
	public String getTab() {
		return components[INDEX_TAB];
	}

	public String getMenu() {
		return components[INDEX_MENU];
	}

	public String getFileName() {
		return components[INDEX_FILE];
	}
	
	public boolean isSubmit() {
		return isSubmit;
	}
	
	public PropertyMap getFormData() {
		PropertyMap formData;
		
		// An IOException gives an empty map instead of an error.
		try {
			formData = theRequest.getHttpInputStream().getFormData();
		} catch (IOException ex) {
			formData = new PropertyMap();
		}
		
		return formData;
	}
	
	private void setResponseMessage(String message) {
		getRequest().getSession().setResponseMessage(message);
	}
	
	/**
	 * The message is always localized to English. When there is no message, UNEXPECTED_EXCEPTION
	 * is filled in with the exception's class name.
	 */
	public void setResponseMessage(Exception e) {
		Locale locale = Locale.ENGLISH;
		Locale[] locales = new Locale[] { locale } ;
		String msg = null ;
		
		if ( e instanceof ILocalizedException )
		{
			msg = ((ILocalizedException) e).getLocalizedMessage(locales) ;
		}
		else
		{
			msg = e.getMessage() ;
		}
		
		if (msg == null) {
			msg = ZalneNex.getLocalizedString( locales, "UNEXPECTED_EXCEPTION", new String [] { e.getClass().getName() } ) ;
		}
		setResponseMessage( msg ) ;
	}
	
	public String getResponseMessage() {
		return getRequest().getSession().getResponseMessage();
	}

	public void storeObject(Object obj) {
		getRequest().getSession().storeObject(obj);
	}
	
	public Object getObject() {
		return getRequest().getSession().getObject();
	}
	
	public Locale getLocale() {
		return theRequest.getLocale() ;
	}
	
	public String toString() {
		return file + ": Tab=" + getTab() + "; Menu=" + getMenu() + "; File=" + getFileName() + "; Submit=" + isSubmit;
	}
}
