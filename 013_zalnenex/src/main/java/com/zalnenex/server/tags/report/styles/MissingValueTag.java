package com.zalnenex.server.tags.report.styles;

/**
 * Sets the style of the missing values area of the report.
 */
public class MissingValueTag extends AbstractStyleTag {
	/**
	 * Supplies the single area "missing".
	 */
	protected String[] getStyleAreas() {
		return new String[]{"missing"};
	}
}
