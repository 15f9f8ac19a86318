/*
 * Maps one expression-descriptor XML element to a Java object and back. The object holds a
 * required classname attribute, optional tooling-descriptor and argument-list children and an
 * input-values child. Writing runs through an XMLSerializer in three passes: serializeURIs,
 * serializeAttributes and serializeBody. Reading is done by the inner Unmarshaller, a state
 * machine that fills the owning object's fields from parser events, hands nested elements to child
 * handlers and returns control to its parent when finished. createRawValidator supplies a
 * validator built from a schema grammar cached in a static field.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.expression.impl;

/**
 * The JAXB runtime drives this class through its interfaces: createUnmarshaller for reading, the
 * serialize methods for writing, and getPrimaryInterface and createRawValidator for validation.
 */
public class ExpressionDescriptorTypeImpl implements com.ibm.alphablox.bloxbuilder.common.schema.expression.ExpressionDescriptorType, com.sun.xml.bind.JAXBObject, com.sun.tools.xjc.runtime.UnmarshallableObject, com.sun.tools.xjc.runtime.XMLSerializable, com.sun.tools.xjc.runtime.ValidatableObject
{

    /**
     * Set from the classname attribute, either by the Unmarshaller's eatText1 or by setClassname;
     * serializeAttributes always writes it.
     */
    protected java.lang.String _Classname;
    /**
     * Unmarshalling assigns either InputValuesElementImpl or InputValuesTypeImpl here, so both
     * must stay assignable to InputValuesType. serializeBody writes it with no null check.
     */
    protected com.ibm.alphablox.bloxbuilder.common.schema.datatypes.InputValuesType _InputValues;
    protected com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ToolingDescriptorType _ToolingDescriptor;
    /**
     * Optional: it stays null when the argument-list element is absent, and serializeBody then
     * writes nothing for it.
     */
    protected com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ArgumentListType _ArgumentList;
    public final static java.lang.Class version = (com.ibm.alphablox.bloxbuilder.common.schema.expression.impl.JAXBVersion.class);
    /**
     * Filled lazily by createRawValidator and shared by all instances.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;
    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return com.ibm.alphablox.bloxbuilder.common.schema.expression.ExpressionDescriptorType.class;
    }

    public java.lang.String getClassname() {
        return _Classname;
    }

    public void setClassname(java.lang.String value) {
        _Classname = value;
    }

    public com.ibm.alphablox.bloxbuilder.common.schema.datatypes.InputValuesType getInputValues() {
        return _InputValues;
    }

    public void setInputValues(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.InputValuesType value) {
        _InputValues = value;
    }

    public com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ToolingDescriptorType getToolingDescriptor() {
        return _ToolingDescriptor;
    }

    public void setToolingDescriptor(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ToolingDescriptorType value) {
        _ToolingDescriptor = value;
    }

    public com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ArgumentListType getArgumentList() {
        return _ArgumentList;
    }

    public void setArgumentList(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ArgumentListType value) {
        _ArgumentList = value;
    }

    /**
     * The returned handler is an inner-class instance, so it writes straight into this object's
     * fields (see owner()).
     */
    public com.sun.tools.xjc.runtime.UnmarshallingEventHandler createUnmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context) {
        return new com.ibm.alphablox.bloxbuilder.common.schema.expression.impl.ExpressionDescriptorTypeImpl.Unmarshaller(context);
    }

    /**
     * Children are written in the fixed order tooling-descriptor, argument-list, input-values,
     * which is the order the Unmarshaller's states 3, 4 and 5 accept. If serialization is
     * reordered, the unmarshalled output no longer matches.
     */
    public void serializeBody(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        // A null tooling descriptor is skipped, which makes the element optional on output.
        if (_ToolingDescriptor!= null) {
            // A value that is itself a javax.xml.bind.Element carries its own tag, so only its
            // body is written. A plain type value needs a wrapper element written here.
            if ((_ToolingDescriptor) instanceof javax.xml.bind.Element) {
                context.childAsBody(((com.sun.xml.bind.JAXBObject) _ToolingDescriptor), "ToolingDescriptor");
            } else {
                // The serializer expects this order: start tag, namespace declarations, end of
                // declarations, attributes, end of attributes, body, end tag. Leaving out
                // endNamespaceDecls or endAttributes breaks that sequence.
                context.startElement("", "tooling-descriptor");
                context.childAsURIs(((com.sun.xml.bind.JAXBObject) _ToolingDescriptor), "ToolingDescriptor");
                context.endNamespaceDecls();
                context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _ToolingDescriptor), "ToolingDescriptor");
                context.endAttributes();
                context.childAsBody(((com.sun.xml.bind.JAXBObject) _ToolingDescriptor), "ToolingDescriptor");
                context.endElement();
            }
        }
        if (_ArgumentList!= null) {
            if ((_ArgumentList) instanceof javax.xml.bind.Element) {
                context.childAsBody(((com.sun.xml.bind.JAXBObject) _ArgumentList), "ArgumentList");
            } else {
                context.startElement("", "argument-list");
                context.childAsURIs(((com.sun.xml.bind.JAXBObject) _ArgumentList), "ArgumentList");
                context.endNamespaceDecls();
                context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _ArgumentList), "ArgumentList");
                context.endAttributes();
                context.childAsBody(((com.sun.xml.bind.JAXBObject) _ArgumentList), "ArgumentList");
                context.endElement();
            }
        }
        // Unlike the two children above, input-values is written on every call, so the object is
        // expected to have one before serializing.
        if ((_InputValues) instanceof javax.xml.bind.Element) {
            context.childAsBody(((com.sun.xml.bind.JAXBObject) _InputValues), "InputValues");
        } else {
            context.startElement("", "input-values");
            context.childAsURIs(((com.sun.xml.bind.JAXBObject) _InputValues), "InputValues");
            context.endNamespaceDecls();
            context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _InputValues), "InputValues");
            context.endAttributes();
            context.childAsBody(((com.sun.xml.bind.JAXBObject) _InputValues), "InputValues");
            context.endElement();
        }
    }

    /**
     * Each child written as a self-tagged Element in serializeBody also gets its attribute pass
     * here. Wrapped children get theirs inside serializeBody, between startElement and
     * endAttributes.
     */
    public void serializeAttributes(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        // classname is written even when _Classname is null; what text() does with null is left to
        // the serializer.
        context.startAttribute("", "classname");
        try {
            context.text(((java.lang.String) _Classname), "Classname");
        } catch (java.lang.Exception e) {
            com.sun.tools.xjc.runtime.Util.handlePrintConversionException(this, e, context);
        }
        context.endAttribute();
        // The same null and Element checks as serializeBody keep the attribute pass in step with
        // the body pass for each child.
        if (_ToolingDescriptor == null) {
        } else {
            if ((_ToolingDescriptor) instanceof javax.xml.bind.Element) {
                context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _ToolingDescriptor), "ToolingDescriptor");
            } else {
            }
        }
        if (_ArgumentList == null) {
        } else {
            if ((_ArgumentList) instanceof javax.xml.bind.Element) {
                context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _ArgumentList), "ArgumentList");
            } else {
            }
        }
        if ((_InputValues) instanceof javax.xml.bind.Element) {
            context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _InputValues), "InputValues");
        } else {
        }
    }

    /**
     * Namespace declarations are gathered only for Element-valued children. Wrapped children
     * declare theirs inside serializeBody after their own startElement.
     */
    public void serializeURIs(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        if (_ToolingDescriptor == null) {
        } else {
            if ((_ToolingDescriptor) instanceof javax.xml.bind.Element) {
                context.childAsURIs(((com.sun.xml.bind.JAXBObject) _ToolingDescriptor), "ToolingDescriptor");
            } else {
            }
        }
        if (_ArgumentList == null) {
        } else {
            if ((_ArgumentList) instanceof javax.xml.bind.Element) {
                context.childAsURIs(((com.sun.xml.bind.JAXBObject) _ArgumentList), "ArgumentList");
            } else {
            }
        }
        if ((_InputValues) instanceof javax.xml.bind.Element) {
            context.childAsURIs(((com.sun.xml.bind.JAXBObject) _InputValues), "InputValues");
        } else {
        }
    }

    public java.lang.Class getPrimaryInterface() {
        return (com.ibm.alphablox.bloxbuilder.common.schema.expression.ExpressionDescriptorType.class);
    }

    /**
     * The first call deserializes the schema grammar and stores it in schemaFragment. Later calls
     * reuse it and only build a new REDocumentDeclaration around it.
     */
    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * A SAX-style state machine over the int field state. It starts at 0 and reads classname
     * (states 0–2). Next come the optional tooling-descriptor (3) and argument-list (4), then the
     * required input-values (5), and it ends at state 8, where every event goes back to the parent
     * handler. States 6, 7 and 9–12 handle a wrapper element whose attributes were pushed onto the
     * context.
     */
    public class Unmarshaller
        extends com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context) {
            super(context, "-------------");
        }

        /**
         * Lets a caller start the machine in the middle, for example at a state after the
         * classname.
         */
        protected Unmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * Returns the enclosing object, so fields assigned in this handler (such as
         * _ToolingDescriptor) belong to the instance that called createUnmarshaller.
         */
        public java.lang.Object owner() {
            return ExpressionDescriptorTypeImpl.this;
        }

        /**
         * Each case either consumes the start tag and returns, or changes state and falls through
         * so the next case can try the same tag. Any tag not accepted ends up in
         * super.enterElement. The == tests compare references, so they match only when the
         * incoming names are the same String instances as these literals.
         */
        public void enterElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname, org.xml.sax.Attributes __atts)
            throws org.xml.sax.SAXException
        {
            int attIdx;
            outer:
            while (true) {
                switch (state) {
                    // The attributes of a tooling-descriptor wrapper have been pushed. Consuming
                    // palette-category-id triggers enterAttribute in this state, which spawns a
                    // ToolingDescriptorTypeImpl child. So the current handler may no longer be
                    // this one, and the event is forwarded to context.getCurrentHandler() rather
                    // than handled here.
                    case  11 :
                        attIdx = context.getAttribute("", "palette-category-id");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                        } else {
                            break outer;
                        }
                        context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                        return;
                    // The element started before classname was seen as its own event, so it is
                    // looked up among the context's attributes and read directly. The missing
                    // break is intended: with state 3, the same tag is tested against the optional
                    // children.
                    case  0 :
                        attIdx = context.getAttribute("", "classname");
                        if (attIdx >= 0) {
                            eatText1(context.eatAttribute(attIdx));
                            state = 3;
                        } else {
                            break outer;
                        }
                    // The child handler returns control with state 4, so a second
                    // tooling-descriptor is not accepted. Example: tooling-descriptor, then
                    // argument-list, then input-values moves 3→4→5→8.
                    case  3 :
                        if (("tooling-descriptor" == ___local)&&("" == ___uri)) {
                            _ToolingDescriptor = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ToolingDescriptorElementImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ToolingDescriptorElementImpl.class), 4, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("tooling-descriptor" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 11;
                            return ;
                        }
                        // No tooling-descriptor is present, so the optional slot is skipped and
                        // the tag is tried as argument-list.
                        state = 4;
                    case  4 :
                        if (("argument-list" == ___local)&&("" == ___uri)) {
                            _ArgumentList = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ArgumentListElementImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ArgumentListElementImpl.class), 5, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("argument-list" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 9;
                            return ;
                        }
                        state = 5;
                    // input-values is required: any other tag here falls to super.enterElement.
                    // After the child finishes, state 8 means this element is complete.
                    case  5 :
                        if (("input-values" == ___local)&&("" == ___uri)) {
                            _InputValues = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.InputValuesElementImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.InputValuesElementImpl.class), 8, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("input-values" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 6;
                            return ;
                        }
                        break outer;
                    // Inside a pushed input-values wrapper, an input-descriptor tag builds the
                    // value as an InputValuesTypeImpl. It resumes at 7, where leaveElement waits
                    // for the wrapper's end tag.
                    case  6 :
                        if (("input-descriptor" == ___local)&&("" == ___uri)) {
                            _InputValues = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.InputValuesTypeImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.InputValuesTypeImpl.class), 7, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("input-descriptor" == ___local)&&("" == ___uri)) {
                            _InputValues = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.InputValuesTypeImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.InputValuesTypeImpl.class), 7, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        break outer;
                    // This element is done, so the start tag belongs to a sibling and is handed
                    // back to the parent handler.
                    case  8 :
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return ;
                    // Inside a pushed argument-list wrapper, argument-descriptor builds an
                    // ArgumentListTypeImpl and resumes at 10 to wait for the wrapper's end tag.
                    case  9 :
                        if (("argument-descriptor" == ___local)&&("" == ___uri)) {
                            _ArgumentList = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ArgumentListTypeImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ArgumentListTypeImpl.class), 10, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("argument-descriptor" == ___local)&&("" == ___uri)) {
                            _ArgumentList = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ArgumentListTypeImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ArgumentListTypeImpl.class), 10, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        break outer;
                    default:
                        break outer;
                }
            }
            // Reached only for tags that no state accepted.
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        /**
         * classname is kept as a plain String with no conversion. The catch routes any failure to
         * handleParseConversionException, like the other field readers.
         */
        private void eatText1(final java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                _Classname = value;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * An end tag is accepted only in states that wait for a wrapper to close (7, 10, 12) or
         * once the element is done (8). In states 3 and 4, the optional children are skipped up to
         * state 5, and the tag then goes to the superclass because input-values has not been read.
         */
        public void leaveElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            int attIdx;
            outer:
            while (true) {
                switch (state) {
                    case  11 :
                        attIdx = context.getAttribute("", "palette-category-id");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                        } else {
                            break outer;
                        }
                        context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                        return;
                    // As in enterElement, classname is read from the context's attributes when the
                    // first event seen is not the attribute itself. Falling through then skips the
                    // optional children.
                    case  0 :
                        attIdx = context.getAttribute("", "classname");
                        if (attIdx >= 0) {
                            eatText1(context.eatAttribute(attIdx));
                            state = 3;
                        } else {
                            break outer;
                        }
                    case  3 :
                        state = 4;
                    case  4 :
                        state = 5;
                        break outer;
                    // The input-values wrapper closes: its pushed attributes are popped, so each
                    // push is matched by one pop, and the element is complete.
                    case  7 :
                        if (("input-values" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 8;
                            return ;
                        }
                        break outer;
                    case  8 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                    // Closing the argument-list wrapper resumes at 5, the same point reached after
                    // an argument-list element child.
                    case  10 :
                        if (("argument-list" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 5;
                            return ;
                        }
                        break outer;
                    // Closing the tooling-descriptor wrapper resumes at 4, so argument-list can
                    // still follow.
                    case  12 :
                        if (("tooling-descriptor" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 4;
                            return ;
                        }
                        break outer;
                    default:
                        break outer;
                }
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        /**
         * Attribute events move classname through states 0→1, handleText reads its value (1→2),
         * and leaveAttribute finishes it (2→3).
         */
        public void enterAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            outer:
            while (true) {
                switch (state) {
                    case  11 :
                        // This spawns the tooling-descriptor child from the palette-category-id
                        // attribute and resumes at 12 to wait for the wrapper's end tag.
                        if (("palette-category-id" == ___local)&&("" == ___uri)) {
                            _ToolingDescriptor = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ToolingDescriptorTypeImpl) spawnChildFromEnterAttribute((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ToolingDescriptorTypeImpl.class), 12, ___uri, ___local, ___qname));
                            return ;
                        }
                        break outer;
                    case  0 :
                        if (("classname" == ___local)&&("" == ___uri)) {
                            state = 1;
                            return ;
                        }
                        break outer;
                    // An attribute after classname ends the chance of optional children. The state
                    // moves to 5 and the superclass handles the attribute.
                    case  3 :
                        state = 4;
                    case  4 :
                        state = 5;
                        break outer;
                    case  8 :
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                    default:
                        break outer;
                }
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        /**
         * The only way to reach state 3 from 2 through attribute events is the close of classname.
         */
        public void leaveAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            int attIdx;
            outer:
            while (true) {
                switch (state) {
                    case  11 :
                        attIdx = context.getAttribute("", "palette-category-id");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                        } else {
                            break outer;
                        }
                        context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                        return;
                    // Unlike the other handlers, this one jumps back to the top of the loop after
                    // reading classname, so the same event is dispatched again with state 3.
                    // Trace: 3 sets 4, 4 sets 5, then super.leaveAttribute.
                    case  0 :
                        attIdx = context.getAttribute("", "classname");
                        if (attIdx >= 0) {
                            eatText1(context.eatAttribute(attIdx));
                            state = 3;
                            continue outer;
                        } else {
                            break outer;
                        }
                    case  2 :
                        if (("classname" == ___local)&&("" == ___uri)) {
                            state = 3;
                            return ;
                        }
                        break outer;
                    case  3 :
                        state = 4;
                    case  4 :
                        state = 5;
                        break outer;
                    case  8 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                    default:
                        break outer;
                }
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        /**
         * No call to super follows the loop, so text that no state accepts is dropped here rather
         * than passed on. A RuntimeException in any case goes to handleUnexpectedTextException,
         * and the method then returns.
         */
        public void handleText(final java.lang.String value)
            throws org.xml.sax.SAXException
        {
            int attIdx;
            outer:
            while (true) {
                try {
                    switch (state) {
                        case  11 :
                            attIdx = context.getAttribute("", "palette-category-id");
                            if (attIdx >= 0) {
                                context.consumeAttribute(attIdx);
                            } else {
                                break outer;
                            }
                            context.getCurrentHandler().text(value);
                            return;
                        case  8 :
                            revertToParentFromText(value);
                            return ;
                        // State 1 is set only when enterAttribute sees classname, so this text is
                        // that attribute's value. State 2 then waits for leaveAttribute.
                        case  1 :
                            eatText1(value);
                            state = 2;
                            return ;
                        case  0 :
                            attIdx = context.getAttribute("", "classname");
                            if (attIdx >= 0) {
                                eatText1(context.eatAttribute(attIdx));
                                state = 3;
                            } else {
                                break outer;
                            }
                        // Text after classname gives up the optional children. The state becomes
                        // 5, and the default branch leaves the loop without consuming the text.
                        case  3 :
                            state = 4;
                        case  4 :
                            state = 5;
                        default:
                            break outer;
                    }
                } catch (java.lang.RuntimeException e) {
                    handleUnexpectedTextException(value, e);
                    return ;
                }
            }
        }

    }

}
