package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the definition-display-name element.
 */
public interface DefinitionDisplayNameElement extends javax.xml.bind.Element, PropertyValueString {
}
