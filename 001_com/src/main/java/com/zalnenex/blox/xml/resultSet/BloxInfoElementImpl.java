/*
 * Reads blox metadata from the text of named child elements: an integer id, a name and an
 * application name. Each getter takes the first child with its tag and returns that child's first
 * child node value.
 */
package com.zalnenex.blox.xml.resultSet;

import com.zalnenex.blox.xml.AASDocumentImpl;
import com.zalnenex.blox.xml.AbstractXmlElement;
import com.zalnenex.blox.xml.BloxInfoElement;

import org.w3c.dom.Element;

public class BloxInfoElementImpl extends AbstractXmlElement implements BloxInfoElement  {
    public BloxInfoElementImpl(AASDocumentImpl ownerDoc, String tagName) {
        super(ownerDoc, tagName);
    }

    public int getBloxID() {
        Element bloxID = getChildElement("bloxID", 0);
        // Throws NumberFormatException when the text is not an integer. A missing bloxID child or
        // an empty one leads to a null dereference.
        return Integer.parseInt(bloxID.getFirstChild().getNodeValue());
    }

    public String getBloxName() {
        Element ele = getChildElement("bloxName", 0);
        return ele.getFirstChild().getNodeValue();
    }

    public String getApplicationName() {
        Element ele = getChildElement("appName", 0);
        return ele.getFirstChild().getNodeValue();
    }
}
