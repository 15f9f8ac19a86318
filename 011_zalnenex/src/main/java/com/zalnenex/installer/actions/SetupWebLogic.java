/*
 * Patches WebLogic start scripts, service command files and node manager scripts so they call the
 * Zalnenex setup script, and restores them at uninstall. When domain configuration is enabled,
 * install does the following in order: it reads the start and service file names into fields; it
 * rewrites the start file from its backup copy, as a Windows batch or UNIX shell script with
 * separate handling for version 7; it builds InstallWebLogicService.cmd under AAS_HOME/bin; and it
 * writes four strings to the installer log stream. Node manager scripts are patched either way.
 * uninstall reads those four strings back in the same order and restores each file from its
 * .ZalnenexBackup copy. The Windows rewrites drop earlier Zalnenex lines, so repeated installs
 * leave one call.
 */
package com.zalnenex.installer.actions;

import com.zalnenex.installer.common.ConfigureWebLogicCommon;
import com.zalnenex.installer.internal.actions.ZalnenexAction;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.Backup;
import com.zalnenex.installer.util.FindInFile;
import com.zalnenex.installer.util.IAVariableStore;
import com.zalnenex.installer.util.fileutils.Integrate;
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
import java.util.Locale;
import java.util.Vector;

/**
 * Integrates Zalnenex with a WebLogic start file on Windows or UNIX.
 */
