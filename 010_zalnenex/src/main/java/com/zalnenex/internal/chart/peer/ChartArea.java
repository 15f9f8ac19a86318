/*
 * Holds what one image-map area of a chart needs: its label, shape and coordinate strings, the
 * data row and column it stands for, and an optional map of extra string attributes. The fields
 * are public and are also reached through the getters and setters.
 */
package com.zalnenex.internal.chart.peer;

import java.util.HashMap;

/**
 * This class contains information that describes an
 * <AREA> tag for the resulting image map.
 * 
 */
public class ChartArea {
	public String label;
	public String shape;
	public String coords;
	/**
	 * Row and column stay at -1 until a setter assigns them.
	 */
	public int dataRow = -1;
	public int dataColumn = -1;
	public HashMap info;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getShape() {
		return shape;
	}

	public void setShape(String shape) {
		this.shape = shape;
	}

	public String getCoords() {
		return coords;
	}

	public void setCoords(String coords) {
		this.coords = coords;
	}
	
	public int getDataRow() {
		return dataRow;
	}

	public void setDataRow(int dataRow) {
		this.dataRow = dataRow;
	}

	public int getDataColumn() {
		return dataColumn;
	}

	public void setDataColumn(int dataColumn) {
		this.dataColumn = dataColumn;
	}

	/**
	 * The extra attributes in info are left out of this text.
	 */
	public String toString() {
		return "{ " 
			+ "LABEL=" + label 
			+ " SHAPE=" + shape 
			+ " COORDS=" + coords
			+ " ROW=" + dataRow 
			+ " COLUMN=" + dataColumn
			+ " }";
	}
	
	/**
	 * The map is created on the first call, so getAttribute returns null until then.
	 */
	public void setAttribute(String key, String value) {
		if (info == null)
			info = new HashMap();
		info.put(key, value);
	}

	public String getAttribute(String key) {
		if (info != null)
			return (String) info.get(key);
		return null;
	}
}
