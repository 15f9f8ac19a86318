package com.zalnenex.blox.uimodel.tags.dial;

import java.util.StringTokenizer;

/**
 * ***************************************************************
 * scale Description Text Format
 * 
 * <ScaleDescription[Maximum=0.0,Minimum=0.0,StepSize=nn,Scope=All,MaximumPercent=true,MinimumPercent=false]ScaleDescription>
 * *****************************************************************
 */
public class ScaleDescription {
	/**
	 * Null bounds and step are left out when writing, so fromString leaves them null again.
	 */
	Double minimum = null;
	Double maximum = null;
	Double stepSize = null;
	String scope = null;
	boolean maximumPercent = false;
	boolean minimumPercent = false;
	
	/**
	 * Get the minimum property.
	 * @return Returns the minimum.
	 */
	public Double getMinimum() {
		return minimum;
	}
	/**
	 * Set the minimum property
	 * @param minimum The minimum to set.
	 */
	public void setMinimum(Double minimum) {
		this.minimum = minimum;
	}
	/**
	 * Get the maximum property.
	 * @return Returns the maximum.
	 */
	public Double getMaximum() {
		return maximum;
	}
	/**
	 * Set the maximum property
	 * @param maximum The maximum to set.
	 */
	public void setMaximum(Double maximum) {
		this.maximum = maximum;
	}
	/**
	 * Get the stepSize property.
	 * @return Returns the stepSize.
	 */
	public Double getStepSize() {
		return stepSize;
	}
	/**
	 * Set the stepSize property
	 * @param stepSize The stepSize to set.
	 */
	public void setStepSize(Double stepSize) {
		this.stepSize = stepSize;
	}
	/**
	 * Get the scope property.
	 * @return Returns the scope.
	 */
	public String getScope() {
		return scope;
	}
	/**
	 * Set the scope property
	 * @param scope The scope to set.
	 */
	public void setScope(String scope) {
		this.scope = scope;
	}
	/**
	 * Get the maximumPercent property.
	 * @return Returns the maximumPercent.
	 */
	public boolean isMaximumPercent() {
		return maximumPercent;
	}
	/**
	 * Set the maximumPercent property
	 * @param maximumPercent The maximumPercent to set.
	 */
	public void setMaximumPercent(boolean maximumPercent) {
		this.maximumPercent = maximumPercent;
	}
	/**
	 * Get the minimumPercent property.
	 * @return Returns the minimumPercent.
	 */
	public boolean isMinimumPercent() {
		return minimumPercent;
	}
	/**
	 * Set the minimumPercent property
	 * @param minimumPercent The minimumPercent to set.
	 */
	public void setMinimumPercent(boolean minimumPercent) {
		this.minimumPercent = minimumPercent;
	}
	
	/////////////////////////////////////////////////////////
	public static final String SDSTART = "<ScaleDescription["; 
	public static final String SDTAIL = "]ScaleDescription>";
	public static final String MAXIMUM = "Maximum";
	public static final String MINIMUM = "Minimum";
	public static final String STEPSIZE = "StepSize";
	public static final String SCOPE = "Scope";
	public static final String MAXIMUMPERCENT = "MaximumPercent";
	public static final String MINIMUMPERCENT = "MinimumPercent";



	public String toString() {
		StringBuffer sb = new StringBuffer();
		if(getMaximum() != null)
			sb.append(((sb.length() > 0) ? "," : "") + MAXIMUM + "=" + getMaximum());
		if(getMinimum() != null)
			sb.append(((sb.length() > 0) ? "," : "") + MINIMUM + "=" + getMinimum());
		if(getStepSize() != null)
			sb.append(((sb.length() > 0) ? "," : "") + STEPSIZE + "=" + getStepSize());
		if(getScope() != null)
			sb.append(((sb.length() > 0) ? "," : "") + SCOPE + "=" + getScope());
		// The percent flags are always written, because a boolean has no null state.
		sb.append(((sb.length() > 0) ? "," : "") + MAXIMUMPERCENT + "=" + isMaximumPercent());
		sb.append(((sb.length() > 0) ? "," : "") + MINIMUMPERCENT + "=" + isMinimumPercent());
		return SDSTART + sb.toString() + SDTAIL;
	}

	/**
	 * @param s a string representing a scale description
	 * @return a scale description from the input string
	 */
	public static ScaleDescription fromString(String s) {
		ScaleDescription sd = new ScaleDescription();
		int end = s.indexOf(SDTAIL);
		// Expects s to begin with SDSTART; any text after the first SDTAIL is ignored.
		String sds = s.substring(SDSTART.length(), end);
		// Values split on ',' and '=', so Scope must not contain either character.
		StringTokenizer st = new StringTokenizer(sds, ",=");
		while(st.hasMoreTokens()) {
			String key = st.nextToken();
			if(key.equals(MAXIMUM)) {
				// Numbers must be in a form Double.parseDouble accepts, such as "0.0"; anything
				// else throws NumberFormatException.
				sd.setMaximum(new Double(Double.parseDouble(st.nextToken())));
			} else if(key.equals(MINIMUM)) {
				sd.setMinimum(new Double(Double.parseDouble(st.nextToken())));
			} else if(key.equals(STEPSIZE)) {
				sd.setStepSize(new Double(Double.parseDouble(st.nextToken())));
			} else if(key.equals(SCOPE)) {
				sd.setScope(st.nextToken());
			} else if(key.equals(MAXIMUMPERCENT)) {
				// Any value other than "true", in any case, reads as false.
				sd.setMaximumPercent(st.nextToken().equalsIgnoreCase("true"));
			} else if(key.equals(MINIMUMPERCENT)) {
				sd.setMinimumPercent(st.nextToken().equalsIgnoreCase("true"));
			}
		}
		return sd;
	}
}
