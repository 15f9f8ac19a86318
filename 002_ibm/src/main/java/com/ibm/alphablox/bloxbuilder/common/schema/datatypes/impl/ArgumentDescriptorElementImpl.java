/*
 * Maps the unqualified "argument-descriptor" XML element to and from Java objects, reusing the
 * parent property-descriptor type for everything inside the element. Serialization wraps the
 * inherited attributes and body in a start and end tag for this element. The nested Unmarshaller
 * runs a small state machine over SAX events: state 0 expects the opening tag, state 1 hands the
 * "property-name" child to the parent type's handler, state 2 waits for the closing tag, and state
 * 3 gives control back to the enclosing handler. Class objects are loaded by name on first use and
 * cached in static fields.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ArgumentDescriptorElement;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.RIElement;
import com.sun.xml.bind.validator.SchemaDeserializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ArgumentDescriptorElementImpl extends PropertyDescriptorTypeImpl implements ArgumentDescriptorElement, RIElement, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {

    /**
     * Initialised when the class loads, so a missing version class makes class initialisation fail
     * with the NoClassDefFoundError thrown by loadClass.
     */
    public static final Class version = (ArgumentDescriptorElementImpl.jaxbVersionClass == null)?(ArgumentDescriptorElementImpl.jaxbVersionClass = ArgumentDescriptorElementImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion")):ArgumentDescriptorElementImpl.jaxbVersionClass;

    public ArgumentDescriptorElementImpl() {
    }

    /**
     * Returns the same lazily cached interface class as getPrimaryInterface.
     */
    private static final Class PRIMARY_INTERFACE_CLASS() {
        return (ArgumentDescriptorElementImpl.argumentDescriptorElementClass == null)?(ArgumentDescriptorElementImpl.argumentDescriptorElementClass = ArgumentDescriptorElementImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ArgumentDescriptorElement")):ArgumentDescriptorElementImpl.argumentDescriptorElementClass;
    }

    public String ____jaxb_ri____getNamespaceURI() {
        return "";
    }

    public String ____jaxb_ri____getLocalName() {
        return "argument-descriptor";
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new ArgumentDescriptorElementImpl.Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        // XMLSerializer expects this order: namespace declarations are closed before attributes,
        // and attributes are closed before child content. The inherited methods supply the actual
        // URIs, attributes and body.
        context.startElement("", "argument-descriptor");
        super.serializeURIs(context);
        context.endNamespaceDecls();
        super.serializeAttributes(context);
        context.endAttributes();
        super.serializeBody(context);
        context.endElement();
    }

    /**
     * Empty so that an enclosing object serializing this one adds nothing to its own tag; this
     * element writes its attributes inside its own tag from serializeBody.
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
        return (ArgumentDescriptorElementImpl.argumentDescriptorElementClass == null)?(ArgumentDescriptorElementImpl.argumentDescriptorElementClass = ArgumentDescriptorElementImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ArgumentDescriptorElement")):ArgumentDescriptorElementImpl.argumentDescriptorElementClass;
    }

    private static Grammar schemaFragment;

    /**
     * The grammar is deserialized on the first call and then reused; each call still wraps it in a
     * new validator.
     */
    public DocumentDeclaration createRawValidator() {
        if (ArgumentDescriptorElementImpl.schemaFragment == null) {
            ArgumentDescriptorElementImpl.schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(ArgumentDescriptorElementImpl.schemaFragment);
    }

    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Lets a handler start partway through the state machine instead of at state 0.
         */
        protected Unmarshaller(UnmarshallingContext context, int state) {
            this(context);
            this.state = state;
        }

        public Object owner() {
            return ArgumentDescriptorElementImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            switch (state) {
                case  0 :
                    // Names are compared by reference, so a match needs the same String instances
                    // as these literals, such as interned names.
                    if (("argument-descriptor" == ___local)&&("" == ___uri)) {
                        // Makes the element's attributes available to the handlers that follow;
                        // popAttributes in leaveElement removes them when the closing tag arrives.
                        context.pushAttributes(__atts, false);
                        state = 1;
                        return ;
                    }
                    break;
                case  1 :
                    if (("property-name" == ___local)&&("" == ___uri)) {
                        // The parent type's handler consumes the content starting at
                        // "property-name"; when it returns, this handler resumes in state 2.
                        spawnHandlerFromEnterElement((((PropertyDescriptorTypeImpl) ArgumentDescriptorElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    break;
                case  3 :
                    // State 3 means the element is complete, so any later event belongs to the
                    // enclosing handler.
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
            }
            // Events that match no state fall through to the base class handling.
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  2 :
                    // Only the closing tag of this element moves state 2 to 3; the attributes
                    // pushed on entry are popped here, balancing the push.
                    if (("argument-descriptor" == ___local)&&("" == ___uri)) {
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
            throws SAXException
        {
            switch (state) {
                case  3 :
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    break;
                default:
                    super.enterAttribute(___uri, ___local, ___qname);
                    break;
            }
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  3 :
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    break;
                default:
                    super.leaveAttribute(___uri, ___local, ___qname);
                    break;
            }
        }

        /**
         * Text in states 0 to 2 is ignored here. A RuntimeException raised while handing text back
         * to the parent goes to handleUnexpectedTextException.
         */
        public void handleText(String value) throws SAXException {
            try {
                switch (state) {
                    case  3 :
                        revertToParentFromText(value);
                        break;
                }
            } catch (RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

    }

    /**
     * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps the
     * original exception as its cause, so the lazy caching expressions need no try block.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError x = new NoClassDefFoundError();
            x.initCause(e);
            throw x;
        }
    }


    /**
     * Starts as null and is filled on first use; a repeated load of the same name yields the same
     * class.
     */
    static Class jaxbVersionClass;

    static Class argumentDescriptorElementClass;

}
