package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the definition-description element.
 */
public interface DefinitionDescriptionElement extends javax.xml.bind.Element, PropertyValueString {
}
