/*
 * Holds one report's settings as a JAXB-bound object and converts it to and from XML. On the way
 * out, serializeURIs, serializeAttributes and serializeBody emit the id, version and classname
 * attributes, then the child elements in a fixed order: display name, description, layout,
 * locales, resource bundle, report properties, components. On the way in, the inner Unmarshaller
 * is a state machine driven by SAX-style callbacks. It reads the attributes first, then each child
 * in that same order, spawning child handlers for nested types and writing results straight into
 * the outer object's fields. Lazily loaded Class objects and the schema grammar are cached in
 * static fields shared by all instances.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.report.impl;

import com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.Util;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ComponentsType;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.LocalesType;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportPropertiesType;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ComponentsElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ComponentsTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DefinitionDescriptionElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DefinitionDisplayNameElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.LocalesElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.LocalesTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportPropertiesElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportPropertiesTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.report.ReportType;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.xml.bind.JAXBObject;

import javax.xml.bind.Element;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Each nested value may hold either an element wrapper or a bare type object, and every serialize
 * method checks instanceof Element to decide who writes the enclosing tag.
 */
public class ReportTypeImpl implements ReportType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {

  /**
   * Version, classname and id are written as attributes; the other seven fields are written as
   * child elements by serializeBody.
   */
  protected String _Classname;
  /**
   * Holds a ReportPropertiesElementImpl when read from a report-properties element, or a
   * ReportPropertiesTypeImpl when built from report-property children; null means the section is
   * left out on output.
   */
  protected ReportPropertiesType _ReportProperties;
  protected String _Version;
  /**
   * Set from a DefinitionDescriptionElementImpl child or from a PropertyValueStringImpl built from
   * a key attribute or text; serializeBody writes it with no null check.
   */
  protected PropertyValueString _DefinitionDescription;
  /**
   * Holds a ComponentsElementImpl or a ComponentsTypeImpl depending on the path the unmarshaller
   * took; like the display name and description, it is written even when null.
   */
  protected ComponentsType _Components;
  protected String _ResourceBundle;
  /**
   * Filled the same ways as the description field, but through unmarshaller states 10 and 11
   * instead of 29 and 30.
   */
  protected PropertyValueString _DefinitionDisplayName;
  /**
   * Holds a LocalesElementImpl or, when built from locale children, a LocalesTypeImpl; null omits
   * the locales section.
   */
  protected LocalesType _Locales;
  protected String _Layout;
  protected String _Id;

  /**
   * On the first call, loadClass resolves the interface by name and stores it in reportTypeClass;
   * later calls return the cached Class. It computes the same value as getPrimaryInterface.
   */
  private final static Class PRIMARY_INTERFACE_CLASS() {
    return reportTypeClass == null
        ? (reportTypeClass = com.ibm.alphablox.bloxbuilder.common.schema.report.impl.ReportTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.report.ReportType"))
        : reportTypeClass;
  }

  /**
   * Accessors store and return the reference as given, with no checks, so a null passed to a
   * setter reaches serialization unchanged.
   */
  public String getClassname() {
    return this._Classname;
  }

  public void setClassname(String value) {
    this._Classname = value;
  }

  public ReportPropertiesType getReportProperties() {
    return this._ReportProperties;
  }

  public void setReportProperties(ReportPropertiesType value) {
    this._ReportProperties = value;
  }

  public String getVersion() {
    return this._Version;
  }

  public void setVersion(String value) {
    this._Version = value;
  }

  public PropertyValueString getDefinitionDescription() {
    return this._DefinitionDescription;
  }

  public void setDefinitionDescription(PropertyValueString value) {
    this._DefinitionDescription = value;
  }

  public ComponentsType getComponents() {
    return this._Components;
  }

  public void setComponents(ComponentsType value) {
    this._Components = value;
  }

  public String getResourceBundle() {
    return this._ResourceBundle;
  }

  public void setResourceBundle(String value) {
    this._ResourceBundle = value;
  }

  public PropertyValueString getDefinitionDisplayName() {
    return this._DefinitionDisplayName;
  }

  public void setDefinitionDisplayName(PropertyValueString value) {
    this._DefinitionDisplayName = value;
  }

  public LocalesType getLocales() {
    return this._Locales;
  }

  public void setLocales(LocalesType value) {
    this._Locales = value;
  }

  public String getLayout() {
    return this._Layout;
  }

  public void setLayout(String value) {
    this._Layout = value;
  }

  public String getId() {
    return this._Id;
  }

  public void setId(String value) {
    this._Id = value;
  }

  /**
   * Returns a fresh state machine bound to this instance, so unmarshalled values land in this
   * object's fields.
   */
  public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
    return new ReportTypeImpl.Unmarshaller(context);
  }

