/*
 * Holds table column metadata as a three-level JAXB object tree and converts it to and from XML:
 * this object owns one ColumnsTypeImpl, which keeps a list of ColumnTypeImpl entries, each with a
 * name and an optional type. Writing goes down through the serializeBody methods, each wrapping
 * its child's output in the child's start and end tags. Reading is done by one Unmarshaller per
 * level, each a small state machine. A parent handler spawns the child handler when the child's
 * content starts and takes events back once the child reverts. The shared static Class fields
 * cache classes loaded by name through loadClass.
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
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.MetadataType;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.util.ListImpl;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A basic implementation of the MetadataType interface.
 */
public class MetadataTypeImpl implements MetadataType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * The single columns child; it is filled by the Unmarshaller when a column element is seen
     * inside columns, and is read by serializeBody.
     */
    protected MetadataType.ColumnsType _Columns;
    public final static Class version = (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class);
    /**
     * Built lazily by createRawValidator on first use and then reused for every later validator of
     * this class.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;
    /**
     * Written each time getPrimaryInterface or PRIMARY_INTERFACE_CLASS runs; both reload the class
     * rather than reading this field first.
     */
    private static java.lang.Class metadataTypeClass;
    private static java.lang.Class columnsTypeClass;
    /**
     * Like metadataTypeClass, overwritten on every call to the ColumnTypeImpl primary interface
     * methods.
     */
    private static java.lang.Class columnTypeClass;
    /**
     * Lazily loaded by the ColumnsTypeImpl Unmarshaller only while null, then reused for every
     * spawned column handler.
     */
    private static java.lang.Class columnTypeImplClass;
    /**
     * Lazily loaded by the outer Unmarshaller only while null; because it is static, all instances
     * share the loaded value.
     */
    private static java.lang.Class columnsTypeImplClass;

    private final static Class PRIMARY_INTERFACE_CLASS() {
        return (metadataTypeClass = loadClass( "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.MetadataType"));
    }

    /** 
     * JAXB auto generated resource
     * <p>Represents the table which contains the column definitions for this table</p> 
     */
    public MetadataType.ColumnsType getColumns() {
        return _Columns;
    }

    /** 
     * JAXB auto generated resource
     * <p>Represents the table which contains the column definitions for this table</p> 
     */
    public void setColumns(MetadataType.ColumnsType value) {
        _Columns = value;
    }

    /** 
     * JAXB auto generated resource
     * @param context
     * @return
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        // Returns a fresh handler bound to this instance, so parsed values are written straight
        // into this object's fields.
        return new MetadataTypeImpl.Unmarshaller(context);
    }

    /** 
     * JAXB auto generated resource
     * @param serializer
     * @throws SAXException
     */
    public void serializeBody(XMLSerializer serializer)
            throws SAXException
    {
        // The serializer needs the order start tag, namespace URIs, endNamespaceDecls, attributes,
        // endAttributes, body, endElement; putting a call out of this order would emit malformed
        // or misplaced output.
        serializer.startElement("", "columns");
        // The child's namespace declarations are gathered before the attributes are closed,
        // because they belong on the columns start tag itself.
        serializer.childAsURIs(((JAXBObject) _Columns), "Columns");
        serializer.endNamespaceDecls();
        serializer.childAsAttributes(((JAXBObject) _Columns), "Columns");
        serializer.endAttributes();
        // The child writes its own column elements as the content of columns.
        serializer.childAsBody(((JAXBObject) _Columns), "Columns");
        serializer.endElement();
    }

    /** 
     * JAXB auto generated resource
     * @param serializer
     * @throws SAXException
     */
    public void serializeAttributes(XMLSerializer serializer)
            throws SAXException
    {
    }

    /** 
     * JAXB auto generated resource
     * @param serializer
     * @throws SAXException
     */
    public void serializeURIs(XMLSerializer serializer)
            throws SAXException
    {
    }

    /** 
     * JAXB auto generated resource
     * @return
     */
    public Class getPrimaryInterface() {
        // Resolves the interface by name on each call and stores it in the shared static field as
        // a side effect.
        return (metadataTypeClass = loadClass( "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.MetadataType"));
    }

    /** 
     * JAXB auto generated resource
     * @return
     */
    public DocumentDeclaration createRawValidator() {
        // Deserializes the grammar only once per class; every later call reuses the cached
        // fragment and only wraps it in a new declaration.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize((
              ""));
        }
        // Each call returns a new declaration object, so separate validations do not share
        // verifier state.
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * Shared by all three levels to turn a class name into a Class at runtime.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked ClassNotFoundException is rethrown as an unchecked NoClassDefFoundError
            // with the original kept as its cause, so callers need no throws clause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Holds the ordered list of column entries and writes each one inside its own column element;
     * its Unmarshaller reads repeated column elements and appends one ColumnTypeImpl per element.
     */
    public static class ColumnsTypeImpl implements MetadataType.ColumnsType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
    {

        /**
         * Backed by an ArrayList; getColumn hands out this same live list, so callers add or
         * remove columns through it directly.
         */
        protected ListImpl _Column = new ListImpl(new ArrayList());
        public final static Class version = (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class);
        /**
         * A separate static cache from the outer class's schemaFragment, so each level keeps its
         * own grammar.
         */
        private static com.sun.msv.grammar.Grammar schemaFragment;

        private final static Class PRIMARY_INTERFACE_CLASS() {
            return (columnsTypeClass = loadClass( "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.MetadataType$ColumnsType"));
        }

        /** 
         * JAXB auto generated resource
         * <p>Represents the list of column definitions for the table for which metadata is being captured.    Does not have attributes, just the element children.</p> 
         */
        public List getColumn() {
            // No copy is made: changes made through the returned list show up in the next
            // serializeBody.
            return _Column;
        }

        /** 
         * JAXB auto generated resource
         * @param context
         * @return
         */
        public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
            return new MetadataTypeImpl.ColumnsTypeImpl.Unmarshaller(context);
        }

        /** 
         * JAXB auto generated resource
         * @param serializer
         * @throws SAXException
         */
        public void serializeBody(XMLSerializer serializer)
                throws SAXException
        {
            // Walks the list by index; for two columns it writes two column elements, one around
            // each entry.
            int idx = 0;
            int len = _Column.size();
            while (idx != len) {
                serializer.startElement("", "column");
                // The index moves forward here, so the next two calls use idx - 1 to reach the
                // same entry again.
                serializer.childAsURIs(((JAXBObject)(_Column.get(idx ++))), "Column");
                serializer.endNamespaceDecls();
                serializer.childAsAttributes(((JAXBObject)(_Column.get((idx -1)))), "Column");
                serializer.endAttributes();
                serializer.childAsBody(((JAXBObject)(_Column.get((idx -1)))), "Column");
                // Closes the column element before the loop tests idx against len for the next
                // entry.
                serializer.endElement();
            }
        }

        /** 
         * JAXB auto generated resource
         * @param serializer
         * @throws SAXException
         */
        public void serializeAttributes(XMLSerializer serializer)
                throws SAXException
        {
            int idx = 0;
            int len = _Column.size();
            while (idx != len) {
                ++ idx;
            }
        }

        /** 
         * JAXB auto generated resource
         * @param serializer
         * @throws SAXException
         */
        public void serializeURIs(XMLSerializer serializer)
                throws SAXException
        {
            int idx = 0;
            int len = _Column.size();
            while (idx != len) {
                ++ idx;
            }
        }

        /** 
         * JAXB auto generated resource
         * @return
         */
        public Class getPrimaryInterface() {
            return (columnsTypeClass = loadClass( "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.MetadataType$ColumnsType"));
        }

        /** 
         * JAXB auto generated resource
         * @return
         */
        public DocumentDeclaration createRawValidator() {
            if (schemaFragment == null) {
                schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize((
                  ""));
            }
            return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
        }

        /**
         * State machine for the content of columns: 0 expects the first column, 1 expects that
         * column's name, 2 waits for the column end tag, and 3 is after a column, where another
         * column starts again and anything else goes back to the parent.
         */
        public class Unmarshaller
            extends AbstractUnmarshallingEventHandlerImpl
        {


            /**
             * A new handler begins in state 0, expecting a column start tag.
             */
            public Unmarshaller(UnmarshallingContext context) {
                super(context, "----");
            }

            /**
             * Lets a handler start partway through the sequence with a given state number.
             */
            protected Unmarshaller(UnmarshallingContext context, int state) {
                this(context);
                this.state = state;
            }

            public Object owner() {
                // Gives the enclosing ColumnsTypeImpl as the object being filled.
                return ColumnsTypeImpl.this;
            }

            /** 
             * JAXB auto generated resource
             * @param ___uri
             * @param ___local
             * @param ___qname
             * @param attrs
             * @throws SAXException
             */
            public void enterElement(String ___uri, String ___local, String ___qname, Attributes attrs)
                    throws SAXException
            {
                switch (state) {
                    case  0:
                    {
                        // Names are compared by reference, so a match only happens when the local
                        // name and namespace arrive as the same interned String objects as these
                        // literals.
                        if ("column" == ___local) {
                            if ("" == ___uri) {
                                // Attributes of the column element are pushed here and popped on
                                // its end tag in leaveElement state 2, so pushes and pops stay
                                // paired.
                                context.pushAttributes(attrs, false);
                                state = 1;
                                return ;
                            }
                        }
                        break;
                    }
                    case  1:
                    {
                        // A name element starts a column's content: a new ColumnTypeImpl is
                        // spawned to handle it and appended to the list, and this handler resumes
                        // in state 2 once the child reverts.
                        if ("name" == ___local) {
                            if ("" == ___uri) {
                                // For example, with column entries a and b this runs twice,
                                // leaving a list of size 2 in document order.
                                _Column.add(((MetadataTypeImpl.ColumnsTypeImpl.ColumnTypeImpl) spawnChildFromEnterElement(((columnTypeImplClass == null)?(columnTypeImplClass = loadClass( "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.MetadataTypeImpl$ColumnsTypeImpl$ColumnTypeImpl")):columnTypeImplClass), 2, ___uri, ___local, ___qname, attrs)));
                                return ;
                            }
                        }
                        break;
                    }
                    case  3:
                    {
                        // After a finished column, a further column start tag loops back to state
                        // 1 so any number of columns can follow.
                        if ("column" == ___local) {
                            if ("" == ___uri) {
                                context.pushAttributes(attrs, false);
                                state = 1;
                                return ;
                            }
                        }
                        // Any other element in state 3 ends this list: the event is handed back to
                        // the parent handler, which then processes it.
                        revertToParentFromEnterElement(___uri, ___local, ___qname, attrs);
                        return ;
                    }
                }
                // Events with no matching case, such as an element in state 0 other than column,
                // go to the base class.
                super.enterElement(___uri, ___local, ___qname, attrs);
            }

            /** 
             * JAXB auto generated resource
             * @param ___uri
             * @param ___local
             * @param ___qname
             * @throws SAXException
             */
            public void leaveElement(String ___uri, String ___local, String ___qname)
                    throws SAXException
            {
                switch (state) {
                    case  2:
                    {
                        // Reached after the ColumnTypeImpl child reverts on the column end tag;
                        // popping here matches the push in enterElement.
                        if ("column" == ___local) {
                            if ("" == ___uri) {
                                context.popAttributes();
                                state = 3;
                                return ;
                            }
                        }
                        break;
                    }
                    case  3:
                    {
                        // In state 3 an end tag belongs to the enclosing element, such as columns,
                        // so control returns to the parent.
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                    }
                }
                super.leaveElement(___uri, ___local, ___qname);
            }

            /** 
             * JAXB auto generated resource
             * @param ___uri
             * @param ___local
             * @param ___qname
             * @throws SAXException
             */
            public void enterAttribute(String ___uri, String ___local, String ___qname)
                    throws SAXException
            {
                switch (state) {
                    case  3:
                    {
                        // An attribute after the last column is not part of this list, so it goes
                        // back to the parent.
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                    }
                }
                super.enterAttribute(___uri, ___local, ___qname);
            }

            /** 
             * JAXB auto generated resource
             * @param ___uri
             * @param ___local
             * @param ___qname
             * @throws SAXException
             */
            public void leaveAttribute(String ___uri, String ___local, String ___qname)
                    throws SAXException
            {
                switch (state) {
                    case  3:
                    {
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                    }
                }
                super.leaveAttribute(___uri, ___local, ___qname);
            }

            /** 
             * JAXB auto generated resource
             * @param value
             * @throws SAXException
             */
            public void handleText(String value)
                    throws SAXException
            {
                // Only state 3 accepts text, passing it to the parent; in every other state the
                // text is dropped with no case matched.
                try {
                    switch (state) {
                        case  3:
                        {
                            revertToParentFromText(value);
                            return ;
                        }
                    }
                } catch (RuntimeException e) {
                    // Runtime failures while handling text are reported through the context
                    // instead of propagating raw.
                    handleUnexpectedTextException(value, e);
                }
            }

        }

        /**
         * One column entry with a required name and an optional type; it writes and reads name
         * before type.
         */
        public static class ColumnTypeImpl
            implements MetadataType.ColumnsType.ColumnType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
        {

            /**
             * Stays null when no type element was read; serializeBody then omits the type element.
             */
            protected String _Type;
            /**
             * Written by serializeBody even when null, unlike _Type, which is skipped when null.
             */
            protected String _Name;
            public final static Class version = (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class);
            private static com.sun.msv.grammar.Grammar schemaFragment;

            private final static Class PRIMARY_INTERFACE_CLASS() {
                return (columnTypeClass = loadClass( "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.MetadataType$ColumnsType$ColumnType"));
            }

            /** 
             * JAXB auto generated resource
             * <p> Represents the data type of a column </p> 
             */
            public String getType() {
                return _Type;
            }

            /** 
             * JAXB auto generated resource
             * <p> Represents the data type of a column </p> 
             */
            public void setType(String value) {
                _Type = value;
            }

            /** 
             * JAXB auto generated resource
             * <p> Represents the name of a column. </p> 
             */
            public String getName() {
                return _Name;
            }

            /** 
             * JAXB auto generated resource
             * <p> Represents the name of a column. </p> 
             */
            public void setName(String value) {
                _Name = value;
            }

            /** 
             * JAXB auto generated resource
             * @param context
             * @return
             */
            public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
                // Returns a fresh handler bound to this entry so the parsed name and type land in
                // its fields.
                return new MetadataTypeImpl.ColumnsTypeImpl.ColumnTypeImpl.Unmarshaller(context);
            }

            /** 
             * JAXB auto generated resource
             * @param serializer
             * @throws SAXException
             */
            public void serializeBody(XMLSerializer serializer)
                    throws SAXException
            {
                // The name element is written every time, before type, matching the order the
                // Unmarshaller expects.
                serializer.startElement("", "name");
                serializer.endNamespaceDecls();
                serializer.endAttributes();
                try {
                    // The name is passed through as-is; a conversion failure is reported via
                    // Util.handlePrintConversionException and writing goes on to close the
                    // element.
                    serializer.text(_Name, "Name");
                } catch (Exception e) {
                    Util.handlePrintConversionException(this, e, serializer);
                }
                serializer.endElement();
                // The type element is written only when a type is set, so an entry with type null
                // produces just the name element.
                if (_Type!= null) {
                    serializer.startElement("", "type");
                    serializer.endNamespaceDecls();
                    serializer.endAttributes();
                    try {
                        serializer.text(_Type, "Type");
                    } catch (Exception e) {
                        Util.handlePrintConversionException(this, e, serializer);
                    }
                    serializer.endElement();
                }
            }

            /** 
             * JAXB auto generated resource
             * @param serializer
             * @throws SAXException
             */
            public void serializeAttributes(XMLSerializer serializer)
                    throws SAXException
            {
            }

            /** 
             * JAXB auto generated resource
             * @param serializer
             * @throws SAXException
             */
            public void serializeURIs(XMLSerializer serializer)
                    throws SAXException
            {
            }

            /** 
             * JAXB auto generated resource
             * @return
             */
            public Class getPrimaryInterface() {
                return (columnTypeClass = loadClass( "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.MetadataType$ColumnsType$ColumnType"));
            }

            /** 
             * JAXB auto generated resource
             * @return
             */
            public DocumentDeclaration createRawValidator() {
                // Like the other levels, the grammar is built once and then wrapped in a new
                // declaration per call.
                if (schemaFragment == null) {
                    schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize((
                      ""));
                }
                return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
            }

            /**
             * States: 0 expects name, 1 takes the name text, 2 waits for the name end tag, 3 is
             * after name where type may start, 4 takes the type text, 5 waits for the type end
             * tag, and 6 is done and returns events to the parent.
             */
            public class Unmarshaller
                extends AbstractUnmarshallingEventHandlerImpl
            {


                public Unmarshaller(UnmarshallingContext context) {
                    // Fresh handlers start in state 0, waiting for the name element.
                    super(context, "-------");
                }

                protected Unmarshaller(UnmarshallingContext context, int state) {
                    this(context);
                    this.state = state;
                }

                public Object owner() {
                    // Gives the enclosing ColumnTypeImpl as the target for the parsed name and
                    // type.
                    return ColumnTypeImpl.this;
                }

                /** 
                 * JAXB auto generated resource
                 * @param ___uri
                 * @param ___local
                 * @param ___qname
                 * @param attrs
                 * @throws SAXException
                 */
                public void enterElement(String ___uri, String ___local, String ___qname, Attributes attrs)
                        throws SAXException
                {
                    // The loop lets a case change state and re-dispatch the same event with
                    // continue, instead of dropping it.
                    do {
                        switch (state) {
                            case  0:
                                {
                                    if ("name" == ___local) {
                                        if ("" == ___uri) {
                                            // The push here is undone by popAttributes on the name
                                            // end tag in leaveElement state 2.
                                            context.pushAttributes(attrs, true);
                                            state = 1;
                                            return ;
                                        }
                                    }
                                }
                                break;
                            case  6:
                            {
                                // Once the entry is complete, any new element belongs to the
                                // parent list, such as the next column's tags, so it is handed
                                // back.
                                revertToParentFromEnterElement(___uri, ___local, ___qname, attrs);
                                return ;
                            }
                            case  3:
                            {
                                // Type is optional: a type start tag here moves to state 4 to take
                                // its text.
                                if ("type" == ___local) {
                                    if ("" == ___uri) {
                                        context.pushAttributes(attrs, true);
                                        state = 4;
                                        return ;
                                    }
                                }
                                // Any other element means type was left out, so the state moves to
                                // 6 and the loop reruns, handing this event back to the parent.
                                state = 6;
                                continue;
                            }
                        }
                        break;
                    } while (true);
                    // Reached for unmatched events, such as a non-name element in state 0.
                    super.enterElement(___uri, ___local, ___qname, attrs);
                }

                /** 
                 * JAXB auto generated resource
                 * @param ___uri
                 * @param ___local
                 * @param ___qname
                 * @throws SAXException
                 */
                public void leaveElement(String ___uri, String ___local, String ___qname)
                        throws SAXException
                {
                    // Trace for a column holding only a name: end of name moves 2 to 3; then the
                    // column end tag arrives in state 3, is moved to 6 and re-dispatched, and goes
                    // back to the parent.
                    do {
                        switch (state) {
                            case  6:
                            {
                                revertToParentFromLeaveElement(___uri, ___local, ___qname);
                                return ;
                            }
                            case  2:
                            {
                                if ("name" == ___local) {
                                    if ("" == ___uri) {
                                        // Pops the attributes pushed when name started, leaving
                                        // the context balanced for type or the parent.
                                        context.popAttributes();
                                        state = 3;
                                        return ;
                                    }
                                }
                                break;
                            }
                            case  5:
                            {
                                if ("type" == ___local) {
                                    if ("" == ___uri) {
                                        // Closes the optional type element; the entry is then
                                        // complete.
                                        context.popAttributes();
                                        state = 6;
                                        return ;
                                    }
                                }
                                break;
                            }
                            case  3:
                            {
                                // An end tag right after name means no type; moving to 6 and
                                // re-dispatching lets the parent handle the column end tag.
                                state = 6;
                                continue;
                            }
                        }
                        break;
                    } while (true);
                    super.leaveElement(___uri, ___local, ___qname);
                }

                /** 
                 * JAXB auto generated resource
                 * @param ___uri
                 * @param ___local
                 * @param ___qname
                 * @throws SAXException
                 */
                public void enterAttribute(String ___uri, String ___local, String ___qname)
                        throws SAXException
                {
                    do {
                        switch (state) {
                            case  3:
                            {
                                // An attribute event after name also means type is absent, so the
                                // entry is completed and the event re-dispatched to the parent.
                                state = 6;
                                continue;
                            }
                            case  6:
                            {
                                revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                                return ;
                            }
                        }
                        break;
                    } while (true);
                    super.enterAttribute(___uri, ___local, ___qname);
                }

                /** 
                 * JAXB auto generated resource
                 * @param ___uri
                 * @param ___local
                 * @param ___qname
                 * @throws SAXException
                 */
                public void leaveAttribute(String ___uri, String ___local, String ___qname)
                        throws SAXException
                {
                    do {
                        switch (state) {
                            case  6:
                            {
                                // In state 6 attribute ends belong to the parent handler.
                                revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                                return ;
                            }
                            case  3:
                            {
                                // Same as the other state 3 cases: with no type, finish the entry
                                // and re-dispatch.
                                state = 6;
                                continue;
                            }
                        }
                        break;
                    } while (true);
                    super.leaveAttribute(___uri, ___local, ___qname);
                }

                /** 
                 * JAXB auto generated resource
                 * @param value
                 * @throws SAXException
                 */
                public void handleText(String value)
                        throws SAXException
                {
                    // Text is only consumed in states 1 and 4; in state 3 it finishes the entry
                    // and is passed to the parent through state 6.
                    try {
                        do {
                            switch (state) {
                                case  1:
                                {
                                    // The name text is stored, then state 2 waits for the name end
                                    // tag.
                                    eatText1(value);
                                    state = 2;
                                    return ;
                                }
                                case  6:
                                {
                                    revertToParentFromText(value);
                                    return ;
                                }
                                case  3:
                                {
                                    state = 6;
                                    continue;
                                }
                                case  4:
                                {
                                    // The type text is stored, then state 5 waits for the type end
                                    // tag.
                                    eatText2(value);
                                    state = 5;
                                    return ;
                                }
                            }
                            break;
                        } while (true);
                    } catch (RuntimeException e) {
                        // Runtime failures while handling text go to the context's error handling
                        // rather than propagating.
                        handleUnexpectedTextException(value, e);
                    }
                }

                /**
                 * Stores the raw text as the name with no conversion; any failure goes to
                 * handleParseConversionException.
                 */
                private void eatText1(String value)
                        throws SAXException
                {
                    try {
                        _Name = value;
                    } catch (Exception e) {
                        handleParseConversionException(e);
                    }
                }

                /**
                 * Stores the raw text as the type, with errors routed the same way as eatText1.
                 */
                private void eatText2(String value)
                        throws SAXException
                {
                    try {
                        _Type = value;
                    } catch (Exception e) {
                        handleParseConversionException(e);
                    }
                }

            }

        }

    }

    /**
     * State machine for the top level: 0 expects columns, 1 expects the first column inside it, 2
     * waits for the columns end tag after the child list reverts, and 3 returns events to the
     * parent.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            // New handlers begin in state 0, waiting for the columns element.
            super(context, "----");
        }

        protected Unmarshaller(UnmarshallingContext context, int state) {
            this(context);
            this.state = state;
        }

        public Object owner() {
            // Parsed results are assigned to the enclosing MetadataTypeImpl.
            return MetadataTypeImpl.this;
        }

        /** 
         * JAXB auto generated resource
         * @param ___uri
         * @param ___local
         * @param ___qname
         * @param attrs
         * @throws SAXException
         */
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes attrs)
                throws SAXException
        {
            // Full trace for columns, column, name a, type t: columns moves 0 to 1; column spawns
            // the list handler, which then spawns a column handler on name. The text a and t fill
            // that column, and the ends of type, column and columns unwind back here, leaving
            // state 3.
            do {
                switch (state) {
                    case  1:
                    {
                        // The first column start tag is handed to a new ColumnsTypeImpl handler,
                        // which reads every column; this handler resumes in state 2 after it
                        // reverts.
                        if ("column" == ___local) {
                            if ("" == ___uri) {
                                // The loaded class is cached in the shared static field, so later
                                // documents skip the lookup.
                                _Columns = ((MetadataTypeImpl.ColumnsTypeImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.MetadataTypeImpl.columnsTypeImplClass =  (columnsTypeImplClass = ( (columnsTypeImplClass == null)?(loadClass( "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.MetadataTypeImpl$ColumnsTypeImpl")):columnsTypeImplClass) )), 2, ___uri, ___local, ___qname, attrs));
                                return ;
                            }
                        }
                        break;
                    }
                    case  3:
                    {
                        // After columns has closed, any further element belongs to the parent.
                        revertToParentFromEnterElement(___uri, ___local, ___qname, attrs);
                        return ;
                    }
                    case  0:
                    {
                        // The columns attributes pushed here are popped on the matching end tag in
                        // leaveElement state 2.
                        if ("columns" == ___local) {
                            if ("" == ___uri) {
                                context.pushAttributes(attrs, false);
                                state = 1;
                                return ;
                            }
                        }
                        break;
                    }
                }
                break;
            } while (true);
            super.enterElement(___uri, ___local, ___qname, attrs);
        }

        /** 
         * JAXB auto generated resource
         * @param ___uri
         * @param ___local
         * @param ___qname
         * @throws SAXException
         */
        public void leaveElement(String ___uri, String ___local, String ___qname)
                throws SAXException
        {
            do {
                switch (state) {
                    case  2:
                    {
                        // The list handler has already given control back, so this end tag closes
                        // columns and pops its attributes.
                        if ("columns" == ___local) {
                            if ("" == ___uri) {
                                // No case handles the columns end tag in state 1, so a columns
                                // element with no column child falls through to the base class.
                                context.popAttributes();
                                state = 3;
                                return ;
                            }
                        }
                        break;
                    }
                    case  3:
                    {
                        // End tags after columns has closed belong to the enclosing element.
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                    }
                }
                break;
            } while (true);
            super.leaveElement(___uri, ___local, ___qname);
        }

        /** 
         * JAXB auto generated resource
         * @param ___uri
         * @param ___local
         * @param ___qname
         * @throws SAXException
         */
        public void enterAttribute(String ___uri, String ___local, String ___qname)
                throws SAXException
        {
            do {
                switch (state) {
                    case  3:
                    {
                        // Only state 3 forwards attributes to the parent; other states pass them
                        // to the base class.
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                    }
                }
                break;
            } while (true);
            super.enterAttribute(___uri, ___local, ___qname);
        }

        /** 
         * JAXB auto generated resource
         * @param ___uri
         * @param ___local
         * @param ___qname
         * @throws SAXException
         */
        public void leaveAttribute(String ___uri, String ___local, String ___qname)
                throws SAXException
        {
            do {
                switch (state) {
                    case  3:
                    {
                        // In state 3 the attribute end goes back to the parent.
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                    }
                }
                break;
            } while (true);
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        /** 
         * JAXB auto generated resource
         * @param value
         * @throws SAXException
         */
        public void handleText(String value)
                throws SAXException
        {
            // Only state 3 accepts text, passing it to the parent; in any other state the text is
            // dropped with no case matched.
            try {
                do {
                    switch (state) {
                        case  3:
                        {
                            revertToParentFromText(value);
                            return ;
                        }
                    }
                    break;
                } while (true);
            } catch (RuntimeException e) {
                // Runtime failures while handling text are reported through the context's handler.
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
