/*
 * Base class for nodes of the cells tree that keep their children in an array, so lookups by
 * position skip the DOM walk. setChildrenElements installs the array and setChildElement fills it
 * slot by slot; CellsElementImpl's cache build does both.
 */
package com.zalnenex.blox.xml.resultSet;

import com.zalnenex.blox.xml.AASDocumentImpl;
import com.zalnenex.blox.xml.AbstractXmlElement;
import com.zalnenex.blox.xml.AxisCells;

import org.w3c.dom.UserDataHandler;

public class AxisCellsImpl extends AbstractXmlElement implements AxisCells {

    /**
     * Null until setChildrenElements runs. Both index methods read its length, so they need it set
     * first.
     */
    protected AxisCells[] childrenElements;

    protected AxisCells[] getChildrenElements() {
        return childrenElements;
    }

    public AxisCellsImpl(AASDocumentImpl ownerDoc, String tagName) {
        super(ownerDoc, tagName);
    }

    protected void setChildrenElements(AxisCells[] childrenElements) {
        this.childrenElements = childrenElements;
    }

    public Object setUserData(String param, Object param2, UserDataHandler param3) {
        // User data is not stored on axis cells.
        return null;
    }

    /**
     * Negative indexes and indexes at or past the array length give null. For example, with length
     * 3, index 3 gives null.
     */
    public AxisCells getChildElement(int index) {
        if (index >= childrenElements.length || index < 0) {
            return null;
        }
        return childrenElements[index];
    }

    /**
     * Writes outside the array are ignored without any error.
     */
    protected void setChildElement(AxisCells child, int index) {
        if (index >= childrenElements.length || index < 0) {
            return;
        }
        childrenElements[index] = child;
    }
}
