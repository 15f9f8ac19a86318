package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.Util;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.RIElement;
import com.sun.xml.bind.validator.SchemaDeserializer;

import org.xml.sax.SAXException;

/**
 * An element of no namespace whose content is its text; the subclass names the element
 * (____jaxb_ri____getLocalName) and its content interface (getPrimaryInterface).
 */
public abstract class TextElementImpl
    implements RIElement, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Refers to JAXBVersion so that this class cannot be linked without it.
     */
    public final static Class version = (JAXBVersion.class);
    /**
     * Built on the first createRawValidator call, then shared by every instance of every subclass.
     */
    private static Grammar schemaFragment;
    protected String _Value;

    public String getValue() {
        return _Value;
    }

    public void setValue(String value) {
        _Value = value;
    }

    public String ____jaxb_ri____getNamespaceURI() {
        return "";
    }

    /**
     * Accepts only an element with no namespace and the subclass's local name. Each text event
     * sets _Value, so a later chunk replaces an earlier one.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new ElementUnmarshaller(context, this, "", ____jaxb_ri____getLocalName(), null, true) {

            protected void eatText(String value) {
                _Value = value;
            }

        };
    }

    /**
     * The tag, namespace declarations, attributes and text must be written in this order. A
     * conversion failure in text goes to handlePrintConversionException, and the element is still
     * closed afterwards.
     */
    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        context.startElement("", ____jaxb_ri____getLocalName());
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
     * Empty because the element has no attributes or namespace declarations beyond its own tag.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
    }

    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
    }

    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

}
