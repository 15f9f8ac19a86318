package com.zalnenex.util.convert;

import com.zalnenex.util.PropertyMap;
import com.zalnenex.jndisp.FSContextUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Repository target backed by a plain directory tree. The directory comes from
 * java.naming.provider.url after its "alphabloxfile:" prefix, and case fixing on disk is done
 * here.
 */
public class ABXTarget extends RepositoryTarget
{
	private static final String POSSIBLE_REASONS = "Possible reasons: File in use, insufficient rights, read only";
	/**
	 * Any OS name without "windows" counts as Unix, so case-sensitive collision handling applies
	 * on every non-Windows platform.
	 */
	private static final boolean isUnix = (System.getProperty("os.name").toLowerCase(Locale.ENGLISH).indexOf("windows") < 0);

	protected ABXTarget()
	{
		// Type code 2 marks this target as the file repository; the value is read by
		// RepositoryTarget.
		this.type = 2;
	}

	@Override
	protected void createURL() throws Exception
	{
		// Only checks that the provider URL is present. Its format is checked later, in
		// getDirectory().
		String url = (String)contextHashtable.get(Context.PROVIDER_URL);
		if(url == null)
			throw new Exception("java.naming.provider.url must exist in properties file");
	}

	@Override
	protected void testConnect() throws Exception
	{
		// nothing to do here
	}

	@Override
	protected String getName()
	{
		return "Zalnenex File Repository";
	}

	protected void pointServerToRepository(String instance) throws Exception
	{
		// Writes the context properties into <fileroot>/<instance>/Server.properties, each with a
		// "repository." prefix. Entries not starting with "repository." are kept as they were.
		String fileRoot = this.fileroot;
		String fileSep = File.separator;
		if(fileRoot == null)
			throw new Exception("The 'fileroot' property is required in the destination file");		    	
		// Makes sure fileroot ends with the separator, so that fileroot "/abx" and instance "srv"
		// give "/abx/srv/Server.properties".
		if(!fileRoot.endsWith(fileSep))
		{
			StringBuffer buf = new StringBuffer(fileRoot);
			buf.append(fileSep);
			fileRoot = buf.toString();
		}

		// create 'Server.properties' in the instance directory with the
		// repository settings
		StringBuffer filePathBuf = new StringBuffer(fileRoot);
		filePathBuf.append(instance);
		filePathBuf.append(fileSep);
		filePathBuf.append("Server.properties");
		String propertyFilePath = filePathBuf.toString();

		PropertyMap props = new PropertyMap();

		// If a 'Server.properties' file exists then its entries
		// are brought in so as not to leave out the existing entries
		File propertyFile = new File (propertyFilePath);
		if(propertyFile.exists())
		{
			FileInputStream instream = new FileInputStream(propertyFile);
			props.readFromStream(instream);
			instream.close(); 
		}

		// existing 'repository.xxx' properties are removed before
		// the new ones are added
		PropertyMap tmpProps = props.getPropertyPrefixSet("repository.");			   
		// getPropertyPrefixSet returns keys with the prefix removed, so it is put back before
		// remove(). Without this, stale repository entries would survive next to the new ones.
		if( tmpProps != null && tmpProps.size() > 0 )
		{			      
			Iterator it = tmpProps.keySet().iterator();			    	
			while( it.hasNext() )
			{
				StringBuffer buf = new StringBuffer("repository.");
				buf.append((String)it.next());
				props.remove(buf.toString());
		    	}	
		}

		// add all of the context properties - note, 'fileroot' is not included
		// Note: all of these entries must have 'repository.' added to them 
		Enumeration keys = this.contextHashtable.keys();
		// Entries from the context table replace any entry of the same name read from the existing
		// file.
		while(keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			String value = (String)this.contextHashtable.get(key);

			// do NOT include the 'fileroot' entry - not valid within the 'Server.properties'
			if(key.equalsIgnoreCase("fileroot"))
				continue;

			StringBuffer buf = new StringBuffer("repository.");
			buf.append(key);
			key = buf.toString();
			props.put(key,value);
		}

		// The old file is kept as Server.properties.old. An earlier .old is deleted first because
		// renameTo may fail when the target exists. The results of delete() and renameTo() are not
		// checked.
		if(propertyFile.exists())
		{
			StringBuffer buffer = new StringBuffer(propertyFilePath);
			buffer.append(".old");

			// remove existing file of the same name
			File tempFile = new File(buffer.toString());
			if(tempFile.exists())
				tempFile.delete();

			// rename the original 'Server.properties' to 'Server.properties.old'
			propertyFile.renameTo(tempFile);
		}

		// create a new 'Server.properties' file in place
		FileOutputStream outstream = new FileOutputStream(propertyFile);

		// create this file based upon the values of the props attribute
		props.writeToStream(outstream);
		outstream.flush();
		outstream.close();
	}

