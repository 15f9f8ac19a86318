package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the BrokerProperty complex type.
 */
public interface BrokerProperty {

    String getPropertyScope();

    void setPropertyScope(String value);

    String getPropertyType();

    void setPropertyType(String value);

    /**
     * Values form a list while name, scope and type are single strings, so one property can carry
     * several values.
     */
    java.util.List getPropertyValue();

    String getPropertyName();

    void setPropertyName(String value);
}
