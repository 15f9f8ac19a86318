/*
 * Base element class adding typed attribute reads and descendant lookups to the Xerces element.
 * Errors from getIntAttribute carry Message text built from the method name, attribute name and
 * tag name.
 */
package com.zalnenex.blox.xml;

import com.zalnenex.util.Message;

import java.util.HashMap;
import java.util.Map;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.ElementImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressWarnings("unchecked")
public abstract class AASElementImpl extends ElementImpl implements Element {

    public AASElementImpl(Document document,String tagName){
        this((DocumentImpl)document,tagName);
    }

    public AASElementImpl(DocumentImpl document,String tagName){
        super(document,tagName);
    }

    public AASElementImpl(){
         super();
    }
    

    /**
     * Parses the attribute as a decimal int: "42" gives 42, while "4.2" or an empty value raises
     * NumberFormatException with message -9402; a null value raises IllegalArgumentException with
     * message -9401.
     */
    public int getIntAttribute(String attributeName) throws NumberFormatException, IllegalArgumentException{
        String attrValue = getAttribute(attributeName);
        if( attrValue == null ){
            String[] parms = { "getIntAttribute", attributeName, getNodeName() };
            Message msg    = new Message(Message.ERROR,"XML",-9401,parms);
            throw new IllegalArgumentException(msg.toString());
        }
        try{
            return Integer.parseInt(attrValue);
        }catch(NumberFormatException e){
            String[] parms = { "getIntAttribute", attributeName, getNodeName() };
            Message msg    = new Message(Message.ERROR,"XML",-9402,parms);
            throw new NumberFormatException(msg.toString());
        }
    }

    protected Element getChildElement (String name, int idx) {
        // getElementsByTagName searches all descendants in document order, not only direct
        // children, so idx counts matches at any depth; a negative or too large idx gives null.
        NodeList nl = getElementsByTagName(name);
        if (idx >= nl.getLength() || idx < 0) return null;
        else return (Element) nl.item(idx);
    }

    protected int getChildrenCount (String name) {
        // Counts matching descendants at any depth, in line with how getChildElement indexes them.
        NodeList nl = getElementsByTagName(name);
        return nl.getLength();
    }

    /**
     * Copies each attribute's name and value into a new HashMap; returns null only when
     * getAttributes does.
     */
    protected Map getAttributesAsMap(){
        NamedNodeMap anm = getAttributes();
        if( anm == null )return null;
        Map am          = new HashMap();
        for(int i=anm.getLength()-1; i>=0; i-- ){
            Node anode      = anm.item( i );
            am.put(anode.getNodeName(),anode.getNodeValue());
        }
        return am;
    }


    /**
      * Sets this node (and its children, optionally) to read-only.
      *
      * @param readOnly True or false, as you might expect.
      * @param deep If true, children are also toggled.
      */
    public void setReadOnly(boolean readOnly, boolean deep) {
         super.setReadOnly(readOnly, deep);
    }

}
