package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the metadata element.
 */
public interface MetadataElement extends javax.xml.bind.Element, MetadataType {
}
