package com.zalnenex.blox.portlet.tags;

import com.zalnenex.blox.InvalidBloxParentException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * A JSP tag that sets a named parameter on its parent
 * ActionLinkDefinition or ActionLink tag. This should only be 
 * used within one of those tags. 
 * 
 */
public class PortletLinkParameterTag extends TagSupport 
{
	
    /**
     * The name of the parameter.
     */
    private String name;
    
    /**
     * The value for the parameter.
     */
    private String value = ""; // Default.
    
    /**
     * Constructor for PortletLinkParameterTag.
     */
    public PortletLinkParameterTag()
    {
        super();
    }

    /**
     * Release the Tag Support Object.
     */
    public void release ()
    {
        super.release();
        name = null;
        // Reset to the same empty-string default that a new instance starts with.
        value = "";
    }
    
    /**
     * Begin the Tag Support Object's processing.
     * 
     * @return Success (EVAL_BODY_INCLUDE)
     */
    public int doStartTag()
        throws JspException 
    {
        return EVAL_BODY_INCLUDE;
    }

    /**
     * Add the parameter to the parent ActionLinkDefinition or
     * ActionLink tag.
     *  
     * @return Success (EVAL_PAGE)
     * @exception JspException If any processing errors occur.
     */
    public int doEndTag()
        throws JspException
    {
        try
        {
            final Tag parentTag = getParent();
            // Parameters only collect in the parent tag here; they take effect in the parent's
            // doEndTag, so this tag must close first.
            if (parentTag instanceof ActionLinkDefinitionTag)
            {
                // Get the parent tag.
                final ActionLinkDefinitionTag actionTag = 
                    (ActionLinkDefinitionTag)parentTag;
                
                // Add the parameter to the parent tag; it is applied when
                // the parent tag ends.
                actionTag.setParameter(getName(), getValue());
            }
            else if (parentTag instanceof ActionLinkTag)
            {
                // Get the parent tag.
                final ActionLinkTag actionTag = 
                    (ActionLinkTag)parentTag;

                // Add the parameter to the parent tag; it is applied when
                // the parent tag ends.
                actionTag.setParameter(getName(), getValue());
            }
            else
            {
                // Thrown inside try so the finally still resets this tag.
                throw new InvalidBloxParentException(
                        -14752);
            }
        }
        finally
        {
            release();
        }
        
		return EVAL_PAGE;
    }
    
	/**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return Returns the default value.
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value The value to set.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
