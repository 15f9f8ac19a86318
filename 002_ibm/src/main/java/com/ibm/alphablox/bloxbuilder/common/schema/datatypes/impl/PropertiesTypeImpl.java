/*
 * Holds a list of property entries and converts it to and from XML. The same _Property list is
 * returned by getProperty, walked by the serializers and appended to by the nested Unmarshaller.
 * Each entry is written either as a complete element or wrapped in a property tag, depending on
 * whether it implements Element. Unmarshalling is a state machine driven by element, attribute and
 * text events: each property child goes to a spawned child handler, and any other event hands
 * control back to the parent. Referenced classes and the schema grammar are loaded on first use
 * and cached in static fields.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertiesType;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.util.ListImpl;
import com.sun.xml.bind.validator.SchemaDeserializer;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.Element;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PropertiesTypeImpl implements PropertiesType , JAXBObject , UnmarshallableObject , XMLSerializable , ValidatableObject {

    /**
     * The unmarshaller appends PropertyElementImpl and PropertyTypeImpl objects here. The
     * serializers tell entries apart only by whether they implement Element.
     */
    protected ListImpl _Property = new ListImpl(new ArrayList());
    public final static Class version = (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class);
    private static Grammar schemaFragment;
    private static Class propertiesTypeClass;
    private static Class propertyElementImplClass;
    private static Class propertyTypeImplClass;

    /**
     * Resolves the PropertiesType interface once and caches it in the static field for later
     * calls.
     */
    private final static Class PRIMARY_INTERFACE_CLASS() {
        if (propertiesTypeClass == null) {
            propertiesTypeClass = (loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertiesType"));
        }
        return propertiesTypeClass;
    }

    /**
     * Returns the field itself, so changes callers make to it are what serializeBody later writes.
     */
    public List getProperty() {
        return _Property;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new PropertiesTypeImpl.Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        // The index is advanced by hand so each branch decides when to step. Every branch steps
        // exactly once, so the loop reaches len.
        int idx = 0;
        int len = _Property.size();
        while (idx != len) {
            if (_Property.get(idx) instanceof Element) {
                // An Element entry writes its own tag, so only its body is requested.
                context.childAsBody(((JAXBObject) _Property.get(idx++)), "Property");
            } else {
                // Other entries supply only content, so the property tag is opened here. The entry
                // is then asked for URIs, attributes and body in that order, with namespace
                // declarations and attributes each closed before what follows.
                context.startElement("", "property");
                // idx_0 and idx_1 are throwaway copies. The URI and attribute calls therefore read
                // the same entry, and only the final body call moves idx forward.
                int idx_0 = idx;
                context.childAsURIs(((JAXBObject) _Property.get(idx_0++)), "Property");
                context.endNamespaceDecls();
                int idx_1 = idx;
                context.childAsAttributes(((JAXBObject) _Property.get(idx_1++)), "Property");
                context.endAttributes();
                context.childAsBody(((JAXBObject) _Property.get(idx++)), "Property");
                context.endElement();
            }
        }
    }

    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        int idx = 0;
        int len = _Property.size();
        while (idx != len) {
            // Attributes of non-Element entries go on the property tag written in serializeBody,
            // so they are skipped at this level.
            if (_Property.get(idx) instanceof Element) {
                context.childAsAttributes(((JAXBObject) _Property.get(idx++)), "Property");
            } else {
                idx += 1;
            }
        }
    }

    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
        int idx = 0;
        int len = _Property.size();
        while (idx != len) {
            // As in serializeAttributes, wrapped entries declare their URIs inside serializeBody
            // instead.
            if (_Property.get(idx) instanceof Element) {
                context.childAsURIs(((JAXBObject) _Property.get(idx++)), "Property");
            } else {
                idx += 1;
            }
        }
    }

    public Class getPrimaryInterface() {
        return PRIMARY_INTERFACE_CLASS();
    }

    /**
     * The grammar is deserialized only on the first call, but a new REDocumentDeclaration is built
     * on every call.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * Rethrows a missing class as NoClassDefFoundError with the original exception as its cause,
     * so callers need not handle a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * State 0 awaits the first property. State 1 follows a finished property and accepts another
     * or returns to the parent. State 2 is inside a property tag awaiting property-name. State 3
     * awaits the closing property tag.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {

        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Starts the handler in a chosen state rather than the base class default.
         */
        protected Unmarshaller(UnmarshallingContext context, int state) {
            this(context);
            this.state = state;
        }

        /**
         * Gives the unmarshalling context the PropertiesTypeImpl instance being filled.
         */
        public Object owner() {
            return PropertiesTypeImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            switch (state) {
                case  0 :
                    // Names are compared with ==, which matches only the identical String
                    // instance. The spawned PropertyElementImpl consumes the whole property
                    // element, and this handler resumes in state 1.
                    if ((("property" == ___local)&&("" == ___uri))) {
                        _Property.add(((PropertyElementImpl)spawnChildFromEnterElement((propertyElementImplClass == null)?(propertyElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyElementImpl")):propertyElementImplClass,1, ___uri, ___local, ___qname, __atts)));
                        return ;
                    }
                    if ((("property" == ___local)&&("" == ___uri))) {
                        context.pushAttributes(__atts, false);
                        state = 2;
                        return ;
                    }
                    break;
                case  1 :
                    if ((("property" == ___local)&&("" == ___uri))) {
                        _Property.add(((PropertyElementImpl)spawnChildFromEnterElement((propertyElementImplClass == null)?(propertyElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyElementImpl")):propertyElementImplClass,1, ___uri, ___local, ___qname, __atts)));
                        return ;
                    }
                    if ((("property" == ___local)&&("" == ___uri))) {
                        context.pushAttributes(__atts, false);
                        state = 2;
                        return ;
                    }
                    // Anything other than another property ends the list, so the event is replayed
                    // to the parent handler.
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
                case  2 :
                    if ((("property-name" == ___local)&&("" == ___uri))) {
                        // Inside a property tag, property-name spawns a PropertyTypeImpl child,
                        // and this handler resumes in state 3 to await the closing tag.
                        _Property.add(((PropertyTypeImpl)spawnChildFromEnterElement((propertyTypeImplClass == null)?(propertyTypeImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyTypeImpl")):propertyTypeImplClass,3, ___uri, ___local, ___qname, __atts)));
                        return ;
                    }
                    break;
            }
            // Unmatched elements fall through to the base class implementation.
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  1 :
                    // A closing tag after a finished property belongs to the enclosing element, so
                    // control returns to the parent.
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return ;
                case  3 :
                    if ((("property" == ___local)&&("" == ___uri))) {
                        // Balances the attributes pushed when the property tag was entered, then
                        // waits for another property.
                        context.popAttributes();
                        state = 1;
                        return ;
                    }
                    break;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  1 :
                    // An attribute seen after a property belongs to the parent, so the event is
                    // handed back.
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
                default:
                    super.enterAttribute(___uri, ___local, ___qname);
                    return ;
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
                    return ;
            }
        }

        public void handleText(String value)
            throws SAXException
        {
            try {
                switch (state) {
                    case  1 :
                        // There is no break, so after reverting the switch falls through to the
                        // return. Text in any other state is ignored.
                        revertToParentFromText(value);
                    default:
                        return ;
                }
            } catch (RuntimeException e) {
                // A RuntimeException raised while processing text is reported through
                // handleUnexpectedTextException instead of propagating.
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
