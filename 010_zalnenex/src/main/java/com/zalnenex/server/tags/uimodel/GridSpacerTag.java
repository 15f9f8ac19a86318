package com.zalnenex.server.tags.uimodel;

import com.zalnenex.blox.uimodel.tags.internal.GridSpacerLayout;
import com.zalnenex.blox.uimodel.tags.layout.AbstractLayout;

/**
 * Handles a JSP Tag for a grid spacer layout.
 */

public class GridSpacerTag extends LayoutTagBase {

    /**
     * Has no state of its own; every attribute lives in the inherited property map.
     */
    public GridSpacerTag() {
	}
	
	// Getters and Setters required for each JSP Tag
	/**
	 * Specify a style class to apply.
	 */
	public String getStyle() {
		// Values are kept as raw strings in the shared property map; a getter returns null when
		// the attribute was never set.
		return (String) getProperty("style");
	}

	public void setStyle(String param) {
		setProperty("style", param);
	}

	/**
	 * The position of the spacer on the perimeter of the model.
	 */
	public String getPosition() {
		return (String) getProperty("position");
	}

	public void setPosition(String param) {
		// The string is stored unchecked; any check on its value happens in the layout that reads
		// the map.
		setProperty("position", param);
	}

	/**
	 * The scope of the spacer.
	 */
	public String getScope() {
		return (String) getProperty("scope");
	}

	public void setScope(String param) {
		setProperty("scope", param);
	}

	/**
	 * The axis (if any) that the spacer applies to.
	 */
	public String getAxis() {
		return (String) getProperty("axis");
	}

	public void setAxis(String param) {
		setProperty("axis", param);
	}

	/**
	 * The width of the spacer.
	 */
	public String getWidth() {
		return (String) getProperty("width");
	}

	public void setWidth(String param) {
		setProperty("width", param);
	}

	/**
	 * The height of the spacer.
	 */
	public String getHeight() {
		return (String) getProperty("height");
	}

	public void setHeight(String param) {
		setProperty("height", param);
	}

	/**
	 * Whether position is locked or can be changed by the user.
	 */
	public String getLocked() {
		return (String) getProperty("locked");
	}

	public void setLocked(String param) {
		// Stored as a string, not a boolean, like every other attribute in the map.
		setProperty("locked", param);
	}



	// Method needed to actually return the LAYOUT for this TAG.
	public AbstractLayout getLayoutHandler() {
		// A new layout object is built on each call, so no layout state carries over between tag
		// uses.
		return new GridSpacerLayout();
	}
}
