/*
 * Holds the content of a query definition element and converts it to and from XML for the JAXB 1.0
 * runtime. Three string attributes (id, descriptor, version) and six optional children live in
 * protected fields that the accessors, the three serializer callbacks and the inner Unmarshaller
 * all read and write directly. The runtime drives serialization in three passes: serializeURIs,
 * then serializeAttributes, then serializeBody. Each pass skips null fields, so an unset value is
 * simply omitted from the output. Unmarshalling is a state machine over SAX-style events. It takes
 * the attributes first, then the children in a fixed order (display name, description, locales,
 * resource bundle, query properties, properties), each of them optional. After the last child it
 * hands control back to the parent handler.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.query.impl;

import com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DefinitionDescriptionElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DefinitionDisplayNameElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.LocalesElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.LocalesTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertiesElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertiesTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.QueryPropertiesElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.QueryPropertiesTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.query.QueryType;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.xml.bind.JAXBObject;

import javax.xml.bind.Element;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The JAXB runtime drives this object through its interfaces: XMLSerializable for writing,
 * UnmarshallableObject for reading and ValidatableObject for grammar checks.
 */
public class QueryTypeImpl implements QueryType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {

    /**
     * Value of the version attribute. Null means the attribute was absent, and serializeAttributes
     * then writes nothing for it.
     */
    protected java.lang.String _Version;
    /**
     * Content of the definition-description child. It holds either a wrapper that is a
     * javax.xml.bind.Element or a bare PropertyValueString. serializeBody checks which one it is
     * to decide whether it must write the enclosing tag itself.
     */
    protected com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString _DefinitionDescription;
    /**
     * Text of the resource-bundle child. It is the only child kept as a plain String, so
     * serializeBody writes its tag and text directly instead of delegating to a child object.
     */
    protected java.lang.String _ResourceBundle;
    /**
     * Content of the definition-display-name child, which is the first child written and the first
     * matched while unmarshalling. Like the description, it may hold an Element wrapper or a bare
     * value whose tag this class writes.
     */
    protected com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString _DefinitionDisplayName;
    /**
     * Value of the descriptor attribute. Null leaves the attribute out.
     */
    protected java.lang.String _Descriptor;
    /**
     * Content of the locales child. The unmarshaller may store a LocalesElementImpl wrapper here
     * or a LocalesTypeImpl built from a locale element.
     */
    protected com.ibm.alphablox.bloxbuilder.common.schema.datatypes.LocalesType _Locales;
    /**
     * Value of the id attribute. It is the first attribute read and the first written.
     */
    protected java.lang.String _Id;
    /**
     * Content of the properties child, which is the last child in document order. It holds either
     * a PropertiesElementImpl wrapper or a PropertiesTypeImpl.
     */
    protected com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertiesType _Properties;
    /**
     * Content of the query-properties child. It holds either a QueryPropertiesElementImpl wrapper
     * or a QueryPropertiesTypeImpl, which decides how serializeBody writes it.
     */
    protected com.ibm.alphablox.bloxbuilder.common.schema.datatypes.QueryPropertiesType _QueryProperties;
    /**
     * Links this implementation class to the JAXBVersion class of the same package.
     */
    public final static java.lang.Class version = (com.ibm.alphablox.bloxbuilder.common.schema.query.impl.JAXBVersion.class);
    /**
     * Grammar used for validation. It is static, so all instances share it once createRawValidator
     * has filled it on the first call.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;
    /**
     * Returns the same interface class as getPrimaryInterface, in static form.
     */
    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return com.ibm.alphablox.bloxbuilder.common.schema.query.QueryType.class;
    }

    /**
     * The accessors read and write the fields with no checks or conversion. The setter stores
     * whatever reference it is given, and a null removes the element from the next serialization.
     */
    public com.ibm.alphablox.bloxbuilder.common.schema.datatypes.QueryPropertiesType getQueryProperties() {
        return _QueryProperties;
    }

    /**
     * Any QueryPropertiesType is accepted. Whether the value is an Element decides whether
     * serializeBody writes the query-properties tag around it or lets the value write its own.
     */
    public void setQueryProperties(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.QueryPropertiesType value) {
        _QueryProperties = value;
    }

    public java.lang.String getVersion() {
        return _Version;
    }

    /**
     * A null here drops the version attribute from the output. A value set here is overwritten if
     * the unmarshaller later reads a version attribute into the same instance.
     */
    public void setVersion(java.lang.String value) {
        _Version = value;
    }

    public com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString getDefinitionDescription() {
        return _DefinitionDescription;
    }

    public void setDefinitionDescription(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString value) {
        _DefinitionDescription = value;
    }

    public java.lang.String getResourceBundle() {
        return _ResourceBundle;
    }

    /**
     * The string is written as element text, not as an attribute. Passing null omits the whole
     * resource-bundle element.
     */
    public void setResourceBundle(java.lang.String value) {
        _ResourceBundle = value;
    }

    public com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString getDefinitionDisplayName() {
        return _DefinitionDisplayName;
    }

    /**
     * Replaces whatever the unmarshaller stored. That may have been a wrapper element or a
     * PropertyValueStringImpl created from a key attribute or from text.
     */
    public void setDefinitionDisplayName(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString value) {
        _DefinitionDisplayName = value;
    }

    public java.lang.String getDescriptor() {
        return _Descriptor;
    }

    public void setDescriptor(java.lang.String value) {
        _Descriptor = value;
    }

    public com.ibm.alphablox.bloxbuilder.common.schema.datatypes.LocalesType getLocales() {
        return _Locales;
    }

    public void setLocales(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.LocalesType value) {
        _Locales = value;
    }

    public java.lang.String getId() {
        return _Id;
    }

    /**
     * The id is written as the first attribute by serializeAttributes.
     */
    public void setId(java.lang.String value) {
        _Id = value;
    }

    public com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertiesType getProperties() {
        return _Properties;
    }

    /**
     * As with the other child setters, an Element value writes its own properties tag, while any
     * other PropertiesType gets one written around it.
     */
    public void setProperties(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertiesType value) {
        _Properties = value;
    }

    /**
     * Each call returns a fresh handler bound to this instance. Everything it parses is stored
     * straight into this object's fields, so unmarshalling into an instance that already holds
     * values overwrites them field by field.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new com.ibm.alphablox.bloxbuilder.common.schema.query.impl.QueryTypeImpl.Unmarshaller(context);
    }

    /**
     * Writes the child elements in the order the unmarshaller expects to read them. For each
     * non-null child that is an Element, the child supplies its own tag, so only its body is
     * requested. For any other child, the runtime's element protocol is followed in strict order:
     * start the tag, declare namespaces, close the declarations, add attributes, close attributes,
     * write content, end the tag.
     */
    public void serializeBody(XMLSerializer target)
        throws SAXException
    {
        if ((_DefinitionDisplayName) != null) {
            // An Element value already carries its own tag name. Writing a definition-display-name
            // tag around it as well would nest the tag twice.
            if ((_DefinitionDisplayName) instanceof Element) {
                target.childAsBody(((JAXBObject) _DefinitionDisplayName), "DefinitionDisplayName");
            } else {
                // The empty namespace URI makes the tag unqualified, which matches the empty-URI
                // checks in the unmarshaller.
                target.startElement("", "definition-display-name");
                target.childAsURIs(((JAXBObject) _DefinitionDisplayName), "DefinitionDisplayName");
                // Namespace declarations must be closed before attributes are emitted, and
                // attributes before content. Changing the order of these calls breaks the
                // serializer's protocol.
                target.endNamespaceDecls();
                target.childAsAttributes(((JAXBObject) _DefinitionDisplayName), "DefinitionDisplayName");
                target.endAttributes();
                target.childAsBody(((JAXBObject) _DefinitionDisplayName), "DefinitionDisplayName");
                target.endElement();
            }
        }
        if ((_DefinitionDescription) != null) {
            if ((_DefinitionDescription) instanceof Element) {
                target.childAsBody(((JAXBObject) _DefinitionDescription), "DefinitionDescription");
            } else {
                // Written second, after the display name, matching the order in which the
                // unmarshaller's states 9 to 11 accept these children.
                target.startElement("", "definition-description");
                target.childAsURIs(((JAXBObject) _DefinitionDescription), "DefinitionDescription");
                target.endNamespaceDecls();
                target.childAsAttributes(((JAXBObject) _DefinitionDescription), "DefinitionDescription");
                target.endAttributes();
                target.childAsBody(((JAXBObject) _DefinitionDescription), "DefinitionDescription");
                target.endElement();
            }
        }
        if ((_Locales) != null) {
            if ((_Locales) instanceof Element) {
                target.childAsBody(((JAXBObject) _Locales), "Locales");
            } else {
                // The locales wrapper is written here for a bare value such as a LocalesTypeImpl,
                // whose own body supplies the locale entries.
                target.startElement("", "locales");
                target.childAsURIs(((JAXBObject) _Locales), "Locales");
                target.endNamespaceDecls();
                target.childAsAttributes(((JAXBObject) _Locales), "Locales");
                target.endAttributes();
                target.childAsBody(((JAXBObject) _Locales), "Locales");
                target.endElement();
            }
        }
        // The resource bundle has no child object. This method writes the tag with no namespaces
        // or attributes and then the stored string as its text.
        if ((_ResourceBundle) != null) {
            target.startElement("", "resource-bundle");
            target.endNamespaceDecls();
            target.endAttributes();
            // If writing the text fails, the exception goes to the runtime's
            // Util.handlePrintConversionException along with this object and the serializer. The
            // element is still closed afterwards unless that handler throws.
            try {
                target.text(_ResourceBundle, "ResourceBundle");
            } catch (Exception e) {
                com.sun.tools.xjc.runtime.Util.handlePrintConversionException(this, e, target);
            }
            target.endElement();
        }
        // Query properties come after the resource bundle and before properties. This is the same
        // order as states 12, 15 and 18 in the unmarshaller.
        if ((_QueryProperties) != null) {
            if ((_QueryProperties) instanceof Element) {
                target.childAsBody(((JAXBObject) _QueryProperties), "QueryProperties");
            } else {
                target.startElement("", "query-properties");
                target.childAsURIs(((JAXBObject) _QueryProperties), "QueryProperties");
                target.endNamespaceDecls();
                target.childAsAttributes(((JAXBObject) _QueryProperties), "QueryProperties");
                target.endAttributes();
                target.childAsBody(((JAXBObject) _QueryProperties), "QueryProperties");
                target.endElement();
            }
        }
        // The last child. Once it is written, the body of this element is complete.
        if ((_Properties) != null) {
            if ((_Properties) instanceof Element) {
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
    }

    /**
     * Writes the id, descriptor and version attributes in that order, each only if non-null, as
     * unqualified attributes. For children that are Element instances, it then forwards the
     * attribute pass to them too. Their tags are written by the child itself, so the body pass
     * only calls childAsBody for them.
     */
    public void serializeAttributes(XMLSerializer target)
        throws SAXException
    {
        if ((_Id) != null) {
            target.startAttribute("", "id");
            // Text conversion failures are reported through Util.handlePrintConversionException.
            // The attribute is then still ended, so later attributes continue normally.
            try {
                target.text(_Id, "Id");
            } catch (Exception e) {
                com.sun.tools.xjc.runtime.Util.handlePrintConversionException(this, e, target);
            }
            target.endAttribute();
        }
        if ((_Descriptor) != null) {
            target.startAttribute("", "descriptor");
            try {
                target.text(_Descriptor, "Descriptor");
            } catch (Exception e) {
                com.sun.tools.xjc.runtime.Util.handlePrintConversionException(this, e, target);
            }
            target.endAttribute();
        }
        if ((_Version) != null) {
            target.startAttribute("", "version");
            try {
                target.text(_Version, "Version");
            } catch (Exception e) {
                com.sun.tools.xjc.runtime.Util.handlePrintConversionException(this, e, target);
            }
            target.endAttribute();
        }
        // Only Element children receive this call. Non-Element children already had their
        // attributes written inside the wrapper tag that serializeBody opens for them.
        if (((_DefinitionDisplayName) != null)&&((_DefinitionDisplayName) instanceof Element)) {
            target.childAsAttributes(((JAXBObject) _DefinitionDisplayName), "DefinitionDisplayName");
        }
        if (((_DefinitionDescription) != null)&&((_DefinitionDescription) instanceof Element)) {
            target.childAsAttributes(((JAXBObject) _DefinitionDescription), "DefinitionDescription");
        }
        if (((_Locales) != null)&&((_Locales) instanceof Element)) {
            target.childAsAttributes(((JAXBObject) _Locales), "Locales");
        }
        if (((_QueryProperties) != null)&&((_QueryProperties) instanceof Element)) {
            target.childAsAttributes(((JAXBObject) _QueryProperties), "QueryProperties");
        }
        if (((_Properties) != null)&&((_Properties) instanceof Element)) {
            target.childAsAttributes(((JAXBObject) _Properties), "Properties");
        }
    }

    /**
     * Collects namespace URIs before any tag is written. The string attributes and the resource
     * bundle need no namespaces, and non-Element children report theirs inside their own wrapper
     * in serializeBody, so only Element children are asked here.
     */
    public void serializeURIs(XMLSerializer target)
        throws SAXException
    {
        if (((_DefinitionDisplayName) != null)&&((_DefinitionDisplayName) instanceof Element)) {
            target.childAsURIs(((JAXBObject) _DefinitionDisplayName), "DefinitionDisplayName");
        }
        if (((_DefinitionDescription) != null)&&((_DefinitionDescription) instanceof Element)) {
            target.childAsURIs(((JAXBObject) _DefinitionDescription), "DefinitionDescription");
        }
        if (((_Locales) != null)&&((_Locales) instanceof Element)) {
            target.childAsURIs(((JAXBObject) _Locales), "Locales");
        }
        if (((_QueryProperties) != null)&&((_QueryProperties) instanceof Element)) {
            target.childAsURIs(((JAXBObject) _QueryProperties), "QueryProperties");
        }
        if (((_Properties) != null)&&((_Properties) instanceof Element)) {
            target.childAsURIs(((JAXBObject) _Properties), "Properties");
        }
    }

    /**
     * Reports QueryType as the public type this object implements.
     */
    public Class getPrimaryInterface() {
        return com.ibm.alphablox.bloxbuilder.common.schema.query.QueryType.class;
    }

    /**
     * Builds a validator over the shared grammar. The grammar is deserialized only on the first
     * call while the static field is still null, and later calls reuse it. Each call returns a new
     * REDocumentDeclaration around it.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * Event-driven reader that fills the enclosing QueryTypeImpl. Its int state, inherited from
     * the base handler, records progress. States 0, 3 and 6 read the id, descriptor and version
     * attributes. States 9, 10, 11, 12, 15 and 18 each wait for one optional child. State 19 means
     * the content is finished. The other numbers are intermediate states inside an attribute, a
     * text value or a wrapper element. Every event handler below loops, skipping optional steps
     * until some state accepts or rejects the event.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        /**
         * Binds the handler to the context. The base class owns the state field and the
         * child-spawning and revert helpers used below.
         */
        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----------------------------");
        }

        /**
         * Lets a caller resume this handler at a chosen state. It first runs the normal
         * constructor and then overrides the state.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * The object being filled is the enclosing instance, so every field assignment in this
         * handler goes into QueryTypeImpl.this.
         */
        public Object owner() {
            return (QueryTypeImpl.this);
        }

        /**
         * Handles a start tag. In states 0, 3 and 6 the pending attributes are pulled from the
         * context, so the first child tag also finishes attribute processing. For example, take a
         * definition-description tag arriving in state 0 with only an id attribute. State 0 eats
         * the id and moves to 3, 3 finds no descriptor and moves to 6, 6 finds no version and
         * moves to 9. State 9 does not match the tag and moves to 10, which spawns the description
         * child and resumes at 11 once that child ends.
         */
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            int attIdx;
            outer:
            while (true) {
                // Tag names are compared with ==, so matching depends on the context passing
                // interned name strings. An equal but separate String would fall through to the
                // default handling.
                switch (state) {
                    // If an id attribute is pending, it is removed from the context and stored.
                    // With or without it, the loop moves on to look for the descriptor.
                    case  0 :
                        attIdx = context.getAttribute("", "id");
                        if (attIdx >= 0) {
                            eatId(context.eatAttribute(attIdx));
                            state = 3;
                            continue outer;
                        }
                        state = 3;
                        continue outer;
                    case  3 :
                        attIdx = context.getAttribute("", "descriptor");
                        if (attIdx >= 0) {
                            eatDescriptor(context.eatAttribute(attIdx));
                            state = 6;
                            continue outer;
                        }
                        state = 6;
                        continue outer;
                    case  6 :
                        attIdx = context.getAttribute("", "version");
                        if (attIdx >= 0) {
                            eatVersion(context.eatAttribute(attIdx));
                            state = 9;
                            continue outer;
                        }
                        state = 9;
                        continue outer;
                    // spawnChildFromEnterElement creates a handler for the child class, passes it
                    // this start tag, and records 10 as the state this handler resumes at when
                    // that child finishes. The returned object is stored as the field's value.
                    case  9 :
                        if (("definition-display-name" == ___local)&&("" == ___uri)) {
                            _DefinitionDisplayName = ((DefinitionDisplayNameElementImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DefinitionDisplayNameElementImpl.class), 10, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("definition-display-name" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 26;
                            return ;
                        }
                        // No display name here. Since the child is optional, the same tag is
                        // retried against the description in state 10.
                        state = 10;
                        continue outer;
                    case  10 :
                        if (("definition-description" == ___local)&&("" == ___uri)) {
                            _DefinitionDescription = ((DefinitionDescriptionElementImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DefinitionDescriptionElementImpl.class), 11, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("definition-description" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 24;
                            return ;
                        }
                        state = 11;
                        continue outer;
                    case  11 :
                        if (("locales" == ___local)&&("" == ___uri)) {
                            _Locales = ((LocalesElementImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.LocalesElementImpl.class), 12, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("locales" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 22;
                            return ;
                        }
                        state = 12;
                        continue outer;
                    // The resource bundle is read inline rather than through a child object. Its
                    // attributes are pushed, and state 13 then waits for the text that handleText
                    // stores.
                    case  12 :
                        if (("resource-bundle" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 13;
                            return ;
                        }
                        state = 15;
                        continue outer;
                    // If the tag is not query-properties, the loop moves to state 18 and tries it
                    // as properties.
                    case  15 :
                        if (("query-properties" == ___local)&&("" == ___uri)) {
                            _QueryProperties = ((QueryPropertiesElementImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.QueryPropertiesElementImpl.class), 18, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("query-properties" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 16;
                            return ;
                        }
                        state = 18;
                        continue outer;
                    // Inside a query-properties wrapper, each query-property tag builds a
                    // QueryPropertiesTypeImpl. When that child ends, this handler resumes at state
                    // 17, where the wrapper's end tag is expected.
                    case  16 :
                        if (("query-property" == ___local)&&("" == ___uri)) {
                            _QueryProperties = ((QueryPropertiesTypeImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.QueryPropertiesTypeImpl.class), 17, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("query-property" == ___local)&&("" == ___uri)) {
                            _QueryProperties = ((QueryPropertiesTypeImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.QueryPropertiesTypeImpl.class), 17, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        break;
                    // A matching properties tag spawns a PropertiesElementImpl that resumes at
                    // state 19. Otherwise the loop moves to 19, because this child is also
                    // optional.
                    case  18 :
                        if (("properties" == ___local)&&("" == ___uri)) {
                            _Properties = ((PropertiesElementImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertiesElementImpl.class), 19, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("properties" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 20;
                            return ;
                        }
                        state = 19;
                        continue outer;
                    // All six optional children are done, so this start tag belongs to the
                    // parent's content. The handler reverts, and the event is replayed on the
                    // parent handler.
                    case  19 :
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return ;
                    // A property tag inside a properties wrapper builds a PropertiesTypeImpl. When
                    // that child ends, this handler resumes at state 21 to await the wrapper's end
                    // tag.
                    case  20 :
                        if (("property" == ___local)&&("" == ___uri)) {
                            _Properties = ((PropertiesTypeImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertiesTypeImpl.class), 21, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("property" == ___local)&&("" == ___uri)) {
                            _Properties = ((PropertiesTypeImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertiesTypeImpl.class), 21, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        break;
                    // A locale tag inside a locales wrapper builds a LocalesTypeImpl. When it
                    // ends, this handler waits in state 23 for the locales end tag.
                    case  22 :
                        if (("locale" == ___local)&&("" == ___uri)) {
                            _Locales = ((LocalesTypeImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.LocalesTypeImpl.class), 23, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        break;
                    // Inside a definition-description wrapper, a pending key attribute is consumed
                    // and this start tag is re-sent to whichever handler the context now reports
                    // as current. The key attribute itself is turned into a
                    // PropertyValueStringImpl in enterAttribute's state 24 branch.
                    case  24 :
                        attIdx = context.getAttribute("", "key");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                        break;
                    // Same handling as state 24, but for the definition-display-name wrapper,
                    // whose key-based value is created in enterAttribute's state 26 branch.
                    case  26 :
                        attIdx = context.getAttribute("", "key");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                        break;
                    // Any state without a matching case, including a break from the cases above,
                    // falls to the base class, which handles a start tag this machine cannot
                    // accept.
                    default:
                        break;
                }
                super.enterElement(___uri, ___local, ___qname, __atts);
                return ;
            }
        }

        /**
         * Stores the descriptor string unchanged. Any exception raised while storing it goes to
         * handleParseConversionException.
         */
        private void eatDescriptor(String value)
            throws SAXException
        {
            try {
                _Descriptor = ((java.lang.String) value);
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatId(String value)
            throws SAXException
        {
            try {
                _Id = ((java.lang.String) value);
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatVersion(String value)
            throws SAXException
        {
            try {
                _Version = ((java.lang.String) value);
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Handles an end tag. States 0 to 18 skip everything still optional, so an element may end
         * early. For example, an element carrying only an id attribute ends in state 0. The id is
         * eaten, the states move 3, 6, 9, 10, 11, 12, 15, 18, and reach 19, where the end tag is
         * returned to the parent.
         */
        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            outer:
            while (true) {
                switch (state) {
                    // The attributes are taken here as well as in enterElement, because an element
                    // with no child tags reaches this method before any enterElement call.
                    case  0 :
                        attIdx = context.getAttribute("", "id");
                        if (attIdx >= 0) {
                            eatId(context.eatAttribute(attIdx));
                            state = 3;
                            continue outer;
                        } else {
                            state = 3;
                            continue outer;
                        }
                    case  3 :
                        attIdx = context.getAttribute("", "descriptor");
                        if (attIdx >= 0) {
                            eatDescriptor(context.eatAttribute(attIdx));
                            state = 6;
                            continue outer;
                        } else {
                            state = 6;
                            continue outer;
                        }
                    case  6 :
                        attIdx = context.getAttribute("", "version");
                        if (attIdx >= 0) {
                            eatVersion(context.eatAttribute(attIdx));
                            state = 9;
                            continue outer;
                        } else {
                            state = 9;
                            continue outer;
                        }
                    // The end of a query-properties wrapper that held query-property children. The
                    // attributes pushed for the wrapper are popped, and reading continues with the
                    // properties child.
                    case  17 :
                        if (("query-properties" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 18;
                            return ;
                        }
                        break;
                    // Closing a locales wrapper pops its attributes and resumes at the
                    // resource-bundle step.
                    case  23 :
                        if (("locales" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 12;
                            return ;
                        }
                        break;
                    // Closing a definition-display-name wrapper that was read through its key
                    // attribute or text. Its pushed attributes are popped, and the description
                    // step comes next.
                    case  27 :
                        if (("definition-display-name" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 10;
                            return ;
                        }
                        break;
                    // The display name is absent, so the chain continues until some state accepts
                    // the end tag.
                    case  9 :
                        state = 10;
                        continue outer;
                    case  10 :
                        state = 11;
                        continue outer;
                    // As in enterElement, a pending key attribute is consumed and the end tag goes
                    // to the current handler instead of this one.
                    case  24 :
                        attIdx = context.getAttribute("", "key");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  26 :
                        attIdx = context.getAttribute("", "key");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    // Closing a definition-description wrapper pops its attributes and resumes at
                    // the locales step.
                    case  25 :
                        if (("definition-description" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 11;
                            return ;
                        }
                        break;
                    case  11 :
                        state = 12;
                        continue outer;
                    // The end of resource-bundle after its text was stored in state 13. Popping
                    // here balances the push done in state 12.
                    case  14 :
                        if (("resource-bundle" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 15;
                            return ;
                        }
                        break;
                    case  12 :
                        state = 15;
                        continue outer;
                    case  15 :
                        state = 18;
                        continue outer;
                    case  18 :
                        state = 19;
                        continue outer;
                    // This element's own end tag, or one that follows it, is passed back to the
                    // parent handler.
                    case  19 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                    // Closing a properties wrapper that held property children pops its attributes
                    // and finishes the content.
                    case  21 :
                        if (("properties" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 19;
                            return ;
                        }
                        break;
                    // States with no case here, or a case that broke out, are handled by the base
                    // class.
                    default:
                        break;
                }
                super.leaveElement(___uri, ___local, ___qname);
                return ;
            }
        }

        /**
         * Handles attributes that arrive as separate events rather than through the context's
         * attribute lookup. A matching name moves to a state where handleText reads the value. For
         * example, id in state 0 goes to state 1, handleText stores the value and moves to 2, and
         * leaveAttribute moves on to 3.
         */
        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            outer:
            while (true) {
                switch (state) {
                    // If the attribute is not id, the loop moves on to the descriptor check. The
                    // id is optional and may be missing.
                    case  0 :
                        if (("id" == ___local)&&("" == ___uri)) {
                            state = 1;
                            return ;
                        }
                        state = 3;
                        continue outer;
                    case  3 :
                        if (("descriptor" == ___local)&&("" == ___uri)) {
                            state = 4;
                            return ;
                        }
                        state = 6;
                        continue outer;
                    case  6 :
                        if (("version" == ___local)&&("" == ___uri)) {
                            state = 7;
                            return ;
                        }
                        state = 9;
                        continue outer;
                    // A key attribute on a definition-description wrapper creates a
                    // PropertyValueStringImpl child from this attribute event. That child becomes
                    // the description value, and this handler resumes at 25 once it finishes.
                    case  24 :
                        if (("key" == ___local)&&("" == ___uri)) {
                            _DefinitionDescription = ((PropertyValueStringImpl) spawnChildFromEnterAttribute((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl.class), 25, ___uri, ___local, ___qname));
                            return ;
                        }
                        break;
                    // Same as state 24, but the resulting PropertyValueStringImpl becomes the
                    // display name, resuming at 27.
                    case  26 :
                        if (("key" == ___local)&&("" == ___uri)) {
                            _DefinitionDisplayName = ((PropertyValueStringImpl) spawnChildFromEnterAttribute((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl.class), 27, ___uri, ___local, ___qname));
                            return ;
                        }
                        break;
                    // No child state accepts attributes, so states 9 to 18 move through the chain
                    // to 19. From there the event is handed to the parent.
                    case  9 :
                        state = 10;
                        continue outer;
                    case  10 :
                        state = 11;
                        continue outer;
                    case  11 :
                        state = 12;
                        continue outer;
                    case  12 :
                        state = 15;
                        continue outer;
                    case  15 :
                        state = 18;
                        continue outer;
                    case  18 :
                        state = 19;
                        continue outer;
                    // An attribute seen after the content is finished belongs to the parent, so
                    // control reverts to it.
                    case  19 :
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                    default:
                        break;
                }
                super.enterAttribute(___uri, ___local, ___qname);
                return ;
            }
        }

        /**
         * Handles the end of an attribute event. States 2, 5 and 8 close the id, descriptor and
         * version values read through handleText. The other cases mirror leaveElement, consuming
         * context attributes or skipping optional children.
         */
        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            outer:
            while (true) {
                switch (state) {
                    case  0 :
                        attIdx = context.getAttribute("", "id");
                        if (attIdx >= 0) {
                            eatId(context.eatAttribute(attIdx));
                            state = 3;
                            continue outer;
                        } else {
                            state = 3;
                            continue outer;
                        }
                    case  3 :
                        attIdx = context.getAttribute("", "descriptor");
                        if (attIdx >= 0) {
                            eatDescriptor(context.eatAttribute(attIdx));
                            state = 6;
                            continue outer;
                        } else {
                            state = 6;
                            continue outer;
                        }
                    // A key attribute still pending in the context is consumed, and the end event
                    // goes to the current handler.
                    case  24 :
                        attIdx = context.getAttribute("", "key");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  26 :
                        attIdx = context.getAttribute("", "key");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  6 :
                        attIdx = context.getAttribute("", "version");
                        if (attIdx >= 0) {
                            eatVersion(context.eatAttribute(attIdx));
                            state = 9;
                            continue outer;
                        } else {
                            state = 9;
                            continue outer;
                        }
                    // The version value has been stored, so the attribute is closed and child
                    // matching starts at state 9.
                    case  8 :
                        if (("version" == ___local)&&("" == ___uri)) {
                            state = 9;
                            return ;
                        }
                        break;
                    // Closing the id attribute after state 1 stored its text. The next step is the
                    // descriptor.
                    case  2 :
                        if (("id" == ___local)&&("" == ___uri)) {
                            state = 3;
                            return ;
                        }
                        break;
                    case  9 :
                        state = 10;
                        continue outer;
                    case  10 :
                        state = 11;
                        continue outer;
                    case  11 :
                        state = 12;
                        continue outer;
                    case  12 :
                        state = 15;
                        continue outer;
                    case  15 :
                        state = 18;
                        continue outer;
                    case  18 :
                        state = 19;
                        continue outer;
                    case  19 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                    // Closing the descriptor attribute after state 4 stored it. The next step is
                    // the version.
                    case  5 :
                        if (("descriptor" == ___local)&&("" == ___uri)) {
                            state = 6;
                            return ;
                        }
                        break;
                    default:
                        break;
                }
                super.leaveAttribute(___uri, ___local, ___qname);
                return ;
            }
        }

        /**
         * Handles character data. States 1, 4 and 7 receive attribute values, and state 13
         * receives the resource-bundle text. States 24 and 26 build a value from text when no key
         * attribute is pending. Earlier states skip ahead as in the other handlers.
         */
        public void handleText(String value)
            throws SAXException
        {
            try {
                int attIdx;
                outer:
                while (true) {
                    switch (state) {
                        // Text can be the first event after the start tag, so the attributes are
                        // drained here too before the text is matched.
                        case  0 :
                            attIdx = context.getAttribute("", "id");
                            if (attIdx >= 0) {
                                eatId(context.eatAttribute(attIdx));
                                state = 3;
                                continue outer;
                            } else {
                                state = 3;
                                continue outer;
                            }
                        // With a key pending, the key attribute is consumed and the text goes to
                        // the current handler. With no key, the text itself becomes a
                        // PropertyValueStringImpl for the description, and this handler resumes at
                        // 25 when the child ends.
                        case  24 :
                            attIdx = context.getAttribute("", "key");
                            if (attIdx >= 0) {
                                context.consumeAttribute(attIdx);
                                context.getCurrentHandler().text(value);
                                return ;
                            } else {
                                _DefinitionDescription = ((PropertyValueStringImpl) spawnChildFromText((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl.class), 25, value));
                                return ;
                            }
                        case  26 :
                            attIdx = context.getAttribute("", "key");
                            if (attIdx >= 0) {
                                context.consumeAttribute(attIdx);
                                context.getCurrentHandler().text(value);
                                return ;
                            } else {
                                // With no key attribute, the text alone produces the display name
                                // value, and this handler resumes at 27 to wait for the closing
                                // tag.
                                _DefinitionDisplayName = ((PropertyValueStringImpl) spawnChildFromText((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl.class), 27, value));
                                return ;
                            }
                        case  3 :
                            attIdx = context.getAttribute("", "descriptor");
                            if (attIdx >= 0) {
                                eatDescriptor(context.eatAttribute(attIdx));
                                state = 6;
                                continue outer;
                            } else {
                                state = 6;
                                continue outer;
                            }
                        case  6 :
                            attIdx = context.getAttribute("", "version");
                            if (attIdx >= 0) {
                                eatVersion(context.eatAttribute(attIdx));
                                state = 9;
                                continue outer;
                            } else {
                                state = 9;
                                continue outer;
                            }
                        // The value of an id attribute reported through enterAttribute. It is
                        // stored, and state 2 waits for leaveAttribute.
                        case  1 :
                            eatId(value);
                            state = 2;
                            return ;
                        // Text inside resource-bundle. It is stored as-is, and state 14 waits for
                        // the closing tag.
                        case  13 :
                            eatResourceBundle(value);
                            state = 14;
                            return ;
                        case  9 :
                            state = 10;
                            continue outer;
                        case  10 :
                            state = 11;
                            continue outer;
                        case  11 :
                            state = 12;
                            continue outer;
                        case  12 :
                            state = 15;
                            continue outer;
                        case  15 :
                            state = 18;
                            continue outer;
                        // The descriptor value is stored, and state 5 then expects leaveAttribute
                        // for descriptor.
                        case  4 :
                            eatDescriptor(value);
                            state = 5;
                            return ;
                        case  18 :
                            state = 19;
                            continue outer;
                        // The version value is stored, and state 8 then expects leaveAttribute for
                        // version.
                        case  7 :
                            eatVersion(value);
                            state = 8;
                            return ;
                        // Text after all children belongs to the parent's content, so it is handed
                        // back.
                        case  19 :
                            revertToParentFromText(value);
                            return ;
                        // Any other state drops the text without a call to the base class.
                        default:
                            break;
                    }
                    return ;
                }
            } catch (RuntimeException e) {
                // A RuntimeException raised while handling the text is reported through
                // handleUnexpectedTextException together with the text that caused it.
                handleUnexpectedTextException(value, e);
            }
        }

        /**
         * Stores the resource-bundle text unchanged. Any exception raised while storing it goes to
         * handleParseConversionException.
         */
        private void eatResourceBundle(String value)
            throws SAXException
        {
            try {
                _ResourceBundle = ((java.lang.String) value);
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

    }

}
