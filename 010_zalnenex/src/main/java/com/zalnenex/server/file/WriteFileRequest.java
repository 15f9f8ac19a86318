package com.zalnenex.server.file;

import com.zalnenex.util.FileException;
import com.zalnenex.util.Message;
import com.zalnenex.util.PropertyMap;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
  * A <code>WriteFileRequest</code> writes a <code>WriteFileStream</code>,
  * a <code>PropertyMap</code> or a directory to the file system.
*/
public class WriteFileRequest extends FileRequest
{
	/** the requestType of this request **/
	private static final String requestType = "WriteFileRequest";

	/** public static counter for accessing request count **/	
	protected static int requestCounter = 0;

	// the object to write out to the filesystem
	protected Object itemObject = null;

	/**
	  * placeholder for variable which indicates if the
	  * file being written should be written in a way
	  * that limits corruption if a problem occurs
	  * @see #setSafeWrite(boolean)
	  */
	private boolean safeWrite = false;

	/** temporary extension for safe file writes **/
	private static final String tempEntension = ".tmp"; 

	/** used for syncronizing temporary file operations **/
	private static final Object writeSafeSyncObj = new Object();
	
	/**
	  * <p> This encoding will be used when serializing
	  *	a property map to XML. If the encoding is not 
	  * explicitly set it is <code>null</code>.
	  *
	  * @see PropertyMap#writeToStream(OutputStream, String)
	  * @see #setPropertyMapEncoding(String)
	  * @see #getPropertyMapEncoding()
	  */
	private static String propertyMapEncoding = null;

	/**
	  * <P> Creates a request that writes the contents of a
	  * <code>WriteFileStream</code>.
	  * 
	  * @param itemName 	the name of the item being written
	  * @param folder		the folder to write the item under
	  * @param fileStream	the filestream to write out
	  */
	protected WriteFileRequest(String itemName, String folder, WriteFileStream fileStream)
	{
		// Only the WriteFileStream is stored here. Its bytes are read when the request is
		// processed, not at construction.
		super(itemName, folder, 3);
		this.itemObject = fileStream;
	}

	/**
	  * <P> Creates a request that writes a <code>PropertyMap</code>.
	  * 
	  * @param itemName 	the name of the item being written
	  * @param folder		the folder to write the item under
	  * @param pmap			if the file being written is an .xml file
	  * 					this is the PropertyMap of the file
	  */
	protected WriteFileRequest(String itemName, String folder, PropertyMap pmap)
	{
		super(itemName, folder, 1);
		this.itemObject = pmap;
	}

	/**
	  * <p> This constructor is used for writing a directory
	  *
	  * @param directory	the full UNIX-like path leading to the
	  *			directory to be created
	  */
	protected WriteFileRequest(String directory)
	{
		// itemObject stays null. process() takes the directory branch only when itemObject and
		// itemName are both null.
		super(directory, null, 2);
	}

	/**
	  * <p> This variable specifies if the writting of
	  * a file should be done so that if possible it is 
	  * not corrupted if a problem occurs
	  *
	  * <p> It does this by first writing the data to a
	  * temporary file, then deleting the current file and
	  * writing a new one, which is compared with the
	  * temporary file.
	  *
	  * <p> Afterwards the temporary file that was made
	  * during the operation is deleted
	  *
	  * <p> By default this feature is OFF.
	  *
	  * @param enable a <code>boolean</code> whether or not to
	  *	enable the "safe write" feature
	  *
	  * @see #getSafeWrite()
	  * @see #setPropertyMapEncoding(String)
	  */
	public void setSafeWrite(boolean enable)
	{
		this.safeWrite = enable;	
	}

	/**
	  * Returns <code>true</code> if the safe write feature
	  * is enabled, <code>false</code> if not.
	  *
	  * @return safeWrite variable value
	  * @see #setSafeWrite(boolean)
	  * @see #setPropertyMapEncoding(String)
	  */
	public boolean getSafeWrite()
	{
		return safeWrite;	
	}

	/**
	  * <P> Set the encoding that will be used when serializing
	  *	a property map to XML. If the encoding is not 
	  * explicitly set it is <code>null</code>.
	  *
	  * @param encoding	the encoding to use, <code>null</code> for the default
	  *
	  * @see PropertyMap#writeToStream(OutputStream, String)
	  * @see #getPropertyMapEncoding()
	  */
	public void setPropertyMapEncoding(String encoding)
	{
		// The field is static, so this changes the encoding for every WriteFileRequest in the JVM
		// that serializes a PropertyMap afterwards, not just this one.
		WriteFileRequest.propertyMapEncoding = encoding;	
	}

