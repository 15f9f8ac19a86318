/*
 * Maps the report-property XML element to a Java object whose content is the broker property data
 * handled by the superclass. Serializing wraps the superclass's namespace declarations, attributes
 * and body in a report-property start and end tag. Reading runs a small state machine in the inner
 * Unmarshaller: state 0 waits for the opening tag, state 1 passes a property-scope or
 * property-name child to the superclass's unmarshaller, which resumes this handler at state 2,
 * state 2 waits for the closing tag, and state 3 hands every later event back to the parent
 * handler. Validation builds a grammar once and caches it in a static field.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

public class ReportPropertyElementImpl
    extends com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BrokerPropertyImpl
    implements com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportPropertyElement, com.sun.xml.bind.RIElement, com.sun.xml.bind.JAXBObject, com.sun.tools.xjc.runtime.UnmarshallableObject, com.sun.tools.xjc.runtime.XMLSerializable, com.sun.tools.xjc.runtime.ValidatableObject
{

    public final static java.lang.Class version = (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class);
    /**
     * Filled on the first createRawValidator call and then reused by every instance, so the
     * deserialization runs once per class load.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;
    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportPropertyElement.class);
    }

    public String ____jaxb_ri____getNamespaceURI() {
        return "";
    }

    public String ____jaxb_ri____getLocalName() {
        return  "report-property";
    }

    public com.sun.tools.xjc.runtime.UnmarshallingEventHandler createUnmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context) {
        return new com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportPropertyElementImpl.Unmarshaller(context);
    }

    public void serializeBody(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        context.startElement("", "report-property");
        // The superclass's versions are called directly because this class's own serializeURIs and
        // serializeAttributes are empty; the order of namespace declarations, then attributes,
        // then body matches the endNamespaceDecls and endAttributes steps the serializer expects.
        super.serializeURIs(context);
        context.endNamespaceDecls();
        super.serializeAttributes(context);
        context.endAttributes();
        super.serializeBody(context);
        context.endElement();
    }

    /**
     * Empty because serializeBody already writes this element's tag and inherited attributes
     * itself; writing them here too would put them on an enclosing element as well.
     */
    public void serializeAttributes(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
    }

    public void serializeURIs(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
    }

    public java.lang.Class getPrimaryInterface() {
        return (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportPropertyElement.class);
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // Lazy initialization: the grammar is built only when a validator is first requested, and
        // each later call wraps the cached grammar in a new declaration.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize((
 "" ));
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
         * Lets a caller start this handler at a given state instead of state 0, the default for
         * the public constructor.
         */
        protected Unmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public Object owner() {
            return ReportPropertyElementImpl.this;
        }

        public void enterElement(final String ___uri, final String ___local, final String ___qname, final org.xml.sax.Attributes __atts)
            throws org.xml.sax.SAXException
        {
            switch (state) {
                case  0 :
                    if ("report-property" == ___local && "" == ___uri) {
                        // Keeps this element's attributes available while its children are read;
                        // the matching popAttributes happens when the closing tag is seen in state
                        // 2.
                        context.pushAttributes(__atts, false);
                        state = 1;
                        return ;
                    }
                    break;
                case  1 :
                    if ("property-scope" == ___local && "" == ___uri) {
                        // The child handler consumes the child element and then returns control
                        // here with the state set to 2, so only one such child is accepted before
                        // the closing tag is expected.
                        spawnHandlerFromEnterElement((((BrokerPropertyImpl) ReportPropertyElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    if ("property-name" == ___local && "" == ___uri) {
                        spawnHandlerFromEnterElement((((BrokerPropertyImpl) ReportPropertyElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    break;
                case  3 :
                    // Once the element is closed, any further event belongs to the enclosing
                    // content, so it is replayed on the parent handler.
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
            }
            // Events that match no case for the current state go to the base handler.
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(final String ___uri, final String ___local, final String ___qname)
            throws org.xml.sax.SAXException
        {
            switch (state) {
                case  2 :
                    if ("report-property" == ___local && "" == ___uri) {
                        // Balances the push made on entry, so the attribute stack is left as it
                        // was before this element started.
                        context.popAttributes();
                        state = 3;
                        return ;
                    }
                    break;
                case  3 :
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return ;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(final String ___uri, final String ___local, final String ___qname)
            throws org.xml.sax.SAXException
        {
            switch (state) {
                case  3 :
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(final String ___uri, final String ___local, final String ___qname)
            throws org.xml.sax.SAXException
        {
            switch (state) {
                case  3 :
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return ;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        public void handleText(final String text)
            throws org.xml.sax.SAXException
        {
            // Text is acted on only in state 3; in any other state no case matches and the text is
            // dropped without reaching the base handler. A RuntimeException thrown while reverting
            // is passed to handleUnexpectedTextException.
            try {
                switch (state) {
                    case  3 :
                        revertToParentFromText(text);
                        return ;
                }
            } catch (java.lang.RuntimeException ___ex) {
                handleUnexpectedTextException(text, ___ex);
            }
        }

    }

}
