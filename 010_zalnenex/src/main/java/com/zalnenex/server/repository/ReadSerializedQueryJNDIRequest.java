/*
 * Reads a query stored as Java-serialized bytes. It looks up the ByteArrayRef at the path from
 * processRead, deserializes its bytes with an ObjectInputStream, and casts the result to IQuery
 * for results. It uses item type 4, the same as the binary read.
 */
package com.zalnenex.server.repository;

import com.zalnenex.server.data.IQuery;
import com.zalnenex.util.ByteArrayRef;
import com.zalnenex.util.RepositoryException;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

import javax.naming.CompositeName;
import javax.naming.NamingException;

public class ReadSerializedQueryJNDIRequest extends RepRequest
{
	private static final String requestType = "ReadSerializedQueryJNDIRequest";

	protected static int requestCounter = 0;

	protected short selectProcessType() throws RepositoryException
	{
		return 0;
	}

	protected void processDatabaseOptimized() throws RepositoryException
	{
		throw new RepositoryException(-966, new String[]{"Read"});
	}

	protected ReadSerializedQueryJNDIRequest(String binding)
	{
		super(binding, 4);
	}

	protected void process() throws RepositoryException
	{
		try
		{
			CompositeName itemPath = processRead(requestType);
			ByteArrayRef bytes = (ByteArrayRef)RepositoryManager.context.lookup(itemPath);
			byte[] byteArray = bytes.getByteArray();
			ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
			ObjectInputStream ois = new ObjectInputStream(bais);
			results = (IQuery) ois.readObject();
			++requestCounter;
		}
		catch (NamingException ex)
		{
			throw formExceptionFromNamingException(requestType, ex);
		}
		catch(Exception e)
		{
			throw new RepositoryException(e);
		}
	}

}
