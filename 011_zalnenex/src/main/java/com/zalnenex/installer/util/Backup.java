package com.zalnenex.installer.util;

import com.zalnenex.installer.internal.common.ZalnenexUtil;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.fileutils.BufferedCopy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Backup extends ZalnenexUtil {

	public static final String BACKUP = ".ZalnenexBackup";
	
	/**
	 * Backs up the incoming file as <filepath><separator><filename>.ZalnenexBackup
	 * <filepath><separator><filename>.ZalnenexBackup001
	 * <filepath><separator><filename>.ZalnenexBackup002 etc....
	 * @param original -- file to back up
	 * @return the backup file on success null on failure
	 */
	public static File backupFile(File original) {
		
		File resultFile = null;
		FileOutputStream fos = null;
		FileInputStream fis = null;
		
		try { 
			if(original.exists()){
				if(original.isFile()){
					getLog().println("File to backup is: "+original.toString());
					int number = 0;
					String number_string;
					String parentPath = original.getParent();
					String originalName = original.getName();
					// The first backup has no number; later ones get three-digit suffixes 001, 002
					// and so on, and from 1000 the suffix simply grows to four digits.
					resultFile = new File(parentPath,originalName+Backup.BACKUP);
					// Searches for the first unused name, so existing backups are never
					// overwritten.
					while(resultFile.exists()){
					     number++;	
					     number_string = null;
					     if(number<10){
					      number_string ="00"+String.valueOf(number);
					     }
					     else if(number<100){
					      number_string ="0"+String.valueOf(number);
					     }
					     else{
					      number_string =String.valueOf(number);
					     }
					     
					 	 resultFile = new File(parentPath,originalName+Backup.BACKUP+number_string);
					}
					fis = new FileInputStream(original);
					fos = new FileOutputStream(resultFile);
					BufferedCopy.bufStreamCopy(fis,fos);
					getLog().println("Backed up file name is: "+resultFile.toString());
				    getLog().println(LocaleResource.getResource("Log.WasBackupTo", original.toString(), resultFile.toString()), true);
				}
				else {
					getLog().printlnError(LocaleResource.getResource("ChooseWASCommon.Error.TomcatNotAFile", original.toString()));
				}
			}
			else {
				getLog().printlnError(LocaleResource.getResource("Log.FileDoesNotExist", original.toString()));
			}
		}
		catch (Throwable e1) {
			getLog().printlnError(LocaleResource.getResource("Backup.Fail", e1.getClass().getName()+": "+e1.getLocalizedMessage()));
			return null;
		}
		finally {
			// Both streams are closed even when the copy fails; if closing fis throws, fos is left
			// open.
			try { if (fis != null) fis.close(); if (fos != null) fos.close(); } catch (IOException e2) {}
		}

		return resultFile;
	}
	
	/**
	 * A directory destination keeps the source's file name; missing parent directories are
	 * created.
	 */
	public static void copyFile(File srcFile,File destFile) throws IOException{
		//If destFile is a directory, use the same file name
		File dest_dir=null;
		if(destFile.isDirectory()){
			dest_dir = destFile;		
			destFile = new File(dest_dir,srcFile.getName());
		}
		else {
		    dest_dir = destFile.getParentFile();	
		}
		if(!dest_dir.exists()){
		    dest_dir.mkdirs();
		}
		FileInputStream fis = new FileInputStream(srcFile);
		FileOutputStream fos = new FileOutputStream(destFile);
		byte[] buf= new byte[4096];
		int i = 0;
		while ((i=fis.read(buf, 0, buf.length))>0){
			fos.write(buf, 0, i);
		}
		fis.close();
		fos.flush();
		fos.close();
		// Try to preserve the last modified date for the destination file
		long lastModTime = srcFile.lastModified();
		// lastModified returns 0 when the time cannot be read, so the date is copied only when it
		// is known.
		if (lastModTime > 0) {
			destFile.setLastModified(lastModTime);
		}
	}
	
	/**
	 * Attempts to restore the original file from <filename>.ZalnenexBackup.
	 * If successful the backup is removed.  File must be in the original location
	 * @param original
	 * @return true on success
	 */
	public static boolean revertFile(File original) {
		// Only the unnumbered backup is restored; numbered backups are left in place.
		File backup = new File(original.getParentFile(), original.getName()+BACKUP);
		// When either file is missing nothing is done and true is still returned.
		if (backup.exists() && original.exists()) {
			
			// make one final backup
			backupFile(original);

			// clear the way
			original.delete();

			try {
				FileUtils.copyFile(backup, original);
				backup.delete();
			}
			catch (IOException e) {
				getLog().printStackTrace(e);
				return false;
			}
		}
		return true;
	}
}
