package com.zalnenex.blox.data.rdb;

import java.sql.Types;

/**
 * The data types of relational columns, as the JDBC type codes of <code>java.sql.Types</code>.
 */
public interface RDBTypes {
	/**
	 * The values equal those of java.sql.Types, so a type code from JDBC metadata compares
	 * directly; JDBC types not listed here have no name.
	 */
	public static final int BIT = Types.BIT;
	public static final int TINYINT = Types.TINYINT;
	public static final int SMALLINT = Types.SMALLINT;
	public static final int INTEGER = Types.INTEGER;
	public static final int BIGINT = Types.BIGINT;
	public static final int FLOAT = Types.FLOAT;
	public static final int REAL = Types.REAL;
	public static final int DOUBLE = Types.DOUBLE;
	public static final int NUMERIC = Types.NUMERIC;
	public static final int DECIMAL = Types.DECIMAL;
	public static final int CHAR = Types.CHAR;
	public static final int VARCHAR = Types.VARCHAR;
	public static final int LONGVARCHAR = Types.LONGVARCHAR;
	public static final int DATE = Types.DATE;
	public static final int TIME = Types.TIME;
	public static final int TIMESTAMP = Types.TIMESTAMP;
}
