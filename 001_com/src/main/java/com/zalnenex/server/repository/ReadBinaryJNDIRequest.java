/*
 * Reads a binary repository entry. The name comes from the binding of either kind of
 * BinaryJNDIRequest or from a plain container string. process then puts the bytes of the bound
 * ByteArrayRef into results.
 */
package com.zalnenex.server.repository;

import com.zalnenex.blox.RepositoryBlox;
import com.zalnenex.internal.repository.peer.BloxRenameRequest;
import com.zalnenex.util.RepositoryException;
import com.zalnenex.util.ByteArrayRef;

import javax.naming.CompositeName;
import javax.naming.NamingException;

public class ReadBinaryJNDIRequest extends RepRequest {
	private static final String requestType = "ReadBinaryJNDIRequest";
	
	protected static int requestCounter = 0;
	
	protected ReadBinaryJNDIRequest(RepositoryBlox.BinaryJNDIRequest request) {
		super(request.getBinding(), 4);
	}
	
	protected ReadBinaryJNDIRequest(BloxRenameRequest.BinaryJNDIRequest request) {
		super(request.getBinding(), 4);
	}
	
	protected ReadBinaryJNDIRequest(String container) {
		super(container, 4);
	}
	
	protected short selectProcessType() throws RepositoryException {
		return 0;
	}
	
	protected void processDatabaseOptimized() throws RepositoryException{
		throw new RepositoryException(-966, new String[]{"Read"});
	}
	
	protected void process() throws RepositoryException {

		try {
			CompositeName name =  processRead(requestType);
			// processRead supplies the name, and the binding must hold a ByteArrayRef. Naming
			// failures become RepositoryExceptions through formExceptionFromNamingException.
			ByteArrayRef ref = (ByteArrayRef)RepositoryManager.context.lookup(name);
			
			results = ref.getByteArray();
		
			requestCounter++;
		} catch (NamingException e) {
			
			throw formExceptionFromNamingException(requestType, e);
			
		}

	}
	
}
