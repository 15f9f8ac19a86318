package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the QueryPropertiesType complex type.
 */
public interface QueryPropertiesType {

    /**
     * There is no setter, so content changes only through the returned list.
     */
    java.util.List getQueryProperty();
}
