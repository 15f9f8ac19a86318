package com.zalnenex.blox.uimodel.core.chart.common;

/**
 * <p>This class is used to identify charting elements that are displayed in text form;
 * for example, the axis label, legend label, footnote label etc.,</p>
 *
 */
@SuppressWarnings("serial")
public class Label extends ChartComponent {
	
	private String displayText;
	private String tooltip;
	private Object userObject;  	

	
	/**
	 * Default constructor.
	 */
	public Label() {
	}

		
	public Label(String displayText) {
		setDisplayText(displayText);
	}
	

	/**
	 * @return Returns the displayText.
	 */
	public String getDisplayText() {
		return displayText;
	}
	
	/**
	 * @param displayText The displayText to set.
	 */
	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}
	

	/**
	 * @return Returns the tooltip.
	 */
	public String getTooltip() {
		return tooltip;
	}
	
	/**
	 * @param tooltip The tooltip to set.
	 */
	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}


	/**
	 * Builds one Label per text in the same order. An empty array gives an empty result, and a
	 * null array throws.
	 */
	public static Label[] toLabelArray(String[] displayTexts) {
		Label[] labels = new Label[displayTexts.length];
		for (int i = 0; i < displayTexts.length; i++) {
			labels[i] = new Label();
			labels[i].setDisplayText(displayTexts[i]);
		}
		return labels;
	}
	

	/**
	 * Returns null when no display text has been set.
	 */
	public String toString() {
		return getDisplayText();
	}


	/**
	 * @return Returns the userObject.
	 */
	public Object getUserObject() {
		return userObject;
	}
	
	
	/**
	 * @param userObject The userObject to set.
	 */
	public void setUserObject(Object userObject) {
		this.userObject = userObject;
	}

	
	/**
	 * This method returns a cloned copy of this object.
	 * @return		A cloned copy of this Label.
	 * @see     		Object#clone
	 */

	public Object clone() throws CloneNotSupportedException {
		// userObject is shared between the copies, not duplicated.
		Label o = (Label)super.clone();	
		o.displayText = this.displayText;
		o.tooltip = this.tooltip;
		o.userObject = this.userObject;
		return o;
	}

}
