package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the DataType complex type.
 */
public interface DataType {

    /**
     * Each row holds a list of ColumnType name/value pairs, and all values are strings. No column
     * count is fixed per row.
     */
    java.util.List getRow();

    /**
     * Java content interface of the RowType complex type.
     */
    interface RowType {

        java.util.List getColumn();

        /**
         * Java content interface of the ColumnType complex type.
         */
        interface ColumnType {

            String getValue();

            void setValue(String value);

            String getName();

            void setName(String value);
        }
    }
}
