/*
 * Holds one property, a name string plus an ordered list of values, and converts it to and from
 * XML through the JAXB runtime. serializeBody writes a property-name element with the name text,
 * then writes each list item: an Element item serializes itself, while any other item is wrapped
 * in a property-value element that this code opens and closes. The inner Unmarshaller is a state
 * machine fed with element, attribute and text events; it stores the property-name text and then
 * appends one child object per property-value element. Class objects are loaded by name on first
 * use and cached in static fields shared by every instance.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.Util;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyType;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.util.ListImpl;
import com.sun.xml.bind.validator.SchemaDeserializer;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.Element;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PropertyTypeImpl implements PropertyType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * getPropertyValue hands out this same list, so items a caller adds are the ones serializeBody
     * later writes; unmarshalling appends to it too.
     */
    protected ListImpl _PropertyValue = new ListImpl(new ArrayList());
    protected String _PropertyName;
    /**
     * Loaded during class initialization; it also fills the jaxbVersionClass cache, which is still
     * null at that point.
     */
    public static final Class version = (PropertyTypeImpl.jaxbVersionClass == null) ? (PropertyTypeImpl.jaxbVersionClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion")) : PropertyTypeImpl.jaxbVersionClass;
    /**
     * Grammar built on the first createRawValidator call and then reused by all later calls.
     */
    private static Grammar schemaFragment;
    /**
     * Each cache is filled by loadClass the first time it is read as null, then returned as is.
     */
    static Class jaxbVersionClass;
    static Class propertyTypeClass;
    static Class propertyValueElementImplClass;
    static Class propertyValueStringImplClass;

    /**
     * Resolves the same interface, through the same cache, as getPrimaryInterface.
     */
    private static final Class PRIMARY_INTERFACE_CLASS()
    {
        return (propertyTypeClass == null) ? (propertyTypeClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyType")) : propertyTypeClass;
    }


    public List getPropertyValue()
    {
        return this._PropertyValue;
    }

    public String getPropertyName()
    {
        return this._PropertyName;
    }

    public void setPropertyName(String value)
    {
        this._PropertyName = value;
    }
	
    /**
     * Each call makes a new handler whose results go into this instance's fields.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context)
    {
        return new Unmarshaller(context);
    }

    /**
     * Example: for name "n" and the list [E, S], where E is an Element and S is not, this writes a
     * property-name element holding "n", then E through childAsBody, then a property-value element
     * built from S; idx moves 0, 1, 2 and the loop stops at len 2.
     */
    public void serializeBody(XMLSerializer target)
        throws SAXException
    {
        int idx = 0;
        int len = this._PropertyValue.size();
        // The serializer takes namespace declarations, then attributes, then content, so each end
        // call must come before the next part.
        target.startElement("", "property-name");
        target.endNamespaceDecls();
        target.endAttributes();
        try {
            target.text(this._PropertyName, "PropertyName");
        } catch (Exception ex) {
            Util.handlePrintConversionException(this, ex, target);
        }
        target.endElement();
        // Each branch advances idx by exactly one, so every item is written once and the loop ends
        // when idx reaches len.
        while (idx!= len) {
            // Element items carry their own tag, so they are written without the property-value
            // wrapper.
            if ((this._PropertyValue.get(idx) instanceof Element)) {
                target.childAsBody(((JAXBObject) this._PropertyValue.get(idx ++)), "PropertyValue");
            }
            else {
                target.startElement("", "property-value");
                // idx1 and idx2 are copies so that the URI and attribute passes read the same item
                // as the body pass; only the childAsBody call on idx moves on to the next item.
                int idx1 = idx;
                target.childAsURIs(((JAXBObject) this._PropertyValue.get(idx1 ++)), "PropertyValue");
                target.endNamespaceDecls();
                int idx2 = idx;
                target.childAsAttributes(((JAXBObject) this._PropertyValue.get(idx2 ++)), "PropertyValue");
                target.endAttributes();
                target.childAsBody(((JAXBObject) this._PropertyValue.get(idx ++)), "PropertyValue");
                target.endElement();
            }
        }
    }

    /**
     * Non-Element items are skipped because their attributes go on the property-value tag that
     * serializeBody opens, not on this object's tag.
     */
    public void serializeAttributes(XMLSerializer target)
        throws SAXException
    {
        int idx = 0;
        int len = this._PropertyValue.size();
        while (idx!= len) {
            if ((this._PropertyValue.get(idx) instanceof Element)) {
                target.childAsAttributes(((JAXBObject) this._PropertyValue.get(idx ++)), "PropertyValue");
            }
            else {
                ++idx;
            }
        }
    }

    /**
     * Mirrors serializeAttributes: only Element items report namespace URIs at this level.
     */
    public void serializeURIs(XMLSerializer target)
        throws SAXException
    {
        int idx = 0;
        int len = this._PropertyValue.size();
        while (idx!= len) {
            if ((this._PropertyValue.get(idx) instanceof Element)) {
                target.childAsURIs(((JAXBObject) this._PropertyValue.get(idx ++)), "PropertyValue");
            }
            else {
                ++idx;
            }
        }
    }

    /**
     * Returns the cached interface Class, loading it on first call.
     */
    public Class getPrimaryInterface() {
    	return (PropertyTypeImpl.propertyTypeClass == null)?(PropertyTypeImpl.propertyTypeClass = PropertyTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyType")):PropertyTypeImpl.propertyTypeClass;
    }

    /**
     * Each call returns a new declaration around the one cached grammar.
     */
    public DocumentDeclaration createRawValidator() {
        if ( schemaFragment == null ) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * A missing class is rethrown as NoClassDefFoundError, with the original exception kept as its
     * cause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException notFoundE) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(notFoundE);
        }
    }

    /**
     * State flow: 0 expects property-name, 1 takes its text, 2 expects its end, 3 and 4 expect
     * property-value elements, 5 handles a value that is read directly, and 6 expects the end of
     * that property-value.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "-------");
        }

        /**
         * Lets a handler resume at a given state rather than at the default one set by the base
         * class.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public Object owner() {
            return PropertyTypeImpl.this;
        }

        /**
         * Events that no case accepts fall through to the base class handler at the end.
         */
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            int attIdx;
            switch (state) {
                // Attributes are pushed so the context can report them until popAttributes at the
                // matching end tag.
                case  0 :
                    if (( "property-name" == ___local)&&( "" == ___uri)) {
                        context.pushAttributes(__atts, true);
                        state = 1;
                        return ;
                    }
                    break;
                // A property-value start creates an element child that takes over the events; this
                // handler resumes in state 4 once that child is done.
                case  3 :
                    if (( "property-value" == ___local)&&( "" == ___uri)) {
                        PropertyTypeImpl.this._PropertyValue.add(((PropertyValueElementImpl) spawnChildFromEnterElement((PropertyTypeImpl.propertyValueElementImplClass == null)?(PropertyTypeImpl.propertyValueElementImplClass = PropertyTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueElementImpl")):PropertyTypeImpl.propertyValueElementImplClass, 4, ___uri, ___local, ___qname, __atts)));
                        return ;
                    }
                    if (( "property-value" == ___local)&&( "" == ___uri)) {
                        context.pushAttributes(__atts, true);
                        state = 5;
                        return ;
                    }
                    break;
                // State 4 accepts more property-value elements; any other start tag means this
                // property is finished, so control goes back to the parent.
                case  4 :
                    if (( "property-value" == ___local)&&( "" == ___uri)) {
                        PropertyTypeImpl.this._PropertyValue.add(((PropertyValueElementImpl) spawnChildFromEnterElement((PropertyTypeImpl.propertyValueElementImplClass == null)?(PropertyTypeImpl.propertyValueElementImplClass = PropertyTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueElementImpl")):PropertyTypeImpl.propertyValueElementImplClass, 4, ___uri, ___local, ___qname, __atts)));
                        return ;
                    }
                    if (( "property-value" == ___local)&&( "" == ___uri)) {
                        context.pushAttributes(__atts, true);
                        state = 5;
                        return ;
                    }
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
                // If a key attribute is still pending, it is consumed and the event is passed to
                // the handler that now receives events, which may differ from this one.
                case  5 :
                    attIdx = context.getAttribute("", "key");
                    if (attIdx >= 0) {
                        context.consumeAttribute(attIdx);
                        context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    break;
            }
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            switch (state) {
                // Closing property-name moves to the point where values may follow.
                case  2 :
                    if (( "property-name" == ___local)&&( "" == ___uri)) {
                        context.popAttributes();
                        state = 3;
                        return ;
                    }
                    break;
                // In state 4 an end tag belongs to the enclosing element, so the parent handles
                // it.
                case  4 :
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return ;
                case  5 :
                    attIdx = context.getAttribute("", "key");
                    if (attIdx >= 0) {
                        context.consumeAttribute(attIdx);
                        context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                        return ;
                    }
                    break;
                // After a directly read value, closing property-value returns to state 4, ready
                // for the next one.
                case  6 :
                    if (( "property-value" == ___local)&&( "" == ___uri)) {
                        context.popAttributes();
                        state = 4;
                        return ;
                    }
                    break;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  4 :
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
                case  5 :
                    // A key attribute creates a string child that is appended to the list; this
                    // handler resumes in state 6 when the child is done.
                    if (( "key" == ___local)&&( "" == ___uri)) {
                        PropertyTypeImpl.this._PropertyValue.add(((PropertyValueStringImpl) spawnChildFromEnterAttribute((PropertyTypeImpl.propertyValueStringImplClass == null)?(PropertyTypeImpl.propertyValueStringImplClass = PropertyTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl")):PropertyTypeImpl.propertyValueStringImplClass, 6, ___uri, ___local, ___qname)));
                        return ;
                    }
                    break;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            switch (state) {
                case  4 :
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return ;
                case  5 :
                    attIdx = context.getAttribute("", "key");
                    if (attIdx >= 0) {
                        context.consumeAttribute(attIdx);
                        context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                        return ;
                    }
                    break;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        public void handleText(String value)
            throws SAXException
        {
            try {
                int attIdx;
                switch (state) {
                    // The text of property-name becomes the name, and state 2 then waits for its
                    // end tag.
                    case  1 :
                        eatText1(value);
                        state = 2;
                        return ;
                    case  4 :
                        revertToParentFromText(value);
                        return ;
                    case  5 :
                        attIdx = context.getAttribute("", "key");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().text(value);
                            return ;
                        }
                        // Text with no pending key attribute also becomes a string child in the
                        // list, resuming in state 6.
                        PropertyTypeImpl.this._PropertyValue.add(((PropertyValueStringImpl) spawnChildFromText((PropertyTypeImpl.propertyValueStringImplClass == null)?(PropertyTypeImpl.propertyValueStringImplClass = PropertyTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl")):PropertyTypeImpl.propertyValueStringImplClass, 6, value)));
                        return ;
                }
            } catch (RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

        /**
         * Stores the text unchanged as the name; any failure is reported as a parse conversion
         * error.
         */
        private void eatText1(String value)
            throws SAXException
        {
            try {
                PropertyTypeImpl.this._PropertyName = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

    }

}
