/*
 * Grid column that carries the column index it corresponds to in the underlying result set, fixed
 * at construction.
 */
package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.grid.GridColumn;

public class GridBrixColumnModel extends GridColumn {

    public GridBrixColumnModel(int nativeColumn) {
        this.nativeColumn = nativeColumn;
    }

    public int getNativeColumn() {
        return nativeColumn;
    }

    private int nativeColumn;
}
