package com.zalnenex.server.request.handlers;

import com.zalnenex.render.RenderManager;
import com.zalnenex.server.Server;
import com.zalnenex.util.ObjectComparator;
import com.zalnenex.util.TextFormat;

import java.util.Arrays;
import java.util.Locale;

/**
 * Base class which most tabs should extend. Provides basic behavior common to many tab definitions.
 */
public class TabBase {
	/*
	 * Implementation note: 
	 * 
	 * We could have the tabs subclass TabMenu, but any ITab needs to have a submenu,
	 * so to make things uniform, the ITabs keep a reference to a TabMenu,
	 * which may or may not be populated.
	 */

	protected TabMenu menu = null;

	public TabMenu getMenu() {
		return menu;
	}

	/**
	 * Called by the display layer. We resolve the onload of the appropriate submenu.
	 */
	public String resolveOnLoad(TabRequest request) {
		// Stays null when no menu is set; with a menu the result is never null, even with no
		// matching tab.
		String result = null;
		if (menu != null) {
			ITab tab = menu.getMenuTab(request.getMenu());
			StringBuffer buf = new StringBuffer();
			if (tab != null) {
				String onload = tab.resolveOnLoad(request);
				if (onload != null)
					buf.append(onload);
			} 
			// Runs even when no submenu tab matches, so the migration call can be emitted on a
			// page without a tab-specific onload.
			createMigrationUtil(buf); // this will append to the javascript from the previous line
			result = buf.toString();
		}
		return result;
	}

	/**
	 * Static, so the flag is shared by every tab in the JVM: the first resolveOnLoad of any tab
	 * uses up the one-time offer.
	 */
	private static boolean showMigrationUtil = true;
	/**
	 * Creates a call to launch item migration, only the first time it is asked for.
	 * 
	 * @param script A reference to a StrinBuffer
	 */
	private void createMigrationUtil(StringBuffer script) {
		// the migration call is offered only once
		if (showMigrationUtil) {
			// Cleared before the installation and server checks, so a server that fails them never
			// offers migration later in the same JVM either.
			showMigrationUtil = false;
			if (!Server.getRunningInstallation()) {
				return;
			}

			// only support migration for tomcat
			if (!Server.getServer().isTomcat())
				return;

			script.append("launchApplicationMigration();\r\n");
		}
	}

	/**
	 * Called by the display layer to fill in the content of the selected submenu tab.
	 * We have to handle the submenu.
	 */
	public String resolveContent(TabRequest request) {
		String content = null;
		if (menu != null) {
			ITab tab = menu.getMenuTab(request.getMenu());
			// Empty rather than null once a menu exists, so callers can tell "menu with no
			// matching tab" from "no menu at all".
			content = "";
			if (tab != null) {
				TabMenu submenu = tab.getMenu();
				if (submenu != null)
					content = submenu.toHTML(request);
				String ret = tab.resolveContent(request);
				// If the tab returns null, string concatenation appends the text "null".
				content = content + ret;
			}
		}
		return content;
	}

	/**
	 * Called by the display layer to resolve the submit of the selected submenu tab.
	 */
	public String resolveSubmit(TabRequest request) {
		String submit = null;
		if (menu != null) {
			ITab tab = menu.getMenuTab(request.getMenu());
			if (tab != null) {
				submit = tab.resolveSubmit(request);
			}
		}
		return submit;
	}

	public String resolveVariable(TabRequest request, String name) {
		String value = null;
		if (menu != null) {
			ITab tab = menu.getMenuTab(request.getMenu());
			if (tab != null) {
				value = tab.resolveVariable(request, name);
			}
		}
		return value;
	}

	//////////////////////////////////////////////////////////////////////////
	// Utility Methods
	//////////////////////////////////////////////////////////////////////////
	
	protected void setValueJS(StringBuffer buf, String name, int value) {
		setValueJS(buf, name, String.valueOf(value));
	}

	/**
	 * A null value writes nothing, so the form field keeps its current value.
	 */
	protected void setValueJS(StringBuffer buf, String name, String value) {
		if (value != null) {
			buf.append("\tdocument.server.");
			buf.append(name);
			buf.append(".value = '");
			buf.append(makeSafeJSString(value));
			buf.append("';\r\n");
		}
	}

	protected void setValueJS(StringBuffer buf, String name, boolean value) {
		buf.append("\tdocument.server.");
		buf.append(name);
		buf.append(".checked = ");
		buf.append(value);
		buf.append(";\r\n");
	}

	protected void setIndexJS(StringBuffer buf, String name, int value) {
		buf.append("\tdocument.server.");
		buf.append(name);
		buf.append(".selectedIndex = ");
		buf.append("" + value);
		buf.append(";\r\n");
	}
	
