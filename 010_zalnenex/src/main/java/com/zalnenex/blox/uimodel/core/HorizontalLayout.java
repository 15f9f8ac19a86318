package com.zalnenex.blox.uimodel.core;

/**
 * Horizontal layout.
 */
public class HorizontalLayout extends GridLayout {

	/**
	 * Constructs a Horizontal layout.
	 */
	public HorizontalLayout(){
		// Negative columns map to unbounded in getColumns, so all children lie in one row.
		super(-1);
	}
}
