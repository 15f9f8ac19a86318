package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.Util;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.EventType;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.validator.SchemaDeserializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * An event that a component or behavior fires, named by its required type attribute.
 */
public class EventTypeImpl implements EventType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Value of the type attribute; null until it is set or unmarshalled.
     */
    protected String _Type;
    public final static Class version = (JAXBVersion.class);
    private static Grammar schemaFragment;

    public String getType() {
        return _Type;
    }

    public void setType(String value) {
        _Type = value;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new EventTypeImpl.Unmarshaller(context);
    }

    /**
     * An event has no child content; all its data is in the type attribute.
     */
    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
    }

    /**
     * Always opens and closes the type attribute. A conversion failure goes to
     * Util.handlePrintConversionException, and endAttribute still runs after it.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        context.startAttribute("", "type");
        try {
            context.text(_Type, "Type");
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endAttribute();
    }

    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
    }

    public Class getPrimaryInterface() {
        return (EventType.class);
    }

    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * States: 0 = the type attribute is still to come, 1 = in the type attribute, 2 = after its
     * value, 3 = done.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        public Object owner() {
            return EventTypeImpl.this;
        }

        /**
         * Takes the type attribute from the attributes of the enclosing element; false where it
         * is missing.
         */
        private boolean eatTypeAttribute()
            throws SAXException
        {
            // Looks in the attributes pushed by the enclosing element; a negative index means
            // there is no type attribute.
            int attIdx = context.getAttribute("", "type");
            if (attIdx < 0) {
                return false;
            }
            // Taking the attribute from the pushed set goes straight to state 3. States 1 and 2
            // apply only when the attribute arrives as separate events.
            _Type = context.eatAttribute(attIdx);
            state = 3;
            return true;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            // In state 0, the first element event tries to take the type attribute. If that
            // succeeds, or the handler is already done, the event goes back to the parent; without
            // the attribute it is unexpected.
            if ((state == 3)||((state == 0)&&eatTypeAttribute())) {
                revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                return ;
            }
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            if ((state == 3)||((state == 0)&&eatTypeAttribute())) {
                revertToParentFromLeaveElement(___uri, ___local, ___qname);
                return ;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            // This is the path where the attribute arrives as its own enter, text and leave
            // events.
            if ((state == 0)&&("type" == ___local)&&("" == ___uri)) {
                state = 1;
                return ;
            }
            if (state == 3) {
                revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                return ;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            // Only the end of the type attribute after its value completes the handler.
            if ((state == 2)&&("type" == ___local)&&("" == ___uri)) {
                state = 3;
                return ;
            }
            if (state == 3) {
                revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                return ;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        public void handleText(String value)
            throws SAXException
        {
            try {
                if (state == 1) {
                    // The text is stored as it comes, since the type is a plain string.
                    _Type = value;
                    state = 2;
                    return ;
                }
                // Text in state 0 also first tries to take the type attribute before returning to
                // the parent.
                if ((state == 3)||((state == 0)&&eatTypeAttribute())) {
                    revertToParentFromText(value);
                    return ;
                }
                super.handleText(value);
            } catch (RuntimeException e) {
                // A RuntimeException while taking the text is reported as unexpected text and is
                // not thrown on.
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
