package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the methods element.
 */
public interface MethodsElement extends javax.xml.bind.Element, MethodsType {
}
