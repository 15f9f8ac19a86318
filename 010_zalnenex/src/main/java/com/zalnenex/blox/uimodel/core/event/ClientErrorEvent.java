package com.zalnenex.blox.uimodel.core.event;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.resource.Messages;
import com.zalnenex.util.ILocalizedException;

import java.util.Locale;

/**
 * Internal event class.  This event is fired on the server when an event is 
 * raised on the client that was intended to show some error.
 * By default this event is filtered from the posting of events occurring on the client to avoid an
 * overwhelming amount of events to the server.  If you wish to get this event, you must set the
 * filters for the component.  For example, if you have a pageviewer with the variable name 'page' and you wish
 * to be notified of client errors, you would add the bullet:
 * &lt;filterEvent event='ClientErrorEvent' mode='Show'/&gt;
 * within the &lt;page /&gt; tag.
 * By default, the following properties are returned to you:
 * <ul>
 * <li>'errorNumber'
 * <li>'notifyController(ClientErrorEvent.notifyController)'
 * </ul>
 * The ClientErrorEvent.notifyController property is a special one to the ClientErrorEvent and
 * should not be returned to the server.  Rather it is used internally to display the error stored
 * in the event.  Aside from this one property, all other properties may be returned to the server
 * by using the normal filterEvent tags.
 */

public class ClientErrorEvent extends ModelEvent
{
	/** Property indicating error should cause a call to Controller.handleEvent() */ 
	public static final String NOTIFY_CONTROLLER = "ClientErrorEvent.notifyController";
	
    protected int errorNumber = 0;
    protected Object[] errorArguments;
    protected String errorTitle;
    protected Exception errorException;

    /**
	 * Constructs a new event for specified event ID.
     * 
     * @param type Passed to ModelEvent
     * @param errorTitle 
     * @param errorNumber
     * @param errorArguments Should match the # of {}args in the resource string.
	 */
	public ClientErrorEvent(int type, String errorTitle, int errorNumber, Object[] errorArguments) 
	{
		super(type);
        this.errorTitle = errorTitle;
        this.errorNumber = errorNumber;
        this.errorArguments = errorArguments;
	}
	
	/**
	 * Constructs a new event for specified component.
     * 
	 * @param comp  the component that is the source of the event is passed to ModelEvent
     * @param errorTitle 
     * @param errorNumber
     * @param errorArguments Should match the # of {}args in the resource string.
	 */
	public ClientErrorEvent(Component comp, String errorTitle, int errorNumber, Object[] errorArguments) 
	{
		super(comp);
        this.errorTitle = errorTitle;
        this.errorNumber = errorNumber;
        this.errorArguments = errorArguments;
	}

    /**
     * Constructs a new event for specified event ID.  
     * <i>WARNING</i>: The more common usage is to initialize the errorNumber rather than a generic exception.
     * For normal zalnenex { #AB.... } errors it is better to set the error number (and potentially the errorArguments).  For non 
     * "#AB" exceptions, it is better to use this method.  #AB errors can only be localized as specified,
     * using the errorNumber/errorArguments method above.
     * @param type Passed to ModelEvent
     * @param errorTitle Label for the Error dialog 
     * @param exception 
     */
    public ClientErrorEvent(int type, String errorTitle, Exception exception) 
    {
        super(type);
        this.errorTitle = errorTitle;
        this.errorException = exception;
    }
    
    /**
     * Constructs a new event for specified component.  
     * <i>WARNING</i>: The more common usage is to initialize the errorNumber rather than a generic exception.
     * For normal zalnenex { #AB.... } errors it is better to set the error number (and potentially the errorArguments).  For non 
     * "#AB" exceptions, it is better to use this method.  #AB errors can only be localized as specified,
     * using the errorNumber/errorArguments method above.
     * @param comp the component that is the source of the event is passed to ModelEvent
     * @param errorTitle Label for the Error dialog 
     * @param exception 
     */
    public ClientErrorEvent(Component comp, String errorTitle, Exception exception) 
    {
        super(comp);
        this.errorTitle = errorTitle;
        this.errorException = exception;
    }

    public int getErrorNumber() 
    {
        return errorNumber;
    }

    public Object [] getErrorArguments() 
    {
        return errorArguments;
    }

    public String getErrorTitle() 
    {
        return errorTitle;
    }

    /**
     * @return the exception given at construction, or null
     */
    public Exception getErrorException()
    {
        return this.errorException;
    }

    /**
     * Returns the error message text for the ClientErrorEvent.
     * @return the error message text for the ClientErrorEvent.
     */
    public String getErrorMessageText()
    {
        // Uses the server's default locale, not the client's.
        Locale[] locales = new Locale[] { Locale.getDefault() };
        return getErrorMessageText(locales);
    }

    /**
     * Returns the error message text for the ClientErrorEvent.
     * @param localizations
     * @return the error message text for the given locales
     */
    public String getErrorMessageText(Locale[] localizations)
    {
        // An exception given at construction takes precedence over the error number.
        String message = null;
        if (getErrorException() != null)
        {
            Throwable throwable = null;
            // Localized exceptions are formatted for the requested locales. Other exceptions use
            // their own getLocalizedMessage, which ignores the locales.
            if( getErrorException() instanceof ILocalizedException )
			{
			 	//get the error message as a localized string
				message = ((ILocalizedException)getErrorException()).getLocalizedMessage(localizations);
							
            }
            else
            {
                message = getErrorException().getLocalizedMessage();
            }
            
            // An empty or null exception message falls back to a generic error message, so the
            // caller always receives resource text.
            if( message == null || message.length() == 0)
            {
            	//default to unexpected error number 
                message = Messages.getLocalizedMessage(localizations, -13310);
            }
        }
        else
        {
            // Access zalnenex resources using error number and localizations
            message = Messages.getLocalizedMessage(localizations, getErrorNumber(), getErrorArguments());
        }

        return message;
    }
}//end class
