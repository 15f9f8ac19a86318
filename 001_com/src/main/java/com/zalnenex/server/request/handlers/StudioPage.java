/*
 * Serves Application Studio pages and fills in their layout variables. handleRequest removes the
 * "Studio" prefix from the requested name, with an empty or root name giving html/studio.html. The
 * rest is resolved under zalnenex/ApplicationStudio in the server context. resolvePageVariable
 * reads four layout sizes from the RequestHandlerUtil bundle and turns "i18n." variables into
 * default, not per-request, localized strings. getStudioLink gives administrators a link that
 * opens the Studio in a window named "Studio". QuickViewPage extends this class and overrides
 * handleRequest.
 */
package com.zalnenex.server.request.handlers;

import com.zalnenex.net.URLFactory;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Server;
import com.zalnenex.server.request.IRequestHandler;
import com.zalnenex.server.request.Request;
import com.zalnenex.server.user.User;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotAvailableException;

import java.io.IOException;
import java.util.Locale;

/**
 * Request handler for the Studio pages.
 */
public class StudioPage implements IRequestHandler  {

    // Constants
    private static final String ROOT = "Studio";
    /**
     * This path is relative to the ApplicationStudio folder, not to the Studio prefix.
     */
    private static final String HOME_PAGE = "html/studio.html";
    
    public static final String I18N_PREFIX = "i18n.";

	/**
	 * The four layout variable names below are matched in any case and each reads the bundle key
	 * of the same name in upper case.
	 */
	public static final String VAR_INTROHEIGHT 						= "introheight";
	public static final String VAR_PUBLISHWIDTH 					= "publishwidth";
	public static final String VAR_EMAILVIEWHEIGHT 					= "emailviewheight";
	public static final String VAR_EMAILVIEWWIDTH 					= "emailviewwidth";
    

    /**
     * Return page prefix.
     */
    private String getPrefix()  {
        return ROOT;
    }
    
    /**
     * Return page alias (none).
     */
    public String getPrefixName()  {
        return null;
    }


    /**
     * Handle a request.
     */
    public String handleRequest(
            Request payload)
            throws IOException, NotAvailableException {
        
        String filename = payload.getHttpInputStream().getFileName();

        if (filename.length() == 0 || filename.equalsIgnoreCase(ROOT) || filename.equalsIgnoreCase(ROOT + '/')) {
            filename = HOME_PAGE;
        } else {
            // Removes the prefix and one following character; for example "Studio/html/x.html"
            // becomes "html/x.html", then zalnenex/ApplicationStudio/html/x.html. A name shorter
            // than the prefix plus one character makes substring throw.
            filename = filename.substring(getPrefix().length() + 1);
        }

        filename = "zalnenex/ApplicationStudio/" + filename;
        return  Server.getServer().getServerContext().getRealPath(filename);
    }

    /**
     * Resolve dynamic variables for this file.
     */
    public String resolvePageVariable(
            Request payload,
            String variable) {
        try {
			if (variable.equalsIgnoreCase(VAR_INTROHEIGHT)) {
				// A key missing from the bundle, or a bundle that failed to load, throws here and
				// is caught below.
				return RequestHandlerUtil.getString(RequestHandlerUtil.INTROHEIGHT);
			}
			else if (variable.equalsIgnoreCase(VAR_PUBLISHWIDTH)) {
				return RequestHandlerUtil.getString(RequestHandlerUtil.PUBLISHWIDTH);
			}
			else if (variable.equalsIgnoreCase(VAR_EMAILVIEWWIDTH)) {
				return RequestHandlerUtil.getString(RequestHandlerUtil.EMAILVIEWWIDTH);
			}
			else if (variable.equalsIgnoreCase(VAR_EMAILVIEWHEIGHT)) {
				return RequestHandlerUtil.getString(RequestHandlerUtil.EMAILVIEWHEIGHT);
			}
        
        if (variable.length() > I18N_PREFIX.length() && variable.toLowerCase(Locale.ENGLISH).startsWith(I18N_PREFIX)) {
            String key = variable.substring(I18N_PREFIX.length(), variable.length());
            // Unlike HomePage, the default string is used and the request's locales are ignored.
            return ZalneNex.getDefaultString(key);
        }

            // Any variable not matched above resolves to null.
            return null;
        } catch (Exception e) {
        // Failures are logged with their trace, and the variable resolves to null.
        Message msg = new Message(Message.INTERNAL, this.getClass().getName(), e);
        msg.sendTrace();

        return null;
    }
 }

    /**
     * Build the Studio link for administrators; other users get an empty string.
     */
    public String getStudioLink(
            User user) {
        // Non-administrators and requests without a user get an empty string, so no link is shown.
        if (user == null || !user.isAdministrator())
            return "";
        else {
            URLFactory url = new URLFactory("ZalnenexAdmin", getPrefix());
            // The link targets a window named "Studio" and uses the upper-cased default Studio
            // name as its text.
            return "<A TARGET=Studio HREF=" + url.toLink() + ">" + ZalneNex.getDefaultString("PH_STUDIO_NAME").toUpperCase(Locale.ENGLISH) + "</A>";
        }
    }

    public String toString()  {
        return getPrefixName();
    }
    
}
