/*
 * Starts a three-level cell lookup: the child at pageId picks the row, which picks the column, and
 * each level gives null if the child at that index is absent or of another kind.
 */
package com.zalnenex.blox.xml.resultSet;

import com.zalnenex.blox.xml.AASDocumentImpl;
import com.zalnenex.blox.xml.AxisCells;
import com.zalnenex.blox.xml.CellElement;
import com.zalnenex.blox.xml.PageElement;
import com.zalnenex.blox.xml.SectionElement;

public class SectionElementImpl extends AxisCellsImpl implements SectionElement
{
    public SectionElementImpl(AASDocumentImpl docImpl, String nsUri)
    {
        super(docImpl, nsUri);
    }

    public CellElement getCell(int pageId, int rowId, int columnId)
    {
        AxisCells pageElm = getChildElement(pageId);
        if (!(pageElm instanceof PageElement))
            return null;
        return ((PageElement)pageElm).getCell(rowId, columnId);
    }
}
