package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the ComponentsType complex type.
 */
public interface ComponentsType {

    /**
     * There is no setter, so components change only through the returned list.
     */
    java.util.List getComponent();
}
