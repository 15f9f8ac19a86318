/*
 * Binds a component descriptor between XML and Java objects: a required classname attribute plus
 * optional tooling-descriptor, property-descriptors, methods and events children, held in five
 * fields behind plain getters and setters. Writing is split into namespace (serializeURIs),
 * attribute (serializeAttributes) and content (serializeBody) phases driven by an XMLSerializer. A
 * child that implements Element writes its own tag, while any other child is wrapped in a tag
 * named here. Reading goes through the inner Unmarshaller, a numbered-state machine that accepts
 * the children in the same fixed order the body writes them, spawning a child handler for each one
 * present and skipping absent ones until it hands control back to its parent. Child implementation
 * classes are looked up by name on first use and cached in static fields, and the validation
 * grammar is likewise loaded once and shared.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.component.impl;

import com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.Util;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.MethodsType;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorsType;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ToolingDescriptorType;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.EventsElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.EventsTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.MethodsElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.MethodsTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ToolingDescriptorElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ToolingDescriptorTypeImpl;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.xml.bind.JAXBObject;

import javax.xml.bind.Element;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Besides the descriptor interface, implements the JAXB runtime hooks for unmarshalling,
 * serializing and validating. The fields are protected and the inner Unmarshaller assigns them
 * directly, so any check added to a setter would not run while parsing.
 */
