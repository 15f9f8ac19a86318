package com.zalnenex.server.tags.report.styles;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.StyleBlox;
import com.zalnenex.server.tags.report.AbstractTag;
import com.zalnenex.server.tags.report.ReportTag;

import javax.servlet.jsp.tagext.Tag;

/**
 * The style tag.
 */
public class StyleTag extends AbstractTag {

	private StyleBlox styles = new StyleBlox();
	
    /**
     * Gets the type of Blox for the ID script var.
     */
    public static String getTypeForIdScriptVar() {
        return StyleBlox.class.getName();
    }	

	/**
	 * The style blox placed in the context may be a different instance, so the field takes the
	 * returned one.
	 */
	public int doStartTagInternal() throws Exception {
		styles = (StyleBlox) putBloxInContext( styles );		
		return super.doStartTagInternal();
	}
	
	/**
	 * Sets the style for an area.
	 * 
	 * @param theName The name of the area.
	 * @param theSpec The style for the area.
	 */
	public void setStyle(String theName, String theSpec) {
		styles.setStyle( theName, theSpec );
	}
	
	/**
	 * Hands the collected styles to a parent report tag and starts a fresh set.
	 */
	public int doEndTagInternal() {

		Tag parent = getParent();
		
		if ( parent instanceof ReportTag ) {
			((ReportTag) parent).setPropertyStyles( styles );    		
		} 

		// Runs whatever the parent is, so styles outside a ReportTag are discarded.
		styles = new StyleBlox();		
		return EVAL_PAGE;
	}
	
	/* (non-Javadoc)
	 * @see com.zalnenex.server.tags.report.AbstractTag#getBlox()
	 */
	public AbstractReportBlox getBlox() {
		return styles;
	}
}
