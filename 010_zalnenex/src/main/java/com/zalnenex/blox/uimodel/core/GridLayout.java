package com.zalnenex.blox.uimodel.core;

/**
 * Gridded layout.
 * Limit the number of columns in the grid.
 * Default is 1, or a single column.
 */
public class GridLayout extends Layout {
	protected int columns = 1;

	/**
	 * Constructs a gridded layout with the given number of columns
	 */
	public GridLayout(int columns){
		this.columns = columns;
	}

	public int getColumns(){
		// Fewer than one column means unlimited; 99999999 acts as a single row of any width.
		return (columns < 1 ? 99999999 : columns);
	}
}
