/*
 * Holds an action's descriptor string and optional properties object, writes them out as XML, and
 * rebuilds them from SAX-style events. Output is split into namespace, attribute and body passes.
 * A properties value that is itself a javax.xml.bind.Element takes part in each pass on its own,
 * while any other PropertiesType is wrapped in a properties element inside serializeBody. Reading
 * goes through the inner Unmarshaller, a state machine over an int state: it takes the descriptor
 * attribute first, then an optional properties child, and in state 6 hands every further event
 * back to the parent handler. createRawValidator lazily builds a static grammar shared by all
 * instances.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

/**
 * ActionType binding that also plugs into the xjc runtime as an unmarshallable, serializable and
 * validatable object; its two fields are the whole state that the serialize methods read and the
 * Unmarshaller writes.
 */
public class ActionTypeImpl implements com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ActionType, com.sun.xml.bind.JAXBObject, com.sun.tools.xjc.runtime.UnmarshallableObject, com.sun.tools.xjc.runtime.XMLSerializable, com.sun.tools.xjc.runtime.ValidatableObject
{

    /**
     * Value of the descriptor attribute, set either by setDescriptor or by eatText1 during
     * unmarshalling.
     */
    protected java.lang.String _Descriptor;

    /**
     * Optional child; while it is null, no properties output is written in any of the three
     * serialize passes.
     */
    protected com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertiesType _Properties;

    /**
     * Public reference to the JAXBVersion class of this package.
     */
    public final static java.lang.Class version = (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class);

    public java.lang.String getDescriptor() {
        return _Descriptor;
    }

    public void setDescriptor(java.lang.String value) {
        _Descriptor = value;
    }

    public com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertiesType getProperties() {
        return _Properties;
    }

    public void setProperties(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertiesType value) {
        _Properties = value;
    }

