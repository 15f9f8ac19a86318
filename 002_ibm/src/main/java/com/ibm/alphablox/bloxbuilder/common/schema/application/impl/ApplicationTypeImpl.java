/*
 * Holds one application definition and converts it to and from XML for the JAXB runtime. The
 * fields carry three attributes (classname, version, id) and nine child elements, and the getters
 * and setters read and write them directly. On input, the runtime asks createUnmarshaller for the
 * inner Unmarshaller. That handler is a state machine driven by SAX events: it reads the
 * attributes first, then the children in a fixed order, hands nested elements to child handlers
 * and stores their results in the fields. On output, XMLSerializer drives serializeURIs,
 * serializeAttributes and serializeBody, which write the same fields back in that same order, and
 * createRawValidator supplies a cached grammar for validation.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.application.impl;

import com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.Util;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.ibm.alphablox.bloxbuilder.common.schema.application.ApplicationType;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ApplicationPropertiesType;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ComponentsType;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.LocalesType;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportFolder;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ApplicationPropertiesElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ApplicationPropertiesTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ComponentsElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ComponentsTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DefinitionDescriptionElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DefinitionDisplayNameElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.LocalesElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.LocalesTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportCatalogElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportFolderImpl;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.validator.SchemaDeserializer;

import javax.xml.bind.Element;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Implements ApplicationType together with the runtime interfaces that let the marshaller,
 * unmarshaller and validator handle it as a bound object; there is no explicit constructor, so
 * every field starts as null.
 */
public class ApplicationTypeImpl implements ApplicationType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {

    /**
     * Value of the optional classname attribute; serializeAttributes skips it while null, and the
     * unmarshaller fills it either from the pushed attribute list or from attribute events.
     */
    protected String _Classname;
    /**
     * Text of the optional theme child, read in state 17 and written only when not null.
     */
    protected String _Theme;
    /**
     * Value of the optional version attribute, read in state 3 or state 4 and written only when
     * not null.
     */
    protected String _Version;
    /**
     * The definition-description child, which serializeBody writes with no null check, either as
     * an Element that writes its own tag or as a plain value wrapped in a definition-description
     * tag.
     */
    protected PropertyValueString _DefinitionDescription;
    /**
     * Optional report-catalog child, the last item in both the unmarshalling order and the
     * serialization order.
     */
    protected ReportFolder _ReportCatalog;
    /**
     * Components child, which serializeBody writes with no null check, directly after
     * application-properties.
     */
    protected ComponentsType _Components;
    /**
     * Text of the optional resource-bundle child, read in state 23.
     */
    protected String _ResourceBundle;
    /**
     * The definition-display-name child, which is the first child element both when reading and
     * when writing.
     */
    protected PropertyValueString _DefinitionDisplayName;
    /**
     * Optional locales child, either a LocalesElementImpl that carries its own tag or a
     * LocalesTypeImpl read inside a locales tag.
     */
    protected LocalesType _Locales;
    /**
     * Text of the optional layout child, read in state 14.
     */
    protected String _Layout;
    /**
     * Value of the id attribute; unlike classname and version it has no fallback state when
     * unmarshalling and no null guard when serializing.
     */
    protected String _Id;
    /**
     * Optional application-properties child, read directly before components.
     */
    protected ApplicationPropertiesType _ApplicationProperties;
    /**
     * Set once during class initialization to this package's JAXBVersion class, loaded by name
     * through loadClass; if that class is missing, initialization fails with NoClassDefFoundError.
     */
    public final static Class version;
    /**
     * Grammar shared by every instance; it is built on the first createRawValidator call and
     * reused afterwards.
     */
    private static Grammar schemaFragment;
    /**
     * These static fields are lazy caches of Class objects. Each use site checks for null, calls
     * loadClass once, and then reuses the stored Class.
     */
    static Class jaxbVersionClass;
    static Class applicationTypeClass;
    static Class componentsTypeImplClass;
    static Class localesElementImplClass;
    static Class componentsElementImplClass;
    static Class applicationPropertiesElementImplClass;
    static Class definitionDescriptionElementImplClass;
    static Class reportFolderImplClass;
    static Class reportCatalogElementImplClass;
    static Class definitionDisplayNameElementImplClass;
    static Class applicationPropertiesTypeImplClass;
    static Class localesTypeImplClass;
    static Class propertyValueStringImplClass;

