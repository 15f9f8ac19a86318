package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the locale element.
 */
public interface LocaleElement extends javax.xml.bind.Element {

    /**
     * The locale is plain text, and this interface does not check its form.
     */
    String getValue();

    void setValue(String value);
}
