/*
 * Binds the root element property-descriptors, which has no namespace, to the content model
 * inherited from PropertyDescriptorsTypeImpl. Serializing wraps the parent's namespace URIs,
 * attributes and body in that element's start and end tags. Unmarshalling runs a small state
 * machine: state 0 expects the opening tag, state 1 hands a property-descriptor child to the
 * parent type's unmarshaller, state 2 waits for the closing tag, and state 3 passes every later
 * event back to the enclosing handler. Validators are built from one grammar held in a static
 * field shared by all instances.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorsElement;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.RIElement;
import com.sun.xml.bind.validator.SchemaDeserializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PropertyDescriptorsElementImpl extends com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsTypeImpl
    implements com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorsElement, RIElement, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    public static final Class version = (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class);

    private static final Class PRIMARY_INTERFACE_CLASS() {
        return (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorsElement.class);
    }

    public String ____jaxb_ri____getNamespaceURI() {
        return "";
    }

    public String ____jaxb_ri____getLocalName() {
        return "property-descriptors";
    }

    /**
     * Each call returns a new handler tied to this instance, so separate parses do not share
     * state.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new PropertyDescriptorsElementImpl.Unmarshaller(context);
    }

    /**
     * The calls must keep this order: namespace declarations end before attributes are written,
     * and attributes end before child content.
     */
    public void serializeBody(XMLSerializer target)
        throws SAXException
    {
        target.startElement("", "property-descriptors");
        // Calls super directly because this class's own serializeURIs and serializeAttributes are
        // empty, and calling them would write nothing.
        super.serializeURIs(target);
        target.endNamespaceDecls();
        super.serializeAttributes(target);
        target.endAttributes();
        super.serializeBody(target);
        target.endElement();
    }

    /**
     * Left empty so a caller that asks this element for its attributes or URIs gets nothing; they
     * are written only inside serializeBody.
     */
    public void serializeAttributes(XMLSerializer target)
        throws SAXException
    {
    }

    public void serializeURIs(XMLSerializer target)
        throws SAXException
    {
    }

    public Class getPrimaryInterface() {
        return (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorsElement.class);
    }

    public DocumentDeclaration createRawValidator() {
        // The grammar is built on the first call and reused by later calls on any instance.
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }
    private static com.sun.msv.grammar.Grammar schemaFragment;

    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Lets a handler be created already positioned at a given state.
         */
        protected Unmarshaller(UnmarshallingContext context, int state) {
            this(context);
            this.state = state;
        }

        public Object owner() {
            return (PropertyDescriptorsElementImpl.this);
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            switch (state) {
                case 1:
                    if (("property-descriptor" == ___local)&&("" == ___uri)) {
                        // The child is parsed by the parent type's unmarshaller on this same
                        // object; when it hands control back, this handler moves to state 2.
                        spawnHandlerFromEnterElement((((PropertyDescriptorsTypeImpl) PropertyDescriptorsElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    if (("property-descriptor" == ___local)&&("" == ___uri)) {
                        spawnHandlerFromEnterElement((((PropertyDescriptorsTypeImpl) PropertyDescriptorsElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    break;
                case 0:
                    if (("property-descriptors" == ___local)&&("" == ___uri)) {
                        // Saves the element's attributes on the context until the matching
                        // popAttributes when the closing tag is seen in state 2.
                        context.pushAttributes(__atts, false);
                        state = 1;
                        return ;
                    }
                    break;
                case 3:
                    // Once the element has closed, any further element belongs to the enclosing
                    // content, so the event is passed back up.
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
            }
            // Events that no case accepts go to the base class, which deals with unexpected input.
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case 3:
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return ;
                case 2:
                    // Only the closing property-descriptors tag is accepted here; any other end
                    // tag falls through to the base class.
                    if (("property-descriptors" == ___local)&&("" == ___uri)) {
                        context.popAttributes();
                        state = 3;
                        return ;
                    }
                    break;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case 3:
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case 3:
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return ;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        public void handleText(String value)
            throws SAXException
        {
            // Text in states 0 to 2 is dropped without effect; in state 3 it is handed back to the
            // parent.
            try {
                switch (state) {
                    case 3:
                        revertToParentFromText(value);
                        return ;
                }
            } catch (RuntimeException e) {
                // A runtime exception raised while handing text back is passed to the base class's
                // text error handling, not rethrown.
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
