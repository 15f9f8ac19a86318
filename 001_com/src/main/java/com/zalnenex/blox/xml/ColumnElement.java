package com.zalnenex.blox.xml;

/**
 * Single column of the result, holding one data cell.
 */
public interface ColumnElement extends AxisCells {
    /**
     * Returns the cell element with data
     */
    public CellElement getCell();
}
