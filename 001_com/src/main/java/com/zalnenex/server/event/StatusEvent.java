package com.zalnenex.server.event;

import java.util.EventObject;

/**
* An event indicating the status of the source has changed.
*/
public class StatusEvent extends EventObject {

    /** unknown of the action status **/
    public static final int STATUS_UNKNOWN     	= 0;

    /** The action is initialized **/
    public static final int STATUS_INITIALIZED		= 1;

    /** The action was started **/
    public static final int STATUS_STARTED     	= 2;

    /** The action was stopped **/
    public static final int STATUS_STOPPED     	= 3;

    /** The action was suspended **/
    public static final int STATUS_SUSPENDED     	= 4;

    /** The action resumed **/
    public static final int STATUS_RESUMED     	= 5;

    private int status;

    /**
    * The class constructor.
    * The source of the event.
    * @param source The object on which the event occurs.
    * @param status The new status of the source.
    */
    public StatusEvent(Statised source, int status) {
        super(source);
        this.status = STATUS_UNKNOWN;
        
        // Sanity check.
		assert(status >= 0 && status <= 5) : "Unknown status";
        // The range check runs only when assertions are enabled; otherwise any integer is stored
        // as given.
        this.status = status;
    }

    /** Gets the status of the source. */
    public int getStatus() {
        return status;
    }

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError, keeping the original exception
     * as the cause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }

}
