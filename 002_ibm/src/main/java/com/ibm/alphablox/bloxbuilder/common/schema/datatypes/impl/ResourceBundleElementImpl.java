/*
 * Represents a resource-bundle XML element, with no namespace, whose only content is one text
 * value held in a string field. serializeBody writes that element with no attributes and the value
 * as its text. The inner Unmarshaller is a state machine driven by SAX-style events that reads the
 * element back into the same field. It moves from state 0 (waiting for the start tag) to 1 (inside
 * the element), then 2 (text read) and 3 (end tag seen), after which each further event is handed
 * back to the parent handler.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

public class ResourceBundleElementImpl
    implements com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ResourceBundleElement, com.sun.xml.bind.RIElement, com.sun.xml.bind.JAXBObject, com.sun.tools.xjc.runtime.UnmarshallableObject, com.sun.tools.xjc.runtime.XMLSerializable, com.sun.tools.xjc.runtime.ValidatableObject
{

    /**
     * Text content of the element; set by the constructor, by setValue or by the unmarshaller, and
     * read by serializeBody.
     */
    protected String _Value;
    public final static java.lang.Class version = com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class;
    /**
     * Shared by all instances; filled on the first createRawValidator call and reused afterwards.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;

    public ResourceBundleElementImpl() {
        super();
    }

    public ResourceBundleElementImpl(String value) {
        super();
        _Value = value;
    }

    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ResourceBundleElement.class;
    }

    /**
     * Together with the local name below, this must agree with the namespace and name that
     * serializeBody writes and the Unmarshaller matches.
     */
    public String ____jaxb_ri____getNamespaceURI() {
        return "";
    }

    public String ____jaxb_ri____getLocalName() {
        return "resource-bundle";
    }

    public String getValue() {
        return _Value;
    }

    public void setValue(String value) {
        _Value = value;
    }

    public com.sun.tools.xjc.runtime.UnmarshallingEventHandler createUnmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context) {
        return new ResourceBundleElementImpl.Unmarshaller(context);
    }

    public void serializeBody(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        // Namespace declarations and attributes are closed at once because this element has none,
        // which is why serializeAttributes and serializeURIs are empty.
        context.startElement("", "resource-bundle");
        context.endNamespaceDecls();
        context.endAttributes();
        //  class java.lang.String
        try {
            // The field name is passed so a conversion failure can be reported against it, and
            // such failures go to the runtime's handler instead of leaving this method.
            context.text(_Value, "Value");
        } catch (java.lang.Exception e) {
            com.sun.tools.xjc.runtime.Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
    }

    public void serializeAttributes(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
    }

    public void serializeURIs(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
    }

    public Class getPrimaryInterface() {
        return com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ResourceBundleElement.class;
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // The grammar is built only once, so later validators reuse the cached fragment.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }


    public class Unmarshaller
        extends com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Lets a caller resume the state machine at a given state instead of the one the base
         * constructor sets.
         */
        protected Unmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public java.lang.Object owner() {
            // The enclosing instance is the object being filled, so unmarshalled text lands in its
            // _Value.
            return ResourceBundleElementImpl.this;
        }

        public void enterElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname, org.xml.sax.Attributes __atts)
            throws org.xml.sax.SAXException
        {
            int action0 = -1;
            // Only the matching start tag in state 0 is accepted; any other element leaves action0
            // at -1 and falls to the base class handling.
            switch (state) {
                case  0 :
                    if (("resource-bundle" == ___local)&&("" == ___uri)) {
                        action0 = 0;
                        break;
                    }
                    break;
                case  3 :
                    // After the end tag has been consumed, the event belongs to the enclosing
                    // content, so control goes back to the parent.
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return;
            }
            switch (action0) {
                case  0 :
                    // The matching popAttributes happens in leaveElement, so the push and pop must
                    // stay paired.
                    context.pushAttributes(__atts, true);
                    state = 1;
                    break;
                default:
                    super.enterElement(___uri, ___local, ___qname, __atts);
                    break;
            }
        }

        public void leaveElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            int action0 = -1;
            switch (state) {
                case  2 :
                    // The end tag is accepted only in state 2, after text was read; an element
                    // with no text event stays in state 1 and its end tag reaches the base
                    // handler.
                    if (("resource-bundle" == ___local)&&("" == ___uri)) {
                        action0 = 0;
                        break;
                    }
                    break;
                case  3 :
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return;
            }
            switch (action0) {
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
            throws org.xml.sax.SAXException
        {
            // Attributes are never consumed by this element, so outside state 3 they go to the
            // base handler.
            switch (state) {
                case  3 :
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws org.xml.sax.SAXException
        {
            switch (state) {
                case  3 :
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        public void handleText(java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                // In states 0 and 2 text matches no case and is dropped without any call.
                switch (state) {
                    case  1 :
                        eatText1(value);
                        state = 2;
                        return;
                    case  3 :
                        revertToParentFromText(value);
                        return;
                }
            } catch (java.lang.RuntimeException e) {
                // Runtime exceptions raised while storing text are reported through the base
                // handler with the offending text.
                handleUnexpectedTextException(value, e);
            }
        }

        private void eatText1(java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                // The raw string is stored as-is, with no parsing or trimming.
                _Value = value;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

    }

}
