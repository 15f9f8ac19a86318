/*
 * Defines what every admin home-page tab must provide: HomePage looks a tab up by its ID, checks
 * its authorization, and hands it submits, content, onload, menus and leftover variables.
 */
package com.zalnenex.server.request.handlers;

/**
 * Interface for all tabs
 */
public interface ITab {
	public String getID();
	public String getColor();
	public String getToolTip();
	public TabMenu getMenu();
	public boolean isAuthorized(TabRequest request);
	public String resolveOnLoad(TabRequest request);
	public String resolveContent(TabRequest request);
	public String resolveSubmit(TabRequest request);
	public String resolveVariable(TabRequest request, String variable);
}
