/*
 * Holds one property-descriptor value for an input-values element and moves it between XML and
 * objects. Serialization writes the descriptor in one of two ways. If the held object is itself an
 * Element, it is written directly. Otherwise it is wrapped in an input-descriptor tag, with its
 * URIs, attributes and body written in that order. Unmarshalling goes through the inner
 * Unmarshaller, a state machine driven by enter and leave callbacks. It stores each child it
 * spawns in the shared _InputDescriptor field and ends by handing every event back to its parent
 * handler. Validation builds a new document declaration over a grammar cached in a static field.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.InputValuesType;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorType;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.validator.SchemaDeserializer;

import javax.xml.bind.Element;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class InputValuesTypeImpl implements InputValuesType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {

    /**
     * Single child value read by the getter and serializers and overwritten by the unmarshaller
     * whenever it spawns a child handler; null until something sets it.
     */
    protected PropertyDescriptorType _InputDescriptor;
    public final static java.lang.Class version = (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class);

    public PropertyDescriptorType getInputDescriptor() {
        return _InputDescriptor;
    }

    public void setInputDescriptor(PropertyDescriptorType value) {
        _InputDescriptor = value;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.InputValuesTypeImpl.Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        // An Element descriptor writes its own tag, so only its body is emitted here; any other
        // descriptor gets a wrapping input-descriptor tag, written as start tag, namespace URIs,
        // end of declarations, attributes, end of attributes, body, end tag.
        if (_InputDescriptor instanceof Element) {
            context.childAsBody(((JAXBObject) _InputDescriptor), "InputDescriptor");
        } else {
            context.startElement("", "input-descriptor");
            context.childAsURIs(((JAXBObject) _InputDescriptor), "InputDescriptor");
            context.endNamespaceDecls();
            context.childAsAttributes(((JAXBObject) _InputDescriptor), "InputDescriptor");
            context.endAttributes();
            context.childAsBody(((JAXBObject) _InputDescriptor), "InputDescriptor");
            context.endElement();
        }
    }

    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        // Only an Element descriptor adds attributes to the enclosing tag; a wrapped descriptor
        // writes its attributes inside its own tag in serializeBody, so nothing is emitted here
        // for it.
        if (_InputDescriptor instanceof Element) {
            context.childAsAttributes(((JAXBObject) _InputDescriptor), "InputDescriptor");
        }
    }

    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
        // Same split as serializeAttributes: a wrapped descriptor declares its URIs inside
        // serializeBody instead.
        if (_InputDescriptor instanceof Element) {
            context.childAsURIs(((JAXBObject) _InputDescriptor), "InputDescriptor");
        }
    }

    public Class getPrimaryInterface() {
        return (InputValuesType.class);
    }

    private static Grammar schemaFragment;

    /**
     * Each call returns a new declaration, but all of them share the single grammar held in
     * schemaFragment.
     */
    public DocumentDeclaration createRawValidator() {
        // the schema fragment is deserialized once, on first use
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize((
                ""));
        }
        final REDocumentDeclaration drv = new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
        return drv;
    }

    /**
     * Resolves a class by name for the lazy class caches; a missing class becomes a
     * NoClassDefFoundError with the ClassNotFoundException as its cause.
     */
    static java.lang.Class classForName(java.lang.String n) {
        try {
        return (java.lang.Class.forName(n));
        }catch(java.lang.ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Resolves the interface by name on first call and caches it in inputValuesTypeClass so later
     * calls skip the lookup.
     */
    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return (inputValuesTypeClass == null)?(inputValuesTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.InputValuesType")):inputValuesTypeClass;
    }

    /**
     * Lazily filled class caches; each stays null until the first code path that needs it resolves
     * it through classForName.
     */
    static java.lang.Class inputValuesTypeClass;
    static java.lang.Class inputDescriptorElementImplClass;
    static java.lang.Class propertyDescriptorTypeImplClass;

    /**
     * Event handler that fills the enclosing object's _InputDescriptor. State 0 accepts an
     * input-descriptor element, state 1 accepts a property-name element, state 2 waits for the
     * closing input-descriptor tag, and state 3 forwards every event to the parent handler.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {

        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Lets a caller start the machine at any state instead of at 0.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public Object owner() {
            return com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.InputValuesTypeImpl.this;
        }

        public void enterElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname, org.xml.sax.Attributes __atts)
            throws SAXException
        {
            // Retry flag: when an event does not match the current state, the switch is run once
            // more with the flag set, then the loop exits and the event goes to the superclass, so
            // the loop cannot spin forever.
            int __stateSave_1334339587 = 0;
            do {
                switch (state) {
                    case  0 :
                        // An input-descriptor element in no namespace starts a child handler whose
                        // object becomes _InputDescriptor; the == tests only match when the names
                        // arrive as the same interned strings as these literals.
                        if (("input-descriptor" == ___local)&&("" == ___uri)) {
                            _InputDescriptor = ((InputDescriptorElementImpl) spawnChildFromEnterElement((inputDescriptorElementImplClass == null)?(inputDescriptorElementImplClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.InputDescriptorElementImpl")):inputDescriptorElementImplClass, 3, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("input-descriptor" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 1;
                            return ;
                        }
                        if (__stateSave_1334339587 == 0) {
                            __stateSave_1334339587 = 1;
                            continue;
                        }
                        break;
                    // The descriptor is complete, so every further event belongs to the parent
                    // handler.
                    case  3 :
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return ;
                    case  1 :
                        // Inside an input-descriptor tag, a property-name element starts a
                        // PropertyDescriptorTypeImpl child whose object replaces _InputDescriptor.
                        if (("property-name" == ___local)&&("" == ___uri)) {
                            _InputDescriptor = ((PropertyDescriptorTypeImpl) spawnChildFromEnterElement((propertyDescriptorTypeImplClass == null)?(propertyDescriptorTypeImplClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorTypeImpl")):propertyDescriptorTypeImplClass, 2, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (__stateSave_1334339587 == 1) {
                            break;
                        }
                        __stateSave_1334339587 = 1;
                        continue;
                }
                break;
            } while (true);
            // Elements that no state accepts fall through to the superclass.
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws SAXException
        {
            do {
                switch (state) {
                    case  3 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                    case  2 :
                        // Closing input-descriptor pops the attributes pushed when the tag was
                        // entered, keeping the context's attribute stack balanced, and marks the
                        // descriptor complete.
                        if (("input-descriptor" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 3;
                            return ;
                        }
                        break;
                }
                break;
            } while (true);
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws SAXException
        {
            // Attributes are only forwarded in state 3; every other state defers to the
            // superclass.
            switch (state) {
                case  3 :
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws SAXException
        {
            // Mirrors enterAttribute, so each forwarded attribute start has a matching forwarded
            // end.
            switch (state) {
                case  3 :
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return ;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        public void handleText(java.lang.String value)
            throws SAXException
        {
            // Text is forwarded only in state 3 and dropped in every other state. A
            // RuntimeException raised while forwarding is passed to handleUnexpectedTextException
            // together with the text. The loop always runs exactly once.
            do {
                try {
                    switch (state) {
                        case  3 :
                            revertToParentFromText(value);
                    }
                } catch (java.lang.RuntimeException e) {
                    handleUnexpectedTextException(value, e);
                }
                break;
            } while (true);
       }

    }

}
