/*
 * Root element of a cube result, giving access to its slicers, axes, blox info and cells. Slicer
 * and axis counts are counted from child tags on first request and then cached. Axes can be found
 * by position among the axis children or by their name attribute. Cells are reached through the
 * data child.
 */
package com.zalnenex.blox.xml.resultSet;

import com.zalnenex.blox.xml.AASDocumentImpl;
import com.zalnenex.blox.xml.AbstractXmlElement;
import com.zalnenex.blox.xml.AxisElement;
import com.zalnenex.blox.xml.BloxInfoElement;
import com.zalnenex.blox.xml.CellsElement;
import com.zalnenex.blox.xml.CubeElement;
import com.zalnenex.blox.xml.SlicerElement;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CubeElementImpl extends AbstractXmlElement implements CubeElement  {

    /**
     * -1 until first read. Once set, later changes to the children are not reflected.
     */
    private int slicerCount = -1;
    private int axisCount = -1;

    public CubeElementImpl(AASDocumentImpl ownerDoc, String tagName) {
        super(ownerDoc, tagName);
    }

    public int getSlicerCount() {
        if (slicerCount == -1) {
            slicerCount = getChildrenCount("slicer");
        }
        return slicerCount;
    }

    public SlicerElement getSlicer(int index) {
        return (SlicerElement)getChildElement("slicer", index);
    }

    public int getAxisCount() {
        if (axisCount == -1) {
            axisCount = getChildrenCount("axis");
        }
        return axisCount;
    }

    /**
     * Matches the name attribute without regard to case and returns the first match.
     * getElementsByTagName also searches deeper descendants, not only direct children.
     */
    public AxisElement getAxis(String name) {
        if (name == null) {
            return null;
        }
        AxisElement ele = null;
        NodeList nl = getElementsByTagName("axis");
        int aSize = nl.getLength();
        for (int a = 0; a < aSize; a++) {
            Element axisElement = (Element)nl.item(a);
            if (axisElement.getAttribute("name").equalsIgnoreCase(name)) {
                ele = (AxisElement)axisElement;
                break;
            }
        }
        return ele;
    }

    /**
     * Position among the axis children; CellsElementImpl and CellElementImpl number axes this way.
     */
    public AxisElement getAxis(int index) {
        return (AxisElement)getChildElement("axis", index);
    }

    public BloxInfoElement getBloxInfo() {
        // Null when there is no bloxInfo child.
        return getChildElement("bloxInfo", 0) == null ? null : (BloxInfoElement)getChildElement("bloxInfo", 0);
    }

    public CellsElement getCells() {
        DataElementImpl data = (DataElementImpl)getChildElement("data", 0);

        // Null when there is no data child.
        return data == null ? null : data.getCells();
    }
}
