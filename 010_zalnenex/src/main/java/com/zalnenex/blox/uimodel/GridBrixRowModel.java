/*
 * Grid row that carries its fixed result-set row index and applies the grid font theme class on
 * construction.
 */
package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.grid.GridRow;

public class GridBrixRowModel extends GridRow {

    public GridBrixRowModel(int nativeRow) {
        this.nativeRow = nativeRow;
        setThemeClass("csGrdFnt csFntClr");
    }

    public int getNativeRow() {
        return nativeRow;
    }

    private int nativeRow;
}
