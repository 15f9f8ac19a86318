/*
 * Maps a table of rows, each row holding named column values, to and from XML through the JAXB
 * runtime. DataTypeImpl holds a list of RowTypeImpl objects, and each row holds a list of
 * ColumnTypeImpl objects with a name and a text value. Serialization walks down that tree: the
 * parent writes each child's element start tag and then asks the child for its namespace
 * declarations, attributes and body, in that order. Unmarshalling runs the other way as a stack of
 * state machines. Each Unmarshaller reacts to SAX-style events according to its integer state,
 * spawns a child handler for each nested item, and hands control back to its parent once its own
 * element is complete.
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
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DataType;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.util.ListImpl;
import com.sun.xml.bind.validator.SchemaDeserializer;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Root object of the table. It owns the row list that serializeBody writes and that its inner
 * Unmarshaller fills while parsing.
 */
public class DataTypeImpl implements DataType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {

    /**
     * Holds RowTypeImpl instances in document order. The unmarshaller appends to this list, and
     * serializeBody reads it back in index order.
     */
    protected ListImpl _Row = new ListImpl(new ArrayList());

    /**
     * Returns the field's list object itself, so anything a caller adds or removes is what
     * serializeBody later writes.
     */
    public List getRow() {
        return _Row;
    }

    /**
     * Gives the unmarshalling context a fresh handler bound to this instance, and parsed rows are
     * stored into this object's _Row.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new Unmarshaller(context);
    }

    /**
     * Writes one row element per list entry, for example two rows produce two sibling row
     * elements. The serializer needs each child's URIs, then its attributes, then its body, and
     * endNamespaceDecls and endAttributes mark the step from one phase to the next.
     */
    public void serializeBody(XMLSerializer output)
        throws SAXException
    {
        {
            int idx1 = 0;
            int len1 = _Row.size();
            while (idx1 != len1) {
                output.startElement("", "row");
                // idx_2 and idx_3 are throwaway copies, so the URI and attribute calls read the
                // same element as the body call, and only the body call advances idx1 to the next
                // row.
                int idx_2 = idx1;
                output.childAsURIs(((JAXBObject) _Row.get(idx_2++)), "Row");
                output.endNamespaceDecls();
                int idx_3 = idx1;
                output.childAsAttributes(((JAXBObject) _Row.get(idx_3++)), "Row");
                output.endAttributes();
                // This is the only increment of idx1, so the loop ends once every row has been
                // written exactly once, and an empty list writes nothing.
                output.childAsBody(((JAXBObject) _Row.get(idx1++)), "Row");
                output.endElement();
            }
        }
    }

    public void serializeAttributes(XMLSerializer output)
        throws SAXException
    {
        int idx = 0;
        int len = _Row.size();
        while (idx!= len) {
            idx+= 1;
        }
    }

    public void serializeURIs(XMLSerializer output)
        throws SAXException
    {
        int idx = 0;
        int len = _Row.size();
        while (idx!= len) {
            idx+= 1;
        }
    }

    /**
     * Reports the public interface this class implements, which the JAXB runtime uses to identify
     * the content type.
     */
    public Class getPrimaryInterface() {
        return (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DataType.class);
    }

    private final static Class PRIMARY_INTERFACE_CLASS() {
        return (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DataType.class);
    }

    /**
     * Cached per class and filled on the first createRawValidator call, so later validators reuse
     * the same grammar.
     */
    private static Grammar schemaFragment;

    /**
     * Deserializes the schema grammar lazily on the first call. Every call then wraps the shared
     * grammar in a new REDocumentDeclaration.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    public static final Class version = (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class);

    /**
     * Lazily set Class caches that the unmarshallers fill through loadClass the first time they
     * spawn a column or row child, and later spawns reuse them.
     */
    static Class columnTypeImplClass;

    static Class rowTypeImplClass;

