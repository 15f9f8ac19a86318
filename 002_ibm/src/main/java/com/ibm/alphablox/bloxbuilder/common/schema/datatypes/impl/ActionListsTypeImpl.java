/*
 * Maps a list of action-list entries to and from XML for the JAXB runtime, and builds a validator
 * for it on demand. The shared _ActionList holds every entry in document order and is the one
 * source of truth: the serialize methods walk it, and the inner Unmarshaller appends to it as SAX
 * events arrive. Entries that are javax.xml.bind.Element objects write their own element; any
 * other entry is wrapped in an unqualified "action-list" element on output. On input, the
 * Unmarshaller's int state decides whether an "action-list" tag starts a child, which attribute is
 * awaited, and when control returns to the parent handler.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

public class ActionListsTypeImpl implements com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ActionListsType, com.sun.xml.bind.JAXBObject, com.sun.tools.xjc.runtime.UnmarshallableObject, com.sun.tools.xjc.runtime.XMLSerializable, com.sun.tools.xjc.runtime.ValidatableObject
{

    /**
     * Holds both ActionListElementImpl and ActionListTypeImpl entries, in the order they were read
     * or added. Entry type, not position, picks the output form.
     */
    protected com.sun.xml.bind.util.ListImpl _ActionList;
    public final static java.lang.Class version = (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class);

    public ActionListsTypeImpl() {
        super();
        // Starts empty, and an empty list writes no output in any of the three serialize passes.
        _ActionList = new com.sun.xml.bind.util.ListImpl(new java.util.ArrayList());
    }

    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ActionListsType.class);
    }

    /**
     * Returns the same list object the serializers walk, so entries added through it appear in the
     * next serialization.
     */
    public java.util.List getActionList() {
        return _ActionList;
    }

    public com.sun.tools.xjc.runtime.UnmarshallingEventHandler createUnmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context) {
        return new com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ActionListsTypeImpl.Unmarshaller(context);
    }

    public void serializeBody(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        // Example: for [element e, plain entry t], the first pass writes e's body, then the second
        // opens <action-list>, writes t's URIs, attributes and body, and closes it. idx5 then
        // equals len6 and the loop stops.
        int idx5 = 0;
        int len6 = _ActionList.size();
        while (len6!= idx5) {
            // Element entries already carry their own tag, so only their body is written, with no
            // wrapper.
            if (_ActionList.get(idx5) instanceof javax.xml.bind.Element) {
                context.childAsBody(((com.sun.xml.bind.JAXBObject) _ActionList.get((idx5 ++))), "ActionList");
                continue;
            }
            // The serializer takes namespace URIs, then attributes, then body for the open
            // element, and each phase is closed by its end call before the next starts.
            context.startElement("", "action-list");
            // idx_1 and idx_2 are throwaway copies, so the URI and attribute passes read the same
            // entry without moving idx5.
            int idx_1 = idx5;
            context.childAsURIs(((com.sun.xml.bind.JAXBObject) _ActionList.get(idx_1 ++)), "ActionList");
            context.endNamespaceDecls();
            int idx_2 = idx5;
            context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _ActionList.get(idx_2 ++)), "ActionList");
            context.endAttributes();
            // Only this increment advances idx5, so each wrapped entry is consumed exactly once
            // per loop turn.
            context.childAsBody(((com.sun.xml.bind.JAXBObject) _ActionList.get(idx5 ++)), "ActionList");
            context.endElement();
        }
    }

    public void serializeAttributes(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        int idx2 = 0;
        int len3 = _ActionList.size();
        while (len3!= idx2) {
            // At this level only Element entries add attributes or URIs. A wrapped entry emits its
            // own inside the wrapper during serializeBody.
            if (_ActionList.get(idx2) instanceof javax.xml.bind.Element) {
                context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _ActionList.get((idx2 ++))), "ActionList");
                continue;
            }
            // Non-Element entries are stepped over here, or the loop would never reach len3.
            idx2 += 1;
        }
        ;
    }

    public void serializeURIs(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        int idx2 = 0;
        int len3 = _ActionList.size();
        while (len3!= idx2) {
            if (_ActionList.get(idx2) instanceof javax.xml.bind.Element) {
                // Same selection as serializeAttributes: only Element entries declare URIs at this
                // level.
                context.childAsURIs(((com.sun.xml.bind.JAXBObject) _ActionList.get((idx2 ++))), "ActionList");
                continue;
            }
            idx2 += 1;
        }
        ;
    }

    public java.lang.Class getPrimaryInterface() {
        return (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ActionListsType.class);
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // The grammar is built on the first call and then reused by every later call and every
        // instance through the static field.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize((
                ""));
        }
        // Each call returns a new declaration over the shared grammar.
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    private static com.sun.msv.grammar.Grammar schemaFragment;
    static java.lang.Class class$com$ibm$zalnenex$bloxbuilder$common$schema$datatypes$impl$JAXBVersion;
    static java.lang.Class class$com$ibm$zalnenex$bloxbuilder$common$schema$datatypes$ActionListsType;
    static java.lang.Class class$com$ibm$zalnenex$bloxbuilder$common$schema$datatypes$impl$ActionListElementImpl;
    static java.lang.Class class$com$ibm$zalnenex$bloxbuilder$common$schema$datatypes$impl$ActionListTypeImpl;

    /**
     * Resolves a class by name for the lazily filled class$ fields used in the Unmarshaller.
     */
    static java.lang.Class loadClass(java.lang.String className) {
        try {
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            // Converts the checked lookup failure into an unchecked error that keeps the original
            // exception as its cause, so callers need no throws clause.
            throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Reads SAX events into the enclosing object. State 0 is the start, 1 waits for the event-type
     * attribute of an open action-list, 2 waits for that element's end tag, and 3 sits after an
     * entry, where it accepts another action-list or hands control back.
     */
    public class Unmarshaller
        extends com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Lets a caller resume parsing in a given state instead of the start state set by the
         * one-argument constructor.
         */
        protected Unmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public java.lang.Object owner() {
            // Ties this handler to the outer instance, whose list receives the parsed entries.
            return ActionListsTypeImpl.this;
        }

        public void enterElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname, org.xml.sax.Attributes __atts)
            throws org.xml.sax.SAXException
        {
            switch (state) {
                case  3:
                    // The names are compared by reference with ==, so a match depends on the
                    // incoming strings being the same instances as these literals.
                    if (("action-list" == ___local)&&("" == ___uri)) {
                        // The spawned ActionListElementImpl handles the whole element, and this
                        // handler resumes in state 3 when it is done.
                        _ActionList.add(((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ActionListElementImpl) spawnChildFromEnterElement((class$com$ibm$zalnenex$bloxbuilder$common$schema$datatypes$impl$ActionListElementImpl == null?(class$com$ibm$zalnenex$bloxbuilder$common$schema$datatypes$impl$ActionListElementImpl = ActionListsTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ActionListElementImpl")):class$com$ibm$zalnenex$bloxbuilder$common$schema$datatypes$impl$ActionListElementImpl), 3, ___uri, ___local, ___qname, __atts)));
                        return ;
                    }
                    if (("action-list" == ___local)&&("" == ___uri)) {
                        context.pushAttributes(__atts, false);
                        state = 1;
                        return ;
                    }
                    // In state 3, any other element ends this object's content, so the event goes
                    // back to the parent handler.
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
                case  1:
                    {
                        // While event-type is still pending, consuming it first and then replaying
                        // the event to the current handler makes sure the attribute is read before
                        // the element's content.
                        int idx = context.getAttribute("", "event-type");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                    }
                    break;
                case  0:
                    if (("action-list" == ___local)&&("" == ___uri)) {
                        _ActionList.add(((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ActionListElementImpl) spawnChildFromEnterElement((class$com$ibm$zalnenex$bloxbuilder$common$schema$datatypes$impl$ActionListElementImpl == null?(class$com$ibm$zalnenex$bloxbuilder$common$schema$datatypes$impl$ActionListElementImpl = ActionListsTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ActionListElementImpl")):class$com$ibm$zalnenex$bloxbuilder$common$schema$datatypes$impl$ActionListElementImpl), 3, ___uri, ___local, ___qname, __atts)));
                        return ;
                    }
                    if (("action-list" == ___local)&&("" == ___uri)) {
                        context.pushAttributes(__atts, false);
                        state = 1;
                        return ;
                    }
                    break;
            }
            // Events that no state branch accepts fall through to the base handler.
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            switch (state) {
                case  2:
                    // The end of action-list restores the attribute scope pushed at its start and
                    // returns to the after-entry state.
                    if (("action-list" == ___local)&&("" == ___uri)) {
                        context.popAttributes();
                        state = 3;
                        return ;
                    }
                    break;
                case  3:
                    // In state 3 a closing tag belongs to the parent, so the parent takes over.
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return ;
                case  1:
                    {
                        int idx = context.getAttribute("", "event-type");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                    }
                    break;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            switch (state) {
                case  3:
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
                case  1:
                    // The event-type attribute starts an ActionListTypeImpl child, and parsing
                    // resumes in state 2 to await the closing tag.
                    if (("event-type" == ___local)&&("" == ___uri)) {
                        _ActionList.add(((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ActionListTypeImpl) spawnChildFromEnterAttribute((class$com$ibm$zalnenex$bloxbuilder$common$schema$datatypes$impl$ActionListTypeImpl == null?(class$com$ibm$zalnenex$bloxbuilder$common$schema$datatypes$impl$ActionListTypeImpl = ActionListsTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ActionListTypeImpl")):class$com$ibm$zalnenex$bloxbuilder$common$schema$datatypes$impl$ActionListTypeImpl), 2, ___uri, ___local, ___qname)));
                        return ;
                    }
                    break;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            // As with the other events, state 3 yields to the parent, and state 1 drains a pending
            // event-type attribute first.
            switch (state) {
                case  3:
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return ;
                case  1:
                    {
                        int idx = context.getAttribute("", "event-type");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                    }
                    break;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        public void handleText(java.lang.String value)
            throws org.xml.sax.SAXException
        {
            // Runtime failures while text is handled are passed to handleUnexpectedTextException
            // together with the text, instead of leaving this method.
            try {
                switch (state) {
                    case  3:
                        revertToParentFromText(value);
                        return ;
                    case  1:
                        {
                            // Text that arrives before event-type has been read triggers the same
                            // consume-then-replay step as elements do.
                            int idx = context.getAttribute("", "event-type");
                            if (idx >= 0) {
                                context.consumeAttribute(idx);
                                context.getCurrentHandler().text(value);
                                return ;
                            }
                        }
                        break;
                }
            } catch (java.lang.RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
