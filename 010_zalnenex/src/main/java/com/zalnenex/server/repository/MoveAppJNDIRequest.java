/*
 * Variant of the rename request whose createObject keeps an existing context at the destination
 * rather than failing. For a context item it creates a subcontext only when the lookup reports the
 * name is not found. Other items are rebound, which replaces any object already at newBinding.
 */
package com.zalnenex.server.repository;

import com.zalnenex.jndisp.RepositoryNameNotFoundException;

import javax.naming.NamingException;

public class MoveAppJNDIRequest extends RenameJNDIRequest
{
	public MoveAppJNDIRequest(String oldBinding, String token, int type)
	{
		super(oldBinding, token, type);
	}

	protected void createObject(String itemType, String newBinding, Object repObject) throws NamingException
	{
		if(itemType.equals("javax.naming.Context"))
		{
			try 
			{ 
				RepositoryManager.context.lookup(newBinding); 
			}
			catch(RepositoryNameNotFoundException ex)
			{
				RepositoryManager.context.createSubcontext(newBinding); 
			}
		}
		else
		{
			RepositoryManager.context.rebind(newBinding, repObject);
		}
	}
}
