package com.zalnenex.blox.data.rdb;

import com.zalnenex.server.data.jdbc.Column;

public class ResultColumnImpl implements ResultColumn {

	private String name;
	private int type;
	private int index;

	/**
	 * @param name the column name
	 * @param type the column type, one of the <code>java.sql.Types</code> codes
	 * @param index the zero-based position of the column in the result set
	 */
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

	public boolean isNumeric() {
		return Column.isNumeric(type);
	}

	public int getIndex() {
		return index;
	}
}
