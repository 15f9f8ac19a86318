package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the argument-descriptor element.
 */
public interface ArgumentDescriptorElement extends javax.xml.bind.Element, PropertyDescriptorType {
}