	@Override
	protected boolean create(boolean createDefaultStructure) throws Exception
	{
		// An existing directory counts as success. createDefaultStructure is not used here.
		File dir = new File(getDirectory());
		if (dir.exists())
			return(true);
		return(dir.mkdirs());
	}

	@Override
	protected boolean delete() throws Exception
	{
		boolean success = true;
		File directory = new File(getDirectory());

		// delete 'special' cases
		// this must be done first
		deleteSpecialCases();

		if(!directory.exists())
		{
			// A missing directory counts as already deleted.
			success = true;
		}
		else
		{
			try
			{
				// delete everything next
				success = super.delete(true);
			}
			catch(Exception ee)
			{
				// Any failure in the recursive delete is reported as false, not thrown.
				success = false;
			}
		}
		return(success);
	}

	private void deleteSpecialCases()
	{    
		// the special repository objects must have their 'variable' name determined
		String[] variableNames = FSContextUtil.getSpecialRepositoryNames();

		Context ctx;
		try
		{    		
			ctx = super.createContext();
		}
		catch(Exception e)
		{
			// If no context can be made, the special objects are skipped and the directory delete
			// still goes ahead.
			return;
		}
		for(int i = 0; i < variableNames.length; ++i)
		{
			try
			{
				ctx.unbind(new CompositeName(variableNames[i]));
			}
			// do nothing when a failure occurs; this can happen when one or more of
			// these objects do not exist within the ABX repository 
			catch(NamingException nme)
			{  		
			}			 
		}    	
	}

	@Override
	protected boolean exists() throws Exception
	{
		File directory = new File(getDirectory());
		// A directory that is missing or empty counts as no repository. list() returns null on I/O
		// error, and that case is treated the same way.
		if (!directory.exists())
			return(false);
		String[] list = directory.list();
		if (list == null || list.length == 0)
			return(false);
		return(super.exists());
	}

	protected String getDirectory() throws Exception
	{
		// Returns the directory part of the provider URL. "alphabloxfile:/opt/abx/repository"
		// gives "/opt/abx/repository". The prefix is matched case-insensitively.
		String provider = (String)contextHashtable.get(Context.PROVIDER_URL);
		if(provider == null)
			throw new Exception("java.naming.provider.url property is missing");

		if (!provider.toLowerCase(Locale.ENGLISH).startsWith("alphabloxfile:"))
			throw new Exception("java.naming.provider.url property is incorrectly formatted");

		return(provider.substring("alphabloxfile:".length()));
	}

	@Override
	protected boolean verifyIntegrity() throws Exception
	{			
		// Case problems are noted before repositoryRecurse adds its own entries to verifyVector.
		// This lets the later fix step know whether the case fix should run.
		boolean caseProblems = false;
		super.verifyIntegrity();

		String dir = getDirectory();
		// checking for path existance
		File f = new File(dir);
		if (!f.exists())
		{
			convert.log.println("The repository directory chosen '" + dir + " does not exist");
			return(false);
		}
		if (!f.isDirectory())
		{
			convert.log.println("The repository directory chosen '" + dir + " is not a directory");
			return(false);
		}

		convert.log.println("Checking directory and file name case ");
		showDescriptionListFromListeners();
		// Scanning starts at level 0, so only the six known top-level folders are entered.
		checkCaseRecursive(f, 0);

		if (verifyVector.size() > 0)
			caseProblems = true;

		Context ctx = createContext();
		try
		{
			repositoryRecurse(ctx, 0);
			if (verifyVector.size() > 0)
			{
				convert.log.println();
				// Problems are numbered from 1 for display, so index i-1 is used.
				for (int i = 1; i <= verifyVector.size(); ++i)
					convert.log.println(i + ") " +verifyVector.elementAt(i-1));
				convert.log.println();
				convert.log.println("PROBLEMS:");
				if (caseProblems)
					convert.log.println("  All files and directories in the repository must be lower case");
							            
				showProblemListFromListeners();
				                       
				if (convert.interactiveMode)
				{
					convert.log.println();
					convert.log.print("Would you like to try and fix the error(s) (Y/N) [Y]: ");
					BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
					String answer = reader.readLine();
					// Empty input accepts the default Y. End of input (null) counts as No.
					if(answer != null && (answer.equalsIgnoreCase("Y") || (answer.equals(""))) )
					{
						convert.log.println();
						fileFixErrorCount = 0;
						// Files and directories are renamed to lower case before the listeners fix
						// their problems, so the listeners see the corrected paths.
						if (caseProblems)
							fixCaseRecursive(f, 0);            
						fixProblemsFromListeners(ctx);
						// Any failed rename makes the check return false. The finally block still
						// closes the context.
						if(fileFixErrorCount > 0)
							return(false);
						else
							convert.log.println("All problems were reported fixed");
						convert.log.println();
					}
					else
						return(false);
				}
				else
					return(false);
			}
			convert.log.println();
			convert.log.println("A total of " + fileCheckCount + " directories and files were checked");
			convert.log.println("The repository at '" + dir + "' is valid");    	  	        	  
		}
		finally
		{
			// Runs on every exit, including the early return false and thrown exceptions.
			ctx.close();
			this.verifyDone();
		}
		return(true);
	}

