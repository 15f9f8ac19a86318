/*
 * Element that gives access to its cells element.
 */
package com.zalnenex.blox.xml;

import org.w3c.dom.Element;

public interface DataElement extends Element {
    public CellsElement getCells();
}
