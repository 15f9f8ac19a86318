/*
 * Binds the XML content of a broker property to a Java object. That content is an optional
 * property-scope, a required property-name, any number of property-value entries and an optional
 * property-type, all with no namespace. serializeBody writes these back in that order.
 * serializeURIs and serializeAttributes act only on list items that are Element instances; other
 * items get their URIs and attributes inside their own property-value wrapper. The inner
 * Unmarshaller is a state machine fed by SAX events: it writes the string fields directly, appends
 * child objects to the shared _PropertyValue list, and then hands control back to its parent.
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
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.BrokerProperty;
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

public class BrokerPropertyImpl
    implements BrokerProperty, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    protected String _PropertyScope;
    protected String _PropertyType;
    /**
     * Live list of value objects; the unmarshaller fills it with PropertyValueElementImpl and
     * PropertyValueStringImpl instances, and the serializer casts every item to JAXBObject.
     */
    protected ListImpl _PropertyValue;
    protected String _PropertyName;

    public BrokerPropertyImpl() {
        // Created up front so getPropertyValue never returns null; since there is no setter,
        // values are changed by editing this list.
        _PropertyValue = new ListImpl(new ArrayList());
    }

    public String getPropertyScope() {
        return _PropertyScope;
    }

    public void setPropertyScope(String value) {
        _PropertyScope = value;
    }

    public String getPropertyType() {
        return _PropertyType;
    }

    public void setPropertyType(String value) {
        _PropertyType = value;
    }

    /**
     * Returns the field itself, so items a caller adds here are exactly what serializeBody later
     * writes.
     */
    public List getPropertyValue() {
        return _PropertyValue;
    }

    public String getPropertyName() {
        return _PropertyName;
    }

    public void setPropertyName(String value) {
        _PropertyName = value;
    }

    /**
     * Each call returns a fresh handler whose events fill this instance.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        // idx walks the value list and len is read once, so the list must not change while
        // serialization runs.
        int idx = 0;
        int len = _PropertyValue.size();
        if (_PropertyScope != null) {
            context.startElement("", "property-scope");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                context.text(_PropertyScope, "PropertyScope");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
        // The name element is written even when _PropertyName is null, matching the unmarshaller,
        // which requires property-name after the optional scope; only scope and type are skipped
        // when null.
        context.startElement("", "property-name");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(_PropertyName, "PropertyName");
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        do {
            if (idx == len) {
                break;
            }
            // Element items carry their own tag, so only their body is emitted here; their URIs
            // and attributes were already sent at this element's level by serializeURIs and
            // serializeAttributes.
            if (_PropertyValue.get(idx) instanceof Element) {
                context.childAsBody(((JAXBObject) _PropertyValue.get(idx++)), "PropertyValue");
            } else {
                // Other items need a property-value wrapper, and the three child calls must run as
                // URIs, then attributes, then body, around endNamespaceDecls and endAttributes.
                context.startElement("", "property-value");
                // idx2 and idx_0 are throwaway copies, so all three calls read the same item and
                // only the body call advances idx; with idx at 0, all three read item 0 and idx
                // becomes 1.
                int idx2 = idx;
                context.childAsURIs(((JAXBObject) _PropertyValue.get(idx2++)), "PropertyValue");
                context.endNamespaceDecls();
                int idx_0 = idx;
                context.childAsAttributes(((JAXBObject) _PropertyValue.get(idx_0++)), "PropertyValue");
                context.endAttributes();
                context.childAsBody(((JAXBObject) _PropertyValue.get(idx++)), "PropertyValue");
                context.endElement();
            }
        } while (true);
        // The type is written last, after every value, as the unmarshaller expects it after the
        // values.
        if (_PropertyType != null) {
            context.startElement("", "property-type");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                context.text(_PropertyType, "PropertyType");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
    }

    /**
     * Adds attributes to the enclosing start tag only for Element items; other items are skipped
     * because their attributes go on their own property-value wrapper in serializeBody.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        int idx = 0;
        int len = _PropertyValue.size();
        do {
            if (idx == len) {
                break;
            }
            if (_PropertyValue.get(idx) instanceof Element) {
                context.childAsAttributes(((JAXBObject) _PropertyValue.get(idx++)), "PropertyValue");
            } else {
                idx++;
            }
        } while (true);
    }

    /**
     * Same walk as serializeAttributes, collecting namespace URIs only from Element items.
     */
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
        int idx = 0;
        int len = _PropertyValue.size();
        do {
            if (idx == len) {
                break;
            }
            if (_PropertyValue.get(idx) instanceof Element) {
                context.childAsURIs(((JAXBObject) _PropertyValue.get(idx++)), "PropertyValue");
            } else {
                idx++;
            }
        } while (true);
    }

    public Class getPrimaryInterface() {
        return (Class) PRIMARY_INTERFACE_CLASS();
    }

    /**
     * The grammar is parsed on first use and kept in the static schemaFragment shared by all
     * instances; each call still wraps it in a new REDocumentDeclaration.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    public final static Class version = (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class);

    private static final Class PRIMARY_INTERFACE_CLASS() {
        return (BrokerProperty.class);
    }

    private static Grammar schemaFragment;

    // SAX-driven unmarshaller; 'state' tracks the position within the property content model.
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "-------------");
        }

        /**
         * Lets a caller resume partway through the content by overriding the state after the
         * normal setup.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * The object being filled is the enclosing BrokerPropertyImpl instance.
         */
        public Object owner() {
            return (BrokerPropertyImpl.this);
        }

        /**
         * States used here: 0 is before the optional scope, 3 expects the name, 6 is after the
         * name, 9 is between values, 7 is inside a property-value, and 12 is after all content. A
         * case that sets a state and continues re-runs the same event under the new state; a case
         * that breaks falls through to the superclass handling.
         */
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes attrs)
            throws SAXException
        {
            do {
                switch (state) {
                case 3:
                    // Tags are compared with == against literals, so a match needs the parser's
                    // name strings to be the very same interned instances.
                    if (("property-name" == ___local)&&("" == ___uri)) {
                        context.pushAttributes(attrs, true);
                        state = 4;
                        return;
                    }
                    break;
                case 0:
                    if (("property-scope" == ___local)&&("" == ___uri)) {
                        context.pushAttributes(attrs, true);
                        state = 1;
                        return;
                    }
                    // property-scope is optional, so any other tag moves to state 3 and the loop
                    // retries it as property-name.
                    state = 3;
                    continue;
                case 6:
                    if (("property-value" == ___local)&&("" == ___uri)) {
                        // A property-value element is read by a spawned PropertyValueElementImpl
                        // child, which resumes this handler in state 9; that is how repeated
                        // values loop.
                        _PropertyValue.add(((PropertyValueElementImpl) spawnChildFromEnterElement(PropertyValueElementImpl.class, 9, ___uri, ___local, ___qname, attrs)));
                        return;
                    }
                    if (("property-value" == ___local)&&("" == ___uri)) {
                        context.pushAttributes(attrs, true);
                        state = 7;
                        return;
                    }
                    state = 9;
                    continue;
                case 7:
                    {
                        // Inside a property-value that still has an unconsumed key attribute, the
                        // attribute is consumed and the same event is replayed to the context's
                        // current handler.
                        int idx = context.getAttribute("", "key");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, attrs);
                            return;
                        }
                    }
                    break;
                case 12:
                    // Once the content is finished, the event belongs to the enclosing element's
                    // handler, so control goes back to the parent.
                    revertToParentFromEnterElement(___uri, ___local, ___qname, attrs);
                    return;
                case 9:
                    if (("property-value" == ___local)&&("" == ___uri)) {
                        _PropertyValue.add(((PropertyValueElementImpl) spawnChildFromEnterElement(PropertyValueElementImpl.class, 9, ___uri, ___local, ___qname, attrs)));
                        return;
                    }
                    if (("property-value" == ___local)&&("" == ___uri)) {
                        context.pushAttributes(attrs, true);
                        state = 7;
                        return;
                    }
                    if (("property-type" == ___local)&&("" == ___uri)) {
                        context.pushAttributes(attrs, true);
                        state = 10;
                        return;
                    }
                    // Any other tag ends this content; state 12 retries the event and hands it to
                    // the parent.
                    state = 12;
                    continue;
                }
                break;
            } while (true);
            super.enterElement(___uri, ___local, ___qname, attrs);
        }

        /**
         * End tags move 2 to 3, 5 to 6, 8 to 9 and 11 to 12 once the matching element closes,
         * popping the attributes pushed when it opened. States 0, 6 and 9 skip forward so that an
         * end tag after an optional or repeated part still reaches the right case. For example,
         * the parent's closing tag right after the name goes 6 to 9 to 12 and reverts.
         */
        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            do {
                switch (state) {
                case 9:
                    state = 12;
                    continue;
                case 12:
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return;
                case 6:
                    state = 9;
                    continue;
                case 11:
                    if (("property-type" == ___local)&&("" == ___uri)) {
                        context.popAttributes();
                        state = 12;
                        return;
                    }
                    break;
                case 8:
                    if (("property-value" == ___local)&&("" == ___uri)) {
                        context.popAttributes();
                        state = 9;
                        return;
                    }
                    break;
                case 2:
                    if (("property-scope" == ___local)&&("" == ___uri)) {
                        context.popAttributes();
                        state = 3;
                        return;
                    }
                    break;
                case 7:
                    {
                        int idx = context.getAttribute("", "key");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return;
                        }
                    }
                    break;
                case 5:
                    if (("property-name" == ___local)&&("" == ___uri)) {
                        context.popAttributes();
                        state = 6;
                        return;
                    }
                    break;
                case 0:
                    state = 3;
                    continue;
                }
                break;
            } while (true);
            super.leaveElement(___uri, ___local, ___qname);
        }

        /**
         * The only attribute accepted is key inside a property-value; it spawns a
         * PropertyValueStringImpl child that resumes in state 8, which waits for the
         * property-value end tag.
         */
        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            do {
                switch (state) {
                case 9:
                    state = 12;
                    continue;
                case 12:
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return;
                case 6:
                    state = 9;
                    continue;
                case 7:
                    if (("key" == ___local)&&("" == ___uri)) {
                        _PropertyValue.add(((PropertyValueStringImpl) spawnChildFromEnterAttribute(PropertyValueStringImpl.class, 8, ___uri, ___local, ___qname)));
                        return;
                    }
                    break;
                case 0:
                    state = 3;
                    continue;
                }
                break;
            } while (true);
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            do {
                switch (state) {
                case 9:
                    state = 12;
                    continue;
                case 12:
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return;
                case 6:
                    state = 9;
                    continue;
                case 7:
                    {
                        int idx = context.getAttribute("", "key");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return;
                        }
                    }
                    break;
                case 0:
                    state = 3;
                    continue;
                }
                break;
            } while (true);
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        /**
         * Text fills the scope in state 1, the name in 4 and the type in 10, each moving on to the
         * state that waits for the closing tag. A RuntimeException from any branch is routed to
         * handleUnexpectedTextException.
         */
        public void handleText(String value)
            throws SAXException
        {
            try {
                do {
                    switch (state) {
                    case 9:
                        state = 12;
                        continue;
                    case 1:
                        eatText3(value);
                        state = 2;
                        return;
                    case 12:
                        revertToParentFromText(value);
                        return;
                    case 6:
                        state = 9;
                        continue;
                    case 10:
                        eatText1(value);
                        state = 11;
                        return;
                    case 7:
                        {
                            int idx = context.getAttribute("", "key");
                            if (idx >= 0) {
                                context.consumeAttribute(idx);
                                context.getCurrentHandler().text(value);
                                return;
                            }
                        }
                        // Text in a property-value with no key attribute spawns a
                        // PropertyValueStringImpl child from the text itself, resuming in state 8.
                        _PropertyValue.add(((PropertyValueStringImpl) spawnChildFromText(PropertyValueStringImpl.class, 8, value)));
                        return;
                    case 4:
                        eatText2(value);
                        state = 5;
                        return;
                    case 0:
                        state = 3;
                        continue;
                    }
                    break;
                } while (true);
            } catch (RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

        /**
         * Stores the text as is with no conversion; eatText2 and eatText3 do the same for the name
         * and scope.
         */
        private void eatText1(String value)
            throws SAXException
        {
            try {
                _PropertyType = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatText2(String value)
            throws SAXException
        {
            try {
                _PropertyName = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatText3(String value)
            throws SAXException
        {
            try {
                _PropertyScope = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

    }

}
