package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the PropertyDescriptorType complex type.
 */
public interface PropertyDescriptorType {

    java.util.List getDisplayName();

    /**
     * Required, cardinality and group are all kept as strings, not as boolean or number types.
     */
    String getRequired();

    void setRequired(String value);

    java.util.List getDescription();

    String getPropertyType();

    void setPropertyType(String value);

    String getCardinality();

    void setCardinality(String value);

    /**
     * Default values form a list, so a descriptor can carry several.
     */
    java.util.List getDefaultValue();

    String getPropertyName();

    void setPropertyName(String value);

    String getGroup();

    void setGroup(String value);
}
