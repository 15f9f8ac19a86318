/*
 * Reads raw bytes from the repository. processRead supplies the path, the bound object is cast to
 * ByteArrayRef, and its byte array becomes results. Both constructors take the name from the given
 * request's getBinding and use item type 4. Only a NamingException is converted by
 * formExceptionFromNamingException; any other exception, such as a failed cast, propagates
 * unchanged.
 */
package com.zalnenex.server.repository;

import com.zalnenex.blox.RepositoryBlox;
import com.zalnenex.internal.repository.peer.BloxRenameRequest;
import com.zalnenex.util.ByteArrayRef;
import com.zalnenex.util.RepositoryException;

import javax.naming.CompositeName;
import javax.naming.NamingException;

public class ReadBinaryJNDIRequest extends RepRequest
{
	private static final String requestType = "ReadBinaryJNDIRequest";

	protected static int requestCounter = 0;

	protected short selectProcessType() throws RepositoryException
	{
		return 0;
	}

	protected void processDatabaseOptimized() throws RepositoryException
	{
		throw new RepositoryException(-966, new String[]{"Read"});
	}

	protected ReadBinaryJNDIRequest(RepositoryBlox.BinaryJNDIRequest jnr)
	{
		super(jnr.getBinding(), 4);
	}

     protected ReadBinaryJNDIRequest(BloxRenameRequest.BinaryJNDIRequest jnr)
     {
          super(jnr.getBinding(), 4);
     }

	protected void process() throws RepositoryException
	{
		try
		{
			CompositeName itemPath = processRead(requestType);
			ByteArrayRef byteArrayRef = (ByteArrayRef)RepositoryManager.context.lookup(itemPath);
			results = byteArrayRef.getByteArray();
			// The counter advances only when the lookup and cast both succeed.
			++requestCounter;
		}
		catch (NamingException ex)
		{
			throw formExceptionFromNamingException(requestType, ex);
		}
	}

}
