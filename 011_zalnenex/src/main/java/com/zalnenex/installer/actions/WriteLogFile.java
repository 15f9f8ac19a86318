package com.zalnenex.installer.actions;

import com.zalnenex.installer.internal.actions.ZalnenexAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

/**
 * 
 * Writes the installation configuration information to the log file. Any
 * failure while writing is only logged.
 * 
 */
public class WriteLogFile extends ZalnenexAction {
	public void install( InstallerProxy ip )
	throws InstallException 
	{
	    try
	    {
		// Throwable is caught so that no error here can stop the install; it is only logged.
		getLog().writeLogFile( isWindows(), installerProxy, getCurrentBuildNumber() );
		return;
	    }
	    catch( Throwable e )
	    {
		getLog().println( "Could not write log file information: " +
		                  e.getClass().getName() + ": " + 
		                  e.getLocalizedMessage() );
		return;
	    }
		
	}
}
