/*
 * Serializable entry that gives one named series a display type for a combination chart, using the
 * BAR, LINE or AREA codes below.
 */
package com.zalnenex.internal.chart;

import java.io.Serializable;

public class ChartComboDefinition implements Serializable{
	public static final int DEFAULT = 0;
	public static final int BAR = 1;
	public static final int LINE = 2;
	public static final int AREA = 3;

	private String uniqueName;
	private String displayName;
	//	the default display value
	//		BAR, LINE, AREA
	private int type;

	public ChartComboDefinition(String uniqueName, String displayName, int type){
		this.uniqueName = uniqueName;
		this.displayName = displayName;
		this.type = type;
	}

	public String getUniqueName() {
		return uniqueName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public int getType() {
		return type;
	}

	/**
	 * The value is stored without checking it against the DEFAULT to AREA constants.
	 */
	public void setType(int type) {
		this.type = type;
	}
}
