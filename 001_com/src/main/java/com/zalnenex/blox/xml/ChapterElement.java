/*
 * Axis cell container whose cells are addressed by page, row, column and section index.
 */
package com.zalnenex.blox.xml;

public interface ChapterElement extends AxisCells {
    public CellElement getCell( int pageIdx, int rowIdx, int colIdx, int sectionIdx );
}
