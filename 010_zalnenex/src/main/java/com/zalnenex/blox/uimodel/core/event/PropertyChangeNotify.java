package com.zalnenex.blox.uimodel.core.event;

import com.zalnenex.blox.uimodel.core.Component;

/**
 * This is the notification event sent when a property of a model component
 * is changed.
 */
public class PropertyChangeNotify extends ModelEvent
{
    public static final String ATTR_PROPERTYNAME = "PropertyChangeNotify.PROPERTYNAME";
    /**
     * The index is optional and stays null unless setIndex is called.
     */
    public static final String ATTR_PROPERTYINDEX = "PropertyChangeNotify.PROPERTYINDEX";
   
    /**
     * The property name is stored as given, and a null name is kept as null.
     */
    public PropertyChangeNotify (int uid, String propertyName)
    {
        super (uid);
        setPropertyName(propertyName);
    }
    
    public PropertyChangeNotify (Component comp, String propertyName)
    {
        super (comp);
        setPropertyName(propertyName);
    }
    
    /**
     * Sets property that changed in the model .
     */
    public void setPropertyName (String name)
    {
        setAttribute (ATTR_PROPERTYNAME, name);
    }

    /**
     * Gets property that changed in the model .
     */    
    public String getPropertyName ()
    {
        return(String) getAttribute (ATTR_PROPERTYNAME);
    }

    /**
     * Set the Index of the particular item in the property list that was changed.
     * 
     * @param i Index of the particular item.
     */    
    public void setIndex (Integer i)
    {
        setAttribute (ATTR_PROPERTYINDEX, i);
    }

    /**
     * Gets index set to the object .
     */                
    public Integer getIndex ()
    {
        return (Integer)getAttribute (ATTR_PROPERTYINDEX);
    }
    
    public String toString ()
    {
        String s = super.toString();
        // Appends the property name, or "null" when none was given.
        s += " property " + getPropertyName();
        return s;
    }
}
