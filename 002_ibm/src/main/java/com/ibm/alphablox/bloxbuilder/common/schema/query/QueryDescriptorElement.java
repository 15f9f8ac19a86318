package com.ibm.alphablox.bloxbuilder.common.schema.query;

/**
 * Java content interface of the query-descriptor element.
 */
public interface QueryDescriptorElement extends javax.xml.bind.Element, QueryDescriptorType {
}
