package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the layout element.
 */
public interface LayoutElement extends javax.xml.bind.Element {

    /**
     * The layout is plain text, and this interface imposes no structure on it.
     */
    String getValue();

    void setValue(String value);
}