	/**
	 * Lower-cases only the last name in the path. The parent path stays as given. Example: root
	 * "/r", oldName "/r/users/Bob.xml" gives "/r/users/bob.xml".
	 */
	private String getCorrectedName(String oldName) throws Exception
	{
		// oldName format is <repository directory>/objectName.xxx
		// objectName will be lowercased
		String root = convert.getRepositoryDirectory();
		// oldName must start with the repository directory exactly, with the same case.
		if(oldName.indexOf(root) != 0)
			throw new Exception("Could not find repository directory '" + root + "' in path '" + oldName + "'");
		int length = root.length();
		StringBuffer strBuf = new StringBuffer();
		if(!root.endsWith(File.separator))
		{
			strBuf.append(root);
			strBuf.append(File.separator);
			root = strBuf.toString();
		}

		int index = oldName.lastIndexOf(File.separator);
		String path;
		// When the last separator is at or before the end of root, the item sits directly under
		// root and the middle path is empty.
		if(index <= length)
			path = "";
		else
			path = oldName.substring(length, index);
		if(path.startsWith(File.separator))
			path = path.substring(1);
		strBuf.delete(0, strBuf.length());
		strBuf.append(root);
		strBuf.append(path);
		root = strBuf.toString();

		String name = oldName.substring(index + 1);
		// Uses toLowerCase() with the default locale. checkCaseRecursive uses the same rule.
		name = name.toLowerCase();
		strBuf.delete(0, strBuf.length());
		if(!root.endsWith(File.separator))
		{
			strBuf.append(root);
			strBuf.append(File.separator);
			strBuf.append(name);
		}
		else
		{
			strBuf.append(root);
			strBuf.append(name);
		}
		return(strBuf.toString());
	}

