/*
 * Binds an XML element that carries an event-type attribute and a sequence of action children to a
 * Java object, in both directions. The inner Unmarshaller is a state machine driven by SAX-style
 * callbacks. It reads event-type first, then adds one child object per action element to the
 * shared _Action list, hands each child's content to a spawned child handler, and returns control
 * to the parent handler when anything else arrives. The serialize methods walk the same list in
 * URI, attribute and body passes, and createRawValidator supplies a grammar-based validator.
 * Classes are resolved lazily by name through load and cached in static fields.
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
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ActionListType;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.util.ListImpl;
import com.sun.xml.bind.validator.SchemaDeserializer;

import java.util.List;

import javax.xml.bind.Element;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * JAXB implementation of {@link ActionListType}, holding a list of actions and an event type.
 * 
 */
public class ActionListTypeImpl implements ActionListType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {

    /**
     * During unmarshalling this list is filled with two kinds of item: ActionElementImpl objects
     * for whole action elements, and ActionTypeImpl objects built from an action element's
     * descriptor attribute. The serializers tell the two apart by whether an item implements
     * Element.
     */
    protected ListImpl _Action;
    /**
     * Holds the value of the event-type attribute. It stays null until it is set or unmarshalled.
     */
    protected String _EventType;
    /**
     * Resolved when the class is initialised, so a missing JAXBVersion class makes class
     * initialisation fail with NoClassDefFoundError.
     */
    public final static Class version = (ActionListTypeImpl.jaxbVersionClass == null) ? (ActionListTypeImpl.jaxbVersionClass = ActionListTypeImpl.load("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion")) : ActionListTypeImpl.jaxbVersionClass;
    /**
     * Built on the first createRawValidator call and reused afterwards.
     */
    private static Grammar schemaFragment;
    /**
     * These fields cache classes resolved by name through load. Each one is filled on first use.
     */
    static Class jaxbVersionClass;
    static Class actionListTypeClass;
    static Class actionTypeImplClass;
    static Class actionElementImplClass;

    /**
     * Uses the same lazy lookup as getPrimaryInterface and caches the result in
     * actionListTypeClass.
     */
    private static final Class PRIMARY_INTERFACE_CLASS() {
        return (ActionListTypeImpl.actionListTypeClass == null) ? (ActionListTypeImpl.actionListTypeClass = ActionListTypeImpl.load("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ActionListType")) : ActionListTypeImpl.actionListTypeClass;
    }

    /**
     * @return
     * 			Returns the action.
     */
    public List getAction() {
        // Returns the live list itself, so additions or removals by the caller change what
        // serializeBody writes.
        return _Action;
    }

    /**
     * @return
     * 			Returns the eventType.
     */
    public String getEventType() {
        return _EventType;
    }

    /**
     * @param _EventType
     * 			The eventType to set.
     */
    public void setEventType(String _EventType) {
        this._EventType = _EventType;
    }
    
    {
    
        // Instance initialiser. Every new object starts with an empty, modifiable list, so
        // getAction does not return null after construction.
        _Action = new com.sun.xml.bind.util.ListImpl(new java.util.ArrayList());
    
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        // Each call returns a fresh handler whose events fill this instance's fields.
        return new ActionListTypeImpl.Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer context) throws SAXException {
        int idx = 0;
        // len3 reduces to the list size. With 3 items it is (0 + (3 - 0) / 1) * 1 = 3. The loop
        // ends when idx reaches it, and each branch advances idx by exactly one.
        final int len3 = ((idx + ((_Action.size() - idx) / 1)) * 1);
        while (idx != len3) {
            // Items that implement Element write their own tag, so only their body is emitted
            // here. Other items get an action wrapper element opened around them.
            if (_Action.get(idx) instanceof Element) {
                context.childAsBody(((JAXBObject) _Action.get(idx++)), "Action");
            } else {
                context.startElement("", "action");
                // idx_0 and idx_1 are copies, so the URI and attribute calls read the same item as
                // the body call. Only the final body call advances idx.
                int idx_0 = idx;
                context.childAsURIs(((JAXBObject) _Action.get(idx_0++)), "Action");
                context.endNamespaceDecls();
                int idx_1 = idx;
                context.childAsAttributes(((JAXBObject) _Action.get(idx_1++)), "Action");
                context.endAttributes();
                context.childAsBody(((JAXBObject) _Action.get(idx++)), "Action");
                context.endElement();
            }
        }
    }

