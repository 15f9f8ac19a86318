package com.ibm.alphablox.bloxbuilder.common.schema.application;

/**
 * Java content interface of the ApplicationType complex type.
 */
public interface ApplicationType {

    /**
     * Each property is a getter and setter pair named after an attribute or child element of
     * ApplicationType. The String ones carry plain text values; the others carry content objects
     * from the datatypes package.
     */
    String getClassname();

    void setClassname(String value);

    String getTheme();

    void setTheme(String value);

    String getVersion();

    void setVersion(String value);

    com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString getDefinitionDescription();

    void setDefinitionDescription(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString value);

    com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportFolder getReportCatalog();

    void setReportCatalog(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportFolder value);

    /**
     * Components, ReportCatalog, Locales and ApplicationProperties are whole subtrees, so setting
     * one replaces the entire child content object.
     */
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

    com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ApplicationPropertiesType getApplicationProperties();

    void setApplicationProperties(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ApplicationPropertiesType value);
}
