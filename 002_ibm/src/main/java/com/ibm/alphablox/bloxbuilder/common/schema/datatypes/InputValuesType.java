package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the InputValuesType complex type.
 */
public interface InputValuesType {

    /**
     * Holds a single descriptor, whereas ArgumentListType holds a list of them.
     */
    PropertyDescriptorType getInputDescriptor();

    void setInputDescriptor(PropertyDescriptorType value);
}
