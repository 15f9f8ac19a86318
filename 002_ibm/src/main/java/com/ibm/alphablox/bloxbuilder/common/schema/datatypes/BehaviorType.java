package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the BehaviorType complex type.
 */
public interface BehaviorType {

    /**
     * Same members as ComponentType minus behaviors, so a behavior cannot hold nested behaviors.
     */
    ActionListsType getActionLists();

    void setActionLists(ActionListsType value);

    String getDescriptor();

    void setDescriptor(String value);

    String getId();

    void setId(String value);

    PropertiesType getProperties();

    void setProperties(PropertiesType value);
}
