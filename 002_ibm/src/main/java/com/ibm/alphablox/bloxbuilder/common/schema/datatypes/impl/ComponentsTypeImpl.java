/*
 * Holds a list of component entries and converts it between XML and objects through the JAXB
 * runtime. Serialization walks the shared _Component list. Items that are Element instances write
 * their own tag. Every other item is wrapped here in an unqualified "component" element, and its
 * namespaces, attributes and body are supplied by the item itself. Unmarshalling runs through the
 * inner Unmarshaller state machine, which appends each parsed child to that same list. Class
 * objects are loaded by name on first use and cached in static fields.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ComponentsType;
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

public class ComponentsTypeImpl implements ComponentsType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {

    /**
     * This is the live list returned by getComponent, so additions made by callers appear in
     * serialized output, and the unmarshaller appends to it directly. It holds a mix of Element
     * items (ComponentElementImpl) and bare component types (ComponentTypeImpl).
     */
    protected ListImpl _Component = new ListImpl(new ArrayList());

    private static final Class PRIMARY_INTERFACE_CLASS() {
        return (componentsTypeClass == null)?(componentsTypeClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ComponentsType")):componentsTypeClass;
    }

    public List getComponent() {
        return this._Component;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new ComponentsTypeImpl.Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        // Only idx1 drives the loop; each branch advances it exactly once per item. For example,
        // the list [elementA, typeB] writes elementA through its own childAsBody and writes typeB
        // inside a new component tag.
        int idx1 = 0;
        final int len1 = this._Component.size();
        while (idx1 != len1) {
            if (this._Component.get(idx1) instanceof Element) {
                context.childAsBody(((JAXBObject) this._Component.get(idx1 ++)), "Component");
            } else {
                // The serializer needs this order: start tag, namespace URIs, endNamespaceDecls,
                // attributes, endAttributes, body, end tag. idx_2 and idx_3 are copies, so their
                // post-increments never move idx1.
                context.startElement("", "component");
                int idx_2 = idx1;
                context.childAsURIs(((JAXBObject) this._Component.get(idx_2 ++)), "Component");
                context.endNamespaceDecls();
                int idx_3 = idx1;
                context.childAsAttributes(((JAXBObject) this._Component.get(idx_3 ++)), "Component");
                context.endAttributes();
                context.childAsBody(((JAXBObject) this._Component.get(idx1 ++)), "Component");
                context.endElement();
            }
        }
    }

    /**
     * Only Element items add attributes at this level. Wrapped items already put their attributes
     * on their own component tag in serializeBody, so they are skipped here by index.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        int idx_1 = 0;
        final int len_1 = this._Component.size();
        while (idx_1 != len_1) {
            if (this._Component.get(idx_1) instanceof Element) {
                context.childAsAttributes(((JAXBObject) this._Component.get(idx_1 ++)), "Component");
            } else {
                idx_1 += 1;
            }
        }
    }

    /**
     * This mirrors serializeAttributes. Namespace URIs are gathered only from Element items,
     * because wrapped items declare theirs inside their own component tag.
     */
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
        int idx_2 = 0;
        final int len_2 = this._Component.size();
        while (idx_2 != len_2) {
            if (this._Component.get(idx_2) instanceof Element) {
                context.childAsURIs(((JAXBObject) this._Component.get(idx_2 ++)), "Component");
            } else {
                idx_2 += 1;
            }
        }
    }

    public Class getPrimaryInterface() {
        return (componentsTypeClass == null)?(componentsTypeClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ComponentsType")):componentsTypeClass;
    }

    /**
     * The grammar is cached in a static field, so it is deserialized on the first call only. Each
     * call still returns a new declaration object.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError and keeps the cause, so
     * the lazy class lookups need no throws clause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    public ComponentsTypeImpl() {
        super();
    }

    /**
     * Parses a sequence of component children. State 0 waits for the first component. State 1 is
     * inside a component tag whose descriptor attribute has not yet been read. State 2 follows the
     * descriptor child. State 3 comes after a finished component, and only there can control
     * return to the parent.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Lets a caller resume parsing partway through the sequence instead of at state 0.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public Object owner() {
            return ComponentsTypeImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            int attIdx;
            switch (state) {
                case  0 :
                    // Names are compared by identity, so this relies on the runtime passing
                    // interned strings. The new ComponentElementImpl takes over the event, and
                    // this handler resumes in state 3 when that child ends.
                    if ((("component" == ___local)&&("" == ___uri))) {
                        _Component.add(((ComponentElementImpl) spawnChildFromEnterElement(((componentElementImplClass == null)?(componentElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ComponentElementImpl")):componentElementImplClass), 3, ___uri, ___local, ___qname, __atts)));
                        return ;
                    }
                    if ((("component" == ___local)&&("" == ___uri))) {
                        context.pushAttributes(__atts, false);
                        state = 1;
                        return ;
                    }
                    break;
                case  3 :
                    if ((("component" == ___local)&&("" == ___uri))) {
                        _Component.add(((ComponentElementImpl) spawnChildFromEnterElement(((componentElementImplClass == null)?(componentElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ComponentElementImpl")):componentElementImplClass), 3, ___uri, ___local, ___qname, __atts)));
                        return ;
                    }
                    if ((("component" == ___local)&&("" == ___uri))) {
                        context.pushAttributes(__atts, false);
                        state = 1;
                        return ;
                    }
                    // In state 3, any element other than component ends this list and goes back to
                    // the parent handler.
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
                case  1 :
                    // If the descriptor attribute is still pending, consuming it replays it
                    // through enterAttribute below, which spawns the ComponentTypeImpl child. The
                    // original event is then passed on to whichever handler is now current.
                    attIdx = context.getAttribute("", "descriptor");
                    if (attIdx >= 0) {
                        context.consumeAttribute(attIdx);
                        context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    break;
            }
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            switch (state) {
                case  3 :
                    // Once at least one component is done, the parent's closing tag hands control
                    // back up.
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return ;
                case  1 :
                    attIdx = context.getAttribute("", "descriptor");
                    if (attIdx >= 0) {
                        context.consumeAttribute(attIdx);
                        context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                        return ;
                    }
                    break;
                case  2 :
                    // Pops the attribute set pushed when the component tag opened. This keeps the
                    // context's attribute stack balanced before more siblings are read.
                    if ((("component" == ___local)&&("" == ___uri))) {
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
                case  3 :
                    // In state 3, an attribute cannot belong to this list, so it goes to the
                    // parent.
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
                case  1 :
                    if ((("descriptor" == ___local)&&("" == ___uri))) {
                        // Parsing the descriptor creates the ComponentTypeImpl entry. Afterwards
                        // this handler resumes in state 2 and waits for the closing component tag.
                        _Component.add(((ComponentTypeImpl) spawnChildFromEnterAttribute(((componentTypeImplClass == null)?(componentTypeImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ComponentTypeImpl")):componentTypeImplClass), 2, ___uri, ___local, ___qname)));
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
            switch (state) {
                case  3 :
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return ;
                case  1 :
                    // Same replay as in enterElement: a leave event that arrives before the
                    // descriptor is consumed first forces the child to be created.
                    attIdx = context.getAttribute("", "descriptor");
                    if (attIdx >= 0) {
                        context.consumeAttribute(attIdx);
                        context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                        return ;
                    }
                    break;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        public void handleText(java.lang.String value)
            throws SAXException
        {
            try {
                switch (state) {
                    case  3 :
                        revertToParentFromText(value);
                        return ;
                    case  1 :
                        {
                            // Text in state 1 also triggers consumption of the descriptor
                            // attribute, then goes to the child handler. States with no case here
                            // ignore text.
                            final int attIdx = context.getAttribute("", "descriptor");
                            if (attIdx >= 0) {
                                context.consumeAttribute(attIdx);
                                context.getCurrentHandler().text(value);
                            }
                        }
                        break;
                }
            } catch (RuntimeException e) {
                // Runtime failures while converting text are reported through the runtime's
                // unexpected-text handling instead of escaping as a raw exception.
                handleUnexpectedTextException(value, e);
            }
        }

    }

    /**
     * Resolved during class initialization. This forces JAXBVersion to load and raises
     * NoClassDefFoundError if that class cannot be found.
     */
    public static final Class version = (ComponentsTypeImpl.jaxbVersionClass == null)?(ComponentsTypeImpl.jaxbVersionClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion")):ComponentsTypeImpl.jaxbVersionClass;
    /**
     * Shared by all instances and filled lazily by createRawValidator.
     */
    private static Grammar schemaFragment;
    static Class jaxbVersionClass;
    static Class componentsTypeClass;
    static Class componentElementImplClass;
    static Class componentTypeImplClass;

}
