/*
 * Maps an XML root element named "dataset" in the empty namespace onto the dataset type of the
 * parent class, adding element-level serialization, validation and SAX unmarshalling.
 * serializeBody wraps the parent's namespace URIs, attributes and content in a "dataset" start and
 * end tag. The inner Unmarshaller is a state machine: state 0 waits for the dataset start tag,
 * state 1 passes a metadata element to the parent type's handler, state 2 waits for the dataset
 * end tag, and state 3 hands each later event back to the enclosing handler. Class objects and the
 * schema grammar are looked up once and cached in static fields.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DatasetElement;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.RIElement;
import com.sun.xml.bind.validator.SchemaDeserializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DatasetElementImpl extends DatasetTypeImpl
  implements DatasetElement, RIElement, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{
  /**
   * Caches for class$ lookups; each stays null until its first use.
   */
  static Class class$com$ibm$zalnenex$bloxbuilder$common$schema$datatypes$impl$JAXBVersion;
  static Class class$com$ibm$zalnenex$bloxbuilder$common$schema$datatypes$DatasetElement;

  /**
   * Resolved during class initialization, so a missing JAXBVersion class makes class$ throw
   * NoClassDefFoundError and initialization of this class fails.
   */
  public static final Class version = class$com$ibm$zalnenex$bloxbuilder$common$schema$datatypes$impl$JAXBVersion == null
    ? (class$com$ibm$zalnenex$bloxbuilder$common$schema$datatypes$impl$JAXBVersion = class$("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion"))
    : class$com$ibm$zalnenex$bloxbuilder$common$schema$datatypes$impl$JAXBVersion;

  /**
   * Shared by every instance; set on the first createRawValidator call and reused after that.
   */
  private static Grammar schemaFragment;

  /**
   * Loads the DatasetElement interface on the first call and returns the cached field on later
   * calls.
   */
  private static final Class PRIMARY_INTERFACE_CLASS()
  {
    if (class$com$ibm$zalnenex$bloxbuilder$common$schema$datatypes$DatasetElement == null) {
      class$com$ibm$zalnenex$bloxbuilder$common$schema$datatypes$DatasetElement = class$("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DatasetElement");
    }
    return class$com$ibm$zalnenex$bloxbuilder$common$schema$datatypes$DatasetElement;
  }

  /**
   * Writes nothing; serializeBody calls the parent's version instead.
   */
  public void serializeAttributes(XMLSerializer serializer)
    throws SAXException
  {
  }

  public void serializeURIs(XMLSerializer serializer)
    throws SAXException
  {
  }

  /**
   * Shares the cache field with PRIMARY_INTERFACE_CLASS, and the concatenated name is the same
   * fully qualified interface name.
   */
  public Class getPrimaryInterface()
  {
    if (class$com$ibm$zalnenex$bloxbuilder$common$schema$datatypes$DatasetElement != null) return class$com$ibm$zalnenex$bloxbuilder$common$schema$datatypes$DatasetElement; class$com$ibm$zalnenex$bloxbuilder$common$schema$datatypes$DatasetElement = class$(new StringBuilder().append("com.ibm.alphablox.bloxbuilder.common.schema.datatypes").append(".").append("DatasetElement").toString()); return class$com$ibm$zalnenex$bloxbuilder$common$schema$datatypes$DatasetElement;
  }

  /**
   * Each call builds a new declaration, but all of them wrap the one cached grammar.
   */
  public DocumentDeclaration createRawValidator()
  {
    if (schemaFragment == null) {
      schemaFragment = SchemaDeserializer.deserialize("");
    }

    return new REDocumentDeclaration(schemaFragment);
  }

  public String ____jaxb_ri____getNamespaceURI() {
    return "";
  }

  public String ____jaxb_ri____getLocalName() {
    return "dataset";
  }

  public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
    return new Unmarshaller(context);
  }

  /**
   * The order is fixed: namespace URIs, endNamespaceDecls, attributes, endAttributes, then
   * content. The calls go to the parent's methods because this class's own versions write nothing.
   */
  public void serializeBody(XMLSerializer serializer) throws SAXException {
    serializer.startElement("", "dataset");

    super.serializeURIs(serializer);

    serializer.endNamespaceDecls();

    super.serializeAttributes(serializer);

    serializer.endAttributes();

    super.serializeBody(serializer);

    serializer.endElement();
  }

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError and keeps the original
   * exception as its cause.
   */
  static Class class$(String className) { Class clazz;
    try {
      clazz = Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
    return clazz; }

  public class Unmarshaller extends AbstractUnmarshallingEventHandlerImpl
  {
    /**
     * Lets a handler resume at a given state instead of starting from the beginning.
     */
    protected Unmarshaller(UnmarshallingContext context, int state)
    {
      this(context);
      this.state = state;
    }

    public Unmarshaller(UnmarshallingContext context) {
      super(context, "----");
    }

    /**
     * The enclosing element object that the events fill.
     */
    public Object owner() {
      return DatasetElementImpl.this;
    }

    public void enterElement(String namespaceUri, String localName, String qualifiedName, Attributes attributes)
      throws SAXException {
      switch (this.state) {
      case 0:
        // Names are compared by reference, so this matches only when the context passes strings
        // identical to these literals.
        if (("dataset" == localName) && ("" == namespaceUri)) {
          // The dataset tag's attributes stay on the context stack until the matching end tag pops
          // them in state 2.
          this.context.pushAttributes(attributes, false);

          this.state = 1;
          return;
        }
        break;
      case 1:
        if (("metadata" == localName) && ("" == namespaceUri)) {
          // The parent type's handler consumes the metadata element, and this handler then resumes
          // at state 2.
          spawnHandlerFromEnterElement((((DatasetTypeImpl) DatasetElementImpl.this).new Unmarshaller(context)), 
            2, namespaceUri, localName, qualifiedName, attributes);

          return;
        }
        if (("metadata" == localName) && ("" == namespaceUri)) {
          spawnHandlerFromEnterElement((((DatasetTypeImpl) DatasetElementImpl.this).new Unmarshaller(context)), 
            2, namespaceUri, localName, qualifiedName, attributes);

          return;
        }
        break;
      // Once the dataset element has closed, any further event belongs to the enclosing handler.
      case 3:
        revertToParentFromEnterElement(namespaceUri, localName, qualifiedName, attributes);
        return;
      }

      // Any name or state not matched above falls through to the base class handling.
      super.enterElement(namespaceUri, localName, qualifiedName, attributes);
    }

    public void leaveElement(String namespaceUri, String localName, String qualifiedName)
      throws SAXException {
      switch (this.state) {
      case 2:
        // Trace for <dataset><metadata/></dataset>: the start tag moves 0 to 1, metadata is
        // delegated and comes back at 2, and this end tag moves 2 to 3.
        if (("dataset" == localName) && ("" == namespaceUri)) {
          this.context.popAttributes();

          this.state = 3;
          return;
        }
        break;
      case 3:
        revertToParentFromLeaveElement(namespaceUri, localName, qualifiedName);
        return;
      }

      super.leaveElement(namespaceUri, localName, qualifiedName);
    }

    public void enterAttribute(String namespaceUri, String localName, String qualifiedName)
      throws SAXException
    {
      switch (this.state) {
      case 3:
        revertToParentFromEnterAttribute(namespaceUri, localName, qualifiedName);
        return;
      }

      super.enterAttribute(namespaceUri, localName, qualifiedName);
    }

    public void leaveAttribute(String namespaceUri, String localName, String qualifiedName)
      throws SAXException
    {
      switch (this.state) {
      case 3:
        revertToParentFromLeaveAttribute(namespaceUri, localName, qualifiedName);
        return;
      }

      super.leaveAttribute(namespaceUri, localName, qualifiedName);
    }

    /**
     * Text arriving in states 0 to 2 is dropped. In state 3 it is passed back to the parent, and a
     * RuntimeException thrown during that is reported through handleUnexpectedTextException.
     */
    public void handleText(String text)
      throws SAXException
    {
      try {
        switch (this.state) {
        case 3:
          revertToParentFromText(text);
        }
      }
      catch (RuntimeException e)
      {
        handleUnexpectedTextException(text, e);
      }
    }
  }
}
