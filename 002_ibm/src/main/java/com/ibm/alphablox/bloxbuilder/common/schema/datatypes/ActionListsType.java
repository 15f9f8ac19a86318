package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the ActionListsType complex type.
 */
public interface ActionListsType {

    /**
     * There is no setter, so content changes only through the returned list.
     */
    java.util.List getActionList();
}
