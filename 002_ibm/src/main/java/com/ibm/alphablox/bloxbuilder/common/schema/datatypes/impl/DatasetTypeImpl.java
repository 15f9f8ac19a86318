/*
 * Holds the metadata and optional data children of a dataset and moves them between XML and
 * objects. serializeBody, serializeAttributes and serializeURIs write the children through an
 * XMLSerializer, and each child is either an element object that writes its own tag or a plain
 * type object that this class wraps in a "metadata" or "data" tag. The inner Unmarshaller is a
 * state machine fed by SAX events: it hands each child to a spawned handler and gives control back
 * to the parent once the dataset content ends. createRawValidator builds a validator from a schema
 * grammar that every instance shares in one static field.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DataType;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DatasetType;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.MetadataType;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.validator.SchemaDeserializer;

import javax.xml.bind.Element;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DatasetTypeImpl
  implements DatasetType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{
  /**
   * Optional: a null value makes serializeBody skip the data part entirely.
   */
  protected DataType _Data;
  /**
   * Written on every serializeBody call, with no null test.
   */
  protected MetadataType _Metadata;
  /**
   * Resolved through class$ when the class is first initialised, and cached in jaxbVersionClass.
   */
  public static final Class version = DatasetTypeImpl.jaxbVersionClass == null ? (DatasetTypeImpl.jaxbVersionClass = class$("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion")) : DatasetTypeImpl.jaxbVersionClass;
  /**
   * Deserialized on the first createRawValidator call, then reused by every instance.
   */
  private static Grammar schemaFragment;

  // Lazily resolved class references, filled in through class$
  static Class jaxbVersionClass;
  static Class datasetTypeClass;
  static Class dataElementImplClass;
  static Class metadataElementImplClass;
  static Class dataTypeImplClass;
  static Class metadataTypeImplClass;

  /**
   * Resolves the DatasetType interface once and caches it in datasetTypeClass, as
   * getPrimaryInterface does.
   */
  private static final Class PRIMARY_INTERFACE_CLASS()
  {
    return datasetTypeClass == null ? (datasetTypeClass = class$("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DatasetType")) : datasetTypeClass;
  }

  public DataType getData()
  {
    return this._Data;
  }

  public void setData(DataType rawValue)
  {
    this._Data = rawValue;
  }

  public MetadataType getMetadata() {
    return this._Metadata;
  }

  public void setMetadata(MetadataType rawValue)
  {
    this._Metadata = rawValue;
  }

  public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
    return new Unmarshaller(context);
  }

  public void serializeBody(XMLSerializer context)
    throws SAXException
  {
    // An Element child writes its own start and end tags, so only its body is asked for here.
    if ((this._Metadata instanceof Element)) {
      context.childAsBody((JAXBObject)this._Metadata, "Metadata");
    } else {
      // The calls must run in this order: start tag, namespace URIs, end of namespace
      // declarations, attributes, end of attributes, body, end tag.
      context.startElement("", "metadata");
      context.childAsURIs((JAXBObject)this._Metadata, "Metadata");
      context.endNamespaceDecls();
      context.childAsAttributes((JAXBObject)this._Metadata, "Metadata");
      context.endAttributes();
      context.childAsBody((JAXBObject)this._Metadata, "Metadata");
      context.endElement();
    }
    if (this._Data != null)
      if ((this._Data instanceof Element)) {
        context.childAsBody((JAXBObject)this._Data, "Data");
      } else {
        context.startElement("", "data");
        context.childAsURIs((JAXBObject)this._Data, "Data");
        context.endNamespaceDecls();
        context.childAsAttributes((JAXBObject)this._Data, "Data");
        context.endAttributes();
        context.childAsBody((JAXBObject)this._Data, "Data");
        context.endElement();
      }
  }

  public void serializeAttributes(XMLSerializer context)
    throws SAXException
  {
    // Only Element children are passed along here, because a plain type child gets its attributes
    // inside the wrapper tag that serializeBody opens.
    if ((this._Metadata instanceof Element)) {
      context.childAsAttributes((JAXBObject)this._Metadata, "Metadata");
    }
    if ((this._Data != null) && ((this._Data instanceof Element)))
      context.childAsAttributes((JAXBObject)this._Data, "Data");
  }

  public void serializeURIs(XMLSerializer context)
    throws SAXException
  {
    if ((this._Metadata instanceof Element)) {
      context.childAsURIs((JAXBObject)this._Metadata, "Metadata");
    }
    if ((this._Data != null) && ((this._Data instanceof Element)))
      context.childAsURIs((JAXBObject)this._Data, "Data");
  }

  public Class getPrimaryInterface()
  {
    return datasetTypeClass == null ? (datasetTypeClass = class$("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DatasetType")) : datasetTypeClass;
  }

  public DocumentDeclaration createRawValidator()
  {
    // The grammar is built once and shared, and each call wraps it in a new REDocumentDeclaration.
    if (schemaFragment == null) {
      schemaFragment = SchemaDeserializer.deserialize("");
    }
    return new REDocumentDeclaration(schemaFragment);
  }

  static Class class$(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Turns a missing class into a NoClassDefFoundError with the original exception as its
      // cause.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

  public class Unmarshaller extends AbstractUnmarshallingEventHandlerImpl
  {
    public Unmarshaller(UnmarshallingContext context)
    {
      super(context, "-------");
    }

    /**
     * Lets a handler resume at a given state instead of state 0.
     */
    protected Unmarshaller(UnmarshallingContext context, int state) {
      this(context);
      this.state = state;
    }

    public Object owner()
    {
      return DatasetTypeImpl.this;
    }

    // States: 0/1/2 metadata, 3 optional data, 4/5 data content, 6 done
    public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts) throws SAXException
    {
      // Names are compared with ==, so a match requires the uri and local name strings passed in
      // to be the interned literals.
      int ___context_state = this.state;
      switch (___context_state) {
      case 0:
        if (("metadata" == ___local) && ("" == ___uri)) {
          // Hands the whole metadata element to a MetadataElementImpl handler, and this handler
          // resumes at state 3 once that child returns.
          DatasetTypeImpl.this._Metadata = ((MetadataElementImpl)spawnChildFromEnterElement(DatasetTypeImpl.metadataElementImplClass == null ? (DatasetTypeImpl.metadataElementImplClass = DatasetTypeImpl.class$("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.MetadataElementImpl")) : DatasetTypeImpl.metadataElementImplClass, 3, ___uri, ___local, ___qname, __atts));
          return;
        }
        if (("metadata" == ___local) && ("" == ___uri)) {
          this.context.pushAttributes(__atts, false);
          this.state = 1;
          return;
        }
        break;
      case 6:
        // The dataset content is complete, so the event goes back to the parent handler.
        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
        return;
      case 1:
        if (("columns" == ___local) && ("" == ___uri)) {
          // Inside a bare metadata tag, a "columns" element starts a MetadataTypeImpl child, and
          // state 2 then waits for the closing metadata tag.
          DatasetTypeImpl.this._Metadata = ((MetadataTypeImpl)spawnChildFromEnterElement(DatasetTypeImpl.metadataTypeImplClass == null ? (DatasetTypeImpl.metadataTypeImplClass = DatasetTypeImpl.class$("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.MetadataTypeImpl")) : DatasetTypeImpl.metadataTypeImplClass, 2, ___uri, ___local, ___qname, __atts));
          return;
        }
        break;
      case 4:
        if (("row" == ___local) && ("" == ___uri)) {
          // Inside a bare data tag, a "row" starts a DataTypeImpl child, and state 5 then waits
          // for the closing data tag.
          DatasetTypeImpl.this._Data = ((DataTypeImpl)spawnChildFromEnterElement(DatasetTypeImpl.dataTypeImplClass == null ? (DatasetTypeImpl.dataTypeImplClass = DatasetTypeImpl.class$("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DataTypeImpl")) : DatasetTypeImpl.dataTypeImplClass, 5, ___uri, ___local, ___qname, __atts));
          return;
        }
        break;
      case 3:
        if (("data" == ___local) && ("" == ___uri)) {
          DatasetTypeImpl.this._Data = ((DataElementImpl)spawnChildFromEnterElement(DatasetTypeImpl.dataElementImplClass == null ? (DatasetTypeImpl.dataElementImplClass = DatasetTypeImpl.class$("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DataElementImpl")) : DatasetTypeImpl.dataElementImplClass, 6, ___uri, ___local, ___qname, __atts));
          return;
        }
        if (("data" == ___local) && ("" == ___uri)) {
          this.context.pushAttributes(__atts, false);
          this.state = 4;
          return;
        }
        // Any element other than "data" means the data part is absent, so the handler moves to
        // state 6 and replays the event. For example, with <metadata/><other/>, "other" reaches
        // state 3, becomes state 6 and is passed back to the parent.
        this.state = 6;
        enterElement(___uri, ___local, ___qname, __atts);
        return;
      case 2:
      case 5:
      }
      super.enterElement(___uri, ___local, ___qname, __atts);
    }

    public void leaveElement(String ___uri, String ___local, String ___qname) throws SAXException {
      int ___context_state = this.state;
      switch (___context_state) {
      case 5:
        // Closes a bare data tag by popping the attributes pushed when it opened.
        if (("data" == ___local) && ("" == ___uri)) {
          this.context.popAttributes();
          this.state = 6;
          return;
        }
        break;
      case 0:
      case 4:
      default:
      case 6:
      case 2:
      case 3:
      }
      // Closing a bare metadata tag leads on to the optional data part. For example, </metadata>
      // at state 2 pops the attributes and sets state 3.
      if ((this.state == 2) && (("metadata" == ___local) && ("" == ___uri))) {
        this.context.popAttributes();
        this.state = 3;
        return;
      }if (this.state == 3) {
        // An end tag at state 3 means the data part was left out, so the handler moves to state 6
        // and handles the tag again, which returns it to the parent.
        this.state = 6;
        leaveElement(___uri, ___local, ___qname);
        return;
      }if (this.state == 6) {
        revertToParentFromLeaveElement(___uri, ___local, ___qname);
        return;
      }
      super.leaveElement(___uri, ___local, ___qname);
    }

    public void enterAttribute(String ___uri, String ___local, String ___qname) throws SAXException {
      int ___context_state = this.state;
      switch (___context_state) {
      case 4:
      case 5:
      case 6:
      default:
        break;
      // An attribute at state 3 shows the data part is absent, so the handler finishes and replays
      // the event so that the parent receives it.
      case 3:
        this.state = 6;
        enterAttribute(___uri, ___local, ___qname);
        return;
      }
      if (this.state == 6) {
        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
        return;
      }
      super.enterAttribute(___uri, ___local, ___qname);
    }

    public void leaveAttribute(String ___uri, String ___local, String ___qname) throws SAXException {
      int ___context_state = this.state;
      switch (___context_state) {
      case 4:
      case 5:
      case 6:
      default:
        break;
      // Like enterAttribute: at state 3 the handler moves to state 6 and repeats the call so that
      // the parent gets it.
      case 3:
        this.state = 6;
        leaveAttribute(___uri, ___local, ___qname);
        return;
      }
      if (this.state == 6) {
        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
        return;
      }
      super.leaveAttribute(___uri, ___local, ___qname);
    }

    public void handleText(String value) throws SAXException {
      try {
        int ___context_state = this.state;
        switch (___context_state) {
        case 4:
        case 5:
        case 6:
        default:
          break;
        // Text at state 3 also ends this handler and is passed on to the parent. In any state
        // other than 3 and 6, the text is dropped without a call to the base class.
        case 3:
          this.state = 6;
          handleText(value);
          return;
        }
        if (this.state == 6) {
          revertToParentFromText(value);
          return;
        }
      } catch (RuntimeException e) {
        // A RuntimeException thrown while the text is handled is passed to
        // handleUnexpectedTextException instead of reaching the caller.
        handleUnexpectedTextException(value, e);
      }
    }
  }
}
