/*
 * Returns the character data bound at a repository name. process resolves the name through
 * processRead, looks up the TextArrayRef bound there and stores its text as a String in results.
 */
package com.zalnenex.server.repository;

import com.zalnenex.util.RepositoryException;
import com.zalnenex.util.TextArrayRef;

import javax.naming.CompositeName;
import javax.naming.NamingException;

/**********************************************************/
/* A request class to retrieve character data from the    */
/* repository                                             */
/**********************************************************/
public class ReadTextJNDIRequest extends RepRequest {
	private static final String requestType = "ReadTextJNDIRequest";
	
	protected static int requestCounter = 0;
	
	public ReadTextJNDIRequest(String aContainer) {
		super(aContainer, 3);
	}

	protected short selectProcessType() throws RepositoryException {
		return 0;
	}
	
	protected void processDatabaseOptimized() throws RepositoryException{
		throw new RepositoryException(-966, new String[]{"Read"});
	}
	
	protected void process() throws RepositoryException {
	    
	    try {
		   CompositeName name = processRead(requestType);
		   // A lookup that finds another type raises ClassCastException, which this catch does not
		   // convert; only NamingException is turned into a RepositoryException.
		   TextArrayRef ref = (TextArrayRef)RepositoryManager.context.lookup(name);
	
		   results = ref.getText();
	
		   requestCounter++;
	    } catch (NamingException e) {
	        
            throw formExceptionFromNamingException(requestType, e);
            
	    }

	}

}
