/*
 * Loads the comments dialog layout from the "commentsDisplayDialog" resource in the peer's
 * locales, keeps references to its comments grid and display container, then attaches a
 * CommentsDisplayController, which fills that grid and shows the selected comment through the two
 * getters.
 */
package com.zalnenex.blox.uimodel.dialog.comments;

import com.zalnenex.blox.uimodel.GridBrixCellModel;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.grid.Grid;
import com.zalnenex.internal.data.peer.DataPeer;

/*
 * CommentsDisplayDialog lists the comments of a cell and shows the
 * selected comment in a display container.
 */

public class CommentsDisplayDialog extends Dialog {

	private ComponentContainer	displayCommentContainer;
	private Grid grid;
    /**
     * The controller compares grid names against this to ignore click and selection events from
     * other grids.
     */
    protected static final String	GRID_NAME = "commentsGrid";
    protected static final String	DISPLAY_CONTAINER = "commentDisplayContainer";
    
	public CommentsDisplayDialog(GridBrixCellModel cell, DataPeer datapeer) throws Exception{
		loadFromResource("commentsDisplayDialog", datapeer.getLocales());

		// Lookups must follow loadFromResource, because they search the component tree it builds.
		grid = (Grid)searchForComponent(GRID_NAME);
		displayCommentContainer  = (ComponentContainer)searchForComponent(DISPLAY_CONTAINER);
		
		setNotifySink(notifySink);
		setController(new CommentsDisplayController(this, cell, datapeer));
	}
	
	public ComponentContainer getDisplayCommentContainer() {
		return displayCommentContainer;
	}

	
	public Grid getGrid() {
		return grid;
	}	
}
