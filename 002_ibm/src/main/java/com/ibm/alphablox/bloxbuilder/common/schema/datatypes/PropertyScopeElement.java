package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the property-scope element.
 */
public interface PropertyScopeElement extends javax.xml.bind.Element {

    /**
     * The scope is plain text, matching BrokerProperty.getPropertyScope.
     */
    String getValue();

    void setValue(String value);
}
