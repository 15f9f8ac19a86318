package com.zalnenex.server.file;

import com.zalnenex.server.Server;
import com.zalnenex.util.FileException;
import com.zalnenex.util.ServerRuntimeException;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
  * 	<code>WriteFileStream</code> holds the data of a file
  *		to be written by a <code>WriteFileRequest</code>.
  *
  * <p>
  *	The writeFileStream provides this functionality using an
  * internal <code>ByteArrayOutputStream</code>
*/
public class WriteFileStream
{
	/** internal <code>ByteArrayOutputStream</code> **/
	ByteArrayOutputStream byteStream = null;

	/** the converted String encoding **/
	String encoding;

	/**
		* The default constructor of <code>WriteFileStream</code> will
		* set the encoding to the server character encoding
	  */
	public WriteFileStream()
	{
		// The encoding is fixed when the object is created. Later changes to the server setting do
		// not affect it.
		encoding = Server.getServer().getServerCharacterEncoding();
	}

	/**
		* This method returns a <code>BufferedWriter</code> that points to
		* a <code>ByteArrayOutputStream</code>
		* Calling this method resets the <code>ByteArrayOutputStream</code>
		*
		* @throws FileException if there is problem resolving the encoding
		* @return a valid <code>BufferedWriter</code>
		*/
	public BufferedWriter getBufferedWriter() throws FileException
	{
		// Each call replaces the buffer and discards anything written through an earlier writer.
		// The caller must flush or close the returned writer before getBytes; otherwise text still
		// held in its buffer is missing.
		byteStream = new ByteArrayOutputStream();
		OutputStreamWriter ow = null;
		try
		{
			ow = new OutputStreamWriter(byteStream, encoding);
		}
		catch (UnsupportedEncodingException ueex)
		{
			// The unsupported encoding name is passed with the error.
			throw new FileException(-965, new String[] { encoding });
		}
		return (new BufferedWriter(ow));
	}

	/**
		* This method is used internally by the <code>WriteFileRequest</code>
		* to actually write the file out. The method flushes the stream and 
		* closes it then returns the bytes associated with the <code>ByteArrayOutputStream</code>
		*
		* @return the bytes written into the internal <code>ByteArrayOutputStream</code> by the
		* user
		*/
	protected byte[] getBytes()
	{
		try
		{
			// getBufferedWriter must have been called first, because byteStream is null until
			// then. Closing a ByteArrayOutputStream has no effect, so getBytes can be called
			// again.
			byteStream.flush();
			byteStream.close();
		}
		catch (IOException ioex)
		{
			throw new ServerRuntimeException(ioex);
		}
		return (byteStream.toByteArray());
	}

	/**
		* Get a <code>String</code> representation of the encoding.
		* 
		* @return a <code>String</code> of the encoding
	  */
	protected String getEncoding()
	{
		return encoding;
	}
}
