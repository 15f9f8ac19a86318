/*
 * Binds the XML element palette-icon, in the empty namespace, to objects that reuse the
 * I18NStringImpl content and add only the element wrapper. Writing goes through serializeBody,
 * which opens the tag and lets the parent class write namespace declarations, attributes and body.
 * Reading goes through the inner Unmarshaller, a small state machine driven by SAX-style events
 * from a shared UnmarshallingContext. It accepts the start tag, hands the locale attribute or the
 * text to a parent-class unmarshaller, then accepts the end tag and passes later events back to
 * its parent handler. Class objects and the validation grammar are loaded lazily into static
 * fields shared by every instance.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PaletteIconElement;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.RIElement;
import com.sun.xml.bind.validator.SchemaDeserializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PaletteIconElementImpl extends I18NStringImpl
    implements PaletteIconElement, RIElement, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Together with the local name below, this gives the element name as the empty namespace plus
     * palette-icon; the serializer and unmarshaller hard-code the same pair.
     */
    public String ____jaxb_ri____getNamespaceURI() {
        return "";
    }

    public String ____jaxb_ri____getLocalName() {
        return "palette-icon";
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer w)
        throws SAXException
    {
        // The serializer needs this order: namespace declarations end before attributes, and
        // attributes end before body content. The parent's versions are called explicitly because
        // this class overrides both serializeURIs and serializeAttributes with empty bodies.
        w.startElement("", "palette-icon");
        super.serializeURIs(w);
        w.endNamespaceDecls();
        super.serializeAttributes(w);
        w.endAttributes();
        super.serializeBody(w);
        w.endElement();
    }

    /**
     * Left empty so that, apart from what serializeBody requests from the parent class, this
     * element contributes no namespace declarations of its own.
     */
    public void serializeURIs(XMLSerializer w)
        throws SAXException
    {
    }

    public void serializeAttributes(XMLSerializer w)
        throws SAXException
    {
    }

    public Class getPrimaryInterface() {
        return PRIMARY_INTERFACE_CLASS();
    }

    /**
     * The grammar is built on the first call and kept in the static schemaFragment for later
     * calls; each call still wraps it in a fresh REDocumentDeclaration.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * Turns a missing class into a NoClassDefFoundError that carries the ClassNotFoundException as
     * its cause, so callers need no checked-exception handling.
     */
    static Class load(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    static Class jaxbVersionClass;
    /**
     * Loaded during class initialization, so a missing version class makes the first use of this
     * class fail.
     */
    public static final Class version = (jaxbVersionClass == null) ? (jaxbVersionClass = load("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion")) : jaxbVersionClass;
    static Class paletteIconElementClass;
    /**
     * Loads the interface on the first call and caches it in paletteIconElementClass for later
     * calls.
     */
    private final static Class PRIMARY_INTERFACE_CLASS() {
        return (paletteIconElementClass == null) ? (paletteIconElementClass = load("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PaletteIconElement")) : paletteIconElementClass;
    }
    private static Grammar schemaFragment;

    /**
     * States: 0 waits for the palette-icon start tag; 1 is inside it with attributes pushed; 2
     * follows a parent-class handler that has read the locale or the text; 3 is after the end tag,
     * where every event is handed back to the enclosing handler.
     */
    public class Unmarshaller extends AbstractUnmarshallingEventHandlerImpl {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Lets a caller resume at a given state instead of starting at 0.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public Object owner() {
            return PaletteIconElementImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            int action0_0 = - 1;
            int action0_1 = - 1;
            // Each event handler picks two actions. The _1 action is checked first and forwards
            // the event once a pending locale attribute has been consumed; otherwise the _0 action
            // moves the state machine.
            switch (state) {
                case  0 : 
                    if (("palette-icon" == ___local)&&("" == ___uri)) {
                        action0_0 = 0;
                        action0_1 = 0;
                    }
                    break;
                case  3 : 
                    action0_0 = 3;
                    action0_1 = 0;
                    break;
                case  1 : 
                    {
                        // A start tag in state 1 means content began while locale is still unread.
                        // The attribute is consumed first, and the event is then re-sent to
                        // whichever handler the context reports as current.
                        int index = context.getAttribute("", "locale");
                        if (index >= 0) {
                            action0_1 = 1;
                            context.consumeAttribute(index);
                        }
                    }
                    break;
            }
            switch (action0_1) {
                case  1 : 
                    context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                    return ;
            }
            switch (action0_0) {
                case  0 : 
                    // Pushes the element's attributes so the locale lookups in state 1 can find
                    // them; they are popped again at the matching end tag.
                    context.pushAttributes(__atts, true);
                    state = 1;
                    break;
                case  3 : 
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
                case  -1 : 
                    // When no action was chosen, for example for a different element in state 0 or
                    // any start tag in state 2, the base class handles the event.
                    super.enterElement(___uri, ___local, ___qname, __atts);
                    break;
                default:
                    return ;
            }
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int action1_0 = - 1;
            int action1_1 = - 1;
            switch (state) {
                case  2 : 
                    // Only a matching palette-icon end tag in state 2 completes the element;
                    // popping here balances the push made at its start tag.
                    if (("palette-icon" == ___local)&&("" == ___uri)) {
                        action1_0 = 0;
                        action1_1 = 0;
                    }
                    break;
                case  3 : 
                    action1_0 = 3;
                    action1_1 = 0;
                    break;
                case  1 : 
                    {
                        // Same forwarding as in enterElement: an end tag reached while locale is
                        // still pending first consumes that attribute.
                        int index = context.getAttribute("", "locale");
                        if (index >= 0) {
                            action1_1 = 1;
                            context.consumeAttribute(index);
                        }
                    }
                    break;
            }
            switch (action1_1) {
                case  1 : 
                    context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                    return ;
            }
            switch (action1_0) {
                case  0 : 
                    context.popAttributes();
                    state = 3;
                    break;
                case  3 : 
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return ;
                case  -1 : 
                    super.leaveElement(___uri, ___local, ___qname);
                    break;
                default:
                    return ;
            }
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int action2_0 = - 1;
            int action2_1 = - 1;
            switch (state) {
                case  3 : 
                    action2_0 = 3;
                    action2_1 = 0;
                    break;
                case  1 : 
                    // The locale attribute starts a parent-class unmarshaller for this same
                    // object, which reads the attribute and returns this handler to state 2.
                    if (("locale" == ___local)&&("" == ___uri)) {
                        action2_1 = 2;
                    }
                    break;
            }
            switch (action2_1) {
                case  2 : 
                    spawnHandlerFromEnterAttribute((((I18NStringImpl) PaletteIconElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname);
                    return ;
            }
            switch (action2_0) {
                case  -1 : 
                    super.enterAttribute(___uri, ___local, ___qname);
                    break;
                case  3 : 
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
                default:
                    return ;
            }
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int action3_0 = - 1;
            int action3_1 = - 1;
            switch (state) {
                case  3 : 
                    action3_0 = 3;
                    action3_1 = 0;
                    break;
                case  1 : 
                    {
                        // A pending locale attribute is consumed before the attribute event is
                        // forwarded, as in the other handlers.
                        int index = context.getAttribute("", "locale");
                        if (index >= 0) {
                            action3_1 = 1;
                            context.consumeAttribute(index);
                        }
                    }
                    break;
            }
            switch (action3_1) {
                case  1 : 
                    context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                    return ;
            }
            switch (action3_0) {
                case  3 : 
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return ;
                case  -1 : 
                    super.leaveAttribute(___uri, ___local, ___qname);
                    break;
                default:
                    return ;
            }
        }

        public void handleText(String value)
            throws SAXException
        {
            try {
                int action4_0 = - 1;
                int action4_1 = - 1;
                switch (state) {
                    case  3 : 
                        action4_0 = 3;
                        action4_1 = 0;
                        break;
                    case  1 : 
                        // Text in state 1 defaults to the parent-class unmarshaller, which returns
                        // in state 2, but an unread locale attribute takes precedence through the
                        // forwarding action. Example: for palette-icon with text and no locale,
                        // getAttribute returns -1, so action4_1 stays -1 and the text is handed
                        // off below.
                        action4_0 = 0;
                        {
                            int index = context.getAttribute("", "locale");
                            if (index >= 0) {
                                action4_1 = 1;
                                context.consumeAttribute(index);
                            }
                        }
                        break;
                }
                switch (action4_1) {
                    case  1 : 
                        context.getCurrentHandler().text(value);
                        return ;
                }
                switch (action4_0) {
                    case  0 : 
                        // The cast selects the Unmarshaller inner class of I18NStringImpl rather
                        // than this class's own Unmarshaller.
                        spawnHandlerFromText((((I18NStringImpl) PaletteIconElementImpl.this).new Unmarshaller(context)), 2, value);
                        break;
                    case  3 : 
                        revertToParentFromText(value);
                        break;
                }
            } catch (RuntimeException e) {
                // Runtime exceptions raised while handling text, including those from a spawned
                // handler, go to handleUnexpectedTextException instead of propagating directly.
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
