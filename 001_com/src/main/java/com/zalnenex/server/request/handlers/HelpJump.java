package com.zalnenex.server.request.handlers;

import com.zalnenex.server.file.FileManager;
import com.zalnenex.util.FileException;
import com.zalnenex.util.PropertyMap;

/**
 * This class will load the HELPJUMP properties based on the tab / session attributes
 * and select the appropriate helpJump value for the tab / other attributes in the request.
 */
public class HelpJump {
	
	/**
	 * When true, helpjump.properties is read again on every lookup instead of once.
	 */
	private static boolean helpPropertiesAlwaysReload = false;
	
	private static PropertyMap helpProperties = null;
	
	/**
	 * Builds a help key from tab, menu and action and returns its value from helpjump.properties,
	 * or null if the file cannot be read.
	 */
	public static String getHelpJumpFromFile(TabRequest tabRequest, boolean isAdministrator ) {
		
		String helpJump = "";
		String tab = tabRequest.getTab();
		String menu = tabRequest.getMenu();
		String action = tabRequest.getFormData().get("action");
		
		if( !loadHelpJumpMap() ) return null;
		
		// A request without a tab is treated as the apps tab, as HomePage does.
		if( tab == null ) {
			tab = "apps";
		}
		
		// administrators on the "apps" tab get the admin specific help entry
		if( tab.equalsIgnoreCase("apps") && isAdministrator ) {
			tab = "appsadmin";
		} 
		
		// Admin keys take the form menu_action. For example, menu "server" with no action and no
		// tab field gives "server_" plus the value of server_default_action.
		if( tab.equalsIgnoreCase("admin") ) {
			if( action == null ) {
				if( menu == null ) menu = "server";
				String defaultAction = helpProperties.getProperty(menu+"_default_action");
				
				// look for the tab field value, this is setup by the tabs and will be based on users selection
				String tabField = tabRequest.getFormData().getProperty( "tab" );
				if( tabField != null && tabField.length() > 0 ) {
					action = tabField;
					helpJump = menu + "_" + action;
				} else {
					helpJump = menu + "_" + defaultAction;
				}
			} else {
				helpJump = menu + "_" + action;
			}
		} else {
			helpJump = tab;
		}

		return helpProperties.getProperty( helpJump );
	}
	
	public static String getHelpJumpFromFile( String helpJumpName ) {
		if( loadHelpJumpMap() ) {
			return helpProperties.getProperty( helpJumpName );
		}
		
		return null;
	}
	
	/**
	 * Synchronized so that concurrent first lookups do not read the file at the same time.
	 */
	private static synchronized boolean loadHelpJumpMap() {
		if( helpProperties == null || helpPropertiesAlwaysReload ) {
			
			if( helpProperties == null )
				helpProperties = new PropertyMap();
			
			try {
				helpProperties = FileManager.getFileManager()
						.getReadPropertMapFileRequest( "servers", "helpjump.properties" ).readFileAsPropertyMap();
			} catch( FileException fe ) {
				return false;
			}
		} 
		
		return true;
		
	}
}
