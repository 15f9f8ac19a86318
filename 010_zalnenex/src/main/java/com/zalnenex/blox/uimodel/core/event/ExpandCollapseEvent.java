package com.zalnenex.blox.uimodel.core.event;

import com.zalnenex.blox.uimodel.core.Component;

/**
 * This event is used when a branch is expanded or collapsed.
 */
public class ExpandCollapseEvent extends ModelEvent
{
    /**
     * Contains a Boolean object indicating if this branch was expanded or collapsed.
     */
    public static final String ATTR_SELECTION = "ExpandCollapseEvent.EXPANDED";

    public ExpandCollapseEvent (int uid)
    {
        super (uid);
    }
    
    public ExpandCollapseEvent (Component comp)
    {
        super (comp);
    }
    
    public ExpandCollapseEvent (int uid, boolean selection)
    {
        super (uid);
        setExpanded (selection);
    }

    public ExpandCollapseEvent (Component comp, boolean selection)
    {
        super (comp);
        setExpanded (selection);
    }
    
    private void setExpanded (boolean selection)
    {
        setAttribute (ATTR_SELECTION, new Boolean (selection));
    }
    
    /**
     * Indicates if the branch was expanded or not.
     */
    public boolean isExpanded ()
    {
        // Returns false both when the attribute is unset and when it holds something other than a
        // Boolean.
        Object b = getAttribute (ATTR_SELECTION);
        if (b instanceof Boolean) {
            return ((Boolean)b).booleanValue();
        }
        else {
            return false;
        }
    }
    
    public void parseAttribute (String attribute, Object value) throws Exception 
    {
        // The value must be a String here. "true" in any case gives true, and any other text or
        // null gives false.
        if (attribute.equals (ExpandCollapseEvent.ATTR_SELECTION))
        {
            value = new Boolean ((String)value);
        }
        super.parseAttribute (attribute, value);
    }
	
}
