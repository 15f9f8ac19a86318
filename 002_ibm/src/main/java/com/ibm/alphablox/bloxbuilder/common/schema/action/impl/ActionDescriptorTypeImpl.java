/*
 * Maps an action descriptor element to and from XML: a required classname attribute, a
 * tooling-descriptor child and an optional property-descriptors child. Reading goes through the
 * inner Unmarshaller, a state machine that the unmarshalling context feeds with element, attribute
 * and text events. The handler writes straight into the enclosing object's fields and hands
 * control to child handlers for the two nested parts. Writing is split into URI, attribute and
 * body passes on an XMLSerializer, and createRawValidator supplies a grammar for validation. Child
 * implementation classes are loaded lazily by name and cached in static fields shared by every
 * instance.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.action.impl;

import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorsType;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ToolingDescriptorType;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ToolingDescriptorElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ToolingDescriptorTypeImpl;

import javax.xml.bind.Element;

/**
 * Bean plus XML binding for one action descriptor; the runtime interfaces let it be unmarshalled,
 * serialized and validated by the com.sun binding runtime.
 */
public class ActionDescriptorTypeImpl implements com.ibm.alphablox.bloxbuilder.common.schema.action.ActionDescriptorType, com.sun.xml.bind.JAXBObject, com.sun.tools.xjc.runtime.UnmarshallableObject, com.sun.tools.xjc.runtime.XMLSerializable, com.sun.tools.xjc.runtime.ValidatableObject
{

    /**
     * Value of the classname attribute; set during unmarshalling by eatText1 and written back by
     * serializeAttributes.
     */
    protected java.lang.String _Classname;
    /**
     * Optional nested descriptor list; when null, both serializeBody and the URI and attribute
     * passes skip it entirely.
     */
    protected PropertyDescriptorsType _PropertyDescriptors;
    /**
     * Nested tooling descriptor; serializeBody writes it without a null check, so it is expected
     * to be set before serializing.
     */
    protected ToolingDescriptorType _ToolingDescriptor;
    /**
     * Holding this class literal makes loading this class also require the JAXBVersion class of
     * the same package.
     */
    public final static Class version = (com.ibm.alphablox.bloxbuilder.common.schema.action.impl.JAXBVersion.class);

