package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the input-values element.
 */
public interface InputValuesElement extends javax.xml.bind.Element, InputValuesType {
}
