package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the label element.
 */
public interface LabelElement extends javax.xml.bind.Element, I18NString {
}
