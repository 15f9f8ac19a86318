package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the action-lists element.
 */
public interface ActionListsElement extends javax.xml.bind.Element, ActionListsType {
}
