/*
 * Axis cell container whose cells are addressed by a single row index.
 */
package com.zalnenex.blox.xml;

public interface RowElement extends AxisCells {
    public CellElement getCell( int rowIdx );
}