  /**
   * Writes the child elements in the same order the unmarshaller expects to read them, so output
   * can be read back. An Element child writes its own tag through childAsBody. Any other child is
   * wrapped here in a tag with an empty namespace, and the calls keep the serializer's required
   * order: start, URIs, end of namespace declarations, attributes, end of attributes, body, end.
   */
  public void serializeBody(XMLSerializer context)
      throws SAXException {
    // The display name has no null check, unlike layout or locales, so it is always emitted as
    // part of the body.
    if (this._DefinitionDisplayName instanceof Element) {
      context.childAsBody(((JAXBObject) this._DefinitionDisplayName), "DefinitionDisplayName");
    } else {
      context.startElement("", "definition-display-name");
      context.childAsURIs(((JAXBObject) this._DefinitionDisplayName), "DefinitionDisplayName");
      context.endNamespaceDecls();
      context.childAsAttributes(((JAXBObject) this._DefinitionDisplayName), "DefinitionDisplayName");
      context.endAttributes();
      context.childAsBody(((JAXBObject) this._DefinitionDisplayName), "DefinitionDisplayName");
      context.endElement();
    }
    if (this._DefinitionDescription instanceof Element) {
      context.childAsBody(((JAXBObject) this._DefinitionDescription), "DefinitionDescription");
    } else {
      context.startElement("", "definition-description");
      context.childAsURIs(((JAXBObject) this._DefinitionDescription), "DefinitionDescription");
      context.endNamespaceDecls();
      context.childAsAttributes(((JAXBObject) this._DefinitionDescription), "DefinitionDescription");
      context.endAttributes();
      context.childAsBody(((JAXBObject) this._DefinitionDescription), "DefinitionDescription");
      context.endElement();
    }
    // Layout is plain text inside its own element and is skipped entirely when null; it has no
    // attributes or namespaces, so both declaration phases are closed at once.
    if (this._Layout != null) {
      context.startElement("", "layout");
      context.endNamespaceDecls();
      context.endAttributes();
      // A failure while printing the text is passed to Util.handlePrintConversionException rather
      // than aborting the method, and the element is still closed afterwards.
      try {
        context.text(this._Layout, "Layout");
      } catch (Exception e) {
        Util.handlePrintConversionException(this, e, context);
      }
      context.endElement();
    }
    // Optional sections such as locales are omitted when null; when present, they take the same
    // Element-or-wrap choice as the required children.
    if (this._Locales != null) {
      if (this._Locales instanceof Element) {
        context.childAsBody(((JAXBObject) this._Locales), "Locales");
      } else {
        context.startElement("", "locales");
        context.childAsURIs(((JAXBObject) this._Locales), "Locales");
        context.endNamespaceDecls();
        context.childAsAttributes(((JAXBObject) this._Locales), "Locales");
        context.endAttributes();
        context.childAsBody(((JAXBObject) this._Locales), "Locales");
        context.endElement();
      }
    }
    if (this._ResourceBundle != null) {
      context.startElement("", "resource-bundle");
      context.endNamespaceDecls();
      context.endAttributes();
      try {
        context.text(this._ResourceBundle, "ResourceBundle");
      } catch (Exception e) {
        Util.handlePrintConversionException(this, e, context);
      }
      context.endElement();
    }
    // Report properties follow the same optional pattern as locales; for example, a
    // ReportPropertiesTypeImpl is wrapped in a report-properties tag, while a
    // ReportPropertiesElementImpl writes its own tag.
    if (this._ReportProperties != null) {
      if (this._ReportProperties instanceof Element) {
        context.childAsBody(((JAXBObject) this._ReportProperties), "ReportProperties");
      } else {
        context.startElement("", "report-properties");
        context.childAsURIs(((JAXBObject) this._ReportProperties), "ReportProperties");
        context.endNamespaceDecls();
        context.childAsAttributes(((JAXBObject) this._ReportProperties), "ReportProperties");
        context.endAttributes();
        context.childAsBody(((JAXBObject) this._ReportProperties), "ReportProperties");
        context.endElement();
      }
    }
    // Components is always written last, matching the unmarshaller, which only accepts it after
    // every other child.
    if (this._Components instanceof Element) {
      context.childAsBody(((JAXBObject) this._Components), "Components");
    } else {
      context.startElement("", "components");
      context.childAsURIs(((JAXBObject) this._Components), "Components");
      context.endNamespaceDecls();
      context.childAsAttributes(((JAXBObject) this._Components), "Components");
      context.endAttributes();
      context.childAsBody(((JAXBObject) this._Components), "Components");
      context.endElement();
    }
  }

