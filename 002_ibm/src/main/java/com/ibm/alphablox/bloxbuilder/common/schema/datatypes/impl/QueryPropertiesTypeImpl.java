/*
 * Holds an ordered list of query-property children and converts it between XML and objects.
 * Reading goes through the inner Unmarshaller, a state machine driven by SAX-style element,
 * attribute and text events, which appends each spawned child object to the shared _QueryProperty
 * list. Writing walks that same list three times, in the URI, attribute and body passes that
 * XMLSerializer calls. Items that are Element instances write their own tags, while every other
 * item is wrapped here in a query-property element. Class objects are looked up by name and cached
 * in static fields on first use.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.QueryPropertiesType;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.util.ListImpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.Element;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class QueryPropertiesTypeImpl implements QueryPropertiesType,JAXBObject,UnmarshallableObject,XMLSerializable,ValidatableObject {

    /**
     * This is the live list that getQueryProperty hands out and the unmarshaller fills. Every item
     * must be a JAXBObject, or the casts in the serialize methods throw ClassCastException.
     */
    protected ListImpl _QueryProperty = new ListImpl(new ArrayList());
    static Class jaxbVersionClass;
    /**
     * This is resolved once during static initialization. A missing class surfaces as
     * NoClassDefFoundError, so the class itself fails to initialize.
     */
    public static final Class version = (jaxbVersionClass == null)? (jaxbVersionClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion")):jaxbVersionClass;
    static Class queryPropertiesTypeClass;

    private static final Class PRIMARY_INTERFACE_CLASS() {
        return (queryPropertiesTypeClass == null)? (queryPropertiesTypeClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.QueryPropertiesType")):queryPropertiesTypeClass;
    }

    /**
     * Returns the backing list itself, not a copy, so any change a caller makes shows up in later
     * serialization.
     */
    public List getQueryProperty() {
        return _QueryProperty;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new QueryPropertiesTypeImpl.Unmarshaller(context);
    }

    /**
     * Element items serialize as a whole element. Any other item gets a query-property wrapper
     * whose URIs, attributes and content all come from that item. The order matters because
     * namespace declarations must end before attributes, and attributes before content. For
     * example, with the list [E, P] where only E is an Element, E writes itself and then P is
     * written inside a query-property element.
     */
    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        int idx0 = 0;
        int len0 = _QueryProperty.size();
        while (idx0 != len0) {
            if (_QueryProperty.get(idx0) instanceof Element) {
                context.childAsBody(((JAXBObject) _QueryProperty.get(idx0++)), "QueryProperty");
            } else {
                context.startElement("", "query-property");
                // idx_0 and idx_1 are throwaway copies, so only the final childAsBody call
                // advances idx0 past the current item.
                int idx_0 = idx0;
                context.childAsURIs(((JAXBObject) _QueryProperty.get(idx_0++)), "QueryProperty");
                context.endNamespaceDecls();
                int idx_1 = idx0;
                context.childAsAttributes(((JAXBObject) _QueryProperty.get(idx_1++)), "QueryProperty");
                context.endAttributes();
                context.childAsBody(((JAXBObject) _QueryProperty.get(idx0++)), "QueryProperty");
                context.endElement();
            }
        }
    }

    /**
     * Only Element items contribute attributes at this level. Non-Element items are skipped
     * because their attributes go onto the wrapper written in serializeBody.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        int idx0 = 0;
        int len0 = _QueryProperty.size();
        while (idx0 != len0) {
            if (_QueryProperty.get(idx0) instanceof Element) {
                context.childAsAttributes(((JAXBObject) _QueryProperty.get(idx0++)), "QueryProperty");
            } else {
                idx0 += 1;
            }
        }
    }

    /**
     * Mirrors serializeAttributes: only Element items declare namespace URIs here, while wrapped
     * items declare theirs inside the wrapper.
     */
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
        int idx0 = 0;
        int len0 = _QueryProperty.size();
        while (idx0 != len0) {
            if (_QueryProperty.get(idx0) instanceof Element) {
                context.childAsURIs(((JAXBObject) _QueryProperty.get(idx0++)), "QueryProperty");
            } else {
                idx0 += 1;
            }
        }
    }

    public Class getPrimaryInterface() {
        return (queryPropertiesTypeClass == null)? (queryPropertiesTypeClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.QueryPropertiesType")):queryPropertiesTypeClass;
    }

    /**
     * The grammar is cached in a static field, so it is deserialized once and shared by all
     * instances. Each call still returns a new declaration around that grammar.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize((""));
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    private static Grammar schemaFragment;
    static Class brokerPropertyImplClass;
    static Class queryPropertyElementImplClass;

    /**
     * States: 0 is the start. State 1 is inside a query-property wrapper whose attributes were
     * pushed. State 2 follows a BrokerPropertyImpl child and waits for the wrapper's end tag.
     * State 3 is after a complete item, where another query-property may follow or the list ends.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Resumes parsing at a given state instead of state 0.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public Object owner() {
            return QueryPropertiesTypeImpl.this;
        }

        /**
         * Names are compared with ==, so a match needs the very same String instances as these
         * literals, such as interned names. Equal but distinct strings fall through to the base
         * handler.
         */
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            switch (state) {
                case  0 :
                    if (("query-property" == ___local)&&("" == ___uri)) {
                        // The 3 is the state this handler resumes in once the spawned child has
                        // consumed its element.
                        _QueryProperty.add(((QueryPropertyElementImpl) spawnChildFromEnterElement((queryPropertyElementImplClass == null)? (queryPropertyElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.QueryPropertyElementImpl")):queryPropertyElementImplClass, 3, ___uri, ___local, ___qname, __atts)));
                        return ;
                    }
                    if (("query-property" == ___local)&&("" == ___uri)) {
                        context.pushAttributes(__atts, false);
                        state = 1;
                        return ;
                    }
                    break;
                case  1 :
                    if (("property-scope" == ___local)&&("" == ___uri)) {
                        // Both property-scope and property-name resume in state 2, which waits for
                        // the wrapper's end tag.
                        _QueryProperty.add(((BrokerPropertyImpl) spawnChildFromEnterElement((brokerPropertyImplClass == null)? (brokerPropertyImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BrokerPropertyImpl")):brokerPropertyImplClass, 2, ___uri, ___local, ___qname, __atts)));
                        return ;
                    }
                    if (("property-name" == ___local)&&("" == ___uri)) {
                        _QueryProperty.add(((BrokerPropertyImpl) spawnChildFromEnterElement((brokerPropertyImplClass == null)? (brokerPropertyImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BrokerPropertyImpl")):brokerPropertyImplClass, 2, ___uri, ___local, ___qname, __atts)));
                        return ;
                    }
                    break;
                case  3 :
                    if (("query-property" == ___local)&&("" == ___uri)) {
                        _QueryProperty.add(((QueryPropertyElementImpl) spawnChildFromEnterElement((queryPropertyElementImplClass == null)? (queryPropertyElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.QueryPropertyElementImpl")):queryPropertyElementImplClass, 3, ___uri, ___local, ___qname, __atts)));
                        return ;
                    }
                    if (("query-property" == ___local)&&("" == ___uri)) {
                        context.pushAttributes(__atts, false);
                        state = 1;
                        return ;
                    }
                    // Any other element ends this list, and the event is handed back to the parent
                    // handler to process.
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
            }
            // Events not consumed above in states 0, 1 or 2 go to the base class handler.
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  2 :
                    // Pops the attributes pushed when the wrapper opened in state 1. The push and
                    // pop must pair so the context's attribute stack stays balanced.
                    if (("query-property" == ___local)&&("" == ___uri)) {
                        context.popAttributes();
                        state = 3;
                        return ;
                    }
                    break;
                case  3 :
                    // In state 3, any end tag belongs to the enclosing element, so control returns
                    // to the parent.
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return ;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  3 :
                    // An attribute seen after a complete item belongs to the parent, so control
                    // reverts there.
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  3 :
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return ;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        public void handleText(String value)
            throws SAXException
        {
            // Only state 3 reacts, by returning control to the parent. Text arriving in the other
            // states is dropped by this method.
            try {
                switch (state) {
                    case  3 :
                        revertToParentFromText(value);
                        return ;
                }
            } catch (RuntimeException ___x) {
                // A RuntimeException from the parent's text handling is passed to
                // handleUnexpectedTextException instead of propagating directly.
                handleUnexpectedTextException(value, ___x);
            }
        }

    }

    /**
     * The ClassNotFoundException is kept as the cause of the error, so callers handle no checked
     * exception but the original failure is still visible.
     */
    static Class loadClass(final String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
