package com.zalnenex.server.data.jdbc;

import java.sql.Types;

public class Column implements IColumn {
    private String name;
    private int type;

    /**
     * @param name the column name.
     * @param type the column type, one of the <code>java.sql.Types</code> codes.
     */
    public Column(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }
    public int getType() {
        return type;
    }
    public boolean isNumeric() {
        return isNumeric(type);
    }

    /**
     * Tells whether a <code>java.sql.Types</code> code is a number type.
     */
    public static boolean isNumeric(int type) {
        // BIT counts as numeric here. Character, date, boolean and all other codes, including ones
        // outside java.sql.Types, give false.
        switch (type) {
            case Types.BIT: case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
            case Types.FLOAT: case Types.REAL: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
                return true;
            default:
                return false;
        }
    }
}
