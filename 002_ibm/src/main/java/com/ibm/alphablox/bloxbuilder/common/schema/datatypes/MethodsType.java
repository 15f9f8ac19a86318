package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the MethodsType complex type.
 */
public interface MethodsType {

    /**
     * There is no setter, so methods change only through the returned list.
     */
    java.util.List getMethod();
}
