/*
 * Looks up the PropertyMap bound at a name and stores it in results, using item type 1. The
 * constructor is package-private, so these requests are created only within this package. Naming
 * failures are converted by formExceptionFromNamingException.
 */
package com.zalnenex.server.repository;

import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;

import javax.naming.CompositeName;
import javax.naming.NamingException;

public class ReadPropertyMapJNDIRequest extends RepRequest
{
	private static final String requestType = "ReadPropertyMapJNDIRequest";

	protected static int requestCounter = 0;

	ReadPropertyMapJNDIRequest(String binding)
	{
		super(binding, 1);
	}

	protected void process() throws RepositoryException
	{
		try
		{
			CompositeName itemPath = processRead(requestType);
			results = (PropertyMap) RepositoryManager.context.lookup(itemPath);
			++requestCounter;
		}
		catch (NamingException ex)
		{
			throw formExceptionFromNamingException(requestType, ex);
		}
	}

	protected void processDatabaseOptimized() throws RepositoryException
	{
		throw new RepositoryException(-966, new String[]{"Read"});
	}

	protected short selectProcessType() throws RepositoryException
	{
		// Returning 0 routes DBRequest to process; the optimized path only throws -966.
		return 0;
	}

}
