package com.zalnenex.server.tags.report.styles;

import com.zalnenex.server.tags.framework.BloxTagSupport;

import javax.servlet.jsp.tagext.Tag;

/**
 * Abstract base tag for all styles tags.
 */
public abstract class AbstractStyleTag extends BloxTagSupport {

    /**
     * The style to use for the area.
     */
    protected String style;


    /**
     * Reset all attributes in the tag.
     */
    public void resetAttributes() {
		// Clears the style so a reused handler does not pass an earlier style to a new parent.
		this.style = null;
        super.resetAttributes();
    }

    /**
     * Sets the style for the area.
     * @param aStyle A style string which will be used in the area specified by this tag.
     */
    public void setStyle(String aStyle) {
        style = aStyle;
    }


    /**
     * Returns the style that you are setting for the area.
     * @return style This is the style the user is setting for the area specified in this tag.
     */
    public String getStyle() {
        return style;
    }



	/**
	 * Passes the style to an enclosing style tag for each style area of this tag.
	 *
	 * @return int representing what should control continues or ends after the tag.
	 */
    public final int doEndTagInternal() {
        // This method is final, so subclasses vary only the list of areas. The same style string
        // is set on every area that list returns.
        Tag parent = getParent();

        if (parent instanceof StyleTag) {
			// pass the styles to styles blox.
			// The same style string are used for all the styleAreas of a styleTag.
			String areas[] = getStyleAreas();
			// An empty area array sets nothing. A null style is still passed on for each area.
			for (int i=0; i < areas.length; i++) {
				((StyleTag)parent).setStyle(areas[i], style);
			}
		}

		return EVAL_PAGE;

	}

	/**
	 * This method gets all the style areas of a particular style tag.
	 * @return areas An array of string containing the style area names.
	 */
	protected abstract String[] getStyleAreas();

}
