package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the property element.
 */
public interface PropertyElement extends javax.xml.bind.Element, PropertyType {
}
