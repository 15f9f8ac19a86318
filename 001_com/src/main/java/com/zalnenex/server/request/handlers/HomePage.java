/*
 * Serves the admin home page: each request is matched to one of three tab handlers, and the page's
 * template variables are then filled in. handleRequest either redirects a form submit or returns
 * the real path of a file under "home" in the admin context. resolvePageVariable answers some
 * variables itself (help jumps, help widths, page title, text direction, "i18n." strings) and
 * passes every other variable to the current tab. Both methods pick the tab through getTabHandler,
 * so an unknown or unauthorized tab always falls back to the first tab in the array.
 */
package com.zalnenex.server.request.handlers;

import com.zalnenex.net.URLFactory;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Server;
import com.zalnenex.server.request.IRequestHandler;
import com.zalnenex.server.request.Request;
import com.zalnenex.server.user.User;
import com.zalnenex.util.HTMLUtils;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.TextFormat;
import com.zalnenex.util.locale.ZalnenexFactory;
import com.zalnenex.util.locale.ResourceFinder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

public class HomePage implements IRequestHandler
{
	// Constants
	public static final String ROOT = "home";
	/**
	 * Variables that start with this prefix, in any case, resolve to localized strings keyed by
	 * the rest of the name; for example "i18n.version" gives the localized server version.
	 */
	public static final String I18N_PREFIX = "i18n.";

	// Tabs
	private ITab[] tabs = new ITab[] {
		new AppsTab(), new AdminTab(), new AssemTab()
	};

	// Constant Map of Strings to Tab Objects
	private HashMap tabNames = new HashMap();
        
	/** Constructor, build tab list */
	public HomePage()
	{
		// Map the lower-cased tab IDs to their tab handlers
		for (int index = 0; index < tabs.length; index++) {
			// Keys are lower-cased with the English locale, and getTabHandler lower-cases the
			// requested tab the same way, so "Admin" and "ADMIN" both find the admin tab whatever
			// the default locale's case rules are.
			tabNames.put(tabs[index].getID().toLowerCase(Locale.ENGLISH), tabs[index]);
		}
	}
        
	/** Return page prefix */
	public String getPrefixName()
	{
		// No alias, so toString also returns null.
		return null;
	}

	/** Handle a request */
	public String handleRequest(Request request)
		throws IOException, NotAvailableException
	{
		TabRequest tabRequest = new TabRequest(request);
		// The handler is chosen before the submit check, so a submit always goes to an existing,
		// authorized tab or to the first tab.
		ITab tabHandler = getTabHandler(tabRequest);

		if (tabRequest.isSubmit()) {
			// A null target means "stay here": the redirect goes to the admin home path with the
			// tab (default "apps") and, if present, the menu appended. For example, tab "admin"
			// with menu "users" gives home/admin/users.
			String target = tabHandler.resolveSubmit(tabRequest);
			if (target == null) {
				URLFactory url = new URLFactory("ZalnenexAdmin", "home");
				url.appendPath(tabRequest.getTab() != null? tabRequest.getTab() : "apps");
				if (tabRequest.getMenu() != null)
					url.appendPath(tabRequest.getMenu());

				request.returnFileMoved(url);
				// A null return tells the caller that no file is served, because the response is
				// already a redirect.
				return null;
			} else {
				URLFactory url = new URLFactory(target);
				// A target given by the tab is used as it stands, without the URL prefix.
				url.setUseURLPrefix(false);
				request.returnFileMoved(url);
				return null;
			}
		}

		String filename = null;
		String tempfile = tabRequest.getFileName();
		// The comparisons are case-sensitive. An empty name, "home" or "home/" maps to
		// home/home.html, and any other name is placed under home/; for example "admin/x.html"
		// becomes home/admin/x.html.
		if (tempfile == null || tempfile.length() == 0 || tempfile.equals(HomePage.ROOT) || tempfile.equals(HomePage.ROOT + '/'))
			filename = HomePage.ROOT + '/' + "home.html";
		else
			filename = HomePage.ROOT + '/' + tempfile;

		// Without an admin context, an error message is raised and an empty string is returned
		// instead of a path.
		if (Server.getServer().getAdminContext() == null) {
			new Message(Message.ERROR, "Zalnenex Admin Home Page", " Could not find ZalnenexAdmin Application");
			return "";
		} else
			return Server.getServer().getAdminContext().getRealPath(filename);

	}

