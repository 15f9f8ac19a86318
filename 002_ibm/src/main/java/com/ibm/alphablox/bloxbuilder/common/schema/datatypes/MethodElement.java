package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the method element.
 */
public interface MethodElement extends javax.xml.bind.Element, MethodType {
}
