package com.zalnenex.blox;

import java.util.Enumeration;
import java.util.Locale;

/**
 * The BloxContext interface provides the request handler for the
 * Blox objects. The BloxContext is the receiver for all 
 * incoming requests.  It provides a way for Bloxes to 
 * talk to each other without establishing a direct 
 * dependency on each other.  It also provides a 
 * connection to the BloxContext's BloxContextEventListener.  
 */
public interface BloxContext {
	
	/**
	 * This constant, representing "aas.bloxContext", is the key for the BloxContext object
	 * found in attribute maps.
	 */
	public static final String BLOX_CONTEXT_ATTR = "aas.bloxContext";

	/**
	 * The registerRequest method associates each unique request and response with
	 * the same instance of a BloxContext.
	 * @param request 	This can be the Servlet HTTP request object.
	 * @param response 	This can be the Servlet HTTPResponse object.
	 * @return BloxRequest an instance of the BloxRequest object
	 */
	public BloxRequest registerRequest(Object request, Object response);

	/**
	 * Obtain the BloxContext id.
	 * @return String The BloxContext id
	 */
	public String getId();

	/**
	 * Obtain the context path.
	 * @return String the web application context path
	 */
	public String getContextPath();
	
	/**
	 * Obtain a Blox with a specified name.
	 * @param contextName The contextName is case-sensitive.
	 *
	 * @return Blox The Blox
	 */
	public Blox getBlox(String contextName);

	/**
	 * Obtain an array of Blox objects.
	 * @return Blox[] the array of top-level Bloxes
	 */
	public Blox[] getBlox();
	
	/**
	 * Delete a Blox from the BloxContext.
	 * @param staleBlox The Blox that is to be deleted from the BloxContext.
	 * @exception ServerBloxException If deletion does not succeed
	 */
	public void deleteBlox(Blox staleBlox) throws ServerBloxException;
	
	/**
	 * Add a BloxContextEventListener.
	 * @param needAnEvent A BloxContextEventListener that is to be attached to this context to receive BloxContextEvents.
	 */
	public void addBloxContextEventListener(BloxContextEventListener needAnEvent);
	
	/**
	 * Remove a BloxContextEventListener from this context.
	 * @param doNotNeedAnEvent A BloxContextEventListener that is to be detached from this context and will no longer receive BloxContextEvents.
	 */
	public void removeBloxContextEventListener(BloxContextEventListener doNotNeedAnEvent);

	/**
	 * Retrieves an attribute object for the BloxContext.
	 * Attributes may be set and may be retrieved.
	 * @param key The key for the attribute.
	 * @return Object The Attribute object.
	 */
	public Object getAttribute(String key);

    	/**
 	* Associate an attribute object with the BloxContext.
  	*/
     	public void setAttribute(String key, Object attr);
     
    	/**
    	* Get a list of attribute keys that are associated with a BloxContext.
	*/
     	public Enumeration getAttributeNames();
     
    	/**
    	* Removes an attribute for the BloxContext.
     	*/
     	public void removeAttribute(String keyToRemove);

	/**
	 * Get the sub context assigned to iContextPath.
	 * @param iContextPath The sub-context path
	 * @return BloxContext the BloxContext object that matches iContextPath
	 */
	public BloxContext getBloxContext(String iContextPath);

	/** 
	 * Get the Application sub context.
	 * @return BloxContext The Application sub-context for the given application name.
	 */
	public BloxContext getBloxContextByApplication(String iAppName);
	
	/**
	 * Get an array of all locales supported by the application.
	 * @return Locale[] the array of supported Locales
	 */
	public Locale[] getLocales();
    
    /**
     * Get the current locale.
     * 
     * @return Locale the current locale
     */
    public Locale getLocale();
}