  /**
   * Emits the report's own attributes: version and classname only when non-null, and id
   * unconditionally. It then lets each Element child add its attributes here, because those
   * children carry no wrapper tag from serializeBody to hold them.
   */
  public void serializeAttributes(XMLSerializer context)
      throws SAXException {
    if (this._Version != null) {
      context.startAttribute("", "version");
      try {
        context.text(this._Version, "Version");
      } catch (Exception e) {
        Util.handlePrintConversionException(this, e, context);
      }
      context.endAttribute();
    }
    if (this._Classname != null) {
      context.startAttribute("", "classname");
      try {
        context.text(this._Classname, "Classname");
      } catch (Exception e) {
        Util.handlePrintConversionException(this, e, context);
      }
      context.endAttribute();
    }
    // Id is written without a null check; any conversion failure goes through the same
    // print-conversion handler as the optional attributes.
    context.startAttribute("", "id");
    try {
      context.text(this._Id, "Id");
    } catch (Exception e) {
      Util.handlePrintConversionException(this, e, context);
    }
    context.endAttribute();
    // Only Element children are forwarded here; non-Element children receive their attribute pass
    // inside their wrapper tag in serializeBody.
    if (this._DefinitionDisplayName instanceof Element) {
      context.childAsAttributes(((JAXBObject) this._DefinitionDisplayName), "DefinitionDisplayName");
    }
    if (this._DefinitionDescription instanceof Element) {
      context.childAsAttributes(((JAXBObject) this._DefinitionDescription), "DefinitionDescription");
    }
    if ((this._Locales != null)&&(this._Locales instanceof Element)) {
      context.childAsAttributes(((JAXBObject) this._Locales), "Locales");
    }
    if ((this._ReportProperties != null)&&(this._ReportProperties instanceof Element)) {
      context.childAsAttributes(((JAXBObject) this._ReportProperties), "ReportProperties");
    }
    if (this._Components instanceof Element) {
      context.childAsAttributes(((JAXBObject) this._Components), "Components");
    }
  }

  /**
   * Declares namespace URIs for Element children only, mirroring the split used in
   * serializeAttributes; non-Element children declare theirs inside their own wrapper in
   * serializeBody.
   */
  public void serializeURIs(XMLSerializer context)
      throws SAXException {
    if (this._DefinitionDisplayName instanceof Element) {
      context.childAsURIs(((JAXBObject) this._DefinitionDisplayName), "DefinitionDisplayName");
    }
    if (this._DefinitionDescription instanceof Element) {
      context.childAsURIs(((JAXBObject) this._DefinitionDescription), "DefinitionDescription");
    }
    if ((this._Locales != null)&&(this._Locales instanceof Element)) {
      context.childAsURIs(((JAXBObject) this._Locales), "Locales");
    }
    if ((this._ReportProperties != null)&&(this._ReportProperties instanceof Element)) {
      context.childAsURIs(((JAXBObject) this._ReportProperties), "ReportProperties");
    }
    if (this._Components instanceof Element) {
      context.childAsURIs(((JAXBObject) this._Components), "Components");
    }
  }

