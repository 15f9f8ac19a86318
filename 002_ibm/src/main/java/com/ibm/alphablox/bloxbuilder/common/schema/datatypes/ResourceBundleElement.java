package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the resource-bundle element.
 */
public interface ResourceBundleElement extends javax.xml.bind.Element {

    /**
     * The bundle is named as plain text.
     */
    String getValue();

    void setValue(String value);
}
