package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the PropertyType complex type.
 */
public interface PropertyType {

    /**
     * Unlike BrokerProperty, this type has only a name and values, with no scope or type.
     */
    java.util.List getPropertyValue();

    String getPropertyName();

    void setPropertyName(String value);
}
