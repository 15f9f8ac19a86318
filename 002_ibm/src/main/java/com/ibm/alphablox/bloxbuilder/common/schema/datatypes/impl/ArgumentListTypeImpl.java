/*
 * Maps a list of argument-descriptor entries between XML and Java. One list holds the entries: the
 * nested Unmarshaller appends each child it builds from SAX events, and the serialize methods read
 * the same list back out as XML. Writing happens in three passes over the list (namespace URIs,
 * attributes, then body). Entries that are Element instances write themselves, and any other entry
 * is wrapped in an argument-descriptor element. A grammar loaded on first use and cached in a
 * static field backs the validator declaration.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.util.ListImpl;

import javax.xml.bind.Element;

public class ArgumentListTypeImpl implements com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ArgumentListType, JAXBObject, com.sun.tools.xjc.runtime.UnmarshallableObject, com.sun.tools.xjc.runtime.XMLSerializable, com.sun.tools.xjc.runtime.ValidatableObject
{

    /**
     * Holds both ArgumentDescriptorElementImpl children and PropertyDescriptorTypeImpl children in
     * document order, so each serialize loop must check every entry's type rather than assume one
     * kind.
     */
    protected ListImpl _ArgumentDescriptor;
    public final static Class version = (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class);

    private final static Class PRIMARY_INTERFACE_CLASS() {
        return com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ArgumentListType.class;
    }

    public ArgumentListTypeImpl() {
        // Starts empty, so a fresh instance serializes to no child elements until entries are
        // added.
        _ArgumentDescriptor = new com.sun.xml.bind.util.ListImpl(new java.util.ArrayList());
    }

    /**
     * Returns the live list itself, so callers add or remove entries directly and the next
     * serialize call sees those changes.
     */
    public java.util.List getArgumentDescriptor() {
        return _ArgumentDescriptor;
    }

    public com.sun.tools.xjc.runtime.UnmarshallingEventHandler createUnmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context) {
        return new ArgumentListTypeImpl.Unmarshaller(context);
    }

    public void serializeBody(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        // The loop ends only when idx equals the size taken before the loop, so every branch must
        // advance idx by exactly one per entry or the loop will not end.
        int idx = 0;
        final int len1 = _ArgumentDescriptor.size();
        while (idx!= len1) {
            if (_ArgumentDescriptor.get(idx)instanceof Element) {
                context.childAsBody(((com.sun.xml.bind.JAXBObject) _ArgumentDescriptor.get(idx++)), "ArgumentDescriptor");
                continue;
            }
            // Non-element entries are wrapped in an explicit argument-descriptor element
            context.startElement("", "argument-descriptor");
            // Working on a copy leaves idx alone, so the URI, attribute and body calls all read
            // the same entry and only the body call moves past it.
            int idx_1 = idx;
            context.childAsURIs(((com.sun.xml.bind.JAXBObject)(_ArgumentDescriptor.get(idx_1++))), "ArgumentDescriptor");
            context.endNamespaceDecls();
            int idx_2 = idx;
            context.childAsAttributes(((com.sun.xml.bind.JAXBObject)(_ArgumentDescriptor.get(idx_2++))), "ArgumentDescriptor");
            context.endAttributes();
            // The post-increment here is the single advance for a wrapped entry; for a list of two
            // non-element entries, idx goes 0 to 1 to 2 and the loop ends.
            context.childAsBody(((com.sun.xml.bind.JAXBObject) _ArgumentDescriptor.get(idx++)), "ArgumentDescriptor");
            context.endElement();
        }

    }

    /**
     * Only Element entries give attributes to the enclosing element, because non-element entries
     * write theirs inside their own wrapper in serializeBody.
     */
    public void serializeAttributes(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        int idx = 0;
        final int len1 = _ArgumentDescriptor.size();
        while (idx!= len1) {
            if (_ArgumentDescriptor.get(idx)instanceof Element)
                context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _ArgumentDescriptor.get(idx++)), "ArgumentDescriptor");
            else
                idx += 1;
        }
    }

    /**
     * Mirrors serializeAttributes: non-element entries are skipped here because serializeBody
     * declares their namespaces inside their wrapper element.
     */
    public void serializeURIs(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        int idx = 0;
        final int len1 = _ArgumentDescriptor.size();
        while (idx!= len1) {
            if (_ArgumentDescriptor.get(idx)instanceof Element)
                context.childAsURIs(((com.sun.xml.bind.JAXBObject) _ArgumentDescriptor.get(idx++)), "ArgumentDescriptor");
            else
                idx += 1;
        }
    }

    public Class getPrimaryInterface() {
        return (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ArgumentListType.class);
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // The grammar is built on the first call and then reused by every instance, because the
        // field is static.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize((""));
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    private static com.sun.msv.grammar.Grammar schemaFragment;
    /**
     * Reads SAX events into the outer instance through states 0 to 3, with each child element
     * handed off to its own spawned handler.
     */
    public class Unmarshaller
        extends com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Lets a caller resume parsing in a given state rather than the initial one.
         */
        protected Unmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * Gives the runtime the instance being filled, which is the enclosing object whose list
         * receives the children.
         */
        public Object owner() {
            return ArgumentListTypeImpl.this;
        }

        public void enterElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname, org.xml.sax.Attributes __atts)
            throws org.xml.sax.SAXException
        {
            com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorTypeImpl child;
            com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ArgumentDescriptorElementImpl child_0;
            // State 0 is the start; an argument-descriptor element there spawns an
            // ArgumentDescriptorElementImpl that returns control in state 3. The tag tests use ==,
            // which compares references, so a match needs the caller to pass the same interned
            // strings as the literals.
            switch (state) {
                case  0:
                    if (("argument-descriptor" == ___local)&&("" == ___uri)) {
                        child_0 = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ArgumentDescriptorElementImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ArgumentDescriptorElementImpl.class),3, ___uri, ___local, ___qname, __atts));
                        _ArgumentDescriptor.add(child_0);
                        return ;
                    }
                    if (("argument-descriptor" == ___local)&&("" == ___uri)) {
                        // Keeps this element's attributes on the context until the matching
                        // leaveElement in state 2 pops them.
                        context.pushAttributes(__atts, false);
                        state = 1;
                        return ;
                    }
                    break;
                case  1:
                    // State 1 is inside a wrapper element; only a property-name child is accepted,
                    // and its handler hands back control in state 2.
                    if (("property-name" == ___local)&&("" == ___uri)) {
                        child = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorTypeImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorTypeImpl.class),2, ___uri, ___local, ___qname, __atts));
                        _ArgumentDescriptor.add(child);
                        return ;
                    }
                    break;
                case  3:
                    if (("argument-descriptor" == ___local)&&("" == ___uri)) {
                        child_0 = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ArgumentDescriptorElementImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ArgumentDescriptorElementImpl.class),3, ___uri, ___local, ___qname, __atts));
                        _ArgumentDescriptor.add(child_0);
                        return ;
                    }
                    if (("argument-descriptor" == ___local)&&("" == ___uri)) {
                        context.pushAttributes(__atts, false);
                        state = 1;
                        return ;
                    }
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
                default:
                    break;
            }
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            switch (state) {
                // State 2 waits for the wrapper's end tag, then pops the attributes pushed on
                // entry and goes to state 3, where another entry or the end of the list may
                // follow.
                case  2:
                    if (("argument-descriptor" == ___local)&&("" == ___uri)) {
                        context.popAttributes();
                        state = 3;
                        return ;
                    }
                    break;
                case  3:
                    // State 3 means the list may be complete, so any end tag belongs to the parent
                    // and is passed up.
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return ;
                default:
                    break;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            switch (state) {
                default:
                    super.enterAttribute(___uri, ___local, ___qname);
                    break;
                case  3:
                    // After the list is complete, an attribute event belongs to the parent
                    // handler.
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    break;
            }
        }

        public void leaveAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            switch (state) {
                case  3:
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    break;
                default:
                    super.leaveAttribute(___uri, ___local, ___qname);
                    break;
            }
        }

        public void handleText(java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                // The labelled block splits the paths: only state 3 breaks out to pass the text to
                // the parent, and every other state drops the text by returning.
                bifurcate: {
                    switch (state) {
                    case  3:
                        break bifurcate;
                    }
                    return ;
                }
                revertToParentFromText(value);
            } catch (java.lang.RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

    }
}