    public void serializeAttributes(XMLSerializer context) throws SAXException {
        int idx = 0;
        final int len3 = ((idx + ((_Action.size() - idx) / 1)) * 1);
        // The attribute is opened and closed whatever _EventType holds. A conversion failure
        // inside text is passed to Util.handlePrintConversionException rather than aborting the
        // method.
        context.startAttribute("", "event-type");
        try {
            context.text(((String) _EventType), "EventType");
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endAttribute();
        while (idx != len3) {
            // Non-Element items are skipped because their attributes belong to the action wrapper
            // written in serializeBody. Element items contribute their attributes to this element.
            if (!(_Action.get(idx) instanceof Element)) {
                idx += 1;
            } else {
                context.childAsAttributes(((JAXBObject) _Action.get(idx++)), "Action");
            }
        }
    }

    public void serializeURIs(XMLSerializer context) throws SAXException {
        int idx = 0;
        final int len3 = ((idx + ((_Action.size() - idx) / 1)) * 1);
        while (idx != len3) {
            // Uses the same split as serializeAttributes: only Element items declare namespaces at
            // this level.
            if (!(_Action.get(idx) instanceof Element)) {
                idx += 1;
            } else {
                context.childAsURIs(((JAXBObject) _Action.get(idx++)), "Action");
            }
        }
    }

    public Class getPrimaryInterface() {
        return (ActionListTypeImpl.actionListTypeClass == null) ? (ActionListTypeImpl.actionListTypeClass = ActionListTypeImpl.load("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ActionListType")) : ActionListTypeImpl.actionListTypeClass;
    }

    /**
     * The parsed grammar is kept in schemaFragment, so later calls only wrap it in a new
     * REDocumentDeclaration.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("" +
                ""
            );
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * Resolves a class by name, reporting a missing class as a NoClassDefFoundError.
     */
    static Class load(String className) {
        // Converts the checked ClassNotFoundException into an unchecked error and keeps the
        // original as its cause. This lets the lazy class lookups in field initialisers and
        // expressions work without a throws clause.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
    
    /**
     * The handler uses these states. State 0 waits for event-type. States 1 and 2 are inside that
     * attribute, before and after its text. State 3 waits for the first action. State 4 has pushed
     * an action element's attributes and waits for its descriptor. State 5 is inside such an
     * action. State 6 follows a completed action and either starts another one or returns control
     * to the parent.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "-------");
        }

        protected Unmarshaller(UnmarshallingContext context, int state) {
            this(context);
            // Assigns the state after the delegating constructor runs, so the given state replaces
            // whatever the base constructor set.
            this.state = state;
        }

        public Object owner() {
            // Reports the enclosing object as the one being built.
            return ActionListTypeImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            int attIdx;
            // The labelled do-while lets a case that changes state re-dispatch the same event with
            // continue goto1. A break leaves the event to the base class.
            goto1 : do {
                switch (state) {
                    case  3 :
                        // An action element is unmarshalled by a spawned ActionElementImpl
                        // handler. When that handler finishes, control returns here in state 6.
                        if (("action" == ___local)&&(("" == ___uri))) {
                            _Action.add(((ActionElementImpl) spawnChildFromEnterElement((((actionElementImplClass == null)?(actionElementImplClass = ActionListTypeImpl.load("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ActionElementImpl")):actionElementImplClass)), 6, ___uri, ___local, ___qname, __atts)));
                            return ;
                        }
                        if (("action" == ___local)&&(("" == ___uri))) {
                            context.pushAttributes(__atts, false);
                            state = 4;
                            return ;
                        }
                        break;
                    case  0 :
                        // If event-type arrived as a plain attribute on the element rather than as
                        // attribute events, it is taken from the context here and stored. The same
                        // event is then retried in state 3.
                        attIdx = context.getAttribute("", "event-type");
                        if (attIdx >= 0) {
                            final String $value = context.eatAttribute(attIdx);
                            eatText1($value);
                            state = 3;
                            continue goto1;
                        }
                        break;
                    case  4 :
                        attIdx = context.getAttribute("", "descriptor");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            // consumeAttribute can change the current handler, so the event is
                            // forwarded to whichever handler is now current instead of being
                            // handled in this method.
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                        break;
                    case  6 :
                        if (("action" == ___local)&&(("" == ___uri))) {
                            _Action.add(((ActionElementImpl) spawnChildFromEnterElement((((actionElementImplClass == null)?(actionElementImplClass = ActionListTypeImpl.load("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ActionElementImpl")):actionElementImplClass)), 6, ___uri, ___local, ___qname, __atts)));
                            return ;
                        } else {
                            if (("action" == ___local)&&(("" == ___uri))) {
                                context.pushAttributes(__atts, false);
                                state = 4;
                                return ;
                            } else {
                                // Any other element after the actions ends this object's content,
                                // so the event is handed back to the parent handler.
                                revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                                return ;
                            }
                        }
                }
                super.enterElement(___uri, ___local, ___qname, __atts);
                return ;
            } while (true);
        }

        private void eatText1(final String value) throws SAXException {
            try {
                // Stores the attribute text unchanged. Any exception is routed to
                // handleParseConversionException.
                _EventType = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            goto1 : do {
                switch (state) {
                    case  5 :
                        // This is the end of an action element whose descriptor was read. The
                        // attributes pushed in state 4 are popped to keep the context's attribute
                        // stack balanced, and further actions are then accepted in state 6.
                        if (("action" == ___local)&&(("" == ___uri))) {
                            context.popAttributes();
                            state = 6;
                            return ;
                        }
                        break;
                    case  0 :
                        attIdx = context.getAttribute("", "event-type");
                        if (attIdx >= 0) {
                            final String $value = context.eatAttribute(attIdx);
                            eatText1($value);
                            state = 3;
                            continue goto1;
                        }
                        break;
                    case  4 :
                        attIdx = context.getAttribute("", "descriptor");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  6 :
                        // The closing tag of the enclosing element arrives here and passes control
                        // back to the parent.
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                }
                super.leaveElement(___uri, ___local, ___qname);
                return ;
            } while (true);
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  4 :
                    if (("descriptor" == ___local)&&(("" == ___uri))) {
                        // The descriptor attribute becomes an ActionTypeImpl child, which is added
                        // to _Action. When that child handler finishes, state 5 waits for the
                        // action's end tag.
                        _Action.add(((ActionTypeImpl) spawnChildFromEnterAttribute((((actionTypeImplClass == null)?(actionTypeImplClass = ActionListTypeImpl.load("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ActionTypeImpl")):actionTypeImplClass)), 5, ___uri, ___local, ___qname)));
                        return ;
                    }
                    break;
                case  6 :
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
                case  0 :
                    // Entering event-type moves the handler to state 1, where the next text is the
                    // attribute's value.
                    if (("event-type" == ___local)&&(("" == ___uri))) {
                        state = 1;
                        return ;
                    }
                    break;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            goto1 : do {
                switch (state) {
                    case  4 :
                        attIdx = context.getAttribute("", "descriptor");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  6 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                    case  0 :
                        attIdx = context.getAttribute("", "event-type");
                        if (attIdx >= 0) {
                            final String $value = context.eatAttribute(attIdx);
                            eatText1($value);
                            state = 3;
                            continue goto1;
                        }
                        break;
                    case  2 :
                        // Closing event-type after its text completes the attribute and lets
                        // action elements follow.
                        if (("event-type" == ___local)&&(("" == ___uri))) {
                            state = 3;
                            return ;
                        }
                        break;
                }
                super.leaveAttribute(___uri, ___local, ___qname);
                return ;
            } while (true);
        }

        public void handleText(final String value)
            throws SAXException
        {
            try {
                int attIdx;
                goto2 : do {
                    goto1 : do {
                        switch (state) {
                            case  4 :
                                attIdx = context.getAttribute("", "descriptor");
                                if (attIdx >= 0) {
                                    context.consumeAttribute(attIdx);
                                    context.getCurrentHandler().text(value);
                                    return ;
                                }
                                break;
                            case  6 :
                                revertToParentFromText(value);
                                return ;
                            case  0 :
                                attIdx = context.getAttribute("", "event-type");
                                if (attIdx >= 0) {
                                    final String $value = context.eatAttribute(attIdx);
                                    eatText1($value);
                                    state = 3;
                                    continue goto1;
                                }
                                break;
                            case  1 :
                                // Text in state 1 is the event-type value. State 2 then expects
                                // the attribute to close.
                                eatText1(value);
                                state = 2;
                                return ;
                        }
                        break;
                    } while (true);
                    break;
                } while (true);
            } catch (RuntimeException e) {
                // A runtime failure while handling text is reported together with the offending
                // value instead of propagating directly.
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