	/** Resolve dynamic variables for this file */
	public String resolvePageVariable(Request request, String variable)
	{
		// Message-level options are answered before the session user and locales are read, so they
		// need neither.
		if ( variable.equalsIgnoreCase("MESSAGELEVEL_PROP") || variable.equalsIgnoreCase("SCMESSAGELEVEL_PROP") ) {
			return _buildMessageLevelOptions();
		}

		// These two lookups sit outside the try, so an exception here reaches the caller and is
		// not logged below.
		User user = request.getSession().getUser();

		Locale[] locales = request.getRequest().getBloxContext().getLocales();

		try {
			TabRequest tabRequest = new TabRequest(request);

			ITab tabHandler = getTabHandler(tabRequest);

			String menu = tabRequest.getMenu();
			// The object list is blanked for any menu except "server". A null menu falls through,
			// so the tab handler can answer.
			if( menu != null && !menu.equalsIgnoreCase("server") && variable.equalsIgnoreCase("objectList")) {
				return "";
			}

			if (variable.equalsIgnoreCase("response")) {
				String response = tabRequest.getResponseMessage();
				if (response == null)
					return "";
				else {
					// Backslashes are doubled first, so a\b becomes a\\b before stringToJavaScript
					// runs. The result is followed by the markup from error.html.
					response = TextFormat.replace(response, "\\", "\\\\");
					return "<SCRIPT>\r\n" +
						   "  var errorMessage = " + HTMLUtils.stringToJavaScript(response) + ";" +
						   HTMLUtils.loadHtml("error.html", HomePage.ROOT);
				}
			}

			if (variable.equalsIgnoreCase("color"))
				return tabHandler.getColor();

			if (variable.equalsIgnoreCase("contents"))
				return tabHandler.resolveContent(tabRequest);

			if (variable.equalsIgnoreCase("onload"))
				return tabHandler.resolveOnLoad(tabRequest);

			if (variable.equalsIgnoreCase("contexthelp")) {
				// The help key is built from the tab, menu and action. The result can be null when
				// the help properties file cannot be read.
				return HelpJump.getHelpJumpFromFile( tabRequest, user.isAdministrator() );
			}
			
			if (variable.equalsIgnoreCase("productinfohelp")) {
				return HelpJump.getHelpJumpFromFile( "product_info" );
			}
			
			if( variable.equalsIgnoreCase( "ADMINCONTEXTHELPWIDTHADMIN" ) ) {
				return RequestHandlerUtil.getString( RequestHandlerUtil.ADMINCONTEXTHELPWIDTHADMIN );
			}	
			
			if( variable.equalsIgnoreCase( "ADMINCONTEXTHELPWIDTHOTHER" ) ) {
				return RequestHandlerUtil.getString( RequestHandlerUtil.ADMINCONTEXTHELPWIDTHOTHER );
			}
			
			if( variable.equalsIgnoreCase( "ADMINCONTEXTHELPWIDTHNETSCAPE" ) ) {
				return RequestHandlerUtil.getString( RequestHandlerUtil.ADMINCONTEXTHELPWIDTHNETSCAPE );
			}
			
			// Administrators may read any help-menu entry; other users get only the two suffixes
			// checked below. Any other non-admin name falls through and ends at the tab handler.
			if( variable.startsWith("helpmenu_") ) {
				// allow admin to get all help from all, but regular users can only get about and
				// company homepage
				if( user.isAdministrator() ) {
					return HelpJump.getHelpJumpFromFile( variable );

				} else if( variable.endsWith("alphabloxhomepage") || variable.endsWith("about") ) {
						return HelpJump.getHelpJumpFromFile( variable );
						
				}	
			}

			// Page title for the current tab. An unrecognized tab matches no branch here and goes
			// on to the later checks.
			if (variable.equalsIgnoreCase("admintab")) {
				if (tabRequest.getTab() == null)
					return ZalneNex.getLocalizedString(locales, "ADMIN_USR_PF_APPLICATION_PAGE");
				else if (tabRequest.getTab().equalsIgnoreCase("apps"))
					return ZalneNex.getLocalizedString(locales, "ADMIN_USR_PF_APPLICATION_PAGE");
				else if (tabRequest.getTab().equalsIgnoreCase("admin")) {
					String tab = tabRequest.getMenu();
					if (tab == null)
						tab = "General";
					// The first letter of the menu is upper-cased; for example "users" gives
					// "Administration Users Page". An empty menu string makes substring throw, and
					// the catch below turns that into a null result.
					String newTab = tab.substring(0, 1).toUpperCase(Locale.ENGLISH) + tab.substring(1);
					return "Administration " + newTab + " Page";
				}
				else if (tabRequest.getTab().equalsIgnoreCase("assem"))
					return ZalneNex.getLocalizedString(locales, "ADMIN_USR_PF_ASSEMBLY_PAGE");
			}

			if (variable.equalsIgnoreCase("ISADMINISTRATOR")) {
				return user.isAdministrator()? "true" : "false";
			}

			if (variable.equalsIgnoreCase("myprofile")) {
				// Guests, and users who cannot edit their profile, get no profile link.
				if (!user.getCanEditProfile() || user.isGuest())
					return "";
				else
					return HTMLUtils.loadHtml("user-profile.html", HomePage.ROOT);
			}

			if (variable.equalsIgnoreCase("menu")) {
				TabMenu menuHandler = tabHandler.getMenu();
				return (menuHandler != null)? menuHandler.toHTML(tabRequest) : "";
			}

			if (variable.equalsIgnoreCase("tabs")) {
				StringBuffer tabHTML = new StringBuffer();
				for (int i = 0; i < tabs.length; i++) {
					ITab tab = tabs[i];
					// One cell is built per authorized tab, in array order, and buildTab
					// highlights the current handler.
					if (tab.isAuthorized(tabRequest))
						tabHTML.append(buildTab(tabHandler, tab, locales)); }

				return tabHTML.toString();
			}
			if (variable.equals("displayFastForward")) {
				// The element is hidden ("none") when the server reports portal mode and shown
				// ("block") otherwise.
				return (Server.getServer().isIBMWebSpherePortal())? "none" : "block";
			}
			
		
			// Direction is computed only for the variables below, and a failure here is caught and
			// logged like any other.
			boolean rtl = isRTL(locales);
			
			if (variable.equalsIgnoreCase("dir")) {
				return rtl? "rtl" : "ltr";
			}
			// In right-to-left locales the bidi names swap: "bidi_left" gives "right" and
			// "bidi_right" gives "left".
			if ((variable.equalsIgnoreCase("bidi_left") && rtl)
				|| (variable.equalsIgnoreCase("bidi_right") && !rtl)) {
				return "right";
			}
			if ((variable.equalsIgnoreCase("bidi_left") && !rtl)
				|| (variable.equalsIgnoreCase("bidi_right") && rtl)) {
				return "left";
			}
		
			// The length check requires at least one character after the prefix, so "i18n." alone
			// goes to the tab handler. The prefix is matched in any case, but the key keeps its
			// original case.
			if (variable.length() > I18N_PREFIX.length() && variable.toLowerCase(Locale.ENGLISH).startsWith(I18N_PREFIX)) {
				String key = variable.substring(I18N_PREFIX.length(), variable.length());
					
				if ("version".equals(key)) {
					return Server.getVersion().toLocalizedString(locales);
				} else if ("restricted".equals(key)){
					return "HEY RESTRICTED!!!";
				} else {
					return ZalneNex.getLocalizedString(locales, key);
				}
			}
			
			// Every variable not handled above is resolved by the current tab.
			return tabHandler.resolveVariable(tabRequest, variable);
		} catch (Exception e) {
			// Any failure is logged as an internal message with its trace, and the variable
			// resolves to null.
			Message msg = new Message(Message.INTERNAL, this.getClass().getName(), e);
			msg.sendTrace();

			return null;
		}
	}

private static boolean isRTL(Locale[] locales) throws Exception {
	boolean result = false;
	// The requested locales are first mapped to the locale the resource lookup would use, so a
	// page is right-to-left only when its text actually comes from an Arabic ("ar") or "iw"
	// resource.
	Locale mapLocale = ResourceFinder.mapResource(locales, new ZalnenexFactory()).getLocale();
	Locale arabic = new Locale("ar", "", "");
	Locale hebrew = new Locale("iw", "", "");
	if (mapLocale.getLanguage().equals(arabic.getLanguage()) || mapLocale.getLanguage().equals(hebrew.getLanguage())) {
		result = true;
	}
	return result;
}


