package com.zalnenex.blox.portlet.tags;

import com.zalnenex.blox.portlet.ActionLinkDefinition;
import com.zalnenex.blox.portlet.PortletLinkDefinition;

import java.util.Iterator;

/**
 * A JSP tag that defines an ActionLinkDefinition on the blox
 * associated with the tag that nests this tag.
 * 
 */
public class ActionLinkDefinitionTag extends PortletLinkDefinitionTag
{
    /**
     * The name of the parameter used to encode the action name.
     */
    private String actionNameParameter;
    
    /**
     * Overrides PortletLinkDefinitionTag's factory method, called from
     * doEndTag, to produce the instance this tag is meant to be defining.
     * 
     * @param bloxName The parent AbstractBlox's name.
     * @return The created ActionLinkDefinition.
     */
    protected PortletLinkDefinition createPortletLinkDefinition (String bloxName)
    {
        // Create a unique ID by appending the action to the blox name.
        String uniqueId = bloxName + getAction();
        // The unique ID is the blox name with the action appended; two definitions with the same
        // action on one blox would collide.
        ActionLinkDefinition actionLinkDef = new ActionLinkDefinition(uniqueId);
        
        // Set the definition's action.
        actionLinkDef.setAction(getAction());
        // The action-name parameter is added first, so it comes before the nested parameters in
        // submission order.
        if (getAction() != null && getActionNameParameter() != null)
        {
            actionLinkDef.addParameter(getActionNameParameter(), getAction());
        }
        
        // Add any parameters that were provided.
        for (Iterator keys = parameters.keySet().iterator(); keys.hasNext();) 
        {
            String name = (String)keys.next();
            String value = (String)parameters.get(name);
            actionLinkDef.addParameter(name, value);
        }
        
        return actionLinkDef;
    }
    
    /**
     * Release the Tag Support Object.
     */
    public void release ()
    {
        // The subclass field is cleared before the base release, which also clears name and
        // parameters.
        actionNameParameter = null;
        super.release();
    }
    
    /**
     * @return Returns the action.
     */
    public String getAction() {
        // The action is stored as the tag's name, so it is also the key under which the definition
        // is registered.
        return getName();
    }

    /**
     * @param action The action to set.
     */
    public void setAction(String action) {
        setName(action);
    }
    
    /**
     * @return Returns the actionNameParameter.
     */
    public String getActionNameParameter() {
        return actionNameParameter;
    }

    /**
     * @param actionNameParameter The actionNameParameter to set.
     */
    public void setActionNameParameter(String actionNameParameter) {
        this.actionNameParameter = actionNameParameter;
    }
}
