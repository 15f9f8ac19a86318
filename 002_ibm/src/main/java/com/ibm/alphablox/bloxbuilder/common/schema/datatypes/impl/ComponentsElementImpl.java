/*
 * Binds the XML element named components to a Java object for the JAXB runtime. It writes the
 * element out by wrapping the content that ComponentsTypeImpl serializes, and reads it back
 * through a small state machine in the inner Unmarshaller. That machine hands each component child
 * to the ComponentsTypeImpl unmarshaller and returns control to its parent once the closing tag is
 * seen. Interface and version classes are looked up by name on first use and kept in static fields
 * shared by all instances.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ComponentsElement;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.RIElement;
import com.sun.xml.bind.validator.SchemaDeserializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ComponentsElementImpl
    extends ComponentsTypeImpl
    implements ComponentsElement, RIElement, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    private static Grammar schemaFragment;
    static Class jaxbVersionClass;
    static Class componentsElementClass;
    /**
     * Loads the element interface on the first call and returns the cached class after that; it
     * gives the same result as getPrimaryInterface.
     */
    private final static Class PRIMARY_INTERFACE_CLASS() {
        return (componentsElementClass = (((componentsElementClass)== null)?(componentsElementClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ComponentsElement")):componentsElementClass));
    }

    /**
     * Looks the version class up by name once, while the class is initialised; loadClass throws
     * NoClassDefFoundError if it is absent.
     */
    public final static Class version = ((jaxbVersionClass = (((jaxbVersionClass)== null)?(jaxbVersionClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion")):jaxbVersionClass))==null?jaxbVersionClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion"):jaxbVersionClass);

    public String ____jaxb_ri____getNamespaceURI() {
        return "";
    }

    public String ____jaxb_ri____getLocalName() {
        return "components";
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new ComponentsElementImpl.Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        // The XMLSerializer needs this order: open the tag, declare namespaces, close the
        // declarations, write attributes, close the attribute list, write content, then end the
        // element.
        context.startElement("", "components");
        super.serializeURIs(context);
        context.endNamespaceDecls();
        super.serializeAttributes(context);
        context.endAttributes();
        super.serializeBody(context);
        context.endElement();
    }

    /**
     * Left empty because serializeBody already writes the inherited attributes inside the start
     * tag, so a caller that asks this object for attributes does not get them twice.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
    }

    /**
     * Empty for the same reason as serializeAttributes: namespace URIs are written in
     * serializeBody.
     */
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
    }

    public Class getPrimaryInterface() {
        return (componentsElementClass = (((componentsElementClass)== null)?(componentsElementClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ComponentsElement")):componentsElementClass));
    }

    /**
     * The parsed grammar is kept in a static field after the first call, so every instance and
     * later call reuse it and only the REDocumentDeclaration wrapper is new each time.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * Moves through states 0 to 3 as SAX events arrive. 0 waits for the opening components tag, 1
     * waits for a component child, 2 waits for the closing tag, and 3 passes every event back to
     * the parent handler. Events that fit no state go to the superclass.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Lets unmarshalling resume from a known state instead of 0, for example 1 when the
         * opening tag has already been consumed.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * Unmarshalled values are stored into the enclosing element object, not into a new one.
         */
        public Object owner() {
            return ComponentsElementImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            switch (state) {
                case  0 : 
                    if (("components" == ___local)&&("" == ___uri)) {
                        // The attributes are pushed here and popped in leaveElement at state 2, so
                        // the two calls stay paired for each components element.
                        context.pushAttributes(__atts, false);
                        if (true) {
                            state = 1;
                            return ;
                        }
                    }
                    break;
                case  1 : 
                    if (("component" == ___local)&&("" == ___uri)) {
                        if (true) {
                            // The ComponentsTypeImpl handler reads the component content into this
                            // same object; when it finishes, this handler continues in state 2.
                            spawnHandlerFromEnterElement((((ComponentsTypeImpl) ComponentsElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
                            return ;
                        }
                    }
                    if (("component" == ___local)&&("" == ___uri)) {
                        if (true) {
                            spawnHandlerFromEnterElement((((ComponentsTypeImpl) ComponentsElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
                            return ;
                        }
                    }
                    break;
                case  3 : 
                    if (true) {
                        // After the closing tag, any further event belongs to the enclosing
                        // element, so it is passed up unchanged.
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    break;
                default:
                    break;
            }
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  2 : 
                    if (("components" == ___local)&&("" == ___uri)) {
                        context.popAttributes();
                        if (true) {
                            // State 3 means this element is complete; the next event of any kind
                            // triggers revertToParent.
                            state = 3;
                            return ;
                        }
                    }
                    break;
                case  3 : 
                    if (true) {
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                    }
                    break;
                default:
                    break;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  3 : 
                    if (true) {
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                    }
                    break;
                default:
                    break;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  3 : 
                    if (true) {
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                    }
                    break;
                default:
                    break;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        /**
         * Text in any state other than 3 is ignored without error, because no case handles it and
         * super is not called.
         */
        public void handleText(String value)
            throws SAXException
        {
            try {
                switch (state) {
                    case  3 : 
                        if (true) {
                            revertToParentFromText(value);
                            return ;
                        }
                        break;
                    default:
                        break;
                }
            } catch (RuntimeException e) {
                // A RuntimeException thrown while the text is handled is passed to
                // handleUnexpectedTextException together with the offending value.
                handleUnexpectedTextException(value, e);
            }
        }

    }

    /**
     * ClassNotFoundException is rethrown as NoClassDefFoundError with the original exception as
     * its cause, so callers get an Error rather than a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