	/**
	  * <P> Get the encoding that will be used when serializing
	  *	a property map to XML. If the encoding is not 
	  * explicitly set the return value is <code>null</code>
	  * 
	  * @return encoding	the String encoding to use, <code>null</code> if unset
	  *
	  * @see PropertyMap#writeToStream(OutputStream, String)
	  * @see #setPropertyMapEncoding(String)
	  */
	public String getPropertyMapEncoding()
	{
		return WriteFileRequest.propertyMapEncoding;	
	}

	/**
	  * This method writes out the data for the supplied <code>itemObject</code> and <code>itemName</code>
	  * under the supplied folder
	  * @param folder	the location in which to write the data
	  */
	protected void process(File folder) throws FileException
	{
		WriteFileStream ioStream;
		File file = null;

		// With no item name, the folder itself is the target. The directory branch below relies on
		// this.
		if (itemName == null)
		{
			file = folder;
		}
		else
		{
			file = new File(folder, itemName);
		}

		// The checks run in this order. Any other combination falls through to the exception, for
		// example a null itemObject with an item name, or an item of another type.
		if (itemObject instanceof WriteFileStream)
		{
			ioStream = (WriteFileStream) itemObject;
			processWriter(file, ioStream);
		}
		else if ((itemObject == null) && (itemName == null) && (folder != null))
		{
			// no item and no item name: the folder itself is to be created
			processDirectoryCreate(file);
		}
		else if (itemObject instanceof PropertyMap)
		{
			PropertyMap pmap = (PropertyMap) itemObject;
			processPropertyMap(file, pmap);
		}
		else
		{
			throw new FileException(-289, new Object[] { itemObject });
		}

		// Counted only when no exception was thrown above, including a safe write that was skipped
		// as unchanged.
		++requestCounter;
	}

	/**
	  * Get the number of file write requests that the
	  * JVM has executed.
	  */
     public static int getStatRequestCount() 
     {
          // Shared by all instances. It counts requests whose process() returned normally.
          return requestCounter;
     }

	/**
	  * This method writes out the data contained in the
	  * supplied <code>PropertyMap</code> to the supplied
	  * <code>file</code>
	  *
	  * @param file 	the file object to write to
	  * @param pmap 	the property map to write out
	  *	@exception FileException if it cannot write the file
	  */
	private void processPropertyMap(File file, PropertyMap pmap) throws FileException
	{
		/**
		  * 1. if the safe write feature is enabled, do it
		  * 2. if not, do it normally :)
		  */
		if (this.safeWrite)
		{
			// PropertyMap files can only get written using the writeSafeFile()
			// method
			writeSafeFile(file);
		}
		else
		{
			// Plain write: opening the stream truncates the file, so a failure inside
			// writeToStream leaves it partial or empty.
			FileOutputStream fileOS = null;
			try
			{
				fileOS  = new FileOutputStream(file);
				pmap.writeToStream(fileOS, propertyMapEncoding);
			}
			catch (IOException ex)
			{
				// The IOException itself is not attached; only the path is reported.
				throw new FileException(-306, new Object[] { file.toString() });
			}
			finally
			{
				// Runs after a failure too. fileOS is still null if the constructor threw, and
				// closeStream ignores null.
				this.closeStream(fileOS);
			}
		}
	}

	/**
	  * This method created the directory denoted by folder
	  * @param folder 	the folder object to create
	  * @exception FileException if the directory cannot be created
	  */
	private void processDirectoryCreate(File folder) throws FileException
	{
		// create the folder unless it already exists
		if (!folder.exists())
		{
			// mkdirs also creates missing parent directories. It returns false rather than
			// throwing when it fails.
			if (!folder.mkdirs())
				throw new FileException(-287, new String[] { folder.getAbsolutePath() });
		}
		else if (folder.isFile())
		{
			// An existing directory is accepted as is. An existing plain file of that name is an
			// error.
			throw new FileException(-288, new String[] { folder.getAbsolutePath() });
		}
	}

