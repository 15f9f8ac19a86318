package com.zalnenex.server.tags.report.styles;

/**
 * Sets the style of the negative values area of the report.
 */
public class NegativeTag extends AbstractStyleTag {
    /**
     * Supplies the single area "negative".
     */
    protected String[] getStyleAreas() {
		return new String[]{"negative"};
	}
}
