package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the EventsType complex type.
 */
public interface EventsType {

    /**
     * There is no setter, so events change only through the returned list.
     */
    java.util.List getEvent();
}
