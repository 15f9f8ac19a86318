package com.zalnenex.blox.uimodel.core.event;

import com.zalnenex.blox.uimodel.core.Component;

/**
 * Notification event carrying a warning message raised during a result set change.
 */
public class ResultSetWarningNotify extends ModelEvent
{
    public static final String ATTR_MESSAGE = "ResultSetWarningNotify.MESSAGE";

    /**
     * Constructors without a message leave getWarningMessage returning null.
     */
    public ResultSetWarningNotify (int uid)
    {
        super (uid);
    }

    public ResultSetWarningNotify (Component comp)
    {
        super (comp);
    }

    public ResultSetWarningNotify (int uid, String message)
    {
        super (uid);
        setWarningMessage (message);
    }

    public ResultSetWarningNotify (Component comp, String message)
    {
        super (comp);
        setWarningMessage (message);
    }

    private void setWarningMessage (String message)
    {
        // The message is stored as given, so a null message reads back the same as no warning.
        setAttribute (ATTR_MESSAGE, message);
    }

    /**
     * If a warning occurred during a result set change operation, the result set event carries with it the warning message so that the
     * warning can be reported back to the client.
     * @return The warning message that occurred when trying to change the result set.  Returns null if no warning occurred.
     */
    public String getWarningMessage ()
    {
        return (String)getAttribute (ATTR_MESSAGE);
    }
}
