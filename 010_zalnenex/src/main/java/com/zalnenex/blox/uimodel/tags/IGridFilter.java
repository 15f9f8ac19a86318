package com.zalnenex.blox.uimodel.tags;

import com.zalnenex.blox.DataViewBlox;
import com.zalnenex.blox.uimodel.GridBrixModel;
import com.zalnenex.blox.uimodel.core.grid.GridCell;

/**
 * Interface for components that implements the filters for GridBrixModel and GridCell.
 * 
 *
 */
public interface IGridFilter {
	
	/**
	 * Filter the target GridBrixModel
	 * @param gridBrix The GridBrixModel on which the filter is being applied.
	 * @throws Exception
	 */
	public abstract void gridFilter(DataViewBlox blox, GridBrixModel gridBrix)  throws Exception;
	
	/**
	 * Filter the target GridCell
	 * @param gridCellModel The GridCellModel on which the filter is being applied.
	 * @throws Exception
	 */
	public abstract void cellFilter(DataViewBlox blox,GridCell gridCellModel)  throws Exception;
}
