package com.zalnenex.installer.deployment;

/**
 * One item in a menu.
 */
public interface IMenuItem {

	public abstract String getDisplayName();

	public abstract void itemSelected();

	/**
	 * True to draw a divider line above this item.
	 */
	public abstract boolean showDivider();

}
