/*
 * Maps an XML element to a Java object and writes it back out. The element has a required
 * classname attribute, a tooling-descriptor child, an optional property-descriptors child and an
 * optional events child. The four fields are filled by the setters or by the inner Unmarshaller.
 * The Unmarshaller is a state machine driven by start-tag, end-tag, attribute and text callbacks,
 * and it hands control back to its parent handler after the last child. serializeAttributes,
 * serializeURIs and serializeBody write the fields to an XMLSerializer in the order classname,
 * tooling descriptor, property descriptors, events. Class objects for child implementations are
 * loaded on first use and cached in static fields that all instances share.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.behavior.impl;

/**
 * Implements BehaviorDescriptorType together with the runtime interfaces used to unmarshal,
 * serialize and validate it; getPrimaryInterface reports BehaviorDescriptorType as the public
 * type.
 */
public class BehaviorDescriptorTypeImpl implements com.ibm.alphablox.bloxbuilder.common.schema.behavior.BehaviorDescriptorType, com.sun.xml.bind.JAXBObject, com.sun.tools.xjc.runtime.UnmarshallableObject, com.sun.tools.xjc.runtime.XMLSerializable, com.sun.tools.xjc.runtime.ValidatableObject
{

    /**
     * Written out as the classname attribute; during parsing it is set only through eatText1.
     */
    protected String _Classname;
    /**
     * Holds either a PropertyDescriptorsElementImpl or a PropertyDescriptorsTypeImpl, depending on
     * how the child was parsed; null means the child is omitted, and every serializer method then
     * skips it.
     */
    protected com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorsType _PropertyDescriptors;
    /**
     * Holds either a ToolingDescriptorElementImpl or a ToolingDescriptorTypeImpl; the serializers
     * treat it as required because they write it without a null test.
     */
    protected com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ToolingDescriptorType _ToolingDescriptor;
    /**
     * Holds either an EventsElementImpl or an EventsTypeImpl; null means no events element is
     * written.
     */
    protected com.ibm.alphablox.bloxbuilder.common.schema.datatypes.EventsType _Events;
    /**
     * Public constant holding the JAXBVersion class object from this package.
     */
    public final static java.lang.Class version = (com.ibm.alphablox.bloxbuilder.common.schema.behavior.impl.JAXBVersion.class);

