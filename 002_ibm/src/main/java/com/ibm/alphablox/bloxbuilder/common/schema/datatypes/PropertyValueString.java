package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the PropertyValueString complex type.
 */
public interface PropertyValueString {

    /**
     * Holds one key and one value, both strings.
     */
    String getKey();

    void setKey(String value);

    String getValue();

    void setValue(String value);
}
