/*
 * Serializable pair of a display name and a unique name for one member; toString returns the
 * display name, so anything that renders the object through toString shows that name.
 */
package com.zalnenex.internal.chart;

import java.io.Serializable;

public class ChartMemberName implements Serializable{
	private String displayName;
	private String uniqueName;

	public ChartMemberName (String displayName, String uniqueName){
		this.displayName = displayName;
		this.uniqueName = uniqueName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getUniqueName() {
		return uniqueName;
	}

	public String toString(){
		return displayName;
	}
}
