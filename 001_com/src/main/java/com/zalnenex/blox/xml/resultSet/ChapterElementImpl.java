/*
 * Chapter level of the cells tree, one step above sections.
 */
package com.zalnenex.blox.xml.resultSet;

import com.zalnenex.blox.xml.AASDocumentImpl;
import com.zalnenex.blox.xml.AxisCells;
import com.zalnenex.blox.xml.CellElement;
import com.zalnenex.blox.xml.ChapterElement;
import com.zalnenex.blox.xml.SectionElement;

public class ChapterElementImpl extends AxisCellsImpl implements ChapterElement {

    public ChapterElementImpl(AASDocumentImpl ownerDoc, String tagName) {
        super(ownerDoc, tagName);
    }

    /**
     * Takes child index from the cached array and passes the other three indexes to that section,
     * or returns null if it is not a section. For example, getCell(0,1,2,3) asks section 0 for
     * cell (1,2,3).
     */
    public CellElement getCell(int index, int sectionIndex, int pageIndex, int rowIndex) {
        AxisCells returnObj = getChildElement(index);
        if (!(returnObj instanceof SectionElement)) {
            return null;
        }
        SectionElement section = (SectionElement)returnObj;
        return section.getCell(sectionIndex, pageIndex, rowIndex);
    }

    
}
