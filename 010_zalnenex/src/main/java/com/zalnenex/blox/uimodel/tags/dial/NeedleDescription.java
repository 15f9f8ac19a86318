package com.zalnenex.blox.uimodel.tags.dial;

import java.util.StringTokenizer;

/**
 * ***************************************************************
 * Dial Needle Description Text Format
 * 
 * <NeedleDescription[EndType=1,EndWidth=5,NeedleWidth=2,Value=60,Color=Brown]NeedleDescription>
 * *****************************************************************
 */
public class NeedleDescription {
	/**
	 * A null value is left out of toString, so the Value key is optional.
	 */
	private Double value = null;
	private int endType = 1;
	private String color;
	private String scope;
	private String tooltip;
	private int needleWidth = 2;
	private int endWidth = 5;
	static final String NDPREFIX = "<NeedleDescription["; 
	static final String NDTAIL = "]NeedleDescription>";
	static final String ENDTYPE = "EndType";
	static final String ENDWIDTH = "EndWidth";
	static final String TOOLTIP = "ToolTip";
	static final String NEEDLEWIDTH = "NeedleWidth";
	static final String VALUE = "Value";
	static final String COLOR = "Color";
	static final String SCOPE = "Scope";
	
	/**
	 * Get the endType property.
	 * @return Returns the endType.
	 */
	public int getEndType() {
		return endType;
	}
	/**
	 * Set the endType property
	 * @param endType The endType to set.
	 */
	public void setEndType(int endType) {
		this.endType = endType;
	}
	/**
	 * Get the tooltip property.
	 * @return Returns the tooltip.
	 */
	public String getTooltip() {
		return tooltip;
	}
	/**
	 * Set the tooltip property
	 * @param tooltip The tooltip to set.
	 */
	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}
	/**
	 * Get the needleWidth property.
	 * @return Returns the needleWidth.
	 */
	public int getNeedleWidth() {
		return needleWidth;
	}
	/**
	 * Set the needleWidth property
	 * @param needleWidth The needleWidth to set.
	 */
	public void setNeedleWidth(int needleWidth) {
		this.needleWidth = needleWidth;
	}
	/**
	 * @return Returns the value.
	 */
	public Double getValue() {
		return this.value;
	}
	/**
	 * @param value The value to set.
	 */
	public void setValue(Double value) {
		this.value = value;
	}
	/**
	 * @return Returns the color.
	 */
	public String getColor() {
		return color;
	}
	/**
	 * @param color The color to set.
	 */
	public void setColor(String color) {
		this.color = color;
	}
	/**
	 * @return Returns the scope.
	 */
	public String getScope() {
		return scope;
	}
	/**
	 * @param scope The scope to set.
	 */
	public void setScope(String scope) {
		this.scope = scope;
	}
	/**
	 * @return Returns the endWidth.
	 */
	public int getEndWidth() {
		return endWidth;
	}
	/**
	 * @param endWidth The endWidth to set.
	 */
	public void setEndWidth(int endWidth) {
		this.endWidth = endWidth;
	}
	
	/**
	 * Retruns a string representation of this description
	 * @return a string representing this object
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append((sb.length() > 0 ? "," : "") + ENDTYPE + "=" + getEndType());
		sb.append((sb.length() > 0 ? "," : "") + ENDWIDTH + "=" + getEndWidth());
		if(getTooltip() != null)
			sb.append((sb.length() > 0 ? "," : "") + TOOLTIP + "=" + getTooltip());
		sb.append((sb.length() > 0 ? "," : "") + NEEDLEWIDTH + "=" + getNeedleWidth());
		if(getValue() != null)
			sb.append((sb.length() > 0 ? "," : "") + VALUE + "=" + getValue());
		if(getColor() != null)
			sb.append((sb.length() > 0 ? "," : "") + COLOR + "=" + getColor());
		if(getScope() != null)
			sb.append((sb.length() > 0 ? "," : "") + SCOPE + "=" + getScope());
		return NDPREFIX + sb.toString() + NDTAIL;
	}

	/**
	 * @param s a string representing a needle description
	 * @return a needle description from the input string
	 */
	public static NeedleDescription fromString(String s) {
		NeedleDescription nd = new NeedleDescription();
		int end = s.indexOf(NDTAIL);
		String nds = s.substring(NDPREFIX.length(), end);
		// Only ',' and '=' split tokens here, so the tooltip and color values must not contain
		// either character.
		StringTokenizer st = new StringTokenizer(nds, ",=");
		while(st.hasMoreTokens()) {
			String key = st.nextToken();
			if(key.equals(ENDTYPE)) {
				nd.setEndType(Integer.parseInt(st.nextToken()));
			} else if(key.equals(ENDWIDTH)) {
				nd.setEndWidth(Integer.parseInt(st.nextToken()));
			} else if(key.equals(TOOLTIP)) {
				// The tooltip takes only the next token; a tooltip with a comma is cut off at that
				// comma.
				nd.setTooltip(st.nextToken());
			} else if(key.equals(NEEDLEWIDTH)) {
				nd.setNeedleWidth(Integer.parseInt(st.nextToken()));
			} else if(key.equals(VALUE)) {
				// Throws NumberFormatException if the value is not a number; a read value is
				// always non-null.
				nd.setValue(new Double(Double.parseDouble(st.nextToken())));
			} else if(key.equals(COLOR)) {
				nd.setColor(st.nextToken());
			} else if(key.equals(SCOPE)) {
				nd.setScope(st.nextToken());
			}
		}
		return nd;
	}
}
