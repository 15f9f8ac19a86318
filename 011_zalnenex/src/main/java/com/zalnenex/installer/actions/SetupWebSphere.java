package com.zalnenex.installer.actions;

import com.zalnenex.installer.common.ConfigureWebSphereCommon;
import com.zalnenex.installer.internal.actions.ZalnenexAction;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.Backup;
import com.zalnenex.installer.util.IAVariableStore;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 
 * Modifies the WebSphere start file so that it calls the AAS setup script,
 * and restores the original start file on uninstall.
 * 
 */
public class SetupWebSphere extends ZalnenexAction {
	
    
    // these must be class instance variables (in this class), so install 
    // and uninstall routines can use them for the revert operation
	String binFileData="";
	/**
	 * Written to the uninstall log by install and read back by uninstall; on failure both hold
	 * marker strings instead of a path, which uninstallStartFile checks for.
	 */
	String startFileData="";
	
	
	public String getUninstallStatusMessage() {
    		return getResource("SetupWebSphere.Title");
    	}

    public String getInstallStatusMessage() {
    		return getResource("SetupWebSphere.Title");
    	}
    
    
    /**
     * 
     * Backs up the WebSphere start file of the selected profile and rewrites
     * it so that it calls the AAS setup script.
     * 
     */
    private void modifyStartFile(InstallerProxy ip )
	throws InstallException
    {
	// On Windows the setup line is a "call" of the batch script; elsewhere the shell script is
	// sourced with "." so its settings stay in the start script's shell.
	String aasSetup =isWindows()
		    ? ip.substitute("call \"$AAS_HOME$$/$bin$/$aassetup.bat\"")
		    : ip.substitute(". \"$AAS_HOME$$/$bin$/$aassetup.sh\"");
	String profileHome = ConfigureWebSphereCommon.getProfileHome(ip);
	
	// Start file lives in the selected profile's bin directory; its name comes from
	// $WEBSPHERE_START_FILE$.
	File runFile = new File( ip.substitute(profileHome + "$/$bin$/$$WEBSPHERE_START_FILE$"));
	// With no start file, nothing is backed up or rewritten and both log fields keep their empty
	// defaults, so uninstall finds no backup and does nothing.
	if( !runFile.exists() ) {
	    getLog().printlnError(LocaleResource.getResource( "Log.FileDoesNotExist", runFile.toString() ) );
	    return;
	}

	IAVariableStore.setVariable(ip, "$APPS_DIR_ROOT$",
		ip.substitute(profileHome + "$/$installedApps"));

	// The backup is the read source for the rewrite, so a null backup must stop here before the
	// start file is opened for writing and truncated.
	File runFileBak = Backup.backupFile( runFile );
	if( runFileBak == null )
	{
	    return;
	}
	
	// Both branches call the same method; the platform difference is handled inside WS5Install.
	boolean successful;
	if (isWindows()) {
		successful=WS5Install(runFileBak,runFile,aasSetup);
	} else {
		successful=WS5Install(runFileBak,runFile,aasSetup);
	}
	
	// Only the directory and bare file name are kept; uninstall joins them again to find the start
	// file and its ".ZalnenexBackup" copy.
	if (successful) {
	    this.binFileData = runFile.getParent();
	    this.startFileData = runFile.getName();
	} else {
	    this.binFileData = "SetupWebSphere:dir: could not integrate";
	    this.startFileData = "SetupWebSphere:file: could not integrate";
	}
	
}

    
public void install( InstallerProxy ip  )
throws InstallException 
{
	getLog().printLogFileSubject(getResource("SetupWebSphere.Title"));
	// The two log entries must be written in this order and always, even after an early return,
	// because uninstall reads exactly two strings in the same order.
	modifyStartFile( ip);
	try {
		ip.getLogOutput().writeUTF(this.binFileData);
		ip.getLogOutput().writeUTF(this.startFileData);
	} catch (IOException e) {
		getLog().printStackTrace(e);
	}
	
}

public void uninstall( UninstallerProxy up )
throws InstallException
{
	try {
		
		getLog().println("**************The WebSphere Setup Action Uninstall is Called ******************");
		// setting the variables that are used as class- instance
		// variables above
		this.binFileData = up.getLogInput().readUTF();
		// Read order must match the write order in install: directory first, then file name.
		this.startFileData = up.getLogInput().readUTF();
		// Any failure, including a short log stream, is only printed so the rest of the uninstall
		// continues.
		uninstallStartFile(up,binFileData);

	} catch(Exception e) {
		e.printStackTrace();
	}	
}
    
