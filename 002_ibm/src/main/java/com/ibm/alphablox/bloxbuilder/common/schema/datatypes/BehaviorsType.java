package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the BehaviorsType complex type.
 */
public interface BehaviorsType {

    /**
     * There is no setter, so content changes only through the returned list.
     */
    java.util.List getBehavior();
}
