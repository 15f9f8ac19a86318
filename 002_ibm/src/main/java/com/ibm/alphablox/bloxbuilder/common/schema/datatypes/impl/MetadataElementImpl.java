/*
 * Binds an element named metadata, with an empty namespace URI, to the content model inherited
 * from MetadataTypeImpl, so the element can be read from and written to XML. The nested
 * Unmarshaller is a state machine driven by SAX-style events. Its start tag pushes the tag's
 * attributes, the columns child is handed to the base type's handler, and the end tag pops the
 * attributes. serializeBody wraps the inherited body in the same start and end tag. Class lookups
 * and the validation grammar are resolved on first use and cached in static fields.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.RIElement;
import com.sun.xml.bind.validator.SchemaDeserializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MetadataElementImpl
    extends com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.MetadataTypeImpl
    implements com.ibm.alphablox.bloxbuilder.common.schema.datatypes.MetadataElement, RIElement, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{


    /**
     * An empty string here pairs with the local name below to identify the element as having no
     * namespace.
     */
    public String ____jaxb_ri____getNamespaceURI() {
        return "";
    }

    public String ____jaxb_ri____getLocalName() {
        return "metadata";
    }

    /**
     * States: 0 = before &lt;metadata&gt;, 1 = inside it awaiting &lt;columns&gt;,
     * 2 = after the content, 3 = done (events go back to the parent handler).
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        /**
         * The handler starts in state 0, because the inherited state field defaults to zero.
         */
        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Lets a caller resume parsing at a given state instead of at the start tag.
         */
        protected Unmarshaller(UnmarshallingContext context, int state) {
            this(context);
            this.state = state;
        }

        /**
         * Gives the unmarshalling context the element instance that receives the parsed content.
         */
        public Object owner() {
            return MetadataElementImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            switch (state) {
                case  0:
                    // The names are compared with ==, by identity, so a match needs the very same
                    // string instances as these literals, not just equal text.
                    if (("metadata" == ___local)&&("" == ___uri)) {
                        // The attributes stay pushed until the matching end tag pops them in
                        // leaveElement.
                        context.pushAttributes(__atts, false);
                        state = 1;
                        return ;
                    }
                    break;
                case  1:
                    if (("columns" == ___local)&&("" == ___uri)) {
                        // Parsing of the columns subtree is delegated to the inherited type's
                        // Unmarshaller for this same instance. When that child handler finishes,
                        // this handler resumes in state 2.
                        spawnHandlerFromEnterElement((((MetadataTypeImpl) MetadataElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    break;
                case  3:
                    // In state 3 the element is complete, so any further event belongs to the
                    // enclosing content and is passed back to the parent handler.
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
                default:
                    break;
            }
            // Events that fit no state fall through to the base class, which treats them as
            // unexpected.
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  2:
                    // Only the metadata end tag closes the element, and only after the columns
                    // content has finished in state 2.
                    if (("metadata" == ___local)&&("" == ___uri)) {
                        context.popAttributes();
                        state = 3;
                        return ;
                    }
                    break;
                case  3:
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return ;
                default:
                    break;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  3:
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
                default:
                    super.enterAttribute(___uri, ___local, ___qname);
                    return ;
            }
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  3:
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return ;
                default:
                    super.leaveAttribute(___uri, ___local, ___qname);
                    return ;
            }
        }

        public void handleText(String value)
            throws SAXException
        {
            try {
                switch (state) {
                    case  3:
                        revertToParentFromText(value);
                        break;
                    default:
                        // Text outside state 3 is dropped silently, since this element's own
                        // content takes no character data.
                        return ;
                }
            } catch (RuntimeException e) {
                // A runtime failure while passing text back to the parent is reported through the
                // context's error handling instead of propagating.
                handleUnexpectedTextException(value, e);
            }
        }

    }

    /**
     * jaxbVersionClass is declared further down without an initializer, so it is still null here
     * and this initializer performs the lookup once.
     */
    public static final Class version = ((MetadataElementImpl.jaxbVersionClass == null)?(MetadataElementImpl.jaxbVersionClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion")):MetadataElementImpl.jaxbVersionClass);

    private static final Class PRIMARY_INTERFACE_CLASS() {
        return((metadataElementClass == null)?(metadataElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.MetadataElement")):metadataElementClass);
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.MetadataElementImpl.Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        // The order matters: the start tag, then namespace declarations, then attributes, and only
        // then the inherited child content, before the element is closed.
        context.startElement("", "metadata");
        super.serializeURIs(context);
        context.endNamespaceDecls();
        super.serializeAttributes(context);
        context.endAttributes();
        super.serializeBody(context);
        context.endElement();
    }

    /**
     * This is left empty, so a caller serializing this object as content adds no attributes to the
     * enclosing element. serializeBody writes the inherited attributes inside its own tag through
     * super.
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
        return((metadataElementClass == null)?(metadataElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.MetadataElement")):metadataElementClass);
    }

    private static Grammar  schemaFragment;

    /**
     * The grammar is deserialized once, on the first call, and shared by all instances. Each call
     * still returns a new declaration that wraps it.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize((
 "" +
                ""));
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    static Class jaxbVersionClass;
    static Class metadataElementClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as an Error, with the original exception kept as its
            // cause, so callers need no checked-exception handling.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
