package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the ApplicationPropertiesType complex type.
 */
public interface ApplicationPropertiesType {

    /**
     * There is no setter, so content changes only through the returned list.
     */
    java.util.List getApplicationProperty();
}
