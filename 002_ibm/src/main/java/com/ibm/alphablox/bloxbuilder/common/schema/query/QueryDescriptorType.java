package com.ibm.alphablox.bloxbuilder.common.schema.query;

/**
 * Java content interface of the QueryDescriptorType complex type.
 */
public interface QueryDescriptorType {

    /**
     * There is no setter for display names or descriptions; callers change them through the
     * returned List.
     */
    java.util.List getDisplayName();

    String getClassname();

    void setClassname(String value);

    java.util.List getDescription();

    com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorsType getPropertyDescriptors();

    void setPropertyDescriptors(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorsType value);

    String getId();

    void setId(String value);
}
