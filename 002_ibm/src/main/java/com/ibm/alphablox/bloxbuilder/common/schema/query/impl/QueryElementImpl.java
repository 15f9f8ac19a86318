/*
 * Binds the "query" element in namespace "bbquery" to the content model of QueryTypeImpl, adding
 * only the element wrapper and leaving everything inside to the superclass. Serializing writes the
 * start tag, then the superclass's namespace declarations, attributes and body, then closes the
 * tag. Unmarshalling runs through the inner Unmarshaller, a small state machine: state 0 waits for
 * the opening query tag, state 1 hands attributes, child elements and text to a fresh
 * QueryTypeImpl unmarshaller that comes back in state 2, state 2 waits for the closing tag, and
 * state 3 passes later events back to the parent handler. Class lookups for the primary interface
 * are cached lazily in a static field.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.query.impl;

public class QueryElementImpl
    extends com.ibm.alphablox.bloxbuilder.common.schema.query.impl.QueryTypeImpl
    implements com.ibm.alphablox.bloxbuilder.common.schema.query.QueryElement, com.sun.xml.bind.RIElement, com.sun.xml.bind.JAXBObject, com.sun.tools.xjc.runtime.UnmarshallableObject, com.sun.tools.xjc.runtime.XMLSerializable, com.sun.tools.xjc.runtime.ValidatableObject
{

    /**
     * Resolves the QueryElement interface on first call and stores it in queryElementClass, so
     * later calls, and getPrimaryInterface, reuse the same Class object instead of looking it up
     * again.
     */
    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return (queryElementClass == null)?(queryElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.query.QueryElement")):queryElementClass;
    }

    /**
     * Together with the local name below, this names the element this object stands for;
     * serializeBody and the Unmarshaller match the same "bbquery"/"query" pair.
     */
    public String ____jaxb_ri____getNamespaceURI() {
        return "bbquery";
    }

    public String ____jaxb_ri____getLocalName() {
        return "query";
    }

    /**
     * Each call returns a new handler bound to this instance, so whatever it unmarshals is stored
     * into this object rather than a new one.
     */
    public com.sun.tools.xjc.runtime.UnmarshallingEventHandler createUnmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context) {
        return new QueryElementImpl.Unmarshaller(context);
    }

    /**
     * The order is required by the serializer: namespace declarations must be closed with
     * endNamespaceDecls before attributes, and attributes closed with endAttributes before child
     * content. The explicit super calls put the superclass's namespaces and attributes on this
     * element's own tag, since this class's overrides of those methods write nothing.
     */
    public void serializeBody(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        context.startElement("bbquery", "query");
        super.serializeURIs(context);
        context.endNamespaceDecls();
        super.serializeAttributes(context);
        context.endAttributes();
        super.serializeBody(context);
        context.endElement();
    }

    /**
     * Writes nothing, so a containing object that asks this element for attributes adds none to
     * its own tag; this element's attributes come out inside serializeBody instead.
     */
    public void serializeAttributes(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
    }

    public void serializeURIs(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
    }

    public Class getPrimaryInterface() {
        return (queryElementClass == null)?(queryElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.query.QueryElement")):queryElementClass;
    }

    private static com.sun.msv.grammar.Grammar schemaFragment;

    /**
     * The grammar is deserialized on the first call and kept in the static schemaFragment; every
     * call after that wraps the same grammar in a new REDocumentDeclaration.
     */
    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize((""));
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * Drives unmarshalling through the inherited state field; it consumes the query wrapper itself
     * and spawns a QueryTypeImpl unmarshaller for everything between the tags.
     */
    public class Unmarshaller
        extends com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Runs the normal constructor first and then overrides the state, so a handler can start
         * part way through the element, e.g. at 2 when only the closing tag is still expected.
         */
        protected Unmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public Object owner() {
            return QueryElementImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, org.xml.sax.Attributes __atts)
            throws org.xml.sax.SAXException
        {
            int ai;
            switch (state) {
                case  0 :
                    // Names are compared by reference with ==, so a match needs the context to
                    // pass the same String instances as these literals.
                    if (("query" == ___local)&&("bbquery" == ___uri)) {
                        // Keeps the tag's attributes in the context so state 1 can look up id,
                        // descriptor and version; leaveElement pops them again in state 2.
                        context.pushAttributes(__atts, false);
                        state = 1;
                        return ;
                    }
                    break;
                case  1 :
                    // While any of id, descriptor or version is still unconsumed, it is consumed
                    // first and the same event is replayed to whatever handler is then current, in
                    // the order id, descriptor, version. With <query id="a"><properties/>,
                    // entering properties first consumes id and replays the event, and only once
                    // no such attribute remains is properties itself dispatched.
                    ai = context.getAttribute("", "id");
                    if (ai >= 0) {
                        context.consumeAttribute(ai);
                        context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    ai = context.getAttribute("", "descriptor");
                    if (ai >= 0) {
                        context.consumeAttribute(ai);
                        context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    ai = context.getAttribute("", "version");
                    if (ai >= 0) {
                        context.consumeAttribute(ai);
                        context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    // Each recognised child element is handed to a superclass unmarshaller that
                    // returns control here in state 2.
                    if (("definition-display-name" == ___local)&&("" == ___uri)) {
                        spawnHandlerFromEnterElement((((QueryTypeImpl) QueryElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    if (("definition-display-name" == ___local)&&("" == ___uri)) {
                        spawnHandlerFromEnterElement((((QueryTypeImpl) QueryElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    if (("definition-description" == ___local)&&("" == ___uri)) {
                        spawnHandlerFromEnterElement((((QueryTypeImpl) QueryElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    if (("definition-description" == ___local)&&("" == ___uri)) {
                        spawnHandlerFromEnterElement((((QueryTypeImpl) QueryElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    if (("locales" == ___local)&&("" == ___uri)) {
                        spawnHandlerFromEnterElement((((QueryTypeImpl) QueryElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    if (("locales" == ___local)&&("" == ___uri)) {
                        spawnHandlerFromEnterElement((((QueryTypeImpl) QueryElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    if (("resource-bundle" == ___local)&&("" == ___uri)) {
                        spawnHandlerFromEnterElement((((QueryTypeImpl) QueryElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    if (("query-properties" == ___local)&&("" == ___uri)) {
                        spawnHandlerFromEnterElement((((QueryTypeImpl) QueryElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    if (("query-properties" == ___local)&&("" == ___uri)) {
                        spawnHandlerFromEnterElement((((QueryTypeImpl) QueryElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    if (("properties" == ___local)&&("" == ___uri)) {
                        spawnHandlerFromEnterElement((((QueryTypeImpl) QueryElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    if (("properties" == ___local)&&("" == ___uri)) {
                        spawnHandlerFromEnterElement((((QueryTypeImpl) QueryElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    // Any other element in state 1 takes the same path, so every child element
                    // reaches the superclass handler.
                    spawnHandlerFromEnterElement((((QueryTypeImpl) QueryElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
                    return ;
                // The query element is already closed, so further events belong to the parent
                // handler.
                case  3 :
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
            }
            // Unmatched combinations, such as another tag in state 0 or a child element in state
            // 2, fall through to the superclass handling of unexpected events.
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws org.xml.sax.SAXException
        {
            int ai;
            switch (state) {
                // Reaching the close tag in state 1 means no child element or text was seen, as
                // with <query id="a"/>; pending attributes are still consumed first and the
                // superclass handler is still spawned before state 2 matches the close tag.
                case  1 :
                    ai = context.getAttribute("", "id");
                    if (ai >= 0) {
                        context.consumeAttribute(ai);
                        context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                        return ;
                    }
                    ai = context.getAttribute("", "descriptor");
                    if (ai >= 0) {
                        context.consumeAttribute(ai);
                        context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                        return ;
                    }
                    ai = context.getAttribute("", "version");
                    if (ai >= 0) {
                        context.consumeAttribute(ai);
                        context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                        return ;
                    }
                    spawnHandlerFromLeaveElement((((QueryTypeImpl) QueryElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname);
                    return ;
                case  2 :
                    // Pops the attributes pushed when the tag opened, keeping the context's
                    // attribute stack balanced, and moves to state 3 so later events go to the
                    // parent.
                    if (("query" == ___local)&&("bbquery" == ___uri)) {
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

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws org.xml.sax.SAXException
        {
            switch (state) {
                // Every attribute of the query tag, named or not, goes to a superclass
                // unmarshaller that returns in state 2.
                case  1 :
                    if (("id" == ___local)&&("" == ___uri)) {
                        spawnHandlerFromEnterAttribute((((QueryTypeImpl) QueryElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname);
                        return ;
                    }
                    if (("descriptor" == ___local)&&("" == ___uri)) {
                        spawnHandlerFromEnterAttribute((((QueryTypeImpl) QueryElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname);
                        return ;
                    }
                    if (("version" == ___local)&&("" == ___uri)) {
                        spawnHandlerFromEnterAttribute((((QueryTypeImpl) QueryElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname);
                        return ;
                    }
                    spawnHandlerFromEnterAttribute((((QueryTypeImpl) QueryElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname);
                    return ;
                case  3 :
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws org.xml.sax.SAXException
        {
            int ai;
            switch (state) {
                // Follows the same consume-then-replay order as enterElement, so an attribute
                // still pending is processed before the spawned handler takes over.
                case  1 :
                    ai = context.getAttribute("", "id");
                    if (ai >= 0) {
                        context.consumeAttribute(ai);
                        context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                        return ;
                    }
                    ai = context.getAttribute("", "descriptor");
                    if (ai >= 0) {
                        context.consumeAttribute(ai);
                        context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                        return ;
                    }
                    ai = context.getAttribute("", "version");
                    if (ai >= 0) {
                        context.consumeAttribute(ai);
                        context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                        return ;
                    }
                    spawnHandlerFromLeaveAttribute((((QueryTypeImpl) QueryElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname);
                    return ;
                case  3 :
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return ;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        /**
         * Text in state 1 gets the same treatment as a child element: pending attributes first,
         * then a superclass handler that returns in state 2.
         */
        public void handleText(String value) throws org.xml.sax.SAXException {
            try {
                int ai;
                switch (state) {
                    case  1 :
                        ai = context.getAttribute("", "id");
                        if (ai >= 0) {
                            context.consumeAttribute(ai);
                            context.getCurrentHandler().text(value);
                            return ;
                        }
                        ai = context.getAttribute("", "descriptor");
                        if (ai >= 0) {
                            context.consumeAttribute(ai);
                            context.getCurrentHandler().text(value);
                            return ;
                        }
                        ai = context.getAttribute("", "version");
                        if (ai >= 0) {
                            context.consumeAttribute(ai);
                            context.getCurrentHandler().text(value);
                            return ;
                        }
                        spawnHandlerFromText((((QueryTypeImpl) QueryElementImpl.this).new Unmarshaller(context)), 2, value);
                        return ;
                    case  3 :
                        revertToParentFromText(value);
                        return ;
                }
            } catch (RuntimeException e) {
                // A RuntimeException thrown while handling the text is passed on together with the
                // text itself, instead of escaping as an unchecked error.
                handleUnexpectedTextException(value, e);
            }
        }

    }

    /**
     * Exposes this package's JAXBVersion class as a public constant.
     */
    public final static Class version = (com.ibm.alphablox.bloxbuilder.common.schema.query.impl.JAXBVersion.class);

    static java.lang.Class jaxbVersionClass;

    /**
     * Cache shared by PRIMARY_INTERFACE_CLASS and getPrimaryInterface; it stays null until the
     * first lookup.
     */
    static java.lang.Class queryElementClass;

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError that keeps the original
     * exception as its cause, so the accessors that call this need not declare a checked
     * exception.
     */
    static java.lang.Class classForName(java.lang.String name) {
        try {
            return java.lang.Class.forName(name);
        } catch (java.lang.ClassNotFoundException x) {
            throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(x);
        }
    }

}
