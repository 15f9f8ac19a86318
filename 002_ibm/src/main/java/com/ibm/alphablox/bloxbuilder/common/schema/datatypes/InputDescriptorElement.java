package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the input-descriptor element.
 */
public interface InputDescriptorElement extends javax.xml.bind.Element, PropertyDescriptorType {
}
