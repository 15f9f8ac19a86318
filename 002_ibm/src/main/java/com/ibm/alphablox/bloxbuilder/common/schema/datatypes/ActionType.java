package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the ActionType complex type.
 */
public interface ActionType {

    /**
     * Has the descriptor and properties of BehaviorType and ComponentType, but no id.
     */
    String getDescriptor();

    void setDescriptor(String value);

    PropertiesType getProperties();

    void setProperties(PropertiesType value);
}
