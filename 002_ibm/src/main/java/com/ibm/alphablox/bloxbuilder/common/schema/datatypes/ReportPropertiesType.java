package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the ReportPropertiesType complex type.
 */
public interface ReportPropertiesType {

    /**
     * There is no setter, so content changes only through the returned list.
     */
    java.util.List getReportProperty();
}
