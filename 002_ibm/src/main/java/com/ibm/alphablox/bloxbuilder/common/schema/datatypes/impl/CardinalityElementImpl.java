/*
 * Maps one XML element, local name "cardinality" with an empty namespace URI and text-only
 * content, to a Java object that keeps that text as a String. serializeBody writes the start tag,
 * the stored text and the end tag, with no attributes or namespace declarations. For reading, the
 * inner Unmarshaller runs a small state machine: state 0 waits for the start tag, 1 for the text,
 * 2 for the end tag, and 3 means the element is complete, so later events go back to the parent
 * handler. The Unmarshaller writes straight into the enclosing instance's _Value, so the object
 * and its handler share that field.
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
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.xml.bind.JAXBObject;

import org.xml.sax.SAXException;

public class CardinalityElementImpl implements com.ibm.alphablox.bloxbuilder.common.schema.datatypes.CardinalityElement, com.sun.xml.bind.RIElement, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    public CardinalityElementImpl() {
    }

    public CardinalityElementImpl(String value) {
        _Value = value;
    }

    /**
     * Holds the element's text content. It is null until it is set by the one-argument
     * constructor, by setValue or by unmarshalling.
     */
    protected String _Value;
    public static final Class version = (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class);

    /**
     * Returns the same interface class as getPrimaryInterface.
     */
    private final static Class PRIMARY_INTERFACE_CLASS() {
        return com.ibm.alphablox.bloxbuilder.common.schema.datatypes.CardinalityElement.class;
    }

    public String ____jaxb_ri____getNamespaceURI() {
        return "";
    }

    public String ____jaxb_ri____getLocalName() {
        return "cardinality";
    }

    public String getValue() {
        return _Value;
    }

    public void setValue(String value) {
        _Value = value;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new CardinalityElementImpl.Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        // These names match the ones reported by the ____jaxb_ri____ accessors and the ones the
        // Unmarshaller compares against.
        context.startElement("", "cardinality");
        // The namespace and attribute phases are closed with nothing in them, because this element
        // carries neither; serializeAttributes and serializeURIs are empty for the same reason.
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            // If the value fails to convert, the failure goes to
            // Util.handlePrintConversionException instead of escaping here. Control then
            // continues, so the element is still closed.
            context.text(_Value, "Value");
        } catch (java.lang.Exception e) {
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
        return (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.CardinalityElement.class);
    }

    public DocumentDeclaration createRawValidator() {
        // The grammar is cached in a static field shared by all instances and built lazily on the
        // first call.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    private static com.sun.msv.grammar.Grammar schemaFragment;

    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {

        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Lets a handler start partway through the element at a given state instead of state 0.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public Object owner() {
            return CardinalityElementImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, org.xml.sax.Attributes __atts)
            throws SAXException
        {
            int action0 = -1;
            atomic0 : do {
                switch (state) {
                    case    0 :
                        {
                            // The == test compares string references, so a match needs the
                            // incoming names to be the very same instances as these literals.
                            if ((("cardinality" == ___local)&&("" == ___uri))) {
                                action0 = 0;
                            }
                        }
                        break;
                    case    3 :
                        {
                            // Once the element is closed, any further event belongs to the
                            // surrounding content, so control goes back to the parent handler.
                            revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                }
                break;
            } while (false);
            switch (action0) {
                case  0 :
                    // The attributes are pushed for the span of the element and popped again when
                    // the matching end tag arrives.
                    context.pushAttributes(__atts, true);
                    state = 1;
                    break;
                default:
                    // Any element that is not expected in the current state goes to the base class
                    // for handling.
                    super.enterElement(___uri, ___local, ___qname, __atts);
                    return ;
            }
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int action1 = -1;
            atomic1 : do {
                switch (state) {
                    case    2 :
                        {
                            // The end tag is accepted only in state 2, after the text has been
                            // read. For example, an empty <cardinality/> with no text event leaves
                            // the state at 1, so its end tag falls through to super.leaveElement.
                            if ((("cardinality" == ___local)&&("" == ___uri))) {
                                action1 = 0;
                                break atomic1;
                            }
                        }
                        break;
                    case    3 :
                        {
                            revertToParentFromLeaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                }
                break;
            } while (false);
            switch (action1) {
                case  0 :
                    context.popAttributes();
                    state = 3;
                    break;
                default:
                    super.leaveElement(___uri, ___local, ___qname);
                    break;
            }
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            // Only in state 3 do attribute events go back to the parent; in every other state the
            // base class receives them.
            switch (state) {
                case    3 :
                    {
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                    }
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case    3 :
                    {
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                    }
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        public void handleText(String value)
            throws SAXException
        {
            try {
                switch (state) {
                    case    1 :
                        {
                            // Text in state 1 is stored and the state moves to 2. Text arriving in
                            // state 0 or 2 matches no case and is dropped without error.
                            eatText1(value);
                            state = 2;
                            break;
                        }
                    case    3 :
                        {
                            revertToParentFromText(value);
                            return ;
                        }
                }
            } catch (RuntimeException e) {
                // A RuntimeException raised while handling the text is reported through the base
                // class hook instead of propagating.
                handleUnexpectedTextException(value, e);
            }
        }

        private void eatText1(String value)
            throws SAXException
        {
            try {
                // The text is stored exactly as received, with no trimming or parsing.
                _Value = value;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

    }

}
