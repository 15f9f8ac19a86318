/*
 * Stores a click's x and y coordinates as Integer attributes on the event. The setters box ints
 * directly. `parseAttribute` accepts either a numeric String or an Integer for the two coordinate
 * keys and hands any other key to `ModelEvent`, which stores it unchanged.
 */
package com.zalnenex.blox.uimodel.core.event;

import com.zalnenex.blox.uimodel.core.Component;

/**
 * This is the base class for mouse click events such as RightClickEvent.
 * It carries the mouse position of the click.
 *
 * @see ModelEvent
 * @see RightClickEvent
 */
public abstract class MouseClickEvent extends ModelEvent
{
    public static final String MOUSE_X_POSITION = "ModelEvent.mouseX";
    public static final String MOUSE_Y_POSITION = "ModelEvent.mouseY";
    
    public MouseClickEvent (int uid)
    {
        super (uid);
    }
    
    public MouseClickEvent (Component comp)
    {
        super (comp);
    }
    
    public int getMousePositionX()
    {
    	Integer i = (Integer)getAttribute(MOUSE_X_POSITION);
    	if (i != null)
    	{
    		return i.intValue();
    	}
    	// -1 signals that no x position was recorded.
    	return -1;
    }
    
    public void setMousePositionX(int x)
    {
    	setAttribute(MOUSE_X_POSITION, new Integer(x));
    }
    
    public int getMousePositionY()
    {
    	Integer i = (Integer)getAttribute(MOUSE_Y_POSITION);
    	if (i != null)
    	{
    		return i.intValue();
    	}
    	// Same -1 default as for x when the attribute is absent.
    	return -1;
    }
    
    public void setMousePositionY(int y)
    {
    	setAttribute(MOUSE_Y_POSITION, new Integer(y));
    }
    
    public void parseAttribute (String attribute, Object value) throws Exception
    {
    	// Keys are matched case-sensitively here.
    	if (MOUSE_X_POSITION.equals(attribute) ||
			MOUSE_Y_POSITION.equals(attribute))
    	{
    		if (value instanceof String)
    		{
				// A non-numeric string throws `NumberFormatException` from `new Integer`.
				setAttribute (attribute, new Integer((String)value));
    		}
    		else if (value instanceof Integer)
    		{
    			setAttribute (attribute, value);
    		}
    		else
    		{
    			// Reached for any other value type, including null.
    			throw new Exception("Unable to parse event attribute '" + attribute + "'");
    		}
    	}
    	else super.parseAttribute(attribute, value);
    }
}
