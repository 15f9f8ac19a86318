package com.ibm.wbimonitor.common.api;

import com.ibm.wbimonitor.util.Types;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * The meta data of a {@link MonitorResultSet}: the columns of its record set, numbered from 1,
 * with each monitor type code mapped to its JDBC type.
 */
public class MonitorResultSetMetaData implements ResultSetMetaData {

    /** JDBC type of each monitor type code (see {@link Types}). */
    private static final int[] SQL_TYPES = {
        java.sql.Types.OTHER, java.sql.Types.VARCHAR, java.sql.Types.BOOLEAN, java.sql.Types.TINYINT,
        java.sql.Types.SMALLINT, java.sql.Types.INTEGER, java.sql.Types.BIGINT, java.sql.Types.REAL,
        java.sql.Types.DOUBLE, java.sql.Types.DATE, java.sql.Types.TIME, java.sql.Types.TIMESTAMP,
        java.sql.Types.BIGINT, java.sql.Types.DOUBLE, java.sql.Types.VARCHAR, java.sql.Types.VARBINARY,
        java.sql.Types.BLOB, java.sql.Types.TIMESTAMP, java.sql.Types.CLOB, java.sql.Types.OTHER,
        java.sql.Types.BIGINT };

    /** Class of the value that MonitorResultSet.getObject gives for each type code. */
    private static final String[] CLASS_NAMES = {
        "java.lang.Object", "java.lang.String", "java.lang.Boolean", "java.lang.Byte", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        "java.lang.Short", "java.lang.Integer", "java.lang.Long", "java.lang.Float", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        "java.lang.Double", "java.sql.Date", "java.sql.Time", "java.lang.Long", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        "java.lang.Long", "java.lang.Double", "java.lang.String", "[B", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        "java.sql.Blob", "java.sql.Timestamp", "java.sql.Clob", "java.lang.Object", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        "java.lang.Long" }; //$NON-NLS-1$

    private Column[] fColumns;

    public MonitorResultSetMetaData(Column[] columns) {
        fColumns = columns;
    }

    /**
     * Maps a 1-based column index to its array slot. Every accessor calls this first, so an index
     * outside 1..getColumnCount() throws SQLException instead of ArrayIndexOutOfBoundsException.
     */
    private Column column(int column) throws SQLException {
        if (column < 1 || column > fColumns.length) {
            throw new SQLException("Invalid column index: " + column); //$NON-NLS-1$
        }
        return fColumns[column - 1];
    }

    public int getColumnCount() throws SQLException {
        return fColumns.length;
    }

    public String getColumnName(int column) throws SQLException {
        return column(column).getName();
    }

    public String getColumnLabel(int column) throws SQLException {
        return getColumnName(column);
    }

    public int getColumnType(int column) throws SQLException {
        // The type code indexes SQL_TYPES directly, so a code outside 0..20 throws
        // ArrayIndexOutOfBoundsException, not SQLException. The same holds for the two lookups
        // below.
        return SQL_TYPES[column(column).getType()];
    }

    public String getColumnTypeName(int column) throws SQLException {
        return Types.TYPES[column(column).getType()];
    }

    public String getColumnClassName(int column) throws SQLException {
        return CLASS_NAMES[column(column).getType()];
    }

    public boolean isCaseSensitive(int column) throws SQLException {
        byte type = column(column).getType();
        // Only the text codes are case sensitive: 1 (CW_STRING), 14 (CW_KEY) and 18 (CW_CLOB).
        return type == 1 || type == 14 || type == 18;
    }

    public boolean isSigned(int column) throws SQLException {
        byte type = column(column).getType();
        // Codes 3 to 8 (byte through double) plus 12 (duration) and 13 (cost) are signed.
        return type >= 3 && type <= 8 || type == 12 || type == 13;
    }

    public int isNullable(int column) throws SQLException {
        // The call only validates the index. Nullability is not kept, so it is always reported as
        // unknown.
        column(column);
        return columnNullableUnknown;
    }

    public boolean isCurrency(int column) throws SQLException {
        // Only code 13 (CW_COST) counts as currency.
        return column(column).getType() == 13;
    }

    public boolean isAutoIncrement(int column) throws SQLException {
        // Only code 20 (CW_SEQUENCE) counts as auto-increment.
        return column(column).getType() == 20;
    }

    public boolean isSearchable(int column) throws SQLException {
        column(column);
        return true;
    }

    public boolean isReadOnly(int column) throws SQLException {
        column(column);
        return true;
    }

    public boolean isWritable(int column) throws SQLException {
        column(column);
        return false;
    }

    public boolean isDefinitelyWritable(int column) throws SQLException {
        column(column);
        return false;
    }

    public int getColumnDisplaySize(int column) throws SQLException {
        // Sizes, precision and scale are not kept, so these return 0 for every valid column.
        column(column);
        return 0;
    }

    public int getPrecision(int column) throws SQLException {
        column(column);
        return 0;
    }

    public int getScale(int column) throws SQLException {
        column(column);
        return 0;
    }

    public String getSchemaName(int column) throws SQLException {
        column(column);
        return ""; //$NON-NLS-1$
    }

    public String getTableName(int column) throws SQLException {
        column(column);
        return ""; //$NON-NLS-1$
    }

    public String getCatalogName(int column) throws SQLException {
        column(column);
        return ""; //$NON-NLS-1$
    }

    /**
     * Returns this only when it is an instance of iface. Any other interface throws.
     */
    public Object unwrap(Class iface) throws SQLException {
        if (iface.isInstance(this)) {
            return this;
        }
        throw new SQLException("Not a wrapper for " + iface); //$NON-NLS-1$
    }

    public boolean isWrapperFor(Class iface) throws SQLException {
        return iface.isInstance(this);
    }
}
