/*
 * Stores and lists saved states as text under the fixed root /ReportingPersistence/. Each path is
 * that root plus the caller's location and name, joined without a separator. Static methods work
 * on whole locations or single state paths. The instance methods implement IRepository after
 * checking that location and name are non-null. Each failure goes through the
 * throwPersistenceException overloads, which always throw a PersistenceException carrying a
 * RepositoryMessages error number, message arguments and the original exception.
 */
package com.zalnenex.repository;

import com.zalnenex.server.repository.DeleteJNDIRequest;
import com.zalnenex.server.repository.ListJNDIRequest;
import com.zalnenex.server.repository.RenameJNDIRequest;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.server.repository.WriteJNDIRequest;
import com.zalnenex.util.RepositoryException;
import com.zalnenex.view.CannotWriteException;

public class Repository implements IRepository { 
	/**
	 * Prefixed to every path, e.g. location 'sales/' and name 'q1' become
	 * '/ReportingPersistence/sales/q1'.
	 */
	private static final String ROOT_LOCATION = "/ReportingPersistence/";
	
	/**
	 * @blox.api.include
	 */
	public static final int LIST_TYPE_STATES = 2;

	/**
	 * @blox.api.include
	 */
	public static final int LIST_TYPE_SUBLOCATIONS = 1;
	
	/**
	 * Passes listType straight to the request, e.g. LIST_TYPE_STATES, and strips one leading '/'
	 * from each returned name; a null location is rejected, but an empty one lists the root
	 * itself.
	 */
	public static String[] list(String location, int listType) throws PersistenceException{
		if(location == null) throwBadParamException();
		String listReturn[] = null;
		try{
			ListJNDIRequest lj = new ListJNDIRequest(ROOT_LOCATION+location, listType);
			lj.dispatchRequest();
			listReturn = lj.toStringArray();
			removeLeadingSlashes(listReturn);
		}catch(RepositoryException re){
			throwPersistenceException(RepositoryMessages.PERSISTENCE_LIST_ERROR, location, re);
		}
		return listReturn;
	}
	
	/**
	 * Delete the specified location and all of its states in the repository
	 * @throws PersistenceException if the location cannot be deleted
	 */
	public static void deleteLocation(String location) throws PersistenceException{
		// Unlike list, an empty location is rejected here as well as null.
		if(location == null || location.length() == 0) throwBadParamException();
		try{
			new DeleteJNDIRequest(ROOT_LOCATION+location, 2).dispatchRequest();
		}catch(RepositoryException re){
			throwPersistenceException(RepositoryMessages.PERSISTENCE_DELETE_ERROR, location, re);
		}
	}

	public static void deleteState(String state) throws PersistenceException{ 
		if(state == null || state.length() == 0) throwBadParamException();
		try{
			new DeleteJNDIRequest(ROOT_LOCATION + state, 3).dispatchRequest();
		}catch(RepositoryException re){ 
			throwPersistenceException(RepositoryMessages.PERSISTENCE_DELETE_ERROR, state, re);
		}
	}
	
	/**
	 * Both names get the root prefix and become the two message arguments if the rename fails.
	 */
	public static void renameState (String oldState, String newState) throws PersistenceException {
		try {
			new RenameJNDIRequest(ROOT_LOCATION+oldState, ROOT_LOCATION+newState, 3).dispatchRequest();
		} catch (RepositoryException re) {
			throwPersistenceException(RepositoryMessages.PERSISTENCE_RENAME_ERROR, new String[] {oldState, newState}, re);
		}
	}
	
	public static void renameLocation (String oldLocation, String newLocation) throws PersistenceException {
		try {
			new RenameJNDIRequest(ROOT_LOCATION+oldLocation, ROOT_LOCATION+newLocation, 2).dispatchRequest();
		} catch (RepositoryException re) {
			throwPersistenceException(RepositoryMessages.PERSISTENCE_RENAME_ERROR, new String[] {oldLocation, newLocation}, re);
		}
	}
	
