package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the PropertyGroupType complex type.
 */
public interface PropertyGroupType {

    /**
     * Labels form a list with no setter, while the id is a single string.
     */
    java.util.List getLabel();

    String getId();

    void setId(String value);
}
