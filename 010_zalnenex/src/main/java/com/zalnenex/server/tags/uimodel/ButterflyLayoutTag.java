package com.zalnenex.server.tags.uimodel;

import com.zalnenex.blox.uimodel.tags.internal.ButterflyLayout;
import com.zalnenex.blox.uimodel.tags.layout.AbstractLayout;

/**
 * The <code>butterflyLayout</code> tag creates a layout object
 * with the Butterfly formatting algorithm, and associates it with the parent Blox.<p>
 * 
 * A Butterfly layout moves specified row members that have a matching common set of column members
 * so that they are placed next to each other. 
 * The nearest matching row member is brought next to the common column members. 
 * Row groups in the contrast set stay in their new position, 
 * with every row group that has column members not in the contrast set staying in its original position, 
 * and the layout can optionally "paper-over" the resulting space with blank members. 
 * You specify a contrast set of column members and a base set of row members for each butterfly. 
 * For example, <code>[Year].[1998]</code> could be the base set in one layout, 
 * and <code>[Year].[1999]</code> could be the base set in another layout.
 *
 * You can use the butterfly layout to compare non-adjacent columns—such as the actual vs. budget 
 * figures for each year by product and region—without having to restructure the dimensions in the cube. 
 * Movement is based on contrasts between column members.
 * 
 * <p>
 * To apply the layout to multiple components, add multiple layout objects.
 * 
 */
public class ButterflyLayoutTag extends LayoutTagBase {

	public ButterflyLayoutTag() {
		super();
	}

	/**
	 * Returns the value of the scope attribute. 
	 * @return Rows or Columns. 
	 */
	public String getScope() {
		// Returns the raw attribute string, or null if it was never set. No check is made for the
		// "Rows" or "Columns" values.
		return (String)getProperty("scope");
	}
	/**
	 * Sets the scope that this layout encompasses.
	 * @param scope Rows or Columns. 
	 */
	public void setScope(String scope) {
		setProperty("scope", scope);
	}
	/**
	 * Gets the position that the groups in the base set should move to.
	 * @return The position value.
	 */
	public String getPosition() {
		return (String)getProperty("position");
	}
	/**
	 * Sets the position that the groups in the base set should move to.
	 * @param position The position value.
	 */
	public void setPosition(String position) {
		setProperty("position", position);
	}
	/**
	 * Gets the width to separate the groups above the base set. 
	 * @return The separator width.
	 */	
	public String getSeparatorWidth() {
		// The width is kept as a string, and any parsing is left to the layout.
		return (String)getProperty("separatorWidth");
	}
	
	/**
	 * Sets the number of columns or rows to separate the groups above the base set. 
	 * @param separatorWidth The separator width.
	 */	
	public void setSeparatorWidth(String separatorWidth) {
		setProperty("separatorWidth", separatorWidth);
	}
	/**
	 * Gets the flag as to whether to add a column to each row group in a subgrid. 
	 * @return true or false.
	 */
	public String getAddSeparatorColumns() {
		return (String)getProperty("addSeparatorColumns");
	}
	/**
	 * Sets the flag as to whether to add a column to each row group in a subgrid. 
	 * @param addSeparatorColumns true or false.
	 */	
	public void setAddSeparatorColumns(String addSeparatorColumns) {
		setProperty("addSeparatorColumns", addSeparatorColumns);
	}
	/**
	 * Gets the flag whether to "lock" the row headers.
	 * 
	 * If TRUE, both "halves" of the split grid scroll horizontally as one. 
	 * Otherwise, each half has its own horizontal scroll bar and can be scrolled independently. 
	 * @return true or false.
	 */
	public String getLockHeaders() {
		return (String)getProperty("lockHeaders");
	}
	/**
	 * Sets the flag whether to "lock" the row headers.
	 * 
	 * If TRUE, both "halves" of the split grid scroll horizontally as one. 
	 * Otherwise, each half has its own horizontal scroll bar and can be scrolled independently. 
	 * @param lockHeaders true or false.
	 */	
	public void setLockHeaders(String lockHeaders) {
		setProperty("lockHeaders", lockHeaders);
	}
	/**
	 * A new ButterflyLayout is created on each call. The scope, position, separator and lock
	 * settings reach it only through the property map kept by LayoutTagBase.
	 */
	public AbstractLayout getLayoutHandler(){
		return new ButterflyLayout();
	}
	/**
	 * Internal tag processing.
	 */
	public int doEndTagInternal() throws Exception {
		return super.doEndTagInternal();
	}
}
