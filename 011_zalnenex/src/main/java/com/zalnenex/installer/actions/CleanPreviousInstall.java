/*
 * Deletes files left by a previous install under the directory held in $AAS_HOME$ before new files
 * are laid down. install() first stores the home, repository and patch-flag values in fields. If
 * the old property map has a repository server URL, it prunes the repository. It then removes the
 * lib, system, tools and uninstaller directories, one properties file and old Essbase binary
 * folders, and finally the jdbc directory. Exceptions from the cleanup steps are only logged, so
 * the install goes on; uninstall() does nothing.
 */
package com.zalnenex.installer.actions;

import com.zalnenex.installer.internal.actions.ZalnenexAction;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.OSUtil;
import com.zalnenex.installer.util.fileutils.RecursiveFileOps;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileFilter;
import java.util.Hashtable;
import java.util.Locale;

/*
 * Cleans up the previous install files.
 */
public class CleanPreviousInstall extends ZalnenexAction {
	/**
	 * These three fields are set only by install(), and every private cleanup method reads them.
	 * Calling any of those methods before install() would throw NullPointerException.
	 */
	private File aasHome;
	private File repository;
	private String isPatch;
	
	public String getUninstallStatusMessage() {
		return getResource("CleanPreviousInstall.Title"); //$NON-NLS-1$
	}

	public String getInstallStatusMessage() {
		return getResource("CleanPreviousInstall.Title"); //$NON-NLS-1$
	}
	
	/**
	 * Removes four fixed subdirectories of the bin directory under $AAS_HOME$, each one only if it
	 * exists. The path uses the installer variable syntax and is resolved through the inherited
	 * installerProxy.
	 */
	private void cleanEssbase70Files() {
		String lib[] = {"aix/70", "eds/7.0", "nt/70", "solaris/70"};
		for(int i=0; i<lib.length; i++) {
			File libDir = new File(installerProxy.substitute("$AAS_HOME$$/$bin"), lib[i]);
			if(libDir.exists()) {
				RecursiveFileOps.delete(libDir);
			}
		}
	}
	
	private void clean40OrLater() {
		
		getLog().println(LocaleResource.getResource("Log.RemovingLib", aasHome.toString()), true);
		File libDir = new File(aasHome, "lib");
		RecursiveFileOps.delete(libDir);
		
		getLog().println(LocaleResource.getResource("Log.RemovingSystem", aasHome.toString()), true);
		File systemDir = new File(aasHome, "system");

		//If this is patch installer, keep the documentation folder and delete everything else in system
		if(isPatch.equalsIgnoreCase("true"))
		{
			// listFiles returns null when the system directory is missing or cannot be read, and
			// the null check then skips deletion. The filter keeps any entry named
			// "documentation", in any letter case.
			File[] filesToDelete = systemDir.listFiles(new NotDocumentationFilter());
			if (filesToDelete != null)
			{
				for(int i=0; i<filesToDelete.length; i++)
				{
					getLog().println("CleanPreviousInstall: Remove: " + filesToDelete[i].getAbsolutePath());
					RecursiveFileOps.delete(filesToDelete[i]);
				}
			}
		}
		else
		{
			RecursiveFileOps.delete(systemDir);
		}
		
		getLog().println(LocaleResource.getResource("Log.RemovingTools", aasHome.toString()), true);
		File libTools = new File(aasHome, "tools");
		RecursiveFileOps.delete(libTools);

		// Uninstaller and UninstallerData are deleted only when they exist as directories. A plain
		// file with either name is left in place.
		File uDir = new File(aasHome, "Uninstaller");
		if ((uDir.exists()) && (uDir.isDirectory())) {
			getLog().println(LocaleResource.getResource("Log.Removing", uDir.getAbsolutePath()), true);
			RecursiveFileOps.delete(uDir);
		}
		
		File udataDir = new File(aasHome, "UninstallerData");
		if ((udataDir.exists()) && (udataDir.isDirectory())) {
			getLog().println(LocaleResource.getResource("Log.Removing", udataDir.getAbsolutePath()), true);
			RecursiveFileOps.delete(udataDir);
		}
		
		File bloxPeerFile = new File(aasHome, "repository/applications/bloxpeermapping.properties");
		if (bloxPeerFile.exists()) {
			getLog().println(LocaleResource.getResource("Log.Deleting", bloxPeerFile.getAbsolutePath()), true);
			RecursiveFileOps.delete(bloxPeerFile);
		}
		
		// The 7.0 library folders are removed after the top-level directories and before the 6.x
		// platform folders.
		cleanEssbase70Files();
		
		// remove old essbase 6.1, 6.2 and 6.5 files in $AAS_HOME$\bin\$platform
		removeOldEssbaseFiles();
	}
	
