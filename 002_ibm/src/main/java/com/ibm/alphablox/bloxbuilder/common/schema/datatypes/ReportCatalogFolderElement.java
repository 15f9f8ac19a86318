package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the report-catalog-folder element.
 */
public interface ReportCatalogFolderElement extends javax.xml.bind.Element, ReportFolder {
}
