package com.ibm.alphablox.bloxbuilder.common.schema.behavior;

/**
 * Java content interface of the BehaviorDescriptorType complex type.
 */
public interface BehaviorDescriptorType {

    /**
     * Classname comes from the classname attribute. The other three properties hold the
     * tooling-descriptor, property-descriptors and events child elements.
     */
    String getClassname();

    void setClassname(String value);

    com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorsType getPropertyDescriptors();

    void setPropertyDescriptors(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorsType value);

    com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ToolingDescriptorType getToolingDescriptor();

    void setToolingDescriptor(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ToolingDescriptorType value);

    com.ibm.alphablox.bloxbuilder.common.schema.datatypes.EventsType getEvents();

    void setEvents(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.EventsType value);
}
