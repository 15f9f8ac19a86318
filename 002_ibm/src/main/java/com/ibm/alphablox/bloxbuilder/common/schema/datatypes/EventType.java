package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the EventType complex type.
 */
public interface EventType {

    /**
     * The event type is free text, as is ActionListType.getEventType.
     */
    String getType();

    void setType(String value);
}
