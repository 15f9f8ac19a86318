/*
 * Maps an XML element named group, which carries one text value, to a Java object and back. The
 * nested handler fills the `_Value` field from parse events, `serializeBody` writes that field out
 * as the element's text, and `getValue`/`setValue` read and write the same field. The handler
 * moves through states 0 to 3. The group start tag moves it to 1, the text stores the value and
 * moves it to 2, and the end tag moves it to 3. After that, every event goes back to the parent
 * handler.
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
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.GroupElement;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.RIElement;
import com.sun.xml.bind.validator.SchemaDeserializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GroupElementImpl implements GroupElement, RIElement, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {


    /**
     * Event-driven parser for one group element, running on the `state` counter it inherits.
     * Events that no case handles fall through to the superclass methods.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Starts the handler at a chosen state instead of 0, for a caller that has already
         * consumed part of the element.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public Object owner() {
            return GroupElementImpl.this;
        }

        /**
         * Only state 0 accepts a start tag, and only for local name group in the empty namespace.
         * Its attributes are pushed so the context has them until the matching end tag pops them.
         */
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            switch (state) {
                case  3 :
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
                case  0 :
                    if (("group" == ___local)&&("" == ___uri)) {
                        context.pushAttributes(__atts, true);
                        state = (1);
                        return ;
                    }
                    break;
            }
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        /**
         * The end tag is accepted only in state 2, after the text has been read. The pop here
         * balances the push made in `enterElement`. A group end tag seen in state 1, before any
         * text, goes to the superclass instead.
         */
        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  3 :
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return ;
                case  2 :
                    if (("group" == ___local)&&("" == ___uri)) {
                        context.popAttributes();
                        state = (3);
                        return ;
                    }
                    break;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        /**
         * The element has no attributes of its own, so attribute events are handled only in the
         * finished state 3, which passes them to the parent.
         */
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

        /**
         * Text in state 1 becomes the value and advances to 2. Text in states 0 and 2 matches no
         * case and is dropped. A `RuntimeException` from any branch is handed to
         * `handleUnexpectedTextException` rather than propagated.
         */
        public void handleText(String value) 
            throws SAXException
        {
            try {
                switch (state) {
                    case  3 :
                        revertToParentFromText(value);
                        return ;
                    case  1 :
                        eatText1(value);
                        state = (2);
                        break;
                }
            } catch (RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

        /**
         * The text is stored as is, with no conversion. Any exception raised is routed to
         * `handleParseConversionException`.
         */
        private void eatText1(String value)
            throws SAXException
        {
            try {
                _Value = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

    }


    /**
     * Shared by the handler, the accessors and the serializer. It stays null until text is parsed
     * or a value is set.
     */
    protected String _Value;
    public final static Class version = (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class);
    private static Grammar schemaFragment;
    static Class jaxbVersionClass;
    static Class groupElementClass;

    public GroupElementImpl() {
    }

    public GroupElementImpl(String value) {
        _Value = value;
    }

    /**
     * Loads the `GroupElement` interface by name on first use and caches it in
     * `groupElementClass`, so later calls skip the lookup.
     */
    private static final Class PRIMARY_INTERFACE_CLASS() {
        if (groupElementClass == null) {
            groupElementClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.GroupElement");
            return groupElementClass;
        } else {
            return groupElementClass;
        }
    }

    public String ____jaxb_ri____getNamespaceURI() {
        return "";
    }

    public String ____jaxb_ri____getLocalName() {
        return "group";
    }

    public String getValue() {
        return _Value;
    }

    public void setValue(String value) {
        _Value = value;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new GroupElementImpl.Unmarshaller(context);
    }

    /**
     * The calls must follow this order: open the element, close the namespace and attribute
     * sections, write the text, then close the element. A failure converting the text is passed to
     * `Util.handlePrintConversionException` with this object, and the element is still closed
     * afterwards.
     */
    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        context.startElement("", "group");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(_Value, "Value");
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
    }

    /**
     * Both methods are empty because the element writes no attributes or namespace declarations.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
    }

    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
    }

    public Class getPrimaryInterface() {
        return (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.GroupElement.class);
    }

    /**
     * The grammar is deserialized once, on the first call, and kept in the static
     * `schemaFragment`. Every call still wraps it in a new `REDocumentDeclaration`.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * Turns a missing class into a `NoClassDefFoundError` that keeps the original
     * `ClassNotFoundException` as its cause, so callers need no checked-exception handling.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
