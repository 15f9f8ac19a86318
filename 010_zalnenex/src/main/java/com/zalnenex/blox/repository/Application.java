package com.zalnenex.blox.repository;

import com.zalnenex.blox.ServerBloxException;

/**
 * Repository view of a deployed application's settings; implementations decide how values are
 * stored and when refresh() reloads them.
 */
public interface Application {
	/**
	 * Get the name of the default saved state that is associated with this application.  The name can be stored
	 * a zero length string if there is no default persistent state.
	 * @return String The name of this saved state.
	 */
	public String getDefaultSavedState();
	
	/**
	 * Get the document base for this applicaton which is the HTML virtual directory for the App.
	 */
	public String getDocBase();
		
	/**
	 * Get the J2EE (enterprise application) name for this app.
	 * @return String The enterprise application name.
	 */
	public String getJ2EEAppName();

	/**
	 * Get the name of the server app that owns the def of this app.
	 * @return String The name of the server app owning this app.
	 */
	public String getEntApp();
	
	/**
	 * Get the HTML content that should be in the header HTML <HEAD> of the application page.
	 * @return The headerlinks.
	 */
	public String getHeaderLinks();
	
	/**
	 * Get the HTML path of any core sheets.
	 * @return
	 */
	public String getTheme();

	/**
	 * Get the URL of any images.
	 * @return
	 */
	public String getImageURL();

	/**
	 * Reflects if parameters passed to a page are reflected in the BloxRequest
	 * @return
	 */
	public boolean isRefreshParams();

	/**
	 * Returns whether persistent saved state is read on the page (picked up from a saved state snapshot)
	 * @return
	 */
	public boolean isRestoreSavedState();
	
	/**
	 * Returns how long the web app session stays alive, in minutes.
	 * @return
	 */
	public int getSessionTimeout();

	/**
	 * Get the type of the app.
	 * @return A value from com.zalnenex.repository.RepositoryConstants.APPLICATION_TYPE_*
	 */
	public String getType();
		

	/**
	 * Get the URL to where the app lives... or is supposed to be running.  
	 * The URL is based on host name and httpd port.  There currently is no support for secure connections (HTTPS)
	 * If the type is {@link RepositoryConstants.APPLICATION_TYPE_SERVER}, the app should be living on the local
	 * host of the server.  In this case, the contextName should be used and prepended to /snapshot/  
	 * @return
	 */
	public String getURL();	
	
	/**
	 * Get the role required to write data to this component of the application.
	 * @return The write role.
	 */
	public String getWriteRole();

	/**
	 * Get a logical, descriptive name for this application.
	 * @return The name of this application.
	 */
	public String getDisplayName();
	
	/**
	 * Get a descriptive sentence for this application
	 * @return The description of this application.
	 */
	public String getDescription();
	
	/**
	 * Get the context name
	 * @return
	 */
	public String getContextName();
	
	/**
	 * Get the name of the WAR file
	 * @return
	 */
	public String getModuleName();
	
	/**
	 * Confirm that the information in the application spec reflects the information that's actually deployed where the server is asserting it is running.
	 *  
	 * @throws ServerBloxException
	 */
	public void refresh() throws ServerBloxException ;
}
