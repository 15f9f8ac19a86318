/*
 * Stores bookmark state strings through the JNDI request classes. Its four methods override those
 * of Repository, and each path is the location followed directly by the name, without the
 * ROOT_LOCATION prefix. Every method converts any exception into a PersistenceException through
 * the inherited helpers.
 */
package com.zalnenex.repository;

import com.zalnenex.server.repository.DeleteJNDIRequest;
import com.zalnenex.server.repository.ListJNDIRequest;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.server.repository.WriteJNDIRequest;
import com.zalnenex.view.CannotWriteException;

/**
 * This class is for storing and retrieving Bookmarks. 
 *
 */
public class BookmarkRepository extends Repository {

	/**
	 * Bookmark text is encoded as UTF-8, whereas Repository.save uses the platform default
	 * charset.
	 */
	private final String charsetName = "UTF-8";
	
	public void save(String location, String name, String state) throws PersistenceException{
		checkForLocation(location);
		checkForName(name);

		try{
			// The name is appended straight to the location, so 'app/' and 'bm1' give 'app/bm1'; a
			// null state fails inside the try and is reported as a write error.
			new WriteJNDIRequest(location + name, 3, state.getBytes(this.charsetName)).dispatchRequest();
		}catch (Exception re){ 
			throwPersistenceException(RepositoryMessages.PERSISTENCE_WRITE_ERROR, "", re);
		}
	}
	
	public String load(String location, String name) throws PersistenceException, CannotWriteException{
		checkForLocation(location);
		checkForName(name);
		String state = null;
		try{
			state = (String) RepositoryManager.getRepositoryManager().getReadTextJNDIRequest(location + name).dispatchRequest();
		}catch(Exception re){ 
			throwPersistenceException(RepositoryMessages.PERSISTENCE_READ_ERROR, "", re);
		}

		return state;
	}
	
	public String[] list(String location) throws PersistenceException{
		try{
			ListJNDIRequest list = new ListJNDIRequest(location, 3);
			return (String[])list.dispatchRequest();
		}catch(Exception re){
			throwPersistenceException(RepositoryMessages.PERSISTENCE_READ_ERROR, "", re);
			// throwPersistenceException always throws, so this return only satisfies the compiler.
			return new String[0];
		}
	}

	public void delete(String location, String name) throws PersistenceException, CannotWriteException{
		checkForLocation(location);
		checkForName(name);
		try{
			new DeleteJNDIRequest(location + name, 3).dispatchRequest();
		}catch (Exception re){ 
			throwPersistenceException(RepositoryMessages.PERSISTENCE_READ_ERROR,"", re);
		}
	}
}
