package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the cardinality element.
 */
public interface CardinalityElement extends javax.xml.bind.Element {

    /**
     * Cardinality is held as text, and this interface imposes no numeric range on it.
     */
    String getValue();

    void setValue(String value);
}
