package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the components element.
 */
public interface ComponentsElement extends javax.xml.bind.Element, ComponentsType {
}
