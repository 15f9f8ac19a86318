package com.ibm.alphablox.bloxbuilder.common.schema.behavior.impl;

import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.ibm.alphablox.bloxbuilder.common.schema.behavior.BehaviorDescriptorElement;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ElementUnmarshaller;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.RIElement;
import com.sun.xml.bind.validator.SchemaDeserializer;

import org.xml.sax.SAXException;

/**
 * The behavior-descriptor element of the "bbbhv" namespace of type BehaviorDescriptorType.
 */
public class BehaviorDescriptorElementImpl
    extends BehaviorDescriptorTypeImpl
    implements BehaviorDescriptorElement, RIElement, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Referencing this package's JAXBVersion means this class cannot load without it.
     */
    public final static Class version = (JAXBVersion.class);
    private static Grammar schemaFragment;

    public String ____jaxb_ri____getNamespaceURI() {
        return "bbbhv";
    }

    public String ____jaxb_ri____getLocalName() {
        return "behavior-descriptor";
    }

    /**
     * The ElementUnmarshaller consumes the enclosing bbbhv behavior-descriptor tag and passes what
     * is inside it to the type's unmarshaller.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new ElementUnmarshaller(context, this, "bbbhv", "behavior-descriptor", new BehaviorDescriptorTypeImpl.Unmarshaller(context), false);
    }

    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        // Namespace declarations must come before attributes, and attributes before content; the
        // serializer depends on this order.
        context.startElement("bbbhv", "behavior-descriptor");
        super.serializeURIs(context);
        context.endNamespaceDecls();
        super.serializeAttributes(context);
        context.endAttributes();
        super.serializeBody(context);
        context.endElement();
    }

    /**
     * Left empty because serializeBody already writes the type's attributes inside this element's
     * tag. Emitting them here would put them on the parent's tag.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
    }

    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
    }

    /**
     * Returns the element interface so instances are treated as the behavior-descriptor element.
     */
    public Class getPrimaryInterface() {
        return (BehaviorDescriptorElement.class);
    }

    /**
     * The grammar is deserialized on first use and kept in a static field for all instances.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

}
