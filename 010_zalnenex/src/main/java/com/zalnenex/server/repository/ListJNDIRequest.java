/*
 * Lists the names found directly under container in the shared repository context and stores them
 * as a String[] in results. listType bit flags filter the entries. An entry whose class name is
 * exactly "javax.naming.Context" counts as a context, and every other entry counts as a binding. A
 * container that does not exist yields an empty array rather than an error.
 */
package com.zalnenex.server.repository;

import com.zalnenex.jndisp.RepositoryNameNotFoundException;
import com.zalnenex.resource.ZalneNexArg;
import com.zalnenex.server.Server;
import com.zalnenex.util.Message;
import com.zalnenex.util.RepositoryException;

import java.util.Vector;

import javax.naming.CompositeName;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class ListJNDIRequest extends RepRequest
{
	private static final String requestType = "ListJNDIRequest";

	protected static int requestCounter = 0;

	public static final int LIST_CONTEXTS = 0x01; // list only the contexts of the specified container
	public static final int LIST_BINDINGS = 0x02; // list only the bindings of the specified container
	/**
	 * LIST_ALL is LIST_CONTEXTS | LIST_BINDINGS, so both tests in the filter pass for it.
	 */
	public static final int LIST_ALL      = 0x03; // list all of the contexts and bindings

	protected int listType = LIST_ALL;

	public ListJNDIRequest(String itemName)
	{
		// Both constructors fix itemType at 2, which is the only type process accepts.
		super(itemName, 2);
	}

	public ListJNDIRequest(String itemName, int listType)
	{
		super(itemName, 2);
		this.listType = listType;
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
		else if (itemType != 2)
		{
			throw new RepositoryException(-304);
		}
		else
		{
			try
			{
				CompositeName itemPath = new CompositeName(container);
				int clientMessageLevel = getClientMessageLevel(2);
				if(Server.getServer().getMinimumMessageLevel() <= clientMessageLevel) 
				{
					new Message(clientMessageLevel, requestType, 167, new Object[] {container}).send();
				}

				NamingEnumeration ne = null;
				try 
				{
					// When the name is not found, ne stays null and the result is an empty array.
					ne = RepositoryManager.context.list(itemPath);
				}
				catch (RepositoryNameNotFoundException ex)
				{
					// expected, no problem
				}

				Vector responses = new Vector();

				if(ne != null)
				{
					while (ne.hasMore())
					{
						NameClassPair ncp = (NameClassPair) ne.next();
						boolean contextPair = ncp.getClassName().equals("javax.naming.Context");
						// Because && binds tighter than ||, each flag is paired with its own kind
						// of entry. For example, with listType 0x01, a context "a" and a binding
						// "b", only the first test passes and only for "a", because 0x02 & 0x01 is
						// 0, so results is {"a"}.
						if(((listType & LIST_CONTEXTS) != 0) && contextPair
						|| ((listType & LIST_BINDINGS) != 0) && (!contextPair))
						{
							responses.addElement(ncp.getName());
						}
					}
					ne.close();
				}

				results = new String[responses.size()];
				// The cast holds because results was just assigned a String[] of exactly the
				// vector's size.
				responses.copyInto((String[]) results);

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
		return 0;
	}
		
	protected void processDatabaseOptimized() throws RepositoryException
	{
		throw new RepositoryException(-966, new String[]{"List"});
	}
}
