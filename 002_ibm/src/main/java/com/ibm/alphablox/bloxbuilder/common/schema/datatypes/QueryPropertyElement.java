package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the query-property element.
 */
public interface QueryPropertyElement extends javax.xml.bind.Element, BrokerProperty {
}
