package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the event element.
 */
public interface EventElement extends javax.xml.bind.Element, EventType {
}
