/*
 * Keeps an ordered list of tabs, an optional default tab and a URL root for building tab links.
 * getMenuTab picks the tab for a menu id, and toHTML draws a two-row HTML strip of the tabs the
 * request is authorized to see. The first row holds labels: the selected tab is plain text and the
 * others are links to root plus the tab id. The second row holds thin border cells styled from
 * each tab's tooltip.
 */
package com.zalnenex.server.request.handlers;

import com.zalnenex.net.URLFactory;

import java.util.Vector;

/**
 * A class to represent a menu presented by a tab.
 */
public class TabMenu {
	private Vector tabs = new Vector();
	private String root;
	private ITab defaultTab = null;

	public TabMenu(String root) {
		this.root = root;
	}

	/**
	 * A null tab is ignored. If several tabs are added as default, the last one wins.
	 */
	public void addTab(ITab tab, boolean isDefault) {
		if (tab != null) {
			tabs.addElement(tab);
			if (isDefault)
				defaultTab = tab;
		}
	}

	public String getDefaultId() {
		return defaultTab==null?null:defaultTab.getID();
	}

	public ITab getMenuTab(String id) {
		// With a null id, the default tab is used if there is one; otherwise the loop returns the
		// first tab. An id that matches no tab, or a null id on an empty menu, gives null.
		if (id == null && defaultTab != null) {
			return defaultTab;
		}
		for (int i=0; i<tabs.size(); i++) {
			ITab tab = (ITab) tabs.elementAt(i);
			if ((id == null && i == 0) || tab.getID().equalsIgnoreCase(id)) {
				return tab;
			}
		}
		return null;
	}

	public String toHTML(TabRequest req) {
		String selectedID = req.getMenu();
		if (selectedID == null && defaultTab != null) {
			selectedID = defaultTab.getID();
		}
		
		StringBuffer content = new StringBuffer();
		StringBuffer content2 = new StringBuffer("  <TR>\r\n");
		content.append("<TABLE WIDTH=\"750\" BORDER=\"0\" CELLSPACING=\"0\" CELLPADDING=\"0\" ALIGN=\"center\">\r\n  <TR>\r\n");
		
		URLFactory url = URLFactory.getAdminContext();
		url.setPath("/home/i/px.gif");
		String padding = "    <TD CLASS=\"TabSpacer\"><IMG SRC=" + url.toLink()  + " WIDTH=\"2\" HEIGHT=\"1\"></TD>\r\n";
		content2.append(padding);
		content.append(padding);
		
		// The copy is pruned so the loop over the original list is not disturbed by the removals.
		Vector tabsToDisplay = (Vector) tabs.clone();
		for (int i = 0; i < tabs.size(); i++) {
			ITab tab = (ITab) tabs.elementAt(i);
			if (!tab.isAuthorized( req )) {
				tabsToDisplay.remove(tab);
			}
		}

		// Width is 900 divided by the visible tab count, e.g. 3 tabs give "300". With no
		// visible tab the width is unused.
		String width = String.valueOf(900/Math.max(1, tabsToDisplay.size()));
		
		for (int i=0; i<tabsToDisplay.size(); i++) {
			ITab tab = (ITab) tabsToDisplay.elementAt(i);
			// The selected tab is shown as a styled label, not a link. With no menu id and no
			// default, the first visible tab is selected. The class comes from the id as typed in
			// the URL, made plural for the listed ids, so "user" becomes "usersMenuBorder".
			if ((selectedID == null && i == 0) || tab.getID().equalsIgnoreCase(selectedID)) {
				String menuID = selectedID == null ? tab.getID() : selectedID;
				// plural form of these
				if (menuID.equalsIgnoreCase("group")) {
					menuID = "groups";
				} else if (menuID.equalsIgnoreCase("user")) {
					menuID = "users";
				} else if (menuID.equalsIgnoreCase("role")) {
					menuID = "roles";
				} else if (menuID.equalsIgnoreCase("datasource")) {
					menuID = "datasources";
				} else if (menuID.equalsIgnoreCase("application")) {
					menuID = "applications";
				} else if (menuID.equalsIgnoreCase("cube")) {
					menuID = "cubes";
				}
				
				menuID = menuID + "MenuBorder";
			
				content.append("    <TD CLASS=\"" + menuID + "\" WIDTH=\"" + width + "\" ALIGN=\"center\" VALIGN=\"middle\">");
				content.append(tab.getToolTip());
				content.append("</TD>\r\n");
			} else {
				content.append("    <TD CLASS=\"L2-tab-text\" WIDTH=\"" + width + "\" ALIGN=\"center\" VALIGN=\"middle\">");
				content.append("<A HREF=");
				// The link path is the root followed by the tab id, so a root "x/" and id "cubes"
				// gives "x/cubes".
				url.setPath(root + tab.getID());
				content.append(url.toLink());
				content.append(">");
				content.append(tab.getToolTip());
				content.append("</A></TD>\r\n");
			}
			content.append(padding);
			
			// The border cell class comes from the tooltip, not the id, so "Data Sources" gives
			// "DataSourcesMenuBorder".
			String tabName = tab.getToolTip();
			if (tabName.equalsIgnoreCase("Data Sources")) {
				tabName = "DataSources";
			}  
			if (tabName.equalsIgnoreCase("Cubes")) {
				tabName = "cubes";
			}

			content2.append("    <TD CLASS=\"" + tabName + "MenuBorder\" WIDTH=\"" + width + "\" ALIGN=\"center\" VALIGN=\"middle\">");
			url.setPath("/home/i/px.gif");
			content2.append("<IMG SRC="+ url.toLink() + " WIDTH=\"1\" HEIGHT=\"4\"></TD>\r\n");
			content2.append(padding);
		}
		content2.append("  </TR>\r\n");
		content.append("  </TR>\r\n");
		// The border row is collected separately and is only added once the label row is closed.
		content.append(content2);
		content.append("  </TABLE>");
		content.append("\r\n");
		// beginning of submenu content
		content.append("  <a name=\"main_admin_content\"></a>");
		return content.toString();
	}
}
