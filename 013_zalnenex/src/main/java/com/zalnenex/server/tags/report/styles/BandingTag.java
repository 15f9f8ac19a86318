package com.zalnenex.server.tags.report.styles;

/**
 * Sets the style of the banding area of the report.
 */
public class BandingTag extends AbstractStyleTag {
	/**
	 * Supplies the single area "banding".
	 */
	protected String[] getStyleAreas() {
		return new String[]{"banding"};
	}
}
