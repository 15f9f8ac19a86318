package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the report-properties element.
 */
public interface ReportPropertiesElement extends javax.xml.bind.Element, ReportPropertiesType {
}
