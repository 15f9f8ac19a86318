package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the I18NString complex type.
 */
public interface I18NString {

    /**
     * Value and locale are separate strings, one pair per localized entry.
     */
    String getValue();

    void setValue(String value);

    String getLocale();

    void setLocale(String value);
}
