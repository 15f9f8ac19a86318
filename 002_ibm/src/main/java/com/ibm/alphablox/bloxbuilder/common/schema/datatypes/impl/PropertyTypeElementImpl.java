/*
 * Binds a single XML element named property-type, in the empty namespace, to one string held in
 * _Value, so the element can be read, written and validated. Writing goes through serializeBody,
 * which emits the start tag, the text of _Value and the end tag. Reading goes through
 * createUnmarshaller, whose inner handler walks a four-state machine and stores the element's text
 * into the enclosing instance. Validation builds a grammar on first use and caches it in a static
 * field shared by every instance.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.Util;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyTypeElement;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.RIElement;
import com.sun.xml.bind.validator.SchemaDeserializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PropertyTypeElementImpl
    implements PropertyTypeElement,RIElement,JAXBObject,UnmarshallableObject,XMLSerializable,ValidatableObject
{

    /**
     * Text content of the element; it stays null until it is set by the constructor, by setValue
     * or by unmarshalled text.
     */
    protected String _Value;
    public final static Class version = com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class;

    public PropertyTypeElementImpl() {
        super();
    }

    public PropertyTypeElementImpl(String _Value) {
        super();
        this._Value = _Value;
    }

    /**
     * Together with the local-name method below, this gives the element's qualified name: an empty
     * namespace URI and the local name property-type.
     */
    public String ____jaxb_ri____getNamespaceURI() {
        return "";
    }

    public String ____jaxb_ri____getLocalName() {
        return "property-type";
    }

    public String getValue() {
        return _Value;
    }

    public void setValue(String value) {
        _Value = value;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new Unmarshaller(context);
    }

    /**
     * The calls follow the serializer's sequence: start tag, end of namespace declarations, end of
     * attributes, content, end tag. A failure converting _Value to text goes to
     * Util.handlePrintConversionException instead of leaving this method directly.
     */
    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        context.startElement("", "property-type");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(_Value, "Value");
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
    }

    /**
     * The element carries no attributes and declares no namespace URIs, so this method and
     * serializeURIs write nothing.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
    }

    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
    }

    private static Grammar schemaFragment;

    /**
     * The grammar is deserialized only while the static field is null, so later calls reuse it and
     * only wrap it in a new REDocumentDeclaration.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize(
                "");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    public Class getPrimaryInterface() {
        return PRIMARY_INTERFACE_CLASS();
    }

    static Class primaryInterfaceClass = null;

    /**
     * A missing class is rethrown as NoClassDefFoundError, with the ClassNotFoundException kept as
     * its cause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Loads the interface by name on the first call and returns the cached Class afterwards.
     */
    private static Class PRIMARY_INTERFACE_CLASS() {
        if (primaryInterfaceClass == null) {
            primaryInterfaceClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyTypeElement");
            return primaryInterfaceClass;
        }
        return primaryInterfaceClass;
    }

    // States: 0 = before element, 1 = inside element, 2 = text read, 3 = element closed
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Lets a caller start the handler at a chosen state instead of the default one.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * The handler writes its results into the enclosing instance, so that instance is the
         * owner reported to the context.
         */
        public Object owner() {
            return PropertyTypeElementImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            if (state == 0) {
                // The == operator compares references, so this matches only when the passed names
                // are the same String instances as the literals.
                if (("property-type" == ___local)&&("" == ___uri)) {
                    context.pushAttributes(__atts, true);
                    state = 1;
                    return ;
                }
            }
            // Once the element has closed, any further event belongs to the parent, so control is
            // handed back.
            if (state == 3) {
                revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                return ;
            }
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            // Closing is accepted only after text has been read. For example,
            // <property-type>abc</property-type> goes 0, then 1, sets _Value to "abc" and goes to
            // 2, then 3. An empty element is still in state 1 here and falls through to the
            // superclass.
            if (state == 2) {
                if (("property-type" == ___local)&&("" == ___uri)) {
                    context.popAttributes();
                    state = 3;
                    return ;
                }
            }
            if (state == 3) {
                revertToParentFromLeaveElement(___uri, ___local, ___qname);
                return ;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            if (state == 3) {
                revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                return ;
            } else {
                super.enterAttribute(___uri, ___local, ___qname);
                return ;
            }
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            if (state == 3) {
                revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                return ;
            } else {
                super.leaveAttribute(___uri, ___local, ___qname);
                return ;
            }
        }

        public void handleText(String value)
            throws SAXException
        {
            try {
                // Text in state 0 or 2 matches no case and returns without any effect.
                switch (state) {
                    case  1 :
                        eatText1(value);
                        state = 2;
                        return ;
                    case  3 :
                        revertToParentFromText(value);
                        return ;
                }
            } catch (RuntimeException e) {
                super.handleUnexpectedTextException(value, e);
            }
        }

        private void eatText1(String value)
            throws SAXException
        {
            // The cast leaves the value unchanged, and any exception raised is passed to
            // handleParseConversionException.
            try {
                _Value = (java.lang.String) value;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

    }

}
