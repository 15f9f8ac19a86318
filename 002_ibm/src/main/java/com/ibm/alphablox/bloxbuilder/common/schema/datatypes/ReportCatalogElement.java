package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the report-catalog element.
 */
public interface ReportCatalogElement extends javax.xml.bind.Element, ReportFolder {
}
