/*
 * Removes the object bound at the path in container from the shared repository context, checking
 * it against itemType first. Type 1 requires a HashRef or PropertyMap and unbinds it. Type 2
 * requires anything else and deletes the subtree recursively from depth 0. Any other type unbinds
 * without a check. The database-optimized path is not supported.
 */
package com.zalnenex.server.repository;

import com.zalnenex.jndisp.RepositoryNameNotFoundException;
import com.zalnenex.resource.ZalneNexArg;
import com.zalnenex.server.Server;
import com.zalnenex.util.HashRef;
import com.zalnenex.util.Message;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;

import javax.naming.CompositeName;
import javax.naming.NamingException;

public class DeleteJNDIRequest extends RepRequest
{
	private static final String requestType = "DeleteJNDIRequest";

	protected static int requestCounter = 0;

	/**
	  * Constructs a request to delete the binding found for itemName.
	  * @param itemName
	  * @param itemType the type of the item to delete
	  */
	public DeleteJNDIRequest(String itemName, int itemType)
	{
		super(itemName, itemType);
	}

	/**
	 * Deletes the binding of the request
	 */
	protected void process() throws RepositoryException
	{
		if (RepositoryManager.context == null)
		{
			throw new RepositoryException(-315);
		}
		else if ((container == null) || ("".equals(container)))
		{
			throw new RepositoryException(-305, new Object[]{new ZalneNexArg("NULL")});
		}
		else
		{
			try
			{
				CompositeName itemPath = new CompositeName(container);

				int clientMessageLevel = getClientMessageLevel(2);
				// The message is built and sent only when the server's minimum level lets this
				// client level through.
				if(Server.getServer().getMinimumMessageLevel() <= clientMessageLevel) 
				{
	 				new Message(clientMessageLevel, requestType, 167, new Object[] {itemPath.toString()}).send();
				}

				Object repositoryObject = null;
				try
				{
					// The lookup runs before any unbind, so a missing name reports -307 with the
					// container, and the type checks can inspect the bound object.
					repositoryObject = RepositoryManager.context.lookup(itemPath);
				}
				catch (RepositoryNameNotFoundException ex)
				{
					throw new RepositoryException(-307, new Object[]{this.container});
				}

				if(itemType == 1)
				{
   					if(!(repositoryObject instanceof HashRef) && !(repositoryObject instanceof PropertyMap))
					{
						throw new RepositoryException(-321, new Object[]{"properties"});
					}
	  				RepositoryManager.context.unbind(itemPath);
				}
				else if(itemType == 2)
				{
   					if((repositoryObject instanceof HashRef) || (repositoryObject instanceof PropertyMap))
					{
						throw new RepositoryException(-321, new Object[]{"container"});
					}
					recursiveDelete(itemPath, 0);
				}
				else
				{
					RepositoryManager.context.unbind(itemPath);
				}

				// The counter advances only after a delete completes without an exception.
				++requestCounter;
			}
			catch (NamingException ex)
			{
				throw formExceptionFromNamingException(requestType, ex);
			}
		}
	}

	protected short selectProcessType() throws RepositoryException
	{
		// Returning 0 makes DBRequest.handleRequest call process rather than
		// processDatabaseOptimized.
		return 0;
	}
		
	protected void processDatabaseOptimized() throws RepositoryException
	{
		throw new RepositoryException(-966, new String[]{"Delete"});
	}
}
