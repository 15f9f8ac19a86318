/*
 * Maps an XML list of property-descriptor entries to and from a Java list, storing each entry as a
 * child object in one shared list. When reading, the inner Unmarshaller receives SAX-style events
 * and moves through states 0 to 3, adding a new child to the list each time a property-descriptor
 * or property-name element starts. When writing, the serializer calls serializeURIs,
 * serializeAttributes and serializeBody in turn, and each walks the same list. List items that are
 * Element objects are written as they are, and all other items are wrapped in a
 * property-descriptor element written here. createRawValidator builds a validator from a schema
 * grammar that is loaded once per class.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.util.ListImpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.Element;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Implementation of:
 *     {@link com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorsType}.
 */
public class PropertyDescriptorsTypeImpl
    implements com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorsType, JAXBObject, com.sun.tools.xjc.runtime.UnmarshallableObject, com.sun.tools.xjc.runtime.XMLSerializable, ValidatableObject
{

    /**
     * Holds both kinds of child: PropertyDescriptorElementImpl objects added in states 0 and 1,
     * and PropertyDescriptorTypeImpl objects added in state 2; the serializers tell them apart
     * with instanceof Element.
     */
    protected ListImpl _PropertyDescriptor = new ListImpl(new ArrayList());
    /**
     * Static link to the JAXBVersion class, so that class is loaded with this one.
     */
    public final static java.lang.Class version = (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class);

    /**
     * Returns the live list rather than a copy, so callers add or remove entries directly and the
     * serializers see those changes.
     */
    public List getPropertyDescriptor() {
        return _PropertyDescriptor;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new PropertyDescriptorsTypeImpl.Unmarshaller(context);
    }

    /**
     * The loop moves forward only through the idx++ inside each get call, so every branch must
     * advance idx exactly once or the loop never ends. For a list [elementA, typeB], elementA is
     * written whole as its own element, and typeB is wrapped in a property-descriptor start and
     * end tag written by this method.
     */
    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        int idx = 0;
        final int len = _PropertyDescriptor.size();
        while (idx!= len) {
            if ((_PropertyDescriptor.get(idx) instanceof Element)) {
                context.childAsBody(((JAXBObject) _PropertyDescriptor.get(idx++)), "PropertyDescriptor");
            } else {
                context.startElement("", "property-descriptor");
                {
                    // A copy of idx is used so that writing the URIs reads the current item
                    // without moving past it; only the body call further down advances idx.
                    int __idx__ = idx;
                    context.childAsURIs(((JAXBObject) _PropertyDescriptor.get(__idx__++)), "PropertyDescriptor");
                }
                // Namespace declarations must be closed before attributes and attributes before
                // body content, so the URI, attribute and body calls have to stay in this order.
                context.endNamespaceDecls();
                {
                    int __idx__ = idx;
                    context.childAsAttributes(((JAXBObject) _PropertyDescriptor.get(__idx__++)), "PropertyDescriptor");
                }
                context.endAttributes();
                {
                    context.childAsBody(((JAXBObject) _PropertyDescriptor.get(idx++)), "PropertyDescriptor");
                }
                context.endElement();
            }
        }
    }

    /**
     * Only Element items add attributes at this level; the attributes of wrapped items go on the
     * property-descriptor tag that serializeBody opens, so they are skipped here.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        int idx = 0;
        final int len = _PropertyDescriptor.size();
        while (idx!= len) {
            if ((_PropertyDescriptor.get(idx) instanceof Element)) {
                context.childAsAttributes(((JAXBObject) _PropertyDescriptor.get(idx++)), "PropertyDescriptor");
            } else {
                // Advances past a wrapped item that has no attributes at this level, which keeps
                // the loop moving.
                idx += 1;
            }
        }
    }

    /**
     * Works like serializeAttributes: only Element items declare namespaces here, and wrapped
     * items declare theirs inside their own property-descriptor tag.
     */
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
        int idx = 0;
        final int len = _PropertyDescriptor.size();
        while (idx!= len) {
            if ((_PropertyDescriptor.get(idx) instanceof Element)) {
                context.childAsURIs(((JAXBObject) _PropertyDescriptor.get(idx++)), "PropertyDescriptor");
            } else {
                idx += 1;
            }
        }
    }

    public Class getPrimaryInterface() {
        return (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorsType.class);
    }

    /**
     * The grammar is deserialized on the first call only and cached in schemaFragment; later calls
     * reuse it and wrap it in a new REDocumentDeclaration each time.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    private static com.sun.msv.grammar.Grammar schemaFragment;
    /**
     * These Class caches start as null and are filled by classForName the first time each one is
     * needed, so later lookups skip Class.forName.
     */
    static java.lang.Class cachedJAXBVersionClass;
    static java.lang.Class cachedPropertyDescriptorsTypeClass;
    static java.lang.Class cachedPropertyDescriptorTypeImplClass;
    static java.lang.Class cachedPropertyDescriptorElementImplClass;

    private static final java.lang.Class PRIMARY_INTERFACE_CLASS() {
        if (PropertyDescriptorsTypeImpl.cachedPropertyDescriptorsTypeClass == null) {
            PropertyDescriptorsTypeImpl.cachedPropertyDescriptorsTypeClass = com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsTypeImpl.classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorsType");
        }
        return PropertyDescriptorsTypeImpl.cachedPropertyDescriptorsTypeClass;
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError that keeps the original
     * exception as its cause, so callers do not have to handle a checked exception.
     */
    static java.lang.Class classForName(java.lang.String typeName) {
        try {
            return (java.lang.Class.forName(typeName));
        } catch (ClassNotFoundException e) {
            throw ((NoClassDefFoundError) new NoClassDefFoundError().initCause(e));
        }
    }

    /**
     * State 0 is the start, before any entry. State 1 follows a completed entry. State 2 is inside
     * a property-descriptor tag that this handler opened itself. State 3 follows the property-name
     * content of that tag.
     */
    public class Unmarshaller
        extends com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Lets a caller resume parsing at a chosen state instead of the start state set by the
         * main constructor.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * Gives the enclosing PropertyDescriptorsTypeImpl, the object whose list this handler
         * fills.
         */
        public Object owner() {
            return (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsTypeImpl.this);
        }

        /**
         * Each added child takes over the events for its own element, and this handler then
         * resumes in the state number passed to spawnChildFromEnterElement: 1 after a
         * property-descriptor entry and 3 after a property-name.
         */
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            java.lang.Class c;
            switch (state) {
                case  0 :
                    if (("property-descriptor" == ___local)&&("" == ___uri)) {
                        c = (PropertyDescriptorsTypeImpl.cachedPropertyDescriptorElementImplClass == null?(PropertyDescriptorsTypeImpl.cachedPropertyDescriptorElementImplClass = com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsTypeImpl.classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorElementImpl")):PropertyDescriptorsTypeImpl.cachedPropertyDescriptorElementImplClass);
                        _PropertyDescriptor.add(((PropertyDescriptorElementImpl) spawnChildFromEnterElement(c, 1, ___uri, ___local, ___qname, __atts)));
                        return ;
                    }
                    if (("property-descriptor" == ___local)&&("" == ___uri)) {
                        context.pushAttributes(__atts, false);
                        state = 2;
                        return ;
                    }
                    break;
                case  1 :
                    if (("property-descriptor" == ___local)&&("" == ___uri)) {
                        c = (PropertyDescriptorsTypeImpl.cachedPropertyDescriptorElementImplClass == null?(PropertyDescriptorsTypeImpl.cachedPropertyDescriptorElementImplClass = com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsTypeImpl.classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorElementImpl")):PropertyDescriptorsTypeImpl.cachedPropertyDescriptorElementImplClass);
                        _PropertyDescriptor.add(((PropertyDescriptorElementImpl) spawnChildFromEnterElement(c, 1, ___uri, ___local, ___qname, __atts)));
                        return ;
                    }
                    if (("property-descriptor" == ___local)&&("" == ___uri)) {
                        context.pushAttributes(__atts, false);
                        state = 2;
                        return ;
                    }
                    // In state 1, any element other than another property-descriptor ends the
                    // list, so control goes back to the parent handler, which receives the same
                    // element.
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
                // The property-name check reads the attributes pushed when state 2 was entered;
                // they are popped again on leaving in state 3.
                case  2 :
                    if (("property-name" == ___local)&&("" == ___uri)) {
                        c = (PropertyDescriptorsTypeImpl.cachedPropertyDescriptorTypeImplClass == null?(PropertyDescriptorsTypeImpl.cachedPropertyDescriptorTypeImplClass = com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsTypeImpl.classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorTypeImpl")):PropertyDescriptorsTypeImpl.cachedPropertyDescriptorTypeImplClass);
                        _PropertyDescriptor.add(((PropertyDescriptorTypeImpl) spawnChildFromEnterElement(c, 3, ___uri, ___local, ___qname, __atts)));
                        return ;
                    }
                    break;
            }
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  1 :
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return ;
                // Closing the wrapping property-descriptor tag pops the attributes pushed on entry
                // and returns to state 1, so more entries can follow.
                case  3 :
                    if (("property-descriptor" == ___local)&&("" == ___uri)) {
                        context.popAttributes();
                        state = 1;
                        return ;
                    }
                    break;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        /**
         * In state 1 the list is complete, so attribute events belong to the parent and are handed
         * back to it.
         */
        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  1 :
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
                default:
                    super.enterAttribute(___uri, ___local, ___qname);
                    break;
            }
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  1 :
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return ;
                default:
                    super.leaveAttribute(___uri, ___local, ___qname);
                    break;
            }
        }

        /**
         * Text in state 1 marks the end of the list and goes back to the parent, and text in every
         * other state is dropped. Runtime errors raised while handling the text are passed to
         * handleUnexpectedTextException.
         */
        public void handleText(String value)
            throws SAXException
        {
            try {
                switch (state) {
                    case  1 :
                        revertToParentFromText(value);
                        return ;
                    default:
                        return ;
                }
            } catch (RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
