package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the theme element.
 */
public interface ThemeElement extends javax.xml.bind.Element {

    /**
     * The theme is plain text, and this interface does not check it.
     */
    String getValue();

    void setValue(String value);
}