    /**
     * Returns the same interface class as getPrimaryInterface.
     */
    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return com.ibm.alphablox.bloxbuilder.common.schema.behavior.BehaviorDescriptorType.class;
    }

    /**
     * Gets the value of the classname property.
     * 
     */
    public String getClassname() {
        return _Classname;
    }

    /**
     * Sets the value of the classname property.
     * 
     */
    public void setClassname(String value) {
        _Classname = value;
    }

    /**
     * Gets the value of the propertyDescriptors property.
     * 
     */
    public com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorsType getPropertyDescriptors() {
        return _PropertyDescriptors;
    }

    /**
     * Sets the value of the propertyDescriptors property.
     * 
     */
    public void setPropertyDescriptors(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorsType value) {
        // No check is made here; serializeBody later picks the output form by testing whether the
        // value is a javax.xml.bind.Element.
        _PropertyDescriptors = value;
    }

    /**
     * Gets the value of the toolingDescriptor property.
     * 
     */
    public com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ToolingDescriptorType getToolingDescriptor() {
        return _ToolingDescriptor;
    }

    /**
     * Sets the value of the toolingDescriptor property.
     * 
     */
    public void setToolingDescriptor(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ToolingDescriptorType value) {
        _ToolingDescriptor = value;
    }

    /**
     * Gets the value of the events property.
     * 
     */
    public com.ibm.alphablox.bloxbuilder.common.schema.datatypes.EventsType getEvents() {
        return _Events;
    }

    /**
     * Sets the value of the events property.
     * 
     */
    public void setEvents(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.EventsType value) {
        _Events = value;
    }

    /**
     * Each call returns a new handler bound to this instance, so whatever it parses is stored in
     * this object's fields.
     */
    public com.sun.tools.xjc.runtime.UnmarshallingEventHandler createUnmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context) {
        return new BehaviorDescriptorTypeImpl.Unmarshaller(context);
    }

    /**
     * Writes the child elements in schema order: tooling descriptor first, then property
     * descriptors, then events; reordering these calls would produce output the Unmarshaller's
     * state sequence cannot read back.
     */
    public void serializeBody(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        // An Element value writes its own start and end tags, so only its body is asked for; any
        // other value is wrapped here in a tooling-descriptor tag in the empty namespace.
        if (_ToolingDescriptor instanceof javax.xml.bind.Element) {
            context.childAsBody(((com.sun.xml.bind.JAXBObject) _ToolingDescriptor), "ToolingDescriptor");
        } else {
            // The serializer expects this exact sequence: open the tag, declare namespaces, close
            // the declarations, write attributes, close the attributes, then write the body and
            // the end tag.
            context.startElement("", "tooling-descriptor");
            context.childAsURIs(((com.sun.xml.bind.JAXBObject) _ToolingDescriptor), "ToolingDescriptor");
            context.endNamespaceDecls();
            context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _ToolingDescriptor), "ToolingDescriptor");
            context.endAttributes();
            context.childAsBody(((com.sun.xml.bind.JAXBObject) _ToolingDescriptor), "ToolingDescriptor");
            context.endElement();
        }
        // The property-descriptors child is optional, so null writes nothing; otherwise the same
        // Element-or-wrapper choice as the tooling descriptor applies.
        if (_PropertyDescriptors!= null) {
            if (_PropertyDescriptors instanceof javax.xml.bind.Element) {
                context.childAsBody(((com.sun.xml.bind.JAXBObject) _PropertyDescriptors), "PropertyDescriptors");
            } else {
                context.startElement("", "property-descriptors");
                context.childAsURIs(((com.sun.xml.bind.JAXBObject) _PropertyDescriptors), "PropertyDescriptors");
                context.endNamespaceDecls();
                context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _PropertyDescriptors), "PropertyDescriptors");
                context.endAttributes();
                context.childAsBody(((com.sun.xml.bind.JAXBObject) _PropertyDescriptors), "PropertyDescriptors");
                context.endElement();
            }
        }
        // Events are optional in the same way; a non-Element value is wrapped in an events tag.
        if (_Events!= null) {
            if (_Events instanceof javax.xml.bind.Element) {
                context.childAsBody(((com.sun.xml.bind.JAXBObject) _Events), "Events");
            } else {
                context.startElement("", "events");
                context.childAsURIs(((com.sun.xml.bind.JAXBObject) _Events), "Events");
                context.endNamespaceDecls();
                context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _Events), "Events");
                context.endAttributes();
                context.childAsBody(((com.sun.xml.bind.JAXBObject) _Events), "Events");
                context.endElement();
            }
        }
    }

    /**
     * The classname attribute is always written, and it is written first, before any attributes
     * contributed by children.
     */
    public void serializeAttributes(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        context.startAttribute("", "classname");
        try {
            // A conversion failure is not thrown directly but passed to
            // Util.handlePrintConversionException together with this object and the context.
            context.text(_Classname, "Classname");
        } catch (java.lang.Exception e) {
            com.sun.tools.xjc.runtime.Util.handlePrintConversionException(this, e, context);
        }
        context.endAttribute();
        // Children that are not Elements get their attributes written inside their own wrapper
        // tags in serializeBody, so only Element values add attributes at this level.
        if (_ToolingDescriptor instanceof javax.xml.bind.Element) {
            context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _ToolingDescriptor), "ToolingDescriptor");
        }
        if (_PropertyDescriptors!= null) {
            if (_PropertyDescriptors instanceof javax.xml.bind.Element) {
                context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _PropertyDescriptors), "PropertyDescriptors");
            }
        }
        if (_Events!= null) {
            if (_Events instanceof javax.xml.bind.Element) {
                context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _Events), "Events");
            }
        }
    }

    /**
     * Mirrors serializeAttributes: only Element-valued children declare namespace URIs on this
     * element, because wrapped children declare theirs inside their wrapper tags.
     */
    public void serializeURIs(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        if (_ToolingDescriptor instanceof javax.xml.bind.Element) {
            context.childAsURIs(((com.sun.xml.bind.JAXBObject) _ToolingDescriptor), "ToolingDescriptor");
        }
        if (_PropertyDescriptors!= null) {
            if (_PropertyDescriptors instanceof javax.xml.bind.Element) {
                context.childAsURIs(((com.sun.xml.bind.JAXBObject) _PropertyDescriptors), "PropertyDescriptors");
            }
        }
        if (_Events!= null) {
            if (_Events instanceof javax.xml.bind.Element) {
                context.childAsURIs(((com.sun.xml.bind.JAXBObject) _Events), "Events");
            }
        }
    }

    public java.lang.Class getPrimaryInterface() {
        return com.ibm.alphablox.bloxbuilder.common.schema.behavior.BehaviorDescriptorType.class;
    }

    /**
     * The grammar is deserialized on the first call and cached in the static schemaFragment; each
     * later call reuses it and wraps it in a new REDocumentDeclaration.
     */
    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps
     * the cause, so the lazy-loading expressions in the Unmarshaller need no throws clause.
     */
    static java.lang.Class loadClass(String className) {
        try {
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            throw ((java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(e));
        }
    }

    /**
     * Static caches shared by every instance; each Class field stays null until the Unmarshaller
     * first meets the matching child and loads it through loadClass.
     */
    static private com.sun.msv.grammar.Grammar schemaFragment;
    static private java.lang.Class propertyDescriptorsTypeImplClass = null;
    static private java.lang.Class toolingDescriptorElementImplClass = null;
    static private java.lang.Class propertyDescriptorsElementImplClass = null;
    static private java.lang.Class eventsElementImplClass = null;
    static private java.lang.Class eventsTypeImplClass = null;
    static private java.lang.Class toolingDescriptorTypeImplClass = null;

    /**
     * Inner, non-static class, so it assigns the enclosing object's fields directly. Its states
     * are: 0 expects classname; 1 and 2 are inside the classname attribute; 3 expects
     * tooling-descriptor; 4 and 5 are inside its wrapper; 6 expects property-descriptors; 7 and 8
     * are inside its wrapper; 9 expects events; 10 and 11 are inside its wrapper; 12 hands control
     * back to the parent.
     */
    public class Unmarshaller
        extends com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context) {
            super(context, "-------------");
        }

        /**
         * Lets a caller resume parsing mid-element: the normal constructor runs first, and then
         * the given state replaces whatever it set.
         */
        protected Unmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * Returns the enclosing object, which is the object this handler fills.
         */
        public java.lang.Object owner() {
            return BehaviorDescriptorTypeImpl.this;
        }

        /**
         * The loop lets a state with nothing to do for this event move on and replay the same
         * event with continue outer; any event no state matches goes to the superclass handler.
         */
        public void enterElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname, org.xml.sax.Attributes __atts)
            throws org.xml.sax.SAXException
        {
            int attIdx;
            outer:
            while (true) {
                switch (state) {
                    case  3 :
                        if (("tooling-descriptor" == ___local)&&("" == ___uri)) {
                            // The child handler parses the whole tooling-descriptor element, and
                            // this handler resumes in state 6. For example, a tooling-descriptor
                            // start tag met in state 3 yields a ToolingDescriptorElementImpl, and
                            // the next event is handled in state 6.
                            _ToolingDescriptor = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ToolingDescriptorElementImpl) spawnChildFromEnterElement((toolingDescriptorElementImplClass = ((toolingDescriptorElementImplClass == null)?(toolingDescriptorElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ToolingDescriptorElementImpl")):toolingDescriptorElementImplClass)), 6, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("tooling-descriptor" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 4;
                            return ;
                        }
                        break;
                    case  4 :
                        // In state 4 the wrapper's saved attributes are on the context.
                        // palette-category-id is consumed first, and the event is then forwarded
                        // to context.getCurrentHandler() rather than handled here, so it reaches
                        // whichever handler is current after consuming.
                        attIdx = context.getAttribute("", "palette-category-id");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                        break;
                    case  9 :
                        if (("events" == ___local)&&("" == ___uri)) {
                            // An events start tag met in state 9 is handed to an EventsElementImpl
                            // child; this handler then resumes in state 12, ready to return to its
                            // parent.
                            _Events = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.EventsElementImpl) spawnChildFromEnterElement((eventsElementImplClass = ((eventsElementImplClass == null)?(eventsElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.EventsElementImpl")):eventsElementImplClass)), 12, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("events" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 10;
                            return ;
                        }
                        // Events are optional: any other start tag in state 9 moves to state 12
                        // and is replayed there, which hands it to the parent handler.
                        state = 12;
                        continue outer;
                    case  10 :
                        if (("event" == ___local)&&("" == ___uri)) {
                            // Inside an events wrapper, the first event tag starts an
                            // EventsTypeImpl child that reads the list; this handler resumes in
                            // state 11, where the closing events tag is expected.
                            _Events = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.EventsTypeImpl) spawnChildFromEnterElement((eventsTypeImplClass = ((eventsTypeImplClass == null)?(eventsTypeImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.EventsTypeImpl")):eventsTypeImplClass)), 11, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("event" == ___local)&&("" == ___uri)) {
                            _Events = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.EventsTypeImpl) spawnChildFromEnterElement((eventsTypeImplClass = ((eventsTypeImplClass == null)?(eventsTypeImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.EventsTypeImpl")):eventsTypeImplClass)), 11, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        break;
                    case  12 :
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return ;
                    case  6 :
                        if (("property-descriptors" == ___local)&&("" == ___uri)) {
                            // A property-descriptors start tag is handed to a
                            // PropertyDescriptorsElementImpl child; this handler resumes in state
                            // 9 to look for events.
                            _PropertyDescriptors = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsElementImpl) spawnChildFromEnterElement((propertyDescriptorsElementImplClass = ((propertyDescriptorsElementImplClass == null)?(propertyDescriptorsElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsElementImpl")):propertyDescriptorsElementImplClass)), 9, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("property-descriptors" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 7;
                            return ;
                        }
                        // Property descriptors are optional. For example, an events start tag
                        // arriving in state 6 moves to state 9 and is replayed, and case 9 then
                        // matches it.
                        state = 9;
                        continue outer;
                    case  0 :
                        // The classname value is read from the attribute list of the start tag
                        // that opens this element and stored by eatText1. The state then moves to
                        // 3 and the same event is replayed, so one start tag can carry both the
                        // attribute and the first child match.
                        attIdx = context.getAttribute("", "classname");
                        if (attIdx >= 0) {
                            eatText1(context.eatAttribute(attIdx));
                            state = 3;
                            continue outer;
                        }
                        break;
                    case  7 :
                        if (("property-descriptor" == ___local)&&("" == ___uri)) {
                            // Inside a property-descriptors wrapper, the first property-descriptor
                            // tag starts a PropertyDescriptorsTypeImpl child; this handler resumes
                            // in state 8 to meet the closing wrapper tag.
                            _PropertyDescriptors = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsTypeImpl) spawnChildFromEnterElement((propertyDescriptorsTypeImplClass = ((propertyDescriptorsTypeImplClass == null)?(propertyDescriptorsTypeImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsTypeImpl")):propertyDescriptorsTypeImplClass)), 8, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("property-descriptor" == ___local)&&("" == ___uri)) {
                            _PropertyDescriptors = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsTypeImpl) spawnChildFromEnterElement((propertyDescriptorsTypeImplClass = ((propertyDescriptorsTypeImplClass == null)?(propertyDescriptorsTypeImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsTypeImpl")):propertyDescriptorsTypeImplClass)), 8, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        break;
                }
                super.enterElement(___uri, ___local, ___qname, __atts);
                break;
            }
        }

        /**
         * Stores the text unchanged, with no type conversion; any exception is routed to
         * handleParseConversionException instead of escaping.
         */
        private void eatText1(java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                _Classname = value;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * States 6 and 9 skip absent optional children. For example, after classname and
         * tooling-descriptor the state is 6; the parent's end tag then steps 6 to 9 to 12 and is
         * passed back to the parent.
         */
        public void leaveElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            int attIdx;
            outer:
            while (true) {
                switch (state) {
                    case  6 :
                        state = 9;
                        continue outer;
                    case  4 :
                        attIdx = context.getAttribute("", "palette-category-id");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  9 :
                        state = 12;
                        continue outer;
                    case  11 :
                        // Pops the attributes pushed when the events wrapper was entered, so the
                        // context's attribute stack stays balanced.
                        if (("events" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 12;
                            return ;
                        }
                        break;
                    case  12 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                    case  5 :
                        // After the ToolingDescriptorTypeImpl child returns, the closing
                        // tooling-descriptor tag pops the wrapper attributes and moves on to the
                        // optional children.
                        if (("tooling-descriptor" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 6;
                            return ;
                        }
                        break;
                    case  8 :
                        // Pops the attributes pushed for the property-descriptors wrapper, then
                        // continues at state 9, where events are expected.
                        if (("property-descriptors" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 9;
                            return ;
                        }
                        break;
                    // After classname is read, the loop reaches state 3, which has no case here,
                    // so an end tag that arrives before any tooling-descriptor falls through to
                    // the superclass handler.
                    case  0 :
                        attIdx = context.getAttribute("", "classname");
                        if (attIdx >= 0) {
                            eatText1(context.eatAttribute(attIdx));
                            state = 3;
                            continue outer;
                        }
                        break;
                }
                super.leaveElement(___uri, ___local, ___qname);
                break;
            }
        }

        /**
         * Handles attribute events that the context replays; a classname attribute met in state 0
         * moves to state 1, where handleText receives its value.
         */
        public void enterAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            outer:
            while (true) {
                switch (state) {
                    case  6 :
                        state = 9;
                        continue outer;
                    case  4 :
                        // The palette-category-id attribute of the tooling-descriptor wrapper
                        // starts a ToolingDescriptorTypeImpl child from this attribute event; this
                        // handler resumes in state 5.
                        if (("palette-category-id" == ___local)&&("" == ___uri)) {
                            _ToolingDescriptor = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ToolingDescriptorTypeImpl) spawnChildFromEnterAttribute((toolingDescriptorTypeImplClass = ((toolingDescriptorTypeImplClass == null)?(toolingDescriptorTypeImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ToolingDescriptorTypeImpl")):toolingDescriptorTypeImplClass)), 5, ___uri, ___local, ___qname));
                            return ;
                        }
                        break;
                    case  9 :
                        state = 12;
                        continue outer;
                    case  12 :
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                    case  0 :
                        if (("classname" == ___local)&&("" == ___uri)) {
                            state = 1;
                            return ;
                        }
                        break;
                }
                super.enterAttribute(___uri, ___local, ___qname);
                break;
            }
        }

        public void leaveAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            int attIdx;
            outer:
            while (true) {
                switch (state) {
                    case  6 :
                        state = 9;
                        continue outer;
                    case  4 :
                        // Same consume-then-forward step as in enterElement, so the
                        // end-of-attribute event reaches the current handler.
                        attIdx = context.getAttribute("", "palette-category-id");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  9 :
                        state = 12;
                        continue outer;
                    case  12 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                    case  0 :
                        attIdx = context.getAttribute("", "classname");
                        if (attIdx >= 0) {
                            eatText1(context.eatAttribute(attIdx));
                            state = 3;
                            continue outer;
                        }
                        break;
                    case  2 :
                        // Closes the classname attribute that was opened in state 1 and read in
                        // state 2, then waits for the tooling descriptor.
                        if (("classname" == ___local)&&("" == ___uri)) {
                            state = 3;
                            return ;
                        }
                        break;
                }
                super.leaveAttribute(___uri, ___local, ___qname);
                break;
            }
        }

        /**
         * Text that no state expects, including text in state 4 when palette-category-id is
         * absent, is dropped by returning; RuntimeExceptions raised while handling go to
         * handleUnexpectedTextException.
         */
        public void handleText(java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                int attIdx;
                outer:
                while (true) {
                    switch (state) {
                        case  6 :
                            state = 9;
                            continue outer;
                        case  4 :
                            attIdx = context.getAttribute("", "palette-category-id");
                            if (attIdx >= 0) {
                                context.consumeAttribute(attIdx);
                                context.getCurrentHandler().text(value);
                                return ;
                            }
                            return ;
                        case  9 :
                            state = 12;
                            continue outer;
                        // The text event inside the classname attribute carries its value; state 2
                        // then waits for the matching leaveAttribute.
                        case  1 :
                            eatText1(value);
                            state = 2;
                            return ;
                        case  12 :
                            revertToParentFromText(value);
                            return ;
                        case  0 :
                            attIdx = context.getAttribute("", "classname");
                            if (attIdx >= 0) {
                                eatText1(context.eatAttribute(attIdx));
                                state = 3;
                                continue outer;
                            }
                            // With no classname attribute present, text in state 0 is ignored
                            // rather than passed to the superclass handler.
                            return ;
                        default:
                            return ;
                    }
                }
            } catch (java.lang.RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