	/**
	  * This method writes out the data of the supplied <code>WriteFileStream</code>
	  * to the supplied file
	  * @param file	the file name and location in which to write the data
	  */
	private void processWriter(File file, WriteFileStream ioStream) throws FileException
	{
		/**
		  * 1. if the safe write feature is enabled, do it
		  * 2. if not, do it normally :)
		  */
		if (this.safeWrite)
		{
			// writeSafeFile writes this.itemObject, which is the same object as ioStream on this
			// path.
			writeSafeFile(file);
		}
		else
		{
			// getBytes closes the stream's internal buffer. See WriteFileStream.
			byte[] bytes = ioStream.getBytes();
			writeBytes(file, bytes);
		}
	}

	/**
	  * This method writes out the bytes of data to the 
	  * requested file. 
	  *
	  * @exception FileException 
	  */
	protected void writeBytes(File file, byte[] bytes) throws FileException
	{
		FileOutputStream fileOS = null;

		try
		{
			// Creates the file or truncates an existing one. The parent directory must already
			// exist.
			fileOS  = new FileOutputStream(file);
			fileOS.write(bytes);
		}
		catch (FileNotFoundException fnfEx)
		{
			// A missing parent directory or unwritable path arrives here and keeps its cause.
			// Other failures are reported by path only.
			throw new FileException(fnfEx);
		}
		catch (Exception Ex)
		{
			throw new FileException(-306, new Object[] { file.toString() });
		}
		finally
		{
			this.closeStream(fileOS);
		}
	}

	/**
	  * This method is called by writeSafeFile() to write
	  * out the actual data of the file
	  * <p><p>
	  *	<b>NOTE</b>: writeSafeBytes <b>DOES NOT</b> backup 
	  * the original file!
	  * 
	  * @param targetFile	the file to write to
	  * @param itemObject	the <code>WriteFileStream</code> or <code>PropertyMap</code> to write
	  */
	protected void writeSafeBytes(File targetFile, Object itemObject) throws FileException
	{
		if (itemObject instanceof WriteFileStream)
		{
			byte[] bytes = ((WriteFileStream) itemObject).getBytes();
			writeBytes(targetFile, bytes);
		}
		else if (itemObject instanceof PropertyMap)
		{
			PropertyMap pmap = (PropertyMap) itemObject;
			// The map is serialized fully into memory first, so a serialization error is thrown
			// before targetFile is opened and truncated.
			ByteArrayOutputStream bufferedStream = new ByteArrayOutputStream();
			try
			{
				pmap.writeToStream(bufferedStream, propertyMapEncoding);
			}
			catch (IOException ex)
			{
				throw new FileException(ex);
			}
			byte[] bytes = bufferedStream.toByteArray();
			writeBytes(targetFile, bytes);
		}
		else
		{
			throw new FileException(-289, new Object[] { itemObject });
		}
	}

	/**
	  * This method closes a file stream. It attempts to flush
	  * the stream, then attempts to close the stream. If it cannot
	  * flush or close the stream, the exception is traced/logged.
	  *
	  * @param fileOS	the stream to flush and close
	  */
	private void closeStream(FileOutputStream fileOS)
	{
		if (fileOS != null)
		{
			try
			{
	 			// Errors here are only traced, never rethrown, so a call from a finally block does
	 			// not replace an exception already in flight.
	 			fileOS.flush();
				fileOS.close();
			}
			catch (IOException ex)
			{
				new Message(Message.WARNING, requestType, ex).sendTrace();
			}
		}
	}

	/**
	  * <p> This method compares the contents of two files
	  * to see if the contents are the same, the path to
	  * the files is not taken into account.
	  * 
	  * @param f1	the first file to compare
	  * @param f2	the second file to compare
	  * @return		true if the file contents are the same, false otherwise.
	  */
	protected boolean compareFiles(File f1, File f2) throws IOException 
	{
	   	BufferedInputStream in1 = new BufferedInputStream(new FileInputStream(f1));
		BufferedInputStream in2 = new BufferedInputStream(new FileInputStream(f2));

		try 
		{
			int ch = 0;
			
			// Byte-by-byte comparison; the buffered streams keep single-byte reads cheap. If f2 is
			// shorter, in2.read() returns -1, which never equals a byte value (0 to 255).
			while((ch = in1.read()) != -1) 
			{
				if (ch != in2.read()) 
				{
					return false;
				}
			}
			
			// Catches f2 being longer. For example, f1 "ab" and f2 "abc" match through the loop,
			// then in2 yields 'c' and the result is false. Two empty files give true.
			if (in2.read() != -1) 
			{
				return false;
			}
	  
			return true;
		}
		finally 
		{
			try 
			{
		  		in1.close();
			} 
			catch (IOException ex) { new Message(Message.ERROR, requestType, ex).send(); }

			try 
			{
				in2.close();
			} 
			catch (IOException ex) { new Message(Message.ERROR, requestType, ex).send(); }
	  	}
	}

