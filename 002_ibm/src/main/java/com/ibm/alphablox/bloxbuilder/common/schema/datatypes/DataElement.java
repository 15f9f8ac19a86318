package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the data element.
 */
public interface DataElement extends javax.xml.bind.Element, DataType {
}
