package com.zalnenex.blox.uimodel.core.chart;

import com.zalnenex.blox.uimodel.core.chart.common.ChartTextStyle;

import java.io.Serializable;

public class PieSliceLabelOptions implements Serializable{
	public static final int LABEL_OPTION_NONE = -1;
	public static final int LABEL_OPTION_DATA = 1;
	public static final int LABEL_OPTION_ITEM = 2;
	public static final int LABEL_OPTION_PERCENT = 0;
	/**
	 * A null parts array is stored as this shared one-entry array holding LABEL_OPTION_NONE.
	 */
	private static final int[] EMPTY_LABELS = new int[]{LABEL_OPTION_NONE};

	/**
	 * By default a slice label shows only its percentage.
	 */
	private int[] labelParts = new int[]{LABEL_OPTION_PERCENT};
	private String dataFormat = "";
	private boolean percentWithDecimal = true;
	/**
	 * Label parts are joined with a newline by default, one part per line.
	 */
	private String contentDelimiter="\n";
	private ChartTextStyle textStyle = new ChartTextStyle();

	public PieSliceLabelOptions(){
		// Slice labels default to a font size of 10.
		textStyle.setFontSize(10);
	}

	/**
	 * Gets value of contentDelimiter.
	 *
	 * @return Returns the contentDelimiter.
	 */
	public String getContentDelimiter() {
		return contentDelimiter;
	}

	/**
	 * Sets value of contentDelimiter.
	 *
	 * @param contentDelimiter The contentDelimiter to set.
	 */
	public void setContentDelimiter(String contentDelimiter) {
		this.contentDelimiter = contentDelimiter;
	}

	/**
	 * Gets value of labelParts.
	 *
	 * @return Returns the labelParts.
	 */
	public int[] getLabelParts() {
		// The array itself is returned, so changes to it change these options.
		return labelParts;
	}

	/**
	 * Sets value of labelParts.
	 *
	 * @param labelParts The labelParts to set.
	 */
	public void setLabelParts(int[] labelParts) {
		if(labelParts== null) {
			this.labelParts = EMPTY_LABELS;
			return;
		}

		// At most three parts are allowed, one for each of data, item and percent; the array is
		// stored as given, not copied.
		if(labelParts.length > 3) throw new IllegalArgumentException();
		this.labelParts = labelParts;
	}

	/**
	 * Gets value of dataFormat.
	 *
	 * @return Returns the dataFormat.
	 */
	public String getDataFormat() {
		return dataFormat;
	}

	/**
	 * Sets value of dataFormat.
	 *
	 * @param dataFormat The dataFormat to set.
	 */
	public void setDataFormat(String dataFormat) {
		this.dataFormat = dataFormat;
	}

	/**
	 * Gets value of percentWithDecimal.
	 *
	 * @return Returns the percentWithDecimal.
	 */
	public boolean isPercentWithDecimal() {
		return percentWithDecimal;
	}

	/**
	 * Sets value of percentWithDecimal.
	 *
	 * @param percentWithDecimal The percentWithDecimal to set.
	 */
	public void setPercentWithDecimal(boolean percentWithDecimal) {
		this.percentWithDecimal = percentWithDecimal;
	}

	/**
	 * Gets value of textStyle.
	 *
	 * @return Returns the textStyle.
	 */
	public ChartTextStyle getTextStyle() {
		return textStyle;
	}

	/**
	 * Sets value of textStyle.
	 *
	 * @param textStyle The textStyle to set.
	 */
	public void setTextStyle(ChartTextStyle textStyle) {
		this.textStyle = textStyle;
	}

	
}
