package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the ToolingDescriptorType complex type.
 */
public interface ToolingDescriptorType {

    /**
     * Display names, descriptions and palette icons are lists, while the category id and dataset
     * schema are single strings.
     */
    java.util.List getDisplayName();

    java.util.List getPropertyGroup();

    java.util.List getDescription();

    String getPaletteCategoryId();

    void setPaletteCategoryId(String value);

    /**
     * A primitive boolean, so it has no unset state.
     */
    boolean isOmitFromLayout();

    void setOmitFromLayout(boolean value);

    String getDatasetSchema();

    void setDatasetSchema(String value);

    java.util.List getPaletteIcon();
}