    /**
     * Rebuilds the start file from the backup, dropping any earlier aassetup line so repeated
     * installs do not stack calls. On Windows the call goes first, elsewhere last. Any failure
     * becomes a FatalInstallException, so false is never returned.
     */
    private final boolean WS5Install(File runFileBak, File runFile, String aasSetup) throws InstallException {
	BufferedReader in = null;
	PrintWriter out = null;
	try
	    {
		in = new BufferedReader( new FileReader(runFileBak) );
		out = new PrintWriter( new FileWriter( runFile) );


		String wsData;
		// Placed before the copied lines on Windows and after them otherwise.
		if (isWindows()) {
			out.println (aasSetup);
			}
		while( (wsData = in.readLine()) != null ) {
		    
			    // remove old AASsetup line
			    if (!aasSetupLine(wsData)) {
				out.println( wsData );
			    }
			}
		if (!isWindows()) {
			out.println (aasSetup);
			}
		out.flush();
		// Must close before checkFileLengths, otherwise buffered data may not yet be on disk and
		// the new length could read as zero.
		out.close();
		getLog().println(LocaleResource.getResource( "Log.Saved",runFile.toString()), true );
		// A zero-length new file throws here and ends up as a fatal install error through the
		// catch below.
		checkFileLengths(runFileBak,runFile);
		in.close();
		return true;
	    }
	catch( Exception e )
	    {
		getLog().printStackTrace( e );
		throw new FatalInstallException( e.getClass().getName() + ": " + e.getLocalizedMessage() );
	    }
	    
    }

	// Checks that both the new and backup start files have a length
	// greater than zero and logs the results.
	// Throws an exception if the new start file is zero-length, but only
	// warns if the backup file is zero-length.
	private void checkFileLengths(File runFileBak, File runFile) throws IOException {

		// new file information
		long newLength = runFile.length();
		long oldLength = runFileBak.length();
		String newFilename = runFile.getName();
		String oldFilename = runFileBak.getName();
		getLog().println(LocaleResource.getResource("Log.NewStartFileLengthIs",newFilename, Long.toString(newLength)),true);
		// old file information
		getLog().println(LocaleResource.getResource("Log.BackupStartFileLengthIs",oldFilename, Long.toString(oldLength)),true);

		// An empty rewritten start file is treated as a failure; an empty backup only warns, since
		// the original may have been empty.
		if (newLength == 0) {
			throw new IOException( LocaleResource.getResource("Log.NewStartFileLengthInvalid",newFilename) );
		}
		
		if (oldLength == 0) {
			getLog().printlnWarning(LocaleResource.getResource("Log.BackupStartFileLengthInvalid",oldFilename));
		}
		
	}

	
    private void uninstallStartFile(UninstallerProxy up, String runedFileData) {
	
	// Must match the marker stored in startFileData by modifyStartFile on failure.
	final String problem_no_integration = "SetupWebSphere:file: could not integrate";
	final String problem_no_backup = "SetupWebSphere:backup: does not exist: ";
	final String problem_no_original = "SetupWebSphere:file: does not exist: ";
	
	try {
			
		String mayBeRunedFile = new File(runedFileData, startFileData).toString();
	    getLog().println("The WebSphere start file should be: " + mayBeRunedFile);
		if (startFileData.equals(problem_no_integration)) {
		    String errorMessage="Could not un-integrate with WebSphere; could not find data in log stream";
		    getLog().println(errorMessage);
		} else {
		    getLog().println("The WebSphere start file is: " + mayBeRunedFile);

		    File runedFile = new File(mayBeRunedFile);
		    String runFileName = runedFile.getName();
		    File runedFileDir = runedFile.getParentFile();
		    // Backup name is the start file name plus ".ZalnenexBackup"; this must match the name
		    // Backup.backupFile produces.
		    File runedFileBak = new File(runedFileDir, (runFileName+".ZalnenexBackup") );
		    // Both the backup and the start file must exist before the copy; if either is missing,
		    // the start file is left as it is.
		    if (!runedFileBak.exists()) {
		    	getLog().println(problem_no_backup + runedFileBak.toString());
		    	return;
		    }
		    if (!runedFile.exists()) {
		    	getLog().println(problem_no_original + runedFile.toString());
		    	return;
		    }
		    // Copies the backup over the rewritten start file, then removes the backup; a failed
		    // delete is only logged.
		    Backup.copyFile(runedFileBak,runedFile);
		    if (!runedFileBak.delete()) {
		    	String errorMessage="SetupWebSphere: could not delete backup file";
		    	getLog().println(errorMessage);
		    }
		} 
	    } catch(IOException e) {
        	getLog().printStackTrace(e);
	    }
    }

    /**
     * Matches on the script name followed by a closing quote, as written by modifyStartFile, so
     * any line quoting either script counts as a setup line.
     */
    private boolean aasSetupLine (String curLine) {
    		final String aasSetupBatch = "aassetup.bat\"";
    		final String aasSetupShell = "aassetup.sh\"";
    		// returns position of the filename, or -1 if not there
    		int setupBatchLoc = curLine.indexOf(aasSetupBatch);
    		int setupShellLoc = curLine.indexOf(aasSetupShell);
    		return (setupBatchLoc > -1 || setupShellLoc > -1);
    	}
 
    
}
