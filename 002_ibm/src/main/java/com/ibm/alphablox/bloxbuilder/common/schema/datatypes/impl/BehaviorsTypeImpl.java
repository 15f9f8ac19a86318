/*
 * Maps a list of behavior entries between XML and objects, using the XJC/JAXB runtime interfaces
 * it implements. The list `_Behavior` is shared state: the nested `Unmarshaller` state machine
 * fills it while parse events arrive, and the three serialize methods walk it later in list order.
 * Each item is either an `Element`, which writes its own tag, or a bare type object, which this
 * class wraps in a no-namespace `behavior` element. `createRawValidator` supplies the schema
 * fragment used to check instances.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.BehaviorsType;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.util.ListImpl;
import com.sun.xml.bind.validator.SchemaDeserializer;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.Element;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BehaviorsTypeImpl
    implements BehaviorsType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Holds mixed items. Entries from a `behavior` start tag are `BehaviorElementImpl`, and
     * entries from a `descriptor` attribute are `BehaviorTypeImpl`. Serialization tells them apart
     * with `instanceof Element`.
     */
    protected ListImpl _Behavior;
    public static final Class version = (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class);
    private static Grammar schemaFragment;
    /**
     * This field and the next three class fields are filled lazily on first use through
     * `classForName`. Each stays null until something needs it.
     */
    static Class jaxbVersionClass;
    static Class behaviorsTypeClass;
    static Class behaviorElementImplClass;
    static Class behaviorTypeImplClass;

    /**
     * Gives the same result as `getPrimaryInterface`, resolving the interface once and caching it
     * in `behaviorsTypeClass`.
     */
    private static final Class PRIMARY_INTERFACE_CLASS() {
        if (BehaviorsTypeImpl.behaviorsTypeClass == null) {
            BehaviorsTypeImpl.behaviorsTypeClass = (BehaviorsTypeImpl.classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.BehaviorsType"));
        }
        return BehaviorsTypeImpl.behaviorsTypeClass;
    }

    public BehaviorsTypeImpl() {
        _Behavior = new ListImpl(new ArrayList());
    }

    /**
     * Returns the live list rather than a copy. Items added or removed here change what the
     * serialize methods write.
     */
    public List getBehavior() {
        return _Behavior;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return (new BehaviorsTypeImpl.Unmarshaller(context));
    }

    /**
     * Writes every item in list order. Take a list of [element item, type item]. The element item
     * emits its own body through `childAsBody`. The type item is wrapped as start tag, then
     * namespace URIs, then attributes, then body, then end tag, and that order matches the
     * serializer's expected sequence. The `__idx__++` post-increments only change a local copy, so
     * `idx` alone drives the loop.
     */
    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        int idx = 0;
        int len = _Behavior.size();
        while (idx != len) {
            if ((_Behavior.get(idx)) instanceof Element) {
                int __idx__ = idx;
                context.childAsBody(((JAXBObject)(_Behavior.get(__idx__++))), "Behavior");
                idx += 1;
            } else {
                context.startElement("", "behavior");
                int __idx__ = idx;
                context.childAsURIs(((JAXBObject)(_Behavior.get(__idx__++))), "Behavior");
                context.endNamespaceDecls();
                __idx__ = idx;
                context.childAsAttributes(((JAXBObject)(_Behavior.get(__idx__++))), "Behavior");
                context.endAttributes();
                __idx__ = idx;
                context.childAsBody(((JAXBObject)(_Behavior.get(__idx__++))), "Behavior");
                context.endElement();
                idx += 1;
            }
        }
    }

    /**
     * Only `Element` items add attributes at this level. A wrapped type item's attributes belong
     * on its own `behavior` tag, which `serializeBody` writes.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        int idx = 0;
        int len = _Behavior.size();
        while (idx != len) {
            if ((_Behavior.get(idx)) instanceof Element) {
                int __idx__ = idx;
                context.childAsAttributes(((JAXBObject)(_Behavior.get(__idx__++))), "Behavior");
                idx += 1;
            } else {
                idx += 1;
            }
        }
    }

    /**
     * Like `serializeAttributes`, this declares URIs only for `Element` items. Wrapped items
     * declare theirs inside their wrapper in `serializeBody`.
     */
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
        int idx = 0;
        int len = _Behavior.size();
        while (idx != len) {
            if ((_Behavior.get(idx)) instanceof Element) {
                int __idx__ = idx;
                context.childAsURIs(((JAXBObject)(_Behavior.get(__idx__++))), "Behavior");
                idx += 1;
            } else {
                idx += 1;
            }
        }
    }

    public Class getPrimaryInterface() {
        if (BehaviorsTypeImpl.behaviorsTypeClass == null) {
            BehaviorsTypeImpl.behaviorsTypeClass = (BehaviorsTypeImpl.classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.BehaviorsType"));
        }
        return BehaviorsTypeImpl.behaviorsTypeClass;
    }

    /**
     * The deserialized grammar is cached in a static field after the first call. Each call still
     * returns a new `REDocumentDeclaration` built over that shared grammar.
     */
    public DocumentDeclaration createRawValidator() {
        if (BehaviorsTypeImpl.schemaFragment == null) {
            BehaviorsTypeImpl.schemaFragment = (SchemaDeserializer.deserialize(""));
        }
        DocumentDeclaration sfragment = new REDocumentDeclaration(BehaviorsTypeImpl.schemaFragment);
        return sfragment;
    }

    /**
     * Turns a checked `ClassNotFoundException` into a `NoClassDefFoundError` that keeps the
     * original exception as its cause. Callers therefore need no try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw ((NoClassDefFoundError) new NoClassDefFoundError().initCause(e));
        }
    }

    /**
     * Parse-event state machine. State 0 means no behavior has been read yet. State 1 means at
     * least one has been read. State 2 means inside a `behavior` tag, waiting for its `descriptor`
     * attribute. State 3 means the descriptor child has finished and the end tag is expected.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Lets a caller start the handler at a chosen state instead of the default one.
         */
        protected Unmarshaller(UnmarshallingContext context, int state) {
            this(context);
            this.state = state;
        }

        public Object owner() {
            return BehaviorsTypeImpl.this;
        }

        /**
         * The `==` name tests only match when the context passes interned strings, because the
         * literals they are compared with are interned.
         */
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            switch (state) {
                case  0 :
                    // Spawns a `BehaviorElementImpl` child handler that returns to this handler in
                    // state 1, then appends the child's object to the list.
                    if (("behavior" == ___local)&&("" == ___uri)) {
                        BehaviorsTypeImpl.this._Behavior.add(((BehaviorElementImpl) spawnChildFromEnterElement((BehaviorsTypeImpl.behaviorElementImplClass == null)?(BehaviorsTypeImpl.behaviorElementImplClass = BehaviorsTypeImpl.classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorElementImpl")):BehaviorsTypeImpl.behaviorElementImplClass,1, ___uri, ___local, ___qname, __atts)));
                        return ;
                    }
                    if (("behavior" == ___local)&&("" == ___uri)) {
                        context.pushAttributes(__atts, false);
                        state = 2;
                        return ;
                    }
                    break;
                case  1 :
                    if (("behavior" == ___local)&&("" == ___uri)) {
                        BehaviorsTypeImpl.this._Behavior.add(((BehaviorElementImpl) spawnChildFromEnterElement((BehaviorsTypeImpl.behaviorElementImplClass == null)?(BehaviorsTypeImpl.behaviorElementImplClass = BehaviorsTypeImpl.classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorElementImpl")):BehaviorsTypeImpl.behaviorElementImplClass,1, ___uri, ___local, ___qname, __atts)));
                        return ;
                    }
                    if (("behavior" == ___local)&&("" == ___uri)) {
                        context.pushAttributes(__atts, false);
                        state = 2;
                        return ;
                    }
                    // In state 1 any other start tag ends the list, so control goes back to the
                    // parent handler.
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
                case  2 :
                    // A `descriptor` attribute is still pending, so it is consumed first. The
                    // start-tag event is then re-sent to whichever handler is current afterwards.
                    int idx_218 = context.getAttribute("", "descriptor");
                    if (idx_218 >= 0) {
                        context.consumeAttribute(idx_218);
                        context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                        return ;
                    }
            }
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                // After at least one behavior, an end tag belongs to the enclosing element, so
                // control returns to the parent. In state 0 there is no such revert, and the event
                // goes to the superclass instead.
                case  1 :
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return ;
                case  0 :
                    break;
                case  2 :
                    int idx_219 = context.getAttribute("", "descriptor");
                    if (idx_219 >= 0) {
                        context.consumeAttribute(idx_219);
                        context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                        return ;
                    }
                    break;
                case  3 :
                    // The end of the wrapping `behavior` tag restores the attributes pushed on
                    // entry and readies the handler for another entry.
                    if (("behavior" == ___local)&&("" == ___uri)) {
                        context.popAttributes();
                        state = 1;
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
                case  1 :
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
                case  0 :
                    break;
                case  2 :
                    // The `descriptor` attribute spawns a `BehaviorTypeImpl` child that resumes
                    // this handler in state 3, and the child's object is appended to the list.
                    if (("descriptor" == ___local)&&("" == ___uri)) {
                        BehaviorsTypeImpl.this._Behavior.add(((BehaviorTypeImpl) spawnChildFromEnterAttribute((BehaviorsTypeImpl.behaviorTypeImplClass == null)?(BehaviorsTypeImpl.behaviorTypeImplClass = BehaviorsTypeImpl.classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorTypeImpl")):BehaviorsTypeImpl.behaviorTypeImplClass,3, ___uri, ___local, ___qname)));
                        return ;
                    }
                    break;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  1 :
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return ;
                case  0 :
                    break;
                case  2 :
                    int idx_222 = context.getAttribute("", "descriptor");
                    if (idx_222 >= 0) {
                        context.consumeAttribute(idx_222);
                        context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                        return ;
                    }
                    break;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        public void handleText(String value)
            throws SAXException
        {
            // Text in state 0 or 3, or in state 2 with no pending `descriptor`, matches no case
            // and is dropped without any call. A `RuntimeException` from any branch is passed to
            // `handleUnexpectedTextException`.
            try {
                switch (state) {
                    case  1 :
                        revertToParentFromText(value);
                        return ;
                    case  0 :
                        break;
                    case  2 :
                        int idx_223 = context.getAttribute("", "descriptor");
                        if (idx_223 >= 0) {
                            context.consumeAttribute(idx_223);
                            context.getCurrentHandler().text(value);
                            return ;
                        }
                        break;
                }
            } catch (RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
