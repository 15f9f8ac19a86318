/*
 * Resolves a cell within a page by taking the child at the row index and passing the column index
 * on to that row.
 */
package com.zalnenex.blox.xml.resultSet;

import com.zalnenex.blox.xml.AASDocumentImpl;
import com.zalnenex.blox.xml.AxisCells;
import com.zalnenex.blox.xml.CellElement;
import com.zalnenex.blox.xml.PageElement;
import com.zalnenex.blox.xml.RowElement;

public class PageElementImpl extends AxisCellsImpl implements PageElement
{
    public PageElementImpl(AASDocumentImpl docImpl, String nsUri)
    {
        super(docImpl, nsUri);
    }
    public CellElement getCell(int row, int col)
    {
        AxisCells rowElm = getChildElement(row);
        // A missing child or a child of another kind gives null instead of a failed cast.
        if (!(rowElm instanceof RowElement))
            return null;
        return ((RowElement)rowElm).getCell(col);
    }
}
