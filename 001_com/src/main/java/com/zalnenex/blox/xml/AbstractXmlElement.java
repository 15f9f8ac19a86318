/*
 * Common base for the XML element classes here, adding the IXmlConstants names to AASElementImpl.
 */
package com.zalnenex.blox.xml;

import com.zalnenex.server.xml.IXmlConstants;

import org.w3c.dom.Document;

public abstract class AbstractXmlElement extends AASElementImpl implements IXmlConstants {

    public AbstractXmlElement(){ super(); }

    public AbstractXmlElement ( 	Document doc, String tagName ){
         // The cast needs an AASDocumentImpl owner and selects the DocumentImpl constructor
         // overload.
         super( (AASDocumentImpl)doc, tagName );
    }

}