    /**
     * Resolves a class by name for the child-spawning calls, turning the checked
     * ClassNotFoundException into an unchecked error.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // initCause keeps the original ClassNotFoundException attached, so the missing class
            // name stays visible in the stack trace.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * One row of the table. It holds its ColumnTypeImpl entries and has its own Unmarshaller for
     * the contents of a row element.
     */
    public static class RowTypeImpl implements DataType.RowType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {

        /**
         * ColumnTypeImpl entries in document order. The row unmarshaller appends one entry per
         * column element that carries a name attribute.
         */
        protected ListImpl _Column = new ListImpl(new ArrayList());

        public List getColumn() {
            return _Column;
        }

        public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
            return new Unmarshaller(context);
        }

        /**
         * Same pattern as the outer serializeBody, one level down: each column gets its own
         * element, and the column object then writes its name attribute and its text.
         */
        public void serializeBody(XMLSerializer output)
            throws SAXException
        {
            {
                int idx1 = 0;
                int len1 = _Column.size();
                while (idx1 != len1) {
                    output.startElement("", "column");
                    int idx_2 = idx1;
                    output.childAsURIs(((JAXBObject) _Column.get(idx_2++)), "Column");
                    output.endNamespaceDecls();
                    int idx_3 = idx1;
                    output.childAsAttributes(((JAXBObject) _Column.get(idx_3++)), "Column");
                    output.endAttributes();
                    output.childAsBody(((JAXBObject) _Column.get(idx1++)), "Column");
                    output.endElement();
                }
            }
        }

        public void serializeAttributes(XMLSerializer output)
            throws SAXException
        {
            int idx = 0;
            int len = _Column.size();
            while (idx!= len) {
                idx+= 1;
            }
        }

        public void serializeURIs(XMLSerializer output)
            throws SAXException
        {
            int idx = 0;
            int len = _Column.size();
            while (idx!= len) {
                idx+= 1;
            }
        }

        public Class getPrimaryInterface() {
            return (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DataType.RowType.class);
        }

        private final static Class PRIMARY_INTERFACE_CLASS() {
            return (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DataType.RowType.class);
        }

        private static Grammar schemaFragment;

        public DocumentDeclaration createRawValidator() {
            if (schemaFragment == null) {
                schemaFragment = SchemaDeserializer.deserialize("");
            }
            return new REDocumentDeclaration(schemaFragment);
        }

        public static final Class version = (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class);

        /**
         * Leaf of the tree: a single named value. The name is written as an XML attribute and the
         * value as the element's text content.
         */
        public static class ColumnTypeImpl implements DataType.RowType.ColumnType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {

            /**
             * Text content of the column element. It is set by eatText2 during unmarshalling or
             * through setValue.
             */
            protected String _Value;

            /**
             * Value of the name attribute. It is set by eatText1 during unmarshalling or through
             * setName.
             */
            protected String _Name;

            public String getValue() {
                return _Value;
            }

            public void setValue(String value) {
                _Value = ((String) value);
            }

            public String getName() {
                return _Name;
            }

            public void setName(String value) {
                _Name = ((String) value);
            }

            public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
                return new Unmarshaller(context);
            }

            /**
             * Writes _Value as the element's character data. Any exception from the conversion is
             * passed to the runtime's print-conversion handler instead of escaping directly.
             */
            public void serializeBody(XMLSerializer output)
                throws SAXException
            {
                try {
                    output.text(((String) _Value), "Value");
                } catch (Exception e) {
                    // Lets the runtime decide how to report a value that cannot be printed, with
                    // this object given as the source.
                    Util.handlePrintConversionException(this, e, output);
                }
            }

            /**
             * Emits name="..." between startAttribute and endAttribute. For example, a column
             * named "a" with value "x" ends up as <column name="a">x</column> once the row has
             * written the element tag and serializeBody has written the text.
             */
            public void serializeAttributes(XMLSerializer output)
                throws SAXException
            {
                output.startAttribute("", "name");
                try {
                    output.text(((String) _Name), "Name");
                } catch (Exception e) {
                    Util.handlePrintConversionException(this, e, output);
                }
                output.endAttribute();
            }

