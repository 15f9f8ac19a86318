package com.zalnenex.blox.uimodel.core.event;

import com.zalnenex.blox.uimodel.core.Component;

/**
 * Holds Click firing event data.
 * By default, the following properties are returned to you:
 * <ul>
 * <li>checked(ClickEvent.checked)</ul>
 * <p><i>NOTE</i> - The default properties which will be passed to the server in the event which fired
 * on the client, <i>may not be the only</i> properties available.  The list above only include the
 * properties which are retrieved by default.  To retrieve additional properties add the &lt;setProperty&gt;
 * tag within the &lt;filterEvent&gt; tag.
 *
 * @see MouseClickEvent
 * @see ClickEvent#isChecked
 */
public class ClickEvent extends MouseClickEvent 
{
	/**
	 *    Attribute key of the checked state
	 */
	public static final String CHECKED = "ClickEvent.checked";
	 
	/**
	 * Constructor that takes an event ID
	 */
	public ClickEvent(int id) 
	{
		super(id);
	}
	
	/**
	 * Constructor that takes a component
	 * @param comp
	 */
	public ClickEvent(Component comp) 
	{
		super(comp);
	}
	
    /**
     * For client event only.  Set the checked value for this event
     * 
     * @param value
     */
    public void setChecked(boolean value) 
    {
        setAttribute(CHECKED, new Boolean(value));
    }
        
    /**
     * @return value of ClickEvent.checked event.
     *  Returns true if the check menu item is checked. This only applies for Checkbox menus.
     */
    public boolean isChecked() 
    {
        // A missing attribute reads as unchecked.
        Boolean value = (Boolean) getAttribute(CHECKED);
        if (value != null) {
            return value.booleanValue();
        }
        return false;
    }

    // Override event parsing from strings
	public void parseAttribute(String name, Object value) throws Exception
	{		
	  	if (CHECKED.equals(name)) 
		{
			if (value instanceof String) {
				// Boolean(String) is true only for "true" in any case. Any other text gives false.
				setAttribute(name, new Boolean((String)value));
			}
            else if (value instanceof Boolean) {
				setAttribute(name, value);
            }
			else {
				// Only String or Boolean values are accepted for the checked key. Other keys are
				// passed on to the superclass parser.
				throw new Exception("Unable to parse event attribute '" + name + "'");
            }
		}
		else
		{
			super.parseAttribute(name, value);
		}
	}
    
}
