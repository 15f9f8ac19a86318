package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DescriptionElement;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.RIElement;
import com.sun.xml.bind.validator.SchemaDeserializer;

import org.xml.sax.SAXException;

/**
 * The description element, holding the content of a I18NString.
 */
public class DescriptionElementImpl
    extends I18NStringImpl
    implements DescriptionElement, RIElement, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Points at JAXBVersion, so this class carries the same binding runtime version as the rest of
     * the package.
     */
    public final static Class version = (JAXBVersion.class);
    /**
     * Shared by all instances and filled on the first call to createRawValidator.
     */
    private static Grammar schemaFragment;

    public String ____jaxb_ri____getNamespaceURI() {
        return "";
    }

    public String ____jaxb_ri____getLocalName() {
        return "description";
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        // Wraps the I18NString content unmarshaller in the description tag; true marks the content
        // as text.
        return new ElementUnmarshaller(context, this, "", "description", new I18NStringImpl.Unmarshaller(context), true);
    }

    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        // The serializer takes the phases in this order: start tag, namespace declarations,
        // attributes, body. Each is closed before the next. The super versions are called because
        // this class's own overrides write nothing.
        context.startElement("", "description");
        super.serializeURIs(context);
        context.endNamespaceDecls();
        super.serializeAttributes(context);
        context.endAttributes();
        super.serializeBody(context);
        context.endElement();
    }

    /**
     * Empty, so a caller that asks for this object's attributes gets none; they are written inside
     * this element's own tag by serializeBody.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
    }

    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
    }

    public Class getPrimaryInterface() {
        return (DescriptionElement.class);
    }

    public DocumentDeclaration createRawValidator() {
        // Deserialized once and then reused; each call still builds a new declaration over the
        // shared grammar.
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

}
