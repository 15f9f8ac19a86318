package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the group element.
 */
public interface GroupElement extends javax.xml.bind.Element {

    /**
     * The group is plain text, like PropertyDescriptorType.getGroup.
     */
    String getValue();

    void setValue(String value);
}
