package com.ibm.alphablox.bloxbuilder.common.schema.report;

/**
 * Java content interface of the ReportType complex type.
 */
public interface ReportType {

    /**
     * Shares id, version, resource-bundle, locales and the definition name and description with
     * QueryType. Classname, report properties, components and layout belong to reports only, so
     * keep the shared members in step with QueryType.
     */
    String getClassname();

    void setClassname(String value);

    com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportPropertiesType getReportProperties();

    void setReportProperties(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportPropertiesType value);

    String getVersion();

    void setVersion(String value);

    com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString getDefinitionDescription();

    void setDefinitionDescription(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString value);

    com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ComponentsType getComponents();

    void setComponents(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ComponentsType value);

    String getResourceBundle();

    void setResourceBundle(String value);

    com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString getDefinitionDisplayName();

    void setDefinitionDisplayName(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString value);

    com.ibm.alphablox.bloxbuilder.common.schema.datatypes.LocalesType getLocales();

    void setLocales(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.LocalesType value);

    String getLayout();

    void setLayout(String value);

    String getId();

    void setId(String value);
}
