package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the query-properties element.
 */
public interface QueryPropertiesElement extends javax.xml.bind.Element, QueryPropertiesType {
}
