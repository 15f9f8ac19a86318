package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the display-name element.
 */
public interface DisplayNameElement extends javax.xml.bind.Element, I18NString {
}
