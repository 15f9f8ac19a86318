/*
 * Sets up a JAXB context for the query schema, with each instance sharing one static grammar
 * description. The static initializer loads the content interfaces by name, maps each to its
 * implementation class name, and maps two root element names to their interfaces. The constructor
 * hands that grammar to the base context. The create methods build implementation objects
 * directly, while newInstance and the property methods just forward to the base class.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.query;

import com.sun.tools.xjc.runtime.DefaultJAXBContextImpl;
import com.sun.tools.xjc.runtime.GrammarInfo;
import com.sun.tools.xjc.runtime.GrammarInfoImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.query.impl.QueryDescriptorElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.query.impl.QueryDescriptorTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.query.impl.QueryElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.query.impl.QueryTypeImpl;

import javax.xml.bind.JAXBException;
import javax.xml.bind.PropertyException;

public class ObjectFactory extends DefaultJAXBContextImpl
{
  /**
   * Keys are interface Class objects and values are implementation class names as strings, so the
   * implementations are named here rather than loaded.
   */
  private static java.util.HashMap defaultImplementations = new java.util.HashMap();
  /**
   * Keys are QNames built from a namespace URI and a local name, and values are the element
   * interfaces they stand for.
   */
  private static java.util.HashMap rootTagMap = new java.util.HashMap();
  public static final GrammarInfo grammarInfo;
  public static final java.lang.Class version;
  /**
   * Cached Class objects, each filled on first use by the null-check ternaries in the static
   * block.
   */
  static Class classObjectFactory;
  static Class classJAXBVersion;
  static Class classQueryElement;
  static Class classQueryDescriptorType;
  static Class classQueryType;
  static Class classQueryDescriptorElement;
  static
  {
    // The grammar info is built on the (still empty) maps, which are filled in below.
    grammarInfo = new GrammarInfoImpl(rootTagMap, defaultImplementations, classObjectFactory == null ? (classObjectFactory = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.query.ObjectFactory")) : classObjectFactory);
    // A missing JAXBVersion class makes class initialization fail with NoClassDefFoundError.
    version = classJAXBVersion == null ? (classJAXBVersion = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.query.impl.JAXBVersion")) : classJAXBVersion;
    defaultImplementations.put(classQueryElement == null ? (classQueryElement = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.query.QueryElement")) : classQueryElement, "com.ibm.alphablox.bloxbuilder.common.schema.query.impl.QueryElementImpl");
    defaultImplementations.put(classQueryDescriptorType == null ? (classQueryDescriptorType = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.query.QueryDescriptorType")) : classQueryDescriptorType, "com.ibm.alphablox.bloxbuilder.common.schema.query.impl.QueryDescriptorTypeImpl");
    defaultImplementations.put(classQueryType == null ? (classQueryType = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.query.QueryType")) : classQueryType, "com.ibm.alphablox.bloxbuilder.common.schema.query.impl.QueryTypeImpl");
    defaultImplementations.put(classQueryDescriptorElement == null ? (classQueryDescriptorElement = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.query.QueryDescriptorElement")) : classQueryDescriptorElement, "com.ibm.alphablox.bloxbuilder.common.schema.query.impl.QueryDescriptorElementImpl");
    // QueryDescriptorElement was already cached at the line above, so this ternary reuses it
    // instead of loading it again.
    rootTagMap.put(new javax.xml.namespace.QName("bbqtype", "query-descriptor"), classQueryDescriptorElement == null ? (classQueryDescriptorElement = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.query.QueryDescriptorElement")) : classQueryDescriptorElement);
    rootTagMap.put(new javax.xml.namespace.QName("bbquery", "query"), classQueryElement == null ? (classQueryElement = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.query.QueryElement")) : classQueryElement);
  }
  
  public ObjectFactory()
  {
    // Every instance passes the same static grammarInfo, so all of them share both maps.
    super(grammarInfo);
  }
  
  public Object newInstance(java.lang.Class javaContentInterface)
    throws JAXBException
  {
    return super.newInstance(javaContentInterface);
  }
  
  public Object getProperty(java.lang.String name)
    throws PropertyException
  {
    return super.getProperty(name);
  }
  
  public void setProperty(java.lang.String name, Object value)
    throws PropertyException
  {
    super.setProperty(name, value);
  }
  
  /**
   * Instantiates the implementation class directly and does not look it up in
   * defaultImplementations.
   */
  public QueryElement createQueryElement() throws JAXBException { return new QueryElementImpl();
  }
  
  public QueryDescriptorType createQueryDescriptorType() throws JAXBException { return new QueryDescriptorTypeImpl();
  }
  
  public QueryType createQueryType() throws JAXBException { return new QueryTypeImpl();
  }
  
  public QueryDescriptorElement createQueryDescriptorElement() throws JAXBException { return new QueryDescriptorElementImpl();
  }
  
  // Loads a class by name, turning a missing class into a NoClassDefFoundError.
  static java.lang.Class loadClass(java.lang.String className)
  {
    try {
      return java.lang.Class.forName(className);
    } catch (java.lang.ClassNotFoundException e) {
      // initCause keeps the ClassNotFoundException as the cause, and the cast is needed because
      // initCause returns Throwable.
      throw (java.lang.NoClassDefFoundError)new java.lang.NoClassDefFoundError().initCause(e);
    }
  }
}
