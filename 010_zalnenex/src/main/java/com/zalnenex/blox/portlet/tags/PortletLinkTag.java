package com.zalnenex.blox.portlet.tags;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.InvalidBloxParentException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.portlet.PortletLink;
import com.zalnenex.server.tags.uimodel.ComponentTagSupport;
import com.zalnenex.util.BloxJspException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * A basic implementation for the PortletLink JSP 
 * tag that is associated with the AbstractBlox instance that
 * nests this tag.
 * 
 */
public class PortletLinkTag extends TagSupport
{
    /**
     * The name of the portlet link definition used when the tag
     * is processed.
     */
    private String name;
    
    /**
     * A map of parameters to set.
     */
    private Map parameters = new HashMap();

    /**
     * Constructor for PortletLinkTag.
     */
    public PortletLinkTag()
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
        // Cleared so a reused tag instance does not carry parameters from the previous link.
        parameters.clear();
    }
    
    /**
     * End the Tag Support Object's processing.  If the parent tag is
     * a ComponentTagSupport object, this will create the
     * PortletLink using the PortletLinkDefinition associated with the 
     * set name and set it as the parent's client link.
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
            
            // Only component tags can receive a client link.
            if (!(parentTag instanceof ComponentTagSupport))
            {
                throw new InvalidBloxParentException(
                        -14751);
            }
            
            // Get the parent tag.
            final ComponentTagSupport componentTag = 
                        (ComponentTagSupport)parentTag;
            
            AbstractBlox abstractBlox = null;
            try
            {
                abstractBlox = componentTag.getBlox();
            }
            catch (ServerBloxException se)
            {
                throw new BloxJspException(se);
            }
            final PortletLink portletLink = createPortletLink(abstractBlox);
            // Parameters are applied in createPortletLink before the href is built, so the link
            // call carries them.
            componentTag.setClientLink(portletLink.getClientLink());
        }
        finally
        {
            release();
        }
        
        return EVAL_PAGE;
    }

    /**
     * Create a PortletLink from the blox's PortletLinkDefinition of the
     * set name and apply the provided parameters.
     * 
     */
    private PortletLink createPortletLink(AbstractBlox blox)
    {
        // Get the portlet link for the definition of this name.
        final PortletLink portletLink = blox.getPortletLink(getName());
        
        // Add any parameters that were provided.
        for (Iterator keys = parameters.keySet().iterator(); keys.hasNext();) 
        {
            String name = (String)keys.next();
            String value = (String)parameters.get(name);
            // Throws if a name was not declared on the definition.
            portletLink.setParameterValue(name, value);
        }
        return portletLink;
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
        parameters.put(namedParameterName, namedParameterValue);
    }
}
