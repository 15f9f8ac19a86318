/*
 * Declares a repository contract in which stored objects are addressed by user, app, objType and
 * an id or name, with a comment argument on every object call. It also gives get, set and map-read
 * access to four property scopes: application, instance, user and group. The object calls and
 * listAll declare plain Exception, while the property calls also name CouldNotBindToPeerException.
 */
package com.zalnenex.internal;

import com.zalnenex.util.CouldNotBindToPeerException;

import java.util.Hashtable;

import org.w3c.dom.Document;

public interface IServerRepositoryBlox {
	public String save(String user, String app, String objType, String id,
		String comment, Document doc)
		throws Exception;
	/**
	 * Byte-array overload of save; both overloads return a String and take the same addressing
	 * arguments.
	 */
	public String save(String user, String app, String objType, String id,
		String comment, byte[] byteDoc)
		throws Exception;
	public Document load(String user, String app, String objType, String id, String comment)
		throws Exception;
	public void rename(String user, String app, String objType, String oldName,
		String newName, String newComment)
		throws Exception;
	public String[] list(String user, String app, String objType, String comment)
		throws Exception;
	/**
	 * Unlike list, search takes a query string; delete below also takes a query instead of an id.
	 */
	public String[] search(String user, String app, String objType, String query,
		String comment)
		throws Exception;
	/**
	 * Takes no objType, unlike the other object calls, and returns an untyped Hashtable.
	 */
	public Hashtable listAll(String user, String app, String comment) throws Exception;
	public void delete(String user, String app, String objType, String query, String comment)
		throws Exception;

	public String		getApplicationProperty(String name)
		throws CouldNotBindToPeerException, Exception;
	public void			setApplicationProperty(String name, String value)
		throws CouldNotBindToPeerException, Exception;
	public Hashtable	getApplicationPropertyMap() throws CouldNotBindToPeerException, Exception;

	public String		getInstanceProperty(String name) throws CouldNotBindToPeerException, Exception;
	public void			setInstanceProperty(String name, String value)
		throws CouldNotBindToPeerException, Exception;
	public Hashtable	getInstancePropertyMap() throws CouldNotBindToPeerException, Exception;

	public String		getUserProperty(String name) throws CouldNotBindToPeerException, Exception;
	public void			setUserProperty(String name, String value)
		throws CouldNotBindToPeerException, Exception;
	public Hashtable	getUserPropertyMap() throws CouldNotBindToPeerException, Exception;

	public String		getGroupProperty(String name) throws CouldNotBindToPeerException, Exception;
	public void			setGroupProperty(String name, String value)
		throws CouldNotBindToPeerException, Exception;
	public Hashtable	getGroupPropertyMap() throws CouldNotBindToPeerException, Exception;
}
