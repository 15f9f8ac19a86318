/*
 * Holds a string value with an optional locale and maps it to and from XML through the JAXB
 * runtime: the value is written as element text and the locale as a "locale" attribute. The inner
 * Unmarshaller is a small state machine driven by the runtime's enter/leave/text callbacks,
 * reading the locale first and then the text, and writing both straight into the enclosing
 * instance's fields. The validator grammar is built once and kept in a static field shared by all
 * instances.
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

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class I18NStringImpl implements com.ibm.alphablox.bloxbuilder.common.schema.datatypes.I18NString, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {

    /**
     * Element text content; null until set or unmarshalled.
     */
    protected java.lang.String _Value;
    /**
     * Optional "locale" attribute; when null, no attribute is written.
     */
    protected java.lang.String _Locale;
    public final static Class version = (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class);

    public java.lang.String getValue() {
        return _Value;
    }

    public void setValue(java.lang.String value) {
        _Value = value;
    }

    public java.lang.String getLocale() {
        return _Locale;
    }

    public void setLocale(java.lang.String value) {
        _Locale = value;
    }

    /**
     * Each call returns a fresh handler bound to this instance, so unmarshalled data lands in this
     * object's fields.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new I18NStringImpl.Unmarshaller(context);
    }

    /**
     * Writes the value as text even when it is null; print failures go to
     * Util.handlePrintConversionException instead of propagating directly.
     */
    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        try {
            context.text(_Value, "Value");
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
    }

    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        // The attribute is skipped entirely when unset, so an absent locale round-trips as absent
        // rather than as an empty attribute.
        if (_Locale!= null) {
            context.startAttribute("", "locale");
            try {
                context.text(_Locale, "Locale");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
    }

    /**
     * No namespace declarations are needed: the attribute uses the empty namespace URI.
     */
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
    }

    public Class getPrimaryInterface() {
        return (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.I18NString.class);
    }

    /**
     * Lazily built on the first createRawValidator call and then reused; the null check is not
     * synchronized.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;

    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize((""));
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    private final static Class PRIMARY_INTERFACE_CLASS() {
        return (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.I18NString.class);
    }

    /**
     * States: 0 is the start, 1 is inside the locale attribute, 2 is after its text, 3 is waiting
     * for the element text and 4 is done. Example: for <x locale="en">hi</x>, handleText in state
     * 0 takes "en" from the context, moves to 3 and loops, then stores "hi" and moves to 4; the
     * closing leaveElement in state 4 passes control back to the parent.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "-----");
        }

        /**
         * Lets a caller resume parsing from a given state instead of 0.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * Names the enclosing instance as the object this handler fills.
         */
        public Object owner() {
            return I18NStringImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            int attIdx;
            outer:
            while (true) {
                // State 0 first takes any pending locale attribute from the context and moves to
                // 3. The loop then re-dispatches, and since 3 has no case here, the event goes to
                // the superclass.
                switch (state) {
                    case  0 :
                        attIdx = context.getAttribute("", "locale");
                        if (attIdx >= 0) {
                            eatLocale(((String) context.eatAttribute(attIdx)));
                        }
                        state = 3;
                        continue outer;
                    case  4 :
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return;
                }
                break;
            }
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        /**
         * The cast cannot fail for a String, so this only stores the raw attribute text.
         */
        private void eatLocale(String value)
            throws SAXException
        {
            try {
                _Locale = ((java.lang.String) value);
            } catch (Exception e) {
                this.handleParseConversionException(e);
            }
        }

        /**
         * Same state handling as enterElement, so an element with no text still has its locale
         * taken before it closes.
         */
        public void leaveElement(String __uri, String __local, String __qname)
            throws SAXException
        {
            int attIdx;
            outer:
            while (true) {
                switch (state) {
                    case  0 :
                        attIdx = context.getAttribute("", "locale");
                        if (attIdx >= 0) {
                            eatLocale(((String) context.eatAttribute(attIdx)));
                        }
                        state = 3;
                        continue outer;
                    case  4 :
                        revertToParentFromLeaveElement(__uri, __local, __qname);
                        return;
                }
                break;
            }
            super.leaveElement(__uri, __local, __qname);
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  4 :
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return;
                case  0 :
                    // A matching attribute moves to state 1 so the next text event is stored as
                    // the locale. Any other attribute ends the optional locale step by moving to
                    // 3.
                    if (("locale" == ___local)&&("" == ___uri)) {
                        state = 1;
                        return;
                    }
                    state = 3;
                    break;
                default:
                    super.enterAttribute(___uri, ___local, ___qname);
                    return;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            switch (state) {
                case  4 :
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return;
                case  0 :
                    attIdx = context.getAttribute("", "locale");
                    if (attIdx >= 0) {
                        eatLocale(((String) context.eatAttribute(attIdx)));
                    }
                    state = 3;
                    break;
                // State 2 closes the locale attribute and moves to 3. Other attributes fall
                // through to the superclass.
                case  2 :
                    if (("locale" == ___local)&&("" == ___uri)) {
                        state = 3;
                        return;
                    }
                    // fall through
                default:
                    super.leaveAttribute(___uri, ___local, ___qname);
                    return;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        public void handleText(final String value)
            throws SAXException
        {
            try {
                int attIdx;
                outer:
                while (true) {
                    switch (state) {
                        // The text is the element value; moving to 4 means any later text is
                        // passed to the parent.
                        case  3 :
                            eatValue(value);
                            state = 4;
                            return;
                        case  4 :
                            revertToParentFromText(value);
                            return;
                        // Inside the locale attribute, the text becomes the locale.
                        case  1 :
                            eatLocale(value);
                            state = 2;
                            return;
                        // Text with no attribute events takes any pending locale from the context
                        // first, then loops so state 3 stores the value.
                        case  0 :
                            attIdx = context.getAttribute("", "locale");
                            if (attIdx >= 0) {
                                eatLocale(((String) context.eatAttribute(attIdx)));
                            }
                            state = 3;
                            continue outer;
                    }
                    break;
                }
                return;
            } catch (RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

        /**
         * Stores the text unchanged; no trimming or conversion is applied.
         */
        private void eatValue(String value)
            throws SAXException
        {
            try {
                _Value = ((java.lang.String) value);
            } catch (Exception e) {
                this.handleParseConversionException(e);
            }
        }

    }

}
