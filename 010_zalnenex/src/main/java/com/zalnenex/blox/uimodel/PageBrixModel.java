package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.blox.uimodel.core.grid.Grid;

public class PageBrixModel extends Grid implements IUsesPeerBasedController {

	// Allow using a different Controller class if desired
	public static Class peerControllerClass = PageBrixController.class;

	// Let the caller set this if they want.
	private int pageFiltersPerRow = 4;

	// Constructor
	public PageBrixModel(String name) {
		// init runs after the Grid constructor so theme, scrolling and style override the Grid
		// defaults.
		super(name);
		init();
		this.setWidth( -100);
	}

	private void init() {
		// Theme classes match those used on the Present Blox splitter so both render alike.
		this.setThemeClass("csCmpBg csCmpBrdr csWndwClr");
		// Non-scrolling
		this.setScrollingEnabled(false);
		// No selection highlight
		this.setSelectHighlightEnabled(false);
		// One pixel of padding
		try {
			// A rejected style string is ignored, leaving the grid without padding rather than
			// failing construction.
			this.setStyle(new Style("padding:1;"));
		} catch (ModelException e) {
			// Ignored
		}
	}

	/**
	 * Indicates how many page filters fit onto one row; returns the
	 * pre-configured value.
	 * @return the number of page filters that fit onto one row
	 */
	public int getPageFiltersPerRow() {
		return (pageFiltersPerRow);
	}

	/**
	 * Sets how many page filters fit onto one row.
	 * @param pageFiltersPerRow the number of page filters that fit onto one row
	 */
	public void setPageFiltersPerRow(int pageFiltersPerRow) {
		// Not validated; zero or negative values are stored as given.
		this.pageFiltersPerRow = pageFiltersPerRow;
	}

	/********************************************************************************************/
	/***** Public Methods *****/
	/********************************************************************************************/
	public Class getPeerControllerClass() {
		return (peerControllerClass);
	}
}
