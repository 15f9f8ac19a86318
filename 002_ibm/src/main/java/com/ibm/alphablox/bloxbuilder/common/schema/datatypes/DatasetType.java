package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the DatasetType complex type.
 */
public interface DatasetType {

    /**
     * Data and metadata are set independently. Nothing here ties row columns to metadata columns.
     */
    DataType getData();

    void setData(DataType value);

    MetadataType getMetadata();

    void setMetadata(MetadataType value);
}
