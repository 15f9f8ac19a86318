/*
 * Binds the "argument-list" element in the empty namespace to the content model inherited from
 * ArgumentListTypeImpl. Serialization wraps the parent's URIs, attributes and body in this
 * element's start and end tags. Unmarshalling runs through the inner Unmarshaller state machine:
 * state 0 waits for the start tag, state 1 passes each "argument-descriptor" child to the parent
 * type's handler, state 2 waits for the end tag, and state 3 passes every later event back to the
 * enclosing handler. Validation builds its grammar on first use and stores it in a static field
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
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ArgumentListElement;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.RIElement;
import com.sun.xml.bind.validator.SchemaDeserializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ArgumentListElementImpl extends ArgumentListTypeImpl implements ArgumentListElement, RIElement, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Set once in the static initializer to the JAXBVersion class, through the same cache field
     * that classForName fills.
     */
    public static final Class version;
    /**
     * Null until the first createRawValidator call, then reused by every instance.
     */
    private static Grammar schemaFragment;
    static Class cachedJAXBVersionClass;
    static Class cachedArgumentListElementClass;

    /**
     * Loads the interface class on the first call and caches it, so later calls skip the
     * reflective lookup; getPrimaryInterface repeats the same logic.
     */
    private static final Class PRIMARY_INTERFACE_CLASS()
    {
        return cachedArgumentListElementClass != null ? cachedArgumentListElementClass : (cachedArgumentListElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ArgumentListElement"));
    }

    public String ____jaxb_ri____getNamespaceURI()
    {
        return "";
    }

    public String ____jaxb_ri____getLocalName()
    {
        return "argument-list";
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context)
    {
        return new Unmarshaller(context);
    }

    /**
     * The calls follow the order the serializer needs: namespace declarations, then attributes,
     * then child content. The super versions are called because this class overrides its own
     * serializeURIs and serializeAttributes to do nothing.
     */
    public void serializeBody(XMLSerializer target)
        throws SAXException
    {
        target.startElement("", "argument-list");
        super.serializeURIs(target);
        target.endNamespaceDecls();
        super.serializeAttributes(target);
        target.endAttributes();
        super.serializeBody(target);
        target.endElement();
    }

    /**
     * Left empty so the parent type's attributes are written only once, inside this element's own
     * tag by serializeBody.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
    }

    public void serializeURIs(XMLSerializer target)
        throws SAXException
    {
    }

    public Class getPrimaryInterface()
    {
        return cachedArgumentListElementClass != null ? cachedArgumentListElementClass : (cachedArgumentListElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ArgumentListElement"));
    }

    /**
     * Each call returns a new declaration, but all of them wrap the one cached grammar.
     */
    public DocumentDeclaration createRawValidator()
    {
        if(schemaFragment == null)
            schemaFragment = SchemaDeserializer.deserialize("");
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * Rethrows a ClassNotFoundException as a NoClassDefFoundError with the original as its cause,
     * so callers and static initializers need no checked-exception handling.
     */
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException e)
        {
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
        }
    }

    static 
    {
        version = cachedJAXBVersionClass != null ? cachedJAXBVersionClass : (cachedJAXBVersionClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion"));
    }

    public class Unmarshaller extends AbstractUnmarshallingEventHandlerImpl
    {

        public Object owner()
        {
            return ArgumentListElementImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            // For example, "<argument-list><argument-descriptor/></argument-list>" moves 0 to 1 on
            // the start tag, then to 2 once the child handler returns, then to 3 on the end tag.
            switch(state)
            {
            case 0: // '\0'
                if("argument-list" == ___local && "" == ___uri)
                {
                    // Pushes the attributes so the context exposes them while this element is
                    // open; they are popped when the end tag arrives in state 2.
                    context.pushAttributes(__atts, false);
                    state = 1;
                    return;
                }
                break;

            case 1: // '\001'
                if("argument-descriptor" == ___local && "" == ___uri)
                {
                    // Hands the child element, and everything inside it, to ArgumentListTypeImpl's
                    // unmarshaller, and resumes in state 2 when that handler finishes.
                    spawnHandlerFromEnterElement((((ArgumentListTypeImpl) ArgumentListElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
                    return;
                }
                if("argument-descriptor" == ___local && "" == ___uri)
                {
                    spawnHandlerFromEnterElement((((ArgumentListTypeImpl) ArgumentListElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
                    return;
                }
                break;

            case 3: // '\003'
                // State 3 means the element is complete, so this event belongs to the enclosing
                // handler.
                revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                return;
            }
            // Events that match no case here fall through to the base class's handling.
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch(state)
            {
            case 2: // '\002'
                if("argument-list" == ___local && "" == ___uri)
                {
                    // Matches the push done when the start tag was read, so the context's
                    // attribute stack stays balanced.
                    context.popAttributes();
                    state = 3;
                    return;
                }
                break;

            case 3: // '\003'
                revertToParentFromLeaveElement(___uri, ___local, ___qname);
                return;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch(state)
            {
            case 3: // '\003'
                revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                return;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch(state)
            {
            case 3: // '\003'
                revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                return;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        /**
         * Text is acted on only in state 3; in states 0 to 2 the switch has no matching case and
         * the text is ignored. A RuntimeException raised while handing text back goes to
         * handleUnexpectedTextException.
         */
        public void handleText(String value)
            throws SAXException
        {
            try
            {
                switch(state)
                {
                case 3: // '\003'
                    revertToParentFromText(value);
                    return;
                }
            }
            catch(RuntimeException e)
            {
                handleUnexpectedTextException(value, e);
            }
        }

        public Unmarshaller(UnmarshallingContext context)
        {
            super(context, "----");
        }

        /**
         * Lets a caller start the handler in a chosen state instead of the initial state that the
         * public constructor leaves.
         */
        protected Unmarshaller(UnmarshallingContext context, int state)
        {
            this(context);
            this.state = state;
        }
    }

}
