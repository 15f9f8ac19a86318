package com.zalnenex.server.request.handlers;

import com.zalnenex.util.Message;

import java.util.ResourceBundle;

/**
 * Central utility class for Request Handler classes.
 * Currently provides initialization and retrieval of the resource
 * bundle file containing implementation 'hooks'.
 */
public class RequestHandlerUtil  {
	
	/**
	 * Defines a HTMLBlox UI custom HTML fragment to insert in the Introduction screen
	 * below the HTMLBlox Studio logo.
	 */
	public static final String INTROHEIGHT 						= "INTROHEIGHT";
	
	/** Defines the HTMLBlox Studio publishing window width */
	public static final String PUBLISHWIDTH 					= "PUBLISHWIDTH";
	/** Defines a fixed email viewing window width */
	public static final String EMAILVIEWWIDTH 					= "EMAILVIEWWIDTH";
	
	/** Defines a fixed email viewing window height */
	public static final String EMAILVIEWHEIGHT 					= "EMAILVIEWHEIGHT";

	/** 
	 * Defines a fixed HTML viewing window width of standard Zalnenex user profile screen. 
	 * There are two positioning takes place in the user profile page; the first one is based on window
	 * size and the second is based on html width.  When html width is fixed, we don't have to worry
	 * about changes in window size because HTML width position will be fixed no matter the size of
	 * the window.
	 * 
	 * This property will fix the html table of the scroll window for the standard user profile page
	 */
	public static final String HTMLUSERPROFILEWIDTH				= "HTMLUSERPROFILEWIDTH";

	/** 
	 * Defines a fixed HTML viewing window width of user profile page. 
	 * This property is only for shortened profile view option.
	 * 
	 * This property will fix the html table of the scroll window for the standard user profile page
	 */
	public static final String HTMLUSERPFSHORTSIZE				= "HTMLUSERPFSHORTSIZE";

	/** 
	 * Defines a fixed HTML viewing window width of user profile page. 
	 * This property is only for long profile view option.
	 * 
	 * This property will fix the html table of the scroll window for the standard user profile page
	 */
	public static final String HTMLUSERPFLONGSIZE				= "HTMLUSERPFLONGSIZE";

	/** 
	 * Defines a fixed HTML viewing window width of context-sensitive help dialogue box. 
	 * When html width is fixed, we don't have to worry about changes in window size
	 * because HTML width position will be fixed no matter the size of the window.
	 * 
	 * This property will fix the html table of the scroll window for the help page, specifically Admin Tab
	 * and Non-Admin Tab with no status bar except IE6
	 */
	public static final String ADMINCONTEXTHELPWIDTHADMIN		= "ADMINCONTEXTHELPWIDTHADMIN";

	/** 
	 * Defines a fixed HTML viewing window width of context-sensitive help dialogue box. 
	 * When html width is fixed, we don't have to worry about changes in window size
	 * because HTML width position will be fixed no matter the size of the window.
	 * 
	 * This property will fix the html table of the scroll window for the help page, content tab
	 */
	public static final String ADMINCONTEXTHELPWIDTHOTHER		= "ADMINCONTEXTHELPWIDTHOTHER";

	/** 
	 * Defines a fixed HTML viewing window width of context-sensitive help dialogue box. 
	 * When html width is fixed, we don't have to worry about changes in window size
	 * because HTML width position will be fixed no matter the size of the window.
	 * 
	 * This property will fix the html table of the scroll window for the help page, specifically site map,
	 * for Netscape browser.
	 */
	public static final String ADMINCONTEXTHELPWIDTHNETSCAPE	= "ADMINCONTEXTHELPWIDTHNETSCAPE";
	
	/** Static Resource Bundle, initialized once. */
	private static ResourceBundle objectsBundle = null;
	
	/**
	 * Default Constructor
	 */
	protected RequestHandlerUtil()  {
	}
	
	/**
	 * Returns a String from the Resource Bundle matching the key passed.
	 * Strings retrieved through this method are NOT assumed to be
	 * locale-specific, and not affected by the current locale setting.
	 *
	 * @param key				Resource Bundle identifier corresponding to a 
	 * Resource Bundle value.
	 */
	public static String getString(String key) {
		// If an earlier load failed, objectsBundle is still null and loading is tried again here.
		if (objectsBundle == null) {
			loadResourceBundle();
		}
		// ResourceBundle throws MissingResourceException for an unknown key. HomePage and
		// StudioPage catch it and return null.
		return objectsBundle.getString( key );
	}

	/**
	 * Returns an Object from the Resource Bundle matching the key passed.
	 * Objects retrieved through this method are NOT assumed to be
	 * locale-specific, and not affected by the current locale setting.
	 *
	 * @param key				Resource Bundle identifier corresponding to a 
	 * Resource Bundle value.
	 */
	public static Object getObject(String key) {
		if (objectsBundle == null) {
			loadResourceBundle();
		}
		// Same as getString, but without the cast to String.
		return objectsBundle.getObject( key );
	}
	
	/**
	 * Retrieve the ZalneNexObjectsBundle into memory
	 */
	private static void loadResourceBundle()	{
		// getBundle with only a base name uses the JVM default locale, not the request's locale. A
		// bundle with this name must be on the classpath.
		String BLOXOBJECTS_RESOURCE = "com.zalnenex.resource.ZalneNexObjectsBundle";
		try	{
			objectsBundle = ResourceBundle.getBundle( BLOXOBJECTS_RESOURCE );
		} catch ( Exception e ) {
			// Failure is reported only through message -5061 with the bundle name, and no
			// exception leaves this method.
			Message m = new Message( Message.ERROR, "Admin Pages", -5061, new String[] { BLOXOBJECTS_RESOURCE } );
		}
	}		
}
