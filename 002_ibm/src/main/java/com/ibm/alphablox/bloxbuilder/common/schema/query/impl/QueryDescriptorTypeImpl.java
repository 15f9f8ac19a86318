/*
 * Holds one query descriptor (an id, a class name, repeated display names and descriptions, and an
 * optional property-descriptors block) and moves it to and from XML through the JAXB runtime.
 * Reading is driven by the inner Unmarshaller, a numbered-state machine fed SAX-style events that
 * fills the outer object's fields in schema order: id, classname, display-name elements,
 * description elements, then property-descriptors. Writing is split across serializeURIs,
 * serializeAttributes and serializeBody, which the XMLSerializer calls for the enclosing element's
 * namespace declarations, its attributes, and its children. All three walk the same fields in the
 * same order.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.query.impl;

import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.Util;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorsType;
import com.ibm.alphablox.bloxbuilder.common.schema.query.QueryDescriptorType;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.util.ListImpl;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class QueryDescriptorTypeImpl implements QueryDescriptorType, JAXBObject,UnmarshallableObject,XMLSerializable,ValidatableObject {

    /**
     * Display names in document order; each entry is either an element object that writes its own
     * tag, or a value the serializer wraps in a display-name tag.
     */
    @SuppressWarnings("unchecked")
	protected ListImpl _DisplayName = new com.sun.xml.bind.util.ListImpl(new ArrayList());
    protected String _Classname;
    /**
     * Description entries, kept in document order and handled the same way as the display-name
     * list.
     */
    @SuppressWarnings("unchecked")
	protected ListImpl _Description = new com.sun.xml.bind.util.ListImpl(new ArrayList());
    /**
     * Optional property-descriptors child; when null, none of the three serialize methods write
     * anything for it.
     */
    protected PropertyDescriptorsType _PropertyDescriptors;
    protected String _Id;
    public final static Class version = (com.ibm.alphablox.bloxbuilder.common.schema.query.impl.JAXBVersion.class);

    /**
     * Shared by all instances and filled on the first createRawValidator call, so later calls
     * reuse the same grammar object.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;

    private final static Class PRIMARY_INTERFACE_CLASS() {
        return (com.ibm.alphablox.bloxbuilder.common.schema.query.QueryDescriptorType.class);
    }

    /**
     * Returns the backing list itself, not a snapshot, so anything the caller adds or removes is
     * serialized later.
     */
    public List getDisplayName() {
        return ((List) _DisplayName);
    }

    public String getClassname() {
        return _Classname;
    }

    public void setClassname(String value) {
        _Classname = value;
    }

    /**
     * Returns the backing list itself, just as getDisplayName does, so caller edits change what is
     * serialized.
     */
    public List getDescription() {
        return ((List) _Description);
    }

    public PropertyDescriptorsType getPropertyDescriptors() {
        return _PropertyDescriptors;
    }

    public void setPropertyDescriptors(PropertyDescriptorsType value) {
        _PropertyDescriptors = value;
    }

    public String getId() {
        return _Id;
    }

    public void setId(String value) {
        _Id = value;
    }

    /**
     * Each call returns a fresh inner handler bound to this instance, so unmarshalled values go
     * straight into this object's fields.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new QueryDescriptorTypeImpl.Unmarshaller(context);
    }

    /**
     * Writes the child content in the fixed order display-name, description, property-descriptors;
     * emptying a list or nulling the field only drops that part of the output.
     */
    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        int idx = 0;
        int len = _DisplayName.size();
        int idx1 = 0;
        int len1 = _Description.size();
        // One pass per list entry; idx moves forward only through the final get(idx++) in each
        // branch, so every entry is visited exactly once.
        while (idx!= len) {
            // An entry that is already an element carries its own tag, so only its body is written
            // here; its namespaces and attributes were written earlier by serializeURIs and
            // serializeAttributes.
            if (_DisplayName.get(idx) instanceof javax.xml.bind.Element) {
                context.childAsBody(((com.sun.xml.bind.JAXBObject) _DisplayName.get(idx++)), "DisplayName");
            } else {
                // Any other entry is wrapped in a display-name tag, and the serializer is called
                // in a required order: open the tag, namespace declarations, end of declarations,
                // attributes, end of attributes, body, close the tag.
                context.startElement("", "display-name");
                // The copy lets the URI pass read the current entry without moving idx; for
                // example with idx at 0, idx_1 becomes 1 but idx stays 0 for the attribute and
                // body calls.
                int idx_1 = idx;
                context.childAsURIs(((com.sun.xml.bind.JAXBObject) _DisplayName.get(idx_1++)), "DisplayName");
                context.endNamespaceDecls();
                int idx_2 = idx;
                context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _DisplayName.get(idx_2++)), "DisplayName");
                context.endAttributes();
                // Only this call advances idx, after the body is written, which moves the loop on
                // to the next entry.
                context.childAsBody(((com.sun.xml.bind.JAXBObject) _DisplayName.get(idx++)), "DisplayName");
                context.endElement();
            }
        }
        // Same wrapping rules as the display-name loop, but for description entries and the
        // description tag.
        while (idx1!= len1) {
            if (_Description.get(idx1) instanceof javax.xml.bind.Element) {
                context.childAsBody(((com.sun.xml.bind.JAXBObject) _Description.get(idx1++)), "Description");
            } else {
                context.startElement("", "description");
                int idx_3 = idx1;
                context.childAsURIs(((com.sun.xml.bind.JAXBObject) _Description.get(idx_3++)), "Description");
                context.endNamespaceDecls();
                int idx_4 = idx1;
                context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _Description.get(idx_4++)), "Description");
                context.endAttributes();
                context.childAsBody(((com.sun.xml.bind.JAXBObject) _Description.get(idx1++)), "Description");
                context.endElement();
            }
        }
        // A null field is skipped entirely; otherwise the same element-versus-wrapped choice as
        // the list entries applies.
        if (_PropertyDescriptors!= null) {
            if (_PropertyDescriptors instanceof javax.xml.bind.Element) {
                context.childAsBody(((com.sun.xml.bind.JAXBObject) _PropertyDescriptors), "PropertyDescriptors");
            } else {
                context.startElement("", "property-descriptors");
                context.childAsURIs(((com.sun.xml.bind.JAXBObject) _PropertyDescriptors), "PropertyDescriptors");
                context.endNamespaceDecls();
                context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _PropertyDescriptors), "PropertyDescriptors");
                context.endAttributes();
                context.childAsBody(((com.sun.xml.bind.JAXBObject) _PropertyDescriptors), "PropertyDescriptors");
                context.endElement();
            }
        }
    }

    /**
     * Writes attributes onto the enclosing element: id and classname when set, plus those of any
     * child entry that is itself an element, because such an entry has no wrapper tag of its own.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        int idx = 0;
        int len = _DisplayName.size();
        int idx1 = 0;
        int len1 = _Description.size();
        // A null id writes no attribute at all, so the attribute is never written with an empty
        // value by this method.
        if (_Id!= null) {
            context.startAttribute("", "id");
            try {
                // A conversion failure does not escape; it is passed to the runtime's
                // print-conversion handler together with this object and the serializer.
                context.text(_Id, "Id");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if (_Classname!= null) {
            context.startAttribute("", "classname");
            try {
                context.text(_Classname, "Classname");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        // Wrapped entries are skipped here because serializeBody writes their attributes inside
        // their own display-name tag.
        while (idx!= len) {
            if (_DisplayName.get(idx) instanceof javax.xml.bind.Element) {
                context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _DisplayName.get(idx++)), "DisplayName");
            } else {
                idx += 1;
            }
        }
        // Same rule as the display-name loop: only element-typed description entries contribute
        // attributes at this level.
        while (idx1!= len1) {
            if (_Description.get(idx1) instanceof javax.xml.bind.Element) {
                context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _Description.get(idx1++)), "Description");
            } else {
                idx1 += 1;
            }
        }
        // A property-descriptors value that is not an element gets its attributes inside its own
        // wrapper tag in serializeBody, so nothing is written for it here.
        if (_PropertyDescriptors!= null) {
            if (_PropertyDescriptors instanceof javax.xml.bind.Element) {
                context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _PropertyDescriptors), "PropertyDescriptors");
            }
        }
    }

    /**
     * Declares namespaces for the enclosing element, taking them only from child entries that are
     * elements, since wrapped entries declare theirs inside their own tag in serializeBody.
     */
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
        int idx = 0;
        int len = _DisplayName.size();
        int idx1 = 0;
        int len1 = _Description.size();
        while (idx!= len) {
            if (_DisplayName.get(idx) instanceof javax.xml.bind.Element) {
                context.childAsURIs(((com.sun.xml.bind.JAXBObject) _DisplayName.get(idx++)), "DisplayName");
            } else {
                idx += 1;
            }
        }
        while (idx1!= len1) {
            if (_Description.get(idx1) instanceof javax.xml.bind.Element) {
                context.childAsURIs(((com.sun.xml.bind.JAXBObject) _Description.get(idx1++)), "Description");
            } else {
                idx1 += 1;
            }
        }
        if (_PropertyDescriptors!= null) {
            if (_PropertyDescriptors instanceof javax.xml.bind.Element) {
                context.childAsURIs(((com.sun.xml.bind.JAXBObject) _PropertyDescriptors), "PropertyDescriptors");
            }
        }
    }

    /**
     * Returns the same interface class as PRIMARY_INTERFACE_CLASS, so the runtime can map this
     * class back to QueryDescriptorType.
     */
    public Class getPrimaryInterface() {
        return (com.ibm.alphablox.bloxbuilder.common.schema.query.QueryDescriptorType.class);
    }

	/**
	 * Builds a validator over the shared schema grammar, deserializing it only while the static
	 * field is still null.
	 */
	public DocumentDeclaration createRawValidator() {
		if( schemaFragment == null ) {
			schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
		}

		return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
	}

    /**
     * Inner, non-static handler: it writes directly into the enclosing instance's fields, and its
     * state field records how far through the schema sequence parsing has reached, starting from
     * 0.
     */
    public class Unmarshaller
        extends com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl
    {

        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----------------");
        }

        /**
         * Lets a caller start the machine at a later state; the plain constructor runs first, then
         * the state is overwritten.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * Tells the runtime which object this handler fills, namely the enclosing
         * QueryDescriptorTypeImpl.
         */
        public Object owner() {
            return QueryDescriptorTypeImpl.this;
        }

        /**
         * Handles a child start tag. Tag names are compared with ==, so this depends on the
         * runtime passing interned name strings. States that cannot use the tag move to the next
         * state and retry through continue.
         */
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            int attIdx;
            // The loop repeats only through continue, after a state change; every other path
            // returns, so one event may pass through several states before it is handled.
            do {
                switch (state) {
                    // Inside a description opened with pushed attributes, a locale attribute is
                    // consumed and the event is forwarded to whichever handler is current.
                    case  12 :
                        attIdx = context.getAttribute("", "locale");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                        break;
                    // State 10 accepts repeated description elements, each child returning to
                    // state 10, then property-descriptors, whose child returns to 11; any other
                    // tag ends the description part.
                    case  10 :
                        if (("description" == ___local) && ("" == ___uri)) {
                            _Description.add(((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DescriptionElementImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DescriptionElementImpl.class), 10, ___uri, ___local, ___qname, __atts)));
                            return ;
                        }
                        if (("description" == ___local) && ("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 12;
                            return ;
                        }
                        if (("property-descriptors" == ___local) && ("" == ___uri)) {
                            _PropertyDescriptors = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsElementImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsElementImpl.class), 11, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("property-descriptors" == ___local) && ("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 14;
                            return ;
                        }
                        state = 11;
                        continue;
                    // State 0 reads the optional id attribute from the current attribute set
                    // before any child is accepted; with or without it, parsing moves on to
                    // classname in state 3.
                    case  0 :
                        attIdx = context.getAttribute("", "id");
                        if (attIdx >= 0) {
                            String ___tmp = context.eatAttribute(attIdx);
                            eatText1(___tmp);
                            state = 3;
                            continue;
                        } else {
                            state = 3;
                            continue;
                        }
                    // State 6 is the first display-name slot. A matching tag spawns a
                    // DisplayNameElementImpl child that hands control back at state 7, which
                    // accepts further display names.
                    case  6 :
                        if (("display-name" == ___local) && ("" == ___uri)) {
                            _DisplayName.add(((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DisplayNameElementImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DisplayNameElementImpl.class), 7, ___uri, ___local, ___qname, __atts)));
                            return ;
                        }
                        if (("display-name" == ___local) && ("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 8;
                            return ;
                        }
                        state = 7;
                        continue;
                    // State 8 is set only after display-name attributes have been pushed; it
                    // forwards the event once a locale attribute has been consumed, and otherwise
                    // falls through to the base handler.
                    case  8 :
                        attIdx = context.getAttribute("", "locale");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                        break;
                    // State 7 repeats display-name elements and then allows the first description.
                    // Example: display-name, display-name, description leaves two entries in
                    // _DisplayName and moves to state 10.
                    case  7 :
                        if (("display-name" == ___local) && ("" == ___uri)) {
                            _DisplayName.add(((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DisplayNameElementImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DisplayNameElementImpl.class), 7, ___uri, ___local, ___qname, __atts)));
                            return ;
                        }
                        if (("display-name" == ___local) && ("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 8;
                            return ;
                        }
                        if (("description" == ___local) && ("" == ___uri)) {
                            _Description.add(((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DescriptionElementImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DescriptionElementImpl.class), 10, ___uri, ___local, ___qname, __atts)));
                            return ;
                        }
                        if (("description" == ___local) && ("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 12;
                            return ;
                        }
                        state = 10;
                        continue;
                    // State 3 reads the optional classname attribute the same way state 0 reads
                    // id, then moves on to the display-name part.
                    case  3 :
                        attIdx = context.getAttribute("", "classname");
                        if (attIdx >= 0) {
                            String ___tmp = context.eatAttribute(attIdx);
                            eatText2(___tmp);
                            state = 6;
                            continue;
                        } else {
                            state = 6;
                            continue;
                        }
                    // In state 14 the child tag property-descriptor is read as a
                    // PropertyDescriptorsTypeImpl, which returns at state 15, where the closing
                    // property-descriptors tag is expected.
                    case  14 :
                        if (("property-descriptor" == ___local) && ("" == ___uri)) {
                            _PropertyDescriptors = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsTypeImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsTypeImpl.class), 15, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("property-descriptor" == ___local) && ("" == ___uri)) {
                            _PropertyDescriptors = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsTypeImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsTypeImpl.class), 15, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        break;
                    // State 11 means every field of this type has been read, so the start tag
                    // belongs to the parent and is handed back to it.
                    case  11 :
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return ;
                }
                // States that break out of the switch, or have no case here, pass the event to the
                // base handler unchanged.
                super.enterElement(___uri, ___local, ___qname, __atts);
                return ;
            } while (true);
        }

        /**
         * Stores the text of the id attribute as is; no conversion is applied.
         */
        @SuppressWarnings("unchecked")
		private void eatText1(final String value)
            throws SAXException
        {
            try {
                _Id = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Stores the text of the classname attribute as is, just as eatText1 does for id.
         */
        @SuppressWarnings("unchecked")
		private void eatText2(final String value)
            throws SAXException
        {
            try {
                _Classname = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Handles end tags with the same state order as enterElement. Optional parts that never
         * appeared are passed over, so an element with no children ends at state 11 and returns
         * control to the parent.
         */
        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            do {
                switch (state) {
                    case  12 :
                        attIdx = context.getAttribute("", "locale");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    // An end tag in state 10 means no further description or property-descriptors
                    // follows, so the element is finished.
                    case  10 :
                        state = 11;
                        continue;
                    case  0 :
                        attIdx = context.getAttribute("", "id");
                        if (attIdx >= 0) {
                            String ___tmp = context.eatAttribute(attIdx);
                            eatText1(___tmp);
                            state = 3;
                            continue;
                        } else {
                            state = 3;
                            continue;
                        }
                    case  6 :
                        state = 7;
                        continue;
                    case  8 :
                        attIdx = context.getAttribute("", "locale");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  7 :
                        state = 10;
                        continue;
                    // Closing a description opened with pushed attributes pops that attribute
                    // frame and goes back to state 10 to accept more descriptions.
                    case  13 :
                        if (("description" == ___local) && ("" == ___uri)) {
                            context.popAttributes();
                            state = 10;
                            return ;
                        }
                        break;
                    case  3 :
                        attIdx = context.getAttribute("", "classname");
                        if (attIdx >= 0) {
                            String ___tmp = context.eatAttribute(attIdx);
                            eatText2(___tmp);
                            state = 6;
                            continue;
                        } else {
                            state = 6;
                            continue;
                        }
                    // Closing property-descriptors pops its attribute frame, and because that is
                    // the last field, parsing jumps to state 11.
                    case  15 :
                        if (("property-descriptors" == ___local) && ("" == ___uri)) {
                            context.popAttributes();
                            state = 11;
                            return ;
                        }
                        break;
                    case  11 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                    // Closing a display-name opened with pushed attributes pops the frame and goes
                    // back to state 7, where more display names or the first description may
                    // follow.
                    case  9 :
                        if (("display-name" == ___local) && ("" == ___uri)) {
                            context.popAttributes();
                            state = 7;
                            return ;
                        }
                        break;
                }
                super.leaveElement(___uri, ___local, ___qname);
                return ;
            } while (true);
        }

        /**
         * Handles attribute events one at a time. id and classname each move through a start
         * state, a text state and an end state: 0, 1, 2 for id and 3, 4, 5 for classname.
         */
        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            do {
                switch (state) {
                    case  12 :
                        if (("locale" == ___local) && ("" == ___uri)) {
                            _Description.add(((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.I18NStringImpl) spawnChildFromEnterAttribute((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.I18NStringImpl.class), 13, ___uri, ___local, ___qname)));
                            return ;
                        }
                        break;
                    // Any attribute other than id means id is absent, so the event is retried
                    // under state 3 as a possible classname.
                    case  0 :
                        if (("id" == ___local) && ("" == ___uri)) {
                            state = 1;
                            return ;
                        } else {
                            state = 3;
                            continue;
                        }
                    case  10 :
                        state = 11;
                        continue;
                    case  6 :
                        state = 7;
                        continue;
                    // A locale attribute in state 8 spawns an I18NStringImpl that is stored in
                    // _DisplayName and resumes at state 9.
                    case  8 :
                        if (("locale" == ___local) && ("" == ___uri)) {
                            _DisplayName.add(((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.I18NStringImpl) spawnChildFromEnterAttribute((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.I18NStringImpl.class), 9, ___uri, ___local, ___qname)));
                            return ;
                        }
                        break;
                    case  7 :
                        state = 10;
                        continue;
                    // A name that is not classname is retried in state 6, and from there in the
                    // states after it; state 11 finally hands it to the parent.
                    case  3 :
                        if (("classname" == ___local) && ("" == ___uri)) {
                            state = 4;
                            return ;
                        } else {
                            state = 6;
                            continue;
                        }
                    case  11 :
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                }
                // Reached when a state breaks out of the switch or has no case; the event goes to
                // the base handler.
                super.enterAttribute(___uri, ___local, ___qname);
                return ;
            } while (true);
        }

        /**
         * Closes the attribute that enterAttribute opened: state 2 ends id and state 5 ends
         * classname. Other states skip ahead using the same rules as the other event methods.
         */
        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            do {
                switch (state) {
                    case  12 :
                        attIdx = context.getAttribute("", "locale");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    // Reached after handleText stored the classname value in state 4; the matching
                    // end moves on to the display-name part.
                    case  5 :
                        if (("classname" == ___local) && ("" == ___uri)) {
                            state = 6;
                            return ;
                        }
                        break;
                    case  0 :
                        attIdx = context.getAttribute("", "id");
                        if (attIdx >= 0) {
                            String ___tmp = context.eatAttribute(attIdx);
                            eatText1(___tmp);
                            state = 3;
                            continue;
                        } else {
                            state = 3;
                            continue;
                        }
                    case  10 :
                        state = 11;
                        continue;
                    case  6 :
                        state = 7;
                        continue;
                    case  8 :
                        attIdx = context.getAttribute("", "locale");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  7 :
                        state = 10;
                        continue;
                    case  3 :
                        attIdx = context.getAttribute("", "classname");
                        if (attIdx >= 0) {
                            String ___tmp = context.eatAttribute(attIdx);
                            eatText2(___tmp);
                            state = 6;
                            continue;
                        } else {
                            state = 6;
                            continue;
                        }
                    case  11 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                    // Reached after handleText stored the id value in state 1; its end moves on to
                    // classname in state 3.
                    case  2 :
                        if (("id" == ___local) && ("" == ___uri)) {
                            state = 3;
                            return ;
                        }
                        break;
                }
                super.leaveAttribute(___uri, ___local, ___qname);
                return ;
            } while (true);
        }

        /**
         * Handles character data. States 1 and 4 store attribute values. States 8 and 12 without a
         * locale attribute turn the text into an I18NStringImpl entry. States with no case here
         * return without using the text.
         */
        public void handleText(final String value)
            throws SAXException
        {
            // A RuntimeException thrown while handling the text is passed to the runtime together
            // with the offending text; the break after the catch then ends the call.
            while (true) {
                try {
                    int attIdx;
                    do {
                        switch (state) {
                            case  12 :
                                attIdx = context.getAttribute("", "locale");
                                if (attIdx >= 0) {
                                    context.consumeAttribute(attIdx);
                                    context.getCurrentHandler().text(value);
                                    return ;
                                }
                                // Without a locale attribute, the text itself becomes an
                                // I18NStringImpl description entry that resumes at state 13, where
                                // the closing description tag is expected.
                                _Description.add(((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.I18NStringImpl) spawnChildFromText((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.I18NStringImpl.class), 13, value)));
                                return ;
                            case  10 :
                                state = 11;
                                continue;
                            case  6 :
                                state = 7;
                                continue;
                            case  8 :
                                attIdx = context.getAttribute("", "locale");
                                if (attIdx >= 0) {
                                    context.consumeAttribute(attIdx);
                                    context.getCurrentHandler().text(value);
                                    return ;
                                }
                                // Same as the description case: without a locale attribute, the
                                // text becomes an I18NStringImpl display-name entry that resumes
                                // at state 9.
                                _DisplayName.add(((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.I18NStringImpl) spawnChildFromText((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.I18NStringImpl.class), 9, value)));
                                return ;
                            case  7 :
                                state = 10;
                                continue;
                            // Text of the classname attribute: it is stored, and state 5 then
                            // waits for the end of that attribute.
                            case  4 :
                                eatText2(value);
                                state = 5;
                                return ;
                            case  11 :
                                revertToParentFromText(value);
                                return ;
                            // Text of the id attribute: it is stored, and state 2 then waits for
                            // the end of that attribute.
                            case  1 :
                                eatText1(value);
                                state = 2;
                                return ;
                            case  0 :
                                attIdx = context.getAttribute("", "id");
                                if (attIdx >= 0) {
                                    String ___tmp = context.eatAttribute(attIdx);
                                    eatText1(___tmp);
                                    state = 3;
                                    continue;
                                } else {
                                    state = 3;
                                    continue;
                                }
                            case  3 :
                                attIdx = context.getAttribute("", "classname");
                                if (attIdx >= 0) {
                                    String ___tmp = context.eatAttribute(attIdx);
                                    eatText2(___tmp);
                                    state = 6;
                                    continue;
                                } else {
                                    state = 6;
                                    continue;
                                }
                        }
                        // States with no case in this switch, such as 2, 5, 9 and 13, drop the
                        // text without reporting it.
                        return ;
                    } while (true);
                } catch (RuntimeException e) {
                    handleUnexpectedTextException(value, e);
                }
                break;
            }
        }

    }

}
