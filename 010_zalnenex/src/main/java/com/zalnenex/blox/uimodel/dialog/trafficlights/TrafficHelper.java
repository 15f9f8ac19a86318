package com.zalnenex.blox.uimodel.dialog.trafficlights;

import com.zalnenex.blox.GridBlox;
import com.zalnenex.blox.uimodel.GridBrixCellModel;
import com.zalnenex.blox.uimodel.GridBrixModel;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.internal.GridBloxAdapter;
import com.zalnenex.internal.common.CellAlert;
import com.zalnenex.internal.data.peer.MemberSetEvaluator;
import com.zalnenex.internal.grid.peer.GridPeer;
import com.zalnenex.internal.grid.peer.GridPeerResultSet;

import java.util.HashMap;
import java.util.Locale;

public class TrafficHelper {

	protected GridBrixModel grid;
	protected GridPeer gridPeer;
	
	private Object defaultValue;

	public TrafficHelper(GridBrixModel grid, GridPeer gridPeer)
	{
		this.grid = grid;
		this.gridPeer = gridPeer;
	}
	
	/**
	 * Get the selected cell info from the grid to calculate the scope and traffic lights which match.
	 */
	public boolean start(Locale locale) throws Exception
	{
		GridCell[] cells = grid.getSelectedCells();

		//  If there are no Brix cells, we cannot create a dialog
		boolean hasBrixCell = false;
		for ( int i = 0; i < cells.length; ++i )
		{
			if ( cells[i] instanceof GridBrixCellModel )
			{
				hasBrixCell = true;
				break;
			}
		}

		// Returns false without showing a dialog when no selected cell is a Brix cell.
		if( ! hasBrixCell) {
			return false;
		}
		
		/** get default value */
		defaultValue = getDefaultValue();

		GridBloxAdapter gridBlox = new GridBloxAdapter(gridPeer);
		ScopeGenerator scopeGenerator = new ScopeGenerator(gridBlox, cells);
		ScopeGenerator.Scope[] scopes = scopeGenerator.getScopes();

		Dialog dialog; 
		String[] trafficLightsWhichMatchScope = getTrafficLightsWhichMatchScope(gridBlox, cells, locale);
		if (trafficLightsWhichMatchScope != null && trafficLightsWhichMatchScope.length > 0	)
		{
			String appliedTrafficLight = null;
			// A preselected traffic light is only worked out when exactly one Brix cell is
			// selected; otherwise none is checked.
			if (cells.length == 1 && cells[0] instanceof GridBrixCellModel )
			{
				if ( cells[0].isRowHeader() || cells[0].isColumnHeader() )
				{
					// If something is selected at a member header, and traffic lights apply to that selection,
					// then we simply need to open the dialog with the first one in the list selected.
					appliedTrafficLight = trafficLightsWhichMatchScope[0];
				}
				else
				{
					GridBrixCellModel brixCell = (GridBrixCellModel)cells[0];
					// Column comes before row here, the same order getDefaultValue uses for
					// getValue.
					int[] coords = new int[] { brixCell.getNativeColumn(), brixCell.getNativeRow() };

					CellAlert cellAlert = getAppliedCellAlert(coords);
					if ( cellAlert != null )
				        appliedTrafficLight = cellAlert.getGroup();
				}
			}
			// With at least one matching traffic light the user picks one first; otherwise the
			// edit dialog opens directly.
			dialog = createSelectDialog(scopes, trafficLightsWhichMatchScope, appliedTrafficLight);
		}
		else
		{
			dialog = createDialog(scopes);
		}

		// show dialog
		grid.getDispatcher().showDialog(dialog);
		
		return true;
	}

