package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the ComponentType complex type.
 */
public interface ComponentType {

    /**
     * Adds behaviors to the members of BehaviorType. Every other accessor has the same name and
     * type there.
     */
    BehaviorsType getBehaviors();

    void setBehaviors(BehaviorsType value);

    ActionListsType getActionLists();

    void setActionLists(ActionListsType value);

    String getDescriptor();

    void setDescriptor(String value);

    String getId();

    void setId(String value);

    PropertiesType getProperties();

    void setProperties(PropertiesType value);
}
