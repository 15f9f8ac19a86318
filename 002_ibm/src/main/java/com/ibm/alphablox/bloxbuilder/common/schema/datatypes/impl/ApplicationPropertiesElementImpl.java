/*
 * Maps the "application-properties" element, which has no namespace, onto the content model it
 * inherits from ApplicationPropertiesTypeImpl. Serialization wraps the parent type's namespace
 * declarations, attributes and body inside this element's start and end tags. Unmarshalling runs
 * through the inner Unmarshaller, a small state machine. It accepts the opening tag, hands the
 * first "application-property" child to the parent type's unmarshaller, and accepts the closing
 * tag. After that it passes every further event back to the handler that spawned it. The interface
 * Class and the validation grammar are each built on first use and kept in static fields shared by
 * all instances.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ApplicationPropertiesElement;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.RIElement;
import com.sun.xml.bind.validator.SchemaDeserializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ApplicationPropertiesElementImpl extends ApplicationPropertiesTypeImpl implements ApplicationPropertiesElement, RIElement, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {

    /**
     * Holding the JAXBVersion class literal makes that class load together with this one.
     */
    public final static Class version = (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class);
    private static Grammar schemaFragment;
    /**
     * Cache for the interface Class; whichever of PRIMARY_INTERFACE_CLASS or getPrimaryInterface
     * runs first fills it.
     */
    private static Class applicationPropertiesElementClass;

    private final static Class PRIMARY_INTERFACE_CLASS() {
        if (ApplicationPropertiesElementImpl.applicationPropertiesElementClass == null) {
            ApplicationPropertiesElementImpl.applicationPropertiesElementClass = ApplicationPropertiesElementImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ApplicationPropertiesElement");
            return ApplicationPropertiesElementImpl.applicationPropertiesElementClass;
        } else {
            return ApplicationPropertiesElementImpl.applicationPropertiesElementClass;
        }
    }

    /**
     * This empty namespace and the local name below match the tag that serializeBody writes and
     * enterElement tests for.
     */
    public String ____jaxb_ri____getNamespaceURI() {
        return "";
    }

    public String ____jaxb_ri____getLocalName() {
        return "application-properties";
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new ApplicationPropertiesElementImpl.Unmarshaller(context);
    }

    /**
     * The serializer needs this order: start tag, namespace declarations, endNamespaceDecls,
     * attributes, endAttributes, content, end tag. The super calls are needed because this class
     * overrides serializeURIs and serializeAttributes to write nothing.
     */
    public void serializeBody(XMLSerializer target)
        throws SAXException
    {
        target.startElement("", "application-properties");
        super.serializeURIs(target);
        target.endNamespaceDecls();
        super.serializeAttributes(target);
        target.endAttributes();
        super.serializeBody(target);
        target.endElement();
    }

    /**
     * Left empty because the attributes belong on the application-properties tag, which
     * serializeBody writes itself through super.serializeAttributes.
     */
    public void serializeAttributes(XMLSerializer target)
        throws SAXException
    {
    }

    /**
     * Empty for the same reason: serializeBody emits the namespace declarations through
     * super.serializeURIs.
     */
    public void serializeURIs(XMLSerializer target)
        throws SAXException
    {
    }

    public Class getPrimaryInterface() {
        if (ApplicationPropertiesElementImpl.applicationPropertiesElementClass == null) {
            ApplicationPropertiesElementImpl.applicationPropertiesElementClass = ApplicationPropertiesElementImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ApplicationPropertiesElement");
            return ApplicationPropertiesElementImpl.applicationPropertiesElementClass;
        } else {
            return ApplicationPropertiesElementImpl.applicationPropertiesElementClass;
        }
    }

    /**
     * The grammar is deserialized only on the first call. Each call returns a new
     * REDocumentDeclaration over that shared grammar.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize((""));
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps
     * the original as its cause.
     */
    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * The states are: 0 waits for the start tag, 1 waits for the first child, 2 waits for the end
     * tag, and 3 means the element is finished.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Lets a caller resume parsing at a chosen state instead of the one the public constructor
         * sets up.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * The enclosing element object is the one being filled during unmarshalling.
         */
        public Object owner() {
            return ApplicationPropertiesElementImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            switch (state) {
                case  0 :
                    // Names are compared by reference, so a match needs the very same String
                    // instances as these literals.
                    if (("application-properties" == ___local)&&("" == ___uri)) {
                        // The tag's attributes stay on the context's stack until leaveElement pops
                        // them in state 2.
                        context.pushAttributes(__atts, false);
                        state = 1;
                        return ;
                    }
                    break;
                case  1 :
                    if (("application-property" == ___local)&&("" == ___uri)) {
                        // The type's own unmarshaller receives this same start event. When it
                        // finishes, control returns here in state 2.
                        spawnHandlerFromEnterElement((((ApplicationPropertiesTypeImpl) ApplicationPropertiesElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    if (("application-property" == ___local)&&("" == ___uri)) {
                        spawnHandlerFromEnterElement((((ApplicationPropertiesTypeImpl) ApplicationPropertiesElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    break;
                case  3 :
                    // Once the element is complete, any event belongs to the parent handler.
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
            }
            // Events not matched above go to the base class, which deals with unexpected input.
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  2 :
                    if (("application-properties" == ___local)&&("" == ___uri)) {
                        // The pop balances the push made when the start tag was seen.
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
                    // After the element is complete, attributes are passed upward just as elements
                    // are.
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
                    // Same hand-back for the end of an attribute.
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return ;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        public void handleText(String value)
            throws SAXException
        {
            // Text that arrives in states 0 to 2 falls out of the switch and is ignored. A
            // RuntimeException thrown while handing text upward is routed to
            // handleUnexpectedTextException.
            try {
                switch (state) {
                    case  3 :
                        revertToParentFromText(value);
                        return ;
                }
            } catch (RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
