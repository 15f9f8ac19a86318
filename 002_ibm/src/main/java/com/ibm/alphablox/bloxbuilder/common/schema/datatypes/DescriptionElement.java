package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the description element.
 */
public interface DescriptionElement extends javax.xml.bind.Element, I18NString {
}
