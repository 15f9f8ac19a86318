/*
 * Holds one string value for the unqualified property-scope element and converts it between XML
 * and object form. serializeBody writes the start tag, no attributes, the value as text, then the
 * end tag. The inner Unmarshaller rebuilds the value by walking SAX events through states 0 to 3
 * and storing the text in the outer object's field. createRawValidator builds a validator from a
 * grammar that is deserialized once and then kept in a static field shared by all instances.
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
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyScopeElement;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.RIElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PropertyScopeElementImpl implements PropertyScopeElement, RIElement, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Element text; null until set by the value constructor, setValue or the unmarshaller's text
     * step.
     */
    protected String _Value;
    public final static java.lang.Class version = (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class);
    private static com.sun.msv.grammar.Grammar schemaFragment;
    /**
     * Interface returned by getPrimaryInterface, so callers identify the element as
     * PropertyScopeElement rather than by this class.
     */
    static private final java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyScopeElement.class;
    }
    
    public PropertyScopeElementImpl() {
        super();
    }

    public PropertyScopeElementImpl(String value) {
        _Value = value;
    }

    /**
     * Empty namespace URI marks the element as unqualified, which matches the "" checks in the
     * unmarshaller.
     */
    public java.lang.String ____jaxb_ri____getNamespaceURI() {
        return "";
    }

    public java.lang.String ____jaxb_ri____getLocalName() {
        return "property-scope";
    }

    public String getValue() {
        return _Value;
    }

    public void setValue(String _value) {
        _Value = _value;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        // The name and namespace written here must match those returned above and tested in the
        // unmarshaller, or the output cannot be read back.
        context.startElement("", "property-scope");
        // Namespace declarations and attributes are closed before body content even though there
        // are none.
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            // A conversion failure goes to Util so it is reported against this object; if that
            // handler returns, endElement still closes the tag.
            context.text(_Value, "Value");
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
    }

    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
    }

    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
    }

    public Class getPrimaryInterface() {
        return PRIMARY_INTERFACE_CLASS();
    }

    public DocumentDeclaration createRawValidator() {
        // Lazy initialisation: the first call deserializes the grammar and later calls reuse the
        // cached one.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * States: 0 = before the start tag, 1 = expecting text,
     * 2 = expecting the end tag, 3 = done (events go back to the parent).
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Starts the handler at a given state instead of 0, so parsing can resume partway through
         * the element.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public Object owner() {
            return PropertyScopeElementImpl.this;
        }

        public void enterElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname, Attributes __atts)
            throws SAXException
        {
            switch (state) {
            case  0 :
                // == compares references, so this matches only when the context supplies the same
                // string instances as these literals.
                if ((("property-scope" == ___local)&&("" == ___uri))) {
                    // The attributes pushed here are removed by the matching popAttributes in
                    // leaveElement.
                    context.pushAttributes(__atts, true);
                    this.state = 1;
                    return ;
                }
                break;
            case  3 :
                // After the end tag, any further event belongs to the enclosing element, so
                // control goes back to the parent handler.
                revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                return ;
            }
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws SAXException
        {
            switch (state) {
            case  2 :
                if ((("property-scope" == ___local)&&("" == ___uri))) {
                    // Balances the push made on entry before the state becomes 3.
                    context.popAttributes();
                    this.state = 3;
                    return ;
                }
                break;
            case  3 :
                revertToParentFromLeaveElement(___uri, ___local, ___qname);
                return ;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws SAXException
        {
            // Attributes are accepted only after the element is done, and then only to hand them
            // back to the parent.
            switch (state) {
            case  3 :
                revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                return ;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws SAXException
        {
            switch (state) {
            case  3 :
                revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                return ;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        public void handleText(final java.lang.String value)
            throws SAXException
        {
            try {
                // Text is stored only in state 1, after which only the end tag is expected; text
                // arriving in state 0 or 2 leaves the switch without any action.
                switch (state) {
                case  1 :
                    eatText(value);
                    this.state = 2;
                    return ;
                case  3 :
                    revertToParentFromText(value);
                    return ;
                }
            } catch (RuntimeException e) {
                // Runtime exceptions raised while handling text are routed to the base class's
                // unexpected-text handler.
                handleUnexpectedTextException(value, e);
            }
        }

        private void eatText(final java.lang.String value)
            throws SAXException
        {
            try {
                // Plain assignment of the raw text, with no trimming or type conversion.
                _Value = value;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

    }

}