	/** Return the handler for the requested tab, or the first tab if it is unknown or not authorized */
	private ITab getTabHandler(TabRequest tabRequest)
	{
		ITab tabHandler = null;
		if (tabRequest.getTab() != null) {
			// Lower-cased the same way as the keys stored in the constructor.
			tabHandler = (ITab) tabNames.get(tabRequest.getTab().toLowerCase(Locale.ENGLISH));
			if (tabHandler != null && tabHandler.isAuthorized(tabRequest))
				return tabHandler;
			else
				return tabs[0];
		} else
			return tabs[0];
	}

	public String toString()
	{
		return getPrefixName();
	}

	private static String _buildMessageLevelOptions()
	{
		StringBuffer options = new StringBuffer();

		// Message types 1 through 8 each give one OPTION whose value and visible text are both the
		// type name.
		for (int i = 1; i <= 8; i++) {
			String tName = Message.getTypeName(i);
			options.append("<OPTION value=")
				.append('\"').append(tName).append('\"').append('>').append(tName).append("\r\n");
		}

		return options.toString();
	}

	/** Build HTML for a tab */
	private static String buildTab(ITab _currentTab, ITab tab, Locale[] locales)
	{
		StringBuffer buffer = new StringBuffer();
		// One URL object is reused for both tab images by changing only its filename.
		URLFactory url = URLFactory.getAdminContext();
		
		
		boolean rtl=false;
		try {
			rtl = isRTL(locales);
		} catch (Exception e) {}
		String modifier = rtl? "-rtl" : "";
		
		url.setPath("home/i/");   
	    buffer.append("<TD>\n");

		buffer.append("<TABLE BORDER=\"0\" CELLPADDING=\"0\" CELLSPACING=\"0\" CLASS=\"");
		// The identity test works because getTabHandler always returns an instance from the same
		// tabs array that the caller loops over.
		if (_currentTab != tab)
			buffer.append("inactive\">\n");
		else
			buffer.append("active\">\n");

		buffer.append("  <TR>\n");

		if (_currentTab != tab)
			url.setFilename("admin-tab-black-left" + modifier + ".jpg");
		else
			url.setFilename("admin-tab-blue-left" + modifier + ".jpg"); 

		buffer.append("\t\t<TD ROWSPAN=\"4\"><IMG SRC=").append(url.toLink()).append(
			" HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\"></TD>\n");
		buffer.append("\t\t<TD HEIGHT=\"1\"><SPAN CLASS=\"spacer\">&nbsp;</SPAN></TD>\n");

		if (_currentTab != tab)
			url.setFilename("admin-tab-black-right" + modifier + ".jpg");
		else
			url.setFilename("admin-tab-blue-right" + modifier + ".jpg");    	
		buffer.append("\t\t<TD ROWSPAN=\"4\"><IMG SRC=").append(url.toLink()).append(
			" HSPACE=\"0\" VSPACE=\"0\" BORDER=\"0\"></TD>\n");
		buffer.append("  </TR>\n");
		buffer.append("\t <TR>\n");
		buffer.append("\t\t<TD HEIGHT=\"1\" CLASS=\"highlight\"><SPAN CLASS=\"spacer\">&nbsp;</SPAN></TD>\n");
		buffer.append("  </TR>\n");
		buffer.append("  <TR>\n");
		buffer.append("\t\t<TD HEIGHT=\"1\"><SPAN CLASS=\"spacer\">&nbsp;</SPAN></TD>\n");
		buffer.append("\t </TR>\n");
		buffer.append("  <TR>\n");
		buffer.append("\t\t<TD CLASS=\"tabText\">");
		// Only inactive tabs are links, to home/<tab id>/. The active tab is plain text.
		if (_currentTab != tab) {
			buffer.append("<A CLASS=\"WhiteLink\" HREF=");
			URLFactory tabURL = URLFactory.getAdminContext();
			tabURL.setPath(HomePage.ROOT);
			tabURL.appendPath(tab.getID() + "/");
			buffer.append(tabURL.toLink());
			buffer.append(">");
		}
		// Any ID other than apps or admin gets the assembly label.
		if (tab.getID().equalsIgnoreCase("apps")) {
			buffer.append(ZalneNex.getLocalizedString(locales, "ADMIN_APPLICATIONS_TAB"));
		} 
		else if (tab.getID().equalsIgnoreCase("admin")) {
			buffer.append(ZalneNex.getLocalizedString(locales, "ADMIN_ADMINISTRATION_TAB"));
		} 
		else {
			buffer.append(ZalneNex.getLocalizedString(locales, "ADMIN_ASSEMBLY_TAB"));
		}
		if (_currentTab != tab)
			buffer.append("</a>");
		buffer.append("</TD>\n");
		buffer.append("  </TR>\n");
		buffer.append("</TABLE>\t\n");
		buffer.append("</TD>\n");

		return buffer.toString();
	}
}
