package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.MethodsType;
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

/**
 * The methods of a component: a list of method elements.
 */
public class MethodsTypeImpl implements MethodsType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Starts empty and is never null. Every entry must be a JAXBObject, or serializeBody fails at
     * the cast.
     */
    protected ListImpl _Method = new ListImpl(new ArrayList());
    public final static Class version = (JAXBVersion.class);
    private static Grammar schemaFragment;

    /**
     * Returns the field itself, so callers add or remove methods in place.
     */
    public List getMethod() {
        return _Method;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new MethodsTypeImpl.Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        for (int idx = 0; idx < _Method.size(); idx++) {
            // The cast is outside any try, so a non-JAXBObject entry throws ClassCastException out
            // of this method.
            JAXBObject method = (JAXBObject) _Method.get(idx);
            // An Element child such as MethodElementImpl writes its own <method> tag. Any other
            // MethodType gets one here, with its URIs and attributes written inside it.
            if (method instanceof Element) {
                context.childAsBody(method, "Method");
            } else {
                context.startElement("", "method");
                context.childAsURIs(method, "Method");
                context.endNamespaceDecls();
                context.childAsAttributes(method, "Method");
                context.endAttributes();
                context.childAsBody(method, "Method");
                context.endElement();
            }
        }
    }

    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        // Only Element children are forwarded. Every other entry already gets its attributes
        // inside its own <method> tag in serializeBody.
        for (int idx = 0; idx < _Method.size(); idx++) {
            if (_Method.get(idx) instanceof Element) {
                context.childAsAttributes((JAXBObject) _Method.get(idx), "Method");
            }
        }
    }

    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
        for (int idx = 0; idx < _Method.size(); idx++) {
            if (_Method.get(idx) instanceof Element) {
                context.childAsURIs((JAXBObject) _Method.get(idx), "Method");
            }
        }
    }

    public Class getPrimaryInterface() {
        return (MethodsType.class);
    }

    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * State 0 takes method elements one after another; anything else ends the list.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "-");
        }

        public Object owner() {
            return MethodsTypeImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            // Names are compared by reference, which relies on the context passing interned
            // strings.
            if (("method" == ___local)&&("" == ___uri)) {
                // Each <method> becomes a MethodElementImpl. A list filled by unmarshalling
                // therefore holds only those, and they serialize through the Element branch.
                _Method.add(spawnChildFromEnterElement(MethodElementImpl.class, 0, ___uri, ___local, ___qname, __atts));
                return ;
            }
            // Any other element ends the list. Zero methods is not an error here.
            revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            revertToParentFromLeaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            revertToParentFromEnterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
        }

        public void handleText(String value)
            throws SAXException
        {
            try {
                revertToParentFromText(value);
            } catch (RuntimeException e) {
                // A RuntimeException while handing text back is reported as unexpected text
                // instead of propagating.
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
