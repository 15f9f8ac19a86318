/*
 * Answers whether a name is bound in the repository's JNDI context and puts a Boolean in results.
 * The request first checks the context and the name, then logs at the client's message level. Both
 * a null lookup result and a NameNotFoundException count as false. Other naming errors are
 * converted through formExceptionFromNamingException.
 */
package com.zalnenex.server.repository;

import com.zalnenex.resource.ZalneNexArg;
import com.zalnenex.server.Server;
import com.zalnenex.util.Message;
import com.zalnenex.util.RepositoryException;

import javax.naming.CompositeName;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

public class ObjectExistsJNDIRequest extends RepRequest {
	private static final String requestType = "ObjectExistsJNDIRequest";
	
	protected static int requestCounter = 0;

	public ObjectExistsJNDIRequest(String containerName) {
		super(containerName, 0);
	}

	protected void process() throws RepositoryException {
		if (RepositoryManager.context == null) {
			throw new RepositoryException(-315);
		}

		if (container == null) {
			throw new RepositoryException(-305, new Object[] {new ZalneNexArg("NULL")});
		}
		
		try {
		
			CompositeName cn = new CompositeName(container);
			
			int messageLevel = getClientMessageLevel(2);
			if (Server.getServer().getMinimumMessageLevel() <= messageLevel) {
				new Message(messageLevel, "ObjectExistsJNDIRequest", 167, new Object[] {cn.toString()}).send();
			}

			try {
				// A binding whose value looks up as null counts as absent, so true means a
				// non-null object is bound.
				if (RepositoryManager.context.lookup(cn) == null) {
					results = new Boolean(false);
				} else {
					results = new Boolean(true);
				}
			} catch (NameNotFoundException e) {
				results = new Boolean(false);
			}
		
		} catch (NamingException e) {
			
			throw formExceptionFromNamingException(requestType, e);
			
		}
		
		// The counter moves only on success, because each exception path above leaves the method
		// before this line.
		requestCounter++;
	}

	protected void processDatabaseOptimized() throws RepositoryException{
		throw new RepositoryException(-966,new String[] {"Object Exists"});
	}
	
	protected short selectProcessType() throws RepositoryException {
		return 0;
	}

}
