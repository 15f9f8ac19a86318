package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the action element.
 */
public interface ActionElement extends javax.xml.bind.Element, ActionType {
}