  /**
   * Reports ReportType as the public interface of this implementation, using the same lazy cache
   * in reportTypeClass as PRIMARY_INTERFACE_CLASS.
   */
  public Class getPrimaryInterface() {
    return reportTypeClass == null
        ? (reportTypeClass = com.ibm.alphablox.bloxbuilder.common.schema.report.impl.ReportTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.report.ReportType"))
        : reportTypeClass;
  }

  /**
   * The grammar is deserialized only on the first call and kept in schemaFragment; each call then
   * wraps that shared grammar in a new REDocumentDeclaration, so every validator gets its own
   * instance.
   */
  public DocumentDeclaration createRawValidator() {
    if (com.ibm.alphablox.bloxbuilder.common.schema.report.impl.ReportTypeImpl.schemaFragment == null) {
      com.ibm.alphablox.bloxbuilder.common.schema.report.impl.ReportTypeImpl.schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
    }
    return new com.sun.msv.verifier.regexp.REDocumentDeclaration(com.ibm.alphablox.bloxbuilder.common.schema.report.impl.ReportTypeImpl.schemaFragment);
  }

  /**
   * Resolves a class by name for the lazy Class caches below.
   */
  static Class loadClass(final String name) {
    try {
      return Class.forName(name);
    } catch (java.lang.ClassNotFoundException e) {
      // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps
      // the original as its cause, so callers such as static initializers and state handlers need
      // no throws clause.
      throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(e);
    }
  }

  /**
   * Runs during class initialization. The qualified name ReportTypeImpl.jaxbVersionClass lets the
   * initializer use a static field declared further down. Because that field has no initializer of
   * its own, the value stored here is not reset when initialization reaches its declaration.
   */
  public static final Class version = (ReportTypeImpl.jaxbVersionClass == null)
      ? (ReportTypeImpl.jaxbVersionClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.report.impl.JAXBVersion"))
      : ReportTypeImpl.jaxbVersionClass;

  /**
   * Shared by all instances and filled lazily by createRawValidator.
   */
  private static Grammar schemaFragment;
  static Class jaxbVersionClass;
  /**
   * Class caches like this one start as null and are filled on first use by the loadClass call
   * beside them.
   */
  static Class reportTypeClass;
  /**
   * Each of these caches the implementation class the unmarshaller spawns for one child. For
   * example, localesElementImplClass is loaded the first time a locales element is met in state
   * 16.
   */
  static Class localesElementImplClass;
  static Class definitionDescriptionElementImplClass;
  static Class localesTypeImplClass;
  static Class definitionDisplayNameElementImplClass;
  static Class reportPropertiesTypeImplClass;
  static Class reportPropertiesElementImplClass;
  static Class componentsElementImplClass;
  static Class componentsTypeImplClass;
  static Class propertyValueStringImplClass;

  /**
   * State machine that fills this report from SAX events.
   */
  public class Unmarshaller
      extends AbstractUnmarshallingEventHandlerImpl
  {


    /**
     * The string is handed to the base handler unchanged; the machine starts in state 0, where
     * attribute reading begins.
     */
    public Unmarshaller(UnmarshallingContext context) {
      super(context, "-------------------------------");
    }

    /**
     * Lets a caller resume the machine at a given state instead of 0, after the normal
     * construction through the other constructor.
     */
    protected Unmarshaller(UnmarshallingContext context, int startState) {
      this(context);
      state = startState;
    }

    /**
     * Points the base handler at the enclosing report, which is the object whose fields the eat
     * methods and spawned children fill.
     */
    public Object owner() {
      return ReportTypeImpl.this;
    }

    /**
     * Each case either consumes the event and returns, or moves to a later state and uses continue
     * to retry the same event there, which skips optional parts. A break hands the event to the
     * base class. Example: a locales start tag in state 13 finds no layout, moves to 16, matches
     * there, and spawns a LocalesElementImpl that resumes this machine at state 19.
     */
    public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
        throws SAXException {
      int attIdx;
      do {
        switch (state) {
          // States 0, 3 and 6 read the report's attributes from those already pushed on the
          // context. eatAttribute removes each one as it is stored, and a missing version or
          // classname simply moves on.
          case  0 :
            attIdx = context.getAttribute("", "version");
            if (attIdx >= 0) {
              eatVersion(context.eatAttribute(attIdx));
              state = 3;
              continue;
            }
            state = 3;
            continue;
          case  3 :
            attIdx = context.getAttribute("", "classname");
            if (attIdx >= 0) {
              eatClassname(context.eatAttribute(attIdx));
              state = 6;
              continue;
            }
            state = 6;
            continue;
          // The id is mandatory: without it the switch breaks and the base class handles the start
          // tag instead of the children being read.
          case  6 :
            attIdx = context.getAttribute("", "id");
            if (attIdx >= 0) {
              eatId(context.eatAttribute(attIdx));
              state = 9;
              continue;
            }
            break;
          // The display name is mandatory and is read first. The spawned element handler takes
          // over and, when finished, resumes this machine at state 12.
          case  9 :
            if (((("definition-display-name" == ___local)&&("" == ___uri))||("definition-display-name" == ___local))&&("" == ___uri)) {
              _DefinitionDisplayName = ((DefinitionDisplayNameElementImpl) spawnChildFromEnterElement(((definitionDisplayNameElementImplClass == null)?(definitionDisplayNameElementImplClass = com.ibm.alphablox.bloxbuilder.common.schema.report.impl.ReportTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DefinitionDisplayNameElementImpl")):definitionDisplayNameElementImplClass), 12, ___uri, ___local, ___qname, __atts));
              return ;
            }
            if (((("definition-display-name" == ___local)&&("" == ___uri))||("definition-display-name" == ___local))&&("" == ___uri)) {
              context.pushAttributes(__atts, true);
              state = 10;
              return ;
            }
            break;
          // In state 10, if a key attribute is still pending, it is consumed and the start tag is
          // forwarded to the handler now current on the context, which receives the event in its
          // place.
          case  10 :
            attIdx = context.getAttribute("", "key");
            if (attIdx >= 0) {
              context.consumeAttribute(attIdx);
              context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
              return ;
            }
            break;
          // The description follows the display name; a spawned element handler resumes at 13,
          // while the attribute-pushing path leads to state 29.
          case  12 :
            if (((("definition-description" == ___local)&&("" == ___uri))||("definition-description" == ___local))&&("" == ___uri)) {
              _DefinitionDescription = ((DefinitionDescriptionElementImpl) spawnChildFromEnterElement(((definitionDescriptionElementImplClass == null)?(definitionDescriptionElementImplClass = com.ibm.alphablox.bloxbuilder.common.schema.report.impl.ReportTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DefinitionDescriptionElementImpl")):definitionDescriptionElementImplClass), 13, ___uri, ___local, ___qname, __atts));
              return ;
            }
            if (((("definition-description" == ___local)&&("" == ___uri))||("definition-description" == ___local))&&("" == ___uri)) {
              context.pushAttributes(__atts, true);
              state = 29;
              return ;
            }
            break;
          // Layout is optional: its start tag pushes the tag's attributes and waits for text in
          // state 14. Any other tag falls through to the locales check at 16.
          case  13 :
            if (((("layout" == ___local)&&("" == ___uri))||("layout" == ___local))&&("" == ___uri)) {
              context.pushAttributes(__atts, true);
              state = 14;
              return ;
            }
            state = 16;
            continue;
          // Locales may arrive as an element handled whole, which resumes at 19. The other path
          // pushes the attributes and waits in 17 for locale children.
          case  16 :
            if (((("locales" == ___local)&&("" == ___uri))||("locales" == ___local))&&("" == ___uri)) {
              _Locales = ((LocalesElementImpl) spawnChildFromEnterElement(((localesElementImplClass == null)?(localesElementImplClass = com.ibm.alphablox.bloxbuilder.common.schema.report.impl.ReportTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.LocalesElementImpl")):localesElementImplClass), 19, ___uri, ___local, ___qname, __atts));
              return ;
            }
            if (((("locales" == ___local)&&("" == ___uri))||("locales" == ___local))&&("" == ___uri)) {
              context.pushAttributes(__atts, false);
              state = 17;
              return ;
            }
            state = 19;
            continue;
          // Each locale child starts a LocalesTypeImpl handler that resumes at 18, where the
          // closing locales tag is expected.
          case  17 :
            if (((("locale" == ___local)&&("" == ___uri))||("locale" == ___local))&&("" == ___uri)) {
              _Locales = ((LocalesTypeImpl) spawnChildFromEnterElement(((localesTypeImplClass == null)?(localesTypeImplClass = com.ibm.alphablox.bloxbuilder.common.schema.report.impl.ReportTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.LocalesTypeImpl")):localesTypeImplClass), 18, ___uri, ___local, ___qname, __atts));
              return ;
            }
            break;
          // Resource bundle is optional text, read like layout through states 20 and 21; without
          // it, the machine moves to 22.
          case  19 :
            if (((("resource-bundle" == ___local)&&("" == ___uri))||("resource-bundle" == ___local))&&("" == ___uri)) {
              context.pushAttributes(__atts, true);
              state = 20;
              return ;
            }
            state = 22;
            continue;
          // Report properties are optional, with the same two forms as locales: a whole element
          // resuming at 25, or report-property children read through states 23 and 24.
          case  22 :
            if (((("report-properties" == ___local)&&("" == ___uri))||("report-properties" == ___local))&&("" == ___uri)) {
              _ReportProperties = ((ReportPropertiesElementImpl) spawnChildFromEnterElement(((reportPropertiesElementImplClass == null)?(reportPropertiesElementImplClass = com.ibm.alphablox.bloxbuilder.common.schema.report.impl.ReportTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportPropertiesElementImpl")):reportPropertiesElementImplClass), 25, ___uri, ___local, ___qname, __atts));
              return ;
            }
            if (((("report-properties" == ___local)&&("" == ___uri))||("report-properties" == ___local))&&("" == ___uri)) {
              context.pushAttributes(__atts, false);
              state = 23;
              return ;
            }
            state = 25;
            continue;
          case  23 :
            if (((("report-property" == ___local)&&("" == ___uri))||("report-property" == ___local))&&("" == ___uri)) {
              _ReportProperties = ((ReportPropertiesTypeImpl) spawnChildFromEnterElement(((reportPropertiesTypeImplClass == null)?(reportPropertiesTypeImplClass = com.ibm.alphablox.bloxbuilder.common.schema.report.impl.ReportTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportPropertiesTypeImpl")):reportPropertiesTypeImplClass), 24, ___uri, ___local, ___qname, __atts));
              return ;
            }
            if (((("report-property" == ___local)&&("" == ___uri))||("report-property" == ___local))&&("" == ___uri)) {
              _ReportProperties = ((ReportPropertiesTypeImpl) spawnChildFromEnterElement(((reportPropertiesTypeImplClass == null)?(reportPropertiesTypeImplClass = com.ibm.alphablox.bloxbuilder.common.schema.report.impl.ReportTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportPropertiesTypeImpl")):reportPropertiesTypeImplClass), 24, ___uri, ___local, ___qname, __atts));
              return ;
            }
            break;
          // Components is the last child and is required: with no match in state 25 the event goes
          // to the base class. Both forms eventually reach state 26.
          case  25 :
            if (((("components" == ___local)&&("" == ___uri))||("components" == ___local))&&("" == ___uri)) {
              _Components = ((ComponentsElementImpl) spawnChildFromEnterElement(((componentsElementImplClass == null)?(componentsElementImplClass = com.ibm.alphablox.bloxbuilder.common.schema.report.impl.ReportTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ComponentsElementImpl")):componentsElementImplClass), 26, ___uri, ___local, ___qname, __atts));
              return ;
            }
            if (((("components" == ___local)&&("" == ___uri))||("components" == ___local))&&("" == ___uri)) {
              context.pushAttributes(__atts, false);
              state = 27;
              return ;
            }
            break;
          // State 26 is final: any further event means this report has ended, so control and the
          // event go back to the parent handler.
          case  26 :
            revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
            return ;
          case  27 :
            if (((("component" == ___local)&&("" == ___uri))||("component" == ___local))&&("" == ___uri)) {
              _Components = ((ComponentsTypeImpl) spawnChildFromEnterElement(((componentsTypeImplClass == null)?(componentsTypeImplClass = com.ibm.alphablox.bloxbuilder.common.schema.report.impl.ReportTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ComponentsTypeImpl")):componentsTypeImplClass), 28, ___uri, ___local, ___qname, __atts));
              return ;
            }
            if (((("component" == ___local)&&("" == ___uri))||("component" == ___local))&&("" == ___uri)) {
              _Components = ((ComponentsTypeImpl) spawnChildFromEnterElement(((componentsTypeImplClass == null)?(componentsTypeImplClass = com.ibm.alphablox.bloxbuilder.common.schema.report.impl.ReportTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ComponentsTypeImpl")):componentsTypeImplClass), 28, ___uri, ___local, ___qname, __atts));
              return ;
            }
            break;
          // State 29 plays the same role for the description's key attribute that state 10 plays
          // for the display name.
          case  29 :
            attIdx = context.getAttribute("", "key");
            if (attIdx >= 0) {
              context.consumeAttribute(attIdx);
              context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
              return ;
            }
            break;
        }
        // Reached only by break, when no case accepted the event; the base class handles it.
        super.enterElement(___uri, ___local, ___qname, __atts);
        break;
      }
      while (true);
    }

    /**
     * The eat methods store a parsed attribute or text value into the outer object. A conversion
     * failure is reported through handleParseConversionException rather than thrown to the caller.
     */
    private void eatClassname(String value)
        throws SAXException {
      try {
        _Classname = ((String) value);
      } catch (Exception e) {
        this.handleParseConversionException(e);
      }
    }

    private void eatId(String value)
        throws SAXException {
      try {
        _Id = ((String) value);
      } catch (Exception e) {
        this.handleParseConversionException(e);
      }
    }

    private void eatVersion(String value)
        throws SAXException {
      try {
        _Version = ((String) value);
      } catch (Exception e) {
        this.handleParseConversionException(e);
      }
    }

    /**
     * Closing tags finish inline children by popping the attributes pushed when they opened.
     * Passing states skip optional parts, so a closing report tag in state 13 runs 13, 16, 19, 22
     * and 25. State 25 has no case here, so the base class receives it, because components is
     * required.
     */
    public void leaveElement(String ___uri, String ___local, String ___qname)
        throws SAXException {
      int attIdx;
      do {
        switch (state) {
          case  0 :
            attIdx = context.getAttribute("", "version");
            if (attIdx >= 0) {
              eatVersion(context.eatAttribute(attIdx));
              state = 3;
              continue;
            }
            state = 3;
            continue;
          case  3 :
            attIdx = context.getAttribute("", "classname");
            if (attIdx >= 0) {
              eatClassname(context.eatAttribute(attIdx));
              state = 6;
              continue;
            }
            state = 6;
            continue;
          case  6 :
            attIdx = context.getAttribute("", "id");
            if (attIdx >= 0) {
              eatId(context.eatAttribute(attIdx));
              state = 9;
              continue;
            }
            break;
          // If a key attribute is still pending when the element closes, it is consumed first and
          // the end event is forwarded to the current handler.
          case  10 :
            attIdx = context.getAttribute("", "key");
            if (attIdx >= 0) {
              context.consumeAttribute(attIdx);
              context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
              return ;
            }
            break;
          // The display name closes here only after its key value was read in state 11; popping
          // restores the attribute stack pushed on entry.
          case  11 :
            if (((("definition-display-name" == ___local)&&("" == ___uri))||("definition-display-name" == ___local))&&("" == ___uri)) {
              context.popAttributes();
              state = 12;
              return ;
            }
            break;
          case  13 :
            state = 16;
            continue;
          case  15 :
            if (((("layout" == ___local)&&("" == ___uri))||("layout" == ___local))&&("" == ___uri)) {
              context.popAttributes();
              state = 16;
              return ;
            }
            break;
          case  16 :
            state = 19;
            continue;
          case  18 :
            if (((("locales" == ___local)&&("" == ___uri))||("locales" == ___local))&&("" == ___uri)) {
              context.popAttributes();
              state = 19;
              return ;
            }
            break;
          case  19 :
            state = 22;
            continue;
          case  21 :
            if (((("resource-bundle" == ___local)&&("" == ___uri))||("resource-bundle" == ___local))&&("" == ___uri)) {
              context.popAttributes();
              state = 22;
              return ;
            }
            break;
          case  22 :
            state = 25;
            continue;
          case  24 :
            if (((("report-properties" == ___local)&&("" == ___uri))||("report-properties" == ___local))&&("" == ___uri)) {
              context.popAttributes();
              state = 25;
              return ;
            }
            break;
          // Once components is complete, the report's own closing tag, or any other end event,
          // returns control to the parent.
          case  26 :
            revertToParentFromLeaveElement(___uri, ___local, ___qname);
            return ;
          case  28 :
            if (((("components" == ___local)&&("" == ___uri))||("components" == ___local))&&("" == ___uri)) {
              context.popAttributes();
              state = 26;
              return ;
            }
            break;
          case  29 :
            attIdx = context.getAttribute("", "key");
            if (attIdx >= 0) {
              context.consumeAttribute(attIdx);
              context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
              return ;
            }
            break;
          // Closes a description that was read through the key attribute path and continues with
          // the optional layout at 13.
          case  30 :
            if (((("definition-description" == ___local)&&("" == ___uri))||("definition-description" == ___local))&&("" == ___uri)) {
              context.popAttributes();
              state = 13;
              return ;
            }
            break;
        }
        super.leaveElement(___uri, ___local, ___qname);
        break;
      }
      while (true);
    }

    /**
     * Attribute events arrive in schema order. Version and classname are optional and skipped by
     * moving to the next state, while id must match in state 6 or the event goes to the base
     * class.
     */
    public void enterAttribute(String ___uri, String ___local, String ___qname)
        throws SAXException {
      do {
        switch (state) {
          // A matching attribute moves the machine to a value state (1, 4 or 7), where handleText
          // stores the value, and then to a closing state (2, 5 or 8), where leaveAttribute
          // resumes with the next attribute.
          case  0 :
            if (((("version" == ___local)&&("" == ___uri))||("version" == ___local))&&("" == ___uri)) {
              state = 1;
              return ;
            }
            state = 3;
            continue;
          case  3 :
            if (((("classname" == ___local)&&("" == ___uri))||("classname" == ___local))&&("" == ___uri)) {
              state = 4;
              return ;
            }
            state = 6;
            continue;
          case  6 :
            if (((("id" == ___local)&&("" == ___uri))||("id" == ___local))&&("" == ___uri)) {
              state = 7;
              return ;
            }
            break;
          // A key attribute on the display name starts a PropertyValueStringImpl handler, which
          // stores its result into the display-name field and resumes at 11.
          case  10 :
            if (((("key" == ___local)&&("" == ___uri))||("key" == ___local))&&("" == ___uri)) {
              _DefinitionDisplayName = ((PropertyValueStringImpl) spawnChildFromEnterAttribute(((propertyValueStringImplClass == null)?(propertyValueStringImplClass = com.ibm.alphablox.bloxbuilder.common.schema.report.impl.ReportTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl")):propertyValueStringImplClass), 11, ___uri, ___local, ___qname));
              return ;
            }
            break;
          // Passing states let attribute events flow past optional children that are absent,
          // ending at 25 or 26 if nothing earlier matches.
          case  13 :
            state = 16;
            continue;
          case  16 :
            state = 19;
            continue;
          case  19 :
            state = 22;
            continue;
          case  22 :
            state = 25;
            continue;
          case  26 :
            revertToParentFromEnterAttribute(___uri, ___local, ___qname);
            return ;
          // Same as state 10, but the key starts the description's value handler, which resumes at
          // 30.
          case  29 :
            if (((("key" == ___local)&&("" == ___uri))||("key" == ___local))&&("" == ___uri)) {
              _DefinitionDescription = ((PropertyValueStringImpl) spawnChildFromEnterAttribute(((propertyValueStringImplClass == null)?(propertyValueStringImplClass = com.ibm.alphablox.bloxbuilder.common.schema.report.impl.ReportTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl")):propertyValueStringImplClass), 30, ___uri, ___local, ___qname));
              return ;
            }
            break;
        }
        super.enterAttribute(___uri, ___local, ___qname);
        break;
      }
      while (true);
    }

    /**
     * States 0, 3 and 6 first try the pushed-attribute route, as in enterElement; states 2, 5 and
     * 8 end an attribute read through enterAttribute and advance to the next attribute.
     */
    public void leaveAttribute(String ___uri, String ___local, String ___qname)
        throws SAXException {
      int attIdx;
      do {
        switch (state) {
          case  0 :
            attIdx = context.getAttribute("", "version");
            if (attIdx >= 0) {
              eatVersion(context.eatAttribute(attIdx));
              state = 3;
              continue;
            }
            state = 3;
            continue;
          // Reached after handleText stored the version in state 1; only the matching attribute
          // name closes it.
          case  2 :
            if (((("version" == ___local)&&("" == ___uri))||("version" == ___local))&&("" == ___uri)) {
              state = 3;
              return ;
            }
            break;
          case  3 :
            attIdx = context.getAttribute("", "classname");
            if (attIdx >= 0) {
              eatClassname(context.eatAttribute(attIdx));
              state = 6;
              continue;
            }
            state = 6;
            continue;
          case  5 :
            if (((("classname" == ___local)&&("" == ___uri))||("classname" == ___local))&&("" == ___uri)) {
              state = 6;
              return ;
            }
            break;
          case  6 :
            attIdx = context.getAttribute("", "id");
            if (attIdx >= 0) {
              eatId(context.eatAttribute(attIdx));
              state = 9;
              continue;
            }
            break;
          case  8 :
            if (((("id" == ___local)&&("" == ___uri))||("id" == ___local))&&("" == ___uri)) {
              state = 9;
              return ;
            }
            break;
          // As in leaveElement, a pending key is consumed and the event is forwarded to whatever
          // handler is now current.
          case  10 :
            attIdx = context.getAttribute("", "key");
            if (attIdx >= 0) {
              context.consumeAttribute(attIdx);
              context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
              return ;
            }
            break;
          case  13 :
            state = 16;
            continue;
          case  16 :
            state = 19;
            continue;
          case  19 :
            state = 22;
            continue;
          case  22 :
            state = 25;
            continue;
          case  26 :
            revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
            return ;
          case  29 :
            attIdx = context.getAttribute("", "key");
            if (attIdx >= 0) {
              context.consumeAttribute(attIdx);
              context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
              return ;
            }
            break;
        }
        super.leaveAttribute(___uri, ___local, ___qname);
        break;
      }
      while (true);
    }

    /**
     * Text carries either an attribute value (states 1, 4, 7) or element content (14, 20). Any
     * RuntimeException raised while handling it is passed to handleUnexpectedTextException instead
     * of escaping.
     */
    public void handleText(String value)
        throws SAXException {
      int attIdx;
      try {
        do {
          switch (state) {
            case  0 :
              attIdx = context.getAttribute("", "version");
              if (attIdx >= 0) {
                eatVersion(context.eatAttribute(attIdx));
                state = 3;
                continue;
              }
              state = 3;
              continue;
            // Stores the version read through enterAttribute and waits in state 2 for the
            // attribute to end.
            case  1 :
              eatVersion(value);
              state = 2;
              return ;
            case  3 :
              attIdx = context.getAttribute("", "classname");
              if (attIdx >= 0) {
                eatClassname(context.eatAttribute(attIdx));
                state = 6;
                continue;
              }
              state = 6;
              continue;
            case  4 :
              eatClassname(value);
              state = 5;
              return ;
            // When the id has not been found, the text is dropped and the state stays at 6.
            case  6 :
              attIdx = context.getAttribute("", "id");
              if (attIdx >= 0) {
                eatId(context.eatAttribute(attIdx));
                state = 9;
                continue;
              }
              return ;
            case  7 :
              eatId(value);
              state = 8;
              return ;
            // If a key attribute is pending, it is consumed and the text is forwarded to the
            // current handler; otherwise the text itself starts a PropertyValueStringImpl, which
            // becomes the display name and resumes at 11.
            case  10 :
              attIdx = context.getAttribute("", "key");
              if (attIdx >= 0) {
                context.consumeAttribute(attIdx);
                context.getCurrentHandler().text(value);
                return ;
              }
              _DefinitionDisplayName = ((PropertyValueStringImpl) spawnChildFromText(((propertyValueStringImplClass == null)?(propertyValueStringImplClass = com.ibm.alphablox.bloxbuilder.common.schema.report.impl.ReportTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl")):propertyValueStringImplClass), 11, value));
              return ;
            case  13 :
              state = 16;
              continue;
            // Layout text is stored directly, then state 15 waits for the closing layout tag.
            case  14 :
              eatLayout(value);
              state = 15;
              return ;
            case  16 :
              state = 19;
              continue;
            case  19 :
              state = 22;
              continue;
            case  20 :
              eatResourceBundle(value);
              state = 21;
              return ;
            case  22 :
              state = 25;
              continue;
            // After components, text belongs to the parent, so it is handed back with control.
            case  26 :
              revertToParentFromText(value);
              return ;
            // Mirrors state 10 for the description: the result goes into the description field,
            // and the machine resumes at 30.
            case  29 :
              attIdx = context.getAttribute("", "key");
              if (attIdx >= 0) {
                context.consumeAttribute(attIdx);
                context.getCurrentHandler().text(value);
                return ;
              }
              _DefinitionDescription = ((PropertyValueStringImpl) spawnChildFromText(((propertyValueStringImplClass == null)?(propertyValueStringImplClass = com.ibm.alphablox.bloxbuilder.common.schema.report.impl.ReportTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl")):propertyValueStringImplClass), 30, value));
              return ;
          }
          break;
        }
        while (true);
      } catch (RuntimeException e) {
        // The failing text and its exception go to the base class's handler, and this method
        // returns normally.
        handleUnexpectedTextException(value, e);
        return ;
      }
    }

    /**
     * Stores resource-bundle text read in state 20; failures are reported, not thrown.
     */
    private void eatResourceBundle(String value)
        throws SAXException {
      try {
        _ResourceBundle = ((String) value);
      } catch (Exception e) {
        this.handleParseConversionException(e);
      }
    }

    /**
     * Stores layout text read in state 14, reporting conversion failures through the same handler
     * as the other eat methods.
     */
    private void eatLayout(String value)
        throws SAXException {
      try {
        _Layout = ((String) value);
      } catch (Exception e) {
        this.handleParseConversionException(e);
      }
    }

  }

}
