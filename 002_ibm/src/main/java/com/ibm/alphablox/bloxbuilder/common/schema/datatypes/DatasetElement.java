package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the dataset element.
 */
public interface DatasetElement extends javax.xml.bind.Element, DatasetType {
}
