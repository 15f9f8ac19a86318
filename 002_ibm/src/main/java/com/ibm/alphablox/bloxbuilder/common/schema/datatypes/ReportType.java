package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the ReportType complex type.
 */
public interface ReportType {

    /**
     * Shares description, display name and hidden with ReportFolder. Adds a name, an id and report
     * properties.
     */
    String getReportName();

    void setReportName(String value);

    ReportPropertiesType getReportProperties();

    void setReportProperties(ReportPropertiesType value);

    PropertyValueString getDefinitionDescription();

    void setDefinitionDescription(PropertyValueString value);

    boolean isHidden();

    void setHidden(boolean value);

    PropertyValueString getDefinitionDisplayName();

    void setDefinitionDisplayName(PropertyValueString value);

    String getId();

    void setId(String value);
}
