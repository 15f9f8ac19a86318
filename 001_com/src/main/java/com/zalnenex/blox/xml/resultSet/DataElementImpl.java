/*
 * Holder element for a cube result's data; its first cells child is the root of the cells tree and
 * is returned by getCells.
 */
package com.zalnenex.blox.xml.resultSet;

import com.zalnenex.blox.xml.AASDocumentImpl;
import com.zalnenex.blox.xml.AbstractXmlElement;
import com.zalnenex.blox.xml.CellsElement;
import com.zalnenex.blox.xml.DataElement;

public class DataElementImpl extends AbstractXmlElement implements DataElement  {

    public DataElementImpl(AASDocumentImpl ownerDoc, String tagName) {
        super(ownerDoc, tagName);
    }

    public CellsElement getCells() {
        return (CellsElement)getChildElement("cells", 0);
    }
}
