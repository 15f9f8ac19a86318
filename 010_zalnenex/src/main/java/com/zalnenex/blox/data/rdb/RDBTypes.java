package com.zalnenex.blox.data.rdb;

/**
 * The column types of relational data. A column's type is one of the codes
 * of <code>java.sql.Types</code>.
 */
public interface RDBTypes {
}
