/*
 * Holds one behavior entry: a descriptor and an id taken from attributes, plus an optional
 * properties child and an optional action-lists child. It converts these values to and from XML
 * for the JAXB runtime. Writing runs in three passes that the XMLSerializer drives: serializeURIs,
 * serializeAttributes, then serializeBody. Reading is done by the inner Unmarshaller, a state
 * machine fed SAX-style events. It fills descriptor, then id, then properties, then action-lists,
 * and hands control back to its parent at state 8. Validation wraps a lazily deserialized MSV
 * grammar that all instances share.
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
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ActionListsType;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.BehaviorType;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertiesType;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.validator.SchemaDeserializer;

import javax.xml.bind.Element;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Implements the BehaviorType interface and the runtime contracts for marshalling, unmarshalling
 * and validation.
 */
public class BehaviorTypeImpl
    implements BehaviorType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Filled either by setActionLists or by the unmarshaller. The unmarshaller may store an
     * Element-implementing ActionListsElementImpl or a plain ActionListsTypeImpl, and the
     * serialize methods choose their output form by that difference.
     */
    protected ActionListsType _ActionLists;
    /**
     * Taken from the descriptor attribute and stays null if that attribute never arrives.
     */
    protected String _Descriptor;
    /**
     * Taken from the id attribute and stays null if that attribute never arrives.
     */
    protected String _Id;
    /**
     * Like _ActionLists, this may hold an Element or a non-Element PropertiesType, which decides
     * whether serializeBody writes a wrapping properties tag itself.
     */
    protected PropertiesType _Properties;
    public final static Class version = com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class;
    /**
     * Shared by every instance and filled on the first createRawValidator call, so the grammar is
     * deserialized once and reused.
     */
    private static Grammar schemaFragment;
    static java.lang.Class jaxbVersionClass;
    /**
     * These Class caches start null and are filled by name through class$ the first time each is
     * needed. Later uses skip the lookup.
     */
    static java.lang.Class behaviorTypeClass;
    static java.lang.Class actionListsTypeImplClass;
    static java.lang.Class propertiesTypeImplClass;
    static java.lang.Class actionListsElementImplClass;
    static java.lang.Class propertiesElementImplClass;

    /**
     * Resolves BehaviorType by name and caches it in behaviorTypeClass on first call, the same way
     * getPrimaryInterface does.
     */
    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return ((behaviorTypeClass == null) ? (behaviorTypeClass = BehaviorTypeImpl.class$("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.BehaviorType")) : behaviorTypeClass);
    }

    /**
     * Returns the value of the ActionLists property.
     * 
     */
    public ActionListsType getActionLists() {
        return _ActionLists;
    }

    /**
     * Sets the value of the ActionLists property.
     * 
     */
    public void setActionLists(ActionListsType value) {
        // No check is made here; a null value makes every serialize method skip the action-lists
        // child.
        _ActionLists = value;
    }

    /**
     * Returns the value of the Descriptor property.
     * 
     */
    public String getDescriptor() {
        return _Descriptor;
    }

    /**
     * Sets the value of the Descriptor property.
     * 
     */
    public void setDescriptor(String value) {
        _Descriptor = value;
    }

    /**
     * Returns the value of the Id property.
     * 
     */
    public String getId() {
        return _Id;
    }

    /**
     * Sets the value of the Id property.
     * 
     */
    public void setId(String value) {
        _Id = value;
    }

    /**
     * Returns the value of the Properties property.
     * 
     */
    public PropertiesType getProperties() {
        return _Properties;
    }

    /**
     * Sets the value of the Properties property.
     * 
     */
    public void setProperties(PropertiesType value) {
        // No check is made here; a null value makes every serialize method skip the properties
        // child.
        _Properties = value;
    }

    /**
     * Each call returns a new handler that writes straight into this object's fields as events
     * arrive.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new BehaviorTypeImpl.Unmarshaller(context);
    }

    /**
     * Writes properties before action-lists, the same order the unmarshaller accepts them in, and
     * skips null children. An Element child is asked only for its body here, because its namespace
     * and attribute passes already ran in serializeURIs and serializeAttributes. A non-Element
     * child has no tag of its own, so this method opens a wrapper tag and runs all three passes
     * for it.
     */
    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        if (_Properties != null) {
            if (_Properties instanceof Element) {
                context.childAsBody(((JAXBObject) _Properties), "Properties");
            } else {
                // The order is: start the tag, give namespaces, close namespace declarations, give
                // attributes, close attributes, then write the body. Each end call closes a phase
                // before the next one begins.
                context.startElement("", "properties");
                context.childAsURIs(((JAXBObject) _Properties), "Properties");
                context.endNamespaceDecls();
                context.childAsAttributes(((JAXBObject) _Properties), "Properties");
                context.endAttributes();
                context.childAsBody(((JAXBObject) _Properties), "Properties");
                context.endElement();
            }
        }
        if (_ActionLists != null) {
            if (_ActionLists instanceof Element) {
                context.childAsBody(((JAXBObject) _ActionLists), "ActionLists");
            } else {
                // Same wrapping sequence as for properties, using the action-lists tag name.
                context.startElement("", "action-lists");
                context.childAsURIs(((JAXBObject) _ActionLists), "ActionLists");
                context.endNamespaceDecls();
                context.childAsAttributes(((JAXBObject) _ActionLists), "ActionLists");
                context.endAttributes();
                context.childAsBody(((JAXBObject) _ActionLists), "ActionLists");
                context.endElement();
            }
        }
    }

    /**
     * The descriptor and id attributes are started and ended even when the values are null.
     * Element children run their attribute pass here, while attributes are still open. Non-Element
     * children get theirs inside serializeBody after their wrapper tag starts.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        context.startAttribute("", "descriptor");
        // A conversion failure is reported through Util, and endAttribute still runs afterwards,
        // so each startAttribute keeps its matching end.
        try {
            context.text(_Descriptor, "Descriptor");
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endAttribute();
        // Same pattern as descriptor: any failure while writing the id text is reported and the
        // attribute is still closed.
        context.startAttribute("", "id");
        try {
            context.text(_Id, "Id");
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endAttribute();
        if (_Properties!= null) {
            if (_Properties instanceof Element) {
                context.childAsAttributes(((JAXBObject) _Properties), "Properties");
            }
        }
        if (_ActionLists!= null) {
            if (_ActionLists instanceof Element) {
                context.childAsAttributes(((JAXBObject) _ActionLists), "ActionLists");
            }
        }
    }

    /**
     * Only Element children join this pass. Wrapped children declare their namespaces inside
     * serializeBody once their wrapper tag is open.
     */
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
        if (_Properties!= null) {
            if (_Properties instanceof Element) {
                context.childAsURIs(((JAXBObject) _Properties), "Properties");
            }
        }
        if (_ActionLists!= null) {
            if (_ActionLists instanceof Element) {
                context.childAsURIs(((JAXBObject) _ActionLists), "ActionLists");
            }
        }
    }

    /**
     * Tells the runtime that BehaviorType is the interface this object stands for, resolved by
     * name and cached in behaviorTypeClass on first use.
     */
    public Class getPrimaryInterface() {
        return ((behaviorTypeClass == null) ? (behaviorTypeClass = BehaviorTypeImpl.class$("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.BehaviorType")) : behaviorTypeClass);
    }

    /**
     * The grammar is built once and cached, but each call wraps it in a new REDocumentDeclaration,
     * so no validator object is shared between calls.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * Turns a name into a Class. A missing class is rethrown as NoClassDefFoundError with the
     * ClassNotFoundException as its cause, so callers handle no checked exception.
     */
    static java.lang.Class class$(String className) {
        Class theClass =  null;
        try {
            theClass =  Class.forName(className);
        } catch (ClassNotFoundException failure) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(failure);
        }
        return theClass;
    }


    /**
     * A state machine over the inherited state field. States 0 to 2 read the descriptor, 3 to 5
     * read the id, 6 looks for properties and 7 looks for action-lists. State 8 means this object
     * is finished. States 9 to 12 handle a wrapper tag whose inner child is spawned separately.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "-------------");
        }

        /**
         * Starts the machine at a given state instead of the one the single-argument constructor
         * leaves in place.
         */
        protected Unmarshaller(UnmarshallingContext context, int state) {
            this((context));
            this.state = state;
        }

        /**
         * The BehaviorTypeImpl whose fields this handler fills.
         */
        public Object owner() {
            return (BehaviorTypeImpl.this);
        }

        /**
         * Attributes are read from the context's current attribute set rather than waited for as
         * events. In states 0 and 3, a descriptor or id that is present is consumed immediately
         * and the same element is checked again in the next state. For example, an action-lists
         * element arriving in state 6 fails both properties tests, moves to 7, is matched there
         * and spawns its child with resume state 8.
         */
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            int __attIdx;
            // continue re-checks the same event in the new state. break leaves the loop and passes
            // the event to the base class.
            while (true) {
                switch (state) {
                    case  0 :
                        // [AttributePropInfo] Descriptor
                        __attIdx = context.getAttribute("", "descriptor");
                        if (__attIdx >= 0) {
                            eatText2(context.eatAttribute(__attIdx));
                            state = 3;
                            continue;
                        }
                        break;
                    case  3 :
                        // [AttributePropInfo] Id
                        __attIdx = context.getAttribute("", "id");
                        if (__attIdx >= 0) {
                            eatText1(context.eatAttribute(__attIdx));
                            state = 6;
                            continue;
                        }
                        break;
                    case  6 :
                        // [RuntimeElementPropInfo] Properties
                        if (("properties" == ___local)&&("" == ___uri)) {
                            // The child handler takes over this element. The number 7 is the state
                            // this handler resumes in afterwards, so action-lists may still
                            // follow.
                            _Properties = ((PropertiesElementImpl) spawnChildFromEnterElement(((propertiesElementImplClass == null)?(propertiesElementImplClass = BehaviorTypeImpl.class$("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertiesElementImpl")):propertiesElementImplClass), 7, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        // [RuntimePropInfo] Properties
                        if (("properties" == ___local)&&("" == ___uri)) {
                            // The wrapper tag's attributes are pushed onto the context, and state
                            // 11 waits for the first inner property element.
                            context.pushAttributes(__atts, false);
                            state = 11;
                            return ;
                        }
                        // Properties is optional. Move on and test the same element against
                        // action-lists.
                        state = 7;
                        continue;
                    case  7 :
                        // [RuntimeElementPropInfo] ActionLists
                        if (("action-lists" == ___local)&&("" == ___uri)) {
                            _ActionLists = ((ActionListsElementImpl) spawnChildFromEnterElement(((actionListsElementImplClass == null)?(actionListsElementImplClass = BehaviorTypeImpl.class$("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ActionListsElementImpl")):actionListsElementImplClass), 8, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        // [RuntimePropInfo] ActionLists
                        if (("action-lists" == ___local)&&("" == ___uri)) {
                            // The wrapper tag's attributes are pushed, and state 9 waits for the
                            // inner action-list element.
                            context.pushAttributes(__atts, false);
                            state = 9;
                            return ;
                        }
                        // Neither child matched, so this object's content ends here and the
                        // element belongs to an enclosing handler.
                        state = 8;
                        continue;
                    case  8 :
                        // Control returns to the parent handler together with this event, so the
                        // parent sees the element as if this handler were never involved.
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return ;
                    case  9 :
                        // [RuntimeElementPropInfo] ActionList
                        if (("action-list" == ___local)&&("" == ___uri)) {
                            // Starts an ActionListsTypeImpl child. On return, state 10 waits for
                            // the closing action-lists tag.
                            _ActionLists = ((ActionListsTypeImpl) spawnChildFromEnterElement(((actionListsTypeImplClass == null)?(actionListsTypeImplClass = BehaviorTypeImpl.class$("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ActionListsTypeImpl")):actionListsTypeImplClass), 10, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        // [RuntimeElementPropInfo] ActionList
                        if (("action-list" == ___local)&&("" == ___uri)) {
                            _ActionLists = ((ActionListsTypeImpl) spawnChildFromEnterElement(((actionListsTypeImplClass == null)?(actionListsTypeImplClass = BehaviorTypeImpl.class$("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ActionListsTypeImpl")):actionListsTypeImplClass), 10, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        break;
                    case  11 :
                        // [RuntimeElementPropInfo] Property
                        if (("property" == ___local)&&("" == ___uri)) {
                            // Starts a PropertiesTypeImpl child. On return, state 12 waits for the
                            // closing properties tag.
                            _Properties = ((PropertiesTypeImpl) spawnChildFromEnterElement(((propertiesTypeImplClass == null)?(propertiesTypeImplClass = BehaviorTypeImpl.class$("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertiesTypeImpl")):propertiesTypeImplClass), 12, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        // [RuntimeElementPropInfo] Property
                        if (("property" == ___local)&&("" == ___uri)) {
                            _Properties = ((PropertiesTypeImpl) spawnChildFromEnterElement(((propertiesTypeImplClass == null)?(propertiesTypeImplClass = BehaviorTypeImpl.class$("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertiesTypeImpl")):propertiesTypeImplClass), 12, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        /**
         * Stores the id text unchanged, with no type conversion. Any exception is passed to
         * handleParseConversionException.
         */
        private void eatText1(String value)
            throws SAXException
        {
            try {
                _Id = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Stores the descriptor text unchanged. Any exception is passed to
         * handleParseConversionException.
         */
        private void eatText2(String value)
            throws SAXException
        {
            try {
                _Descriptor = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * An end tag means any optional child not yet seen is absent, so states 6 and 7 simply
         * advance. For example, an empty behavior tag carrying both attributes goes through state
         * 0 (descriptor taken) to 3 (id taken) to 6 and 7 and reaches 8, which passes the end tag
         * to the parent.
         */
        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int __attIdx;
            while (true) {
                switch (state) {
                    case  0 :
                        // [AttributePropInfo] Descriptor
                        __attIdx = context.getAttribute("", "descriptor");
                        if (__attIdx >= 0) {
                            eatText2(context.eatAttribute(__attIdx));
                            state = 3;
                            continue;
                        }
                        break;
                    case  3 :
                        // [AttributePropInfo] Id
                        __attIdx = context.getAttribute("", "id");
                        if (__attIdx >= 0) {
                            eatText1(context.eatAttribute(__attIdx));
                            state = 6;
                            continue;
                        }
                        break;
                    case  6 :
                        // [RuntimePropInfo] Properties
                        state = 7;
                        continue;
                    case  7 :
                        // [RuntimePropInfo] ActionLists
                        state = 8;
                        continue;
                    case  8 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                    case  10 :
                        // [RuntimePropInfo] [value: ActionLists]
                        if (("action-lists" == ___local)&&("" == ___uri)) {
                            // Pops the attributes pushed when the action-lists wrapper was
                            // entered. State 8 follows because action-lists is the last child.
                            context.popAttributes();
                            state = 8;
                            return ;
                        }
                        break;
                    case  12 :
                        // [RuntimePropInfo] [value: Properties]
                        if (("properties" == ___local)&&("" == ___uri)) {
                            // Pops the attributes pushed for the properties wrapper. State 7 still
                            // allows an action-lists sibling after it.
                            context.popAttributes();
                            state = 7;
                            return ;
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        /**
         * Handles attributes that arrive as events. A descriptor moves state 0 to 1 and an id
         * moves 3 to 4, and the following handleText call supplies the value. In states 6 and 7
         * any other attribute skips the optional children and reaches 8, which passes it to the
         * parent.
         */
        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            while (true) {
                switch (state) {
                    case  0 :
                        // [AttributePropInfo] Descriptor
                        if (("descriptor" == ___local)&&("" == ___uri)) {
                            state = 1;
                            return ;
                        }
                        break;
                    case  3 :
                        // [AttributePropInfo] Id
                        if (("id" == ___local)&&("" == ___uri)) {
                            state = 4;
                            return ;
                        }
                        break;
                    case  6 :
                        // [RuntimePropInfo] Properties
                        state = 7;
                        continue;
                    case  7 :
                        // [RuntimePropInfo] ActionLists
                        state = 8;
                        continue;
                    case  8 :
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                    default:
                        break;
                }
                break;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        /**
         * Closing the descriptor moves state 2 to 3, and closing the id moves state 5 to 6. States
         * 0 and 3 still take a matching attribute from the context first.
         */
        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int __attIdx;
            while (true) {
                switch (state) {
                    case  0 :
                        // [AttributePropInfo] Descriptor
                        __attIdx = context.getAttribute("", "descriptor");
                        if (__attIdx >= 0) {
                            eatText2(context.eatAttribute(__attIdx));
                            state = 3;
                            continue;
                        }
                        break;
                    // Reached after handleText has stored the descriptor value and moved to 2.
                    case  2 :
                        // [AttributePropInfo] [value: Descriptor]
                        if (("descriptor" == ___local)&&("" == ___uri)) {
                            state = 3;
                            return ;
                        }
                        break;
                    case  3 :
                        // [AttributePropInfo] Id
                        __attIdx = context.getAttribute("", "id");
                        if (__attIdx >= 0) {
                            eatText1(context.eatAttribute(__attIdx));
                            state = 6;
                            continue;
                        }
                        break;
                    // Reached after handleText has stored the id value and moved to 5.
                    case  5 :
                        // [AttributePropInfo] [value: Id]
                        if (("id" == ___local)&&("" == ___uri)) {
                            state = 6;
                            return ;
                        }
                        break;
                    case  6 :
                        // [RuntimePropInfo] Properties
                        state = 7;
                        continue;
                    case  7 :
                        // [RuntimePropInfo] ActionLists
                        state = 8;
                        continue;
                    case  8 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                    default:
                        break;
                }
                break;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        /**
         * In states 1 and 4 the text is the value of the attribute just entered. In states 0 and 3
         * a pending context attribute is consumed first. Once at state 8, text belongs to the
         * parent. Text in any state without a case returns without effect.
         */
        public void handleText(String value)
            throws SAXException
        {
            try {
                while (true) {
                    int __attIdx;
                    switch (state) {
                        case  0 :
                            // [AttributePropInfo] Descriptor
                            __attIdx = context.getAttribute("", "descriptor");
                            if (__attIdx >= 0) {
                                eatText2(context.eatAttribute(__attIdx));
                                state = 3;
                                continue;
                            }
                            break;
                        case  1 :
                            // [AttributePropInfo] [value: Descriptor]
                            eatText2(value);
                            state = 2;
                            return ;
                        case  3 :
                            // [AttributePropInfo] Id
                            __attIdx = context.getAttribute("", "id");
                            if (__attIdx >= 0) {
                                eatText1(context.eatAttribute(__attIdx));
                                state = 6;
                                continue;
                            }
                            break;
                        case  4 :
                            // [AttributePropInfo] [value: Id]
                            eatText1(value);
                            state = 5;
                            return ;
                        case  6 :
                            // [RuntimePropInfo] Properties
                            state = 7;
                            continue;
                        case  7 :
                            // [RuntimePropInfo] ActionLists
                            state = 8;
                            continue;
                        case  8 :
                            revertToParentFromText(value);
                            return ;
                        default:
                            return ;
                    }
                    return ;
                }
            } catch (RuntimeException e) {
                // Any RuntimeException from the branches above is reported along with the text
                // that caused it.
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
