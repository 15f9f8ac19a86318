package com.zalnenex.server.bloxcontext;

import com.zalnenex.server.ServerException;
import com.zalnenex.server.session.Session;

import java.util.Locale;

import javax.servlet.http.HttpServletResponse;

import org.apache.jetspeed.portlet.PortletRequest;
import org.apache.jetspeed.portlet.PortletResponse;

/**
 * Blox context for portal requests; request and response must be portlet objects, and no session
 * cookie is written.
 */
public class WebSpherePortalBloxContext extends HttpServletBloxContext {

	public void initialize(Session session, Object request,
			Object response) throws ServerException {
		assert (request instanceof PortletRequest): "Request object is not a PortletRequest";
		assert (response instanceof PortletResponse): "Response object is not a PortletResponse";
		
		super.initialize(session, request, response);

		correctLocaleArray();
	}
	
	/* 
	 * If necessary adds Locale.SIMPLIFIED_CHINESE to this BloxContext's
	 * Locale array if it's not already in the Locale array and 
	 * Locale.CHINESE is in the array.
	 */
	protected void correctLocaleArray() {
		// Inserts the simplified Chinese locale just before plain Chinese. Example: [en, zh, fr]
		// becomes [en, zh_CN, zh, fr]. An array already holding zh_CN, or lacking zh, is left
		// alone.
		Locale[] locales = getLocales();
		// If SCC is already in the array I'm done
		if (indexOf(locales, Locale.SIMPLIFIED_CHINESE) >= 0) {
			return;
		}
		// SCC is not in the Locale, but is TC there?
		int tcIndex = indexOf(locales, Locale.CHINESE);
		// If TC isn't there I don't want to touch the array
		if (tcIndex < 0)  {
			return;
		}
		// Make room for SCC in front of TC
		Locale new_locales[] = new Locale[locales.length + 1];
		// Copy the locales that come before TC
		System.arraycopy(locales, 0, new_locales, 0, tcIndex);
		// Now I can put SCC into that array element
		new_locales[tcIndex] = Locale.SIMPLIFIED_CHINESE;
		// copy the rest of the locales
		System.arraycopy(locales, tcIndex, new_locales, tcIndex + 1, locales.length - tcIndex);
		// Now put the new array into the wild!
		setLocales(new_locales);
	}
	
	/**
	 * Linear search by equals; returns the first match or -1. A null element in the array would
	 * throw here.
	 */
	private int indexOf(Locale[] locales, Locale locale) {
		int index;
		for (index = 0; index < locales.length; index++) {
			if (locales[index].equals(locale)) {
				return index;
			}
		}
		return -1;
	}

    // No session cookie is set in the portal.
	protected void setSessionCookie(HttpServletResponse response, String sessionId)
    {           
    }
}