    static {
        version = ((jaxbVersionClass) == null ? (jaxbVersionClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.application.impl.JAXBVersion")) : jaxbVersionClass);
    }

    /**
     * Returns the ApplicationType interface class and shares the applicationTypeClass cache with
     * getPrimaryInterface.
     */
    private final static Class PRIMARY_INTERFACE_CLASS() {
        return ((applicationTypeClass) == null ? (applicationTypeClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.application.ApplicationType")) : applicationTypeClass);
    }

    /**
     * These are plain accessors. A getter returns the field as it is, and a setter replaces it
     * without checks. Setting an optional item to null makes the serializer leave it out.
     */
    public String getClassname() {
        return _Classname;
    }

    public void setClassname(final String value) {
        _Classname = value;
    }

    public String getTheme() {
        return _Theme;
    }

    public void setTheme(final String value) {
        _Theme = value;
    }

    public String getVersion() {
        return _Version;
    }

    public void setVersion(final String value) {
        _Version = value;
    }

    /**
     * The object stored here is the one serializeBody later casts to JAXBObject, so a value passed
     * to the setter must also implement JAXBObject or serialization throws ClassCastException.
     */
    public PropertyValueString getDefinitionDescription() {
        return _DefinitionDescription;
    }

    public void setDefinitionDescription(final PropertyValueString value) {
        _DefinitionDescription = value;
    }

    public ReportFolder getReportCatalog() {
        return _ReportCatalog;
    }

    public void setReportCatalog(final ReportFolder value) {
        _ReportCatalog = value;
    }

    public ComponentsType getComponents() {
        return _Components;
    }

    public void setComponents(final ComponentsType value) {
        _Components = value;
    }

    public String getResourceBundle() {
        return _ResourceBundle;
    }

    public void setResourceBundle(final String value) {
        _ResourceBundle = value;
    }

    public PropertyValueString getDefinitionDisplayName() {
        return _DefinitionDisplayName;
    }

    public void setDefinitionDisplayName(final PropertyValueString value) {
        _DefinitionDisplayName = value;
    }

    public LocalesType getLocales() {
        return _Locales;
    }

    public void setLocales(final LocalesType value) {
        _Locales = value;
    }

    public String getLayout() {
        return _Layout;
    }

    public void setLayout(final String value) {
        _Layout = value;
    }

    public String getId() {
        return _Id;
    }

    public void setId(final String value) {
        _Id = value;
    }

    public ApplicationPropertiesType getApplicationProperties() {
        return _ApplicationProperties;
    }

    public void setApplicationProperties(final ApplicationPropertiesType value) {
        _ApplicationProperties = value;
    }

    /**
     * Called by the unmarshalling runtime to get a new handler bound to this instance; the handler
     * writes straight into this object's fields as events arrive.
     */
    public UnmarshallingEventHandler createUnmarshaller(final UnmarshallingContext context) {
        return ((UnmarshallingEventHandler) new ApplicationTypeImpl.Unmarshaller(context));
    }

    /**
     * Writes the children in the order the unmarshaller expects: display name, description,
     * layout, theme, locales, resource bundle, application properties, components, report catalog.
     * Element children produce their own start and end tags through childAsBody. Any other value
     * is wrapped here in its tag and sent through all three passes.
     */
    public void serializeBody(final XMLSerializer target)
            throws SAXException {
        // An Element-typed value already carries its own tag, so only its body pass runs here; its
        // URI and attribute passes run in serializeURIs and serializeAttributes.
        if (_DefinitionDisplayName instanceof Element) {
            target.childAsBody(((JAXBObject) _DefinitionDisplayName), "DefinitionDisplayName");
        } else {
            // For a plain type the tag is opened here, and the passes must run in this order:
            // namespace URIs, endNamespaceDecls, attributes, endAttributes, content, endElement.
            target.startElement("", "definition-display-name");
            target.childAsURIs(((JAXBObject) _DefinitionDisplayName), "DefinitionDisplayName");
            target.endNamespaceDecls();
            target.childAsAttributes(((JAXBObject) _DefinitionDisplayName), "DefinitionDisplayName");
            target.endAttributes();
            target.childAsBody(((JAXBObject) _DefinitionDisplayName), "DefinitionDisplayName");
            target.endElement();
        }
        // The description follows the display name and, like it, is written on every call, through
        // the Element path or the wrapped path.
        if (_DefinitionDescription instanceof Element) {
            target.childAsBody(((JAXBObject) _DefinitionDescription), "DefinitionDescription");
        } else {
            target.startElement("", "definition-description");
            target.childAsURIs(((JAXBObject) _DefinitionDescription), "DefinitionDescription");
            target.endNamespaceDecls();
            target.childAsAttributes(((JAXBObject) _DefinitionDescription), "DefinitionDescription");
            target.endAttributes();
            target.childAsBody(((JAXBObject) _DefinitionDescription), "DefinitionDescription");
            target.endElement();
        }
        // Text children are written only when not null; they have no attributes, so both
        // declaration phases close at once before the text is written.
        if (_Layout!= null) {
            target.startElement("", "layout");
            target.endNamespaceDecls();
            target.endAttributes();
            // A failure while writing the text is passed to Util.handlePrintConversionException,
            // with this object as the source, instead of propagating from this try block.
            try {
                target.text(_Layout, "Layout");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, target);
            }
            target.endElement();
        }
        if (_Theme!= null) {
            target.startElement("", "theme");
            target.endNamespaceDecls();
            target.endAttributes();
            try {
                target.text(_Theme, "Theme");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, target);
            }
            target.endElement();
        }
        // Optional complex children are checked for null first, then take the same Element path or
        // wrapped path as the required ones.
        if (_Locales!= null) {
            if (_Locales instanceof Element) {
                target.childAsBody(((JAXBObject) _Locales), "Locales");
            } else {
                target.startElement("", "locales");
                target.childAsURIs(((JAXBObject) _Locales), "Locales");
                target.endNamespaceDecls();
                target.childAsAttributes(((JAXBObject) _Locales), "Locales");
                target.endAttributes();
                target.childAsBody(((JAXBObject) _Locales), "Locales");
                target.endElement();
            }
        }
        if (_ResourceBundle!= null) {
            target.startElement("", "resource-bundle");
            target.endNamespaceDecls();
            target.endAttributes();
            try {
                target.text(_ResourceBundle, "ResourceBundle");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, target);
            }
            target.endElement();
        }
        if (_ApplicationProperties!= null) {
            if (_ApplicationProperties instanceof Element) {
                target.childAsBody(((JAXBObject) _ApplicationProperties), "ApplicationProperties");
            } else {
                target.startElement("", "application-properties");
                target.childAsURIs(((JAXBObject) _ApplicationProperties), "ApplicationProperties");
                target.endNamespaceDecls();
                target.childAsAttributes(((JAXBObject) _ApplicationProperties), "ApplicationProperties");
                target.endAttributes();
                target.childAsBody(((JAXBObject) _ApplicationProperties), "ApplicationProperties");
                target.endElement();
            }
        }
        // Components has no null check, like the two definition children, so it is written on
        // every call.
        if (_Components instanceof Element) {
            target.childAsBody(((JAXBObject) _Components), "Components");
        } else {
            target.startElement("", "components");
            target.childAsURIs(((JAXBObject) _Components), "Components");
            target.endNamespaceDecls();
            target.childAsAttributes(((JAXBObject) _Components), "Components");
            target.endAttributes();
            target.childAsBody(((JAXBObject) _Components), "Components");
            target.endElement();
        }
        // Report catalog comes last, which matches state 29 of the unmarshaller, where it is
        // accepted only after components.
        if (_ReportCatalog!= null) {
            if (_ReportCatalog instanceof Element) {
                target.childAsBody(((JAXBObject) _ReportCatalog), "ReportCatalog");
            } else {
                target.startElement("", "report-catalog");
                target.childAsURIs(((JAXBObject) _ReportCatalog), "ReportCatalog");
                target.endNamespaceDecls();
                target.childAsAttributes(((JAXBObject) _ReportCatalog), "ReportCatalog");
                target.endAttributes();
                target.childAsBody(((JAXBObject) _ReportCatalog), "ReportCatalog");
                target.endElement();
            }
        }
    }

    /**
     * This serializer pass runs before serializeBody. It writes this element's own attributes,
     * then forwards the attribute pass to Element-typed children. Example: with classname null,
     * version "2" and id "app1", the output gets version and id but no classname.
     */
    public void serializeAttributes(final XMLSerializer target)
            throws SAXException {
        if (_Classname!= null) {
            target.startAttribute("", "classname");
            try {
                target.text(_Classname, "Classname");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, target);
            }
            target.endAttribute();
        }
        if (_Version!= null) {
            target.startAttribute("", "version");
            try {
                target.text(_Version, "Version");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, target);
            }
            target.endAttribute();
        }
        // The id attribute has no null guard, unlike classname and version, so its start and end
        // are emitted on every call.
        target.startAttribute("", "id");
        try {
            target.text(_Id, "Id");
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, target);
        }
        target.endAttribute();
        // Only Element-typed children take part here; a plain-typed child gets its attribute pass
        // inside the wrapper tag that serializeBody opens.
        if (_DefinitionDisplayName instanceof Element) {
            target.childAsAttributes(((JAXBObject) _DefinitionDisplayName), "DefinitionDisplayName");
        }
        if (_DefinitionDescription instanceof Element) {
            target.childAsAttributes(((JAXBObject) _DefinitionDescription), "DefinitionDescription");
        }
        if ((_Locales!= null)&&(_Locales instanceof Element)) {
            target.childAsAttributes(((JAXBObject) _Locales), "Locales");
        }
        if ((_ApplicationProperties!= null)&&(_ApplicationProperties instanceof Element)) {
            target.childAsAttributes(((JAXBObject) _ApplicationProperties), "ApplicationProperties");
        }
        if (_Components instanceof Element) {
            target.childAsAttributes(((JAXBObject) _Components), "Components");
        }
        if ((_ReportCatalog!= null)&&(_ReportCatalog instanceof Element)) {
            target.childAsAttributes(((JAXBObject) _ReportCatalog), "ReportCatalog");
        }
    }

    /**
     * First pass: lets Element-typed children declare the namespace URIs they need. This object's
     * own tags and attributes all use the empty namespace, so it declares nothing itself.
     */
    public void serializeURIs(final XMLSerializer target)
            throws SAXException {
        if (_DefinitionDisplayName instanceof Element) {
            target.childAsURIs(((JAXBObject) _DefinitionDisplayName), "DefinitionDisplayName");
        }
        if (_DefinitionDescription instanceof Element) {
            target.childAsURIs(((JAXBObject) _DefinitionDescription), "DefinitionDescription");
        }
        if ((_Locales!= null)&&(_Locales instanceof Element)) {
            target.childAsURIs(((JAXBObject) _Locales), "Locales");
        }
        if ((_ApplicationProperties!= null)&&(_ApplicationProperties instanceof Element)) {
            target.childAsURIs(((JAXBObject) _ApplicationProperties), "ApplicationProperties");
        }
        if (_Components instanceof Element) {
            target.childAsURIs(((JAXBObject) _Components), "Components");
        }
        if ((_ReportCatalog!= null)&&(_ReportCatalog instanceof Element)) {
            target.childAsURIs(((JAXBObject) _ReportCatalog), "ReportCatalog");
        }
    }

    /**
     * Returns the ApplicationType interface as the public type of this implementation, using the
     * same lazy cache as PRIMARY_INTERFACE_CLASS.
     */
    public Class getPrimaryInterface() {
        return ((applicationTypeClass) == null ? (applicationTypeClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.application.ApplicationType")) : applicationTypeClass);
    }

    /**
     * Deserializes the grammar only when schemaFragment is still null and keeps it there; each
     * call still returns a new REDocumentDeclaration built over the shared grammar.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * Looks a class up by name with Class.forName; a ClassNotFoundException is rethrown as
     * NoClassDefFoundError with the original as its cause, so callers get an unchecked error.
     */
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw((NoClassDefFoundError) new NoClassDefFoundError().initCause(e));
        }
    }

    /**
     * SAX-driven state machine that fills this object; each state number is a
     * position in the element's content model.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        /**
         * Starts in state 0, where the machine first looks for the classname attribute.
         */
        public Unmarshaller(final UnmarshallingContext context) {
            super(context, "-------------------------------------");
        }

        /**
         * Starts the machine at startState instead of 0; fields already set on the owner are left
         * as they are.
         */
        protected Unmarshaller(final UnmarshallingContext context, final int startState) {
            this(context);
            state = startState;
        }

        /**
         * Returns the enclosing ApplicationTypeImpl, which is the object this handler fills.
         */
        public Object owner() {
            return ApplicationTypeImpl.this;
        }

        /**
         * Handles a start tag in the current state. A case either consumes the tag, moves to a
         * later state with continue and retries the same tag, or breaks to the fallback. It
         * consumes a tag by pushing its attributes for a text child or by spawning a child handler
         * with the state to resume in. Tags are compared with ==, so names must arrive interned.
         */
        public void enterElement(final String ___uri, final String ___local, final String ___qname, final Attributes __atts)
            throws SAXException
        {
            int attIdx;
            // The loop lets a case change state and re-examine the same event; every path leaves
            // through a return.
            do {
                switch (state) {
                    // State 9: after the attributes, definition-display-name must come first. The
                    // child handler is spawned with 12, so when it finishes, this handler expects
                    // definition-description.
                    case  9 :
                        if (("definition-display-name" == ___local)&&("" == ___uri)) {
                            _DefinitionDisplayName = ((DefinitionDisplayNameElementImpl) spawnChildFromEnterElement(((definitionDisplayNameElementImplClass) == null?(definitionDisplayNameElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DefinitionDisplayNameElementImpl")):definitionDisplayNameElementImplClass), 12, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("definition-display-name" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 10;
                            return ;
                        }
                        break;
                    // Optional layout: a matching tag pushes its attributes and state 14 waits for
                    // the text. Any other tag skips to 16 and is retried there. Example: with no
                    // layout or theme, a locales tag at 13 moves to 16, then to 19, where it is
                    // accepted.
                    case  13 :
                        if (("layout" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 14;
                            return ;
                        }
                        state = 16;
                        continue;
                    case  16 :
                        if (("theme" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 17;
                            return ;
                        }
                        state = 19;
                        continue;
                    // A locales element is spawned with 22, so after it ends the machine resumes
                    // at the resource-bundle check.
                    case  19 :
                        if (("locales" == ___local)&&("" == ___uri)) {
                            _Locales = ((LocalesElementImpl) spawnChildFromEnterElement(((localesElementImplClass) == null?(localesElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.LocalesElementImpl")):localesElementImplClass), 22, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("locales" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 20;
                            return ;
                        }
                        state = 22;
                        continue;
                    // State 20: a locale tag starts a LocalesTypeImpl handler that resumes at 21,
                    // where the closing locales tag is matched.
                    case  20 :
                        if (("locale" == ___local)&&("" == ___uri)) {
                            _Locales = ((LocalesTypeImpl) spawnChildFromEnterElement(((localesTypeImplClass) == null?(localesTypeImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.LocalesTypeImpl")):localesTypeImplClass), 21, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        break;
                    case  22 :
                        // Optional resource-bundle: a match waits for its text in state 23;
                        // anything else moves to 25.
                        if (("resource-bundle" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 23;
                            return ;
                        }
                        state = 25;
                        continue;
                    // Optional application-properties: a match spawns a child that resumes at 26;
                    // anything else moves to 26 and is retried as components.
                    case  25 :
                        if (("application-properties" == ___local)&&("" == ___uri)) {
                            _ApplicationProperties = ((ApplicationPropertiesElementImpl) spawnChildFromEnterElement(((applicationPropertiesElementImplClass) == null?(applicationPropertiesElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ApplicationPropertiesElementImpl")):applicationPropertiesElementImplClass), 26, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("application-properties" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 33;
                            return ;
                        }
                        state = 26;
                        continue;
                    // Components is not optional here: any other tag breaks to the fallback
                    // instead of moving on.
                    case  26 :
                        if (("components" == ___local)&&("" == ___uri)) {
                            _Components = ((ComponentsElementImpl) spawnChildFromEnterElement(((componentsElementImplClass) == null?(componentsElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ComponentsElementImpl")):componentsElementImplClass), 29, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("components" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 27;
                            return ;
                        }
                        break;
                    // State 27: a component tag starts a ComponentsTypeImpl handler that resumes
                    // at 28, where the closing components tag is matched.
                    case  27 :
                        if (("component" == ___local)&&("" == ___uri)) {
                            _Components = ((ComponentsTypeImpl) spawnChildFromEnterElement(((componentsTypeImplClass) == null?(componentsTypeImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ComponentsTypeImpl")):componentsTypeImplClass), 28, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("component" == ___local)&&("" == ___uri)) {
                            _Components = ((ComponentsTypeImpl) spawnChildFromEnterElement(((componentsTypeImplClass) == null?(componentsTypeImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ComponentsTypeImpl")):componentsTypeImplClass), 28, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        break;
                    // Optional report-catalog: a match spawns a child that resumes at 32; any
                    // other tag moves straight to 32 and is handed to the parent.
                    case  29 :
                        if (("report-catalog" == ___local)&&("" == ___uri)) {
                            _ReportCatalog = ((ReportCatalogElementImpl) spawnChildFromEnterElement(((reportCatalogElementImplClass) == null?(reportCatalogElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportCatalogElementImpl")):reportCatalogElementImplClass), 32, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("report-catalog" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 30;
                            return ;
                        }
                        state = 32;
                        continue;
                    // The version attribute is optional: whether or not it is present, the state
                    // moves on to 6.
                    case  3 :
                        attIdx = context.getAttribute("", "version");
                        if (attIdx >= 0) {
                            eatText3(context.eatAttribute(attIdx));
                            state = 6;
                            continue;
                        }
                        state = 6;
                        continue;
                    // The id attribute has no fallback: without it, this event goes to the
                    // superclass instead of reaching the child elements.
                    case  6 :
                        attIdx = context.getAttribute("", "id");
                        if (attIdx >= 0) {
                            eatText1(context.eatAttribute(attIdx));
                            state = 9;
                            continue;
                        }
                        break;
                    // State 32: the content is complete, so control and the current tag go back to
                    // the parent handler.
                    case  32 :
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return ;
                    // States 0, 3 and 6 read the attributes pushed with this element's start tag.
                    // getAttribute returns a negative index when the attribute is absent, and
                    // eatAttribute returns the value and marks it used. These cases repeat in
                    // every event method because whichever event arrives first must take the
                    // attributes before any content is matched.
                    case  0 :
                        attIdx = context.getAttribute("", "classname");
                        if (attIdx >= 0) {
                            eatText2(context.eatAttribute(attIdx));
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                    // State 10 treats definition-display-name as a plain value. It consumes a
                    // pending key attribute, which can switch the current handler, then sends the
                    // same tag again to whichever handler is now current.
                    case  10 :
                        attIdx = context.getAttribute("", "key");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                        break;
                    // State 12: the definition-description element is spawned with 13, so layout
                    // is looked for next.
                    case  12 :
                        if (("definition-description" == ___local)&&("" == ___uri)) {
                            _DefinitionDescription = ((DefinitionDescriptionElementImpl) spawnChildFromEnterElement(((definitionDescriptionElementImplClass) == null?(definitionDescriptionElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DefinitionDescriptionElementImpl")):definitionDescriptionElementImplClass), 13, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("definition-description" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 35;
                            return ;
                        }
                        break;
                    // State 33: an application-property tag starts an
                    // ApplicationPropertiesTypeImpl handler that resumes at 34, where the closing
                    // application-properties tag is matched.
                    case  33 :
                        if (("application-property" == ___local)&&("" == ___uri)) {
                            _ApplicationProperties = ((ApplicationPropertiesTypeImpl) spawnChildFromEnterElement(((applicationPropertiesTypeImplClass) == null?(applicationPropertiesTypeImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ApplicationPropertiesTypeImpl")):applicationPropertiesTypeImplClass), 34, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("application-property" == ___local)&&("" == ___uri)) {
                            _ApplicationProperties = ((ApplicationPropertiesTypeImpl) spawnChildFromEnterElement(((applicationPropertiesTypeImplClass) == null?(applicationPropertiesTypeImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ApplicationPropertiesTypeImpl")):applicationPropertiesTypeImplClass), 34, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        break;
                    // State 30: a pending hidden attribute is consumed first and the tag is
                    // re-sent to the current handler; otherwise a definition-display-name tag
                    // starts a ReportFolderImpl handler that resumes at 31.
                    case  30 :
                        attIdx = context.getAttribute("", "hidden");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                        if (("definition-display-name" == ___local)&&("" == ___uri)) {
                            _ReportCatalog = ((ReportFolderImpl) spawnChildFromEnterElement(((reportFolderImplClass) == null?(reportFolderImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportFolderImpl")):reportFolderImplClass), 31, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (("definition-display-name" == ___local)&&("" == ___uri)) {
                            _ReportCatalog = ((ReportFolderImpl) spawnChildFromEnterElement(((reportFolderImplClass) == null?(reportFolderImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportFolderImpl")):reportFolderImplClass), 31, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        break;
                    // State 35 mirrors state 10 for the description: a pending key attribute is
                    // consumed and the tag is re-sent to the current handler.
                    case  35 :
                        attIdx = context.getAttribute("", "key");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                        break;
                    default:
                        break;
                }
                // Reached through break when no case accepted the tag in the current state.
                super.enterElement(___uri, ___local, ___qname, __atts);
                return ;
            }
            while (true) ;
        }

        /**
         * Stores the id text exactly as given, with no trimming or conversion; a conversion
         * failure would go to handleParseConversionException.
         */
        private void eatText1(String value)
            throws SAXException
        {
            try {
                _Id = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Called from state 0 with the pushed attribute value, or from state 1 with the text of an
         * attribute event; either way classname is stored verbatim.
         */
        private void eatText2(String value)
            throws SAXException
        {
            try {
                _Classname = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Same pattern for version, reached from state 3 or state 4.
         */
        private void eatText3(String value)
            throws SAXException
        {
            try {
                _Version = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Handles an end tag. Text-child states 15, 18 and 24 and wrapped-child states 11, 21, 28,
         * 31, 34 and 36 pop the attributes pushed at the matching start tag and advance.
         * Optional-item states skip forward so the tag can still close this element. Example:
         * after components resumes at 29, the closing application tag moves 29 to 32, which hands
         * it to the parent.
         */
        public void leaveElement(final String ___uri, final String ___local, final String ___qname)
            throws SAXException
        {
            int attIdx;
            do {
                switch (state) {
                    // State 34: the closing application-properties tag pops its attributes and
                    // moves on to the components check.
                    case  34 :
                        if (("application-properties" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 26;
                            return ;
                        }
                        break;
                    // States 13, 16, 19, 22 and 25 skip their optional items. The chain stops at
                    // 26, which has no case here, so an end tag before components goes to the
                    // fallback.
                    case  13 :
                        state = 16;
                        continue;
                    case  19 :
                        state = 22;
                        continue;
                    // States 35, 10 and 30 consume a pending attribute and pass the end tag on to
                    // the handler that this may have started.
                    case  35 :
                        attIdx = context.getAttribute("", "key");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  36 :
                        if (("definition-description" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 13;
                            return ;
                        }
                        break;
                    case  25 :
                        state = 26;
                        continue;
                    // State 18: the closing theme tag pops the attributes pushed for theme and
                    // moves on to the locales check.
                    case  18 :
                        if (("theme" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 19;
                            return ;
                        }
                        break;
                    case  11 :
                        if (("definition-display-name" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 12;
                            return ;
                        }
                        break;
                    case  30 :
                        attIdx = context.getAttribute("", "hidden");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  10 :
                        attIdx = context.getAttribute("", "key");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  31 :
                        if (("report-catalog" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 32;
                            return ;
                        }
                        break;
                    // State 32: the end tag belongs to the parent, so control returns there along
                    // with the event.
                    case  32 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                    case  28 :
                        if (("components" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 29;
                            return ;
                        }
                        break;
                    case  21 :
                        if (("locales" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 22;
                            return ;
                        }
                        break;
                    case  24 :
                        if (("resource-bundle" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 25;
                            return ;
                        }
                        break;
                    // State 15: the closing layout tag pops its attributes and moves on to the
                    // theme check.
                    case  15 :
                        if (("layout" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 16;
                            return ;
                        }
                        break;
                    case  22 :
                        state = 25;
                        continue;
                    case  16 :
                        state = 19;
                        continue;
                    case  29 :
                        state = 32;
                        continue;
                    case  3 :
                        attIdx = context.getAttribute("", "version");
                        if (attIdx >= 0) {
                            eatText3(context.eatAttribute(attIdx));
                            state = 6;
                            continue;
                        }
                        state = 6;
                        continue;
                    case  6 :
                        attIdx = context.getAttribute("", "id");
                        if (attIdx >= 0) {
                            eatText1(context.eatAttribute(attIdx));
                            state = 9;
                            continue;
                        }
                        break;
                    case  0 :
                        attIdx = context.getAttribute("", "classname");
                        if (attIdx >= 0) {
                            eatText2(context.eatAttribute(attIdx));
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                    default:
                        break;
                }
                super.leaveElement(___uri, ___local, ___qname);
                return ;
            }
            while (true) ;
        }

        /**
         * Handles attribute events, which arrive when the runtime reports attributes as events
         * rather than in the pushed list. States 0, 3 and 6 move to 1, 4 and 7 and wait there for
         * the value in handleText. Optional states skip ahead, and states 10, 30 and 35 hand the
         * attribute to a child handler.
         */
        public void enterAttribute(final String ___uri, final String ___local, final String ___qname)
            throws SAXException
        {
            do {
                switch (state) {
                    case  3 :
                        // If the attribute is not version, the machine moves to 6 and tries the
                        // same attribute as id.
                        if (("version" == ___local)&&("" == ___uri)) {
                            state = 4;
                            return ;
                        }
                        state = 6;
                        continue;
                    case  13 :
                        state = 16;
                        continue;
                    case  25 :
                        state = 26;
                        continue;
                    case  32 :
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                    // A hidden attribute starts a ReportFolderImpl handler that resumes at 31,
                    // where the closing report-catalog tag is matched.
                    case  30 :
                        if (("hidden" == ___local)&&("" == ___uri)) {
                            _ReportCatalog = ((ReportFolderImpl) spawnChildFromEnterAttribute(((reportFolderImplClass) == null?(reportFolderImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportFolderImpl")):reportFolderImplClass), 31, ___uri, ___local, ___qname));
                            return ;
                        }
                        break;
                    // Only id is accepted in state 6; any other attribute goes to the fallback.
                    case  6 :
                        if (("id" == ___local)&&("" == ___uri)) {
                            state = 7;
                            return ;
                        }
                        break;
                    case  0 :
                        if (("classname" == ___local)&&("" == ___uri)) {
                            state = 1;
                            return ;
                        }
                        state = 3;
                        continue;
                    // A key attribute starts a PropertyValueStringImpl handler for the display
                    // name that resumes at 11; state 35 does the same for the description,
                    // resuming at 36.
                    case  10 :
                        if (("key" == ___local)&&("" == ___uri)) {
                            _DefinitionDisplayName = ((PropertyValueStringImpl) spawnChildFromEnterAttribute(((propertyValueStringImplClass) == null?(propertyValueStringImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl")):propertyValueStringImplClass), 11, ___uri, ___local, ___qname));
                            return ;
                        }
                        break;
                    case  35 :
                        if (("key" == ___local)&&("" == ___uri)) {
                            _DefinitionDescription = ((PropertyValueStringImpl) spawnChildFromEnterAttribute(((propertyValueStringImplClass) == null?(propertyValueStringImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl")):propertyValueStringImplClass), 36, ___uri, ___local, ___qname));
                            return ;
                        }
                        break;
                    case  16 :
                        state = 19;
                        continue;
                    case  19 :
                        state = 22;
                        continue;
                    case  22 :
                        state = 25;
                        continue;
                    case  29 :
                        state = 32;
                        continue;
                    default:
                        break;
                }
                super.enterAttribute(___uri, ___local, ___qname);
                return ;
            }
            while (true) ;
        }

        /**
         * Closes an attribute event. States 2, 5 and 8 expect the matching attribute name and
         * advance to 3, 6 and 9. The other cases repeat the pushed-attribute reads and optional
         * skips of the element handlers.
         */
        public void leaveAttribute(final String ___uri, final String ___local, final String ___qname)
            throws SAXException
        {
            int attIdx;
            do {
                switch (state) {
                    case  6 :
                        attIdx = context.getAttribute("", "id");
                        if (attIdx >= 0) {
                            eatText1(context.eatAttribute(attIdx));
                            state = 9;
                            continue;
                        }
                        break;
                    case  0 :
                        attIdx = context.getAttribute("", "classname");
                        if (attIdx >= 0) {
                            eatText2(context.eatAttribute(attIdx));
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                    case  30 :
                        attIdx = context.getAttribute("", "hidden");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  35 :
                        attIdx = context.getAttribute("", "key");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  32 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                    case  13 :
                        state = 16;
                        continue;
                    case  19 :
                        state = 22;
                        continue;
                    case  16 :
                        state = 19;
                        continue;
                    case  10 :
                        attIdx = context.getAttribute("", "key");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  3 :
                        attIdx = context.getAttribute("", "version");
                        if (attIdx >= 0) {
                            eatText3(context.eatAttribute(attIdx));
                            state = 6;
                            continue;
                        }
                        state = 6;
                        continue;
                    case  22 :
                        state = 25;
                        continue;
                    case  29 :
                        state = 32;
                        continue;
                    case  25 :
                        state = 26;
                        continue;
                    // State 8: the end of the id attribute leads to state 9, where the first child
                    // element is expected.
                    case  8 :
                        if (("id" == ___local)&&("" == ___uri)) {
                            state = 9;
                            return ;
                        }
                        break;
                    case  2 :
                        if (("classname" == ___local)&&("" == ___uri)) {
                            state = 3;
                            return ;
                        }
                        break;
                    case  5 :
                        if (("version" == ___local)&&("" == ___uri)) {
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
            while (true) ;
        }

        /**
         * Handles character data. States 1, 4 and 7 take attribute values, and states 14, 17 and
         * 23 take the layout, theme and resource-bundle text. States with nothing to read skip
         * forward or return, and the default case drops the text without error. A RuntimeException
         * anywhere in the loop goes to handleUnexpectedTextException along with the text.
         */
        public void handleText(final String value)
            throws SAXException
        {
            int attIdx;
            try {
                do {
                    switch (state) {
                        case  0 :
                            attIdx = context.getAttribute("", "classname");
                            if (attIdx >= 0) {
                                eatText2(context.eatAttribute(attIdx));
                                state = 3;
                                continue;
                            }
                            state = 3;
                            continue;
                        case  29 :
                            state = 32;
                            continue;
                        case  3 :
                            attIdx = context.getAttribute("", "version");
                            if (attIdx >= 0) {
                                eatText3(context.eatAttribute(attIdx));
                                state = 6;
                                continue;
                            }
                            state = 6;
                            continue;
                        case  6 :
                            attIdx = context.getAttribute("", "id");
                            if (attIdx >= 0) {
                                eatText1(context.eatAttribute(attIdx));
                                state = 9;
                                continue;
                            }
                            // Without an id, the text is dropped and the state stays at 6.
                            return ;
                        case  13 :
                            state = 16;
                            continue;
                        case  16 :
                            state = 19;
                            continue;
                        // State 35: with no pending key attribute, the text itself starts a
                        // PropertyValueStringImpl handler that resumes at 36, where the closing
                        // definition-description tag is matched.
                        case  35 :
                            attIdx = context.getAttribute("", "key");
                            if (attIdx >= 0) {
                                context.consumeAttribute(attIdx);
                                context.getCurrentHandler().text(value);
                                return ;
                            }
                            _DefinitionDescription = ((PropertyValueStringImpl) spawnChildFromText(((propertyValueStringImplClass) == null?(propertyValueStringImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl")):propertyValueStringImplClass), 36, value));
                            return ;
                        // States 7, 1 and 4 receive the value of an attribute event and move to 8,
                        // 2 and 5, where leaveAttribute checks the attribute name.
                        case  7 :
                            eatText1(value);
                            state = 8;
                            return ;
                        case  22 :
                            state = 25;
                            continue;
                        case  1 :
                            eatText2(value);
                            state = 2;
                            return ;
                        case  19 :
                            state = 22;
                            continue;
                        case  4 :
                            eatText3(value);
                            state = 5;
                            return ;
                        // State 23: the resource-bundle text is stored, and state 24 waits for the
                        // closing tag.
                        case  23 :
                            eatText6(value);
                            state = 24;
                            return ;
                        case  32 :
                            revertToParentFromText(value);
                            return ;
                        case  25 :
                            state = 26;
                            continue;
                        case  14 :
                            eatText5(value);
                            state = 15;
                            return ;
                        case  17 :
                            eatText4(value);
                            state = 18;
                            return ;
                        // State 30 without a hidden attribute drops the text.
                        case  30 :
                            attIdx = context.getAttribute("", "hidden");
                            if (attIdx >= 0) {
                                context.consumeAttribute(attIdx);
                                context.getCurrentHandler().text(value);
                                return ;
                            }
                            return ;
                        // State 10: if no key attribute is pending, the text starts a
                        // PropertyValueStringImpl display-name handler that resumes at 11.
                        case  10 :
                            attIdx = context.getAttribute("", "key");
                            if (attIdx >= 0) {
                                context.consumeAttribute(attIdx);
                                context.getCurrentHandler().text(value);
                                return ;
                            }
                            _DefinitionDisplayName = ((PropertyValueStringImpl) spawnChildFromText(((propertyValueStringImplClass) == null?(propertyValueStringImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl")):propertyValueStringImplClass), 11, value));
                            return ;
                        default:
                            return ;
                    }
                } while (true);
            } catch (RuntimeException e) {
                // Only unchecked exceptions are caught here; a SAXException from the handlers
                // propagates to the caller.
                handleUnexpectedTextException(value, e);
            }
        }

        /**
         * Stores the theme text from state 17 verbatim.
         */
        private void eatText4(String value)
            throws SAXException
        {
            try {
                _Theme = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Stores the layout text from state 14 verbatim.
         */
        private void eatText5(String value)
            throws SAXException
        {
            try {
                _Layout = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Stores the resource-bundle text from state 23 verbatim.
         */
        private void eatText6(String value)
            throws SAXException
        {
            try {
                _ResourceBundle = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

    }

}
