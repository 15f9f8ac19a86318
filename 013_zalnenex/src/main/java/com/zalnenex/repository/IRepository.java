package com.zalnenex.repository;

import com.zalnenex.view.CannotWriteException;

/**
 * This class is for storing and retrieving Bookmarks. 
 * 
 * 
 * @blox.api.include
 */
public interface IRepository {

	/**
	 * Store an object as a bookmark in the Repository.
	 * @param location  the location in the Repository to store the bookmark, e.g. "myapp".
	 * @param name the name of the bookmark, e.g. "bookmark1".
	 * @param state the object to store, must be a String.
	 * @throws PersistenceException any persistence exception accessing the repository that wraps the originating exception.
	 */
	public void save(String location, String name, String state) throws PersistenceException;
	
	/**
	 * load the object at the specified location in the Repository.
	 * @param location  the location in the Repository from which to load the bookmark, e.g. "myapp".
	 * @param name the name of the bookmark, e.g. "bookmark1".
	 * @return the object at the specified location and name, as a String.
	 * @throws PersistenceException any persistence exception accessing the repository that wraps the originating exception.
	 * @throws CannotWriteException indicating the repository cannot be written to.
	 */
	public String load(String location, String name) throws PersistenceException, CannotWriteException;
	
	/**
	 * list the objects at the specified location in the Repository.
	 * @param location  the location in the Repository to check for objects, e.g. "\BloxRoot\...."
	 * @return all of the object names at the specified location.
	 * @throws PersistenceException any persistence exception accessing the repository that wraps the originating exception.
	 */
	public String[] list(String location) throws PersistenceException;
	
	/**
	 * delete a single bookmark at the specified location.
	 * @param location  the location in the Repository from which to delete the bookmark, e.g. "myapp".
	 * @param name the name of the bookmark, e.g. "bookmark1".
	 * @throws PersistenceException any persistence exception accessing the repository that wraps the originating exception.
	 * @throws CannotWriteException indicating the repository cannot be written to.
	 */
	public void delete(String location, String name) throws PersistenceException, CannotWriteException;
	
}