public class ComponentDescriptorTypeImpl
    implements com.ibm.alphablox.bloxbuilder.common.schema.component.ComponentDescriptorType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Value of the classname attribute; serializeAttributes writes it on every call, whether or
     * not it was ever set.
     */
    protected String _Classname;
    /**
     * Each child field holds either an ElementImpl object, which carries its own tag, or a
     * TypeImpl object, which is content only, depending on which branch of the Unmarshaller filled
     * it. A null field means the child is absent, and nothing is written for it.
     */
    protected PropertyDescriptorsType _PropertyDescriptors;
    protected ToolingDescriptorType _ToolingDescriptor;
    protected com.ibm.alphablox.bloxbuilder.common.schema.datatypes.EventsType _Events;
    protected MethodsType _Methods;
    public final static java.lang.Class version = (com.ibm.alphablox.bloxbuilder.common.schema.component.impl.JAXBVersion.class);
    /**
     * Grammar shared by all instances; it stays null until the first createRawValidator call fills
     * it.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;

    /**
     * getPrimaryInterface relays this value, so the object reports the descriptor interface rather
     * than this implementation class.
     */
    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return com.ibm.alphablox.bloxbuilder.common.schema.component.ComponentDescriptorType.class;
    }

    public String getClassname() {
        return _Classname;
    }

    public void setClassname(String value) {
        _Classname = value;
    }

    public PropertyDescriptorsType getPropertyDescriptors() {
        return _PropertyDescriptors;
    }

    public void setPropertyDescriptors(PropertyDescriptorsType value) {
        _PropertyDescriptors = value;
    }

    public ToolingDescriptorType getToolingDescriptor() {
        return _ToolingDescriptor;
    }

    public void setToolingDescriptor(ToolingDescriptorType value) {
        _ToolingDescriptor = value;
    }

    public com.ibm.alphablox.bloxbuilder.common.schema.datatypes.EventsType getEvents() {
        return _Events;
    }

    public void setEvents(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.EventsType value) {
        _Events = value;
    }

    public MethodsType getMethods() {
        return _Methods;
    }

    public void setMethods(MethodsType value) {
        _Methods = value;
    }

    /**
     * Each call returns a new Unmarshaller bound to this instance, so the values it parses land in
     * this object's fields.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new ComponentDescriptorTypeImpl.Unmarshaller(context);
    }

    /**
     * Writes the children in the order tooling descriptor, property descriptors, methods, events,
     * which is the order the Unmarshaller accepts them. A child written out of this order would
     * arrive after the state machine has moved past its step, reach state 9 and be handed to the
     * parent instead of being read.
     */
    public void serializeBody(XMLSerializer target)
        throws SAXException
    {
        // An Element child already knows its tag, so only its body is requested here. Otherwise
        // this method opens an unqualified wrapper element itself and emits the child's namespace
        // declarations, then its attributes, then its content. endNamespaceDecls and endAttributes
        // close each phase before the next one starts.
        if (_ToolingDescriptor!= null) {
            if (_ToolingDescriptor instanceof Element) {
                target.childAsBody(((JAXBObject) _ToolingDescriptor), "ToolingDescriptor");
            } else {
                target.startElement("", "tooling-descriptor");
                target.childAsURIs(((JAXBObject) _ToolingDescriptor), "ToolingDescriptor");
                target.endNamespaceDecls();
                target.childAsAttributes(((JAXBObject) _ToolingDescriptor), "ToolingDescriptor");
                target.endAttributes();
                target.childAsBody(((JAXBObject) _ToolingDescriptor), "ToolingDescriptor");
                target.endElement();
            }
        }
        // Same two forms as for the tooling descriptor, with property-descriptors as the wrapper
        // tag for a content-only child.
        if (_PropertyDescriptors!= null) {
            if (_PropertyDescriptors instanceof Element) {
                target.childAsBody(((JAXBObject) _PropertyDescriptors), "PropertyDescriptors");
            } else {
                target.startElement("", "property-descriptors");
                target.childAsURIs(((JAXBObject) _PropertyDescriptors), "PropertyDescriptors");
                target.endNamespaceDecls();
                target.childAsAttributes(((JAXBObject) _PropertyDescriptors), "PropertyDescriptors");
                target.endAttributes();
                target.childAsBody(((JAXBObject) _PropertyDescriptors), "PropertyDescriptors");
                target.endElement();
            }
        }
        // Same pattern again; methods is the wrapper tag when the child does not implement
        // Element.
        if (_Methods!= null) {
            if (_Methods instanceof Element) {
                target.childAsBody(((JAXBObject) _Methods), "Methods");
            } else {
                target.startElement("", "methods");
                target.childAsURIs(((JAXBObject) _Methods), "Methods");
                target.endNamespaceDecls();
                target.childAsAttributes(((JAXBObject) _Methods), "Methods");
                target.endAttributes();
                target.childAsBody(((JAXBObject) _Methods), "Methods");
                target.endElement();
            }
        }
        // Same pattern again; events is the wrapper tag when the child does not implement Element.
        if (_Events!= null) {
            if (_Events instanceof Element) {
                target.childAsBody(((JAXBObject) _Events), "Events");
            } else {
                target.startElement("", "events");
                target.childAsURIs(((JAXBObject) _Events), "Events");
                target.endNamespaceDecls();
                target.childAsAttributes(((JAXBObject) _Events), "Events");
                target.endAttributes();
                target.childAsBody(((JAXBObject) _Events), "Events");
                target.endElement();
            }
        }
    }

    /**
     * The classname attribute is opened and closed here even when _Classname is null.
     */
    public void serializeAttributes(XMLSerializer target)
        throws SAXException
    {
        target.startAttribute("", "classname");
        // A failure while converting the value is caught and routed to
        // Util.handlePrintConversionException, together with this object and the serializer,
        // instead of propagating from this block.
        try {
            target.text(_Classname, "Classname");
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, target);
        }
        target.endAttribute();
        // Only Element children take part here. Non-Element children get their attributes inside
        // the wrapper tag that serializeBody opens for them.
        if (null!= _ToolingDescriptor) {
            if (_ToolingDescriptor instanceof Element) {
                target.childAsAttributes(((JAXBObject) _ToolingDescriptor), "ToolingDescriptor");
            }
        }
        if (null!= _PropertyDescriptors) {
            if (_PropertyDescriptors instanceof Element) {
                target.childAsAttributes(((JAXBObject) _PropertyDescriptors), "PropertyDescriptors");
            }
        }
        if (null!= _Methods) {
            if (_Methods instanceof Element) {
                target.childAsAttributes(((JAXBObject) _Methods), "Methods");
            }
        }
        if (null!= _Events) {
            if (_Events instanceof Element) {
                target.childAsAttributes(((JAXBObject) _Events), "Events");
            }
        }
    }

    /**
     * Mirrors serializeAttributes for namespace URIs. Only children that implement Element are
     * passed on here, because serializeBody calls childAsURIs itself for the wrapped ones.
     */
    public void serializeURIs(XMLSerializer target)
        throws SAXException
    {
        if (null!= _ToolingDescriptor) {
            if (_ToolingDescriptor instanceof Element) {
                target.childAsURIs(((JAXBObject) _ToolingDescriptor), "ToolingDescriptor");
            }
        }
        if (null!= _PropertyDescriptors) {
            if (_PropertyDescriptors instanceof Element) {
                target.childAsURIs(((JAXBObject) _PropertyDescriptors), "PropertyDescriptors");
            }
        }
        if (null!= _Methods) {
            if (_Methods instanceof Element) {
                target.childAsURIs(((JAXBObject) _Methods), "Methods");
            }
        }
        if (null!= _Events) {
            if (_Events instanceof Element) {
                target.childAsURIs(((JAXBObject) _Events), "Events");
            }
        }
    }

    public java.lang.Class getPrimaryInterface() {
        return PRIMARY_INTERFACE_CLASS();
    }

    /**
     * The grammar is deserialized on the first call and kept in the static field. Every call then
     * wraps it in a new REDocumentDeclaration, so callers share the grammar but not the
     * declaration object.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * Caches for the child implementation classes. The Unmarshaller fills each one through
     * loadClass the first time it needs that class and reuses it afterwards; null only means the
     * class has not been looked up yet.
     */
    static java.lang.Class propertyDescriptorsTypeImplClass;
    static java.lang.Class methodsElementImplClass;
    static java.lang.Class methodsTypeImplClass;
    static java.lang.Class propertyDescriptorsElementImplClass;
    static java.lang.Class eventsElementImplClass;
    static java.lang.Class toolingDescriptorElementImplClass;
    static java.lang.Class eventsTypeImplClass;
    static java.lang.Class toolingDescriptorTypeImplClass;

    // Resolves a class by name, reporting a missing one as NoClassDefFoundError.
    static java.lang.Class loadClass(java.lang.String className) {
        try {
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            // Throwing an Error, which is unchecked, lets loadClass sit inside the conditional
            // expressions in the Unmarshaller without a throws clause. The ClassNotFoundException
            // is kept as the cause.
            throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(e);
        }
    }

    // State machine that fills this object from SAX events.
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----------------");
        }

        /**
         * Lets a caller start the machine at a chosen state rather than at the beginning. For
         * example, 9 accepts nothing more and only hands the next event back to the parent.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * Returns the enclosing instance, which is the object whose fields this handler fills.
         */
        public Object owner() {
            return ComponentDescriptorTypeImpl.this;
        }

        /**
         * States follow one path: 0 reads classname, 3 tries tooling-descriptor, 6
         * property-descriptors, 7 methods, 8 events, and 9 is done. A matching element spawns a
         * child handler, passing the state to resume at once that child finishes. A non-matching
         * element moves the state on, and continue outer retries the same event there. Example: an
         * element holding only methods starts at 3, falls through 6 to 7 on the unmatched name,
         * then spawns MethodsElementImpl to resume at 8.
         */
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            int attIdx;
            // The loop exists so one event can be tried again after a state change. The final
            // break is reached only after super.enterElement has handled an element that no case
            // accepted.
            outer : while (true) {
                switch (state) {
                    // In state 0, classname is taken from the attributes the context holds for the
                    // current element rather than from an attribute event. attIdx is negative when
                    // the attribute is absent, and the element then falls to the superclass.
                    case  0 :
                        attIdx = context.getAttribute("", "classname");
                        if (attIdx >= 0) {
                            // eatAttribute takes the value out of the context's attribute list.
                            // The switch then reruns in state 3 with the same element.
                            final String $value = context.eatAttribute(attIdx);
                            eatText1($value);
                            state = 3;
                            continue outer;
                        }
                        break;
                    case  6 :
                        // Names are compared with ==, so a match depends on the context passing
                        // interned strings; the string literals here are interned by the language.
                        if (("property-descriptors" == ___local)&&("" == ___uri)) {
                            // The spawned handler fills _PropertyDescriptors and hands control
                            // back at state 7, the methods step.
                            _PropertyDescriptors = ((PropertyDescriptorsElementImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.propertyDescriptorsElementImplClass == null)?(com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.propertyDescriptorsElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsElementImpl")):com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.propertyDescriptorsElementImplClass, 7, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("property-descriptors" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 14;
                            return ;
                        }
                        // Without property-descriptors, the same element is retried as a candidate
                        // for methods.
                        state = 7;
                        continue outer;
                    case  3 :
                        if (("tooling-descriptor" == ___local)&&("" == ___uri)) {
                            // The spawned ToolingDescriptorElementImpl fills _ToolingDescriptor
                            // and resumes this machine at state 6.
                            _ToolingDescriptor = ((ToolingDescriptorElementImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.toolingDescriptorElementImplClass == null)?(com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.toolingDescriptorElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ToolingDescriptorElementImpl")):com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.toolingDescriptorElementImplClass, 6, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("tooling-descriptor" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 4;
                            return ;
                        }
                        // No tooling-descriptor here, so the element is retried against
                        // property-descriptors.
                        state = 6;
                        continue outer;
                    // After palette-category-id is consumed, the element is re-dispatched to the
                    // context's current handler instead of being handled by this switch.
                    // enterAttribute's state 4 case is where that attribute spawns a
                    // ToolingDescriptorTypeImpl.
                    case  4 :
                        attIdx = context.getAttribute("", "palette-category-id");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                        break;
                    case  12 :
                        // Each method element spawns a MethodsTypeImpl that resumes at 13, where
                        // leaveElement waits for the closing methods tag.
                        if (("method" == ___local)&&("" == ___uri)) {
                            _Methods = ((MethodsTypeImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.methodsTypeImplClass == null)?(com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.methodsTypeImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.MethodsTypeImpl")):com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.methodsTypeImplClass, 13, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("method" == ___local)&&("" == ___uri)) {
                            _Methods = ((MethodsTypeImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.methodsTypeImplClass == null)?(com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.methodsTypeImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.MethodsTypeImpl")):com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.methodsTypeImplClass, 13, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        break;
                    case  9 :
                        // State 9 means all four optional children are done, so any further
                        // element belongs to the parent and is handed back to it unchanged.
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return ;
                    case  10 :
                        // An event element spawns an EventsTypeImpl that resumes at 11, where
                        // leaveElement waits for the closing events tag.
                        if (("event" == ___local)&&("" == ___uri)) {
                            _Events = ((EventsTypeImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.eventsTypeImplClass == null)?(com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.eventsTypeImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.EventsTypeImpl")):com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.eventsTypeImplClass, 11, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("event" == ___local)&&("" == ___uri)) {
                            _Events = ((EventsTypeImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.eventsTypeImplClass == null)?(com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.eventsTypeImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.EventsTypeImpl")):com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.eventsTypeImplClass, 11, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        break;
                    case  8 :
                        // The spawned EventsElementImpl fills _Events and resumes at 9, the final
                        // state.
                        if (("events" == ___local)&&("" == ___uri)) {
                            _Events = ((EventsElementImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.eventsElementImplClass == null)?(com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.eventsElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.EventsElementImpl")):com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.eventsElementImplClass, 9, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("events" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 10;
                            return ;
                        }
                        // No events element here, so this object is finished and the element goes
                        // on to state 9 for the parent.
                        state = 9;
                        continue outer;
                    case  7 :
                        if (("methods" == ___local)&&("" == ___uri)) {
                            // The spawned MethodsElementImpl fills _Methods and resumes at 8, the
                            // events step.
                            _Methods = ((MethodsElementImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.methodsElementImplClass == null)?(com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.methodsElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.MethodsElementImpl")):com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.methodsElementImplClass, 8, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("methods" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 12;
                            return ;
                        }
                        // No methods element here, so the element is retried against events.
                        state = 8;
                        continue outer;
                    case  14 :
                        // A property-descriptor element spawns a PropertyDescriptorsTypeImpl that
                        // resumes at 15, where leaveElement waits for the closing
                        // property-descriptors tag.
                        if (("property-descriptor" == ___local)&&("" == ___uri)) {
                            _PropertyDescriptors = ((PropertyDescriptorsTypeImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.propertyDescriptorsTypeImplClass == null)?(com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.propertyDescriptorsTypeImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsTypeImpl")):com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.propertyDescriptorsTypeImplClass, 15, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("property-descriptor" == ___local)&&("" == ___uri)) {
                            _PropertyDescriptors = ((PropertyDescriptorsTypeImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.propertyDescriptorsTypeImplClass == null)?(com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.propertyDescriptorsTypeImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsTypeImpl")):com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.propertyDescriptorsTypeImplClass, 15, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        break;
                }
                // Reached for elements that no case accepts, including any that arrive in states
                // 1, 2 and 5.
                super.enterElement(___uri, ___local, ___qname, __atts);
                break;
            }
        }

        /**
         * Stores the classname value. Any exception raised while assigning it goes to
         * handleParseConversionException instead of escaping.
         */
        private void eatText1(final String $value)
            throws SAXException
        {
            try {
                _Classname = ((String) $value);
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Closing tags move through the same skip chain as enterElement. A close in state 3, 6, 7
         * or 8 means the optional children from that point on are absent, so the state moves on
         * until 9 hands the event to the parent. Example: this element closes right after a
         * classname attribute; state 0 eats classname, goes to 3, then 6, 7, 8 and 9, and
         * revertToParentFromLeaveElement runs.
         */
        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            outer : while (true) {
                switch (state) {
                    case  0 :
                        attIdx = context.getAttribute("", "classname");
                        if (attIdx >= 0) {
                            final String $value = context.eatAttribute(attIdx);
                            eatText1($value);
                            state = 3;
                            continue outer;
                        }
                        break;
                    case  6 :
                        state = 7;
                        continue outer;
                    case  9 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                    case  8 :
                        state = 9;
                        continue outer;
                    case  3 :
                        state = 6;
                        continue outer;
                    case  5 :
                        // State 5 waits for the closing tooling-descriptor tag after the
                        // attribute-spawned child returns. It pops the context's attribute frame
                        // and resumes at 6.
                        if (("tooling-descriptor" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 6;
                            return ;
                        }
                        break;
                    case  4 :
                        // As in enterElement, the close event is re-dispatched to the current
                        // handler once palette-category-id has been consumed.
                        attIdx = context.getAttribute("", "palette-category-id");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  13 :
                        // Closing methods after one or more method elements pops the attribute
                        // frame and resumes at 8.
                        if (("methods" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 8;
                            return ;
                        }
                        break;
                    case  11 :
                        // Closing events after its event elements pops the attribute frame and
                        // resumes at 9, the final state.
                        if (("events" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 9;
                            return ;
                        }
                        break;
                    case  7 :
                        state = 8;
                        continue outer;
                    case  15 :
                        // Closing property-descriptors pops the attribute frame and resumes at 7,
                        // the methods step.
                        if (("property-descriptors" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 7;
                            return ;
                        }
                        break;
                }
                super.leaveElement(___uri, ___local, ___qname);
                break;
            }
        }

        /**
         * State 0 accepts classname as an attribute event and moves to 1, where handleText takes
         * the value. States 3 to 8 skip forward exactly as in enterElement.
         */
        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            outer : while (true) {
                switch (state) {
                    case  0 :
                        if (("classname" == ___local)&&("" == ___uri)) {
                            state = 1;
                            return ;
                        }
                        break;
                    case  9 :
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                    case  8 :
                        state = 9;
                        continue outer;
                    case  6 :
                        state = 7;
                        continue outer;
                    case  3 :
                        state = 6;
                        continue outer;
                    case  4 :
                        if (("palette-category-id" == ___local)&&("" == ___uri)) {
                            // The spawned ToolingDescriptorTypeImpl fills _ToolingDescriptor and
                            // resumes at 5, the state that waits for the closing
                            // tooling-descriptor tag.
                            _ToolingDescriptor = ((ToolingDescriptorTypeImpl) spawnChildFromEnterAttribute((com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.toolingDescriptorTypeImplClass == null)?(com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.toolingDescriptorTypeImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ToolingDescriptorTypeImpl")):com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl.toolingDescriptorTypeImplClass, 5, ___uri, ___local, ___qname));
                            return ;
                        }
                        break;
                    case  7 :
                        state = 8;
                        continue outer;
                }
                super.enterAttribute(___uri, ___local, ___qname);
                break;
            }
        }

        /**
         * State 2 ends a classname attribute read through events and moves to 3. The other states
         * mirror leaveElement, so an attribute close can also drive the chain through to the
         * parent.
         */
        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            outer : while (true) {
                switch (state) {
                    case  0 :
                        attIdx = context.getAttribute("", "classname");
                        if (attIdx >= 0) {
                            final String $value = context.eatAttribute(attIdx);
                            eatText1($value);
                            state = 3;
                            continue outer;
                        }
                        break;
                    case  9 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                    case  8 :
                        state = 9;
                        continue outer;
                    case  6 :
                        state = 7;
                        continue outer;
                    case  4 :
                        attIdx = context.getAttribute("", "palette-category-id");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  3 :
                        state = 6;
                        continue outer;
                    case  7 :
                        state = 8;
                        continue outer;
                    // Reached only after handleText has stored the classname value in state 1.
                    case  2 :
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
         * Text is taken as the classname value only in state 1, after which state 2 waits for
         * leaveAttribute. In state 0 without a classname attribute, and in any state without a
         * case, the text is dropped by returning rather than being passed to the superclass.
         */
        public void handleText(final String value)
            throws SAXException
        {
            int attIdx;
            try {
                outer : while (true) {
                    switch (state) {
                        case  0 :
                            attIdx = context.getAttribute("", "classname");
                            if (attIdx >= 0) {
                                final String $value = context.eatAttribute(attIdx);
                                eatText1($value);
                                state = 3;
                                continue outer;
                            }
                            return ;
                        case  9 :
                            revertToParentFromText(value);
                            return ;
                        case  8 :
                            state = 9;
                            continue outer;
                        case  6 :
                            state = 7;
                            continue outer;
                        case  3 :
                            state = 6;
                            continue outer;
                        case  4 :
                            attIdx = context.getAttribute("", "palette-category-id");
                            if (attIdx >= 0) {
                                context.consumeAttribute(attIdx);
                                // Once palette-category-id is consumed, the text goes to whichever
                                // handler the context now reports as current.
                                context.getCurrentHandler().text(value);
                                return ;
                            }
                            return ;
                        case  1 :
                            eatText1(value);
                            state = 2;
                            return ;
                        case  7 :
                            state = 8;
                            continue outer;
                    }
                    return ;
                }
            } catch (RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
