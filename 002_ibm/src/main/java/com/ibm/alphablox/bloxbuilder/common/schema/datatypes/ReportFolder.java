package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the ReportFolder complex type.
 */
public interface ReportFolder {

    /**
     * Reports and nested folders are kept in two separate lists.
     */
    java.util.List getReport();

    PropertyValueString getDefinitionDescription();

    void setDefinitionDescription(PropertyValueString value);

    /**
     * Hidden is a primitive boolean, so it has no unset state.
     */
    boolean isHidden();

    void setHidden(boolean value);

    java.util.List getReportCatalogFolder();

    PropertyValueString getDefinitionDisplayName();

    void setDefinitionDisplayName(PropertyValueString value);
}
