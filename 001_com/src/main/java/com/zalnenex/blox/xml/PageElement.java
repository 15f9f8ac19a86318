/*
 * Axis cell container whose cells are addressed by row and column index.
 */
package com.zalnenex.blox.xml;

public interface PageElement extends AxisCells {
    public CellElement getCell( int rowIdx, int colIdx );
}
