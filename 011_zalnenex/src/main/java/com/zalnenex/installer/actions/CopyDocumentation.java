/*
 * Copies documentation from the directory in $DOC_SOURCE$ to the one in $DOC_DEST$, driven by a
 * list of path elements. DocumentationUtil builds the list from "copy.common." entries, plus
 * "copy.report." entries when the chosen bundle list mentions "report". Each element is either
 * "path" or "source*dest", and may be a single file or a whole directory. Failures inside
 * directory copies go into the errors list, which stops further copying past a cap. Other failures
 * are logged per element without stopping the loop. The destination directory is written to the
 * uninstall log, and uninstall() deletes it recursively.
 */
package com.zalnenex.installer.actions;

import com.zalnenex.installer.internal.actions.ZalnenexAction;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.DocumentationUtil;
import com.zalnenex.installer.util.FileUtils;
import com.zalnenex.installer.util.fileutils.RecursiveFileOps;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class CopyDocumentation extends ZalnenexAction
{
	/**
	 * copy() stops once errors holds more than this many entries, that is after the eleventh
	 * failure. The list is never cleared, so the cap covers the whole install.
	 */
	private static final int MAX_COPY_ERRORS = 10;
	private List errors = new ArrayList();
	/**
	 * copyCount counts files copied for the current element only. It is reset after each element
	 * in copyDocumentation's finally block.
	 */
	private long copyCount = 0;
	
	public String getUninstallStatusMessage() {
		return getResource("Documentation.Documentation");
	}

	public String getInstallStatusMessage() {
		return getResource("Documentation.Documentation");
	}

	public void install(InstallerProxy installer) throws InstallException
	{		
		String sourceDir = installerProxy.substitute("$DOC_SOURCE$");
		String destDir = installerProxy.substitute("$DOC_DEST$");
		
		String bundles = installerProxy.substitute("$CHOSEN_INSTALL_BUNDLE_LIST$");
		
		getLog().println("CopyDocumentation: Source Dir: " + sourceDir);
		getLog().println("CopyDocumentation: Dest Dir: " + destDir);
		getLog().println("CopyDocumentation: Bundle List: " + bundles);
		List copyList = setupCopy(installer, bundles);
		getLog().println("Copying over documentation");
		copyDocumentation(copyList, sourceDir, destDir, true);
		// uninstall reads the destination back and removes it
		try
		{
			// uninstall() reads exactly one string here and deletes that path recursively.
			installerProxy.getLogOutput().writeUTF(destDir);
		}
		catch(IOException e)
		{
			throw new NonfatalInstallException(e.getLocalizedMessage());
		}
	}

	private List setupCopy(InstallerProxy ip, String bundles)
	{
		ArrayList copyList = new ArrayList();
	
		DocumentationUtil.addToInstallList("copy.common.", copyList, ip);
	
		// This is a substring test, so any bundle name containing "report" adds the report help
		// entries.
		if(bundles.indexOf("report") != -1)
		{
			getLog().println(getResource("Log.InstallingRBEndUserHelp"), true);
			DocumentationUtil.addToInstallList("copy.report.", copyList, ip);
		}			
		return copyList;
	}
	
	private void copyDocumentation(List copyList, String sourceDirPath, String destDirPath, boolean failIfNotFound)
	{
		Iterator it = copyList.iterator();
		File sourceRoot = new File(sourceDirPath);

		while(it.hasNext())
		{
			try
			{
				long startTime = System.currentTimeMillis();
				String element = (String)it.next();
				String source = getSourceFileOrDir(element);
				String destination = getDestFileOrDir(element);
				File sourceFileOrDirectory = new File(sourceRoot, source);
				File destinationFileOrDirectory = new File(destDirPath, destination);
				// With failIfNotFound true, a missing source throws FileNotFoundException. The
				// catch below logs it, and the loop moves on to the next element.
				if (!sourceFileOrDirectory.exists()) {
					if(failIfNotFound)
						throw new FileNotFoundException(sourceFileOrDirectory.getAbsolutePath());
					else
						continue;
				}
				if (sourceFileOrDirectory.isDirectory()) {
					copy(sourceFileOrDirectory, destinationFileOrDirectory, true);
				}
				else {
					try {
						// A failed single-file copy is logged but not added to errors, so it does
						// not count toward MAX_COPY_ERRORS.
						FileUtils.copyFile(sourceFileOrDirectory,destinationFileOrDirectory,2);
						copyCount++;
					} catch ( java.io.IOException e ) {
						getLog().printStackTrace(e);
					}
				}
				long endTime = System.currentTimeMillis();
				getLog().println(LocaleResource.getResource("Log.Copied",destination,Long.toString(copyCount),getTimeDifference(startTime, endTime)), true);
			}
			catch(Exception e)
			{
				getLog().printStackTrace(e);
			}
			finally
			{
				// The reset also runs after a skipped or failed element, so each "Log.Copied" line
				// reports only that element's count.
				copyCount = 0;
			}
		}
	}
	
	private String getSourceFileOrDir(String element)
	{
		String path = element;
		// For "a/b*c" the source resolves to "a/b" and the destination to "c".
		// An element that is only "*" makes nextToken throw.
		if(element.indexOf('*') != -1)
		{
			StringTokenizer tokens = new StringTokenizer(element, "*");
			path = tokens.nextToken();
		}
		return path;
	}
	
	private String getDestFileOrDir(String element)
	{
		String path = element;
		// Without "*", destination and source are the same path. For "a*", the tokenizer yields
		// one token, so the destination is also "a". For "a*b*c", only "b" is used.
		if(element.indexOf('*') != -1)
		{
			StringTokenizer tokens = new StringTokenizer(element, "*");
			path = tokens.nextToken();
			if(tokens.hasMoreTokens())
				path = tokens.nextToken();
		}
		return path;
	}

	public void uninstall(UninstallerProxy uninstaller) throws InstallException
	{
		try
		{
			String uninstallPath = uninstaller.getLogInput().readUTF();
			
			//The failure marker in the uninstall log means there is nothing to remove
			if(uninstallPath.equals("CopyDocumentation: could not integrate"))
				throw new IOException();
			else
				RecursiveFileOps.delete(new File(uninstallPath));
		}
		catch(Exception e)
		{
			// Any exception, including a failed read of the log, is rethrown as a
			// NonfatalInstallException, so uninstall continues.
			throw new NonfatalInstallException(e.getLocalizedMessage());
		}
    }	

	private void copy(File sourceDirectory,File destinationDirectory, boolean recursive) {
		//If we have had too many copying errors, abort the copying opperation.
		if ( errors.size() > MAX_COPY_ERRORS ) return;
		
		String[] files = sourceDirectory.list();
		for (int i=0;i<files.length;i++) {
			File sourceFile = new File(sourceDirectory,files[i]);
			File destinationFile = new File(destinationDirectory, files[i]);
			// A subdirectory is recursed into and then fails the isFile check, so each entry is
			// copied at most once.
			if ( sourceFile.isDirectory() ) {
				if ( recursive ) {
					copy(sourceFile,destinationFile,recursive);
				}
				//If we have had too many copying errors, abort the copying opperation.
				if ( errors.size() > MAX_COPY_ERRORS ) return;
			} 
			if ( sourceFile.isFile() ) {
				try {
					FileUtils.copyFile(sourceFile,destinationFile,2);
					copyCount++;
				} catch ( java.io.IOException e ) {
					// The recorded message names the source and destination directories, not the
					// single file that failed.
					errors.add("Could not copy file "+sourceDirectory.toString()+" to "+destinationDirectory.toString()+" IOException: "+e.getLocalizedMessage());
				}
			}
		}		
	}
	
	private String getTimeDifference(long start, long end)
	{
		// The difference is split into whole minutes, then whole seconds, then the milliseconds
		// left over. For example, 125350 ms gives 2 minutes with 5350 left, then 5 seconds with
		// 350 left, and returns "2m  5s  350ms" with doubled spaces.
		long diff = end - start;
		long minutes = diff / 60000;
		if(minutes >= 1)
			diff = diff - (minutes * 60000);
		long seconds = diff / 1000;
		if(seconds >= 1)
			diff = diff - (seconds * 1000);
		long milliseconds = diff;
		return minutes + "m " + " " + seconds + "s " + " " + milliseconds + "ms";
	}
}
