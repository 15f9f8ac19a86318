package com.zalnenex.blox.portlet;

import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.blox.uimodel.core.ClientLink;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * A link instance created from a PortletLinkDefinition, holding its own
 * parameter values.
 * 
 * 
 */
public class PortletLink 
{
    /**
     * The definition this link was created from.
     */
    protected PortletLinkDefinition definition;
    
    /**
     * Specifies parameter values to be passed with the link call.
     */
    private Map parameterValues = new HashMap();
    
    /**
     * Constructs an instance of PortletLink for the given definition.
     * @param definition an instance of PortletLinkDefinition containing
     *                   configuration information about this link
     */
    protected PortletLink(PortletLinkDefinition definition)
    {
        this.definition = definition;
        // Seeds the link with the definition's default values; this key set is the only set
        // setParameterValue accepts.
        parameterValues.putAll(definition.getParameters());
    }
    
    /**
     * Returns the live map, not a copy, so the definition reads the current values when it builds
     * the call.
     */
    protected Map getParameterValues()
    {
        return parameterValues;
    }
    
    /**
     * Sets the value of an given parameter.
     * @param name  the name of the portlet parameter whose value is to be set.
     * @param value the new value
     */
    public void setParameterValue(String name, String value)
    {
        // Only names declared on the definition may be set; unknown names throw rather than being
        // silently added.
        if (!parameterValues.containsKey(name)) 
        {
            throw new InvalidArgumentException(
                -14700, 
                new String[] {name, definition.getUniqueId()});
        }
        parameterValues.put(name, value);    
    }
    
    /**
     * Get the string used to call this link.
     * 
     * @return The link call String.
     */
    public String getLinkCall()
    {
        return definition.getLinkCall(this);
    }
    
    private final static String JAVASCRIPT_PROTOCOL = "javascript:";
    
    /**
     * Get the URL string to invoke this link.
     * 
     * @return The URL string.
     */
    public String getLinkHRef()
    {
        // Prefixing "javascript:" lets the call string be used directly as an href.
        final StringBuffer buf = new StringBuffer();
        
        buf.append(JAVASCRIPT_PROTOCOL);
        
        buf.append(getLinkCall());
        
        return buf.toString();
    }
    
    public void writeLinkCall(Writer out) throws IOException
    {
        out.write(getLinkCall());
    }

    public void writeLinkHRef(Writer out) throws IOException
    {
        out.write(getLinkHRef());
    }

    /**
     * Builds the client link from the href, so the link runs the generated form-submitting
     * function.
     */
    public ClientLink getClientLink()
    {
        return new ClientLink(getLinkHRef());
    }
}
