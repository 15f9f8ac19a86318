/*
 * Copies each item during a move: a context is created at the target only when it is absent, and
 * any other object is rebound, replacing an existing binding.
 */
package com.zalnenex.server.repository;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

public class MoveAppJNDIRequest extends RenameJNDIRequest {

	public MoveAppJNDIRequest(String aContainer, String aNewContainer, int aType) {
		super(aContainer, aNewContainer, aType);
	}

	protected void createObject(String itemName, String objectName, Object obj) throws NamingException {
		if (itemName.equals("javax.naming.Context")) {

			// If the specified subcontext doesn't exist, then create it.
			try { 
				// Only a NameNotFoundException leads to creating the context, so an existing
				// target context is reused.
				RepositoryManager.context.lookup(objectName);
			} catch (NameNotFoundException e) {
				RepositoryManager.context.createSubcontext(objectName);
			}
			
		} else {
			RepositoryManager.context.rebind(objectName, obj);
		}
		
	}

}
