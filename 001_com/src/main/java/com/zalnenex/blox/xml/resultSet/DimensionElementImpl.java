/*
 * Dimension of an axis whose position comes from its index attribute. MemberElementImpl finds a
 * member's dimension through this ordering.
 */
package com.zalnenex.blox.xml.resultSet;

import com.zalnenex.blox.xml.AASDocumentImpl;
import com.zalnenex.blox.xml.AbstractDimensionElement;
import com.zalnenex.blox.xml.DimensionElement;

public class DimensionElementImpl extends AbstractDimensionElement implements DimensionElement  {
    public DimensionElementImpl(AASDocumentImpl ownerDoc, String tagName) {
        super(ownerDoc, tagName);
    }

    public int getIndex() {
        return getIntAttribute("index");
    }
}
