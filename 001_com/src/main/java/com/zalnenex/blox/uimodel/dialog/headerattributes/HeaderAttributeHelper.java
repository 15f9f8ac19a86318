package com.zalnenex.blox.uimodel.dialog.headerattributes;

import com.zalnenex.blox.GridBlox;
import com.zalnenex.blox.uimodel.GridBrixCellModel;
import com.zalnenex.blox.uimodel.GridBrixModel;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.dialog.trafficlights.ScopeGenerator;
import com.zalnenex.blox.uimodel.internal.GridBloxAdapter;
import com.zalnenex.internal.common.HeaderAttribute;
import com.zalnenex.internal.data.peer.MemberSetEvaluator;
import com.zalnenex.internal.grid.peer.GridPeer;

import java.util.HashMap;
import java.util.Locale;

/**
 * Helper class for allowing the creation or modification of HeaderAttributes
 * for a selection of grid cells.
 */
public class HeaderAttributeHelper {
	
	/**
	 * Both fields stay null when the protected no-argument constructor is used, so a subclass has
	 * to set them.
	 */
	protected GridBrixModel grid;
	protected GridPeer gridPeer;
	
	protected HeaderAttributeHelper() {
	}
	
	public HeaderAttributeHelper(GridBrixModel grid, GridPeer gridPeer) {
		this.grid = grid;
		this.gridPeer = gridPeer;
	}
	
	/**
	 * Opens the header attribute dialog only if the selection holds at least one grid cell of the
	 * GridBrixCellModel type and no cell that is neither a row header nor a column header. Returns
	 * false otherwise.
	 */
	public boolean start(Locale locale) throws Exception {
		boolean result = true;
		
		GridCell[] gridCells = grid.getSelectedCells();
		
		boolean hasBrixCells = false;
		for (int i = 0; i < gridCells.length; ++i) {
			if (gridCells[i] instanceof GridBrixCellModel) {
				hasBrixCells = true;
				break;
			}
		}
		// Null entries do not count against this check, and an empty selection leaves it true.
		boolean hasHeaderCells = true;
		for (int i = 0; i < gridCells.length; ++i) {
			if (gridCells[i] != null &&
				gridCells[i].isRowHeader() == false &&
				gridCells[i].isColumnHeader() == false) {
				hasHeaderCells = false;
				break;
			}
		}
		if (hasBrixCells && hasHeaderCells) {
			GridBloxAdapter adapter = new GridBloxAdapter(gridPeer);
	        ScopeGenerator generator = new ScopeGenerator(adapter, gridCells);
	        ScopeGenerator.Scope[] scopes = generator.getScopes();
	        String[] headerNames = getHeaderAttributesWhichMatchScope(adapter, gridCells, locale);
	        
	        Dialog dialog = null;
	        if (headerNames != null && headerNames.length > 0) {
	        	// Headers match the selected grid cells. 
	        	String headerName = null;
	        	
	        	// Only drilled into the grid cells if one cell is selected.
		        if (gridCells.length == 1 && gridCells[0] instanceof GridBrixCellModel) {
		        	
		        	// A single header cell edits the first matching group; for a single data cell,
		        	// the group comes from getAppliedHeaderAttribute.
		        	if (gridCells[0].isRowHeader() || gridCells[0].isColumnHeader()) {
		        		// header selected. There should be only one header to map to the current cell. 
		        		headerName = headerNames[0];
		        	}
		        	else {
			            GridBrixCellModel cell = (GridBrixCellModel)gridCells[0];
			            HeaderAttribute headerAttribute = getAppliedHeaderAttribute(
			            		new int[] { cell.getNativeColumn(), cell.getNativeRow() });
			            if (headerAttribute != null) {
			            	headerName = headerAttribute.getGroup();
			            }
		        	}
		        }
	        	
	        	// A null group name here opens the dialog for a new group, even when groups match
	        	// the selection.
	        	dialog = createDialog(scopes, headerName);
	        }
	        else {
	        	// No headers match the selected grid cells
	        	dialog = createDialog(scopes, null);
	        }
	        
	        grid.getDispatcher().showDialog(dialog);
		}
		else {
			result = false;
		}
		return result;
	}

	/**
	 * Return an array of HeaderAttribute group names for the specified list of grid cells.
	 * 
	 * @param blox grid blox
	 * @param gridCells list of grid cells to see if they match any current HeaderAttribute group
	 * @param locale current locale
	 * @return names of the matching HeaderAttribute groups
	 * @throws Exception if a scope cannot be evaluated
	 */
	protected String[] getHeaderAttributesWhichMatchScope(GridBlox blox, GridCell[] gridCells, Locale locale) throws Exception {
		// The map serves only as a set, so each matching group name is returned once, in no
		// particular order.
		HashMap headerNameMap = new HashMap();
		
        HeaderAttribute[] attributes = gridPeer.getGridPropertySet().getHeaderAttributesArray(); 
		
		for (int j = 0; j < attributes.length; ++j) {
		    HeaderAttribute attribute = attributes[j];
		    // Headerattribute groups without this grid state have 
		    // no scope anymore. Throw them out. Also skip groups
		    // which have already been matched.
			if (attribute.getScope() == null || attribute.getScope().length() == 0 ||
				headerNameMap.get(attribute.getGroup()) != null) {
				continue;
			}
	        MemberSetEvaluator memberSetEval = null;
            if (attribute.getScope() != null) {
	            memberSetEval = new MemberSetEvaluator(attribute.getScope());
	        	memberSetEval.setResultSet(gridPeer.getDataSource().getRawResultSetNonBlocking());
            }
            for (int i = 0; i < gridCells.length; ++i) {
    			if (gridCells[i] instanceof GridBrixCellModel) {
    	            GridBrixCellModel cell = (GridBrixCellModel)gridCells[i];
    	            // A header cell is checked at index 0 along its header axis, so that it is
    	            // tested against its own header position.
    	            int row = cell.isColumnHeader() ? 0 : cell.getNativeRow();
    	            int col = cell.isRowHeader() ? 0 : cell.getNativeColumn();
    	            // A width is tested with the flag set to true and a height with the flag set
    	            // to false; the first matching cell ends the scan for that attribute.
    	            if (attribute.hasWidth() &&
                        (memberSetEval == null ||
                        memberSetEval.isMemberForHeaderAttribute(row, col, true))) {
                        headerNameMap.put(attribute.getGroup(), null);
                        break;
                    }
                    if (attribute.hasHeight() &&
                        (memberSetEval == null ||
                        memberSetEval.isMemberForHeaderAttribute(row, col, false))) {
                        headerNameMap.put(attribute.getGroup(), null);
                        break;
    	            }
    			}
            }
	            
		}
		return (String[])headerNameMap.keySet().toArray(new String[headerNameMap.size()]);
	}
	
	protected int[] getIDs(GridBlox blox) throws Exception {
		return blox.listHeaderAttributeIds();
	}
	
	protected String getHeaderAttribute(GridBlox blox, int id) throws Exception {
		return blox.getHeaderAttribute(id);
	}
	
    protected Dialog createDialog(ScopeGenerator.Scope[] scopes, String headerGroupName) throws Exception {
    	return new HeaderAttributeDialog(gridPeer, scopes, headerGroupName);
    }

	
    /**
     * Always returns null here, so a single data cell opens the dialog with no group name unless a
     * subclass overrides this method.
     */
    protected HeaderAttribute getAppliedHeaderAttribute(int[] location) throws Exception {
	    return null;
	}	
}
