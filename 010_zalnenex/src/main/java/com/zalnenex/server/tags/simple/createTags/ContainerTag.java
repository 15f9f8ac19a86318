/*
 * Tag that makes a ContainerBlox and exposes its size, visibility and popped-out settings as
 * string attributes. Each setter stores the value in its field, then forwards it to setProperty
 * under a key equal to the attribute name. A ServerBloxException from forwarding is passed to
 * throwException, which is declared to throw JspTagException. resetAttributes clears every field
 * after the inherited reset, so the next use starts with all attributes null.
 */
package com.zalnenex.server.tags.simple.createTags;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.ContainerBlox;
import com.zalnenex.blox.ServerBloxException;

import javax.servlet.jsp.JspTagException;

public class ContainerTag extends ContainerTagBase
{
    /**
     * All attribute values stay as the raw strings from the tag; nothing here parses or
     * range-checks them.
     */
    private String		id = null;
	    private String		bloxName = null;
	    private String		enablePoppedOut = null;
	    private String		height = null;
	    private String		poppedOut = null;
	    private String		poppedOutHeight = null;
	    private String		poppedOutTitle = null;
	    private String		poppedOutWidth = null;
	    private String		render = null;
	    private String		visible = null;
	    private String		width = null;
	    
    protected AbstractBlox createBlox()
    {
		return new ContainerBlox();
    }

	/**
	 * getBloxClass returns this same string, so the class name is kept in one place.
	 */
	public static String getTypeForIdScriptVar() 
	{
		return "com.zalnenex.blox.ContainerBlox";
    }

    public String getBloxClass()
    {
        return getTypeForIdScriptVar();
    }
    
	/**
	 * The inherited reset runs first, then all of this class's fields are cleared.
	 */
	protected void resetAttributes()
	{
		super.resetAttributes();
        this.id = null;
        this.bloxName = null;
		        this.enablePoppedOut = null;
		        this.height = null;
		        this.poppedOut = null;
		        this.poppedOutHeight = null;
		        this.poppedOutTitle = null;
		        this.poppedOutWidth = null;
		        this.render = null;
		        this.visible = null;
		        this.width = null;
		    }
	
	/**
	 * Type key "container" identifies this blox kind to the shared create-tag handling.
	 */
	protected String getBloxType()
	{
		return "container";
	}
		    
		    public String getEnablePoppedOut()
		    {
		        return this.enablePoppedOut;
		    }
			    
		    /**
		     * The field is set before forwarding, so getEnablePoppedOut returns the new value even
		     * when forwarding fails.
		     */
		    public void setEnablePoppedOut(String enablePoppedOut) throws JspTagException
		    {
		        this.enablePoppedOut = enablePoppedOut;
				try{
			        setProperty( "enablePoppedOut", enablePoppedOut );
				}
	            catch (ServerBloxException e)
	            {
	            	throwException(e);
	            }
		    }
			    
		    public String getHeight()
		    {
		        return this.height;
		    }
			    
		    /**
		     * The height is forwarded as given; a non-numeric value is not rejected here.
		     */
		    public void setHeight(String height) throws JspTagException
		    {
		        this.height = height;
				try{
			        setProperty( "height", height );
				}
	            catch (ServerBloxException e)
	            {
	            	throwException(e);
	            }
		    }
			    
		    public String getPoppedOut()
		    {
		        return this.poppedOut;
		    }
			    
		    /**
		     * Sets only the popped-out flag; the popped-out height, width and title are separate
		     * attributes with their own setters.
		     */
		    public void setPoppedOut(String poppedOut) throws JspTagException
		    {
		        this.poppedOut = poppedOut;
				try{
			        setProperty( "poppedOut", poppedOut );
				}
	            catch (ServerBloxException e)
	            {
	            	throwException(e);
	            }
		    }
			    
		    public String getPoppedOutHeight()
		    {
		        return this.poppedOutHeight;
		    }
			    
		    /**
		     * Height used for the popped-out state, kept apart from the normal height.
		     */
		    public void setPoppedOutHeight(String poppedOutHeight) throws JspTagException
		    {
		        this.poppedOutHeight = poppedOutHeight;
				try{
			        setProperty( "poppedOutHeight", poppedOutHeight );
				}
	            catch (ServerBloxException e)
	            {
	            	throwException(e);
	            }
		    }
			    
		    public String getPoppedOutTitle()
		    {
		        return this.poppedOutTitle;
		    }
			    
		    /**
		     * The title is forwarded under the key "poppedOutTitle".
		     */
		    public void setPoppedOutTitle(String poppedOutTitle) throws JspTagException
		    {
		        this.poppedOutTitle = poppedOutTitle;
				try{
			        setProperty( "poppedOutTitle", poppedOutTitle );
				}
	            catch (ServerBloxException e)
	            {
	            	throwException(e);
	            }
		    }
			    
		    public String getPoppedOutWidth()
		    {
		        return this.poppedOutWidth;
		    }
			    
		    /**
		     * Width used for the popped-out state, kept apart from the normal width.
		     */
		    public void setPoppedOutWidth(String poppedOutWidth) throws JspTagException
		    {
		        this.poppedOutWidth = poppedOutWidth;
				try{
			        setProperty( "poppedOutWidth", poppedOutWidth );
				}
	            catch (ServerBloxException e)
	            {
	            	throwException(e);
	            }
		    }
			    
		    public String getRender()
		    {
		        return this.render;
		    }
			    
		    /**
		     * The value is forwarded under the key "render"; any failure goes to throwException.
		     */
		    public void setRender(String render) throws JspTagException
		    {
		        this.render = render;
				try{
			        setProperty( "render", render );
				}
	            catch (ServerBloxException e)
	            {
	            	throwException(e);
	            }
		    }
			    
		    public String getVisible()
		    {
		        return this.visible;
		    }
			    
		    /**
		     * The value is forwarded as a string, not converted to a boolean by this tag.
		     */
		    public void setVisible(String visible) throws JspTagException
		    {
		        this.visible = visible;
				try{
			        setProperty( "visible", visible );
				}
	            catch (ServerBloxException e)
	            {
	            	throwException(e);
	            }
		    }
			    
		    public String getWidth()
		    {
		        return this.width;
		    }
			    
		    /**
		     * Same store-then-forward pattern as the height setter, using the key "width".
		     */
		    public void setWidth(String width) throws JspTagException
		    {
		        this.width = width;
				try{
			        setProperty( "width", width );
				}
	            catch (ServerBloxException e)
	            {
	            	throwException(e);
	            }
		    }
			    
}
