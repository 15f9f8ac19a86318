package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the required element.
 */
public interface RequiredElement extends javax.xml.bind.Element {

    /**
     * Required is held as text, matching PropertyDescriptorType.getRequired.
     */
    String getValue();

    void setValue(String value);
}
