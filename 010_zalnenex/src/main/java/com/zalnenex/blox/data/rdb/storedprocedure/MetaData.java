package com.zalnenex.blox.data.rdb.storedprocedure;

import com.zalnenex.blox.StoredProceduresBlox;
import com.zalnenex.util.DataException;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Represents MetaData for a Stored Procedure.
 */
public class MetaData {

    private DatabaseMetaData meta;
    private String cat, schema, name, rem;
    private short type;

    /**
     * Returns a new MetaData with the specified catalog (cat), schema, procedure and description.
     */
    public MetaData(StoredProceduresBlox blox, DatabaseMetaData meta, String cat, String schema, String name, String rem, short type) throws DataException {
        // Only blox is checked; meta and the name parts are stored as given, null included.
        if (blox == null) {
            throw new DataException(-7203, new Object[] { "MetaData", "StoredProceduresBlox" });
        }
        this.meta = meta;
        this.cat = cat;
        this.schema = schema;
        this.name = name;
        this.rem = rem;
        this.type = type;
    }

    /**
     * Returns the catalog for this MetaData instance.
     */
    public String getCatalog() {
        return cat;
    }

    /**
     * Returns the schema for this MetaData instance.
     */
    public String getSchema() {
        return schema;
    }

    /**
     * Returns the procedure for this MetaData instance.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the description for this MetaData instance.
     */
    public String getRemark() {
        return rem;
    }

    /*
     * Returns the type for this MetaData instance.
     */
    public short getType() {
        return type;
    }

    /**
     * Returns an array of MetaData.Column instances representing
     * the columns used as arguments to the procedure, in the order
     * reported by the database metadata.
     */
    public Column[] getColumnMetaData() {
        Vector vector = new Vector();
        Column columns[] = null;
        ResultSet set = null;

        try {
            // "%" matches every column of the procedure. The metadata is queried again on each
            // call, with no caching.
            set = meta.getProcedureColumns(cat, schema, name, "%");

            while (set.next()) {
                // Positions 1 to 13 follow the column layout of
                // DatabaseMetaData.getProcedureColumns: type is the column kind (in, out, return
                // and so on) and dataType a java.sql.Types code.
                String cat = set.getString(1);
                String schema = set.getString(2);
                String name = set.getString(3);
                String colName = set.getString(4);
                short type = set.getShort(5);
                short dataType = set.getShort(6);
                String typeName = set.getString(7);
                int precision = set.getInt(8);
                int length = set.getInt(9);
                short scale = set.getShort(10);
                int radix = set.getInt(11);
                short nullable = set.getShort(12);
                String rem = set.getString(13);
                vector.addElement(new Column(cat, schema, name, colName, type, dataType, typeName, precision, length, scale, radix, nullable, rem));
            }

            // When no rows match, the result is an empty array.
            columns = new Column[vector.size()];
            vector.copyInto(columns);
        } catch (SQLException sqle) {
        } finally {
            try {
                if (set != null) {
                    // Closing in finally releases the result set whether or not reading failed.
                    set.close();
                }
            } catch (SQLException sqle) {}
        }
        // If an SQLException occurred, this is null rather than an empty array.
        return columns;
    }

    /**
     * Represents a Column used as an argument to a stored procedure.
     */
    public class Column {

        String cat = null, schema = null, name = null, colName = null, typeName = null, rem = null;
        short type, dataType, scale, nullable;
        int precision, length, radix;


        /**
         * Private, so instances only come from getColumnMetaData.
         */
        private Column(String cat, String schema, String name, String colName, short type, short dataType, String typeName, int precision, int length, short scale, int radix, short nullable, String rem) {
            this.cat = cat;
            this.schema = schema;
            this.name = name;
            this.colName = colName;
            this.type = type;
            this.dataType = dataType;
            this.typeName = typeName;
            this.precision = precision;
            this.length = length;
            this.scale = scale;
            this.radix = radix;
            this.nullable = nullable;
            this.rem = rem;
        }


        /**
         * Returns the catalog for this Column instance.
         */
        public String getCatalog() {
            return cat;
        }


        /**
         * Returns the schema for this Column instance.
         */
        public String getSchema() {
            return schema;
        }


        /**
         * Returns the procedure for this Column instance.
         */
        public String getName() {
            return name;
        }


        /**
         * Returns the column name for this Column instance.
         */
        public String getColumnName() {
            return colName;
        }


        /*
         * Returns the type for this Column instance.
         */
        public short getType() {
            return type;
        }


        public short getDataType() {
            return dataType;
        }


        public String getTypeName() {
            return typeName;
        }


        public int getPrecision() {
            return precision;
        }


        public int getLength() {
            return length;
        }


        public short getScale() {
            return scale;
        }


        public int getRadix() {
            return radix;
        }


        public short getNullable() {
            return nullable;
        }


        /**
         * Returns the description for this Column instance.
         */
        public String getRemark() {
            return rem;
        }
    }
}
