package com.zalnenex.blox.uimodel.core.event;

import com.zalnenex.blox.uimodel.GridBrixCellModel;
import com.zalnenex.blox.uimodel.GridBrixController;
import com.zalnenex.blox.uimodel.core.Component;

/**
 * This class is used when a user chooses an action on grid headers navigation.
 */
public class GridDataActionEvent extends ModelEvent 
{
    /**
     * Both fields keep the caller's references as given. The array is not copied, so later changes
     * to it are seen here.
     */
    private GridBrixCellModel[] gridCells = null;
	private GridBrixController.HeaderCellActionHandler actionHandler = null;
	
    public GridDataActionEvent (int uid, GridBrixCellModel[] cells, GridBrixController.HeaderCellActionHandler handler)
    {
        super (uid);
        this.gridCells = cells;
        this.actionHandler = handler;
    }
    
    public GridDataActionEvent (Component comp, GridBrixCellModel[] cells, GridBrixController.HeaderCellActionHandler handler)
    {
        super (comp);
        this.gridCells = cells;
        this.actionHandler = handler;
    }

    /**
     * Gets cells.
     * 
     * @return Cells.
     **/
    public GridBrixCellModel[] getGridCells() {
      return gridCells;
    }
	
    /**
     * Sets cells.
     * 
     * @param cells Grid cells.
     **/
	public void setGridCells (GridBrixCellModel[] cells) {
		this.gridCells = cells;
	}
	
	/**
     * Gets action handler.
     * 
     * @return Action Handler.
     **/
	public GridBrixController.HeaderCellActionHandler getActionHandler () {
		return actionHandler;
	}

    /**
     * Gets action name.
     * 
     * @return action name.
     **/
	public String getActionName () {
		// This getter and the next two delegate to the handler, and they throw
		// NullPointerException when the handler was passed as null.
		return actionHandler.getActionName ();
	}

    /**
     * Gets if leaf members are allowed.
     * 
     * @return boolean indicate if leaf members are allowed.
     **/
	public boolean getLeafMembersAllowed () {
		return actionHandler.allowLeafMembers ();
	}

    /**
     * Gets action description.
     * 
     * @return action description.
     **/
	public String getActionDescription () {
		return actionHandler.getDescription ();
	}
}
