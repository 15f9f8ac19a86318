package com.zalnenex.server.repository;

import com.zalnenex.resource.ZalneNexArg;
import com.zalnenex.server.Server;
import com.zalnenex.util.HashRef;
import com.zalnenex.util.Message;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;

import javax.naming.CompositeName;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

/**
 * Deletes the binding named by container. itemType picks what may be removed: 1 removes a
 * properties object only, 2 removes a whole container tree, and any other value unbinds the object
 * as it stands.
 */
public class DeleteJNDIRequest extends RepRequest {
	private static final String requestType = "DeleteJNDIRequest";
	
	protected static int requestCounter = 0;
	
	public DeleteJNDIRequest(String container, int type) {
		super(container, type);
	}
	
	protected void process() throws RepositoryException {
		if (RepositoryManager.context == null) {
			throw new RepositoryException(-315);
		}

		// Empty is rejected as well as null, so an empty name, which JNDI takes to mean the
		// context itself, is never deleted.
		if (container == null || container.equals("")) {
			throw new RepositoryException(-305, new Object[] {new ZalneNexArg("NULL")});
		}
		
		try {

			CompositeName name = new CompositeName(container);
			
			int messageLevel = getClientMessageLevel(2);
			if (Server.getServer().getMinimumMessageLevel() <= messageLevel) {
				new Message(messageLevel, "DeleteJNDIRequest", 167, new Object[] {name.toString()}).send();
			}
			
			Object o;
			try {
				// The lookup comes first so that a missing name becomes a repository error and the
				// bound object's class can be checked before anything is unbound.
				o = RepositoryManager.context.lookup(name);
			} catch (NameNotFoundException e) {
				throw new RepositoryException(-307, new Object[]{container});
			}
			
			// If we are deleting the item that we looked up, then unbind it.  This ensures
			// that the user does not ask to delete a resource when it is really a properties
			// object that they want to delete (even though not using the RepositoryProperties
			// classes).
			
			if (itemType == 1) {
				if (o instanceof HashRef || o instanceof PropertyMap) {
					RepositoryManager.context.unbind(name);
				} else {
					throw new RepositoryException(-321,new Object[] {"properties"});
				}
					
			// if we are deleting containers
			} else if (itemType == 2){
	
				// A properties object is refused here, so recursiveDelete only starts from a
				// binding that is neither HashRef nor PropertyMap.
				if (o instanceof HashRef || o instanceof PropertyMap) {
					throw new RepositoryException(-321,new Object[] {"container"});
				}
				
				recursiveDelete(name, 0);
				
			// if we are deleting actual objects
			} else {
				RepositoryManager.context.unbind(name);
			}
		
			// Counted only after the delete has succeeded.
			requestCounter++;
			
		} catch (NamingException e) {
			
			throw formExceptionFromNamingException(requestType, e);
			
		}

	}
	
	protected void processDatabaseOptimized() throws RepositoryException{
		throw new RepositoryException(-966, new String[]{"Delete"});
	}
	
	protected short selectProcessType() throws RepositoryException {
		return 0;
	}

}
