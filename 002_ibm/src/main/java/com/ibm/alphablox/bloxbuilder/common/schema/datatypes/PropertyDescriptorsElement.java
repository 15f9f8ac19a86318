package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the property-descriptors element.
 */
public interface PropertyDescriptorsElement extends javax.xml.bind.Element, PropertyDescriptorsType {
}
