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
     * Counts all child nodes, text nodes included, so whitespace between elements inflates the
     * count.
     */
    public int getDimensionCount() {
        return this.getChildNodes().getLength();
    }

    public DimensionElement getDimension(int index) {
        // Returns the child node at that position. A non-dimension node there throws
        // ClassCastException.
        return (DimensionElement)this.getChildNodes().item(index);
    }
}
