/*
 * Dimension element that takes its unique name from the name attribute and its display name from
 * the value of its first child node.
 */
package com.zalnenex.blox.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public abstract class AbstractDimensionElement extends AbstractXmlElement {

    public AbstractDimensionElement(){ super(); }

    public AbstractDimensionElement ( 	Document doc, String tagName ){
         super( (AASDocumentImpl)doc, tagName );
    }

    public String getUniqueName(){
        return getAttribute("name");
    }

    public String getDisplayName(){
        // Needs a first child; an element with no children makes this throw NullPointerException.
        Node text = getFirstChild();
        return text.getNodeValue();
    }

}
