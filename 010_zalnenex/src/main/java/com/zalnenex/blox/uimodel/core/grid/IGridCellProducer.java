package com.zalnenex.blox.uimodel.core.grid;

/**
 * A grid cell producer produces grid cells from
 * context information about the given row and column.
 * Allows for dynamic creation of grids.
 */
public interface IGridCellProducer {
    /**
     * May return null, in which case the row creates a plain GridCell.
     */
    public GridCell gridCellProducer(GridRow row, GridColumn column) throws Exception;
  
}
