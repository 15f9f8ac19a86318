package com.zalnenex.server.tags.report.styles;

import com.zalnenex.server.tags.framework.BloxTagSupport;

import javax.servlet.jsp.tagext.Tag;

/**
 * Abstract base class for style tags.
 */
public abstract class AbstractStyleTag extends BloxTagSupport {

	protected String style;    
    
    /**
     * Sets the style attribute.
     *
     * @param style The style.
     */
    public void setStyle( String style ) {
    	this.style = style;    	
    }

    /**
     * @return the style.
     */
    public String getStyle() {
    	return style;    	
    }

	/**
	 * Clears the style so a reused tag instance does not keep it.
	 */
	public void resetAttributes() {
		style = null;
		super.resetAttributes();
	}
	
	/**
	 * The final method to do the end tag processing.
	 */
	public final int doEndTagInternal() {

		Tag parent = getParent();
		
		if ( parent instanceof StyleTag ) {
			
			String[] styles = getStyleAreas();    
			 
			// An empty area array records nothing; each area gets the same style value.
			for ( int i = 0; i < styles.length; i++ ) {    
				( (StyleTag) parent).setStyle( styles[i], style );
			}    		
		} 
		
		return EVAL_PAGE;
	}
	
	/**
	 * Template method to get the style areas for this style tag.
	 * 
	 * @return the style areas for this tag.
	 */
	protected abstract String[] getStyleAreas();
}
