package com.zalnenex.blox.portlet;

import com.zalnenex.blox.BloxResponse;
import com.zalnenex.blox.InvalidBloxStateException;

/**
 * A definition for a link whose form is submitted to the action URL
 * of the named action.
 * 
 */
public class ActionLinkDefinition extends PortletLinkDefinition
{
    // The name of the action that this definition submits to.
    private String action;
    
    /**
     * Create a ActionLinkDefinition with the provided unique ID.  ActionLink
     * Definition is constructed through the ActionLinkDefinitionTag.
     * 
     * @param uniqueId The unique identifier for the input definition.
     */
    public ActionLinkDefinition(String uniqueId) 
    {
        super(uniqueId);
    }

    /**
     * Set the action that the PortletLink will execute.
     * 
     * @param action The action to invoke.
     */
    public void setAction(String action)
    {
        // Once getPortletLink has been called the definition is locked, so the action can no
        // longer change.
        if (definitionLocked) 
        {
            throw new InvalidBloxStateException(
                    -14701, 
                    new String[] {"setAction()"});
        }
        this.action = action;
    }
    
    /**
     * Get the action that will be invoked when the PortletLink is activated.
     * 
     * @return The name of the action to invoke.
     */
    public String getAction()
    {
        return action;
    }
    
    /**
     * {@inheritDoc}
     */
    protected String getFormAction(BloxResponse bloxResponse)
    {
        // Posts the hidden form to the action URL for this action instead of the plain response
        // URL used by the base class.
        return bloxResponse.getActionURL(action);
    }
}
