package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the ActionListType complex type.
 */
public interface ActionListType {

    /**
     * There is no setter, so callers change the actions through the returned list.
     */
    java.util.List getAction();

    String getEventType();

    void setEventType(String value);
}