    public com.sun.tools.xjc.runtime.UnmarshallingEventHandler createUnmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context) {
        return new ActionTypeImpl.Unmarshaller(context);
    }

    public void serializeBody(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        // An Element writes its own tag, so only its body is requested here. Otherwise this method
        // writes the properties start tag, namespace URIs, attributes and body itself, and
        // endNamespaceDecls and endAttributes must come between those steps in this order.
        if (_Properties!= null) {
            if (((_Properties) instanceof javax.xml.bind.Element)) {
                context.childAsBody(((com.sun.xml.bind.JAXBObject) _Properties), "Properties");
            } else {
                context.startElement("", "properties");
                context.childAsURIs(((com.sun.xml.bind.JAXBObject) _Properties), "Properties");
                context.endNamespaceDecls();
                context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _Properties), "Properties");
                context.endAttributes();
                context.childAsBody(((com.sun.xml.bind.JAXBObject) _Properties), "Properties");
                context.endElement();
            }
        }
    }

    public void serializeAttributes(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        // The descriptor attribute is started even when _Descriptor is null. A conversion failure
        // goes to Util.handlePrintConversionException instead of propagating, and endAttribute
        // still runs afterwards.
        context.startAttribute("", "descriptor");
        try {
            context.text(_Descriptor, "Descriptor");
        } catch (java.lang.Exception e) {
            com.sun.tools.xjc.runtime.Util.handlePrintConversionException(this, e, context);
        }
        context.endAttribute();
        if (_Properties != null) {
            // Only an Element-typed properties value adds attributes at this level; a plain
            // PropertiesType gets its attributes inside the wrapper that serializeBody writes.
            if (((_Properties) instanceof javax.xml.bind.Element)) {
                context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _Properties), "Properties");
            }
        }
    }

    public void serializeURIs(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        if (_Properties != null) {
            // Same split as serializeAttributes: the namespace URIs of a plain PropertiesType are
            // declared inside the wrapper element instead.
            if (((_Properties) instanceof javax.xml.bind.Element)) {
                context.childAsURIs(((com.sun.xml.bind.JAXBObject) _Properties), "Properties");
            }
        }
    }

    public java.lang.Class getPrimaryInterface() {
        // Returns the bound interface, not this implementation class.
        return (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ActionType.class);
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // The grammar is built on the first call and kept in the static field, so later calls and
        // other instances reuse it.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * Event handler that fills the enclosing instance. Its states are 0 start, 1 inside the
     * descriptor attribute, 2 descriptor text read, 3 descriptor done, 4 inside properties with
     * attributes pushed, 5 properties content read, 6 finished.
     */
    public class Unmarshaller extends com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context) {
            super(context, "-------");
        }

        /**
         * Lets the handler resume at a given state; the chained constructor sets up the context
         * first.
         */
        protected Unmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public java.lang.Object owner() {
            return ActionTypeImpl.this;
        }

        /**
         * Each case either consumes the event, or changes state and loops with continue so the new
         * state sees the same event. A break falls through to the base handler for events the
         * current state does not accept.
         */
        public void enterElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname, org.xml.sax.Attributes __atts)
            throws org.xml.sax.SAXException
        {
            int attIdx;
            while (true) {
                switch (state) {
                    case  0 :
                        // The descriptor may already sit among the context's pending attributes
                        // instead of arriving through enterAttribute. Eating it here jumps
                        // straight to state 3; leaveElement, leaveAttribute and handleText repeat
                        // this check.
                        attIdx = context.getAttribute("", "descriptor");
                        if (attIdx >= 0) {
                            eatText1(context.eatAttribute(attIdx));
                            state = 3;
                            continue;
                        }
                        break;
                    case  3 :
                        if ((("properties" == ___local)&&("" == ___uri))) {
                            // A properties child is handed to a new PropertiesElementImpl handler
                            // and the result is stored in _Properties; 6 is the state this handler
                            // resumes in once that child returns.
                            _Properties = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertiesElementImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertiesElementImpl.class), 6, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if ((("properties" == ___local)&&("" == ___uri))) {
                            context.pushAttributes(__atts, false);
                            state = 4;
                            return ;
                        }
                        // Any other element means properties is absent, so the loop reaches state
                        // 6 and passes the same event to the parent.
                        state = 6;
                        continue;
                    case  4 :
                        // In state 4, a property element is read as PropertiesTypeImpl content,
                        // and this handler resumes in state 5, where the closing properties tag is
                        // expected.
                        if ((("property" == ___local)&&("" == ___uri))) {
                            _Properties = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertiesTypeImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertiesTypeImpl.class), 5, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if ((("property" == ___local)&&("" == ___uri))) {
                            _Properties = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertiesTypeImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertiesTypeImpl.class), 5, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        break;
                    case  6 :
                        // The event belongs to the enclosing element, so control returns to the
                        // parent handler.
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return ;
                }
                super.enterElement(___uri, ___local, ___qname, __atts);
                return ;
            }
        }

        private void eatText1(final java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                // The descriptor is stored as given; any conversion failure goes to
                // handleParseConversionException.
                _Descriptor = ((java.lang.String) value);
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Trace for an action element with descriptor x and no children: the handler starts in
         * state 0, case 0 eats x into _Descriptor and moves to 3, state 3 becomes 6, and case 6
         * hands the closing tag back to the parent.
         */
        public void leaveElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            int attIdx;
            while (true) {
                switch (state) {
                    case  0 :
                        attIdx = context.getAttribute("", "descriptor");
                        if (attIdx >= 0) {
                            eatText1(context.eatAttribute(attIdx));
                            state = 3;
                            continue;
                        }
                        break;
                    case  3 :
                        state = 6;
                        continue;
                    case  5 :
                        if ((("properties" == ___local)&&("" == ___uri))) {
                            // Undoes the attribute push made on entering properties, then finishes
                            // in state 6.
                            context.popAttributes();
                            state = 6;
                            return ;
                        }
                        break;
                    case  6 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                }
                super.leaveElement(___uri, ___local, ___qname);
                return ;
            }
        }

        public void enterAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            while (true) {
                switch (state) {
                    case  0 :
                        // Only an unqualified descriptor attribute is accepted; state 1 makes the
                        // next handleText call supply its value.
                        if (("descriptor" == ___local)&&("" == ___uri)) {
                            state = 1;
                            return ;
                        }
                        break;
                    case  3 :
                        state = 6;
                        continue;
                    case  6 :
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                }
                super.enterAttribute(___uri, ___local, ___qname);
                return ;
            }
        }

        public void leaveAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            int attIdx;
            while (true) {
                switch (state) {
                    case  0 :
                        attIdx = context.getAttribute("", "descriptor");
                        if (attIdx >= 0) {
                            eatText1(context.eatAttribute(attIdx));
                            state = 3;
                            continue;
                        }
                        break;
                    case  2 :
                        // Closing the descriptor attribute after its text has been read (state 2)
                        // completes the descriptor phase.
                        if (("descriptor" == ___local)&&("" == ___uri)) {
                            state = 3;
                            return ;
                        }
                        break;
                    case  3 :
                        state = 6;
                        continue;
                    case  6 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                }
                super.leaveAttribute(___uri, ___local, ___qname);
                return ;
            }
        }

        public void handleText(final java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                while (true) {
                    switch (state) {
                        case  1 :
                            // Text inside the descriptor attribute becomes its value; state 2 then
                            // waits for leaveAttribute.
                            eatText1(value);
                            state = 2;
                            return ;
                        case  3 :
                            state = 6;
                            continue;
                        case  0 :
                            int attIdx = context.getAttribute("", "descriptor");
                            if (attIdx >= 0) {
                                eatText1(context.eatAttribute(attIdx));
                                state = 3;
                                continue;
                            }
                            // With no pending descriptor attribute, text in state 0 is ignored, as
                            // it is in any state without a case here.
                            return ;
                        case  6 :
                            revertToParentFromText(value);
                            return ;
                    }
                    return ;
                }
            } catch (java.lang.RuntimeException e) {
                // Runtime failures while handling text are reported through
                // handleUnexpectedTextException together with the offending text.
                handleUnexpectedTextException(value, e);
            }
        }

    }

    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        // Looks up the ActionType interface by name once and caches it in actionTypeClass.
        if (actionTypeClass==null) {
            actionTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ActionType");
        }
        return actionTypeClass;
    }

    private static com.sun.msv.grammar.Grammar schemaFragment;

    static java.lang.Class classForName(java.lang.String className) {
        try {
            // A ClassNotFoundException is rethrown as an unchecked NoClassDefFoundError, with the
            // original exception kept as its cause.
            return Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Null until PRIMARY_INTERFACE_CLASS first fills it.
     */
    static java.lang.Class actionTypeClass;

}