    /**
     * Returns the bound interface, the same value getPrimaryInterface gives.
     */
    private static final java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return com.ibm.alphablox.bloxbuilder.common.schema.action.ActionDescriptorType.class;
    }

    public java.lang.String getClassname() {
        return _Classname;
    }

    public void setClassname(java.lang.String value) {
        _Classname = value;
    }

    public PropertyDescriptorsType getPropertyDescriptors() {
        return _PropertyDescriptors;
    }

    public void setPropertyDescriptors(PropertyDescriptorsType value) {
        _PropertyDescriptors = value;
    }

    /**
     * Gets the value of the toolingDescriptor property.
     * 
     * @return
     *         possible object is
     *         {@link com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ToolingDescriptorType}
     */
    public ToolingDescriptorType getToolingDescriptor() {
        return _ToolingDescriptor;
    }

    /**
     * Sets the value of the toolingDescriptor property.
     * 
     * @param value
     *            allowed object is
     *            {@link com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ToolingDescriptorType}
     */
    public void setToolingDescriptor(ToolingDescriptorType value) {
        _ToolingDescriptor = value;
    }

    /**
     * Each call makes a fresh handler tied to this instance, so parsed values land in this
     * object's fields.
     */
    public com.sun.tools.xjc.runtime.UnmarshallingEventHandler createUnmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context) {
        return new com.ibm.alphablox.bloxbuilder.common.schema.action.impl.ActionDescriptorTypeImpl.Unmarshaller(context);
    }

    /**
     * Body pass: tooling-descriptor first, then property-descriptors, matching the order the
     * Unmarshaller accepts them in.
     */
    public void serializeBody(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        // A child that is already an Element writes its own start and end tags, so only its body
        // call is needed here.
        if ((_ToolingDescriptor) instanceof Element) {
            context.childAsBody(((com.sun.xml.bind.JAXBObject)(_ToolingDescriptor) ), "ToolingDescriptor");
        } else {
            // A plain type instance has no tag of its own, so the tag is written here around the
            // child's URI, attribute and body passes, in the order the serializer requires:
            // namespaces, then attributes, then content.
            context.startElement("", "tooling-descriptor");
            context.childAsURIs(((com.sun.xml.bind.JAXBObject)(_ToolingDescriptor) ), "ToolingDescriptor");
            context.endNamespaceDecls();
            context.childAsAttributes(((com.sun.xml.bind.JAXBObject)(_ToolingDescriptor) ), "ToolingDescriptor");
            context.endAttributes();
            context.childAsBody(((com.sun.xml.bind.JAXBObject)(_ToolingDescriptor) ), "ToolingDescriptor");
            context.endElement();
        }
        // The property descriptors are optional; a null field yields no element at all.
        if (_PropertyDescriptors!= null) {
            if ((_PropertyDescriptors) instanceof Element) {
                context.childAsBody(((com.sun.xml.bind.JAXBObject)(_PropertyDescriptors) ), "PropertyDescriptors");
            } else {
                context.startElement("", "property-descriptors");
                context.childAsURIs(((com.sun.xml.bind.JAXBObject)(_PropertyDescriptors) ), "PropertyDescriptors");
                context.endNamespaceDecls();
                context.childAsAttributes(((com.sun.xml.bind.JAXBObject)(_PropertyDescriptors) ), "PropertyDescriptors");
                context.endAttributes();
                context.childAsBody(((com.sun.xml.bind.JAXBObject)(_PropertyDescriptors) ), "PropertyDescriptors");
                context.endElement();
            }
        }
    }

    /**
     * Attribute pass: writes classname, then forwards the attribute pass to children that are
     * Element instances, since their attributes are not covered in the body pass.
     */
    public void serializeAttributes(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        context.startAttribute("", "classname");
        try {
            context.text(((java.lang.String) _Classname), "Classname");
        } catch (java.lang.Exception e) {
            com.sun.tools.xjc.runtime.Util.handlePrintConversionException(this, e, context);
        }
        context.endAttribute();
        if (_ToolingDescriptor instanceof Element) {
            context.childAsAttributes(((com.sun.xml.bind.JAXBObject)(_ToolingDescriptor) ), "ToolingDescriptor");
        }
        if (_PropertyDescriptors!= null) {
            if (_PropertyDescriptors instanceof Element) {
                context.childAsAttributes(((com.sun.xml.bind.JAXBObject)(_PropertyDescriptors) ), "PropertyDescriptors");
            }
        }
    }

    /**
     * Namespace pass: only Element children take part here; plain type children declare their URIs
     * inside the tags written by serializeBody.
     */
    public void serializeURIs(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        if (_ToolingDescriptor instanceof Element) {
            context.childAsURIs(((com.sun.xml.bind.JAXBObject)(_ToolingDescriptor) ), "ToolingDescriptor");
        }
        if (_PropertyDescriptors!= null) {
            if (_PropertyDescriptors instanceof Element) {
                context.childAsURIs(((com.sun.xml.bind.JAXBObject)(_PropertyDescriptors) ), "PropertyDescriptors");
            }
        }
    }

    /**
     * Tells the runtime which interface this implementation stands for.
     */
    public Class getPrimaryInterface() {
        return (com.ibm.alphablox.bloxbuilder.common.schema.action.ActionDescriptorType.class);
    }

    /**
     * Builds a validator over the schema grammar for this type.
     */
    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // The grammar is deserialized on first call only and then reused by every instance through
        // the static field.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize((
                ""));
        }
        // A new declaration object is made on each call, though they all share the cached grammar.
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * Lazily filled caches of child implementation classes, set on first use inside the
     * Unmarshaller through loadClass.
     */
    static private Class propertyDescriptorsTypeImplClass;
    static private Class propertyDescriptorsElementImplClass;
    static private Class toolingDescriptorElementImplClass;
    static private Class toolingDescriptorTypeImplClass;
    /**
     * Cached grammar shared by createRawValidator calls.
     */
    static private com.sun.msv.grammar.Grammar schemaFragment;

    /**
     * Used in place of a literal in the code.
     * 
     */
    static private Class loadClass(String s) {
        // Rethrows a missing class as NoClassDefFoundError with the original cause, an unchecked
        // error, so the call can sit inline inside the Unmarshaller's expressions.
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * State machine for this element's content. State 0 waits for classname, 1 and 2 read it from
     * attribute events, 3 expects tooling-descriptor, 4 allows optional property-descriptors, 7 is
     * done and returns events to the parent handler; 5, 6, 8 and 9 handle the nested descriptors.
     */
    public class Unmarshaller
        extends com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl
    {


        /**
         * Starts in state 0; the second argument is passed to the base handler unchanged.
         */
        public Unmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context) {
            super(context, "----------");
        }

        /**
         * Lets a handler resume at a chosen state instead of state 0.
         */
        protected Unmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * Gives the runtime the object being filled, the enclosing ActionDescriptorTypeImpl.
         */
        public Object owner() {
            return ActionDescriptorTypeImpl.this;
        }

        /**
         * Each case either consumes the event and returns, moves to another state and
         * re-dispatches through continue, or breaks out to the base handler.
         */
        public void enterElement(String ___uri, String ___local, String ___qname, org.xml.sax.Attributes __atts)
            throws org.xml.sax.SAXException
        {
            int attIdx;
            // The loop re-runs the switch after a state change, so one event can pass through
            // several states.
            outer:
            while (true) {
                switch (state) {
                    // Optional property-descriptors: on a match a child handler is spawned that
                    // resumes this one in state 7; any other element means the part is absent, so
                    // the event is re-dispatched in state 7 and goes to the parent.
                    case  4 :
                        if ((("property-descriptors" == ___local)&&("" == ___uri))) {
                            _PropertyDescriptors = ((PropertyDescriptorsElementImpl) spawnChildFromEnterElement(null == propertyDescriptorsElementImplClass?(propertyDescriptorsElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsElementImpl")):propertyDescriptorsElementImplClass, 7, ___uri, ___local, ___qname, __atts));
                            return;
                        }
                        if ((("property-descriptors" == ___local)&&("" == ___uri))) {
                            context.pushAttributes(__atts, false);
                            state = 5;
                            return;
                        } else {
                            state = 7;
                            continue;
                        }
                    // Classname may sit in the context's attribute list instead of arriving as
                    // attribute events. Example: for an element with classname set and a
                    // tooling-descriptor child, the child's start event arrives in state 0, the
                    // attribute is eaten here, state becomes 3, and the loop matches
                    // tooling-descriptor.
                    case  0 :
                        attIdx = ActionDescriptorTypeImpl.Unmarshaller.this.context.getAttribute("", "classname");
                        if (attIdx >= 0) {
                            eatText1(ActionDescriptorTypeImpl.Unmarshaller.this.context.eatAttribute(attIdx));
                            state = 3;
                            continue;
                        }
                        // Without classname no child element is accepted, so the event goes to the
                        // base handler.
                        break outer;
                    // Inside property-descriptors, the first property-descriptor element starts a
                    // PropertyDescriptorsTypeImpl child that resumes this handler in state 6.
                    case  5 :
                        if ((("property-descriptor" == ___local)&&("" == ___uri))) {
                            _PropertyDescriptors = ((PropertyDescriptorsTypeImpl) spawnChildFromEnterElement(null == propertyDescriptorsTypeImplClass?(propertyDescriptorsTypeImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsTypeImpl")):propertyDescriptorsTypeImplClass, 6, ___uri, ___local, ___qname, __atts));
                            return;
                        }
                        if ((("property-descriptor" == ___local)&&("" == ___uri))) {
                            _PropertyDescriptors = ((PropertyDescriptorsTypeImpl) spawnChildFromEnterElement(null == propertyDescriptorsTypeImplClass?(propertyDescriptorsTypeImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsTypeImpl")):propertyDescriptorsTypeImplClass, 6, ___uri, ___local, ___qname, __atts));
                            return;
                        }
                        break outer;
                    // Content is complete; the event belongs to the parent and is handed back to
                    // it.
                    case  7 :
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return;
                    // Inside tooling-descriptor, the palette-category-id attribute is taken from
                    // the pushed list and the event is passed to the current handler.
                    case  8 :
                        attIdx = ActionDescriptorTypeImpl.Unmarshaller.this.context.getAttribute("", "palette-category-id");
                        if (attIdx >= 0) {
                            ActionDescriptorTypeImpl.Unmarshaller.this.context.consumeAttribute(attIdx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return;
                        } else {
                            break outer;
                        }
                    // Required tooling-descriptor: an ElementImpl child is spawned and this
                    // handler resumes in state 4 once it ends.
                    case  3 :
                        if ((("tooling-descriptor" == ___local)&&("" == ___uri))) {
                            _ToolingDescriptor = ((ToolingDescriptorElementImpl) spawnChildFromEnterElement(null == toolingDescriptorElementImplClass?(toolingDescriptorElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ToolingDescriptorElementImpl")):toolingDescriptorElementImplClass, 4, ___uri, ___local, ___qname, __atts));
                            return;
                        }
                        if ((("tooling-descriptor" == ___local)&&("" == ___uri))) {
                            ActionDescriptorTypeImpl.Unmarshaller.this.context.pushAttributes(__atts, false);
                            state = 8;
                            return;
                        } else {
                            break outer;
                        }
                    default:
                        break outer;
                }
            }
            // Events that no case accepted go to the base handler.
            super.enterElement(___uri, ___local, ___qname, ((org.xml.sax.Attributes) __atts));
        }

        /**
         * Closing tags drive the same states as enterElement, ending nested parts and finishing
         * this element.
         */
        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws org.xml.sax.SAXException
        {
            int attIdx;
            outer:
            while (true) {
                switch (state) {
                    // End of property-descriptors: pops the attributes pushed when it opened and
                    // finishes this element.
                    case  6 :
                        if ((("property-descriptors" == ___local)&&("" == ___uri))) {
                            context.popAttributes();
                            state = 7;
                            return;
                        } else {
                            break outer;
                        }
                    // No property-descriptors came before the closing tag, so the element is
                    // complete and the event is re-dispatched in state 7.
                    case  4 :
                        state = 7;
                        continue;
                    // The closing tag is this element's own, so control returns to the parent
                    // handler.
                    case  7 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return;
                    // As in enterElement: a pending palette-category-id attribute is consumed
                    // first, then the event is forwarded to the current handler.
                    case  8 :
                        attIdx = ActionDescriptorTypeImpl.Unmarshaller.this.context.getAttribute("", "palette-category-id");
                        if (attIdx >= 0) {
                            ActionDescriptorTypeImpl.Unmarshaller.this.context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return;
                        } else {
                            break outer;
                        }
                    // Same fallback as enterElement: an attribute list still holding classname is
                    // read before moving to state 3.
                    case  0 :
                        attIdx = ActionDescriptorTypeImpl.Unmarshaller.this.context.getAttribute("", "classname");
                        if (attIdx >= 0) {
                            eatText1(ActionDescriptorTypeImpl.Unmarshaller.this.context.eatAttribute(attIdx));
                            state = 3;
                            continue;
                        }
                        break outer;
                    // End of tooling-descriptor: pops its attributes and moves on to the optional
                    // property-descriptors.
                    case  9 :
                        if ((("tooling-descriptor" == ___local)&&("" == ___uri))) {
                            ActionDescriptorTypeImpl.Unmarshaller.this.context.popAttributes();
                            state = 4;
                            return;
                        } else {
                            break outer;
                        }
                    default:
                        break outer;
                }
            }
            // Unmatched closing tags go to the base handler.
            super.leaveElement(___uri, ___local, ___qname);
        }

        /**
         * Attribute events: state 0 waits for classname, state 8 for palette-category-id; other
         * states pass the event on.
         */
        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws org.xml.sax.SAXException
        {
            switch (state) {
                // An attribute in state 4 means property-descriptors is absent, so this element
                // ends and the parent handles the attribute.
                case  4 :
                    state = 7;
                    //fall through
                case  7 :
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return;
                // palette-category-id starts a ToolingDescriptorTypeImpl child that reads the
                // attribute and resumes this handler in state 9.
                case  8 :
                    if ((("palette-category-id" == ___local)&&("" == ___uri))) {
                        _ToolingDescriptor = ((ToolingDescriptorTypeImpl) spawnChildFromEnterAttribute(null == toolingDescriptorTypeImplClass?(toolingDescriptorTypeImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ToolingDescriptorTypeImpl")):toolingDescriptorTypeImplClass, 9, ___uri, ___local, ___qname));
                        return;
                    }
                    break;
                // Entering classname only changes state; its value arrives next through handleText
                // in state 1.
                case  0 :
                    if ((("classname" == ___local)&&("" == ___uri))) {
                        state = 1;
                        return;
                    }
                    break;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        /**
         * Ends attribute events; state 2 closes the classname attribute and moves to
         * tooling-descriptor.
         */
        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws org.xml.sax.SAXException
        {
            int attIdx;
            outer:
            while (true) {
                switch (state) {
                    // Same as the other events: property-descriptors is optional, so state 4 falls
                    // to state 7.
                    case  4 :
                        state = 7;
                        continue;
                    case  7 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return;
                    case  8 :
                        attIdx = ActionDescriptorTypeImpl.Unmarshaller.this.context.getAttribute("", "palette-category-id");
                        if (attIdx >= 0) {
                            ActionDescriptorTypeImpl.Unmarshaller.this.context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return;
                        } else {
                            break outer;
                        }
                    // After the classname text (state 2), leaving that attribute moves to state 3.
                    case  2 :
                        if ((("classname" == ___local)&&("" == ___uri))) {
                            state = 3;
                            return;
                        } else {
                            break outer;
                        }
                    // Classname from the attribute list, as in enterElement.
                    case  0 :
                        attIdx = ActionDescriptorTypeImpl.Unmarshaller.this.context.getAttribute("", "classname");
                        if (attIdx >= 0) {
                            eatText1(ActionDescriptorTypeImpl.Unmarshaller.this.context.eatAttribute(attIdx));
                            state = 3;
                            continue;
                        }
                        break outer;
                    default:
                        break outer;
                }
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        /**
         * Text handling; runtime failures while storing text are reported through
         * handleUnexpectedTextException.
         */
        public void handleText(String value)
            throws org.xml.sax.SAXException
        {
            try {
                outer:
                while (true) {
                    int attIdx;
                    switch (state) {
                        // Text inside the classname attribute becomes its value; state 2 then
                        // waits for the attribute's end.
                        case  1 :
                            eatText1(value);
                            state = 2;
                            return;
                        case  0 :
                            attIdx = ActionDescriptorTypeImpl.Unmarshaller.this.context.getAttribute("", "classname");
                            if (attIdx >= 0) {
                                eatText1(ActionDescriptorTypeImpl.Unmarshaller.this.context.eatAttribute(attIdx));
                                state = 3;
                                continue;
                            }
                            break outer;
                        case  4 :
                            state = 7;
                            continue;
                        // After handing text to the parent the loop ends; nothing falls to the
                        // base handler in this method.
                        case  7 :
                            revertToParentFromText(value);
                            break outer;
                        // Text inside tooling-descriptor goes to the current handler once
                        // palette-category-id has been consumed.
                        case  8 :
                            attIdx = ActionDescriptorTypeImpl.Unmarshaller.this.context.getAttribute("", "palette-category-id");
                            if (attIdx >= 0) {
                                ActionDescriptorTypeImpl.Unmarshaller.this.context.consumeAttribute(attIdx);
                                context.getCurrentHandler().text(value);
                                break outer;
                            } else {
                                break outer;
                            }
                        // Unmatched states drop the text; unlike the other events, it is not
                        // passed to the base handler.
                        default:
                            break outer;
                    }
                }
            } catch (RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

        /**
         * Stores text as the classname; any exception is routed to the runtime's parse-conversion
         * handler.
         */
        private void eatText1(java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                _Classname = ((java.lang.String) value);
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

    }

}
