package com.ibm.alphablox.bloxbuilder.common.schema.query;

/**
 * Java content interface of the query element.
 */
public interface QueryElement extends javax.xml.bind.Element, QueryType {
}
