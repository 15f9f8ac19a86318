/*
 * Binds the expression-descriptor element in the bbexp namespace to the descriptor type it
 * extends, and adds the element wrapper used to read, write and check it. Writing opens the
 * element, then lets the superclass emit namespace URIs, attributes and body inside it before
 * closing. Reading runs an inner state machine: state 0 waits for the start tag, state 1 hands the
 * classname attribute to the superclass's own unmarshaller, state 2 waits for the end tag, and
 * state 3 passes control back to the parent handler. The validation grammar is built once and kept
 * in a static field shared by every instance.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.expression.impl;

public class ExpressionDescriptorElementImpl extends com.ibm.alphablox.bloxbuilder.common.schema.expression.impl.ExpressionDescriptorTypeImpl implements com.ibm.alphablox.bloxbuilder.common.schema.expression.ExpressionDescriptorElement, com.sun.xml.bind.RIElement, com.sun.xml.bind.JAXBObject, com.sun.tools.xjc.runtime.UnmarshallableObject, com.sun.tools.xjc.runtime.XMLSerializable, com.sun.tools.xjc.runtime.ValidatableObject {

    public final static java.lang.Class version = (com.ibm.alphablox.bloxbuilder.common.schema.expression.impl.JAXBVersion.class);
    /**
     * Null until the first createRawValidator call, then reused by all later calls in any
     * instance.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;

    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return (com.ibm.alphablox.bloxbuilder.common.schema.expression.ExpressionDescriptorElement.class);
    }

    /**
     * The namespace URI and local name returned here match the pair written by serializeBody and
     * tested by the unmarshaller.
     */
    public java.lang.String ____jaxb_ri____getNamespaceURI() {
        return "bbexp";
    }

    public java.lang.String ____jaxb_ri____getLocalName() {
        return "expression-descriptor";
    }

    public com.sun.tools.xjc.runtime.UnmarshallingEventHandler createUnmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context) {
        return new ExpressionDescriptorElementImpl.Unmarshaller(context);
    }

    public void serializeBody(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException {
        // The serializer expects this order: start tag, namespace URIs, endNamespaceDecls,
        // attributes, endAttributes, body, end tag.
        context.startElement("bbexp", "expression-descriptor");
        super.serializeURIs(context);
        context.endNamespaceDecls();
        super.serializeAttributes(context);
        context.endAttributes();
        super.serializeBody(context);
        context.endElement();
    }

    /**
     * Left empty because serializeBody writes the inherited attributes inside this element's own
     * start tag, so nothing is added to an enclosing element.
     */
    public void serializeAttributes(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException {
    }

    /**
     * Left empty for the same reason: the inherited URIs are declared on this element, not on its
     * parent.
     */
    public void serializeURIs(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException {
    }

    public java.lang.Class getPrimaryInterface() {
        return (com.ibm.alphablox.bloxbuilder.common.schema.expression.ExpressionDescriptorElement.class);
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // The grammar is deserialized only on the first call; each call still gets a new
        // REDocumentDeclaration over the shared grammar.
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
         * Lets a handler resume at a given state instead of state 0.
         */
        protected Unmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context, int state) {
            this(context);
            this.state = state;
        }

        public java.lang.Object owner() {
            // The owner is the enclosing element object, so values read by this handler land on
            // it.
            return ExpressionDescriptorElementImpl.this;
        }

        public void enterElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname, org.xml.sax.Attributes __atts)
            throws org.xml.sax.SAXException {
            int idx2;
            switch (state) {
                case  3 :
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
                case  1 :
                    // If the start tag's classname attribute has not been consumed yet, it is
                    // consumed first and the same event is resent to whatever handler is current
                    // afterwards.
                    idx2 = context.getAttribute("", "classname");
                    if (idx2 >= 0) {
                        context.consumeAttribute(idx2);
                        context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                    } else {
                        super.enterElement(___uri, ___local, ___qname, __atts);
                    }
                    return ;
                case  0 :
                    // Names are compared by reference, so the caller must supply interned strings
                    // or the match fails and the event falls through to the base handler.
                    if (("expression-descriptor" == ___local)&&("bbexp" == ___uri)) {
                        // The start tag's attributes are kept on the context so later states can
                        // look up classname; they are popped at the matching end tag.
                        context.pushAttributes(__atts, false);
                        state = 1;
                        return ;
                    }
                    break;
            }
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException {
            int idx2;
            switch (state) {
                case  3 :
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return ;
                case  2 :
                    if (("expression-descriptor" == ___local)&&("bbexp" == ___uri)) {
                        // Balances the pushAttributes call made in state 0; state 3 then hands the
                        // next event back to the parent.
                        context.popAttributes();
                        state = 3;
                        return ;
                    }
                    break;
                case  1 :
                    // As in enterElement, a pending classname attribute is consumed before the
                    // end-tag event is replayed to the current handler.
                    idx2 = context.getAttribute("", "classname");
                    if (idx2 >= 0) {
                        context.consumeAttribute(idx2);
                        context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                    } else {
                        super.leaveElement(___uri, ___local, ___qname);
                    }
                    return ;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException {
            switch (state) {
                case  3 :
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
                case  1 :
                    if (("classname" == ___local)&&("" == ___uri)) {
                        // The cast selects the superclass's inner Unmarshaller, which reads the
                        // inherited content; when it finishes, this handler continues in state 2.
                        spawnHandlerFromEnterAttribute((((ExpressionDescriptorTypeImpl) ExpressionDescriptorElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname);
                        return ;
                    }
                    break;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException {
            int idx;
            switch (state) {
                case  3 :
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return ;
                case  1 :
                    // A pending classname is consumed first, then the leave event is resent to the
                    // current handler.
                    idx = context.getAttribute("", "classname");
                    if (idx >= 0) {
                        context.consumeAttribute(idx);
                        context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                    } else {
                        super.leaveAttribute(___uri, ___local, ___qname);
                    }
                    return ;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        public void handleText(java.lang.String value)
            throws org.xml.sax.SAXException {
            // Runtime exceptions raised while handling text are routed to
            // handleUnexpectedTextException instead of escaping.
            try {
                switch (state) {
                    case  3 :
                        revertToParentFromText(value);
                        return ;
                    case  1 :
                        // In state 1, text is forwarded only while classname is still pending;
                        // otherwise it is ignored, and text in states 0 and 2 is ignored too.
                        int idx2 = context.getAttribute("", "classname");
                        if (idx2 >= 0) {
                            context.consumeAttribute(idx2);
                            context.getCurrentHandler().text(value);
                        }
                        return ;
                }
            } catch (java.lang.RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
