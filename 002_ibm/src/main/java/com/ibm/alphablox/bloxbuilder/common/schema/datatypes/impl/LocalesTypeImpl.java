/*
 * Holds a list of locale strings and converts it to and from XML as a run of empty-namespace
 * locale elements, each carrying one string as text. serializeBody writes one element per list
 * entry in list order. The inner Unmarshaller is a state machine fed SAX-style events that appends
 * each element's text to the same list the getter returns. After each closing locale element it
 * accepts another locale element or hands the event back to the parent handler. createRawValidator
 * builds a validator from a grammar cached in a static field.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

public class LocalesTypeImpl implements com.ibm.alphablox.bloxbuilder.common.schema.datatypes.LocalesType, com.sun.xml.bind.JAXBObject, com.sun.tools.xjc.runtime.UnmarshallableObject, com.sun.tools.xjc.runtime.XMLSerializable, com.sun.tools.xjc.runtime.ValidatableObject
{

    /**
     * Backing list for getLocale; callers and the unmarshaller both add to this one instance, and
     * serializeBody casts every entry to String.
     */
    protected com.sun.xml.bind.util.ListImpl _Locale;
    public final static java.lang.Class version = (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class);

    private static com.sun.msv.grammar.Grammar schemaFragment;

    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return com.ibm.alphablox.bloxbuilder.common.schema.datatypes.LocalesType.class;
    }

    public LocalesTypeImpl() {
        super();
        // Starts empty, so an object built without unmarshalling serializes to no locale elements
        // at all.
        _Locale = new com.sun.xml.bind.util.ListImpl(new java.util.ArrayList());
    }

    public java.util.List getLocale() {
        // Returns the live list rather than a copy, so callers' adds and removes change what is
        // later serialized.
        return _Locale;
    }

    public com.sun.tools.xjc.runtime.UnmarshallingEventHandler createUnmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context) {
        return new LocalesTypeImpl.Unmarshaller(context);
    }

    public void serializeBody(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        int idx_0 = 0;
        // The size is read once before the loop, so for a list of three strings exactly three
        // locale elements are written.
        final int len_0 = _Locale.size();
        while (idx_0 != len_0) {
            context.startElement("", "locale");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                // The index is advanced inside the get call, before the cast, so a non-String
                // entry that fails the cast or a failing text write is still stepped past; the
                // catch hands it to the shared print-conversion handler.
                context.text(((java.lang.String) _Locale.get(idx_0++)), "Locale");
            } catch (java.lang.Exception e) {
                com.sun.tools.xjc.runtime.Util.handlePrintConversionException(this, e, context);
            }
            // Runs whether or not the text write failed, keeping start and end elements paired.
            context.endElement();
        }
    }

    /**
     * Writes nothing: this type has no attributes and, like serializeURIs, declares no namespace
     * URIs of its own.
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
        return (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.LocalesType.class);
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // The deserialized grammar is kept in the static field, so later calls on any instance
        // reuse it while still getting a new validator each time.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    // States: 0 = start, 1 = inside <locale>, 2 = locale text read, 3 = after </locale>
    public class Unmarshaller
        extends com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context) {
            super(context, "----");
        }

        protected Unmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context, int state) {
            this(context);
            // Lets a handler resume mid-sequence; the state assigned here overrides whatever the
            // chained constructor set.
            this.state = state;
        }

        public Object owner() {
            return LocalesTypeImpl.this;
        }

        public void enterElement(final java.lang.String ___uri, final java.lang.String ___local, final java.lang.String ___qname, final org.xml.sax.Attributes __atts)
            throws org.xml.sax.SAXException
        {
            int ___cookedState = (state);
            switch (___cookedState) {
                case  (0) :
                    {
                        // A locale element in the empty namespace starts an entry; its attributes
                        // are pushed so the pop in leaveElement keeps the context's attribute
                        // stack balanced.
                        if ((("locale" == ___local)&&("" == ___uri))) {
                            context.pushAttributes(__atts, true);
                            state = 1;
                        } else {
                            super.enterElement(___uri, ___local, ___qname, __atts);
                        }
                    }
                    return  ;
                case  (3) :
                    {
                        // After a completed entry another locale element starts the next one, so
                        // entries cycle through states 1, 2, 3 and back to 1.
                        if ((("locale" == ___local)&&("" == ___uri))) {
                            context.pushAttributes(__atts, true);
                            state = 1;
                        } else {
                            // Any other element ends the list and is replayed to the parent
                            // handler.
                            revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        }
                    }
                    return  ;
            }
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(final java.lang.String ___uri, final java.lang.String ___local, final java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            int ___cookedState = (state);
            switch (___cookedState) {
                case  (2) :
                    {
                        // A closing locale tag after its text moves to state 3, where the next
                        // event chooses between another entry and leaving.
                        if ((("locale" == ___local)&&("" == ___uri))) {
                            context.popAttributes();
                            state = 3;
                        } else {
                            super.leaveElement(___uri, ___local, ___qname);
                        }
                    }
                    return  ;
                case  (3) :
                    {
                        // In state 3 every closing tag belongs to the parent, such as the end of
                        // the element enclosing the locale list.
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    }
                    return  ;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(final java.lang.String ___uri, final java.lang.String ___local, final java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            int ___cookedState = (state);
            switch (___cookedState) {
                case  (3) :
                    {
                        // Attributes seen after a completed entry belong to the parent, so control
                        // returns to it; leaveAttribute does the same.
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    }
                    return  ;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(final java.lang.String ___uri, final java.lang.String ___local, final java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            int ___cookedState = (state);
            switch (___cookedState) {
                case  (3) :
                    {
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    }
                    return  ;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        public void handleText(final java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                int ___cookedState = (state);
                switch (___cookedState) {
                    case  (1) :
                        {
                            // Text counts only right after the opening tag. For example, an en_US
                            // locale element goes 0 to 1 on its start tag, 1 to 2 on the text,
                            // where en_US is appended, and 2 to 3 on its end tag.
                            eatText1(value);
                            state = 2;
                        }
                        return  ;
                    case  (3) :
                        {
                            revertToParentFromText(value);
                        }
                        return  ;
                }
            } catch (java.lang.RuntimeException e) {
                // Runtime failures while dispatching text go to the base class's unexpected-text
                // handling.
                handleUnexpectedTextException(value, e);
            }
        }

        private void eatText1(final java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                // The raw text is stored unchanged; any failure goes through the base class's
                // parse-conversion handling.
                _Locale.add(value);
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

    }

}
