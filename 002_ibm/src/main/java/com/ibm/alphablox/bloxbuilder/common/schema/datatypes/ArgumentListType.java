package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the ArgumentListType complex type.
 */
public interface ArgumentListType {

    /**
     * There is no setter, so arguments are changed only through the returned list.
     */
    java.util.List getArgumentDescriptor();
}
