package com.ibm.alphablox.bloxbuilder.common.schema.application;

/**
 * Java content interface of the application element.
 */
public interface ApplicationElement extends javax.xml.bind.Element, ApplicationType {
}
