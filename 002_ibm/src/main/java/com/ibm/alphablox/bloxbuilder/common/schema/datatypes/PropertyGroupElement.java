package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the property-group element.
 */
public interface PropertyGroupElement extends javax.xml.bind.Element, PropertyGroupType {
}
