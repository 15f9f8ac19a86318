package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the component element.
 */
public interface ComponentElement extends javax.xml.bind.Element, ComponentType {
}
