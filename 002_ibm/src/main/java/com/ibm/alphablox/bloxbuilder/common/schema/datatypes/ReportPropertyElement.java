package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the report-property element.
 */
public interface ReportPropertyElement extends javax.xml.bind.Element, BrokerProperty {
}
