/*
 * Binds the XML element named layout to a single String value: an instance holds the text, the
 * nested Unmarshaller fills it from SAX-style events, serializeBody writes it back out, and
 * createRawValidator supplies a grammar for checking it. Reading and writing use the same element
 * name and namespace literals that the two ____jaxb_ri____ methods return. The unmarshaller writes
 * straight into its enclosing instance's _Value, so each unmarshaller fills exactly one instance.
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
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.LayoutElement;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.RIElement;
import com.sun.xml.bind.validator.SchemaDeserializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LayoutElementImpl implements LayoutElement, RIElement, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {

    /**
     * Text content of the element; null until it is set by the constructor, setValue or
     * unmarshalling.
     */
    protected String _Value;
    public final static Class version = (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class);

    public LayoutElementImpl() {
    }

    public LayoutElementImpl(String _Value) {
        this._Value = _Value;
    }

    public String ____jaxb_ri____getNamespaceURI() {
        return "";
    }

    public String ____jaxb_ri____getLocalName() {
        return "layout";
    }

    private final static Class PRIMARY_INTERFACE_CLASS() {
        return com.ibm.alphablox.bloxbuilder.common.schema.datatypes.LayoutElement.class;
    }

    public String getValue() {
        return this._Value;
    }

    public void setValue(String value) {
        _Value = value;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new LayoutElementImpl.Unmarshaller(context);
    }

    /**
     * Both the namespace declarations and the attribute list are closed at once, because text may
     * only follow them and this element writes neither. A conversion failure goes to
     * Util.handlePrintConversionException; if that returns rather than throwing, endElement still
     * runs, so the element stays balanced.
     */
    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        context.startElement("", "layout");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(((String) _Value), "Value");
        } catch (java.lang.Exception e) {
            Util.handlePrintConversionException(((LayoutElementImpl) this), e, context);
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
        return (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.LayoutElement.class);
    }

    /**
     * The grammar is deserialized on the first call and then kept in the static schemaFragment, so
     * later calls from any instance reuse it.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * A state machine that reads one layout element into the enclosing instance: 0 waits for the
     * start tag, 1 for its text, 2 for the end tag, and 3 means done, after which every event is
     * handed back to the parent handler. Events that match no transition go to the superclass.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Runs the normal constructor first and then overrides its state, so parsing can begin at
         * a state other than 0.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public Object owner() {
            return (LayoutElementImpl.this);
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            int action0 = -1;
            switch (state) {
                case  3 :
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
            }
            // names arrive interned, so identity comparison is sufficient
            if ((state == 0)&&("layout" == ___local)&&("" == ___uri)) {
                action0 = 0;
            } else {
                action0 = -1;
            }
            switch (action0) {
                case  0 :
                    // Pushed here so that the popAttributes call on the matching end tag leaves
                    // the context's attribute stack as it was before.
                    context.pushAttributes(__atts, true);
                    state = 1;
                    return ;
            }
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int action1 = -1;
            switch (state) {
                case  3 :
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return ;
            }
            // The end tag is accepted only in state 2, after text has been read; an element with
            // no text leaves state at 1, so its end tag falls through to the superclass.
            if ((state == 2)&&("layout" == ___local)&&("" == ___uri)) {
                action1 = 0;
            } else {
                action1 = -1;
            }
            switch (action1) {
                case  0 :
                    context.popAttributes();
                    state = 3;
                    return ;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  3 :
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  3 :
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return ;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        public void handleText(final String value)
            throws SAXException
        {
            // Text in state 0 or 2 matches no case and is dropped without error; a
            // RuntimeException raised while storing it goes to handleUnexpectedTextException
            // instead of escaping.
            try {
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
                handleUnexpectedTextException(value, e);
            }
        }

        private void eatText1(final String value)
            throws SAXException
        {
            try {
                // Writes the outer instance's field directly, which the inner class can reach; any
                // exception is passed to handleParseConversionException.
                _Value = ((String) value);
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

    }
    /**
     * Shared by all instances and filled lazily by createRawValidator; null means it has not been
     * loaded yet.
     */
    private static Grammar schemaFragment = null;
}
