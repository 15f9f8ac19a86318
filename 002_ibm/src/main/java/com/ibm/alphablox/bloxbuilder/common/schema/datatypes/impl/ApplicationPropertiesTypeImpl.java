/*
 * Holds an ordered list of application-property entries and moves it to and from XML through the
 * JAXB runtime. Reading goes through the inner Unmarshaller, a state machine driven by SAX-style
 * enter, leave and text events, which appends the child objects it spawns to the shared list.
 * Writing walks that same list in three passes (namespace URIs, attributes, body), which the
 * serializer calls on this object. Entries that are Element instances write their own tag, while
 * other entries are wrapped here in an application-property element. Class objects used for child
 * creation and validation are loaded by name on first use and cached in static fields.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ApplicationPropertiesType;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.util.ListImpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.Element;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ApplicationPropertiesTypeImpl
    implements ApplicationPropertiesType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Backing list for getApplicationProperty, shared by the unmarshaller (which appends
     * ApplicationPropertyElementImpl or BrokerPropertyImpl objects) and the three serialize
     * methods (which read it in index order).
     */
    protected ListImpl _ApplicationProperty;
    public final static Class version;
    /**
     * Grammar built on the first createRawValidator call and then reused by every instance, since
     * the field is static.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;
    static Class jaxbVersionClass;
    /**
     * Lazily filled caches for class$ lookups; each stays null until the first code path that
     * needs that class.
     */
    static Class applicationPropertiesTypeClass;
    static Class applicationPropertyElementImplClass;
    static Class brokerPropertyImplClass;

    public ApplicationPropertiesTypeImpl() {
        _ApplicationProperty = new ListImpl(new ArrayList());
    }

    /**
     * Returns the cached Class for the bound interface, loading it on first call the same way
     * getPrimaryInterface does.
     */
    private final static Class PRIMARY_INTERFACE_CLASS() {
        if (applicationPropertiesTypeClass == null) {
            applicationPropertiesTypeClass = (class$("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ApplicationPropertiesType"));
        }
        return applicationPropertiesTypeClass;
    }

    /**
     * Returns the field itself, so items a caller adds or removes are what the serialize methods
     * later write.
     */
    public List getApplicationProperty() {
        return _ApplicationProperty;
    }

    /**
     * Each call creates a new handler tied to this instance, so the children it spawns are added
     * to this object's list.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new ApplicationPropertiesTypeImpl.Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        // Example: for a list [E, B] where only E is an Element, E writes itself through
        // childAsBody, while B gets an application-property start tag, then its URIs, attributes
        // and body, then the end tag.
        int idx_ApplicationProperty = 0;
        int len_ApplicationProperty = _ApplicationProperty.size();
        while (idx_ApplicationProperty!= len_ApplicationProperty) {
            if (_ApplicationProperty.get(idx_ApplicationProperty) instanceof Element) {
                context.childAsBody(((JAXBObject) _ApplicationProperty.get(idx_ApplicationProperty)), "ApplicationProperty");
                idx_ApplicationProperty += 1;
                continue ;
            }
            context.startElement("", "application-property");
            int idx2 = idx_ApplicationProperty;
            context.childAsURIs(((JAXBObject) _ApplicationProperty.get(idx2)), "ApplicationProperty");
            idx2 += 1;
            // Namespace declarations must be closed before attributes are written, and attributes
            // closed before body content, to follow the serializer's required order.
            context.endNamespaceDecls();
            idx2 = idx_ApplicationProperty;
            context.childAsAttributes(((JAXBObject) _ApplicationProperty.get(idx2)), "ApplicationProperty");
            idx2 += 1;
            context.endAttributes();
            context.childAsBody(((JAXBObject) _ApplicationProperty.get(idx_ApplicationProperty)), "ApplicationProperty");
            idx_ApplicationProperty += 1;
            context.endElement();
        }
    }

    /**
     * Only Element entries add attributes at this level; non-element entries write theirs inside
     * their own wrapper in serializeBody, so here they are skipped rather than placed on the
     * parent tag.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        int idx_ApplicationProperty = 0;
        int len_ApplicationProperty = _ApplicationProperty.size();
        while (idx_ApplicationProperty!= len_ApplicationProperty) {
            if (_ApplicationProperty.get(idx_ApplicationProperty) instanceof Element) {
                context.childAsAttributes(((JAXBObject) _ApplicationProperty.get(idx_ApplicationProperty)), "ApplicationProperty");
                idx_ApplicationProperty += 1;
                continue ;
            }
            idx_ApplicationProperty += 1;
        }
    }

    /**
     * Mirrors serializeAttributes: only Element entries declare namespace URIs on the parent, and
     * the others do so inside their wrapper.
     */
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
        int idx_ApplicationProperty = 0;
        int len_ApplicationProperty = _ApplicationProperty.size();
        while (idx_ApplicationProperty!= len_ApplicationProperty) {
            if (_ApplicationProperty.get(idx_ApplicationProperty) instanceof Element) {
                context.childAsURIs(((JAXBObject) _ApplicationProperty.get(idx_ApplicationProperty)), "ApplicationProperty");
                idx_ApplicationProperty += 1;
                continue ;
            }
            idx_ApplicationProperty += 1;
        }
    }

    public Class getPrimaryInterface() {
        return (applicationPropertiesTypeClass == null)?(applicationPropertiesTypeClass = (class$("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ApplicationPropertiesType"))):applicationPropertiesTypeClass;
    }

    /**
     * Deserializes the schema fragment only once and wraps it in a new document declaration on
     * each call.
     */
    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    static {
        // If the named class cannot be loaded, class$ throws NoClassDefFoundError, which fails
        // initialization of this class.
        version = (jaxbVersionClass = (class$("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion")));
    }

    /**
     * Wraps a ClassNotFoundException in a NoClassDefFoundError with the original as cause, so
     * lookups need no checked-exception handling.
     */
    static Class class$(String x0) {
        try {
            return Class.forName(x0);
        } catch (ClassNotFoundException x1) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x1);
        }
    }

    /**
     * States: 0 before any entry, 1 inside an application-property wrapper, 2 after a broker
     * property child, 3 after a complete entry, where any other event is handed back to the parent
     * handler.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {

        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Lets a caller resume parsing in a given state instead of 0.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public Object owner() {
            return ApplicationPropertiesTypeImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            // Names are compared with == on String references, so a match needs the same String
            // instance that the literal uses. In state 0 an application-property element spawns an
            // ApplicationPropertyElementImpl child and moves to state 3.
            switch (state) {
                case  0 :
                    if (("application-property" == ___local)&&("" == ___uri)) {
                        _ApplicationProperty.add(((ApplicationPropertyElementImpl) spawnChildFromEnterElement(((applicationPropertyElementImplClass == null)?(applicationPropertyElementImplClass = (class$("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ApplicationPropertyElementImpl"))):applicationPropertyElementImplClass), 3, ___uri, ___local, ___qname, __atts)));
                        return ;
                    }
                    if (("application-property" == ___local)&&("" == ___uri)) {
                        context.pushAttributes(__atts, false);
                        state = 1;
                        return ;
                    }
                    break;
                // Inside a wrapper, either property-scope or property-name spawns a
                // BrokerPropertyImpl child, which moves the handler to state 2.
                case  1 :
                    if (("property-scope" == ___local)&&("" == ___uri)) {
                        _ApplicationProperty.add(((BrokerPropertyImpl) spawnChildFromEnterElement(((brokerPropertyImplClass == null)?(brokerPropertyImplClass = (class$("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BrokerPropertyImpl"))):brokerPropertyImplClass), 2, ___uri, ___local, ___qname, __atts)));
                        return ;
                    }
                    if (("property-name" == ___local)&&("" == ___uri)) {
                        _ApplicationProperty.add(((BrokerPropertyImpl) spawnChildFromEnterElement(((brokerPropertyImplClass == null)?(brokerPropertyImplClass = (class$("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BrokerPropertyImpl"))):brokerPropertyImplClass), 2, ___uri, ___local, ___qname, __atts)));
                        return ;
                    }
                    break;
                case  3 :
                    if (("application-property" == ___local)&&("" == ___uri)) {
                        _ApplicationProperty.add(((ApplicationPropertyElementImpl) spawnChildFromEnterElement(((applicationPropertyElementImplClass == null)?(applicationPropertyElementImplClass = (class$("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ApplicationPropertyElementImpl"))):applicationPropertyElementImplClass), 3, ___uri, ___local, ___qname, __atts)));
                        return ;
                    }
                    if (("application-property" == ___local)&&("" == ___uri)) {
                        context.pushAttributes(__atts, false);
                        state = 1;
                        return ;
                    }
                    // In state 3 any element other than application-property ends this list, and
                    // control passes to the parent handler.
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
            }
            // Events that no state matched are passed to the base handler.
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                // Closing the wrapper pops the attributes pushed when it opened in state 1, which
                // keeps the context's attribute stack balanced, then moves to state 3.
                case  2 :
                    if (("application-property" == ___local)&&("" == ___uri)) {
                        context.popAttributes();
                        state = 3;
                        return ;
                    }
                    break;
                case  3 :
                    // In state 3 any closing tag belongs to an enclosing element, so it goes to
                    // the parent.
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
                    // Attributes seen in state 3 belong to the parent and are handed back to it.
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

        /**
         * Text only has an effect in state 3, where it is passed to the parent; in other states it
         * is ignored here. A RuntimeException from that handoff is routed to
         * handleUnexpectedTextException.
         */
        public void handleText(String value)
            throws SAXException
        {
            try {
                switch (state) {
                    case  3 :
                        revertToParentFromText(value);
                        return ;
                }
            } catch (RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
