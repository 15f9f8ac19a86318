package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the property-descriptor element.
 */
public interface PropertyDescriptorElement extends javax.xml.bind.Element, PropertyDescriptorType {
}
