/*
 * Axis cell container whose cells are addressed by page, row and column index.
 */
package com.zalnenex.blox.xml;

public interface SectionElement extends AxisCells {
    public CellElement getCell( int pageIdx, int rowIdx, int colIdx );
}
