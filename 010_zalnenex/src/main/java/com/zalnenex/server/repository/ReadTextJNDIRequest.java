package com.zalnenex.server.repository;

import com.zalnenex.util.RepositoryException;
import com.zalnenex.util.TextArrayRef;

import javax.naming.CompositeName;
import javax.naming.NamingException;

/**
 * Reads the repository to obtain the text specified by the request. The text is obtained
 * through the JNDI Subsystem.
 *
 */
public class ReadTextJNDIRequest extends RepRequest {
	private static final String requestType = "ReadTextJNDIRequest";
	protected static int requestCounter = 0;


	/**
	 * The container is normalized by the superclass (slashes trimmed, lowercased); no item name is
	 * kept, so toString shows "container/".
	 */
	public ReadTextJNDIRequest(String containerName) {
		super (containerName, RepRequest.TYPE_TEXTFILE);
	}

	/**
	 * This request always uses the normal processing path.
	 */
	protected short selectProcessType() throws RepositoryException {
		return PROCESS_TYPE_NORMAL;
	}

	/**
	 * For this request, there is no optimized path, so calling this method always fails.
	 */
	protected void processDatabaseOptimized() throws RepositoryException {
		throw new RepositoryException(-966, new String[]{"Read"});
	}


	/**
	 * Perform the following steps:
	 * <ol>
	 *   <li>Verify that the container is not null and set up the name and content references.
	 *   <li>Lookup the requested binding and save the reuslts.
	 * </ol>
	 */
	protected void process() throws RepositoryException {
		try {
			CompositeName name = processRead(requestType);
			// The binding must hold a TextArrayRef; any other bound type fails here with a
			// ClassCastException, which is not turned into a RepositoryException.
			results = ((TextArrayRef) RepositoryManager.context.lookup(name)).getText();

			// Counted only after a successful lookup; the counter is static and incremented
			// without synchronization across requests.
			requestCounter++;
		} catch (NamingException ne) {
			throw formExceptionFromNamingException(requestType, ne);
		}
	}
}