	/**
	 * throwPersistenceException always throws, so a failed check stops the caller before any path
	 * is built.
	 */
	protected void checkForLocation(String location) throws PersistenceException{
		if(location == null) throwPersistenceException(RepositoryMessages.LOCATION_NOT_SPECIFIED);
	}

	protected void checkForName(String name) throws PersistenceException{
		if(name == null) throwPersistenceException(RepositoryMessages.NAME_NOT_SPECIFIED);
	}
	
	/**
	 * @blox.api.include
	 */
	public void save(String location, String name, String state) throws PersistenceException{
		checkForLocation(location);
		checkForName(name);

		try{
			// Only RepositoryException is converted here, so other runtime exceptions, such as one
			// from a null state, pass through unchanged.
			new WriteJNDIRequest(ROOT_LOCATION+location+name, 3, state.getBytes()).dispatchRequest();
		}catch (RepositoryException re){ 
			throwPersistenceException(RepositoryMessages.PERSISTENCE_WRITE_ERROR, "", re);
		}

	}
	
	/**
	 * @blox.api.include
	 */
	public String load(String location, String name) throws PersistenceException, CannotWriteException{
		checkForLocation(location);
		checkForName(name);
		String state = null;
		try{
			// Any exception, including a failed String cast of the result, becomes a
			// PERSISTENCE_READ_ERROR.
			state = (String) RepositoryManager.getRepositoryManager().getReadTextJNDIRequest(ROOT_LOCATION+location+name).dispatchRequest();
		}catch(Exception re){ 
			throwPersistenceException(RepositoryMessages.PERSISTENCE_READ_ERROR, "", re);
		}

		return state;
	}
	
	/**
	 * @blox.api.include
	 */
	public String[] list(String location) throws PersistenceException{
		// Delegates to the static list with LIST_TYPE_STATES, so the root prefix and leading-slash
		// removal apply.
		return list(location, LIST_TYPE_STATES);
	}

	/**
	 * @blox.api.include
	 */
	public void delete(String location, String name) throws PersistenceException, CannotWriteException{
		checkForLocation(location);
		checkForName(name);
		try{
			new DeleteJNDIRequest(ROOT_LOCATION+location+name, 3).dispatchRequest();
		}catch (RepositoryException re){ 
			throwPersistenceException(RepositoryMessages.PERSISTENCE_READ_ERROR, "", re);
		}
	}

	protected static void throwBadParamException() throws PersistenceException{
		throwPersistenceException(RepositoryMessages.PERSISTENCE_BAD_PARAM_ERROR, "", null);
	}

	protected static void throwPersistenceException(int errorNum) throws PersistenceException{
		throwPersistenceException(errorNum, "", null);
	}
	
	/**
	 * Wraps the single argument in a one-element array, so the message always receives at least an
	 * empty-string argument.
	 */
	protected static void throwPersistenceException(int errorNum, String singleArg, Exception origException) throws PersistenceException{
		String[] args = new String[1];
		args[0] = singleArg;
		throwPersistenceException(errorNum, args, origException);
	}
	
	/**
	 * The exception keeps origException as its cause, which is null for parameter and
	 * missing-value errors.
	 */
	protected static void throwPersistenceException(int errorNum, String[] args, Exception origException) throws PersistenceException {
		PersistenceException pe = new PersistenceException(origException);
		pe.setArguments(args);
  	pe.setErrorNumber(RepositoryMessages.resource, errorNum);
  	throw pe;
	}

	/**
	 * Changes the array in place and strips only one slash per entry, e.g. '/sales' becomes
	 * 'sales' and '//x' becomes '/x'.
	 */
	private static void removeLeadingSlashes(String[] locations){ 
		for(int i = 0; i < locations.length; i++){ 
			if(locations[i].charAt(0) == '/') locations[i] = locations[i].substring(1);
		}
	}
}