public class SetupWebLogic 
	extends ZalnenexAction {
    
    final String JAVA_HOME = "set JAVA_HOME=";
    /**
     * Batch variable appended to -extrapath values; its lowercased form also marks a line as
     * Zalnenex-added in aasSetupLine and makes insertExtraPath leave a line alone.
     */
    final String EXTRA_PATH = "%EXTRA_PATH%";
    /**
     * Name of the service command file generated under AAS_HOME/bin; setupNTServiceCommandFile and
     * win_InstallToNodeManagerServiceFile both write this same name, backing up and deleting any
     * earlier copy first.
     */
    final String ZALNENEX_INSTALL_SVC_FILE = "InstallWebLogicService.cmd";
    /**
     * Keywords for a version 7 UNIX start script: passed to Integrate with the break flag set, and
     * used by getCommonWebLogicFileFromStartFile to collect the lines that may source the common
     * script.
     */
    final String[] WL7UNIXKEYWORDS = new String[] { "/bin/startWLS.sh", "!#" };
    /**
     * Keywords for UNIX start scripts of other versions, passed to Integrate with the break flag
     * cleared.
     */
    final String[] WLUNIXKEYWORDS = new String[] { "export CLASSPATH", "!#" };
    
    /**
     * Start and service file paths, filled by validateStartServiceFiles; install calls it before
     * integrate and writeUninstallInfo read them, and both stay null when domain configuration is
     * disabled.
     */
    private String startFile = null;
    private String serviceFile = null;
    /**
     * Script named on the found call line of a version 7 Windows start file; set by
     * Win_InstallToStartFileWL7 and passed to Backup.revertFile by integrate only after that
     * method succeeds.
     */
    private String webLogicCommonFile = null;
    /**
     * Set after a successful service command file write, so later calls to
     * setupNTServiceCommandFile on this instance return at once.
     */
    private boolean setupNTServiceCommandFileCompleted = false;    
    /**
     * Line prefix marking the insertion point in non-version-7 Windows start files and in the
     * Windows node manager start script.
     */
    public static final String SETUP_CLASSPATH = "set CLASSPATH";
    
    //================================================================================
    // ZeroG Method
    
    @Override
    public String getUninstallStatusMessage() {
        return getResource("SetupWebLogic.Title");
    }
    
    @Override
    public String getInstallStatusMessage() {
        return getResource("SetupWebLogic.Title");
    }
    
    @Override
    public void install(InstallerProxy ip) 
    	throws InstallException {
        getLog().printLogFileSubject(getResource("SetupWebLogic.Title"));
        
        String wlDomainEnabled = ip.substitute("$WEBLOGIC_DOMAIN_ENABLED$");

        String homeDir = ip.substitute("$WAS_HOME$");
        // Only the text true, in any letter case, enables the domain path; any other value skips
        // start and service file integration but still patches node manager files.
        boolean domainConfiguring = wlDomainEnabled.equalsIgnoreCase("true");

        // Order matters here: validateStartServiceFiles fills the fields that integrate and
        // writeUninstallInfo use, and the log record is written even when integration fails, so
        // uninstall still finds its four strings.
        if(domainConfiguring) {
            validateStartServiceFiles();
            boolean fileIntegrationComplete = integrate();
            writeUninstallInfo(fileIntegrationComplete);
        }
        // homeDir is WAS_HOME; the node manager scripts are looked for in the bin directory beside
        // it.
        lookForAndUpdateManagedNodeFiles(homeDir, domainConfiguring);
    }

    /**
     * On Windows the node manager start script is patched in place. The node manager service
     * script is copied into InstallWebLogicService.cmd only when the domain path did not run,
     * because that path may already have produced the same file from the WebLogic service file.
     * Elsewhere only the shell start script is patched.
     */
    private void lookForAndUpdateManagedNodeFiles(String homeDir, boolean domainConfiguring) throws InstallException {
        if (isWindows()) {
            win_InstallToNodeManagerStartFile(homeDir);
            if(!domainConfiguring){
                win_InstallToNodeManagerServiceFile(homeDir);
            }
        } else {
            unix_InstallToNodeManagerStartFile(homeDir);
        }
    }    
        
    /**
     * Writes the four strings uninstall reads in order: base directory, config file name, start
     * file path, service file path. On success the domain's config.xml is backed up, and its
     * folder and bare name are recorded so uninstallConfig can join them back. On failure fixed
     * marker strings fill each slot, and the uninstall helpers compare some of them.
     */
    private void writeUninstallInfo(boolean fileIntegrationComplete) {
        try {
            if(fileIntegrationComplete){
                String domainFolder = installerProxy.substitute("$WAS_DOMAIN_HOME$$/$$WEBLOGIC_DOMAIN$$/$");
                File domainConfigFile = new File(domainFolder, "config.xml");
                File fileBackupSuccessful = Backup.backupFile(domainConfigFile);
                installerProxy.getLogOutput().writeUTF(domainFolder);
                if (fileBackupSuccessful == null) {
                    // this means the backup did not happen or was not created; nothing to do
                    installerProxy.getLogOutput().writeUTF("SetupWebLogic:config: could not integrate");
                } else {
                    installerProxy.getLogOutput().writeUTF("config.xml");
                }
                // These paths are written as given; uninstall resolves a relative one against the
                // first string and uses an absolute one unchanged.
                installerProxy.getLogOutput().writeUTF(startFile);
                installerProxy.getLogOutput().writeUTF(serviceFile);
            }else {
                installerProxy.getLogOutput().writeUTF("SetupWebLogic:home: could not integrate");
                installerProxy.getLogOutput().writeUTF("SetupWebLogic:config: could not integrate");
                installerProxy.getLogOutput().writeUTF("SetupWebLogic:file: could not integrate");
                installerProxy.getLogOutput().writeUTF("SetupWebLogic:service: could not integrate");
            }                            
        }
        catch (IOException e) {
            // A failed log write is only printed, so uninstall may later read fewer strings; its
            // first two reads then keep their empty defaults.
            getLog().printStackTrace(e);
        }
    }
        
	/**
     * Integrates Zalnenex with a WebLogic Server configuration.
     *
     * @return  boolean true if WebLogic start file is successfully modified, false otherwise
     * @throws  com.zerog.ia.api.pub.InstallException if a fatal install error occurs
     */
    private boolean integrate() throws InstallException {
        // Stores the -D options for admin user, password and AAS_HOME in $WEBLOGIC_JAVA_OPTIONS$
        // before any file is touched.
        setWLJavaOptions();
        String wasVersion = (String) installerProxy.getVariable("$WAS_VERSION$");
        // The version check picks one of three paths: the version 7 batch path, the generic batch
        // path, or, off Windows, UnixInstall, which checks the version again itself.
        boolean iswl7 = ConfigureWebLogicCommon.isWeblogic7(wasVersion);
        boolean success = false;
        if (isWindows()) {
            if (iswl7) {
                success = Win_InstallToStartFileWL7(startFile);
                // Success means the found call line was read, so webLogicCommonFile holds the text
                // after that line's first space, stripped of surrounding quotes, or the whole line
                // when it has no space.
                if(success){
                    Backup.revertFile(new File(webLogicCommonFile));
                }
            } else {
                success = Win_InstallToStartFile(startFile);
            }
        } else {
            success = UnixInstall(wasVersion);
        }
        return success;
    }
    
    /**
     * Reads the WebLogic start and service file names and logs them.
     */
    private void validateStartServiceFiles() {
        // Both names come straight from installer variables; the methods that open the files check
        // whether they exist.
        startFile = installerProxy.substitute("$WEBLOGIC_START_FILE$");
        serviceFile = installerProxy.substitute("$WEBLOGIC_SERVICE_FILE$");
        getLog().println(LocaleResource.getResource("Log.WeblogicStartFileIs", startFile.toString()), true);
        getLog().println(LocaleResource.getResource("Log.WeblogicServiceFileIs", serviceFile.toString()), true);
    }    
    
    /**
     * Integrates Zalnenex with the specified WebLogic NT batch file.  This involves writing to files on disk.
     *
     * @param   String  sWebLogicFile       full path name to WebLogic NT batch file
     * @return  boolean true/false          true for success or false for failure
     * @throws  com.zerog.ia.api.pub.InstallException if a fatal install error occurs
     */
    protected boolean Win_InstallToStartFileWL7(String sWebLogicFile) 
    	throws InstallException { 
        // Call line inserted into the start file; it contains aassetup.bat followed by a quote, so
        // aasSetupLine drops it when a later run copies the file.
        String subsAASCallString = installerProxy.substitute("call \"$AAS_HOME$$/$bin$/$aassetup.bat\"");        
        /*
         * find the :callWebLogic line, which is commented out, and then create a new
         * line past that line to include the zalnenex setup file.
         */
        File webLogicFile = new File(sWebLogicFile);
        File wasHome = new File(installerProxy.substitute("$WAS_HOME$"));
        // The bin directory is the sibling of WAS_HOME. For example, WAS_HOME C:\wl\server gives
        // C:\wl\bin, so callBin2 is call "C:\wl\bin and callBin3 is call C:\wl\bin, the quoted and
        // unquoted forms of a call into it.
        File webSphereHome = wasHome.getParentFile();
        File webSphereBin = new File(webSphereHome, "bin");
        String keyword1 = ":callWebLogic";  // keyword to key on
        String aasSetupCall = subsAASCallString;  // text to insert
        String callBin2 = "call \"" + webSphereBin.getAbsolutePath();
        String callBin3 = "call " + webSphereBin.getAbsolutePath();
        
        String[] keyword = null;

        /*
         * make sure the file we want to modify exists
         */
        if (!webLogicFile.exists()) {
             // Log.FileDoesNotExist = File does not exist: {0} 
            getLog().printlnError(LocaleResource.getResource("Log.FileDoesNotExist", webLogicFile.toString()));
            return false;
        }

        // All three searches run up front; findIt1 also decides later whether the setup call goes
        // after or before the found line.
        boolean findIt1 = FindInFile.doesFileContainLineThatStartsWith(webLogicFile, ":callWebLogic"); 
        boolean findIt2 = FindInFile.doesFileContainLineThatStartsWith(webLogicFile, callBin2);
        boolean findIt3 = FindInFile.doesFileContainLineThatStartsWith(webLogicFile, callBin3);
        
        /*
         * :callWebLogic is the default string to look for.  If it's not in the file,
         * look for the call into the bin directory next to ${WAS_HOME}.
         */
        if (findIt1){
            getLog().println(LocaleResource.getResource("Log.LookingFor", keyword1), true);
            keyword = new String[] { ":callWebLogic" };
        }
        else if (findIt2) {
            getLog().println(LocaleResource.getResource("Log.LookingFor", callBin2), true);
         	keyword = new String[] { callBin2 };
        }
        else if (findIt3) {
            getLog().println(LocaleResource.getResource("Log.LookingFor", callBin3), true);
          	keyword = new String[] { callBin3 };
        }
        else {
            // With no insertion point in any form, the file is left untouched and no backup is
            // made.
            return false;
        }

        /*
         * make backup file
         */
        File webLogicBackup = Backup.backupFile(webLogicFile);
        if (webLogicBackup == null) return false;   // bail out on error
        
        // From here the backup is the read source and the original is truncated and rewritten,
        // which is why the backup has to exist before the writer opens.
        try {
            BufferedReader in = new BufferedReader(new FileReader(webLogicBackup));
            PrintWriter out = new PrintWriter(new FileWriter(webLogicFile));
            
            String line;

            line = in.readLine();
            boolean fWroteAASStuff = false;  // true if we wrote out strings
            
            // MEM_ARGS lines before the found line get -XX:MaxPermSize=64m appended unless they
            // already name that option; lines after the found line are copied without this change.
            String[] keyword2 = new String[] { "set ", "MEM_ARGS", "!rem" };
            while (line != null) {
                if (!fWroteAASStuff && FindInFile.foundLine(line, keyword))	// if it's not a REM statement and we have the text we're looking for
                {
                	fWroteAASStuff = true;
                    getLog().println("Found Call line!");
                    // The loop stops with line holding the found line, which is written separately
                    // below with the call placed around it.
                    break;
                }
                if (FindInFile.foundLine(line, keyword2)) {
                    line = insertMemArg(line, "-XX:MaxPermSize", "64m");
                }
                // Existing Zalnenex lines are dropped, so running the install again does not add
                // a second call.
                if (! aasSetupLine(line)) {
                    out.println(line);
                }
                line = in.readLine();
            }

            // if we didn't get to the place where we should have written out the aassetup stuff...
            if (!fWroteAASStuff)
                throw new IOException(getResource("SetupWebLogc.NoKeyword"));

            /*
             * With :callWebLogic the setup call goes after the found line;
             * with the call into bin it goes before it.
             */
            if (!findIt1) {
                out.println(aasSetupCall);   			// write out the call
            }
            out.println(line);							// write out the found line
            if (findIt1) {
            	out.println(aasSetupCall);				// write out the call
            }
            // On Windows, for example, call "C:\wl\bin\common.cmd" yields C:\wl\bin\common.cmd,
            // while the :callWebLogic line has no space and is kept whole.
            this.webLogicCommonFile = getCommonFileNameFromString(line);
            
            /*
             * copy the rest of the file.  blow away aassetup lines, since we don't
             * need more than one.
             */
            line = in.readLine();
            while (line != null) {
                if (! aasSetupLine(line)) {
                    out.println(line);
                }
                line = in.readLine();
            }
            getLog().println(getResource("Log.FinishWritingStartupCmdFile"), true);
            out.flush();
            out.close();
            getLog().println(LocaleResource.getResource("Log.Saved", webLogicFile.toString()), true);
            // A zero-length rewritten file makes checkFileLengths throw, and the catch below turns
            // that into a FatalInstallException.
            checkFileLengths(webLogicBackup, webLogicFile);
        }
        catch (Exception e) {
            getLog().printStackTrace(e);
            // Any read, write or length failure aborts the install with the exception class name
            // and message.
            throw new FatalInstallException(e.getClass().getName() + ": " + e.getLocalizedMessage());
        }
         
        try {
            // The service command file is built only after the start file is saved; once it has
            // succeeded, later calls return early.
            setupNTServiceCommandFile();
            return true;
        }
        catch (Exception e) {
            getLog().printStackTrace(e);
            throw new FatalInstallException(e.getClass().getName() + ": " + e.getLocalizedMessage());
        }
    }
    
    
    private boolean findKeyWords(File fSource) {
        /*
         * make sure the file we want to modify exists
         */
        if (!fSource.exists()) {
            // Log.FileDoesNotExist = File does not exist: {0} 
            getLog().printlnError(LocaleResource.getResource("Log.FileDoesNotExist", fSource.toString()));
            return false;
        }
        // Returns true only when the file exists and has a line starting with set CLASSPATH, the
        // insertion point insertWINDOWS_INCLUDE needs; a missing file is logged as an error, a
        // missing line is not logged.
        boolean findIt = FindInFile.doesFileContainLineThatStartsWith(fSource, SETUP_CLASSPATH);        
        
        /*
         * look for a line that starts with the CLASSPATH setting
         */
        if (findIt){
            getLog().println(LocaleResource.getResource("Log.LookingFor", SETUP_CLASSPATH), true);
            return true;
        }
        return false;
    }
     
    /**
     * insertWINDOWS_INCLUDE(File fSrc, File fTarget)
     *
     * copies fSource to fTarget, inserting the aassetup.bat call after the first
     * "set CLASSPATH" line and dropping existing Zalnenex lines.
     */
    private void insertWINDOWS_INCLUDE(File fSource, File fTarget) throws IOException {

        BufferedReader in;
        PrintWriter out;
        String line;
        // Splitting on a string that does not occur in the prefix yields a one-element array,
        // {"set CLASSPATH"}, the keyword-array form foundLine takes.
        String[] keyword = SETUP_CLASSPATH.split("zzz");
        // Same call text as the version 7 path; aasSetupLine recognises it on later runs, so only
        // one copy survives.
        String subsAASCallString = installerProxy.substitute("call \"$AAS_HOME$$/$bin$/$aassetup.bat\"");
        
        in = new BufferedReader(new FileReader(fSource));
        // Opening the writer truncates fTarget at once, so callers pass the backup as fSource and
        // the live file as fTarget. The IOException thrown when no CLASSPATH line is found
        // therefore leaves the target partly written; callers turn it into a fatal install error.
        out = new PrintWriter(new FileWriter(fTarget));

        line = in.readLine();
        boolean fWroteAASStuff = false;  // true if we wrote out strings
        while (line != null) {
            // Only the first matching CLASSPATH line receives the call. Zalnenex lines before it
            // are dropped.
            if (!fWroteAASStuff && FindInFile.foundLine(line, keyword))	// if it's not a REM statement and we have the text we're looking for
            {
            	fWroteAASStuff = true;
                getLog().println("Found Call line!");
                break;
            }
            if (! aasSetupLine(line)) {
                out.println(line);
            }
            line = in.readLine();
        }

        // if we didn't get to the place where we should have written out the aassetup stuff...
        if (!fWroteAASStuff)
            throw new IOException(getResource("SetupWebLogc.NoKeyword"));

		/*
		 * Write out the found CLASSPATH line, then the call line,
		 * then the rest of the file.
		 */
        if (fWroteAASStuff) {
            out.println(line);							// write out the CLASSPATH line
        	out.println(subsAASCallString);							// write out the call
        }
        /*
         * copy the rest of the file.  blow away aassetup lines, since we don't
         * need more than one.
         */
        line = in.readLine();
        while (line != null) {
            if (! aasSetupLine(line)) {
                out.println(line);
            }
            line = in.readLine();
        }
        getLog().println(getResource("Log.FinishWritingStartupCmdFile"), true);
        in.close();
        out.flush();
        out.close();
    }
    
    /** 
     * unix_InstallToNodeManagerStartFile
     * This method modifies the startNodeManager script.
     */
    private boolean unix_InstallToNodeManagerStartFile(String homeDir) throws InstallException {
        // startNodeManager.sh in the bin directory beside homeDir; a missing script is skipped
        // without any log entry.
        File nodeFile = new File(homeDir, "../bin/startNodeManager.sh");
        
        if(nodeFile.exists()){
            integrateWithUnixStartFile(nodeFile, installerProxy.substitute("$WAS_VERSION$"));
        }
        // The result of integrateWithUnixStartFile is not passed on; this method returns false in
        // every case, and its caller does not use the value.
        return false;
    }
    
    // uninstall for the MNG space
    private void uninstallNodeManagerStartFile(UninstallerProxy up){
        File wasHomeDir = new File(up.substitute("$WAS_HOME$"));
        File startNodeFile = new File(wasHomeDir, "../bin/startNodeManager.sh");
        File backupNodeFile = new File(wasHomeDir, "../bin/startNodeManager.sh.ZalnenexBackup");
        // The .sh pair is tried first; if either the script or its .ZalnenexBackup is missing, the
        // .cmd pair is tried instead. Nothing changes unless both files of a pair exist.
        if(!(startNodeFile.exists() && backupNodeFile.exists())){
            startNodeFile = new File(wasHomeDir, "../bin/startNodeManager.cmd");
            backupNodeFile = new File(wasHomeDir, "../bin/startNodeManager.cmd.ZalnenexBackup");
        }
        if(startNodeFile.exists() && backupNodeFile.exists()){
            // Deleting and then renaming puts the backup's content back under the original name;
            // the results of both calls are not checked.
            startNodeFile.delete();
            backupNodeFile.renameTo(startNodeFile);
        }
    }
    
    // Backs up startNodeManager.cmd and inserts the aassetup.bat call into it
    private boolean win_InstallToNodeManagerStartFile(String homeDir) throws InstallException {

        // The Windows node manager start script sits in the bin directory beside homeDir; when it
        // is absent the method returns false without touching anything.
        File nodeFile = new File(homeDir, "../bin/startNodeManager.cmd");

        if(nodeFile.exists()) {
            // A failed backup returns false before the script is opened for writing.
            File nodeFileBackup = Backup.backupFile(nodeFile);
            if(nodeFileBackup == null)
                return false;
            try {
                // Reads the backup and writes the patched script over the original; a script
                // without a set CLASSPATH line raises an IOException that becomes fatal below.
                insertWINDOWS_INCLUDE(nodeFileBackup, nodeFile);
                getLog().println(LocaleResource.getResource("Log.Saved", nodeFile.toString()), true);
                return true;
            } catch (Exception e) {
                getLog().printStackTrace(e);
                throw new FatalInstallException(e.getClass().getName() + ": " + e.getLocalizedMessage());
            }
        }
        
        return false;
    }
    
    /**
     * Copies installNodeMgrSvc.cmd from the bin directory beside homeDir into
     * AAS_HOME/bin/InstallWebLogicService.cmd, editing lines the same way
     * setupNTServiceCommandFile does; the node manager script itself is read but not rewritten.
     */
    private boolean win_InstallToNodeManagerServiceFile(String homeDir) throws InstallException {
        File nodeFile = new File(homeDir, "../bin/installNodeMgrSvc.cmd");
        if(nodeFile.exists()){
            File aasBinDir = new File(installerProxy.substitute("$AAS_HOME$"), "bin");
            File svcFile =  new File(aasBinDir, ZALNENEX_INSTALL_SVC_FILE);
            // Only an exact version string of 7 triggers Backup.revertFile on the source before it
            // is read, while the line edits below go by ConfigureWebLogicCommon.isWeblogic7.
            if(installerProxy.substitute("$WAS_VERSION$").equals("7")){
                Backup.revertFile(nodeFile);
            }
            
            // An earlier generated file is backed up and deleted, so the new copy starts empty.
            if(svcFile.exists()) {
                Backup.backupFile(svcFile);
                svcFile.delete();
            }

            try { 
                aasBinDir.mkdirs(); 
                BufferedReader in = new BufferedReader(new FileReader(nodeFile));
                PrintWriter ins = new PrintWriter(new FileWriter(svcFile));  
                String line = null;
                String[] keyword1 = new String[] { "set MEM_ARGS=", "!rem" };
                String[] keyword2 = new String[] { "SETLOCAL", "!rem" };
                String[] keyword3 = new String[] { "-extrapath", "!rem" };
                String[] keyword4 = new String[] { "set CLASSPATH", "!rem" };
                String startsWith = "set WLS_USER=";
                String startsWithPW = "set WLS_PW="; 
                boolean iswl7 = ConfigureWebLogicCommon.isWeblogic7(installerProxy.substitute("$WAS_VERSION$"));
                boolean written7 = false; 
                boolean writtenNon7 = false;
                // Branches are tried in order and the first match wins. Version 7 gets the setup
                // call and SET block after the first SETLOCAL line, and MaxPermSize on MEM_ARGS
                // lines. Other versions get the call and JAVA_OPTIONS after the first set
                // CLASSPATH line, and have their WLS_USER and WLS_PW values replaced. Every
                // version gets %EXTRA_PATH% on -extrapath lines, and remaining Zalnenex lines are
                // dropped.
                while ((line = in.readLine()) != null) {
                    if (iswl7 && !written7 && FindInFile.foundLine(line, keyword2)) {
                        ins.println(line);
                        written7 = true;
                        ins.println(installerProxy.substitute("call \"$AAS_HOME$\\bin\\aassetup_nt_service.bat\""));
                        appendSetEnvironmentVariables(ins);
                    } else if (!iswl7 && !writtenNon7 && FindInFile.foundLine(line, keyword4)){
                        ins.println(line);
                        writtenNon7 = true;
                        ins.println(installerProxy.substitute("call \"$AAS_HOME$\\bin\\aassetup_nt_service.bat\""));
                        appendJavaOptions(ins);
                    } else if (iswl7 && FindInFile.foundLine(line, keyword1)) {
                        ins.println(insertMemArg(line, "-XX:MaxPermSize", "64m"));
                    } else if (!iswl7 && line.startsWith(startsWith)) {
                        // The old value is discarded; for example, set WLS_USER=weblogic becomes
                        // set WLS_USER= followed by the substituted $WEBLOGIC_ADMINUSER$ value.
                        ins.println(startsWith + installerProxy.substitute("$WEBLOGIC_ADMINUSER$"));
                    } else if (!iswl7 && line.startsWith(startsWithPW)) {
                        ins.println(startsWithPW + installerProxy.substitute("$WEBLOGIC_PASSWORD$"));
                    } else if (FindInFile.foundLine(line,keyword3)) {
                        ins.println(insertExtraPath(line));
                    } else if (!aasSetupLine(line)) {
                        ins.println(line);
                    }
                } 
                ins.flush(); 
                ins.close();
                getLog().printlnInfo(LocaleResource.getResource("SetupWebLogic.CommandFile", svcFile.getPath()));
            } catch (IOException e) { getLog().printStackTrace(e); } 
            // An IOException is only logged above, so true is returned whenever the source script
            // existed.
            return true;
        }
        else return false;
    }
    
    /**
     * Win_InstallToStartFile(String) 
     * 
     * Modifies the WebLogic start file by including the AAS_HOME bat
     *
     * @return true if successful insertion or false for failure.
     */
    protected boolean Win_InstallToStartFile(String sWebLogicFile) 
    	throws InstallException {

    	/* find the "set CLASSPATH" line and then create a new
     	 * line past that line to include the zalnenex setup file.
     	 */
    	File fSource = new File(sWebLogicFile);
        
        // Without the file or its set CLASSPATH line, nothing is backed up or changed and false is
        // returned.
        if (!findKeyWords(fSource)) {
            return false;
        }
        
        /*
         * make backup file
         */
        File fBackup = Backup.backupFile(fSource);
        if (fBackup == null) return false;   // bail out on error

        try {
            // The backup is the input and the original start file is the output.
            insertWINDOWS_INCLUDE(fBackup, fSource);
            getLog().println(LocaleResource.getResource("Log.Saved", fSource.toString()), true);
            checkFileLengths(fBackup, fSource);
        }
        catch (Exception e) {
            getLog().printStackTrace(e);
            throw new FatalInstallException(e.getClass().getName() + ": " + e.getLocalizedMessage());
        }
        
        try {
            // As in the version 7 path, a failure here is fatal even though the start file has
            // already been rewritten.
            setupNTServiceCommandFile();
            return true;
        }
        catch (Exception e) {
            getLog().printStackTrace(e);
            throw new FatalInstallException(e.getClass().getName() + ": " + e.getLocalizedMessage());
        }
    }
    
    /**
     * Extracts a script path from a call line. On Windows it takes the text after the first space,
     * and strips the first and last characters when that text opens with a single or double quote;
     * a line without a space is returned whole. Elsewhere it takes the text between the first and
     * last double quote, so . "/wl/common/env.sh" gives /wl/common/env.sh, and a line without a
     * quote gives null. A null line gives null.
     */
    protected String getCommonFileNameFromString(String line){
        String result = null;
        if (line == null){
            return null;
        }
        
        // windows is "call " unix is quoted file name
        if (isWindows()) {
            int index = line.indexOf(' ');
            if(index == -1){ // if not found
                result = line;
            } else {
                result = line.substring(index + 1);
                if (result.charAt(0) == '"' || result.charAt(0) == '\''){
                    result = result.substring(1, result.length() - 1);
                }
            }
            
        } else {
            int begin = line.indexOf('"');
            if(begin < 0) {
                return null;
            }
            int end = line.lastIndexOf('"');
            result = line.substring(begin + 1, end);
        }
        return result;
    }
    
    /**
     * Writes a blank line, comment lines, and SET lines for domain, server, admin credentials and
     * domain home, then the JAVA_OPTIONS line. That line refers to %WLS_USER% and %WLS_PW%, so it
     * has to follow these SET lines in the batch file.
     */
    private void appendSetEnvironmentVariables(PrintWriter ins){
        ins.println();
        ins.println("rem These variables are set by the Zalnenex installer. Modify these defaults as needed.");
        ins.println("rem SET ADMIN_URL=");
        ins.println("SET DOMAIN_NAME=" + installerProxy.substitute("$WEBLOGIC_DOMAIN$"));
        ins.println("SET SERVER_NAME=" + installerProxy.substitute("$WEBLOGIC_SERVER$"));
        ins.println("SET WLS_USER=" + installerProxy.substitute("$WEBLOGIC_ADMINUSER$"));
        ins.println("SET WLS_PW=" + installerProxy.substitute("$WEBLOGIC_PASSWORD$"));
        ins.println("SET USERDOMAIN_HOME=" + installerProxy.substitute("$WAS_DOMAIN_HOME$$/$$WEBLOGIC_DOMAIN$"));
        appendJavaOptions(ins);
    }
    
    /**
     * Builds one set JAVA_OPTIONS line from five -D options, each ending in a space. The values
     * stay as batch references such as %AAS_HOME% and %WLS_USER%, so they expand when the service
     * script runs, not at install time.
     */
    private void appendJavaOptions(PrintWriter ins){
        String svcJavaOptions = "set JAVA_OPTIONS=";
        String zalnenexHome = dashD("zalnenex.home", "%AAS_HOME%");
        String wlAdmin = dashD("zalnenex.weblogic.admin.name", "%WLS_USER%");
        String wlPassword = dashD("zalnenex.weblogic.admin.password", "%WLS_PW%");
        String wlsStdout = dashD("weblogic.Stdout", "%AAS_HOME%\\bin\\svcstdout.txt");
        String wlsStderr = dashD("weblogic.Stderr", "%AAS_HOME%\\bin\\svcstderr.txt");        
        String javaOptions = svcJavaOptions + zalnenexHome + wlAdmin + wlPassword + wlsStdout + wlsStderr;
        ins.println(javaOptions);
    }

    /**
     * dashD("zalnenex.home", "%AAS_HOME%") gives -Dalphablox.home=\"%AAS_HOME%\" with a trailing
     * space. The backslash-escaped quotes survive the service command line.
     */
    private String dashD(String base, String value) {
        // For example, dashD("weblogic.Stdout", "x") returns -Dweblogic.Stdout=\"x\" plus one
        // trailing space; each Java literal \\\" adds a backslash and a quote around the value.
        StringBuilder sb = new StringBuilder();
        sb.append("-D");
        sb.append(base);
        sb.append("=");
        sb.append("\\\"");
        sb.append(value);
        sb.append("\\\" ");
        return sb.toString();
    }    
    
    /**
     * Builds AAS_HOME/bin/InstallWebLogicService.cmd from the file named by
     * $WEBLOGIC_SERVICE_FILE$, applying the same per-line edits as
     * win_InstallToNodeManagerServiceFile; the source file is not rewritten. An empty service name
     * only logs a warning. A missing source or an IOException leaves the completion flag clear, so
     * a later call tries again.
     */
    protected void setupNTServiceCommandFile() {
        
        if (setupNTServiceCommandFileCompleted) {
            return;
        }
        String serviceFileName = installerProxy.substitute("$WEBLOGIC_SERVICE_FILE$");
        if (serviceFileName != null && ! serviceFileName.equals("")) {
            /* 
    		 * Build a modified copy of the WebLogic service file in AAS_HOME/bin.
    		 */
            File fSource = new File(serviceFileName);
            
            File aasBinDir = new File(installerProxy.substitute("$AAS_HOME$"), "bin"); 
            File fTarget =  new File(aasBinDir, ZALNENEX_INSTALL_SVC_FILE);

            // This check needs an exact match on 7, while iswl7 below comes from $WAS_VERSION$
            // read through getVariable and passed to ConfigureWebLogicCommon.
            if (installerProxy.substitute("$WAS_VERSION$").equals("7")) {
                Backup.revertFile(fSource);
            }

            if (! fSource.exists() ) {
                // Log.FileDoesNotExist = File does not exist: {0} 
                getLog().printlnError(LocaleResource.getResource("Log.FileDoesNotExist", fSource.toString()));
                return;
            }
            
            /*
             *  Copy a modified instance of the service file
             */
            if (fTarget.exists()) {
                Backup.backupFile(fTarget);
                fTarget.delete();
            }
            try {
                aasBinDir.mkdirs(); 
                BufferedReader in = new BufferedReader(new FileReader(fSource));
                PrintWriter ins = new PrintWriter(new FileWriter(fTarget));  
                String line = null;
                String[] keyword1 = new String[] { "set MEM_ARGS=", "!rem" };
                String[] keyword2 = new String[] { "SETLOCAL", "!rem" };
                String[] keyword3 = new String[] { "-extrapath", "!rem" };
                String[] keyword4 = new String[] { "set CLASSPATH", "!rem" };   
                
                String startsWith = "set WLS_USER=";
                String startsWithPW = "set WLS_PW=";
                boolean iswl7 = ConfigureWebLogicCommon.isWeblogic7((String) installerProxy.getVariable("$WAS_VERSION$"));
                boolean written7 = false; 
                boolean writtenNon7 = false;
                // Same branch order as the node manager copy; the first matching branch writes the
                // line, and only unmatched lines that aasSetupLine does not flag are copied
                // unchanged.
                while ((line = in.readLine()) != null) {
                    if (iswl7 && !written7 && FindInFile.foundLine(line, keyword2)) {
                        ins.println(line);
                        written7 = true;
                        ins.println(installerProxy.substitute("call \"$AAS_HOME$\\bin\\aassetup_nt_service.bat\""));
                        appendSetEnvironmentVariables(ins);
                    } else if (!iswl7 && !writtenNon7 && FindInFile.foundLine(line, keyword4)){
                        ins.println(line);
                        writtenNon7 = true;
                        ins.println(installerProxy.substitute("call \"$AAS_HOME$\\bin\\aassetup_nt_service.bat\""));
                        appendJavaOptions(ins);
                    } else if (iswl7 && FindInFile.foundLine(line, keyword1)) { 
                        ins.println(insertMemArg(line, "-XX:MaxPermSize", "64m"));
                    } else if (!iswl7 && line.startsWith(startsWith)) {
                        ins.println(startsWith + installerProxy.substitute("$WEBLOGIC_ADMINUSER$"));
                    } else if (!iswl7 && line.startsWith(startsWithPW)) {
                        ins.println(startsWithPW + installerProxy.substitute("$WEBLOGIC_PASSWORD$"));
                    } else if (FindInFile.foundLine(line,keyword3)) {
                        ins.println(insertExtraPath(line));
                    } else if (!aasSetupLine(line)) {
                        ins.println(line);
                    }
                } 
                ins.flush(); 
                ins.close();
                getLog().printlnInfo(LocaleResource.getResource("SetupWebLogic.CommandFile", fTarget.getPath()));
                // Set only after the file has been fully written and closed.
                setupNTServiceCommandFileCompleted = true;
            } catch (IOException e) { getLog().printStackTrace(e); } 
        }
        else
            getLog().printlnWarning(getResource("SetupWebLogic.NoService"));
    }    
    
    /**
     * Builds the value stored in $WEBLOGIC_JAVA_OPTIONS$. The admin name and password are inserted
     * as given, each followed by a space. The home option comes last: on Windows it is a quoted
     * %AAS_HOME% with a trailing space, elsewhere an unquoted ${AAS_HOME} with none.
     */
    private String getDashD(String adminUser, String adminPassword) {
        StringBuffer sb = new StringBuffer();
        sb.append("-Dalphablox.weblogic.admin.name=").append(adminUser).append(" ");
        sb.append("-Dalphablox.weblogic.admin.password=").append(adminPassword).append(" ");
        if (isWindows()) {
            sb.append("-Dalphablox.home=\"%AAS_HOME%\" ");
        }
        else {
            sb.append("-Dalphablox.home=${AAS_HOME}");
        }
        return sb.toString();
    }
    
    /**
     * Appends a space and sItem=sValue when sItem does not occur anywhere in the line. For
     * example, set MEM_ARGS=-Xms32m becomes set MEM_ARGS=-Xms32m -XX:MaxPermSize=64m, while a line
     * already naming -XX:MaxPermSize is returned unchanged whatever its value.
     */
    private String insertMemArg(String line, String sItem, String sValue) {
        if (line.indexOf(sItem) == -1) {
            line = line + " " + sItem + "=" + sValue;
        }
        return line;
    }
    
    protected String insertExtraPath(String sInputLine) {
        // Both searches run on a lowercased copy, so they ignore case; the indices found there are
        // used to cut the original line.
        String line = sInputLine.toLowerCase(Locale.ENGLISH);
        int iExtraPathIndex;
        if (( iExtraPathIndex = line.indexOf("-extrapath:")) == -1)
            return sInputLine;
        
        // A line that already has %EXTRA_PATH%, in any case, is returned as is, so repeated runs
        // add it only once.
        if (line.indexOf(EXTRA_PATH.toLowerCase(Locale.ENGLISH)) >= 0)
            return sInputLine;
        
        // For example, -extrapath:"C:\a;C:\b" -x becomes -extrapath:"C:\a;C:\b;%EXTRA_PATH%" -x.
        // The keyword is rewritten in lower case; the text before it and after the closing quote
        // is kept.
        int iStartIndex = line.indexOf("\"", iExtraPathIndex) + 1;
        int iEndIndex = line.indexOf("\"", iStartIndex);
        String outputLine = sInputLine.substring(0, iExtraPathIndex);			// everything up to the -extrapath: index
        String sEPValue = sInputLine.substring(iStartIndex, iEndIndex);
        outputLine += "-extrapath:\"" + sEPValue + ";" + EXTRA_PATH + "\"";		// string that we want to insert for the extrapath stuff
        outputLine += sInputLine.substring(iEndIndex+1);						// close quote of extraPath and all contents past that
        return outputLine;
    }    
    
    /**
     * Patches the UNIX start script named by the startFile field; for version 7, success also
     * requires reverting the common script that the start script sources.
     */
    private boolean UnixInstall(String versionString) throws InstallException {
        boolean retVal = false;
        /**
         * Add Zalnenex variables to Weblogic start server script
         */
        File startFile = new File(this.startFile);
        // The local File shadows the startFile field, which validateStartServiceFiles must already
        // have filled.
        retVal = integrateWithUnixStartFile(startFile, versionString);
        if(retVal && ConfigureWebLogicCommon.isWeblogic7(versionString)) {
            retVal = revertBackupOfUnixCommonFile();
        }
        return retVal;
    }

    protected void setWLJavaOptions(){
        // setup java options
        String wlJavaOptions = getDashD(installerProxy.substitute("$WEBLOGIC_ADMINUSER$"), installerProxy.substitute("$WEBLOGIC_PASSWORD$"));
        // Stored under $WEBLOGIC_JAVA_OPTIONS$ through IAVariableStore; nothing in this class
        // reads it back.
        IAVariableStore.setVariable(installerProxy, "$WEBLOGIC_JAVA_OPTIONS$", wlJavaOptions);
    }


    /**
     * Returns false when no common script can be located; otherwise it returns whatever
     * Backup.revertFile reports for that script.
     */
    private boolean revertBackupOfUnixCommonFile(){
        File commonFile = getCommonWebLogicFileFromStartFile();
        if (commonFile == null){
            return false;
        }
        return Backup.revertFile(commonFile);
    }
    
    /**
     * Reads the start file named by the startFile field, collects the lines matched against
     * WL7UNIXKEYWORDS, and takes the first one that starts with a dot, the shell source command.
     * Its quoted path becomes the result. No matching lines, or no line yielding a quoted path,
     * gives null with an error logged; a read failure gives null with a stack trace.
     */
    private File getCommonWebLogicFileFromStartFile() {
        File file = new File(startFile);
        try {
            BufferedReader in = new BufferedReader( new FileReader(file));
            Vector v = FindInFile.findInFileReturnLines(in, WL7UNIXKEYWORDS);
            in.close();
            if (v.size() == 0){
                getLog().printlnError(LocaleResource.getResource("SetupWebLogic.StartWLS", file.getAbsolutePath()));
                return null;
            }
            String result = null;
            for (int i = 0; i < v.size(); i++) {
                String line = (String)v.elementAt(i);
                if (line.startsWith(".")){
                    result = line;
                    break;
                }
            }
            String commonFileName = getCommonFileNameFromString(result);
            if (commonFileName == null){
                getLog().printlnError(LocaleResource.getResource("SetupWebLogic.CommonFile", result));
                return null;
            }
            return new File(commonFileName);
        }
        catch (IOException e) {
            getLog().printStackTrace(e);
            return null;
        }
    }


    /**
     * Add Zalnenex variables and calls to UNIX start server script
     */
    protected boolean integrateWithUnixStartFile(File startFile, String wasVersionString)
    	throws FatalInstallException {
		// success is never changed below, so once the file exists and is backed up the method
		// either returns true or throws; the Integrate result is only logged.
		boolean success = true;		// default to success status
		// Shell form of the setup call: the dot sources the script, so the variables it sets stay
		// in the start script's shell.
		String aasSetupCall = installerProxy.substitute(". \"$AAS_HOME$$/$bin$/$aassetup.sh\"");
        // Passed in the aKeywordsExclude position of the parameter list noted below.
        String[] aasSetupKeywords = {"aassetup.sh"};
        int result = 0;
		
		/*
		 * make sure the file we want to modify exists
		 */
		if (! startFile.exists() ) {
			// Log.FileDoesNotExist = File does not exist: {0}
			getLog().printlnError(LocaleResource.getResource("Log.FileDoesNotExist", startFile.toString()));
			return false;
		}
		
        File fileBackup;
		fileBackup = Backup.backupFile(startFile);
		if (fileBackup == null) return false;   // bail out on error

		try {
			BufferedReader in = new BufferedReader(new FileReader(fileBackup));
			PrintWriter out = new PrintWriter(new FileWriter(startFile));
			/*
			 * integrateFindOnLine method(
			 * 						BufferedReader source, PrintWriter target, 
			 *						boolean fLookingForBreak, String aKeywords[], String newLineText, String aKeywordsExclude[])
			 */
            boolean successIntegrating;
            // Version 7 scripts use WL7UNIXKEYWORDS with fLookingForBreak true; other versions use
            // WLUNIXKEYWORDS with it false.
            if(ConfigureWebLogicCommon.isWeblogic7(wasVersionString)) {
    			successIntegrating = Integrate.integrateFindOnLine(in, out, true, WL7UNIXKEYWORDS, aasSetupCall, aasSetupKeywords);
            } else {
    			successIntegrating = Integrate.integrateFindOnLine(in, out, false, WLUNIXKEYWORDS, aasSetupCall, aasSetupKeywords);
            }
            if (successIntegrating){
                getLog().println(getResource("Log.ABXSuccessfullyIntegratedWithWeblogic"),true);
            }
            getLog().println(getResource("Log.FinishWritingStartupCmdFile"), true);
			out.flush();
			out.close();
			// A zero-length result throws inside the try and becomes fatal.
			checkFileLengths(fileBackup, startFile);
		}
		catch (Exception e) {
			getLog().printStackTrace(e);
            throw new FatalInstallException(e.getClass().getName() + ": " + e.getLocalizedMessage());
		}
		return success;
    }
    
    /**
     * Logs both lengths, then throws when the rewritten file is empty but only warns when the
     * backup is empty, so an empty backup lets the install continue.
     */
    private void checkFileLengths(File fileBackup, File startFile) throws IOException{
        long startFileLength = startFile.length();
        long fileBackupLength = fileBackup.length();
        String startFileName = startFile.getName();
        String fileBackupName = fileBackup.getName();

        getLog().println(LocaleResource.getResource("Log.NewStartFileLengthIs", startFileName, Long.toString(startFileLength)), true);
        getLog().println(LocaleResource.getResource("Log.BackupStartFileLengthIs", fileBackupName, Long.toString(fileBackupLength)), true);
        if (startFileLength == 0) {
            // Log.NewStartFileLengthInvalid = New start file length is zero characters for {0}
			throw new IOException(LocaleResource.getResource("Log.NewStartFileLengthInvalid", startFileName));
        }
        if (fileBackupLength == 0) {
            // report as warning
            // Log.BackupStartFileLengthInvalid = Backup start file length is zero characters for {0}
			getLog().printlnWarning(LocaleResource.getResource("Log.BackupStartFileLengthInvalid", fileBackupName));
        }
    }
    
    // run at uninstall
    public void uninstall(UninstallerProxy up) throws InstallException {
        // Both strings default to empty text when the log stream cannot be read.
        String defaultExceptionValue = "";
        String baseDirectory = defaultExceptionValue;
        String configFile = defaultExceptionValue;
        // read config file info
        try {
            baseDirectory = up.getLogInput().readUTF();
            configFile = up.getLogInput().readUTF();
        } catch (IOException ignore) {
        }
        
       
        // The call order must match the write order in writeUninstallInfo. The two reads above
        // take the first two strings, uninstallStartFile reads the third and uninstallService the
        // fourth; the node manager restore needs no logged data.
        uninstallConfig(baseDirectory, configFile);
        uninstallStartFile(up, baseDirectory);
        uninstallService(up, baseDirectory);
        uninstallNodeManagerStartFile(up);
        
    }    

    private void uninstallConfig(String baseDirectory, String configFile){
        // The marker comparison is exact; any other value, including an empty one, is joined to
        // baseDirectory as the config file path.
        if (!configFile.equals("SetupWebLogic:config: could not integrate")) {
            File currentConfigXMLFile = new File(baseDirectory, configFile); 
            String configXMLString = currentConfigXMLFile.getName();
            File configXMLFolder = currentConfigXMLFile.getParentFile(); 
            // The backup is looked for beside config.xml, under its name with .ZalnenexBackup
            // appended.
            File configXMLBackup = new File(configXMLFolder, configXMLString + ".ZalnenexBackup");
            // make sure the the config.xml file exists
            if (!configXMLBackup.exists()) {
                getLog().println("SetupWebLogic:backup: does not exist: " + configXMLBackup.toString());
            } else if (!currentConfigXMLFile.exists()) {
                getLog().println("SetupWebLogic:file: does not exist: " + currentConfigXMLFile.toString());
            } else {
                // The current file is deleted first so the rename can take its name; if deletion
                // fails, the backup is left in place.
                if (!currentConfigXMLFile.delete()) {
                    getLog().println("SetupWebLogic: could not delete start file");
                } else if (!configXMLBackup.renameTo(currentConfigXMLFile)) {
                    getLog().println("SetupWebLogic: could not rename backup file");
                }
            }
        } else {
            getLog().println("Could not un-integrate with WebLogic; could not find config.xml file");
        }
        
    }

    private void uninstallStartFile(UninstallerProxy up, String baseDirectory) {
        // un-integrate with start server method, if we were able
        try {
            // Consumes the third logged string, so it has to run after the two reads in uninstall.
            String weblogicStartFileString = up.getLogInput().readUTF();
            // A relative name is resolved against baseDirectory; an absolute name is used as
            // logged.
            File startFile = new File(weblogicStartFileString).isAbsolute() ? new File(weblogicStartFileString) : new File(baseDirectory, weblogicStartFileString);
            String weblogicStartFileName = startFile.toString();
            getLog().println("The WebLogic start file should be: " + weblogicStartFileName);
            if (!weblogicStartFileName.equals("SetupWebLogic:file: could not integrate")) {
                getLog().println("The WebLogic start file is: " + weblogicStartFileName);
                String startFileString = startFile.getName();
                File startFileFolder = startFile.getParentFile(); 
                // Unlike the config and service restores, this branch copies the backup over the
                // start file and then deletes the backup, so the start file name exists
                // throughout.
                File startFileBackup = new File(startFileFolder, startFileString + ".ZalnenexBackup");
                // make sure the the start file exists
                if (!startFileBackup.exists()) {
                    getLog().println("SetupWebLogic:backup: does not exist: " + startFileBackup.toString());
                } else if (!startFile.exists()) {
                    getLog().println("SetupWebLogic:file: does not exist: " + startFile.toString());
                } else {
                    // restore the start file from the backup, then remove the backup
                    Backup.copyFile(startFileBackup,startFile);
                    if (! startFileBackup.delete())
                        getLog().println("SetupWebLogic: could not delete backup file");
                }
            } else {
                getLog().println("Could not un-integrate with WebLogic; could not find data in log stream");
            }
        } catch (IOException ignore) {
            getLog().printStackTrace(ignore);
        }
    }
    
    /**
     * Undo any changes made to the Web Logic service file
     * Delete the service file contents and replace it with the
     * backup that was made early in install
     */
    private void uninstallService(UninstallerProxy up, String baseDirectory) {
        // un-integrate with start server method, if we were able
        try {
            // Consumes the fourth logged string, so it has to run after uninstallStartFile.
            String weblogicServiceFileString = up.getLogInput().readUTF();
            File serviceFile = new File(weblogicServiceFileString).isAbsolute() ? new File(weblogicServiceFileString) : new File(baseDirectory, weblogicServiceFileString);
            String weblogicServiceFileName = serviceFile.toString();
            getLog().println("The WebLogic service file should be: " + weblogicServiceFileName);
            if (!weblogicServiceFileName.equals("SetupWebLogic:file: could not integrate") && !weblogicServiceFileName.equals("")) {
                getLog().println("The WebLogic service file is: " + weblogicServiceFileName);
                String startFileString = serviceFile.getName();
                File startFileFolder = serviceFile.getParentFile(); 
                File startFileBackup = new File(startFileFolder, startFileString + ".ZalnenexBackup");
                // make sure the the start file exists
                if (!startFileBackup.exists()) {
                    getLog().println("SetupWebLogic:backup: does not exist: " + startFileBackup.toString());
                } else if (!serviceFile.exists()) {
                    getLog().println("SetupWebLogic:file: does not exist: " + serviceFile.toString());
                } else {
                    // Same delete-then-rename restore as the config file; if the delete fails, the
                    // backup is kept.
                    if (!serviceFile.delete()) {
                        getLog().println("SetupWebLogic: could not delete service file");
                    } else if (!startFileBackup.renameTo(serviceFile)) {
                        getLog().println("SetupWebLogic: could not rename backup file");
                    }
                }
            } else {
                getLog().println("Could not un-integrate with WebLogic service; could not find data in log stream");
            }
        } catch (IOException ignore) {
            getLog().printStackTrace(ignore);
        }
    }    
    
    /**
     * Returns a boolean indicating whether or not this is an 
     * Zalnenex-specific line
     * @param line   The line to analyze
     * @return <code>boolean</code> true if the line contains an Zalnenex call
     */
    private boolean aasSetupLine(String line) {
        // Matches substrings anywhere in the line: the quoted end of an aassetup.bat call, the
        // lowercase %extra_path% reference, or the service setup script name. The test is
        // case-sensitive, and callers drop any line that matches.
        boolean result = false;
        if (line.indexOf("aassetup.bat\"") > -1 || line.indexOf(EXTRA_PATH.toLowerCase(Locale.ENGLISH)) > -1 || line.indexOf("aassetup_nt_service.bat") > -1) {
            result = true;
        }
        return result;
    }
}
/* end SetupWebLogic class */
