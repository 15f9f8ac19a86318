package com.zalnenex.blox.portlet.tags;

public class ActionLinkTag extends PortletLinkTag
{

    /**
     * Constructor for ActionLinkTag.
     */
    public ActionLinkTag()
    {
        super();
    }

    /**
     * @return Returns the action.
     */
    public String getAction() {
        // The action doubles as the name of the definition to look up.
        return getName();
    }

    /**
     * @param action The action to set.
     */
    public void setAction(String action) {
        setName(action);
    }
}
