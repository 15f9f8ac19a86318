/*
 * Member element exposing its name attribute, its first child's text, the gen attribute as an int
 * and the leaf attribute as a boolean.
 */
package com.zalnenex.blox.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public abstract class AbstractMemberElement extends AbstractXmlElement {

    public AbstractMemberElement(){ super(); }

    public AbstractMemberElement ( 	Document doc, String tagName ){
         super( (AASDocumentImpl)doc, tagName );
    }

    public String getUniqueName(){
        return getAttribute("name");
    }

    public String getDisplayName(){
        Node text = getFirstChild();
        return text.getNodeValue();
    }

    public int getGenerationLevel(){
        return getIntAttribute("gen");
    }

    public boolean getIsLeaf(){
        // Only "true" or "false", in any case, are honoured; anything else, including the empty
        // value of an absent attribute, reads as false.
        String isLeaf = getAttribute("leaf");
        if( !(isLeaf.equalsIgnoreCase("true") || isLeaf.equalsIgnoreCase("false")) )
            isLeaf = "false";

        return (new Boolean(isLeaf)).booleanValue();
    }
}
