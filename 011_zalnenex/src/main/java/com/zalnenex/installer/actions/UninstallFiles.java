/*
 * Records three values in the uninstall log during installation and reads them back during
 * uninstallation. It then deletes matching top-level entries of the install directory and the
 * program menu folder. The two methods share only that log stream, so the three writes and the
 * three reads must keep the same order and count. Deletion is best effort: failures are swallowed
 * or printed rather than stopping the uninstall.
 */
package com.zalnenex.installer.actions;

import com.zalnenex.installer.internal.actions.ZalnenexAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 
 * On installation, saves the installation directory, the log file name and the
 * program menu folder in the uninstall log. On uninstallation, removes the
 * top-level entries of the installation directory whose names start with one of
 * the listed prefixes, and the program menu folder.
 * 
 */
public class UninstallFiles extends ZalnenexAction {

	private String installDir = null;

	/**
	 * 
	 * @see com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy)
	 */
	public void install( InstallerProxy ip )
	throws InstallException 
	{
	    try 
	    {
		ip.getLogOutput().writeUTF( ip.substitute( "$AAS_HOME$" ) );
		// Lowercased because uninstall compares it with lowercased entry names.
		ip.getLogOutput().writeUTF( ip.substitute( "$LOG_FILENAME$" ).toLowerCase() );
		ip.getLogOutput().writeUTF( ip.substitute( "$WIN_COMMON_PROGRAMS_MENU$$/$$PRODUCT_NAME$" ) );
	    } catch( IOException e ) { e.printStackTrace(); }
	}

	/**
	 * 
	 * @see com.zerog.ia.api.pub.CustomCodeAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
	 */
	public void uninstall( UninstallerProxy up )
	throws InstallException 
	{
	    try
	    {
		// Read back in exactly the order install wrote them: install directory, log file name,
		// program menu folder.
		installDir = up.getLogInput().readUTF();
		String logFile = up.getLogInput().readUTF();
		String programsMenuDir = up.getLogInput().readUTF();
		
		// Despite the name, each entry is a prefix of things to delete. A top-level entry is
		// removed when its lowercased name starts with one. Example: with the log file "aas.log",
		// an entry "AAS.log" lowercases to "aas.log" and is removed.
		ArrayList excludes = new ArrayList();
		excludes.add( logFile );
		excludes.add( "install.log" );
		excludes.add( "installer.cmd" );
		excludes.add( "system" );
		excludes.add( "tools" );
		excludes.add( "UninstallerData" );
		excludes.add( "bin" );
		excludes.add( "installableApps" );
		
		File target = new File( installDir );
		if( !target.exists() )
		    return;
		
		File lst[] = target.listFiles();
		
		for( int i = 0; i < lst.length; i ++ )
		{
		    for( int j = 0; j < excludes.size(); j ++ )
		    {
			String value = (String)excludes.get( j );
			// An empty prefix is skipped because every name starts with "", which would delete the
			// whole install directory.
			if( value.equals( "" ) )
			    continue;
			else if( lst[i].getName().toLowerCase().startsWith( value ) )
			    removeFile( lst[i] );
		    }
		}
		
		removeFile( new File( programsMenuDir ) );
		
		
	       } catch( IOException e ) { e.printStackTrace(); }
	}
	
	private void removeFile( File file )
	{
	    // Children are removed first because File.delete cannot remove a non-empty directory; the
	    // false that delete returns on failure is ignored.
	    if( file.isDirectory() )
	    {
		File allFiles[] = file.listFiles();
		for( int i = 0; i < allFiles.length; i++ )
		    removeFile( allFiles[i] );
	    }
	    try
	    {
		    file.delete();
	    }
	    catch( Exception e ) {}
	}
}
