package com.zalnenex.blox.uimodel.core.event;

import com.zalnenex.blox.uimodel.core.Component;

/**
 * This class is used when a Blox control is resized by the client.
 */
public class ResizeEvent extends ModelEvent
{
    public static final String HEIGHT = "ResizeEvent.HEIGHT";
    public static final String WIDTH = "ResizeEvent.WIDTH";
    
    public ResizeEvent (int uid)
    {
        super (uid);
    }
    
    public ResizeEvent (Component comp)
    {
        super (comp);
    }

    /**
     * Get the width of this Blox control, according to the client that sent
     * the event.
     */    
	public int getWidth () {
        // Throws NullPointerException if WIDTH was never set, and getHeight does the same for
        // HEIGHT.
        return ((Integer)getAttribute (WIDTH)).intValue();
	}

    public void setWidth (int width) {
        setAttribute (WIDTH, new Integer(width));
    }
    
    public int getHeight () {
        return ((Integer)getAttribute (HEIGHT)).intValue();
    }

    public void setHeight (int height) {
        setAttribute (HEIGHT, new Integer(height));
    }

    public void parseAttribute (String attribute, Object value) throws Exception
    {
    	// Keys match ignoring case, but the value is stored under the key as passed in. A String
    	// becomes an Integer, and types other than String or Integer throw.
    	if (attribute.equalsIgnoreCase(WIDTH) || attribute.equalsIgnoreCase(HEIGHT))
    	{
    		if (value instanceof String)
    		{
				setAttribute (attribute, new Integer((String)value));
    		}
    		else if (value instanceof Integer)
    		{
    			setAttribute (attribute, value);
    		}
    		else
    		{
    			throw new Exception("Unable to parse event attribute '" + attribute + "'");
    		}
    	}
    	else super.parseAttribute(attribute, value);
    }
}
