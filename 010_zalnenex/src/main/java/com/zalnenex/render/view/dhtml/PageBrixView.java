/*
 * Renders page brix grids through GridView, with addScrollbars emptied so this view adds no
 * scrollbar markup.
 */
package com.zalnenex.render.view.dhtml;

import com.zalnenex.blox.uimodel.core.grid.Grid;
import com.zalnenex.render.view.dhtml.core.grid.GridView;

import org.w3c.dom.Element;

public class PageBrixView extends GridView {

	public void addScrollbars(ViewDocument document, Element cell, Grid grid) {
		// adds no scrollbars
	}

}
