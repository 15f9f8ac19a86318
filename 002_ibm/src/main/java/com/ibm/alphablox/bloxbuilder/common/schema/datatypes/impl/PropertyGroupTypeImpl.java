/*
 * Binds a group element that carries an id attribute and a list of label entries to a JAXB object,
 * in both directions. The inner Unmarshaller is a state machine: on any event in its first state
 * it pulls a pending id attribute into _Id, then accepts label elements by spawning child objects
 * that are added to _Label, and finally hands control back to the parent. The serialize methods
 * write the same shape back out; the id goes out with the attributes and each label goes out with
 * the body. Class objects are loaded lazily by name and kept in static fields that all instances
 * share.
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
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyGroupType;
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
 * Holds the parsed values and implements the runtime hooks for unmarshalling, serialization and
 * validation of the group type.
 */
public class PropertyGroupTypeImpl
    implements PropertyGroupType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Set once in the static initializer to the version marker class, which is loaded by name.
     */
    public static final Class version;
    /**
     * Label entries in document order; an entry may be an Element or a value that serializeBody
     * wraps in its own label tag.
     */
    protected ListImpl _Label = new ListImpl(new ArrayList());
    protected String _Id;
    /**
     * Parsed schema for validation, built on the first createRawValidator call and reused by every
     * instance after that.
     */
    private static Grammar schemaFragment;
    /**
     * Class caches filled on first use by loadClass; the unmarshaller reuses them so each name is
     * resolved only once.
     */
    static Class jaxbVersionClass;
    static Class propertyGroupTypeClass;
    static Class labelElementImplClass;
    static Class i18nStringImplClass;

    /**
     * Resolves the bound interface through the same lazy cache as getPrimaryInterface.
     */
    private static final Class PRIMARY_INTERFACE_CLASS() {
        Class class1;
        if (propertyGroupTypeClass == null) {
            class1 = propertyGroupTypeClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyGroupType");
        } else {
            class1 = propertyGroupTypeClass;
        }
        return class1;
    }

    /**
     * Returns the live internal list rather than a copy, so entries a caller adds or removes are
     * what serializeBody writes later.
     */
    public List getLabel() {
        return _Label;
    }

    public String getId() {
        return _Id;
    }

    public void setId(String s) {
        _Id = s;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new Unmarshaller(context);
    }

    /**
     * Writes every label in list order, and each iteration advances i exactly once.
     */
    public void serializeBody(XMLSerializer serializer)
        throws SAXException
    {
        int i = 0;
        for(int k = _Label.size(); i != k;)
            if(_Label.get(i) instanceof Element) {
                // An Element entry writes its own start tag, attributes and end tag, so only its
                // body call is needed here.
                serializer.childAsBody((JAXBObject)_Label.get(i++), "Label");
            } else {
                // Other entries get a label wrapper, and the serializer needs this order: start
                // tag, namespace URIs, end of namespace declarations, attributes, end of
                // attributes, body, end tag.
                serializer.startElement("", "label");
                // The copy j lets the URI and attribute passes read the same entry while only the
                // final body call moves i forward.
                int j = i;
                serializer.childAsURIs((JAXBObject)_Label.get(j++), "Label");
                serializer.endNamespaceDecls();
                j = i;
                serializer.childAsAttributes((JAXBObject)_Label.get(j++), "Label");
                serializer.endAttributes();
                serializer.childAsBody((JAXBObject)_Label.get(i++), "Label");
                serializer.endElement();
            }

    }

    /**
     * Writes the id attribute first, then lets Element entries add theirs; wrapped entries already
     * wrote attributes on their own label tag.
     */
    public void serializeAttributes(XMLSerializer serializer)
        throws SAXException
    {
        int i = 0;
        int k = _Label.size();
        serializer.startAttribute("", "id");
        // A conversion failure while printing _Id is passed to the runtime helper instead of
        // escaping from this method.
        try {
            serializer.text(_Id, "Id");
        }
        catch(Exception exception) {
            Util.handlePrintConversionException(this, exception, serializer);
        }
        serializer.endAttribute();
        while(i != k)
            if(_Label.get(i) instanceof Element) {
                serializer.childAsAttributes((JAXBObject)_Label.get(i++), "Label");
            } else {
                i++;
            }
    }

    /**
     * Only Element entries add namespace URIs here; wrapped entries declare theirs inside their
     * own label tag in serializeBody.
     */
    public void serializeURIs(XMLSerializer serializer)
        throws SAXException
    {
        int i = 0;
        for(int k = _Label.size(); i != k;)
            if(_Label.get(i) instanceof Element) {
                serializer.childAsURIs((JAXBObject)_Label.get(i++), "Label");
            } else {
                i++;
            }

    }

    public Class getPrimaryInterface() {
        Class class1;
        if (propertyGroupTypeClass == null) {
            class1 = propertyGroupTypeClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyGroupType");
        } else {
            class1 = propertyGroupTypeClass;
        }
        return class1;
    }

    /**
     * Each call returns a new declaration, but the deserialized grammar underneath is shared
     * through the static field.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * Turns a missing class into NoClassDefFoundError with the original exception kept as its
     * cause, so callers see an unchecked error.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }

    static  {
        Class class1;
        if (PropertyGroupTypeImpl.jaxbVersionClass == null) {
            class1 = jaxbVersionClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion");
        } else {
            class1 = jaxbVersionClass;
        }
        version = class1;
    }

    /**
     * Fills the outer instance from SAX-style events; the int state field inherited from the base
     * class chooses how each event is handled.
     */
    public class Unmarshaller extends AbstractUnmarshallingEventHandlerImpl
    {


        /**
         * Returns the object this handler populates, which is the enclosing PropertyGroupTypeImpl.
         */
        public Object owner() {
            return PropertyGroupTypeImpl.this;
        }

        public Unmarshaller(UnmarshallingContext unmarshallingcontext) {
            super(unmarshallingcontext, "-------");
        }

        /**
         * Lets the handler start in a given state instead of state 0.
         */
        protected Unmarshaller(UnmarshallingContext unmarshallingcontext, int i) {
            this(unmarshallingcontext);
            state = i;
        }

        /**
         * In state 0 an id attribute waiting in the context is consumed first; the loop then runs
         * the switch again in state 3 with the same event, so the label element that triggered it
         * is still handled.
         */
        public void enterElement(String s, String s1, String s2, Attributes attributes)
            throws SAXException
        {
label0:
            do
                switch(state) {
                default:
                    break label0;

                // A pending locale attribute is consumed and the event goes to whichever handler
                // the context now names as current.
                case 5: // '\005'
                    int i = context.getAttribute("", "locale");
                    if(i>= 0) {
                        context.consumeAttribute(i);
                        context.getCurrentHandler().enterElement(s, s1, s2, attributes);
                        return;
                    }
                    break label0;

                case 0: // '\0'
                    int j = context.getAttribute("", "id");
                    if(j>= 0) {
                        eatText(context.eatAttribute(j));
                        state = 3;
                        // Re-dispatches the current event in the new state instead of returning.
                        continue;
                    }
                    break label0;

                // Each label start spawns a LabelElementImpl child, and the argument 4 is the
                // state this handler takes once that child finishes.
                case 3: // '\003'
                    if("label" == s1 && "" == s) {
                        _Label.add((LabelElementImpl) spawnChildFromEnterElement(labelElementImplClass == null ? (labelElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.LabelElementImpl")) : labelElementImplClass, 4, s, s1, s2, attributes));
                        return;
                    }
                    if("label" == s1 && "" == s) {
                        context.pushAttributes(attributes, true);
                        state = 5;
                        return;
                    }
                    break label0;

                // State 4 means at least one label has been read: further labels are accepted, and
                // any other element start returns control to the parent handler.
                case 4: // '\004'
                    if("label" == s1 && "" == s) {
                        _Label.add((LabelElementImpl) spawnChildFromEnterElement(labelElementImplClass == null ? (labelElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.LabelElementImpl")) : labelElementImplClass, 4, s, s1, s2, attributes));
                        return;
                    }
                    if("label" == s1 && "" == s) {
                        context.pushAttributes(attributes, true);
                        state = 5;
                        return;
                    }
                    revertToParentFromEnterElement(s, s1, s2, attributes);
                    return;
                }
            while(true);
            // Events that no state accepts, such as a non-label element in state 3, are passed to
            // the base class.
            super.enterElement(s, s1, s2, attributes);
            return;
        }

        /**
         * Stores attribute or text content as the id; conversion exceptions go to the base class
         * handler.
         */
        private void eatText(String s)
            throws SAXException
        {
            try {
                _Id = s;
            }
            catch(Exception exception) {
                handleParseConversionException(exception);
            }
        }

        /**
         * Closing events follow the same pattern: id is consumed in state 0, and state 4 passes
         * the end tag to the parent.
         */
        public void leaveElement(String s, String s1, String s2)
            throws SAXException
        {
label0:
            do
                switch(state) {
                default:
                    break label0;

                case 5: // '\005'
                    int i = context.getAttribute("", "locale");
                    if(i>= 0) {
                        context.consumeAttribute(i);
                        context.getCurrentHandler().leaveElement(s, s1, s2);
                        return;
                    }
                    break label0;

                case 0: // '\0'
                    int j = context.getAttribute("", "id");
                    if(j>= 0) {
                        eatText(context.eatAttribute(j));
                        state = 3;
                        continue;
                    }
                    break label0;

                // End of a wrapped label: its pushed attributes are popped and the handler waits
                // for the next label in state 4.
                case 6: // '\006'
                    if("label" == s1 && "" == s) {
                        context.popAttributes();
                        state = 4;
                        return;
                    }
                    break label0;

                case 4: // '\004'
                    revertToParentFromLeaveElement(s, s1, s2);
                    return;
                }
            while(true);
            super.leaveElement(s, s1, s2);
            return;
        }

        /**
         * Only states 0, 4 and 5 react to attribute starts; everything else reaches the base
         * class.
         */
        public void enterAttribute(String s, String s1, String s2)
            throws SAXException
        {
            switch(state) {
            default:
                break;

            case 5: // '\005'
                if("locale" == s1 && "" == s) {
                    _Label.add((I18NStringImpl) spawnChildFromEnterAttribute(i18nStringImplClass == null ? (i18nStringImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.I18NStringImpl")) : i18nStringImplClass, 6, s, s1, s2));
                    return;
                }
                break;

            // An attribute with an empty name moves to state 1, where the text that follows
            // becomes the id.
            case 0: // '\0'
                if("" == s1 && "" == s) {
                    state = 1;
                    return;
                }
                break;

            case 4: // '\004'
                revertToParentFromEnterAttribute(s, s1, s2);
                return;
            }
            super.enterAttribute(s, s1, s2);
        }

        /**
         * Ending that attribute in state 2 returns to state 3, ready for labels.
         */
        public void leaveAttribute(String s, String s1, String s2)
            throws SAXException
        {
label0:
            do
                switch(state) {
                default:
                    break label0;

                case 5: // '\005'
                    int i = context.getAttribute("", "locale");
                    if(i>= 0) {
                        context.consumeAttribute(i);
                        context.getCurrentHandler().leaveAttribute(s, s1, s2);
                        return;
                    }
                    break label0;

                case 0: // '\0'
                    int j = context.getAttribute("", "id");
                    if(j>= 0) {
                        eatText(context.eatAttribute(j));
                        state = 3;
                        continue;
                    }
                    break label0;

                case 2: // '\002'
                    if("" == s1 && "" == s) {
                        state = 3;
                        return;
                    }
                    break label0;

                case 4: // '\004'
                    revertToParentFromLeaveAttribute(s, s1, s2);
                    return;
                }
            while(true);
            super.leaveAttribute(s, s1, s2);
            return;
        }

        /**
         * Any RuntimeException thrown while handling text is reported through
         * handleUnexpectedTextException and ends processing of that text.
         */
        public void handleText(String s)
            throws SAXException
        {
label0:
            do
                try {
                    switch(state) {
                    default:
                        break label0;

                    case 5: // '\005'
                        int i = context.getAttribute("", "locale");
                        if(i>= 0) {
                            context.consumeAttribute(i);
                            context.getCurrentHandler().text(s);
                            return;
                        }
                        // Without a locale attribute, the text itself starts an I18NStringImpl
                        // child, which is added as a label entry and resumes in state 6.
                        _Label.add((I18NStringImpl) spawnChildFromText(i18nStringImplClass == null ? (i18nStringImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.I18NStringImpl")) : i18nStringImplClass, 6, s));
                        return;

                    case 0: // '\0'
                        int j = context.getAttribute("", "id");
                        if(j>= 0) {
                            eatText(context.eatAttribute(j));
                            state = 3;
                            continue;
                        }
                        break label0;

                    case 4: // '\004'
                        revertToParentFromText(s);
                        return;

                    // Text inside the empty-named attribute becomes the id, and state 2 then waits
                    // for that attribute to close.
                    case 1: // '\001'
                        eatText(s);
                        state = 2;
                        return;
                    }
                }
                catch(RuntimeException runtimeexception) {
                    handleUnexpectedTextException(s, runtimeexception);
                    return;
                }
            while(true);
            return;
        }

    }

}
