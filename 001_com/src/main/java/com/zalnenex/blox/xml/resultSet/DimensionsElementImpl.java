package com.zalnenex.blox.xml.resultSet;

import com.zalnenex.blox.xml.AASDocumentImpl;
import com.zalnenex.blox.xml.AbstractXmlElement;
import com.zalnenex.blox.xml.DimensionElement;
import com.zalnenex.blox.xml.DimensionsElement;

public class DimensionsElementImpl extends AbstractXmlElement implements DimensionsElement  {

    public DimensionsElementImpl(AASDocumentImpl ownerDoc, String tagName) {
        super(ownerDoc, tagName);
    }

    /**
     * Counts the dimension elements; whitespace between them is not counted.
     */
    public int getDimensionCount() {
        return getChildrenCount("dimension");
    }

    public DimensionElement getDimension(int index) {
        // Returns the dimension element at that position, or null outside 0..count-1.
        return (DimensionElement)getChildElement("dimension", index);
    }
}