	// This is for *nix only.
	// This will delete the invalid repository item
	// or it will delete the valid repository item and then rename the
	// the invalid one to the correct name.  If the later is done
	// the user will be warned that they might be losing data.  This is
	// because if a directory is renamed that would cause a name collision
	// it is possible that that directory might have content in it that was
	// you wanted to keep.
	private void resolveDuplicateRepositoryObjects(File validOne,
			File theInvalidOne, String nameOfInvalidOne) throws Exception
			{              	
		// Reading input here ends resolution. Option 1, the default, and any other text throw, so
		// the caller counts a failure. Only null input, meaning end of stream, is logged as
		// ignored.
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		String type = "The name";
		if(validOne.isDirectory())
			type = "The directory ";
		else if(validOne.isFile())
			type = "The file";
		convert.log.println(type + " '" + validOne.getAbsolutePath() + "' already exists");
		convert.log.println();
		convert.log.println("Please choose an option:");
		convert.log.println("1) Do nothing and fix manually");
		convert.log.println("2) Remove the invalid repository item");
		convert.log.println("3) Remove the valid repository item and rename the invalid item");
		convert.log.println();
		convert.log.print("Select (1-3) [1]: ");
		String answer = reader.readLine();
		convert.log.println();

		if (answer != null)
		{
			if(answer.equals("2"))
			{
				String failureDescription = "Not resolving repository item '" + nameOfInvalidOne + "'";                   
				// For a directory a second confirmation is asked. A file skips it, because answer
				// still holds "2".
				if(theInvalidOne.isDirectory())
					answer = getWarningOption(nameOfInvalidOne);    		           

				// Here "2" means Continue in the warning prompt.
				if(answer == null || !answer.equals("2"))
					throw new Exception(failureDescription);

				// delete the object
				if(theInvalidOne.isDirectory())
					recursiveDelete(theInvalidOne, 0);
				// recursiveDelete empties the directory but does not remove it, so this delete()
				// removes the now-empty directory or the single file.
				if(!theInvalidOne.delete())
					throw new Exception("File.delete() failed; " + POSSIBLE_REASONS);        	
				convert.log.println();
				convert.log.println("Invalid repository item '" + nameOfInvalidOne + "' removed");
			}          	 
			else if(answer.equals("3"))
			{
				// delete the object
				String nameOfValidOne = validOne.getAbsolutePath();
				String failureDescription = "Not resolving repository item '" + nameOfInvalidOne + "'";
				// Same rule as option 2: only a directory asks for a second confirmation, and it
				// gets past this point only with a Continue answer; a file goes straight on.
				if(validOne.isDirectory())   
					answer = getWarningOption(nameOfValidOne);    		      

				if(validOne.isDirectory() && (answer == null || !answer.equals("2")))
					throw new Exception(failureDescription);
				if(validOne.isDirectory())
					recursiveDelete(validOne, 0);
				if(!validOne.delete())
					throw new Exception("File.delete() failed; " + POSSIBLE_REASONS);
				convert.log.println("Valid repository item '" + nameOfValidOne + "' removed");

				// now rename the invalid one 
				if(!theInvalidOne.renameTo(validOne))
					throw new Exception("File.renameTo() failed; " + POSSIBLE_REASONS);
				convert.log.println("Invalid repository item '" + nameOfInvalidOne + "' renamed to '" + validOne.getAbsolutePath() + "'");        	
			}        	  
			else
				throw new Exception("Not resolving repository item '" + nameOfInvalidOne + "'");
		}
		else
			convert.log.println("Invalid input; Invalid repository item was ignored");    	  
			}

	private void recursiveDelete(File directory, int recursions) throws Exception
	{    
		// Deletes all contents but leaves the directory itself in place. The caller must delete
		// it.
		if(!directory.isDirectory())
			throw new Exception("The File specified '" + directory + "' to " +
			"recursiveDelete must be a directory");

		// remove all entries within the directory
		String[] list = directory.list();
		// list() returns null when the directory cannot be read, which would throw a
		// NullPointerException here.
		int cnt = list.length;
		for(int i = 0; i < cnt; ++i)
		{
			StringBuffer nameBuf = new StringBuffer();
			String dirNameStr = directory.toString();
			if (dirNameStr.endsWith(File.separator)) 
			{
				nameBuf.append(dirNameStr);
				nameBuf.append(list[i]);
			}
			else {
				nameBuf.append(dirNameStr);
				nameBuf.append(File.separator);
				nameBuf.append(list[i]);
			}
			File file = new File(nameBuf.toString());
			if (file.isDirectory())
				recursiveDelete(file, recursions + 1);
			// once all of the directories within this directory have been removed,
			// remove the file - this will be a file if the second level has been
			// invoked otherwise it will be the directory itself (it will never
			// be the parent directory)
			if(!file.delete())
				throw new Exception("File.delete() failed; " + POSSIBLE_REASONS);
		}
	}

	private void checkCaseRecursive(File directory, int recursions)
	{

		String[] list = directory.list();
		// Counts every item it visits in fileCheckCount, but adds only items whose names are not
		// lower case to verifyVector.
		int cnt = list.length;
		for(int i = 0; i < cnt; ++i)
		{		    	
			// only the top level, the 'first' level, is interested in the first six
			// directories; all directories and files within these directories 
			// must be checked for correct case	  

			// at the top level, conditionally check for all desired directories and files   
			if( recursions == 0 )
			{
				if( (!list[i].equalsIgnoreCase("applications")) && 
						(!list[i].equalsIgnoreCase("cluster")) && 
						(!list[i].equalsIgnoreCase("content")) &&
						(!list[i].equalsIgnoreCase("data")) &&
						(!list[i].equalsIgnoreCase("groups")) &&
				(!list[i].equalsIgnoreCase("users")) )
					continue;
			}          

			StringBuffer wholeName = new StringBuffer();
			String dirNameStr = directory.toString();
			if (dirNameStr.endsWith(File.separator))
			{
				wholeName.append(dirNameStr);
				wholeName.append(list[i]);
			}
			else
			{
				wholeName.append(dirNameStr);
				wholeName.append(File.separator);
				wholeName.append(list[i]);
			}
			File file = new File(wholeName.toString());
			if (!list[i].equals(list[i].toLowerCase()))
				verifyVector.addElement("File or directory at " + wholeName + " is of mixed case");

			if(file.isDirectory())
				checkCaseRecursive(file, recursions+1);
			fileCheckCount++;
		}		 
	}

