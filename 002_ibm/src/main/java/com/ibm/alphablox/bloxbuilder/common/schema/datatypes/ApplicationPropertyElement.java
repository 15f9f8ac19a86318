package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the application-property element.
 */
public interface ApplicationPropertyElement extends javax.xml.bind.Element, BrokerProperty {
}
