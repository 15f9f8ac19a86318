package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the dataset-schema element.
 */
public interface DatasetSchemaElement extends javax.xml.bind.Element {

    /**
     * The schema is held as plain text, and this interface does not check its form.
     */
    String getValue();

    void setValue(String value);
}
