/*
 * Column of the cells tree that holds a single cell, which CellsElementImpl's cache build sets.
 */
package com.zalnenex.blox.xml.resultSet;

import com.zalnenex.blox.xml.AASDocumentImpl;
import com.zalnenex.blox.xml.AxisCells;
import com.zalnenex.blox.xml.CellElement;
import com.zalnenex.blox.xml.ColumnElement;

public class ColumnElementImpl extends AxisCellsImpl implements ColumnElement {

    /**
     * Null until the cache build sets it.
     */
    private CellElement cell;

    public ColumnElementImpl(AASDocumentImpl ownerDoc, String tagName) {
        super(ownerDoc, tagName);
    }

    protected void setCell(CellElement cell) {
        this.cell = cell;
    }

    public CellElement getCell() {
        return cell;
    }

    /**
     * Index 0 and any negative index give the cell; higher indexes give null.
     */
    public AxisCells getChildElement(int index) {
        if (index > 0) {
            return null;
        }
        return (AxisCells)getCell();
    }
}
