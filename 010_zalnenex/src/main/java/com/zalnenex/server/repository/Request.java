package com.zalnenex.server.repository;

import com.zalnenex.util.RepositoryException;

/**
 * A generic repository request operation.
 */
public class Request {
    /**
     * Handles a repository request by processing it.
     */
    protected void handleRequest(RepRequest request) throws RepositoryException {
    	// Runs the request directly. This handler is used for both file provider types.
    	request.process();
    }
}
