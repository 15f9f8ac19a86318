package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the default-value element.
 */
public interface DefaultValueElement extends javax.xml.bind.Element, PropertyValueString {
}
