package com.zalnenex.blox.data.rdb;

/**
 * A column of a relational result set: its name, JDBC type and position.
 */
public class ResultColumnImpl implements ResultColumn {
	private String name;
	private int type;
	private int index;

	public ResultColumnImpl(String name, int type, int index) {
		this.name = name;
		this.type = type;
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	/**
	 * @return true if the type of this column holds numbers
	 */
	public boolean isNumeric() {
		// BIT counts as not numeric, as do the character, date and time types and any type code
		// not listed.
		switch (type) {
		case TINYINT:
		case SMALLINT:
		case INTEGER:
		case BIGINT:
		case FLOAT:
		case REAL:
		case DOUBLE:
		case NUMERIC:
		case DECIMAL:
			return true;
		default:
			return false;
		}
	}

	public int getIndex() {
		return index;
	}
}
