/*
 * Resolves a cell within a row by taking the child at the column index and asking that column
 * element for its one cell.
 */
package com.zalnenex.blox.xml.resultSet;

import com.zalnenex.blox.xml.AASDocumentImpl;
import com.zalnenex.blox.xml.AxisCells;
import com.zalnenex.blox.xml.CellElement;
import com.zalnenex.blox.xml.ColumnElement;
import com.zalnenex.blox.xml.RowElement;

public class RowElementImpl extends AxisCellsImpl implements RowElement
{
    public RowElementImpl(AASDocumentImpl docImpl, String nsUri)
    {
        super(docImpl, nsUri);
    }
    public CellElement getCell(int col)
    {
        AxisCells colElm = getChildElement(col);
        // A null or non-column child gives null, and callers higher up the chain pass that null
        // on.
        if (!(colElm instanceof ColumnElement))
            return null;
        return ((ColumnElement)colElm).getCell();
    }
}