	public static String makeSafeJSString(String s) {
		String t = s;
		if (s != null) {
			// Backslashes must be doubled first; doing it after the quote escapes would double the
			// backslashes those escapes add. Example: a'b becomes a\'b.
			t = TextFormat.replace(s, "\\", "\\\\");
			t = TextFormat.replace(t, "\"", "\\\"");
			t = TextFormat.replace(t, "'", "\\'");
		}
		return t;
	}

	// The following can get rid of angle brackes and special characters
	// Intended for use when a live string is to be displayed.
	public static String makeSafeHTMLString(String s) {
		String t = s;
		if (s != null) {
			// Ampersands are left as they are, so an existing entity such as &amp; passes through
			// unchanged.
			t = TextFormat.replace(s, "<", "&lt;");
			t = TextFormat.replace(t, ">", "&gt;");
			t = TextFormat.replace(t, "\"", "&quot;");
			t = TextFormat.replace(t, "'", "&#039;");
			t = TextFormat.replace(t, "\\", "&#092;");
		}
		return t;
	}
	
	/*
	 * Build an HTML list control for selecting objects. As the control is double-clickable, we also throw in some Javascript.
	 */
	public static String genListControlContents(String[] displayNames, String selectedFile) {
		return genListControlContents(displayNames, displayNames, selectedFile);
	}
	
	/*
	 * displayValues and values must be parallel
	 */
	public static String genListControlContents(String[] displayValues, String[] values, String selectedFile) {
		StringBuffer control = new StringBuffer (2000);
		control.append("<label for=\"list_of_objects\" style=\"display:none\">");
		control.append("List of objects");
		control.append("</label>");
		control.append("<SELECT onDblClick=\"submitWithSelectedListItem('edit');");
		control.append("\" CLASS=\"FormListValue\" NAME=\"list_of_objects\" ID=\"list_of_objects\" SIZE=\"18\">\n");
		if (displayValues != null) {
			for (int i = 0; i < displayValues.length; i++) {
				// values must be at least as long as displayValues, or this throws
				// ArrayIndexOutOfBoundsException; a null entry in values throws
				// NullPointerException at the compare below.
				control.append("<OPTION VALUE=\"" + makeSafeHTMLString(values[i]) + "\"");
				// Case-insensitive, and every matching option is marked SELECTED, not just the
				// first.
				if (selectedFile != null && values[i].equalsIgnoreCase(selectedFile)) {
					control.append(" SELECTED>");
				} else {
					control.append(">");
				}
				control.append(makeSafeHTMLString(displayValues[i]));
				control.append("</OPTION>");
			}
		}

		// blank padding row at the end of the listbox
		control.append("<OPTION VALUE=\"Blank\">");
		control.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		control.append("</OPTION>");

		// script-side array holding the display labels of the options
		control.append("</SELECT>\r\n<SCRIPT>\r\n");
		// The script array holds only the display labels, indexed like the options; the trailing
		// Blank option has no entry.
		control.append("var oL = new Array();\r\n");
		if (displayValues != null) {
			for (int i = 0; i < displayValues.length; i++) {
				control.append("oL[");
				control.append("" + i);
				control.append("] = new Option('");
				control.append(makeSafeJSString(displayValues[i]));
				control.append("');\r\n");
			}
		}
		control.append("</SCRIPT>\r\n");

		return control.toString();
	}
	

	protected String _buildThemeOptions( String currentProp, boolean default_allowed, Locale locale )
    {
        StringBuffer sb = new StringBuffer();
        
        String[] themeNames = RenderManager.getRenderManager().getThemeNames();
        // Sorts the array returned by the render manager in place, using the locale's string
        // ordering.
        Arrays.sort(themeNames, ObjectComparator.getStringComparator(locale));
        
        boolean current_prop_ok = false;
        
        if ( default_allowed )
        {
            boolean found = "default".equalsIgnoreCase( currentProp );

            appendOption( sb, "default", found );

            if ( found )
                current_prop_ok = true;
        }

        for ( int i = 0; i < themeNames.length; i++ )
        {
            String themeName = themeNames[i];
            // currentProp must not be null here, even when "default" matched above.
            boolean found = currentProp.equalsIgnoreCase( themeName );

            appendOption( sb, themeName, found );
            if ( found )
                current_prop_ok = true;
        }
        
        // A current value matching no known theme is still added and selected, so saving the form
        // keeps it instead of silently switching to the first theme.
        if ( !current_prop_ok )
        {
            // guaranteed to be an unrecognized theme name
            appendOption( sb, currentProp, true );
        }
	
        
        return sb.toString();
    }
	private void appendOption( StringBuffer out, String name, boolean selected )
	{
        out.append( "<OPTION " );
        
        if ( selected )
        {
            out.append( "selected " );
        }
        
        String encodedName = makeSafeHTMLString( name );
        out.append( "value=\"" ).append( encodedName ).append( "\">" ).append( encodedName ).append( "\r\n" );

	}
}
