package com.zalnenex.blox.xml;

/**
 * The <code>AASElementFactory</code> interface holds the
 * element factory class names to be used for the XML DOM
 * elements, keyed by name.
 */
public interface AASElementFactory {

  /**
   * Sets the key with a value.
   *
   * @param key the key.
   * @param elementFactoryClassName the element factory class name.
   */
  void put(String key, String elementFactoryClassName);

  /**
   * Gets the specified property value for this AASElementFactory.
   * @param key the Key for this property.
   */
  String get(String key);
  
}
