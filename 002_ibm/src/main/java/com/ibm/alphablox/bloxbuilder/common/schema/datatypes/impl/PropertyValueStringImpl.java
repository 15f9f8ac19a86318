/*
 * Maps an XML element with an optional unqualified "key" attribute and a text body onto two string
 * fields, in both directions. Writing emits the key as an attribute only when it is set, then the
 * value as body text. Reading goes through the inner Unmarshaller, a numbered state machine that
 * fills the same fields from parser events: 0 is the start, 1 is inside the key attribute, 2 means
 * the key text is read, 3 awaits body text and 4 is done. Once done, events are handed back to the
 * parent handler. Validation builds a verifier from a grammar cached in a static field.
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
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.xml.bind.JAXBObject;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PropertyValueStringImpl implements PropertyValueString,JAXBObject,UnmarshallableObject,XMLSerializable,ValidatableObject
{

    /**
     * Filled from the "key" attribute; null means the attribute was absent, and
     * serializeAttributes then writes nothing for it.
     */
    protected java.lang.String _Key;
    /**
     * Element body text, written by serializeBody whether or not it is null.
     */
    protected java.lang.String _Value;
    public final static java.lang.Class version = (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class);
    /**
     * Built on the first createRawValidator call and then shared by every instance of the class.
     */
    private static Grammar schemaFragment;

    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString.class);
    }

    public java.lang.String getKey() {
        return _Key;
    }

    public void setKey(java.lang.String _Key) {
        this._Key = _Key;
    }

    public java.lang.String getValue() {
        return _Value;
    }

    public void setValue(java.lang.String _Value) {
        this._Value = _Value;
    }

    /**
     * Each call yields a new handler bound to this instance, so whatever it parses lands in this
     * object's fields.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new PropertyValueStringImpl.Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        try {
            // Any exception from the text conversion is routed to
            // Util.handlePrintConversionException instead of propagating directly.
            context.text(((java.lang.String) _Value), "Value");
        } catch (java.lang.Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
    }

    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        // The startAttribute/text/endAttribute sequence must stay paired inside this check, so a
        // null key leaves no partial attribute behind.
        if (_Key!= null) {
            context.startAttribute("", "key");
            try {
                context.text(((java.lang.String) _Key), "Key");
            } catch (java.lang.Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
    }

    /**
     * Declares nothing, since the only attribute written uses the empty namespace.
     */
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
    }

    public java.lang.Class getPrimaryInterface() {
        return (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString.class);
    }

    public DocumentDeclaration createRawValidator() {
        // Only the first call deserializes the grammar, but every call still returns a new
        // REDocumentDeclaration wrapping the cached one.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize((
                ""));
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "-----");
        }

        /**
         * Lets a handler resume at a chosen state; the assignment comes after this(context) so the
         * base constructor cannot overwrite it.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * The enclosing instance is the object that eatKey and eatValue write into.
         */
        public Object owner() {
            return PropertyValueStringImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            int attIdx;
            while (true) {
                // In state 0 an element start means no attribute events came first, so the key is
                // taken straight from the attribute list and the loop re-dispatches in state 3.
                // State 4 has an empty case that leaves the switch and the loop, so the element
                // goes to the parent. All other states defer to the base class.
                switch (state) {
                    case  0 :
                        attIdx = context.getAttribute("", "key");
                        if (attIdx >= 0) {
                            {
                                String tmp = context.eatAttribute(attIdx);
                                eatKey(tmp);
                            }
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                    default:
                        super.enterElement(___uri, ___local, ___qname, __atts);
                        return;
                    case  4 :

                }
                break;
            }
            revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
        }

        /**
         * Plain assignment with no conversion; any exception is passed to
         * handleParseConversionException.
         */
        private void eatKey(String value)
            throws SAXException
        {
            try {
                _Key = ((String) value);
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            while (true) {
                // Repeats the state-0 attribute pickup from enterElement, so an element closed
                // before any text still records its key before state 3 is reached.
                switch (state) {
                    case  0 :
                        int attIdx = context.getAttribute("", "key");
                        if (attIdx >= 0) {
                            {
                                String tmp = context.eatAttribute(attIdx);
                                eatKey(tmp);
                            }
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                    default:
                        super.leaveElement(___uri, ___local, ___qname);
                        return;
                    case  4 :

                }
                break;
            }
            revertToParentFromLeaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            while (true) {
                switch (state) {
                    case  0 :
                        // In state 0 a "key" attribute moves to state 1 to wait for its text. Any
                        // other attribute jumps to state 3 and re-dispatches, which ends in the
                        // base class handler.
                        if ((("key" == ___local)&&("" == ___uri))) {
                            state = 1;
                            return;
                        }
                        state = 3;
                        continue;
                    default:
                        super.enterAttribute(___uri, ___local, ___qname);
                        return;
                    case  4 :

                }
                break;
            }
            revertToParentFromEnterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            while (true) {
                // Closing the key attribute in state 2 advances to state 3. State 4 returns the
                // event to the parent. Mismatched names and states not listed fall through to
                // super.leaveAttribute.
                switch (state) {
                    case  2 :
                        if ((("key" == ___local)&&("" == ___uri))) {
                            state = 3;
                            return;
                        }
                        break;
                    case  0 :
                        int attIdx = context.getAttribute("", "key");
                        if (attIdx >= 0) {
                            {
                                String tmp = context.eatAttribute(attIdx);
                                eatKey(tmp);
                            }
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                    case  4 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return;
                    default:
                        break;
                }
                break;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        public void handleText(String value)
            throws SAXException
        {
            try {
                while (true) {
                    // Example: for <x key="a">b</x> delivered as attribute events, enterAttribute
                    // moves 0 to 1. Text "a" sets _Key and moves to 2. leaveAttribute moves 2 to
                    // 3. Text "b" sets _Value and reaches 4, and later text goes to the parent.
                    // State 0 first pulls the key from the attribute list, then re-dispatches.
                    switch (state) {
                        case  1 :
                            eatKey(((String) value));
                            state = 2;
                            return;
                        case  0 :
                            int attIdx = context.getAttribute("", "key");
                            if (attIdx >= 0) {
                                String tmp = context.eatAttribute(attIdx);
                                eatKey(tmp);
                                state = 3;
                                continue;
                            }
                            state = 3;
                            continue;
                        case  3 :
                            eatValue(((String) value));
                            state = 4;
                            return;
                        case  4 :
                            revertToParentFromText(value);
                            return;
                    }
                    break;
                }
            } catch (RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

        /**
         * Same as eatKey, but for the body text: plain assignment, with exceptions passed to
         * handleParseConversionException.
         */
        private void eatValue(String value)
            throws SAXException
        {
            try {
                _Value = ((String) value);
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

    }
}
