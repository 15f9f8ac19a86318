package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the property-value element.
 */
public interface PropertyValueElement extends javax.xml.bind.Element, PropertyValueString {
}
