package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the application-properties element.
 */
public interface ApplicationPropertiesElement extends javax.xml.bind.Element, ApplicationPropertiesType {
}
