package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the property-name element.
 */
public interface PropertyNameElement extends javax.xml.bind.Element {

    /**
     * The property name is held as plain text.
     */
    String getValue();

    void setValue(String value);
}
