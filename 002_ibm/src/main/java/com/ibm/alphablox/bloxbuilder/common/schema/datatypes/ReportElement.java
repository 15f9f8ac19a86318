package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the report element.
 */
public interface ReportElement extends javax.xml.bind.Element, ReportType {
}
