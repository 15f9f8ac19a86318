/*
 * Leaf cell of the cells tree, holding its value as text and its coordinates, one tuple index per
 * axis. The coordinates are set once. getTuple then maps an axis number through the coordinate to
 * that axis's tuple in the owning cube document.
 */
package com.zalnenex.blox.xml.resultSet;

import com.zalnenex.blox.xml.AASCubeXMLDocument;
import com.zalnenex.blox.xml.AASDocumentImpl;
import com.zalnenex.blox.xml.AxisCells;
import com.zalnenex.blox.xml.CellElement;
import com.zalnenex.blox.xml.TupleElement;

import org.w3c.dom.Node;

public class CellElementImpl extends AxisCellsImpl implements CellElement {

    /**
     * Slot i holds the tuple position on axis i. The array is null until setCoordinates runs.
     */
    private int[] coordinatesArray;

    public CellElementImpl(AASDocumentImpl ownerDoc, String tagName) {
        super(ownerDoc, tagName);
    }

    /**
     * An empty cell or an #Empty cell yields "", for which Double.valueOf throws
     * NumberFormatException.
     */
    public double getDoubleValue() throws NumberFormatException {
        return Double.valueOf(getValue()).doubleValue();
    }

    public String getValue() {
        // The first child is always the text node...
        Node cellTextNode = this.getFirstChild();
        if (cellTextNode == null) {
            return "";
        } else {
            String cellValue = cellTextNode.getNodeValue();
            // The marker is matched without regard to case, so #EMPTY also reads as empty.
            if (cellValue.equalsIgnoreCase("#Empty")) {
                return "";
            } else {
                return cellValue;
            }
        }
    }

    public int[] getCoordinates() {
        return coordinatesArray;
    }

    /**
     * Only the first call takes effect. The values are copied, so later changes to the caller's
     * array do not alter the cell.
     */
    public void setCoordinates(int[] coordinates) {
        if (coordinatesArray != null) {
            return;
        }
        coordinatesArray = new int[coordinates.length];
        int i = 0;
        int cSize = coordinates.length;
        for (i = 0; i < cSize; i++) {
            coordinatesArray[i] = coordinates[i];
        }
    }

    // Return the tuple's index along the specified axis.
    public int getIndex(int axis) {
        if (axis < 0 || axis >= coordinatesArray.length) {
            return -1;
        }
        return coordinatesArray[axis];
    }

    public TupleElement getTuple(int axisIndex) {
        if (axisIndex > coordinatesArray.length - 1 || axisIndex < 0) {
            return null;
        }
        // Example: coordinates {4, 7} with axis 1 give tuple 7 of the cube's second axis child.
        int desciption = coordinatesArray[axisIndex];
        AASCubeXMLDocument doc = (AASCubeXMLDocument)this.getOwnerDocument();
        return doc.getCube().getAxis(axisIndex).getTuple(desciption);
    }

    /**
     * Returns null for every index, since a cell has no child cells.
     */
    public AxisCells getChildElement(int index) {
        return null;
    }

}
