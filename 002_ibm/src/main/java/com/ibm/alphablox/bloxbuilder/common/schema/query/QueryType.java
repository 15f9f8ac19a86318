package com.ibm.alphablox.bloxbuilder.common.schema.query;

/**
 * Java content interface of the QueryType complex type.
 */
public interface QueryType {

    com.ibm.alphablox.bloxbuilder.common.schema.datatypes.QueryPropertiesType getQueryProperties();

    void setQueryProperties(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.QueryPropertiesType value);

    String getVersion();

    void setVersion(String value);

    com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString getDefinitionDescription();

    void setDefinitionDescription(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString value);

    String getResourceBundle();

    void setResourceBundle(String value);

    com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString getDefinitionDisplayName();

    void setDefinitionDisplayName(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString value);

    /**
     * Like id and version, this is an attribute of the query element. Its unmarshaller consumes
     * these three before it looks at any child element.
     */
    String getDescriptor();

    void setDescriptor(String value);

    com.ibm.alphablox.bloxbuilder.common.schema.datatypes.LocalesType getLocales();

    void setLocales(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.LocalesType value);

    String getId();

    void setId(String value);

    com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertiesType getProperties();

    void setProperties(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertiesType value);
}
