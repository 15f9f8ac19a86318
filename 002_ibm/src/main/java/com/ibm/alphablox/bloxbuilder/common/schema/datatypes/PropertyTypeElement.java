package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the property-type element.
 */
public interface PropertyTypeElement extends javax.xml.bind.Element {

    /**
     * The type is plain text, matching BrokerProperty.getPropertyType.
     */
    String getValue();

    void setValue(String value);
}
