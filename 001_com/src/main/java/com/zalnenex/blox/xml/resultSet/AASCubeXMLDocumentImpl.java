/*
 * Cube result-set document whose document element is cast to the cube element. Instances come only
 * from the static factory, because the constructor is private. setReadOnly walks the element tree
 * depth first and marks each node only after its subtree is done.
 */
package com.zalnenex.blox.xml.resultSet;

import com.zalnenex.blox.xml.AASCubeXMLDocument;
import com.zalnenex.blox.xml.AASDocumentImpl;
import com.zalnenex.blox.xml.AASElementImpl;
import com.zalnenex.blox.xml.AbstractXmlElement;
import com.zalnenex.blox.xml.CubeElement;

import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class AASCubeXMLDocumentImpl extends AASDocumentImpl implements AASCubeXMLDocument {

    private AASCubeXMLDocumentImpl() {
        super();
    }

    public static AASCubeXMLDocument createDocument() {
        return new AASCubeXMLDocumentImpl();
    }

    public CubeElement getCube() {
        // The document element is the cube element, so no tag lookup is needed.
        return (CubeElement)getDocumentElement();
    }

    /**
     * Visits children in sibling order but stops at the first Text child, so later siblings are
     * not visited. The node itself is marked only when it is an AbstractXmlElement, and only after
     * its children.
     */
    private void setReadOnlyRecrusively(Node node, boolean bReadonly) {
        Node child = node.getFirstChild();
        while (child != null && !(child instanceof Text)) {
            setReadOnlyRecrusively(child, bReadonly);
            child = child.getNextSibling();
        }
        if (node instanceof AbstractXmlElement) {
            ((AASElementImpl)node).setReadOnly(true, true);
        }
    }

    /**
     * Starts at the document element, so the document node itself is not marked.
     */
    public void setReadOnly() {
        setReadOnlyRecrusively(this.getDocumentElement(), true);
    }
}
