/*
 * Binds the XML element named behavior to an object whose content comes from the base type
 * BehaviorTypeImpl. Writing goes through serializeBody, which opens the element and then lets the
 * base type write namespace declarations, attributes and body in that order. Reading goes through
 * the inner Unmarshaller that createUnmarshaller returns. It is a state machine that recognises
 * the element and hands its descriptor attribute to the base type's own unmarshaller. Class
 * objects for the version marker and the primary interface are loaded by name through classForName
 * on first use and cached in static fields.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.RIElement;

public class BehaviorElementImpl extends com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorTypeImpl implements com.ibm.alphablox.bloxbuilder.common.schema.datatypes.BehaviorElement, RIElement, JAXBObject, com.sun.tools.xjc.runtime.UnmarshallableObject, com.sun.tools.xjc.runtime.XMLSerializable, com.sun.tools.xjc.runtime.ValidatableObject
{

    public final static java.lang.Class version;
    /**
     * Grammar shared by all instances; it stays null until the first createRawValidator call
     * builds it.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;
    static java.lang.Class jaxbVersionClass;

    static {
        // The ternary reuses jaxbVersionClass if it is already set, and otherwise loads the class
        // by name and stores it. A load failure surfaces as NoClassDefFoundError, so this class
        // then fails to initialize.
        version = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorElementImpl.jaxbVersionClass == null) ? (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorElementImpl.jaxbVersionClass = com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorElementImpl.classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion")) : com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorElementImpl.jaxbVersionClass);
    }

    /**
     * This namespace and the local name below must match the values the Unmarshaller compares
     * against in enterElement and leaveElement.
     */
    public java.lang.String ____jaxb_ri____getNamespaceURI() {
        return "";
    }

    public java.lang.String ____jaxb_ri____getLocalName() {
        return "behavior";
    }

    public com.sun.tools.xjc.runtime.UnmarshallingEventHandler createUnmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context) {
        return new com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorElementImpl.Unmarshaller(context);
    }

    /**
     * The serializer needs this exact order: start tag, namespace declarations, endNamespaceDecls,
     * attributes, endAttributes, content, end tag. Moving a super call across one of the end
     * markers would emit that data in the wrong part of the element.
     */
    public void serializeBody(com.sun.tools.xjc.runtime.XMLSerializer context)
            throws org.xml.sax.SAXException {
        context.startElement("", "behavior");
        super.serializeURIs(context);
        context.endNamespaceDecls();
        super.serializeAttributes(context);
        context.endAttributes();
        super.serializeBody(context);
        context.endElement();
    }

    /**
     * Left empty because serializeBody writes this element's attributes itself, between
     * startElement and endAttributes; a caller invoking this on the object gets nothing added to
     * its own element.
     */
    public void serializeAttributes(com.sun.tools.xjc.runtime.XMLSerializer context)
            throws org.xml.sax.SAXException {
    }

    public void serializeURIs(com.sun.tools.xjc.runtime.XMLSerializer context)
            throws org.xml.sax.SAXException {
    }

    /**
     * Deserializes the schema fragment on the first call and keeps it in the static field; every
     * call returns a new REDocumentDeclaration over that same grammar.
     */
    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        if (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorElementImpl.schemaFragment == null) {
            com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorElementImpl.schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorElementImpl.schemaFragment);
    }

    // State machine that reads a <behavior> element and hands its "descriptor" attribute to the base type
    public class Unmarshaller extends com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl {


        public Unmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Assigns state after the public constructor has run, so the given start state replaces
         * whatever that constructor set.
         */
        protected Unmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context, int startState) {
            this(context);
            this.state = startState;
        }

        /**
         * Returns the enclosing BehaviorElementImpl, the object this handler fills while parsing.
         */
        public java.lang.Object owner() {
            return com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorElementImpl.this;
        }

        /**
         * States run 0 (before the element), 1 (element open, descriptor not yet handed off), 2
         * (descriptor handed to the base type) and 3 (element closed). In state 0 only a behavior
         * start tag in the empty namespace is accepted, and its attributes are pushed so state 1
         * can look up descriptor. Any unmatched event falls through to the superclass handler.
         */
        public void enterElement(
                java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname, org.xml.sax.Attributes __atts)
                throws org.xml.sax.SAXException {
            int idx;
            switch (state) {
                case  0 :
                    if (("behavior" == ___local)&&("" == ___uri)) {
                        context.pushAttributes(__atts, false);
                        state = 1;
                        return;
                    }
                    break;
                // After the element has closed, every further event is passed back to the parent
                // handler.
                case  3 :
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return;
                // If descriptor is still among the pushed attributes, it is consumed first and the
                // same event is then re-sent to the handler the context now reports as current, so
                // the attribute is read before any content.
                case  1 :
                    idx = context.getAttribute("", "descriptor");
                    if (idx >= 0) {
                        context.consumeAttribute(idx);
                        context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                        return;
                    }
                    break;
            }
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
                throws org.xml.sax.SAXException {
            int idx;
            switch (state) {
                case  3 :
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return;
                case  1 :
                    idx = context.getAttribute("", "descriptor");
                    if (idx >= 0) {
                        context.consumeAttribute(idx);
                        context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                        return;
                    }
                    break;
                case  2 :
                    // The closing behavior tag in state 2 pops the attributes pushed in state 0
                    // and moves to state 3; the push and pop must stay paired.
                    if (("behavior" == ___local)&&("" == ___uri)) {
                        context.popAttributes();
                        state = 3;
                        return;
                    }
                    break;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
                throws org.xml.sax.SAXException {
            switch (state) {
                case  1 :
                    // A new BehaviorTypeImpl.Unmarshaller bound to this same object reads the
                    // descriptor value, and this machine continues in state 2 once that child
                    // handler returns.
                    if (("descriptor" == ___local)&&("" == ___uri)) {
                        spawnHandlerFromEnterAttribute((((BehaviorTypeImpl) BehaviorElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname);
                        return;
                    }
                    break;
                case  3 :
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
                throws org.xml.sax.SAXException {
            int idx;
            switch (state) {
                case  3 :
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return;
                case  1 :
                    idx = context.getAttribute("", "descriptor");
                    if (idx >= 0) {
                        context.consumeAttribute(idx);
                        context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                        return;
                    }
                    break;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        /**
         * Text follows the same pattern as the other events: state 3 reverts to the parent, and
         * state 1 replays the text after consuming descriptor. Text in states 0 and 2 leaves the
         * switch without reaching the superclass. A RuntimeException thrown while processing is
         * passed to handleUnexpectedTextException.
         */
        public void handleText(java.lang.String value)
                throws org.xml.sax.SAXException {
            int idx;
            try {
                switch (state) {
                    case  3 :
                        revertToParentFromText(value);
                        return;
                    case  1 :
                        idx = context.getAttribute("", "descriptor");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().text(value);
                            return;
                        }
                        break;
                }
            } catch (java.lang.RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

    }

    /**
     * Performs the same lookup as getPrimaryInterface and shares the behaviorElementClass cache
     * with it.
     */
    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorElementImpl.behaviorElementClass == null) ? (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorElementImpl.behaviorElementClass = com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorElementImpl.classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.BehaviorElement")) : com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorElementImpl.behaviorElementClass);
    }

    /**
     * Loads the BehaviorElement interface by name on first use and caches it in
     * behaviorElementClass; later calls return the cached Class.
     */
    public java.lang.Class getPrimaryInterface() {
        return ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorElementImpl.behaviorElementClass == null) ? (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorElementImpl.behaviorElementClass = com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorElementImpl.classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.BehaviorElement")) : com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorElementImpl.behaviorElementClass);
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError with the original exception as its
     * cause, so callers such as the static initializer need no checked-exception handling.
     */
    static java.lang.Class classForName(java.lang.String className) {
        try {
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Cache for getPrimaryInterface and PRIMARY_INTERFACE_CLASS; it holds null until the first of
     * them runs.
     */
    static java.lang.Class behaviorElementClass;

}