	private void fixCaseRecursive(File directory, int recursions)
	{
		String[] list = directory.list();
		int cnt = list.length;
		for(int i = 0; i < cnt; ++i)
		{
			// at the top level, conditionally check for all desired directories and files
			if(recursions == 0)
			{
				if( (!list[i].equalsIgnoreCase("applications")) && 
						(!list[i].equalsIgnoreCase("cluster")) && 
						(!list[i].equalsIgnoreCase("content")) &&
						(!list[i].equalsIgnoreCase("data")) &&
						(!list[i].equalsIgnoreCase("groups")) &&
				(!list[i].equalsIgnoreCase("users")) )
					continue;
			}			

			StringBuffer wholeName = new StringBuffer();
			String absStr = directory.getAbsolutePath();
			if(absStr.endsWith(File.separator))
				wholeName.append(absStr);
			else
			{
				wholeName.append(absStr);
				wholeName.append(File.separator);
			}
			wholeName.append(list[i]);
			String tempStr = wholeName.toString();
			File file = new File(tempStr);			
			// Files are renamed at once. Directories are handled after their contents, so the
			// contents' paths stay valid while they are being renamed.
			if( (file.isFile()) && !list[i].equals(list[i].toLowerCase()) )
			{
				try
				{
					String correctedName = getCorrectedName(tempStr);
					Rename(file, new File(correctedName));
				}
				catch(Exception ee)
				{
					convert.log.println("Could not rename file '" + tempStr + "'");
					convert.log.println("  Reason: " + ee.getLocalizedMessage());
					fileFixErrorCount++;
				}      	    	  
			}
			if (file.isDirectory())
			{
				fixCaseRecursive(file, recursions+1);
				if(!list[i].equals(list[i].toLowerCase()))
				{
					try
					{
						String correctedName = getCorrectedName(tempStr);
						Rename(file, new File(correctedName));
					}
					catch(Exception ee)
					{
						convert.log.println("Could not rename directory '" + tempStr + "'");
						convert.log.println("  Reason: " + ee.getLocalizedMessage());
						fileFixErrorCount++;
					}
				}
			}			
		}
	}

	/**
	 * On Unix, an existing target with the lower-case name is taken as the valid item, and the
	 * user chooses how to resolve the clash. On Windows, the rename goes straight ahead.
	 */
	private void Rename(File oldFile, File newFile) throws Exception
	{
		String oldPath = oldFile.getAbsolutePath();    

		// ensure that the repository item exists
		if(!oldFile.exists())
			throw new Exception("The file '" + oldPath + "' does not exist");

		// If it's Unix and newFile already exists then it will be assumed
		// that the new name (resulting in a collision when renaming a
		// repository item) denotes the valid and correct repository item.
		// Windows will not have file collision problems (because it's case
		// insensitive) and will not require such checking. Therefore,
		// renameTo can be performed immediately for Windows files.

		if(isUnix && newFile.exists())
			resolveDuplicateRepositoryObjects(newFile, oldFile, oldPath);
		else if(!oldFile.renameTo(newFile))
			throw new Exception("File.renameTo() failed; " + POSSIBLE_REASONS);        	    	

		// test whether the rename was successful
		if(isUnix && !newFile.exists())
			throw new Exception("An attempt to rename the file '" + oldPath + "' failed");
	}
	
	private String getWarningOption(String path) throws Exception
	{
		// Warning: This operation will delete all repository content under this 'path'
		// 1) Do not delete
		// 2) Continue
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		convert.log.println("Warning: This operation will delete all repository content under the '"
				+ path + "'"); 
		convert.log.println("1) Do not delete");
		convert.log.println("2) Continue");
		convert.log.println();
		convert.log.print("Select (1-2) [1]:");
		// Returns the raw input. Only "2" means continue; null means end of input.
		return(reader.readLine());    	  		     	
	}
	
