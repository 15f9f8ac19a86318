package com.zalnenex.util.convert.verify;

import com.zalnenex.util.convert.RepositoryTarget;

import javax.naming.Context;

/**
 * Callers follow this order: init, then checkObject for each binding, with validateObject only
 * where checkObject returned true, then hasInvalidObjects, fixObjects if needed, and finally done.
 */
public interface ConvertVerifyRepair {
	
	/**
	 * Must come first. Both implementations throw NotInitializedException from checkObject,
	 * validateObject, hasInvalidObjects and fixObjects until this has run.
	 */
	public void init(boolean verbose, RepositoryTarget target) throws Exception;

	/**
	 * Discards the collected invalid bindings and resets the initialized flag, so the instance
	 * needs init again before further use.
	 */
	public void done();
	
	/**
	 * Returns the description of this ConvertVerifyRepair
	 */
	public String getDescription();
	
	/**
	 * Returns the error message in the case that there are objects which are invalid.
	 */
	public String getProblemMessage();
	
	/**
	 * Returns 'null' if this is a valid object, otherwise an error message is 
	 * returned. A non-null return value signals that hasInvalidObjects() will 
	 * return true. Note, before this method is called, checkObject(name, object) 
	 * must have already been called and returned true
	 * 
	 * @param bindingName the name of the binding
	 * @param object the actual object at bindingName
	 * 
	 * @throws NotInitializedException if the init() method was not yet called
	 */
	public String validateObject(String bindingName, Object object)                                     		
                                 throws NotInitializedException;
	
	/**
	 * Checks if the object (or property in the case of a PropertyMap) need to have 
	 * a validation performed on it. If a true is returned, the method 
	 * validateObject() will be invoked with the object corresponding to the 
	 * "name". 
	 *
	 * @param bindingName the name of the binding
	 * @param className the class name of the object at binding name. If it is a property map then the class name is com.zalnenex.util.PropertyMap
	 * 
	 * @throws NotInitializedException if the init() method was not yet called
	 */
	public boolean checkObject(String bindingName, String className)     
	                           throws NotInitializedException;
	
	/**
	 * Check whether any objects have been determined to be invalid (via validateObject().)
	 * Run this method after going through all the objects that will be converted.
	 * 
	 * @throws NotInitializedException if the init() method was not yet called
	 */
	public boolean hasInvalidObjects() throws NotInitializedException;
	
	/**
	 * Check if we are able to fix the invalid objects. This implies that the method 
	 * fixObjects() will not simply throw an exception.
	 * 
	 * @return whether repair can be attempted
	 */
	public boolean canFixObjects();
	
	/**
	 * Attempts to repair the invalid objects if possible.
	 * 
	 * @param rootContext root context; must not be null
	 * 
	 * @throws NotInitializedException if the init() method was not yet called
	 */
	public Exception[] fixObjects(Context rootContext) throws NotInitializedException;
	
}
