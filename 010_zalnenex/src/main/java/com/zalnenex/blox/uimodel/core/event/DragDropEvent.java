/*
 * Carries a drag-and-drop outcome as event attributes: the operation name, the UID of the dropped
 * component and, when supplied, the UID to position after and target information. The
 * four-argument constructors set the operation and the dropped UID. `parseAttribute` can fill in
 * the same keys from string input. The typed getters then read the attributes back, and the two
 * int getters expect them stored as Integer.
 */
package com.zalnenex.blox.uimodel.core.event;

import com.zalnenex.blox.uimodel.core.Component;

public class DragDropEvent extends ModelEvent
{
    public static final String ATTR_OPERATION    = "DragDropEvent.OPERATION";
    public static final String ATTR_DROPPEDUID   = "DragDropEvent.DROPPEDUID";
    public static final String ATTR_POSITIONAFTER= "DragDropEvent.POSITIONAFTER";
    public static final String ATTR_TARGETINFO   = "DragDropEvent.TARGETINFO";
    public static final String MOVE   = "move";
    public static final String CANCEL = "cancel";

    public DragDropEvent (int uid) {
        super (uid);
    }
    
    public DragDropEvent (Component comp) {
        super (comp);
    }

    public DragDropEvent (int uid, String operation, int droppedUID)
    {
        super (uid);

        setOperation (operation);
        setDroppedUID (droppedUID);
    }
    
    public DragDropEvent (Component comp, String operation, Component droppedComp)
    {
        super (comp);

        setOperation (operation);
        // `droppedComp` must be non-null. Only its UID is stored, not the component itself.
        setDroppedUID (droppedComp.getUID());
    }
    
    private void setOperation (String operation)
    {
        setAttribute (ATTR_OPERATION, operation);
    }
    
    public String getOperation ()
    {
        return (String)getAttribute (ATTR_OPERATION);
    }
    
    /**
     * Returns the target information that was passed along with the drop, if any.
     */
    public String getTargetInfo ()
    {
        return (String)getAttribute (ATTR_TARGETINFO);
    }
    
    /**
     * Indicates if this drag-n-drop operation was canceled.
     */
    public boolean isCancel () {
        // `equalsIgnoreCase` returns false for null, so an event with no operation set is neither
        // a cancel nor a move. An operation of "CANCEL" still counts as a cancel.
        return CANCEL.equalsIgnoreCase (getOperation());
    }
    
    /**
     * Indicates if this was a move operation.
     */
    public boolean isMove () {
        return MOVE.equalsIgnoreCase (getOperation());
    }
    
    private void setDroppedUID (int uid)
    {
        // Stored as an Integer because `getDroppedUID` casts to Integer.
        setAttribute (ATTR_DROPPEDUID, new Integer(uid));
    }
    
    public int getDroppedUID ()
    {
        // Requires the dropped UID to have been set, either by a constructor or by
        // `parseAttribute`. If it is absent, unboxing the null attribute fails.
        return ((Integer)getAttribute (ATTR_DROPPEDUID)).intValue();
    }

    public int getPositionAfterUID ()
    {
        Integer i = (Integer)getAttribute (ATTR_POSITIONAFTER);
        // A missing position-after attribute is reported as 0.
        return i == null ? 0 : i.intValue();
    }
    
    public void parseAttribute (String attr, Object value) throws Exception
    {
        // Only these two keys are converted, and only when the value is a String. For example,
        // "42" becomes Integer 42, while an Integer passes through unchanged. A non-numeric string
        // makes `new Integer` throw `NumberFormatException` out of this method.
        if ((attr.equals (ATTR_DROPPEDUID) || attr.equals (ATTR_POSITIONAFTER))
            && (value instanceof String))
        {
            value = new Integer ((String)value);
        }
        super.parseAttribute (attr, value);
    }

}
