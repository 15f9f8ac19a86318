package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the PropertiesType complex type.
 */
public interface PropertiesType {

    /**
     * There is no setter, so properties change only through the returned list.
     */
    java.util.List getProperty();
}
