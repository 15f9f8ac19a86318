package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the locales element.
 */
public interface LocalesElement extends javax.xml.bind.Element, LocalesType {
}
