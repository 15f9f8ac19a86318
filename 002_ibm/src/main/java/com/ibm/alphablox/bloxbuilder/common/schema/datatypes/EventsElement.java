package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the events element.
 */
public interface EventsElement extends javax.xml.bind.Element, EventsType {
}
