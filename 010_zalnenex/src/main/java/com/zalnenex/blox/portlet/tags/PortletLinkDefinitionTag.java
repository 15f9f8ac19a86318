package com.zalnenex.blox.portlet.tags;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.InvalidBloxParentException;
import com.zalnenex.blox.ReportBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.portlet.PortletLinkDefinition;
import com.zalnenex.server.tags.report.ReportTag;
import com.zalnenex.server.tags.simple.createTags.AbstractBloxTag;
import com.zalnenex.util.BloxJspException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * A basic implementation for the the PortletLinkDefinition JSP 
 * tag that is associated with the AbstractBlox and ReportBlox
 * instances.
 * This should only be used within the a Simple or Report JSP tag.
 * 
 */
public class PortletLinkDefinitionTag extends TagSupport 
{
    /**
     * The name of the link.
     */
    protected String name;
    
    /**
     * Parameters for the constructed link.
     */
    protected Map parameters = new HashMap();
    
    /**
     * Constructor for PortletLinkDefinitionTag.
     */
    public PortletLinkDefinitionTag()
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
        // Tag instances may be pooled and reused; clearing stops parameters leaking into the next
        // use.
        parameters.clear();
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
     * Create the PortletLinkDefinition and add it to the parent
     * AbstractBlox associated with this tag.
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
            // Simple blox tags and report tags are both accepted; any other parent is an error.
            if (parentTag instanceof AbstractBloxTag)
            {
                final AbstractBlox blox = ((AbstractBloxTag)parentTag).getBlox();
                final PortletLinkDefinition linkDef =
                    createPortletLinkDefinition(blox.getBloxName());
                // Registered under the link name, which PortletLinkTag later uses to look the
                // definition up.
                blox.addPortletLinkDefinition(getName(), linkDef);
            }
            else if (parentTag instanceof ReportTag)
            {
                final ReportBlox blox = (ReportBlox)((ReportTag)parentTag).getBlox();
                final PortletLinkDefinition linkDef =
                    createPortletLinkDefinition(blox.getBloxName());
                blox.addPortletLinkDefinition(getName(), linkDef);
            }
            else
            {
                throw new InvalidBloxParentException(
                        -14750);
            }
        }
        catch (final ServerBloxException e)
        {
            // Blox errors are wrapped so the JSP container sees a JspException.
            throw new BloxJspException(e);
        }
        finally
        {
            // Runs on both success and failure, so the tag is always reset for reuse.
            release();
        }
        
        return EVAL_PAGE;
    }
    
    /**
     * Create a unique portlet link definition.
     * @param bloxName name of the blox for which the portlet link is configured for.
     */
    protected PortletLinkDefinition createPortletLinkDefinition (String bloxName)
    {
        // Create a unique ID by appending the link name to the blox name.
        String uniqueId = bloxName + getName();
        PortletLinkDefinition linkDef = new PortletLinkDefinition(uniqueId);
        
        // Add any parameters that were provided.
        for (Iterator keys = parameters.keySet().iterator(); keys.hasNext();) 
        {
            String name = (String)keys.next();
            String value = (String)parameters.get(name);
            linkDef.addParameter(name, value);
        }
        
        return linkDef;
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
     * Set a named parameter for the PortletLink.
     * 
     * @param namedParameterName The parameter's name.
     * @param namedParameterValue The parameter's value.
     */
    public void setParameter (String namedParameterName, String namedParameterValue)
    {
        // A later value for the same name replaces an earlier one.
        parameters.put(namedParameterName, namedParameterValue);
    }
}
