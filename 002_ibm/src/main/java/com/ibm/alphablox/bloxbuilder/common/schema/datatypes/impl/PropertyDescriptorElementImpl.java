/*
 * Binds the property-descriptor element, which has no namespace, to the content model its
 * superclass supplies. Writing puts the superclass's namespaces, attributes and body inside this
 * element's start and end tags. Reading runs a small state machine: it expects the start tag,
 * hands the property-name content to the superclass's unmarshaller, and then waits for the end
 * tag. Once the element closes, the handler passes further events back to its parent handler. The
 * validator grammar is built lazily and kept in a static field shared by all instances.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorElement;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.RIElement;

/**
 * Implementation of <tt>&lt;property-descriptor&gt;</tt> element.
 */
 public class PropertyDescriptorElementImpl extends com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorTypeImpl implements PropertyDescriptorElement, RIElement, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {

    public final static java.lang.Class version = (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class);
    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return PropertyDescriptorElement.class;
    }

    /**
     * Together with the local name, this names the element the object stands for; the empty URI
     * matches the empty-namespace checks in the unmarshaller.
     */
    public java.lang.String ____jaxb_ri____getNamespaceURI() {
        return "";
    }

    public java.lang.String ____jaxb_ri____getLocalName() {
        return "property-descriptor";
    }

    public com.sun.tools.xjc.runtime.UnmarshallingEventHandler createUnmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context) {
        return new com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorElementImpl.Unmarshaller(context);
    }

    /**
     * The order matters to the serializer: namespace declarations must end before attributes, and
     * attributes must end before body content. The calls go explicitly through super because this
     * class overrides serializeURIs and serializeAttributes with empty bodies.
     */
    public void serializeBody(com.sun.tools.xjc.runtime.XMLSerializer target)
        throws org.xml.sax.SAXException
    {
        target.startElement("", "property-descriptor");
        super.serializeURIs(target);
        target.endNamespaceDecls();
        super.serializeAttributes(target);
        target.endAttributes();
        super.serializeBody(target);
        target.endElement();
    }

    /**
     * Left empty, so this element adds no attributes to an enclosing element; the type's own
     * attributes are written inside its start tag by serializeBody.
     */
    public void serializeAttributes(com.sun.tools.xjc.runtime.XMLSerializer target)
        throws org.xml.sax.SAXException
    {
    }

    public void serializeURIs(com.sun.tools.xjc.runtime.XMLSerializer target)
        throws org.xml.sax.SAXException
    {
    }

    public java.lang.Class getPrimaryInterface() {
        return PropertyDescriptorElement.class;
    }

    /**
     * The grammar is deserialized only while the static field is still null, so later calls reuse
     * it, and each call wraps it in a new document declaration.
     */
    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize(
                "");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    private static com.sun.msv.grammar.Grammar schemaFragment;

    /**
     * Fills the enclosing object. State 0 is before the start tag, 1 is inside it and waiting for
     * property-name, 2 is after the nested content, and 3 is after the end tag.
     */
    public class Unmarshaller
        extends com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Lets a caller resume parsing in a given state instead of state 0.
         */
        protected Unmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public java.lang.Object owner() {
            return PropertyDescriptorElementImpl.this;
        }

        public void enterElement(
            final java.lang.String ___uri,
            final java.lang.String ___local,
            final java.lang.String ___qname,
            final org.xml.sax.Attributes __atts)
            throws org.xml.sax.SAXException
        {
            // For example, with a property-descriptor start tag followed by property-name, the
            // start tag moves the state from 0 to 1. The property-name tag then spawns the
            // superclass handler and sets 2 as the state to continue in.
            switch (state) {
            case  1 :
                if (("property-name" == ___local)&&("" == ___uri)) {
                    spawnHandlerFromEnterElement((((PropertyDescriptorTypeImpl) PropertyDescriptorElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
                    return ;
                }
                break;
            case  3 :
                // In the finished state, every event belongs to the enclosing content, so control
                // returns to the parent handler along with the same event.
                if (true) {
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
                }
                break;
            case  0 :
                if (("property-descriptor" == ___local)&&("" == ___uri)) {
                    // The attributes are saved in the context for the nested handlers, and
                    // leaveElement pops them when the end tag arrives.
                    context.pushAttributes(__atts, false);
                    state = 1;
                    return ;
                }
                break;
            }
            // Any event that the current state does not match falls through to the base class
            // handler.
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(
            final java.lang.String ___uri,
            final java.lang.String ___local,
            final java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            switch (state) {
            case  3 :
                if (true) {
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return ;
                }
                break;
            case  2 :
                if (("property-descriptor" == ___local)&&("" == ___uri)) {
                    // Popping here pairs with the push at the start tag and keeps the context's
                    // attribute stack balanced.
                    context.popAttributes();
                    state = 3;
                    return ;
                }
                break;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(final java.lang.String ___uri, final java.lang.String ___local,  final java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            // Attributes are handled here only after the element has closed, and only to pass them
            // back to the parent; every other state defers to the base class.
            switch (state) {
            case  3 :
                revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                return ;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(final java.lang.String ___uri, final java.lang.String ___local, final java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            switch (state) {
            case  3 :
                revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                return ;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        public void handleText(final java.lang.String value)
            throws org.xml.sax.SAXException
        {
            // Text is acted on only in state 3, where it goes to the parent; other states drop it.
            // A runtime failure during the hand-off goes to handleUnexpectedTextException.
            try {
                switch (state) {
                case  3 :
                    revertToParentFromText(value);
                    return ;
                }
            } catch (java.lang.RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