	/**
	  * This method is used when the safeWrite() feature is
	  * enabled and the item is a WriteFileStream or a PropertyMap.
	  *
	  * This method first writes out the data to a new file with
	  * the extension of ".tmp", then deletes the original file,
	  * writes the data to it again and compares it with the
	  * temporary file, which is deleted afterwards.
	  * 
	  * @param file the file to write to. This parameter requires that
	  * the full path to the file is present.
	  */
	protected void writeSafeFile(File file) throws FileException
	{
		// One static lock, so all safe writes in the JVM run one at a time whatever the target.
		// This also keeps two writers off the same ".tmp" name.
		synchronized (WriteFileRequest.writeSafeSyncObj)
		{
			// pmap is null for WriteFileStream items, so the unchanged-content check applies only
			// to property maps.
			PropertyMap pmap = (this.itemObject instanceof PropertyMap) ? (PropertyMap) this.itemObject : null;
			try
			{
				// check to see if there are even changes that warrent the writing
				if (pmap != null && pmap.needToWritePropertyMap(file) == false)
				{
					// Nothing is written and no temp file is made. process() still counts the
					// request.
					return;
				}

				// Target path plus ".tmp", for example "conf/a.xml" becomes "conf/a.xml.tmp".
				File tempFile = new File(file + tempEntension);

				try
				{
					// if the temp file is present, delete it!
					this.deleteBackup(tempFile);
				}
				catch (FileException ex)
				{
					// A leftover temp file that cannot be deleted only produces a warning. Step 1
					// then overwrites it, since FileOutputStream truncates.
					new Message(Message.WARNING, requestType, ex).send();
				}

				// STEP 1 - write out objects to the temp file
				writeSafeBytes(tempFile, this.itemObject);

				// STEP 2 - delete the original file
				if (file.exists())
				{
					// Reached only after the temp copy was written, so up to here the original is
					// untouched. From the delete until step 3 completes, the only full copy is the
					// temp file. If step 3 fails, that file is left in place.
					if (!file.delete())
					{
						throw new FileException(-379, new String[] { file.getAbsolutePath(), tempFile.getAbsolutePath() });
					}
				}
				
				// STEP 3 - write out objects to the original file
				writeSafeBytes(file, this.itemObject);

				// STEP 4 - check compare the contents of the new file and the original
				if (!compareFiles(file, tempFile))
				{
					// if the files did not match, log the fact
					new Message(Message.ERROR, requestType, -380, new Object[] { file.getAbsolutePath(), tempFile.getAbsolutePath() }).send();
				}

				// Reached whether or not the compare matched. A mismatch is only logged, not
				// thrown.
				try
				{
					// delete the temporary file
					deleteBackup(tempFile);
				}
				catch (FileException ex)
				{
					new Message(Message.WARNING, requestType, ex).send();
				}

				// log the completed write
				new Message(Message.VERBOSE, requestType, 191, new String[] { file.getName() }).send();
			}
			catch (IOException ex)
			{
				// Wraps IOExceptions, including those from compareFiles. FileExceptions from the
				// steps propagate unchanged.
				throw new FileException(ex);
			}
		}
	}

	/**
	  * This method deletes a backup created by the 
	  * <code>WriteFileRequest</code> as a result of 
	  * running the <code>writeSafeFile</code> method
	  * 
	  * @param backupFile	the backup file to delete
	  */
	protected void deleteBackup(File backupFile) throws FileException
	{
		// delete the file if it is present
		if (backupFile.exists())
		{
			// An absent file is fine. Only a failed delete of an existing file throws.
			if (!backupFile.delete())
			{
				throw new FileException(-378, new String[] { backupFile.getAbsolutePath() });
			}
		}
	}
}
