package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the argument-list element.
 */
public interface ArgumentListElement extends javax.xml.bind.Element, ArgumentListType {
}
