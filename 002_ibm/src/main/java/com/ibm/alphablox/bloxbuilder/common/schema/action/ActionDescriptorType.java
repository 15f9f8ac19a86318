package com.ibm.alphablox.bloxbuilder.common.schema.action;

/**
 * Java content interface of the ActionDescriptorType complex type.
 */
public interface ActionDescriptorType {

    /**
     * The classname attribute. The descriptors map to the tooling-descriptor element and the
     * optional property-descriptors element.
     */
    String getClassname();

    void setClassname(String value);

    com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorsType getPropertyDescriptors();

    void setPropertyDescriptors(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorsType value);

    com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ToolingDescriptorType getToolingDescriptor();

    void setToolingDescriptor(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ToolingDescriptorType value);
}