    /**
     * returns the value of a selected data brix in the grid, preferring string values over numbers
     */
    private Object getDefaultValue()
    {
        // Returns null when no data cell is selected or when reading the result set throws.
        Object defaultValue = null;
        try
        {
            GridCell[] cells = grid.getSelectedCells();
            GridPeerResultSet rs = (GridPeerResultSet) gridPeer.getResultSet();
            
            for(int i = 0; i < cells.length; i++)
            {
                if(cells[i] instanceof GridBrixCellModel && ! cells[i].isRowHeader() && !cells[i].isColumnHeader())
                {
                    GridBrixCellModel brixModel = (GridBrixCellModel)cells[i];
                    // getRawValue takes row then column, unlike getValue below, which takes a
                    // column-first array.
                    Object value = rs.getRawValue(brixModel.getNativeRow(), brixModel.getNativeColumn());
                    if(value == null)
                        value = rs.getValue(new int[]{brixModel.getNativeColumn(), brixModel.getNativeRow()});
                    // if defaultValue is a number and the new value is a string, we overwrite it (we prefer string)
                    if(defaultValue == null || (defaultValue instanceof Number && value instanceof String))
                        defaultValue = value;
                }
            }
        }
        catch(Exception e)
        {
        }
        
        return defaultValue;
    }

    private String[] getTrafficLightsWhichMatchScope(GridBlox gridBlox, GridCell[] cells, Locale locale) throws Exception
	{
		// Used as a set of group names, so each group appears at most once.
		HashMap map = new HashMap();
		int[] alertIds = getIDs(gridBlox);

		for(int alertIx = 0; alertIx < alertIds.length; alertIx++)
		{
			CellAlert alert = CellAlert.decode(getAlert(gridBlox, alertIds[alertIx]));
			
			// Skip alerts that have no traffic light group
			if (alert.getGroup() == null || alert.getGroup().length() == 0 ||
				map.get(alert.getGroup()) != null)
			    continue;

			MemberSetEvaluator memberSetEvaluator = null;

			// An alert without a scope has no evaluator and matches any selected Brix cell.
			if(alert.getScope() != null)
			{
				memberSetEvaluator = new MemberSetEvaluator(alert.getScope());
				memberSetEvaluator.setResultSet(gridPeer.getDataSource().getRawResultSetNonBlocking());
			}

			// Determine if any of the selected cells is part of this group
			for(int cellIx = 0; cellIx < cells.length; cellIx++)
			{
			    if(cells[cellIx] instanceof GridBrixCellModel)
			    {
			    	GridBrixCellModel gridCell = (GridBrixCellModel)cells[cellIx];

			    	// Header cells are checked at coordinate 0 along the axis they do not belong to.
			    	int row         = gridCell.isColumnHeader() ? 0 : gridCell.getNativeRow();
			        int column      = gridCell.isRowHeader() ? 0 : gridCell.getNativeColumn();

					// One matching cell is enough to add the group, so the rest of the cells are
					// not checked.
					if(memberSetEvaluator == null || memberSetEvaluator.isMember(row, column))
					{
						map.put(alert.getGroup(), null);
						break;
					}
			}
			}

		}
		
		// Order comes from HashMap iteration, so the first entry, used for header selections, is
		// not fixed; with no matches the array is empty.
		return (String[])map.keySet().toArray(new String[map.size()]);
	}
	
	protected int[] getIDs(GridBlox gridBlox) throws Exception
	{
		return gridBlox.listCellAlertIds();
	}

	protected String getAlert(GridBlox gridBlox, int id) throws Exception
	{
		return gridBlox.getCellAlert(id);
	}

	protected Dialog createDialog(ScopeGenerator.Scope[] scopes) throws Exception
	{
		return new TrafficLightDialog(gridPeer, scopes, null, defaultValue);
	}

	protected Dialog createSelectDialog(ScopeGenerator.Scope[] scopes, String[] trafficLights, String appliedTrafficLight) throws Exception
	{
		return new SelectTrafficLightDialog(gridPeer, scopes, trafficLights, appliedTrafficLight, defaultValue);
	}
	
	protected CellAlert getAppliedCellAlert(int[] coords) throws Exception
	{
		GridPeerResultSet rs = (GridPeerResultSet)gridPeer.getResultSet();
	    return rs.getCellAlert(coords);
	} 
}
