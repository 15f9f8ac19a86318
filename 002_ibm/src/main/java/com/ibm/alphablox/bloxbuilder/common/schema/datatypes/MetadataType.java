package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the MetadataType complex type.
 */
public interface MetadataType {

    /**
     * The columns are wrapped in ColumnsType, which holds a list of ColumnType entries naming each
     * column and its type.
     */
    com.ibm.alphablox.bloxbuilder.common.schema.datatypes.MetadataType.ColumnsType getColumns();

    void setColumns(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.MetadataType.ColumnsType value);

    /**
     * Java content interface of the ColumnsType complex type.
     */
    interface ColumnsType {

        /**
         * This ColumnType carries a type, while the ColumnType nested in DataType.RowType carries
         * a value.
         */
        java.util.List getColumn();

        /**
         * Java content interface of the ColumnType complex type.
         */
        interface ColumnType {

            String getType();

            void setType(String value);

            String getName();

            void setName(String value);
        }
    }
}
