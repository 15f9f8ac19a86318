/*
 * Holds a component's descriptor and id attributes and its optional properties, action-lists and
 * behaviors children, and converts this data to and from XML through the XJC runtime. Writing is
 * split into serializeURIs, serializeAttributes and serializeBody, which the XMLSerializer calls
 * through its childAs* methods. Reading goes through the inner Unmarshaller, a state machine
 * driven by SAX-style element, attribute and text events, which fills the same protected fields
 * that the getters and setters expose. createRawValidator builds an MSV document declaration from
 * a grammar that is kept in a static field and shared by every instance.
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
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.BehaviorsType;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ComponentType;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertiesType;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.xml.bind.JAXBObject;

import org.xml.sax.SAXException;

public class ComponentTypeImpl
    implements ComponentType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{


    /**
     * Null means no behaviors child: every serialize method skips a null child. The unmarshaller
     * stores either a BehaviorsElementImpl or a BehaviorsTypeImpl here, depending on the state in
     * which the child was matched.
     */
    protected BehaviorsType _Behaviors;
    protected ActionListsType _ActionLists;
    /**
     * Descriptor and id are read as plain strings with no conversion, and serializeAttributes
     * writes both of them without a null check.
     */
    protected String _Descriptor;
    protected String _Id;
    /**
     * Null means no properties child. Like the other two child fields, it may hold an element
     * implementation or a plain type implementation, and the serializers branch on which kind it
     * is.
     */
    protected PropertiesType _Properties;
    public final static java.lang.Class version = (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class);
    /**
     * Set on the first call to createRawValidator and then reused. The assignment is not
     * synchronized, so the cache is shared across threads without locking.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;
    /**
     * Returns the same interface class as getPrimaryInterface, but it is static and can be used
     * without an instance.
     */
    private static final java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return ComponentType.class;
    }

    public BehaviorsType getBehaviors() {
        return _Behaviors;
    }

    public void setBehaviors(BehaviorsType value) {
        _Behaviors = value;
    }

    public ActionListsType getActionLists() {
        return _ActionLists;
    }

    public void setActionLists(ActionListsType value) {
        _ActionLists = value;
    }

    public String getDescriptor() {
        return _Descriptor;
    }

    public void setDescriptor(String value) {
        _Descriptor = value;
    }

    public String getId() {
        return _Id;
    }

    public void setId(String value) {
        _Id = value;
    }

    public PropertiesType getProperties() {
        return _Properties;
    }

    public void setProperties(PropertiesType value) {
        _Properties = value;
    }

    /**
     * Each call gives a new handler bound to this instance, so the values it parses land in this
     * object's fields, not in a new object.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new ComponentTypeImpl.Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer target)
        throws SAXException
    {
        // Children are written in the order properties, action-lists, behaviors. This matches the
        // order the Unmarshaller accepts (states 6, 7, then 10), so changing it would produce XML
        // that this class reads back with children skipped or rejected.
        if (_Properties!= null) {
            // A child that implements javax.xml.bind.Element writes its own start and end tags, so
            // only its body is delegated here. Otherwise the child is wrapped in a "properties"
            // element in the empty namespace. The calls then follow the order XMLSerializer
            // requires: start element, URIs, end of namespace declarations, attributes, end of
            // attributes, body, end element.
            if (_Properties instanceof javax.xml.bind.Element) {
                target.childAsBody(((JAXBObject) _Properties), "Properties");
            } else {
                target.startElement("", "properties");
                target.childAsURIs(((JAXBObject) _Properties), "Properties");
                target.endNamespaceDecls();
                target.childAsAttributes(((JAXBObject) _Properties), "Properties");
                target.endAttributes();
                target.childAsBody(((JAXBObject) _Properties), "Properties");
                target.endElement();
            }
        }
        if (_ActionLists!= null) {
            // Same rule as for properties: an Element child writes its own tags, and any other
            // child is wrapped in an "action-lists" element.
            if (_ActionLists instanceof javax.xml.bind.Element) {
                target.childAsBody(((JAXBObject) _ActionLists), "ActionLists");
            } else {
                target.startElement("", "action-lists");
                target.childAsURIs(((JAXBObject) _ActionLists), "ActionLists");
                target.endNamespaceDecls();
                target.childAsAttributes(((JAXBObject) _ActionLists), "ActionLists");
                target.endAttributes();
                target.childAsBody(((JAXBObject) _ActionLists), "ActionLists");
                target.endElement();
            }
        }
        if (_Behaviors!= null) {
            // Same rule again, with "behaviors" as the wrapper tag name.
            if (_Behaviors instanceof javax.xml.bind.Element) {
                target.childAsBody(((JAXBObject) _Behaviors), "Behaviors");
            } else {
                target.startElement("", "behaviors");
                target.childAsURIs(((JAXBObject) _Behaviors), "Behaviors");
                target.endNamespaceDecls();
                target.childAsAttributes(((JAXBObject) _Behaviors), "Behaviors");
                target.endAttributes();
                target.childAsBody(((JAXBObject) _Behaviors), "Behaviors");
                target.endElement();
            }
        }
    }

    /**
     * Writes descriptor and then id as unqualified attributes. For children that are Elements,
     * their attribute pass is forwarded here, which matches serializeBody forwarding only their
     * body. Wrapped children get their attributes inside their own wrapper element instead.
     */
    public void serializeAttributes(XMLSerializer target)
        throws SAXException
    {
        target.startAttribute("", "descriptor");
        // If text conversion throws, the error is reported through
        // Util.handlePrintConversionException and endAttribute still runs, so the serializer's
        // attribute state stays balanced.
        try {
            target.text(_Descriptor, "Descriptor");
        } catch (java.lang.Exception e) {
            Util.handlePrintConversionException(this, e, target);
        }
        target.endAttribute();
        target.startAttribute("", "id");
        try {
            target.text(_Id, "Id");
        } catch (java.lang.Exception e) {
            Util.handlePrintConversionException(this, e, target);
        }
        target.endAttribute();
        // The null test comes first, so the instanceof check and the cast are only reached for a
        // child that is present.
        if (((_Properties!= null)&&(_Properties instanceof javax.xml.bind.Element))) {
            target.childAsAttributes(((JAXBObject) _Properties), "Properties");
        }
        if (((_ActionLists!= null)&&(_ActionLists instanceof javax.xml.bind.Element))) {
            target.childAsAttributes(((JAXBObject) _ActionLists), "ActionLists");
        }
        if (((_Behaviors!= null)&&(_Behaviors instanceof javax.xml.bind.Element))) {
            target.childAsAttributes(((JAXBObject) _Behaviors), "Behaviors");
        }
    }

    /**
     * Namespace URIs are forwarded only for Element children. serializeBody collects the URIs of
     * wrapped children itself, just after it opens their wrapper element.
     */
    public void serializeURIs(XMLSerializer target)
        throws SAXException
    {
        if (((_Properties!= null)&&(_Properties instanceof javax.xml.bind.Element))) {
            target.childAsURIs(((JAXBObject) _Properties), "Properties");
        }
        if (((_ActionLists!= null)&&(_ActionLists instanceof javax.xml.bind.Element))) {
            target.childAsURIs(((JAXBObject) _ActionLists), "ActionLists");
        }
        if (((_Behaviors!= null)&&(_Behaviors instanceof javax.xml.bind.Element))) {
            target.childAsURIs(((JAXBObject) _Behaviors), "Behaviors");
        }
    }

    /**
     * Tells the runtime which public interface this implementation stands for, so that it can be
     * looked up by type.
     */
    public java.lang.Class getPrimaryInterface() {
        return ComponentType.class;
    }

    /**
     * Each call returns a new REDocumentDeclaration over the cached grammar. Only the grammar is
     * shared, not the declaration.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            // The grammar is deserialized only while the static field is still null. Every later
            // call skips this step.
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * State machine that reads the descriptor and id attributes, then the optional
     * properties, action-lists and behaviors children.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----------------");
        }

        /**
         * Lets a caller start the machine at a later state. It runs the public constructor first
         * so the context is set, and only then overwrites state.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * The object that receives the parsed values is the enclosing instance, not a new one.
         */
        public java.lang.Object owner() {
            return ComponentTypeImpl.this;
        }

        public void enterElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname, org.xml.sax.Attributes attrs)
            throws org.xml.sax.SAXException
        {
            int idx;
            int idx_0;
            // An element start can arrive while the descriptor and id attributes are still waiting
            // in the context. States 0 and 3 take them out with eatAttribute and then replay the
            // same event in the next state, until a child element can be matched.
            switch (state) {
                case  0 :
                    // If descriptor is not among the pending attributes, control leaves the switch
                    // and goes to the superclass handler.
                    idx_0 = context.getAttribute("", "descriptor");
                    if (idx_0 >= 0) {
                        eatText1(context.eatAttribute(idx_0));
                        state = 3;
                        // Replaying the event in state 3 lets the id attribute be taken from the
                        // same pending set before the child element is examined.
                        enterElement(___uri, ___local, ___qname, attrs);
                        return ;
                    }
                    break;
                case  3 :
                    idx = context.getAttribute("", "id");
                    if (idx >= 0) {
                        eatText2(context.eatAttribute(idx));
                        state = 6;
                        enterElement(___uri, ___local, ___qname, attrs);
                        return ;
                    }
                    break;
                case  6 :
                    // Names are compared with ==, so they must reach this handler as interned
                    // strings. The spawned PropertiesElementImpl handles the whole properties
                    // element, and this handler resumes in state 7 when control comes back.
                    if ((("properties" == ___local)&&("" == ___uri))) {
                        PropertiesElementImpl child;
                        child = ((PropertiesElementImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertiesElementImpl.class), 7, ___uri, ___local, ___qname, attrs));
                        _Properties = child;
                        return ;
                    } else {
                        if ((("properties" == ___local)&&("" == ___uri))) {
                            context.pushAttributes(attrs, false);
                            state = 14;
                            return ;
                        }
                    }
                    // Any other element means properties is absent. The state moves on and the
                    // same event is replayed. For example, a "behaviors" start goes 6 → 7 → 10 and
                    // is matched there.
                    state = 7;
                    enterElement(___uri, ___local, ___qname, attrs);
                    return ;
                case  7 :
                    if ((("action-lists" == ___local)&&("" == ___uri))) {
                        ActionListsElementImpl child_0;
                        // The spawned child consumes the whole action-lists element, and this
                        // handler resumes in state 10, ready for behaviors.
                        child_0 = ((ActionListsElementImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ActionListsElementImpl.class), 10, ___uri, ___local, ___qname, attrs));
                        _ActionLists = child_0;
                        return ;
                    } else {
                        if ((("action-lists" == ___local)&&("" == ___uri))) {
                            context.pushAttributes(attrs, false);
                            state = 8;
                            return ;
                        }
                    }
                    // Without action-lists the event is retried in state 10, where behaviors is
                    // checked.
                    state = 10;
                    enterElement(___uri, ___local, ___qname, attrs);
                    return ;
                case  8 :
                    // Inside an action-lists wrapper whose attributes were pushed, an action-list
                    // start spawns an ActionListsTypeImpl, and this handler resumes in state 9 to
                    // wait for the wrapper's end tag.
                    if ((("action-list" == ___local)&&("" == ___uri))) {
                        ActionListsTypeImpl child_2;
                        child_2 = ((ActionListsTypeImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ActionListsTypeImpl.class), 9, ___uri, ___local, ___qname, attrs));
                        _ActionLists = child_2;
                        return ;
                    } else {
                        if ((("action-list" == ___local)&&("" == ___uri))) {
                            ActionListsTypeImpl child_3;
                            child_3 = ((ActionListsTypeImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ActionListsTypeImpl.class), 9, ___uri, ___local, ___qname, attrs));
                            _ActionLists = child_3;
                            return ;
                        }
                    }
                    break;
                case  10 :
                    if ((("behaviors" == ___local)&&("" == ___uri))) {
                        BehaviorsElementImpl child_1;
                        // The spawned BehaviorsElementImpl handles the whole behaviors element,
                        // and this handler resumes in state 11 because no children follow.
                        child_1 = ((BehaviorsElementImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorsElementImpl.class), 11, ___uri, ___local, ___qname, attrs));
                        _Behaviors = child_1;
                        return ;
                    } else {
                        if ((("behaviors" == ___local)&&("" == ___uri))) {
                            context.pushAttributes(attrs, false);
                            state = 12;
                            return ;
                        }
                    }
                    // Reaching state 11 this way means no behaviors child was present. The replay
                    // then hands the element to the parent.
                    state = 11;
                    enterElement(___uri, ___local, ___qname, attrs);
                    return ;
                case  11 :
                    // Every child slot is done, so this element belongs to an enclosing handler.
                    // revertToParentFromEnterElement gives control back, and the event goes with
                    // it.
                    revertToParentFromEnterElement(___uri, ___local, ___qname, attrs);
                    return ;
                case  12 :
                    // Inside a behaviors wrapper, a behavior start spawns a BehaviorsTypeImpl, and
                    // this handler resumes in state 13 to wait for the wrapper's end tag.
                    if ((("behavior" == ___local)&&("" == ___uri))) {
                        BehaviorsTypeImpl child_4;
                        child_4 = ((BehaviorsTypeImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorsTypeImpl.class), 13, ___uri, ___local, ___qname, attrs));
                        _Behaviors = child_4;
                        return ;
                    } else {
                        if ((("behavior" == ___local)&&("" == ___uri))) {
                            BehaviorsTypeImpl child_5;
                            child_5 = ((BehaviorsTypeImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorsTypeImpl.class), 13, ___uri, ___local, ___qname, attrs));
                            _Behaviors = child_5;
                            return ;
                        }
                    }
                    break;
                case  14 :
                    // Inside a properties wrapper, a property start spawns a PropertiesTypeImpl,
                    // and this handler resumes in state 15 to wait for the wrapper's end tag.
                    if ((("property" == ___local)&&("" == ___uri))) {
                        PropertiesTypeImpl child_6;
                        child_6 = ((PropertiesTypeImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertiesTypeImpl.class), 15, ___uri, ___local, ___qname, attrs));
                        _Properties = child_6;
                        return ;
                    } else {
                        if ((("property" == ___local)&&("" == ___uri))) {
                            PropertiesTypeImpl child_7;
                            child_7 = ((PropertiesTypeImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertiesTypeImpl.class), 15, ___uri, ___local, ___qname, attrs));
                            _Properties = child_7;
                            return ;
                        }
                    }
                    break;
            }
            // Any event that no state accepts goes to the superclass handler.
            super.enterElement(___uri, ___local, ___qname, attrs);
        }

        /**
         * Stores descriptor text exactly as received. Any exception is passed to
         * handleParseConversionException instead of escaping.
         */
        private void eatText1(java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                _Descriptor = value;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Same as eatText1, but stores the value into the id field.
         */
        private void eatText2(java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                _Id = value;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * An end tag can close a component that has no children. For example, with descriptor="d"
         * id="i" and no children, state 0 takes descriptor (→3), state 3 takes id (→6), then 6 → 7
         * → 10 → 11 cascade, and state 11 gives control back to the parent.
         */
        public void leaveElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            int idx;
            switch (state) {
                case  0 :
                    idx = context.getAttribute("", "descriptor");
                    if (idx >= 0) {
                        eatText1(context.eatAttribute(idx));
                        state = 3;
                        leaveElement(___uri, ___local, ___qname);
                        return ;
                    }
                    break;
                case  3 :
                    idx = context.getAttribute("", "id");
                    if (idx >= 0) {
                        eatText2(context.eatAttribute(idx));
                        state = 6;
                        leaveElement(___uri, ___local, ___qname);
                        return ;
                    }
                    break;
                // The end of the action-lists wrapper pops the attributes pushed when it was
                // entered, keeping the context's attribute stack balanced, and moves on to
                // behaviors.
                case  9 :
                    if ((("action-lists" == ___local)&&("" == ___uri))) {
                        context.popAttributes();
                        state = 10;
                        return ;
                    }
                    break;
                case  15 :
                    // Closing the properties wrapper pops its pushed attributes and moves to state
                    // 7, where action-lists is checked.
                    if ((("properties" == ___local)&&("" == ___uri))) {
                        context.popAttributes();
                        state = 7;
                        return ;
                    }
                    break;
                case  13 :
                    // Closing the behaviors wrapper pops its attributes and ends the component in
                    // state 11.
                    if ((("behaviors" == ___local)&&("" == ___uri))) {
                        context.popAttributes();
                        state = 11;
                        return ;
                    }
                    break;
                case  11 :
                    // The end tag belongs to the parent, so control and the event are handed back.
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return ;
                // States 6, 7 and 10 skip each optional child that is missing, so an end tag
                // reaches state 11 and the parent.
                case  6 :
                    state = 7;
                    leaveElement(___uri, ___local, ___qname);
                    return ;
                case  7 :
                    state = 10;
                    leaveElement(___uri, ___local, ___qname);
                    return ;
                case  10 :
                    state = 11;
                    leaveElement(___uri, ___local, ___qname);
                    return ;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        /**
         * Called when attributes arrive as separate events. The descriptor attribute moves state 0
         * to 1, the id attribute moves 3 to 4, and handleText then receives each value.
         */
        public void enterAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            switch (state) {
                case  0 :
                    if ((("descriptor" == ___local)&&("" == ___uri))) {
                        state = 1;
                        return ;
                    }
                    break;
                case  3 :
                    if ((("id" == ___local)&&("" == ___uri))) {
                        state = 4;
                        return ;
                    }
                    break;
                // An attribute seen after id cannot belong to any child slot, so the states
                // cascade to 11 and the attribute goes to the parent.
                case  6 :
                    state = 7;
                    enterAttribute(___uri, ___local, ___qname);
                    return ;
                case  7 :
                    state = 10;
                    enterAttribute(___uri, ___local, ___qname);
                    return ;
                case  10 :
                    state = 11;
                    enterAttribute(___uri, ___local, ___qname);
                    return ;
                case  11 :
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        /**
         * States 2 and 5 close the descriptor and id attributes after their text is read, moving
         * on to 3 and 6. States 0 and 3 still take pending attributes from the context, in case
         * the events come in that form.
         */
        public void leaveAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            int idx;
            switch (state) {
                case  0 :
                    idx = context.getAttribute("", "descriptor");
                    if (idx >= 0) {
                        eatText1(context.eatAttribute(idx));
                        state = 3;
                        leaveAttribute(___uri, ___local, ___qname);
                        return ;
                    }
                    break;
                case  3 :
                    idx = context.getAttribute("", "id");
                    if (idx >= 0) {
                        eatText2(context.eatAttribute(idx));
                        state = 6;
                        leaveAttribute(___uri, ___local, ___qname);
                        return ;
                    }
                    break;
                // The id attribute has been fully read, so the machine moves on to the optional
                // children.
                case  5 :
                    if ((("id" == ___local)&&("" == ___uri))) {
                        state = 6;
                        return ;
                    }
                    break;
                // The descriptor attribute has been fully read, so the id attribute is expected
                // next.
                case  2 :
                    if ((("descriptor" == ___local)&&("" == ___uri))) {
                        state = 3;
                        return ;
                    }
                    break;
                case  11 :
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return ;
                case  6 :
                    state = 7;
                    leaveAttribute(___uri, ___local, ___qname);
                    return ;
                case  7 :
                    state = 10;
                    leaveAttribute(___uri, ___local, ___qname);
                    return ;
                case  10 :
                    state = 11;
                    leaveAttribute(___uri, ___local, ___qname);
                    return ;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        /**
         * RuntimeExceptions from any state are caught and passed to handleUnexpectedTextException
         * together with the text that caused them.
         */
        public void handleText(java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                int idx;
                int idx_0;
                switch (state) {
                    case  0 :
                        idx = context.getAttribute("", "descriptor");
                        if (idx >= 0) {
                            eatText1(context.eatAttribute(idx));
                            state = 3;
                            handleText(value);
                            return ;
                        }
                        break;
                    case  1 :
                        // This is attribute text, not element content. For example,
                        // enterAttribute("descriptor") moves 0 to 1, text "x" is stored here and
                        // moves 1 to 2, and leaveAttribute moves 2 to 3.
                        eatText1(value);
                        state = 2;
                        return ;
                    case  3 :
                        idx_0 = context.getAttribute("", "id");
                        if (idx_0 >= 0) {
                            eatText2(context.eatAttribute(idx_0));
                            state = 6;
                            handleText(value);
                            return ;
                        }
                        break;
                    case  4 :
                        // Stores the id value and moves to state 5, where leaveAttribute expects
                        // the end of the id attribute.
                        eatText2(value);
                        state = 5;
                        return ;
                    // Text cannot fill any child slot, so it is replayed through 7 and 10 until
                    // state 11 gives it to the parent.
                    case  6 :
                        state = 7;
                        handleText(value);
                        return ;
                    case  7 :
                        state = 10;
                        handleText(value);
                        return ;
                    case  10 :
                        state = 11;
                        handleText(value);
                        return ;
                    case  11 :
                        // Text after the last child belongs to the enclosing element, so control
                        // returns to the parent handler.
                        revertToParentFromText(value);
                        return ;
                }
            } catch (java.lang.RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