            /**
             * A column has no child objects, so it has no namespace declarations to add.
             */
            public void serializeURIs(XMLSerializer output)
                throws SAXException
            {
            }

            public Class getPrimaryInterface() {
                return (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DataType.RowType.ColumnType.class);
            }

            private final static Class PRIMARY_INTERFACE_CLASS() {
                return (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DataType.RowType.ColumnType.class);
            }

            private static Grammar schemaFragment;

            public DocumentDeclaration createRawValidator() {
                if (schemaFragment == null) {
                    schemaFragment = SchemaDeserializer.deserialize("");
                }
                return new REDocumentDeclaration(schemaFragment);
            }

            public static final Class version = (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class);

            /**
             * State machine for one column. State 0 expects the name attribute, states 1 and 2 are
             * inside that attribute, state 3 expects the text value, and in state 4 the column is
             * complete and events go back to the parent.
             */
            public class Unmarshaller
                extends AbstractUnmarshallingEventHandlerImpl
            {

                public Unmarshaller(UnmarshallingContext context) {
                    super(context, "-----");
                }

                /**
                 * Lets the runtime start the handler part-way through, by overriding the initial
                 * state set by the one-argument constructor.
                 */
                protected Unmarshaller(UnmarshallingContext context, int startState) {
                    this(context);
                    state = startState;
                }

                /**
                 * The enclosing column, which eatText1 and eatText2 cast and write into.
                 */
                public Object owner() {
                    return ColumnTypeImpl.this;
                }

                /**
                 * In state 4, a new element start means this column is finished, so the event is
                 * handed back to the row handler. In state 0, the name attribute is taken from the
                 * pushed attribute set when it is present.
                 */
                public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
                    throws SAXException
                {
                    int attIdx;
                    switch (state) {
                        case  4 :
                            revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                            return;
                        // eatAttribute returns the attribute's value, which is stored as _Name
                        // before moving to state 3, where the text value is expected.
                        case  0 :
                            attIdx = context.getAttribute("", "name");
                            if (attIdx >= 0) {
                                eatText1(context.eatAttribute(attIdx));
                                state = 3;
                                break;
                            }
                    }
                    super.enterElement(___uri, ___local, ___qname, __atts);
                }

                /**
                 * Stores the attribute text as the column's name. A conversion failure goes to
                 * handleParseConversionException instead of propagating.
                 */
                private void eatText1(String value)
                    throws SAXException
                {
                    try {
                        ((ColumnTypeImpl) owner())._Name = ((String) value);
                    } catch (Exception e) {
                        handleParseConversionException(e);
                    }
                }

                public void leaveElement(String ___uri, String ___local, String ___qname)
                    throws SAXException
                {
                    int attIdx;
                    switch (state) {
                        case  4 :
                            revertToParentFromLeaveElement(___uri, ___local, ___qname);
                            return;
                        case  0 :
                            attIdx = context.getAttribute("", "name");
                            if (attIdx >= 0) {
                                eatText1(context.eatAttribute(attIdx));
                                state = 3;
                                break;
                            }
                    }
                    super.leaveElement(___uri, ___local, ___qname);
                }

                /**
                 * Matching the name attribute in state 0 moves to state 1, so the next handleText
                 * call is read as the attribute's value rather than the element's text.
                 */
                public void enterAttribute(String ___uri, String ___local, String ___qname)
                    throws SAXException
                {
                    switch (state) {
                        case  4 :
                            revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                            return;
                        case  0 :
                            // The == tests compare references, so they match only when the runtime
                            // passes the very same interned String instances as these literals.
                            if (("name" == ___local)&&("" == ___uri)) {
                                state = 1;
                                return ;
                            }
                            break;
                    }
                    super.enterAttribute(___uri, ___local, ___qname);
                }

                /**
                 * State 2 is reached after the name's text has been read. Leaving that attribute
                 * moves to state 3, ready for the element's text.
                 */
                public void leaveAttribute(String ___uri, String ___local, String ___qname)
                    throws SAXException
                {
                    int attIdx;
                    switch (state) {
                        case  4 :
                            revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                            return;
                        case  0 :
                            attIdx = context.getAttribute("", "name");
                            if (attIdx >= 0) {
                                eatText1(context.eatAttribute(attIdx));
                                state = 3;
                                break;
                            }
                            break;
                        case  2 :
                            if (("name" == ___local)&&("" == ___uri)) {
                                state = 3;
                                return ;
                            }
                            break;
                    }
                    super.leaveAttribute(___uri, ___local, ___qname);
                }

                /**
                 * Routes text according to the state. In state 1 it becomes the name, and in state
                 * 3 it becomes the value. Trace for a column spawned on its name attribute:
                 * enterAttribute moves 0→1, the text "a" sets _Name and moves to 2, leaveAttribute
                 * moves to 3, and the text "x" sets _Value and moves to 4.
                 */
                public void handleText(String value)
                    throws SAXException
                {
                    try {
                        while (true) {
                            switch (state) {
                                case  4 :
                                    revertToParentFromText(value);
                                    return;
                                // When the name is still waiting in the attribute set, it is
                                // consumed first. The loop then re-dispatches the same text in
                                // state 3, so that text becomes the value.
                                case  0 :
                                    int attIdx = context.getAttribute("", "name");
                                    if (attIdx >= 0) {
                                        eatText1(context.eatAttribute(attIdx));
                                        state = 3;
                                        continue;
                                    }
                                    return;
                                case  1 :
                                    eatText1(value);
                                    state = 2;
                                    return;
                                // Only the first text in state 3 is stored. The move to state 4
                                // means any later event goes back to the parent.
                                case  3 :
                                    eatText2(value);
                                    state = 4;
                                    return;
                                default:
                                    return;
                            }
                        }
                    } catch (RuntimeException e) {
                        // A runtime failure while handling the text is reported through the
                        // context, with the offending text attached.
                        handleUnexpectedTextException(value, e);
                    }
                }

                /**
                 * Stores the element text as the column's value, with the same conversion-error
                 * routing as eatText1.
                 */
                private void eatText2(String value)
                    throws SAXException
                {
                    try {
                        ((ColumnTypeImpl) owner())._Value = ((String) value);
                    } catch (Exception e) {
                        handleParseConversionException(e);
                    }
                }

            }

        }

        /**
         * State machine for the contents of a row. State 0 is the start, state 1 is inside a
         * column element waiting for its name attribute, state 2 is after the column child has
         * finished, and state 3 is between columns or at the end.
         */
        public class Unmarshaller
            extends AbstractUnmarshallingEventHandlerImpl
        {

            public Unmarshaller(UnmarshallingContext context) {
                super(context, "----");
            }

            protected Unmarshaller(UnmarshallingContext context, int startState) {
                this(context);
                state = startState;
            }

            public Object owner() {
                return RowTypeImpl.this;
            }

            /**
             * In state 0 or 3, a column start pushes its attributes and enters state 1. In state
             * 0, any other element drops to state 3, so a row with no columns passes the element
             * back to its parent.
             */
            public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
                throws SAXException
            {
                int attIdx;
                while (true) {
                    switch (state) {
                        default:
                            break ;
                        case  0 :
                            if (("column" == ___local)&&("" == ___uri)) {
                                context.pushAttributes(__atts, true);
                                state = 1;
                                return ;
                            }
                            state = 3;
                            continue;
                        // When the column's name attribute is still waiting, consuming it sends it
                        // through enterAttribute here, which spawns the column child. The original
                        // event is then passed on to the current handler, which is that child.
                        case  1 :
                            attIdx = context.getAttribute("", "name");
                            if (attIdx >= 0) {
                                context.consumeAttribute(attIdx);
                                context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                                return ;
                            }
                            break ;
                        // The `true` passed to pushAttributes, unlike the outer handler's `false`,
                        // is part of how the column element's attributes are pushed before the
                        // child handler reads the name.
                        case  3 :
                            if (("column" == ___local)&&("" == ___uri)) {
                                context.pushAttributes(__atts, true);
                                state = 1;
                                return ;
                            }
                            revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                            return;
                    }
                    super.enterElement(___uri, ___local, ___qname, __atts);
                    break;
                }
            }

            /**
             * Mirrors enterElement. In state 2, the closing column tag pops the attributes pushed
             * at its start and returns to state 3. In state 3, the event belongs to the enclosing
             * element.
             */
            public void leaveElement(String ___uri, String ___local, String ___qname)
                throws SAXException
            {
                int attIdx;
                while (true) {
                    switch (state) {
                        default:
                            break ;
                        case  0 :
                            state = 3;
                            continue;
                        case  1 :
                            attIdx = context.getAttribute("", "name");
                            if (attIdx >= 0) {
                                context.consumeAttribute(attIdx);
                                context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                                return ;
                            }
                            break ;
                        case  2 :
                            if (("column" == ___local)&&("" == ___uri)) {
                                context.popAttributes();
                                state = 3;
                                return ;
                            }
                            break ;
                        case  3 :
                            revertToParentFromLeaveElement(___uri, ___local, ___qname);
                            return;
                    }
                    super.leaveElement(___uri, ___local, ___qname);
                    break;
                }
            }

            /**
             * Only the name attribute in state 1 creates a column. The child is appended to
             * _Column and this handler resumes in state 2 when the child hands control back.
             */
            public void enterAttribute(String ___uri, String ___local, String ___qname)
                throws SAXException
            {
                while (true) {
                    switch (state) {
                        default:
                            break ;
                        case  0 :
                            state = 3;
                            continue;
                        case  1 :
                            if (("name" == ___local)&&("" == ___uri)) {
                                // The column class is resolved once through loadClass and cached
                                // in columnTypeImplClass.
                                _Column.add(((ColumnTypeImpl) spawnChildFromEnterAttribute(((columnTypeImplClass == null)?(columnTypeImplClass = (loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DataTypeImpl$RowTypeImpl$ColumnTypeImpl"))):columnTypeImplClass), 2, ___uri, ___local, ___qname)));
                                return ;
                            }
                            break ;
                        case  3 :
                            revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                            return;
                    }
                    super.enterAttribute(___uri, ___local, ___qname);
                    return ;
                }
            }

            public void leaveAttribute(String ___uri, String ___local, String ___qname)
                throws SAXException
            {
                int attIdx;
                while (true) {
                    switch (state) {
                        default:
                            break ;
                        case  0 :
                            state = 3;
                            continue;
                        case  1 :
                            attIdx = context.getAttribute("", "name");
                            if (attIdx >= 0) {
                                context.consumeAttribute(attIdx);
                                context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                                return ;
                            }
                            break ;
                        case  3 :
                            revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                            return;
                    }
                    super.leaveAttribute(___uri, ___local, ___qname);
                    break;
                }
            }

            /**
             * Text in state 1 follows the same route as an element event: the name attribute is
             * consumed to spawn the column, and the text goes to that child as its value. With no
             * name attribute pending, the text is ignored.
             */
            public void handleText(String value)
                throws SAXException
            {
                try {
                    while (true) {
                        int attIdx;
                        switch (state) {
                            default:
                                return ;
                            case  0 :
                                state = 3;
                                continue;
                            case  1 :
                                attIdx = context.getAttribute("", "name");
                                if (attIdx >= 0) {
                                    context.consumeAttribute(attIdx);
                                    context.getCurrentHandler().text(value);
                                    return ;
                                }
                                return ;
                            case  3 :
                                revertToParentFromText(value);
                                return;
                        }
                    }
                } catch (RuntimeException e) {
                    handleUnexpectedTextException(value, e);
                }
            }

        }

    }

    /**
     * State machine for the root content. State 0 expects a row start, state 1 is inside a row,
     * state 2 is after the row child has finished, and state 3 expects another row or the end.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {

        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public Object owner() {
            return DataTypeImpl.this;
        }

        /**
         * Unlike the row handler, state 0 here moves on only for a row element. Any other element
         * in state 0 goes to the base class handler.
         */
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            while (true) {
                switch (state) {
                    default:
                        break ;
                    case  0 :
                        if (("row" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 1;
                            return ;
                        }
                        break ;
                    // Both branches spawn a RowTypeImpl for the current element, whether or not it
                    // is a column. The new row is appended to _Row, and this handler resumes in
                    // state 2.
                    case  1 :
                        if (("column" == ___local)&&("" == ___uri)) {
                            _Row.add(((RowTypeImpl) spawnChildFromEnterElement(((rowTypeImplClass == null)?(rowTypeImplClass = (loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DataTypeImpl$RowTypeImpl"))):rowTypeImplClass), 2, ___uri, ___local, ___qname, __atts)));
                            return ;
                        }
                        _Row.add(((RowTypeImpl) spawnChildFromEnterElement(((rowTypeImplClass == null)?(rowTypeImplClass = (loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DataTypeImpl$RowTypeImpl"))):rowTypeImplClass), 2, ___uri, ___local, ___qname, __atts)));
                        return ;
                    // Another row element in state 3 repeats the cycle through state 1. Any other
                    // element means the table has ended and is handed back to the parent.
                    case  3 :
                        if (("row" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 1;
                            return ;
                        }
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return;
                }
                super.enterElement(___uri, ___local, ___qname, __atts);
                break;
            }
        }

        /**
         * In state 1, even an immediate end tag spawns a row child, so an empty row element still
         * adds one RowTypeImpl to the list.
         */
        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            while (true) {
                switch (state) {
                    default:
                        break ;
                    case  1 :
                        _Row.add(((RowTypeImpl) spawnChildFromLeaveElement(((rowTypeImplClass == null)?(rowTypeImplClass = (loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DataTypeImpl$RowTypeImpl"))):rowTypeImplClass), 2, ___uri, ___local, ___qname)));
                        return ;
                    // The closing row tag pops the attributes pushed in enterElement and allows a
                    // further row in state 3.
                    case  2 :
                        if (("row" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 3;
                            return ;
                        }
                        break ;
                    case  3 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return;
                }
                super.leaveElement(___uri, ___local, ___qname);
                break;
            }
        }

        /**
         * Attribute events in state 1 also spawn the row child, so every event kind inside a row
         * element reaches a RowTypeImpl handler.
         */
        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  1 :
                    _Row.add(((RowTypeImpl) spawnChildFromEnterAttribute(((rowTypeImplClass == null)?(rowTypeImplClass = (loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DataTypeImpl$RowTypeImpl"))):rowTypeImplClass), 2, ___uri, ___local, ___qname)));
                    return ;
                case  3 :
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  1 :
                    _Row.add(((RowTypeImpl) spawnChildFromLeaveAttribute(((rowTypeImplClass == null)?(rowTypeImplClass = (loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DataTypeImpl$RowTypeImpl"))):rowTypeImplClass), 2, ___uri, ___local, ___qname)));
                    return ;
                case  3 :
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        /**
         * Text in state 1 likewise starts a row child. In state 3 it goes back to the parent, and
         * in any other state it is ignored.
         */
        public void handleText(String value)
            throws SAXException
        {
            try {
                switch (state) {
                    case  1 :
                        _Row.add(((RowTypeImpl) spawnChildFromText(((rowTypeImplClass == null)?(rowTypeImplClass = (loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DataTypeImpl$RowTypeImpl"))):rowTypeImplClass), 2, value)));
                        return ;
                    case  3 :
                        revertToParentFromText(value);
                        return;
                }
            } catch (RuntimeException e) {
                // A runtime failure while handling the text is reported through the context, with
                // the offending text attached.
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
