package com.zalnenex.util;

import com.zalnenex.resource.Messages;
import com.zalnenex.server.Server;

import java.util.Locale;

/**
 * Object to handle interaction between extensions of Exception and ILocalizedException
 * to produce a localized String.  Uses delegation to get ILocalizabledException functionality.
 */
public class LocalizedExceptionDelegate
{
    private int messageId;
    private Object[] args;
    private Locale [] locales;

    /**
     * Constructor.
     * @param messageId
     * @param args
     */
    public LocalizedExceptionDelegate( int messageId, Object[] args )
    {
        this.messageId = messageId;
        this.args = args;
        this.locales = null;
    }
    
    public void setLocales( Exception e, Locale []locales )
    {
        this.locales = locales;
        // If it is a localizable exception, remember what locales to use 
        if (e instanceof ILocalizedException) {
        	((ILocalizedException)e).setLocales(this.locales );
        }
    }
    
    /**
     * Uses the server locale when no locales have been set.
     * @return the localized message
     */
    public String getLocalizedMessage( Exception e ) 
    {
        // Without explicit locales, the server locale is used.
        if ( this.locales == null ) {
            return getLocalizedMessage(e, new Locale[] { Server.getLocale()} );
        } else {
            return getLocalizedMessage(e, this.locales);
        }
    }
    
    public String getLocalizedMessage(Exception e, Locale []locales) 
    {
        // Message id 0 means there is no message of its own, so the wrapped exception's message is
        // used, or "" if there is none.
        if (messageId==0) {
            //  Exception is base form
            if (e!=null) {
                if (e instanceof ILocalizedException) {
                    return ((ILocalizedException)e).getLocalizedMessage(locales);
                } else {
                    return e.getLocalizedMessage();
                }
            }
            return "";
        }
        
        if (this.args == null || this.args.length == 0) {
            return Messages.getLocalizedMessage(locales,this.messageId);
        } else {
            return Messages.getLocalizedMessage(locales,this.messageId, this.args);
        }
        
    }

    
    public int getMessageId()
    {
        return this.messageId;
    }
    
    public Object[] getArgumentList()
    {
        return this.args;
    } 
    
    public String toString( Exception e )
    {
    	StringBuffer sb = new StringBuffer( );
    	// The delegate's message comes first, followed by the exception's own message in
    	// parentheses when e is non-null.
    	sb.append( getLocalizedMessage( e ) );
    	if ( e != null )
    	{
        	sb.append(" ( ");
        	sb.append( e.getLocalizedMessage() );
        	sb.append(" )");
    	}
    	return sb.toString();
    }
}
