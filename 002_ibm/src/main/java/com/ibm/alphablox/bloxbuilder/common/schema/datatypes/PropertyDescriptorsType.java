package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the PropertyDescriptorsType complex type.
 */
public interface PropertyDescriptorsType {

    /**
     * There is no setter, so descriptors change only through the returned list.
     */
    java.util.List getPropertyDescriptor();
}