	@Override
	protected boolean doAfterCopy(RepositoryTarget target) throws Exception{
		/*
		 * Fragment files of the given target repository are copied
		 * into this file repository
		 */
		
		String srcRepDir = null;
		try {
			// Reads this target's directory. The log calls it the destination.
			srcRepDir = getRepositoryDirFromContext(this.contextHashtable);
		} catch (Exception e) {
			convert.log.println();
			convert.log.println("Error: Could not verify old data sources; Could not find destination directory: " + e.getLocalizedMessage());
			return false;
		}

		
		File newRep = new File(srcRepDir);
		
		// Only logs the missing directory. moveFragmentFiles creates "fragments" beneath it with
		// mkdirs().
		if (!newRep.exists()){
			convert.log.println();
			convert.log.println("Error: Could not verify old data sources; Destination directory does not exist: " + newRep.getAbsolutePath());
		}	
		
		String destRepDir = null; 
		try {
			destRepDir = getRepositoryDirFromContext(target.contextHashtable);
			// Any exception from parsing the other target's URL or from the move returns false.
			moveFragmentFiles(srcRepDir, destRepDir);
			return true;
		} catch (Exception e) {
			convert.log.println();
			convert.log.println("Error: Could not move fragments; Could not find source and destination directory: " +e.getMessage());		
			return false;
		}			
	}
	
	/**
	 * Gets Repository Directory from given hashtable according to provider_url
	 * Provider_url is in format alphabloxfile:c:\apache\abx\...
	 *
	 * @param table
	 *
	 * @return String
	 * @throws Exception 
	 */
	private String getRepositoryDirFromContext(Hashtable table) throws Exception
	{
		//gets provider_url
		String url =  (String) table.get(Context.PROVIDER_URL);
		
		// Unlike getDirectory(), the prefix is not checked. The first 14 characters are cut
		// whatever they are, and a URL shorter than that throws StringIndexOutOfBoundsException.
		if (url == null || url.equals(""))
			throw new Exception ("Error: Could not find destination repository");
		
		//substring to get alphabloxfile only dir path 
		url = url.substring ("alphabloxfile:".length());
		if (url == null || url.equals(""))
			throw new Exception ("Error: Could not find alphabloxfile: string in provider string");	
		
		return url;
	}
	
	/**
	 * Moves(copies) fragments files from the targetDirectory to the originalDirectory
	 * @param originalDirectory
	 * @param targetDirectory
	 */	
	private void moveFragmentFiles(String originalDirectory, String targetDirectory){
	
		File targetFragments = 	new File (targetDirectory,"fragments");			
		File originalFragments = new File(originalDirectory,"fragments");
			
		
		//the source has no fragments
		if (!targetFragments.exists())
			return;
		
		if (!originalFragments.exists())
			originalFragments.mkdirs();
			
		//file to be copied			
		File[] fragments = targetFragments.listFiles();
		boolean copied = false;
		
		for (int i=0; i<fragments.length; i++){
		
			File des = new File (originalFragments, fragments[i].getName());
				
			// Subdirectories in "fragments" are passed too. Opening one as a stream fails, so it
			// gets logged as not copied.
			copied = copyFile (fragments[i], des, convert.overwrite); 			
			/*
			 * if file cannot be overwritten we silently do nothing
			 * if not overwriting the value returned by copy should be true
			 * otherwise this means that there where problems copying the file
			 */
			 
			if (!copied){
				convert.log.println();
				convert.log.println("Cannot copy fragment file: " + fragments[i].getName() + " to destination file repository");
			}		
		}		
	}
	
	/**
	 *  Copies file
	 * 
	 * @param fSource
	 * @param fDestination
	 */	
	private boolean copyFile(File fSource, File fDestination, boolean overwrite){
	
		// if we need to overwrite the file we must delete the existing one
		if (overwrite && fDestination.exists()){
			if(!fDestination.delete())
				return false;		
		}
		// if no overwrite we do nothing and return true
		if (!overwrite && fDestination.exists())
			return true;	
		
		FileInputStream fis = null;
		
		try {
			fis = new FileInputStream(fSource);
			// fos is not closed when a read or write throws. Only fis is closed in finally.
			FileOutputStream fos = new FileOutputStream(fDestination);
			
			byte[] buf = new byte[2048];
			int i = 0;
			
			i = fis.read(buf,0,buf.length);
			while ( i!=-1)
			{
				fos.write(buf,0,i);
				i = fis.read(buf,0,buf.length);
			}
			fos.flush();
			fos.close();
					
		} catch (IOException e) {		
			return false;
		} finally {		
			if (fis!=null){
				try {
					fis.close();
				} catch (IOException e2) {				
				}
			}
		}	
		
		//new file should exist now.
		if (fDestination.exists()){			
			return true;
		}		
		return false;	
	}
}
