/*
 * Holds one method entry (a name, a list of description items and an optional argument list) and
 * converts it between objects and XML through the JAXB runtime interfaces it implements. Output
 * goes through serializeURIs, serializeAttributes and serializeBody, and each one walks the
 * description list and then the argument list in the same order. serializeBody wraps each child in
 * the sequence of namespace declarations, then attributes, then body that the serializer expects.
 * Input goes through the inner Unmarshaller, a state machine fed by SAX events. It takes the name
 * attribute, passes each description and argument-list child element to a spawned child handler,
 * and hands control back to its parent when nothing else matches. Referenced classes are looked up
 * by name on first use and cached in static fields that all instances share.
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
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ArgumentListType;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.MethodType;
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

/**
 * Implements the public MethodType view along with the runtime's marshalling, unmarshalling and
 * validation contracts, so one object serves all three roles.
 */
public class MethodTypeImpl implements MethodType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Mixed list of description items; the serializers decide per item whether it writes itself as
     * an element or needs a description wrapper.
     */
    protected ListImpl _Description;
    /**
     * Written as the name attribute; remains null until a name is set or unmarshalled.
     */
    protected String _Name;
    /**
     * Optional; when it is null, nothing is written for the argument list.
     */
    protected ArgumentListType _ArgumentList;
    /**
     * Set once in the static initializer; class initialization fails if the version class cannot
     * be loaded.
     */
    public final static Class version;
    /**
     * Cached on the first call to createRawValidator and reused by every later call and every
     * instance.
     */
    private static Grammar schemaFragment;

    // Lazily resolved class references
    static Class jaxbVersionClass;
    /**
     * Shared by PRIMARY_INTERFACE_CLASS and getPrimaryInterface, so whichever runs first fills it
     * for both.
     */
    static Class methodTypeClass;
    static Class descriptionElementClass;
    static Class argumentListElementClass;
    static Class argumentListTypeClass;
    static Class i18nStringClass;

    /**
     * Starts with an empty, modifiable list so getDescription never returns null and callers can
     * add items right away.
     */
    public MethodTypeImpl() {
        _Description = new ListImpl(new ArrayList());
    }

    private static final Class PRIMARY_INTERFACE_CLASS() {
         return methodTypeClass == null ? methodTypeClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.MethodType") : methodTypeClass;
    }

    /**
     * Returns the field itself, so items added to the result become part of this object and are
     * serialized.
     */
    public List getDescription() {
        return _Description;
    }

    public String getName() {
        return _Name;
    }

    public void setName(String value) {
        _Name = value;
    }

    public ArgumentListType getArgumentList() {
        return _ArgumentList;
    }

    public void setArgumentList(ArgumentListType value) {
        _ArgumentList = value;
    }

    /**
     * A new handler is made for each element being read, and it writes into this instance through
     * the outer reference.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new MethodTypeImpl.Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
label0:
        {
            // Walks the list by index and stops when the index equals the size; an empty list
            // writes nothing.
            int idx_Description = 0;
            int len_Description = _Description.size();
            do {
                if (idx_Description == len_Description)
                    break;
                // An item that is an Element writes its own start and end tags, so it only needs
                // its body emitted here.
                if (_Description.get(idx_Description) instanceof Element) {
                    context.childAsBody((JAXBObject)_Description.get(idx_Description++), "Description");
                    continue;
                }
                // Other items get a description element built around them, and they supply that
                // element's namespaces, attributes and content.
                context.startElement("", "description");
                // Copies of the index let the URI and attribute passes read the same item, and
                // only the body call advances the real index. For example, a list [Element, other]
                // writes the first item, moves to index 1, wraps the second, reaches 2 and stops.
                int idx1_Description = idx_Description;
                context.childAsURIs((JAXBObject)_Description.get(idx1_Description++), "Description");
                // Namespace declarations must be closed before any attribute is written, and
                // attributes must be closed before content, so these calls keep that order.
                context.endNamespaceDecls();
                int idx2_Description = idx_Description;
                context.childAsAttributes((JAXBObject)_Description.get(idx2_Description++), "Description");
                context.endAttributes();
                context.childAsBody((JAXBObject)_Description.get(idx_Description++), "Description");
                context.endElement();
            } while (true);
            if (_ArgumentList != null) {
                // An argument list that is an Element writes itself, and the break skips the
                // argument-list wrapper below.
                if (_ArgumentList instanceof Element) {
                    context.childAsBody((JAXBObject)_ArgumentList, "ArgumentList");
                    break label0;
                }
                context.startElement("", "argument-list");
                context.childAsURIs((JAXBObject)_ArgumentList, "ArgumentList");
                context.endNamespaceDecls();
                context.childAsAttributes((JAXBObject)_ArgumentList, "ArgumentList");
                context.endAttributes();
                context.childAsBody((JAXBObject)_ArgumentList, "ArgumentList");
                context.endElement();
            }
        }
    }

    /**
     * The two counters mirror the walk in serializeBody so that both passes visit the children in
     * the same order.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        int idx_Description = 0;
        int len_Description = _Description.size();
        context.startAttribute("", "name");
        // A failure while converting the name to text is passed to the runtime's conversion
        // handler instead of being thrown from here.
        try {
            context.text(_Name, "Name");
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endAttribute();
        do {
            if (idx_Description == len_Description)
                break;
            // Only Element items add attributes at this level; the attributes of the other items
            // go on their own description wrapper in serializeBody.
            if (_Description.get(idx_Description) instanceof Element) {
                context.childAsAttributes((JAXBObject)_Description.get(idx_Description++), "Description");
                continue;
            }
            idx_Description++;
        } while (true);
        if ((_ArgumentList != null) && (_ArgumentList instanceof Element)) {
            context.childAsAttributes((JAXBObject)_ArgumentList, "ArgumentList");
        }
    }

    /**
     * Follows the same walk as serializeAttributes: Element children add their namespace URIs
     * here, and the others add theirs inside their wrapper.
     */
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
        int idx_Description = 0;
        int len_Description = _Description.size();
        do {
            if (idx_Description == len_Description)
                break;
            if (_Description.get(idx_Description) instanceof Element) {
                context.childAsURIs((JAXBObject)_Description.get(idx_Description++), "Description");
                continue;
            }
            idx_Description++;
        } while (true);
        if ((_ArgumentList != null) && (_ArgumentList instanceof Element))
            context.childAsURIs((JAXBObject)_ArgumentList, "ArgumentList");
    }

    /**
     * Reads and fills the same cache as PRIMARY_INTERFACE_CLASS.
     */
    public Class getPrimaryInterface() {
        return methodTypeClass == null ? methodTypeClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.MethodType") : methodTypeClass;
    }

    /**
     * The grammar is built once, but each call wraps it in a new declaration object.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null)
            schemaFragment = SchemaDeserializer.deserialize("");
        return ((DocumentDeclaration) (new REDocumentDeclaration(schemaFragment)));
    }

    // Resolves a class by name, turning a missing class into a NoClassDefFoundError
    static Class loadClass(String className) {
        // A missing class becomes an Error instead of a checked exception, so the lazy lookups
        // used as expressions elsewhere need no try blocks.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    static  {
        // Runs when the class is initialized and forces the version class to load, so a missing
        // class fails early instead of during later parsing.
        version = jaxbVersionClass == null ? jaxbVersionClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion") : jaxbVersionClass;
    }

    // State machine driven by the SAX events of a method element
    public class Unmarshaller extends AbstractUnmarshallingEventHandlerImpl
    {
        /**
         * The spawning and revert helpers use the owner to reach the object being filled.
         */
        public Object owner() {
            return MethodTypeImpl.this;
        }

        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----------");
        }

        /**
         * Starts the machine part way through, in the given state, instead of at state 0.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * The loop lets a state move on to the next one and then re-examine the same event; every
         * branch that takes the event returns. String tests use ==, so matches depend on the local
         * name and URI being the same String instances as the literals.
         */
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            do
                switch (state) {
                // The name may already be on the pushed attribute list; if it is, it is consumed
                // here. Without it an element start cannot be accepted, and the event goes to the
                // base class.
                case 0:
                    {
                        int idx1 = context.getAttribute("", "name");
                        if (idx1 >= 0) {
                            eatText1(context.eatAttribute(idx1));
                            state = 3;
                        } else {
                            super.enterElement(___uri, ___local, ___qname, __atts);
                            return;
                        }
                    }
                    continue;

                // Optional leading descriptions. The number passed when spawning is the state this
                // handler resumes in once the child returns control, so 6 allows more descriptions
                // to follow.
                case 3:
                    if (("description" == ___local) && ("" == ___uri)) {
                        _Description.add((DescriptionElementImpl)spawnChildFromEnterElement((descriptionElementClass == null ? descriptionElementClass = MethodTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DescriptionElementImpl") : descriptionElementClass), 6, ___uri, ___local, ___qname, __atts));
                        return;
                    }
                    if (("description" == ___local) && ("" == ___uri)) {
                        context.pushAttributes(__atts, true);
                        state = 4;
                        return;
                    }
                    // Anything other than a description means the leading descriptions are over;
                    // the same event is checked again in state 6.
                    state = 6;
                    continue;

                // Inside a description whose attributes were pushed, a locale attribute, once
                // consumed, sends the event on to the current handler.
                case 4:
                    {
                        int idx1 = context.getAttribute("", "locale");
                        if (idx1 >= 0) {
                            context.consumeAttribute(idx1);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return;
                        } else {
                            super.enterElement(___uri, ___local, ___qname, __atts);
                            return;
                        }
                    }

                // More descriptions may appear, or one argument list, after which parsing resumes
                // in state 7 and no further description or argument list is accepted.
                case 6:
                    if (("description" == ___local) && ("" == ___uri)) {
                        _Description.add((DescriptionElementImpl)spawnChildFromEnterElement((descriptionElementClass == null ? descriptionElementClass = MethodTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DescriptionElementImpl") : descriptionElementClass), 6, ___uri, ___local, ___qname, __atts));
                        return;
                    }
                    if (("description" == ___local) && ("" == ___uri)) {
                        context.pushAttributes(__atts, true);
                        state = 4;
                        return;
                    }
                    if (("argument-list" == ___local) && ("" == ___uri)) {
                        _ArgumentList = (ArgumentListElementImpl)spawnChildFromEnterElement((argumentListElementClass == null ? argumentListElementClass = MethodTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ArgumentListElementImpl") : argumentListElementClass), 7, ___uri, ___local, ___qname, __atts);
                        return;
                    }
                    if (("argument-list" == ___local) && ("" == ___uri)) {
                        context.pushAttributes(__atts, false);
                        state = 8;
                        return;
                    }
                    // An event that matches neither child element ends the method's content, and
                    // state 7 hands it to the parent.
                    state = 7;
                    continue;

                // This element is finished, so the event is returned to the parent handler, which
                // processes it.
                case 7:
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return;

                // An argument-descriptor here becomes the argument list object and resumes in
                // state 9, which waits for the argument-list end tag.
                case 8:
                    if (("argument-descriptor" == ___local) && ("" == ___uri)) {
                        _ArgumentList = (ArgumentListTypeImpl)spawnChildFromEnterElement((argumentListTypeClass == null ? argumentListTypeClass = MethodTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ArgumentListTypeImpl") : argumentListTypeClass), 9, ___uri, ___local, ___qname, __atts);
                        return;
                    }
                    if (("argument-descriptor" == ___local) && ("" == ___uri)) {
                        _ArgumentList = (ArgumentListTypeImpl)spawnChildFromEnterElement((argumentListTypeClass == null ? argumentListTypeClass = MethodTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ArgumentListTypeImpl") : argumentListTypeClass), 9, ___uri, ___local, ___qname, __atts);
                        return;
                    }
                    // fall through

                default:
                    super.enterElement(___uri, ___local, ___qname, __atts);
                    return;
                }
            while (true);
        }

        /**
         * The catch sends any failure to the runtime's parse-error handling and leaves the rest of
         * the machine unchanged.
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
         * States 3 and 6 pass through optional parts that were not used. For example, for an empty
         * method element with the attribute name set to x, the end tag reads the attribute in
         * state 0, moves through 3 and 6 to 7, and returns to the parent.
         */
        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            do {
                switch (state) {
                // The name may still be unread if no child element came first; otherwise the event
                // falls to the base class, which decides how to handle it.
                case 0:
                    {
                        int idx1 = context.getAttribute("", "name");
                        if (idx1 >= 0) {
                            eatText1(context.eatAttribute(idx1));
                            state = 3;
                            continue;
                        }
                    }
                    break;

                case 3:
                    state = 6;
                    continue;

                case 4:
                    {
                        int idx1 = context.getAttribute("", "locale");
                        if (idx1 >= 0) {
                            context.consumeAttribute(idx1);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return;
                        }
                    }
                    break;

                // The end of a description after its localized text pops the attributes that state
                // 4 pushed, then allows more descriptions or an argument list.
                case 5:
                    if (("description" == ___local) && ("" == ___uri)) {
                        context.popAttributes();
                        state = 6;
                        return;
                    }
                    break;

                case 6:
                    state = 7;
                    continue;

                // The end of the argument-list element pops the attributes pushed when entering
                // state 8, then finishes the method.
                case 9:
                    if (("argument-list" == ___local) && ("" == ___uri)) {
                        context.popAttributes();
                        state = 7;
                        return;
                    }
                    break;

                case 7:
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return;
                }
                super.leaveElement(___uri, ___local, ___qname);
                return;
            } while (true);
        }

        /**
         * Attributes that arrive as separate events are handled here: name moves to state 1 to
         * wait for its value, and locale inside a description starts a localized-string child.
         */
        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            do {
                switch (state) {
                case 0:
                    // Sequence for a separate name attribute: state 1 takes the text, state 2
                    // waits for the end of the attribute, and then parsing continues in state 3.
                    if (("name" == ___local) && ("" == ___uri)) {
                        state = 1;
                        return;
                    }
                    break;

                case 3:
                    state = 6;
                    continue;

                // The localized string child is added to the description list and resumes in state
                // 5, which expects the description end tag.
                case 4:
                    if (("locale" == ___local) && ("" == ___uri)) {
                        _Description.add((I18NStringImpl)spawnChildFromEnterAttribute((i18nStringClass == null ? i18nStringClass = MethodTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.I18NStringImpl") : i18nStringClass), 5, ___uri, ___local, ___qname));
                        return;
                    }
                    break;

                case 6:
                    state = 7;
                    continue;

                case 7:
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return;
                }
                super.enterAttribute(___uri, ___local, ___qname);
                return;
            } while (true);
        }

        /**
         * Mirrors leaveElement for states 0, 3, 4, 6 and 7, and adds state 2 to close the name
         * attribute after its value has been read.
         */
        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            do {
                switch (state) {
                case 0:
                    {
                        int idx1 = context.getAttribute("", "name");
                        if (idx1 >= 0) {
                            eatText1(context.eatAttribute(idx1));
                            state = 3;
                            continue;
                        }
                    }
                    break;

                // Only the end of the name attribute is accepted after its value; any other
                // attribute end goes to the base class.
                case 2:
                    if (("name" == ___local) && ("" == ___uri)) {
                        state = 3;
                        return;
                    }
                    break;

                case 3:
                    state = 6;
                    continue;

                case 4:
                    {
                        int idx1 = context.getAttribute("", "locale");
                        if (idx1 >= 0) {
                            context.consumeAttribute(idx1);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return;
                        }
                    }
                    break;

                case 6:
                    state = 7;
                    continue;

                case 7:
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return;
                }
                super.leaveAttribute(___uri, ___local, ___qname);
                return;
            } while (true);
        }

        /**
         * Runtime failures while handling text are passed to the runtime's handler for unexpected
         * text, not thrown to the parser.
         */
        public void handleText(String value)
            throws SAXException
        {
            try {
                do
                    switch (state) {
                    // If no name attribute is pending, the text is dropped here without an error.
                    case 0:
                        {
                            int idx1 = context.getAttribute("", "name");
                            if (idx1 >= 0) {
                                eatText1(context.eatAttribute(idx1));
                                state = 3;
                            } else {
                                return;
                            }
                        }
                        continue;

                    // The text is the value of the name attribute that enterAttribute opened.
                    case 1:
                        eatText1(value);
                        state = 2;
                        return;

                    case 6:
                        state = 7;
                        continue;

                    case 3:
                        state = 6;
                        continue;

                    // With a locale attribute pending, the text goes to the current handler;
                    // otherwise the text alone becomes a localized-string child that resumes in
                    // state 5.
                    case 4:
                        {
                            int idx1 = context.getAttribute("", "locale");
                            if (idx1 >= 0) {
                                context.consumeAttribute(idx1);
                                context.getCurrentHandler().text(value);
                            } else {
                                _Description.add((I18NStringImpl)spawnChildFromText((i18nStringClass == null ? i18nStringClass = MethodTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.I18NStringImpl") : i18nStringClass), 5, value));
                            }
                        }
                        return;

                    case 7:
                        revertToParentFromText(value);
                        return;

                    // Text in any other state, such as whitespace between child elements, is
                    // ignored.
                    default:
                        return;
                    }
                while (true);
            } catch (RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }
    }


}
