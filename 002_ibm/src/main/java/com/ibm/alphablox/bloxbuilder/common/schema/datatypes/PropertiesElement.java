package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the properties element.
 */
public interface PropertiesElement extends javax.xml.bind.Element, PropertiesType {
}