	/**
	 * Deletes every top-level entry of the repository except the nine names listed. For example,
	 * repository/cache is removed but repository/xsl is kept. It then tries to delete
	 * applications/apppropdesc.properties.
	 */
	private void cleanDBRepo() {
		getLog().println(getResource("Log.CleanUpRepository"), true);
		File[] array = repository.listFiles();
		if (array != null ) {
			for(int i=0;i<array.length;i++) {
				String s = array[i].getName();
				if (!s.equals("fragments") && !s.equals("html") && !s.equals("applications") && !s.equals("remote") && !s.equals("servers") && !s.equals("servlets") && !s.equals("temp") && !s.equals("xsl") && !s.equals("theme")) {
					getLog().println(LocaleResource.getResource("Log.Remove", array[i].toString()), true);
					RecursiveFileOps.delete(array[i]);
				}
			}
		}
		
		// delete %repository%/applications/apppropdesc.properties
		File appPropDescFile = new File(repository, "applications/apppropdesc.properties");
		if(appPropDescFile.exists()) {
			getLog().println(getResource("Log.RemoveApppropdesc"), true);
			// A failed delete only logs a warning, so the rest of the cleanup still runs.
			if(!appPropDescFile.delete()) {
				//Don't fail install
				getLog().printlnWarning(getResource("CleanPreviousInstall.CannotDeleteApppropdesc"));
			}
		}
	}
	
	private void removeOldEssbaseFiles() {
		// The platform stays null on any OS other than the four checked. The paths then become
		// "bin/null/61" and so on, and these are deleted only if such directories exist.
		String platform = null;
		if(OSUtil.isWindows())
			platform = "nt";
		else if(OSUtil.isSolaris())
			platform = "solaris";
		else if(OSUtil.isAIX())
			platform = "aix";
		else if(OSUtil.isLinux())
			platform="redhat";
		
		//remove 61,62 and 65
		File[] essbaseFolders = new File[] {
										new File(aasHome, "bin/" + platform + "/61"),
										new File(aasHome, "bin/" + platform + "/62"),
										new File(aasHome, "bin/" + platform + "/65"),
										};
		// Only existing directories are deleted. A file with one of these names is kept.
		for(int i=0; i<essbaseFolders.length; i++) {
			//Delete if this folder exists
			if(essbaseFolders[i].exists() && essbaseFolders[i].isDirectory()) {
				RecursiveFileOps.delete(essbaseFolders[i]);
			}
		}
	}

	public void install(InstallerProxy ip) throws InstallException {
		getLog().printLogFileSubject(getResource("CleanPreviousInstall.Prepare")); //$NON-NLS-1$
		// These values must be set before cleanDBRepo or clean40OrLater run, because both read the
		// fields.
		aasHome = new File(ip.substitute("$AAS_HOME$")); //$NON-NLS-1$
		repository = new File(aasHome, "repository"); //$NON-NLS-1$
		isPatch = ip.substitute("$PATCH_INSTALLER$");//$NON-NLS-1$
		
		// The old property map is read outside the try block, so an exception here leaves
		// install() without any cleanup. A non-null server URL is the only trigger for the
		// repository pruning.
		String s = (String)((Hashtable)installerProxy.getVariable("$OLD_PROPERTY_MAP$")).get("repository.java.naming.provider.url.server");
		// Any exception aborts the remaining steps but is only logged. For example, a failure
		// inside clean40OrLater leaves the jdbc directory in place.
		try {
			if (s != null) {
				cleanDBRepo();
			}
			clean40OrLater();
			File jdbcDir = new File(aasHome, "jdbc");
			RecursiveFileOps.delete(jdbcDir);
		} catch (Exception e) {
			getLog().printStackTrace(e);
		}
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
	}
	
	/*
	 * Accepts every file except one named "documentation"
	 */
	class NotDocumentationFilter implements FileFilter{

		/**
		 * The match ignores letter case, so "Documentation" and "DOCUMENTATION" are also rejected
		 * and therefore kept by the patch cleanup.
		 */
		public boolean accept(File file) {
			if(file.getName().toLowerCase(Locale.ENGLISH).equalsIgnoreCase("documentation"))
				return false;
			else 
				return true;
		}		
	}	
}
