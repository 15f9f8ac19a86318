package com.zalnenex.server.repository;

import com.zalnenex.jndisp.RepositoryNameNotFoundException;
import com.zalnenex.resource.ZalneNexArg;
import com.zalnenex.server.Server;
import com.zalnenex.util.Message;
import com.zalnenex.util.RepositoryException;

import javax.naming.CompositeName;
import javax.naming.NamingException;

public class ObjectExistsJNDIRequest extends RepRequest
{
	private static final String requestType = "ObjectExistsJNDIRequest";

	protected static int requestCounter = 0;

	/**
	  * Constructs a RepRequest to determine the existence of itemName.
	  * If the requested item is not found within a repository, it's up to the
	  * caller to decide whether the lack of existence is important (i.e. to continue
	  * with the appropriate initialization).
	  * <p>
	  * You must check the boolean result for existence.
	  * @param itemName - the name you're looking for
	  */
	public ObjectExistsJNDIRequest(String itemName)
	{
		super(itemName, 0);
	}

	protected void process() throws RepositoryException
	{
		if (RepositoryManager.context == null)
		{
 			throw new RepositoryException(-315);
		}
		else if (container == null)
		{
			throw new RepositoryException(-305, new Object[]{new ZalneNexArg("NULL")});
		}
		else
		{
			try
			{
				CompositeName itemPath = new CompositeName(container);
				int clientMessageLevel = getClientMessageLevel(2);
				if(Server.getServer().getMinimumMessageLevel() <= clientMessageLevel) 
				{
		 			new Message(clientMessageLevel, requestType, 167, new Object[] {itemPath.toString()}).send();
				}

				// a null lookup result is treated as if the object was not found
				try
				{
					// Exists only reports a name as present when it is bound to a non-null object.
					Object repositoryObject = RepositoryManager.context.lookup(itemPath);
					if(repositoryObject == null)
					{
						results = new Boolean(false);
					}
					else
					{
						results = new Boolean(true);
					}
				}
				catch (RepositoryNameNotFoundException ex)
				{
					// A missing name is a normal false result, not an error. Other naming errors
					// still throw below.
					results = new Boolean(false);
				}
			}
			catch (NamingException ex)
			{
				throw formExceptionFromNamingException(requestType, ex);
			}
		}

		// Reached only without an exception, and counts false results as well as true ones.
		++requestCounter;
	}

	protected short selectProcessType() throws RepositoryException
	{
		return 0;
	}
		
	protected void processDatabaseOptimized() throws RepositoryException
	{
		throw new RepositoryException(-966, new String[]{"Object Exists"});
	}
}
