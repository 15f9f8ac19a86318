package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the LocalesType complex type.
 */
public interface LocalesType {

    /**
     * There is no setter, so locales change only through the returned list.
     */
    java.util.List getLocale();
}
