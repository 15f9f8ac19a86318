package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the MethodType complex type.
 */
public interface MethodType {

    /**
     * Descriptions form a list, so one method can carry several of them.
     */
    java.util.List getDescription();

    String getName();

    void setName(String value);

    ArgumentListType getArgumentList();

    void setArgumentList(ArgumentListType value);
}
