package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the action-list element.
 */
public interface ActionListElement extends javax.xml.bind.Element, ActionListType {
}
