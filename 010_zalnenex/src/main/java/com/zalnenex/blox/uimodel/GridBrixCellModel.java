/*
 * Grid cell that remembers its row and column position in the underlying result set and reads or
 * writes its displayed text through a child component named gridCellValue.
 */
package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.internal.DimensionDragSource;

public class GridBrixCellModel extends GridCell {

    public GridBrixCellModel(String id, int nativeRow, int nativeColumn) {
        super(id);
        this.nativeRow = nativeRow;
        this.nativeColumn = nativeColumn;
    }

    public int getNativeRow() {
        return nativeRow;
    }

    public int getNativeColumn() {
        return nativeColumn;
    }

    public String getValue() {
        Component comp = searchForComponent("gridCellValue");
        if(comp instanceof Static)
            return comp.getTitle();
        else
        if(comp instanceof Edit)
            return ((Edit)comp).getValue();
        else
            return null;
    }

    /**
     * Updates an existing Static title or Edit value; when neither exists a new Static child is
     * added, and if that add throws a ModelException the value is silently dropped.
     */
    public void setValue(String value) {
        Component comp = searchForComponent("gridCellValue");
        if(comp instanceof Static)
            comp.setTitle(value);
        else
        if(comp instanceof Edit)
            ((Edit)comp).setValue(value);
        else
            try {
                add(new Static("gridCellValue", value));
            }
            catch(ModelException modelexception) { }
    }

    public DimensionDragSource createDimensionDragSource() {
        // Only cells in exactly one header strip can be dragged; corner cells, where both row and
        // column are headers, and data cells return null.
        if(!(getColumn().isHeader() ^ getRow().isHeader()))
            return null;
        int nAxis;
        int nPosition;
        int nIndex;
        // Example: a cell in a header column with nativeRow 3 and nativeColumn 1 yields axis 1,
        // position 1, index 3.
        if(getColumn().isHeader())
        {
            nAxis = 1;
            nIndex = nativeRow;
            nPosition = nativeColumn;
        } else
        {
            nAxis = 0;
            nIndex = nativeColumn;
            nPosition = nativeRow;
        }
        return new DimensionDragSource(null, nAxis, nPosition, nIndex);
    }

    protected int nativeRow;
    protected int nativeColumn;
}
