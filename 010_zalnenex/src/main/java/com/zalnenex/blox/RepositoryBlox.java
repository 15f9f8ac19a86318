package com.zalnenex.blox;

import com.zalnenex.internal.repository.peer.RepositoryPeer;
import com.zalnenex.internal.util.SSExceptionHelper;
import com.zalnenex.render.RenderManager;
import com.zalnenex.server.Server;
import com.zalnenex.server.application.Application;
import com.zalnenex.server.application.ApplicationManager;
import com.zalnenex.server.file.FileManager;
import com.zalnenex.server.repository.DeleteJNDIRequest;
import com.zalnenex.server.repository.ListJNDIRequest;
import com.zalnenex.server.repository.ObjectExistsJNDIRequest;
import com.zalnenex.server.repository.ReadXmlDocumentJNDIRequest;
import com.zalnenex.server.repository.RenameJNDIRequest;
import com.zalnenex.server.repository.RepRequest;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.server.repository.SearchJNDIRequest;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.user.Group;
import com.zalnenex.server.user.User;
import com.zalnenex.server.user.UserManager;
import com.zalnenex.util.CouldNotBindToPeerException;
import com.zalnenex.util.FileException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.Cookie;

import org.w3c.dom.Document;

/**
 * This blox provides access to the repository of the application server. The application server stores blox state
 * information and enables developer-defined data to be stored there. For example, if a Blox developer wants to
 * store the list of countries in the user's sales region for data caching and/or performance reasons, the
 * developer can store the list of countries (as a Vector, array, or other Object container) in the server repository.
 * The RepositoryBlox methods can save and restore an object representation of the list of countries, and enable 
 * the developer to list all of the group names defined for the server.
 * <p>This blox can also provide access to any application-specific, group-specific, or user-specific file store.
 * <p>For example, the following example dumps the list of user names defined for the server to a table.
 * <pre>
 *    RepositoryBlox rep = new RepositoryBlox("rep");
 *    String[] userNames = rep.getUserNames();
 *    BloxJspTableHelper helper = new BloxJspTableHelper(request, response, "tbl");
 *    helper.setNumberOfColumns(1);
 *    helper.addColumn("User name");
 *    for (int i = 0; i < userNames.length; ++i) {
 *       helper.addDataItem(userNames[i]);
 *    }
 * </pre>
 */
public class RepositoryBlox extends AbstractBlox implements IRepositoryBlox {

	/**
	 * Visibility constant.  With the file methods, specifies a file belonging to the named application; with
	 * the saved state methods, specifies public application state.
	 */
	public static final int VISIBILITY_APPLICATION = 1;
    /**
     * Visibility constant.  With the file methods, specifies a file belonging to the named user; with
     * the saved state methods, specifies application state that is private to the current user.
     */
    public static final int VISIBILITY_PRIVATE = 0;
    /**
     * Visibility constant.  With the file methods, specifies a file belonging to the named group; with
     * the saved state methods, specifies application state of the user's current group.
     */
	public static final int VISIBILITY_GROUP = 2;
	/**
	 * Specifies the type of object to load, 
     * save, or delete.  This type indicates that binary data should be used.
	 */
	public static final int TYPE_BINARY = 0;
	/**
	 * Text is exchanged as byte[], not String. load() returns the text encoded with the server
	 * character encoding, and save() expects bytes in that same encoding.
	 */
	public static final int TYPE_TEXT = 1;
	/**
	 * Used internally by list() and search() to build directory bindings that end in "/". load()
	 * and save() have no case for it and reject it as an invalid type.
	 */
	public static final int TYPE_CONTAINER = 2;
	/**
	 * TYPE_SERIALIZED has the same value, 3, as TYPE_HASHTABLE. The two constants are
	 * interchangeable in every switch and share the ".map" extension. Giving either a new value
	 * would also need a new slot in TYPE_EXTENSIONS.
	 */
	public static final int TYPE_SERIALIZED = 3;
	/**
	 * Specifies the type of object to load, 
     * save, or delete.  This type indicates that a java.util.HashTable and
     * all of objects contained within must be Serializable.
	 */
	public static final int TYPE_HASHTABLE = 3;
	public static final int TYPE_XMLDOCUMENT = 4;
	/**
	 * Specifies the scope of the saved state: the entire application.
	 */
	public static final int SCOPE_APPLICATION = 0;
	/**
	 * Specifies the scope of the saved state: a single blox (bookmark).
	 */
	public static final int SCOPE_SINGLE_BLOX = 1;
	
	private static final String SEPARATOR	= "/";
	private static final char SEPARATOR_CHAR = SEPARATOR.charAt(0);
	private static final String BINARY_EXTENSION = ".dat";
	private static final String TEXT_EXTENSION = ".txt";
	private static final String CONTAINER_EXTENSION = "";
	private static final String HASHTABLE_EXTENSION = ".map";
	private static final String XML_EXTENSION = ".xml";
	 
	// indexed by type constant
	private static final String[] TYPE_EXTENSIONS = { 
		BINARY_EXTENSION, 									// Binary
		TEXT_EXTENSION, 									// Text
		CONTAINER_EXTENSION, 								// Container
		HASHTABLE_EXTENSION,                                // Serialized / Hashtable
		XML_EXTENSION 										// XML Document
	};

	protected final static int PROPS_SIZE = 13;
	/**
	 * Shared by every RepositoryBlox instance and filled once in the static block. PROPS_SIZE is
	 * only the initial capacity.
	 */
	protected static HashMap properties = new HashMap(PROPS_SIZE);
	
	/**
	 * Keys that select the property level in the director's getProperty, setProperty and
	 * getPropertyMap calls. Each level is identified only by its Integer value.
	 */
	private final static Integer PROP_APPLICATION = new Integer(0);
	private final static Integer PROP_INSTANCE = new Integer(1);
	private final static Integer PROP_USER = new Integer(2);
	private final static Integer PROP_GROUP = new Integer(3);

	static {
		// putAll runs in this order, so on a duplicate key a rendering property overrides a blox
		// property, and a blox property overrides a required one.
		properties.putAll(requiredProperties);
		properties.putAll(bloxProperties);
		properties.putAll(renderingProperties);
	}


	/**
	 * Retrieves the apply saved properties status.  When true, the requester wants any properties that are stored
     * in the repository to be applied after the blox retrieves a bookmark from the repository.
	 * 
	 */
	public boolean isApplyPropertiesAfterBookmark() throws ServerBloxException {
		return getBooleanProperty("applyPropertiesAfterBookmark");
	}


	/**
	 * Specifies whether the blox should apply its properties after loading a bookmark.  When true, the blox
	 * should override the saved values stored in the bookmark with the current values of the properties in the 
	 * repository.
	 * 
	 * @param apply true to apply properties after loading a bookmark; false to not.
	 * 
	 * 
	 */
	public void setApplyPropertiesAfterBookmark(boolean apply) throws InvalidBloxPropertyValueException, ServerBloxException {
		// Stored as the string "true" or "false" and read back through getBooleanProperty.
		setPropertyInternal("applyPropertiesAfterBookmark", String.valueOf(apply));
	}


	/**
	 * Logs out from the current application by closing the session and marking the session cookie as logged out.
     * Supported only under the Zalnenex Stand-Alone distribution.
	 * 
	 */
	public void logout(BloxRequest request, BloxResponse response) throws ServerBloxException {

		try {
			Server server = Server.getServer();
			// Not being under Tomcat is raised as an ordinary Exception and caught just below. It
			// is logged and reaches the caller as a ServerBloxException.
			if (!server.isTomcat())
				throw new Exception("RepositoryBlox.logout() is supported only in Zalnenex Stand-Alone");
			// The application name is read before the session is closed, so building the cookie
			// does not depend on the session afterwards.
			String app_name = getApplicationName();
			getZalnenexSession().close();
			// The cookie value is the marker followed by the application name, for example
			// "LOGGEDOUTsales" for application "sales". The path "/" makes it apply to every path
			// on the server.
			Cookie ck = new Cookie("AAS_SessionID", "LOGGEDOUT" + app_name);
			ck.setPath("/");
			response.addCookie(ck);

		} catch (Exception excp) {
			new Message(Message.ERROR, "Repository Blox", excp).send();
			throw new ServerBloxException(excp);
		}
		
	}


	/**
	 * Kills the user's session so that the next request to the server performs all of the authentication checks.
	 * 
	 * @exception RepositorySecurityException An error occurred that kept a user's session from being invalidated.
	 */
	public void killSession() throws RepositorySecurityException, ServerBloxException {
		try {
			getRepositoryPeer().killSession();
			
		} catch (com.zalnenex.util.RepositoryException e) {
			throw new RepositorySecurityException(e);
			
		} catch (Exception e) {
			throw SSExceptionHelper.createServerBloxException(-10202, 
												  getErrorTopic(), 
												  new Object[] { getInternalBloxName() }, 
												  e);
		}
	}
	

	/**
	 * Returns the named application-level property.  
	 * 
	 * @param key The name of the property to retrieve.
	 * 
	 * @exception ServerBloxMissingResourceException The repository is not available.
	 */
	public String getApplicationProperty(String key) throws ServerBloxMissingResourceException, ServerBloxException {
		try {
			// Unlike the other getters, this one asks the peer itself rather than its director.
			return getRepositoryPeer().getProperty(PROP_APPLICATION, key);
			
		} catch (CouldNotBindToPeerException cntbtpe) {
			// Pattern used throughout: a failure to bind to the peer becomes -10200 (missing
			// resource), and any other error becomes -10202.
			throw SSExceptionHelper.createServerBloxMissingResourceException(-10200, 
													getErrorTopic(), 
													new Object[] { getInternalBloxName() }, 
													cntbtpe);
		} catch (Exception e) {
			throw SSExceptionHelper.createServerBloxException(-10202, 
						  getErrorTopic(), 
						  new Object[] { getInternalBloxName() }, 
						  e );
		}
	}


	/**
	 * Changes the value of the named application-level property.
	 * 
	 * @param key The name of the property to change.
	 * @param value The value to set for this property.
	 * 
	 * @exception ServerBloxMissingResourceException The repository is not available.
	 */
	public void setApplicationProperty(String key, String value) throws ServerBloxMissingResourceException, ServerBloxException {
		try {
			getRepositoryPeer().getDirector().setProperty(PROP_APPLICATION, key, value);
		} catch (CouldNotBindToPeerException cntbtpe) {
			throw SSExceptionHelper.createServerBloxMissingResourceException(-10200,
													getErrorTopic(), 
													new Object[] { getInternalBloxName() }, 
													cntbtpe);
		} catch (Exception e) {
			throw SSExceptionHelper.createServerBloxException(-10202, 
												  getErrorTopic(), 
												  new Object[] { getInternalBloxName() }, 
												  e );
		}
	}


	/**
	 * Returns all of the application-level properties as a java.util.Hashtable.  See PropertyMap 
	 * for information about property names, types, and escaping.
	 * 
	 * @exception ServerBloxMissingResourceException The repository is not available.
	 * 
	 */
	public Hashtable getApplicationPropertyMap() throws ServerBloxMissingResourceException, ServerBloxException {
		return getPropertyMap(PROP_APPLICATION);
	}


	/**
	 * Returns the named instance-level property. 
	 * 
	 * @param key The name of the property to retrieve.
	 * 
	 * @exception ServerBloxMissingResourceException The repository is not available.
	 */
	public String getInstanceProperty(String key) throws ServerBloxMissingResourceException, ServerBloxException {
		try {
			return getRepositoryPeer().getDirector().getProperty(PROP_INSTANCE, key);
		} catch (CouldNotBindToPeerException cntbtpe) {
			throw SSExceptionHelper.createServerBloxMissingResourceException(-10200,
													getErrorTopic(),
													new Object[] { getInternalBloxName() }, 
												  cntbtpe);
		} catch (Exception e) {
			throw SSExceptionHelper.createServerBloxException(-10202, 
												  getErrorTopic(), 
												  new Object[] { getInternalBloxName() }, 
												  e);
		}
	}


	/**
	 * Changes the value of an instance-level property.
	 * 
	 * @param key The name of the property to change.
	 * @param value The value to set for this property.
	 * 
	 * @exception ServerBloxMissingResourceException The repository is not available.
	 */
	public void setInstanceProperty(String key, String value) throws ServerBloxMissingResourceException, ServerBloxException {
		try {
			getRepositoryPeer().getDirector().setProperty(PROP_INSTANCE, key, value);
		} catch (CouldNotBindToPeerException cntbtpe) {
			throw SSExceptionHelper.createServerBloxMissingResourceException(-10200, 
													getErrorTopic(),
													new Object[] { getInternalBloxName() }, 
													cntbtpe);
		} catch (Exception e) {
			throw SSExceptionHelper.createServerBloxException(-10202,
												  getErrorTopic(), 
												  new Object[] { getInternalBloxName() }, 
												  e );
		}
	}


	/**
	 * Returns all of the instance-level properties as a java.util.Hashtable. See PropertyMap for 
	 * information about property names, types, and escaping.
	 * 
	 * @exception ServerBloxMissingResourceException The repository is not available.
	 * 
	 */
	public Hashtable getInstancePropertyMap() throws ServerBloxMissingResourceException, ServerBloxException {
		return getPropertyMap(PROP_INSTANCE);
	}


	/**
	 * Returns the named server-level property.
	 * 
	 * @param key The name of the property to retrieve.
	 */
	public String getServerProperty(String key) {
		// Returns null when the server has no such property.
		return Server.getServer().getProperty(key, null);
	}


	/**
	 * Returns the named user-level property.
	 * 
	 * @param key The name of the property to retrieve.
	 * 
	 * @exception ServerBloxMissingResourceException The repository is not available.
	 */
	public String getUserProperty(String key) throws ServerBloxMissingResourceException, ServerBloxException {
		try {
			return getRepositoryPeer().getDirector().getProperty(PROP_USER, key);
		} catch (CouldNotBindToPeerException cntbtpe) {
			throw SSExceptionHelper.createServerBloxMissingResourceException(-10200,
													getErrorTopic(), 
													new Object[] { getInternalBloxName() }, 
												  	cntbtpe);
		} catch (Exception e) {
			throw SSExceptionHelper.createServerBloxException(-10202, 
												  getErrorTopic(), 
												  new Object[] { getInternalBloxName() }, 
												  e );
		}
	}


	/**
	 * Changes the value for the specified user-level property.
	 * 
	 * @param key The name of the property to change.
	 * @param value The value to set for this property.
	 * 
	 * @exception ServerBloxMissingResourceException The repository is not available.
	 */
	public void setUserProperty(String key, String value) throws ServerBloxMissingResourceException, ServerBloxException {
		try {
			getRepositoryPeer().getDirector().setProperty(PROP_USER, key, value);
		} catch (CouldNotBindToPeerException cntbtpe) {
			throw SSExceptionHelper.createServerBloxMissingResourceException(-10200, 
													getErrorTopic(), 
													new Object[] { getInternalBloxName() }, 
											   		cntbtpe);
		} catch (Exception e) {
			throw SSExceptionHelper.createServerBloxException(-10202,
												  getErrorTopic(), 
												  new Object[] { getInternalBloxName() }, 
												  e );
		}
	}


	/**
	 * Returns all of the user-level properties as a java.util.Hashtable.
	 * 
	 * @exception ServerBloxMissingResourceException The repository is not available.
	 * 
	 */
	public Hashtable getUserPropertyMap() throws ServerBloxMissingResourceException, ServerBloxException {
		return getPropertyMap(PROP_USER);
	}


	/**
	 * Returns the value of a group-level property.
	 * 
	 * @param key The name of the property to retrieve.
	 * 
	 * @exception ServerBloxMissingResourceException The repository is not available.
	 */
	public String getGroupProperty(String key) throws ServerBloxMissingResourceException, ServerBloxException {
		try {
			return getRepositoryPeer().getDirector().getProperty(PROP_GROUP, key);
		} catch (CouldNotBindToPeerException cntbtpe) {
			throw SSExceptionHelper.createServerBloxMissingResourceException(-10200, 
													getErrorTopic(), 
													new Object[] { getInternalBloxName() }, 
													cntbtpe);
		} catch (Exception e) {
			throw SSExceptionHelper.createServerBloxException(-10202, 
												  getErrorTopic(), 
												  new Object[] { getInternalBloxName() }, 
												  e );
		}
	}


	/**
	 * Changes the value of a group-level property.
	 * 
	 * @param key The name of the property to change.
	 * @param value The value to set for this property.
	 * 
	 * @exception ServerBloxMissingResourceException The repository is not available.
	 */
	public void setGroupProperty(String key, String value) throws ServerBloxMissingResourceException, ServerBloxException {
		try {
			getRepositoryPeer().getDirector().setProperty(PROP_GROUP, key, value);
		} catch (CouldNotBindToPeerException cntbtpe) {
			throw SSExceptionHelper.createServerBloxMissingResourceException(-10200, 
													getErrorTopic(),
													new Object[] { getInternalBloxName() }, 
													cntbtpe);
		} catch (Exception e) {
			throw SSExceptionHelper.createServerBloxException(-10202, 
												  getErrorTopic(), 
												  new Object[] { getInternalBloxName() }, 
												  e );
		}
	}


	/**
	 * Returns all of the group-level properties as a java.util.Hashtable.
	 * 
	 * @exception ServerBloxMissingResourceException The repository is not available.
	 * 
	 */
	public Hashtable getGroupPropertyMap() throws ServerBloxMissingResourceException, ServerBloxException {
		return getPropertyMap(PROP_GROUP);
	}


	/**
	 * Returns the name of the user's current group.
	 * 
	 * @exception ServerBloxMissingResourceException The repository is not available.
	 */
	public String getUsersCurrentGroup() throws ServerBloxMissingResourceException, ServerBloxException {
		try {
			return getRepositoryPeer().getUsersCurrentGroup();
		} catch (CouldNotBindToPeerException cntbtpe) {
			throw SSExceptionHelper.createServerBloxMissingResourceException(-10200, 
													getErrorTopic(), 
													new Object[] { getInternalBloxName() }, 
													cntbtpe);
		} catch (Exception e) {
			throw SSExceptionHelper.createServerBloxException(-10202, 
												  getErrorTopic(), 
												  new Object[] { getInternalBloxName() }, 
												  e );
		}
	}


	/**
	 * Returns the names of the installed themes. 
	 * 
	 */
	public String[] getThemes() {
		return RenderManager.getRenderManager().getThemeNames();
	}


	/**
	 * Returns the contents of an application-specific file as a String. The 
     * specified file is located in the "fragments" folder in the repository.
	 * 
	 * @param filename The name of the file.
	 * 
	 * @exception RepositoryIOException An input/output error occurred while reading the file.  Typically, this
	 * occurs when the attempt is made to read a file that does not exist.
	 */
	public String readFragment(String filename) throws RepositoryIOException {
		FileManager fm = FileManager.getFileManager();
		try {
			// The filename is resolved inside the "fragments" folder. Any FileException, including
			// a missing file, becomes -10206.
			return fm.getReadTextFileRequest("fragments", filename).readFileAsString();
		} catch (FileException exp) {
			throw SSExceptionHelper.createRepositoryIOException(-10206, getErrorTopic(), null, exp);
		}
	}


	/**
	 * Returns the contents of an application-specific, group-specific, or user-specific file or a Serializable 
     * object from the repository.  If the type of 
	 * object being loaded is serializable, specify TYPE_SERIALIZED.  When the " TYPE_SERIALIZED " 
	 * type is used, the 
	 * return value of this method should be cast to the appropriate data type.
	 * 
	 * @param visibility The owner of the file.  Must be one of the following constants:
	 *  <ul>
	 *   <li>VISIBILITY_PRIVATE: The file belongs to the named user</li>
	 *   <li>VISIBILITY_APPLICATION: The file belongs to the named application</li>
	 *   <li>VISIBILITY_GROUP: The file belongs to the named group</li>
	 *  </ul>
	 *  <br>
	 * @param user The name of the user, application, or group that owns the file.
	 * @param filename The path to the file or name of the object to load.
	 * @param type The object type to load. Must be one of the following constants:
     * <ul>
	 *  <li>TYPE_BINARY: Return the file as binary data</li>
	 *  <li>TYPE_TEXT: Return the file as text</li>
	 *  <li>TYPE_SERIALIZED: Return the file as a Serializable object</li>
	 *  <li>TYPE_XMLDOCUMENT: Return the file as an W3C DOM Document object</li>
	 * </ul>
	 * 
	 * @exception ServerBloxMissingResourceException The repository is not available.
	 * @exception RepositoryIOException An input/output error occurred while reading the file.  Typically, this
	 * occurs when the attempt is made to read a file that does not exist.
     * @exception RepositorySecurityException The current user may not read the file.
	 * 
	 * 
	 */
	public Object load(int visibility, String user, String filename, int type) throws ServerBloxMissingResourceException, InvalidRepositoryTypeException,
																					  RepositoryIOException, RepositorySecurityException, ServerBloxException {
		Object ret = null;
		
		// Permission is checked before any binding or repository request is made.
		if (!checkUserCanRead(visibility, user)) {
			throw SSExceptionHelper.createRepositorySecurityException(-10205, getErrorTopic(), new Object[] { "read" }, null);
		}
		String binding = getRepositoryBinding(visibility, user, filename, type);
		RepositoryManager mgr = RepositoryManager.getRepositoryManager();
		try {
			switch (type) {
				case (TYPE_BINARY):
					ret = mgr.getReadBinaryJNDIRequest(new BinaryJNDIRequest(binding)).dispatchRequest();
					break;
				case (TYPE_SERIALIZED):
						// Serialized objects are stored as plain binary and turned back into
						// objects here with Java serialization. The stored class must be loadable
						// at this point, or readObject fails and the error surfaces as a
						// RepositoryIOException.
						byte[] data = (byte[])mgr.getReadBinaryJNDIRequest(new BinaryJNDIRequest(binding)).dispatchRequest();
						ByteArrayInputStream bis = new ByteArrayInputStream(data);
						ObjectInputStream ois = new ObjectInputStream(bis);
					ret = ois.readObject();
					break;
				case (TYPE_TEXT):
						// The repository returns text as a String, and it is converted to bytes
						// with the server character encoding. An unsupported encoding name fails
						// here and is reported as -10206.
						String serverCharEnc = Server.getServer().getServerCharacterEncoding();
						String textData =	(String)mgr.getReadTextJNDIRequest(binding).dispatchRequest();
						ret = textData.getBytes(serverCharEnc);
					break;
				case (TYPE_XMLDOCUMENT):
						ReadXmlDocumentJNDIRequest readXmlDocumentJNDIRequest = mgr.getReadXmlDocumentJNDIRequest(binding);
					// The document is requested with normalization turned on.
					readXmlDocumentJNDIRequest.setNormalize(true);
					ret = (Document)readXmlDocumentJNDIRequest.dispatchRequest();
					break;
				default:
					// This throw is inside the try, so the catch below rewraps it. An unsupported
					// type passed to load() therefore reaches the caller as a
					// RepositoryIOException.
					throw SSExceptionHelper.createInvalidRepositoryTypeException(-10203, getErrorTopic(), new Object[] { "load" }, null);
			} 
		} catch (Exception e) {
			throw SSExceptionHelper.createRepositoryIOException(-10206, getErrorTopic(), null, e);
		}
		return ret;
	}


	/**
	 * Saves an application-specific, group-specific, or user-specific file or a Serializable 
     * object to the repository.  If the type of 
	 * object being saved is serializable, specify TYPE_SERIALIZED.
	 * 
	 * @param visibility The owner of the file.  Must be one of the following constants:
	 *  <ul>
	 *   <li>VISIBILITY_PRIVATE: The file belongs to the named user</li>
	 *   <li>VISIBILITY_APPLICATION: The file belongs to the named application</li>
	 *   <li>VISIBILITY_GROUP: The file belongs to the named group</li>
	 *  </ul>
	 *  <br>
	 * @param user The name of the user, application, or group that owns the file.
	 * @param filename The path to the file to save.
	 * @param data The data to be saved.
	 * @param type The object type to save. Must be one of the following constants:
     * <ul>
	 *  <li>TYPE_BINARY: Save the data as binary data</li>
	 *  <li>TYPE_TEXT: Save the data as text</li>
	 *  <li>TYPE_SERIALIZED: Save the data as a Serializable object</li>
	 *  <li>TYPE_XMLDOCUMENT: Save the data as an W3C DOM Document object</li>
	 * </ul>
	 * 
	 * @exception ServerBloxMissingResourceException The repository is not available.
	 * @exception RepositoryIOException An input/output error occurred while writing the file.
     * @exception InvalidRepositoryTypeException The type parameter is not one of the supported constants.
     * @exception RepositorySecurityException The current user may not write the file.
	 * 
	 * 
	 */
	public void save(int visibility, String user, String filename, Object data, int type) throws ServerBloxMissingResourceException, InvalidRepositoryTypeException,
																								 RepositoryIOException, RepositorySecurityException, ServerBloxException {
		if (!checkUserCanWrite(visibility, user)) {
			throw SSExceptionHelper.createRepositorySecurityException(-10205, getErrorTopic(), new Object[] { "write" }, null);
		}
		String binding = getRepositoryBinding(visibility, user, filename, type);
		RepositoryManager mgr = RepositoryManager.getRepositoryManager();
		RepRequest request;
		switch (type) {
			case (TYPE_BINARY):
				try {
					// Wrapping the binding in BinaryJNDIRequest selects the binary overload of
					// getWriteJNDIRequest. The data must be a byte[].
					request = mgr.getWriteJNDIRequest(new BinaryJNDIRequest(binding), (byte[])data);
				} catch (RepositoryException e) {
					throw SSExceptionHelper.createRepositoryIOException(-10206, getErrorTopic(), null, e);
				} 
				break;
			case (TYPE_SERIALIZED):
					// The object is serialized fully into memory before anything is written. If
					// serialization fails, for example because a contained object is not
					// Serializable, the repository is left untouched.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					ObjectOutputStream oos;
				try {
					oos = new ObjectOutputStream(baos);
					oos.writeObject(data);
					byte[] ret = baos.toByteArray();
						request = mgr.getWriteJNDIRequest(new BinaryJNDIRequest(binding), ret);
				} catch (Exception e) {
					throw SSExceptionHelper.createRepositoryIOException(-10206, getErrorTopic(), null, e);
				}
				break;
			case (TYPE_TEXT):
						// Expects data to be byte[] in the server character encoding. The bytes
						// are decoded to a String here, which mirrors what load() does for
						// TYPE_TEXT.
						String serverCharEnc = Server.getServer().getServerCharacterEncoding();
					byte [] textData = (byte[])data;
					try {
						request = mgr.getWriteJNDIRequest(binding, new String(textData, serverCharEnc));
				} catch (Exception e) {
					throw SSExceptionHelper.createRepositoryIOException(-10206, getErrorTopic(), null, e);
				}

				break;
			case (TYPE_XMLDOCUMENT):
				try {
					request = mgr.getWriteJNDIRequest(binding, (Document)data);
				} catch (RepositoryException e) {
					throw SSExceptionHelper.createRepositoryIOException(-10206, getErrorTopic(), null, e);
				}
				break;
			default:
				// An unsupported type is rejected before any request is built. Nothing is written
				// in that case.
				throw SSExceptionHelper.createInvalidRepositoryTypeException(-10203, getErrorTopic(), new Object[] { "save" }, null);
		}
		// Every branch above only builds the request. The single dispatch here is the only step
		// that writes to the repository.
		try {
			request.dispatchRequest();
		} catch (RepositoryException e) {
			throw SSExceptionHelper.createRepositoryIOException(-10206, getErrorTopic(), null, e);
		}
	}


	/**
	 * Deletes a file or a Serializable object from the repository.
	 *
	 * 
	 * @param visibility The owner of the file.  Must be one of the following constants:
	 *  <ul>
	 *   <li>VISIBILITY_PRIVATE: The file belongs to the named user</li>
	 *   <li>VISIBILITY_APPLICATION: The file belongs to the named application</li>
	 *   <li>VISIBILITY_GROUP: The file belongs to the named group</li>
	 *  </ul>
	 *  <br>
	 * @param user The name of the user, application, or group that owns the file.
	 * @param filename The filename to delete.
	 * @param type The object type to delete. Must be one of the following constants:
     * <ul>
	 *  <li>TYPE_BINARY: Delete data as binary data</li>
	 *  <li>TYPE_TEXT: Delete data as text</li>
	 *  <li>TYPE_SERIALIZED: Delete data as a Serializable object</li>
	 *  <li>TYPE_XMLDOCUMENT: Delete data as an W3C DOM Document object</li>
	 * </ul>
	 * 
	 * @exception ServerBloxMissingResourceException The repository is not available.
	 * @exception RepositoryIOException An input/output error occurred while deleting the file.
     * @exception RepositorySecurityException The current user may not write the file.
	 * 
	 * 
	 */
	public void delete(int visibility, String user, String filename, int type) throws ServerBloxMissingResourceException, InvalidRepositoryTypeException,
																					  RepositoryIOException, RepositorySecurityException, ServerBloxException {
		if (!checkUserCanWrite(visibility, user)) {
			throw SSExceptionHelper.createRepositorySecurityException(-10205, getErrorTopic(), new Object[] { "write" }, null);
		}
		String binding = getRepositoryBinding(visibility, user, filename, type);
		DeleteJNDIRequest request = new DeleteJNDIRequest(binding, getRepositoryType(type));
		try {
			request.dispatchRequest();
		} catch (RepositoryException e) {
			throw SSExceptionHelper.createRepositoryIOException(-10206, getErrorTopic(), null, e);
		}
	}



	/**
	 * Tests whether a file or a Serializable object exists in the repository.
	 * 
	 * @param visibility The owner of the file.  Must be one of the following constants:
	 *  <ul>
	 *   <li>VISIBILITY_PRIVATE: The file belongs to the named user</li>
	 *   <li>VISIBILITY_APPLICATION: The file belongs to the named application</li>
	 *   <li>VISIBILITY_GROUP: The file belongs to the named group</li>
	 *  </ul>
	 *  <br>
	 * @param user The name of the user, application, or group that owns the file.
	 * @param filename The filename to test.
	 * @param type The object type. Must be one of the following constants:
     * <ul>
	 *  <li>TYPE_BINARY: File contains binary data</li>
	 *  <li>TYPE_TEXT: File contains text data</li>
	 *  <li>TYPE_SERIALIZED: File is a Serializable object</li>
	 *  <li>TYPE_XMLDOCUMENT: File is an W3C DOM Document object</li>
	 * </ul>
	 * 
	 * @exception ServerBloxMissingResourceException The repository is not available.
	 * @exception RepositoryIOException An input/output error occurred while accessing the repository.
     * @exception RepositorySecurityException The current user may not read the file.
	 * 
	 * 
	 */
	public boolean exists(int visibility, String user, String filename, int type) throws ServerBloxMissingResourceException, InvalidRepositoryTypeException,
																						 RepositoryIOException, RepositorySecurityException, ServerBloxException {
		boolean ret = false;
		if (!checkUserCanRead(visibility, user)) {
			throw SSExceptionHelper.createRepositorySecurityException(-10205, getErrorTopic(), new Object[] { "read" }, null);
		}
		String binding = getRepositoryBinding(visibility, user, filename, type);
		ObjectExistsJNDIRequest request = new ObjectExistsJNDIRequest(binding);
		try {
			ret = ((Boolean)request.dispatchRequest()).booleanValue();
		} catch (RepositoryException e) {
			throw SSExceptionHelper.createRepositoryIOException(-10206, getErrorTopic(), null, e);
		}
		return ret;
	}




	/**
	 * Returns the names of the files/serialized objects that are available.
	 * 
	 * @param visibility The owner of the files.  Must be one of the following constants:
	 *  <ul>
	 *   <li>VISIBILITY_PRIVATE: The files belong to the named user</li>
	 *   <li>VISIBILITY_APPLICATION: The files belong to the named application</li>
	 *   <li>VISIBILITY_GROUP: The files belong to the named group</li>
	 *  </ul>
	 *  <br>
	 * @param user The name of the user, application, or group that owns the files.
	 * @param path The path where the files are located.
	 * @param type The object type to list. Must be one of the following constants:
     * <ul>
	 *  <li>TYPE_BINARY: List binary data</li>
	 *  <li>TYPE_TEXT: List text data</li>
	 *  <li>TYPE_SERIALIZED: List Serializable objects</li>
	 *  <li>TYPE_XMLDOCUMENT: List W3C DOM Document objects</li>
	 * </ul>
	 * 
	 * @exception ServerBloxMissingResourceException The repository is not available.
	 * @exception RepositoryIOException An input/output error occurred while accessing the repository.
     * @exception RepositorySecurityException The current user may not read the files.
	 * 
	 * 
	 */
	public String[] list(int visibility, String user, String path, int type) throws ServerBloxMissingResourceException, InvalidRepositoryTypeException,
																					  RepositoryIOException, RepositorySecurityException, ServerBloxException {
		if (!checkUserCanRead(visibility, user)) {
			throw SSExceptionHelper.createRepositorySecurityException(-10205, getErrorTopic(), new Object[] { "read" }, null);
		}
		// The path is bound as a container so that the binding ends in "/". Results are then
		// narrowed to the requested type.
		String binding = getRepositoryBinding(visibility, user, path, TYPE_CONTAINER);
		ListJNDIRequest request = new ListJNDIRequest(binding);
		try {
			request.dispatchRequest();
		} catch (RepositoryException e) {
			throw SSExceptionHelper.createRepositoryIOException(-10206, getErrorTopic(), null, e);
		}
		String[] items = request.toStringArray();
		// A null filter strips only the extension. For example, "report.txt" with TYPE_TEXT
		// becomes "report".
		items = filterItems(items, null, type);
		
		return items;
	}


	/**
	 * Returns the names of the files/serialized objects that match a pattern.
	 * 
	 * @param visibility The owner of the files.  Must be one of the following constants:
	 *  <ul>
	 *   <li>VISIBILITY_PRIVATE: The files belong to the named user</li>
	 *   <li>VISIBILITY_APPLICATION: The files belong to the named application</li>
	 *   <li>VISIBILITY_GROUP: The files belong to the named group</li>
	 *  </ul>
	 *  <br>
	 * @param user The name of the user, application, or group that owns the files.
	 * @param path The path where the files are located.
	 * @param pattern The pattern to match the names against.
	 * @param type The object type to search for. Must be one of the following constants:
     * <ul>
	 *  <li>TYPE_BINARY: Search binary data</li>
	 *  <li>TYPE_TEXT: Search text data</li>
	 *  <li>TYPE_SERIALIZED: Search Serializable objects</li>
	 *  <li>TYPE_XMLDOCUMENT: Search W3C DOM Document objects</li>
	 * </ul>
	 * @param maxResults  The maximum number of items to be sent back.
	 * 
	 * @exception ServerBloxMissingResourceException The repository is not available.
	 * @exception RepositoryIOException An input/output error occurred while accessing the repository.
     * @exception RepositorySecurityException The current user may not read the files.
	 * 
	 * 
	 */
	public String[] search(int visibility, String user, String path, String pattern, int type, int maxResults) throws ServerBloxMissingResourceException, InvalidRepositoryTypeException, RepositoryIOException, RepositorySecurityException, ServerBloxException {
		if (!checkUserCanRead(visibility, user)) {
			throw SSExceptionHelper.createRepositorySecurityException(-10205, getErrorTopic(), new Object[] { "read" }, null);
		}
		String binding = getRepositoryBinding(visibility, user, path, TYPE_CONTAINER);
		// The pattern gets the type's extension so that only files of that type match. For
		// example, "q*" with TYPE_TEXT becomes "q*.txt".
		pattern = appendExtension(pattern, type);
		int t = getRepositoryType(type);
		SearchJNDIRequest request = new SearchJNDIRequest(binding, pattern, maxResults, t, true);
		try {
			request.dispatchRequest();
		} catch (RepositoryException e) {
			throw SSExceptionHelper.createRepositoryIOException(-10206, getErrorTopic(), null, e);
		}
		String[] results = request.toStringArray();
		// Search results are stripped of the binding prefix and the extension, which leaves names
		// relative to path.
		results = filterItems(results, binding, type);
		return results;
	}


	/**
	 * Renames a file or a Serializable object in the repository.
	 * 
	 * @param visibility The owner of the file.  Must be one of the following constants:
	 *  <ul>
	 *   <li>VISIBILITY_PRIVATE: The file belongs to the named user</li>
	 *   <li>VISIBILITY_APPLICATION: The file belongs to the named application</li>
	 *   <li>VISIBILITY_GROUP: The file belongs to the named group</li>
	 *  </ul>
	 *  <br>
	 * @param user The name of the user, application, or group that owns the file.
	 * @param filename The filename to rename.
	 * @param newFilename The new filename 
	 * @param type The object type. Must be one of the following constants:
     * <ul>
	 *  <li>TYPE_BINARY: File contains binary data</li>
	 *  <li>TYPE_TEXT: File contains text data</li>
	 *  <li>TYPE_SERIALIZED: File is a Serializable object</li>
	 *  <li>TYPE_XMLDOCUMENT: File is an W3C DOM Document object</li>
	 * </ul>
	 * 
	 * @exception ServerBloxMissingResourceException The repository is not available.
	 * @exception RepositoryIOException An input/output error occurred while renaming the file.
     * @exception RepositorySecurityException The current user may not write the file.
	 * 
	 * 
	 */
	public void rename(int visibility, String user, String filename, String newFilename, int type) throws ServerBloxMissingResourceException, InvalidRepositoryTypeException,
																										  RepositoryIOException, RepositorySecurityException,
																										  ServerBloxException {
		if (!checkUserCanWrite(visibility, user)) {
			throw SSExceptionHelper.createRepositorySecurityException(-10205, getErrorTopic(), new Object[] { "write" }, null);
		}
		String oldBinding = getRepositoryBinding(visibility, user, filename, type);
		// Both bindings use the same type, so the extension is kept across the rename. Only the
		// base name and path change.
		String newBinding = getRepositoryBinding(visibility, user, newFilename, type);
		RenameJNDIRequest request = new RenameJNDIRequest(oldBinding, newBinding, getRepositoryType(type));

		try {
			request.dispatchRequest();
		} catch (RepositoryException e) {
			throw SSExceptionHelper.createRepositoryIOException(-10206, getErrorTopic(), null, e);
		}
	}


	/**
	 * I/O methods
	 * 
	 **************************************************************************************************************/

	// keeps items with the type's extension, stripping the extension and, if given, the binding prefix
	private String[] filterItems(String[] items, String bindingFilter, int type) {
		Vector v = new Vector(items.length);
		String filterExtension = TYPE_EXTENSIONS[type];
		int extLen = filterExtension.length();
		String item;
		for (int i = 0; i < items.length; ++i) {
			item = items[i];
			// Items whose name does not end in the type's extension are dropped. A listing that
			// holds other types therefore returns a shorter array, and possibly an empty one, but
			// never null.
			if (item.endsWith(filterExtension)) {
				if (bindingFilter == null) {
					v.addElement(item.substring(0, item.length() - extLen));
				} else {
					v.addElement(item.substring(bindingFilter.length(), item.length() - extLen));
				}
			}
		}
		String[] filtered = new String[v.size()];
		Enumeration e = v.elements();
		int i = 0;
		while (e.hasMoreElements()) {
			filtered[i++] = (String)e.nextElement();
		}
		return filtered;
	}


	/**
	 * Saved state methods
	 * 
	 **************************************************************************************************************/


	/**
	 * Deletes application state previously saved under the specified name.
	 * 
	 * @param name The name of the saved application state you want to delete.
	 * @param visibility The visibility of application state.  Must be one of the following constants:
	 *  <ul>
	 *   <li>VISIBILITY_PRIVATE: The application state is private to the current user</li>
	 *   <li>VISIBILITY_APPLICATION: The application state is public</li>
	 *   <li>VISIBILITY_GROUP: The application state belongs to the user's current group</li>
	 *  </ul>
	 *  <br>
	 * @param scope The scope for the saved application state: SCOPE_APPLICATION or SCOPE_SINGLE_BLOX.
	 * 
	 */
	public void deleteApplicationState(String name, int visibility, int scope) throws RepositoryIOException,
								  ServerBloxMissingResourceException, InvalidRepositoryVisibilityException, InvalidRepositoryScopeException, ServerBloxException {
		try {
			getRepositoryPeer().delete(name, getSavedCollectionVisibilityString(visibility), getSavedCollectionScopeString(scope));

		} catch (RepositoryException e) {
			throw SSExceptionHelper.createRepositoryIOException(-10206,
							   getErrorTopic(),
							   null,
							   e );
		}
	}


	/**
	 * Saves the state information of the application to the repository under the specified name.
	 * 
	 * @param name The name to save the application state under
	 * @param visibility The visibility of application state.  Must be one of the following constants:
	 *  <ul>
	 *   <li>VISIBILITY_PRIVATE: The application state is private to the current user</li>
	 *   <li>VISIBILITY_APPLICATION: The application state is public</li>
	 *   <li>VISIBILITY_GROUP: The application state belongs to the user's current group</li>
	 *  </ul>
	 *  <br>
	 * @param scope The scope for the saved application state: SCOPE_APPLICATION or SCOPE_SINGLE_BLOX.
	 * @param description A description for the state information, possibly to help you more easily identify it
	 * @param override Specifies whether the state information being saved can override a previously saved set of state information with the same name.
	 * 
	 */
	public void saveApplicationState(String name, int visibility, int scope, String description, boolean override) throws RepositoryIOException,
								  ServerBloxMissingResourceException, InvalidRepositoryVisibilityException, InvalidRepositoryScopeException, ServerBloxException {
		try {
			getRepositoryPeer().save(name, getSavedCollectionVisibilityString(visibility), getSavedCollectionScopeString(scope), description, override);

		} catch (RepositoryException e) {
			throw SSExceptionHelper.createRepositoryIOException(-10206,
							   getErrorTopic(),
							   null,
							   e );
		}
	}


	/**
	 * Changes the name and description of application state saved to the repository.
	 *
	 * @param name The current name of the application state you want to rename.
	 * @param newName The new name for this saved application state.
	 * @param visibility The visibility of application state.  Must be one of the following constants:
	 *  <ul>
	 *   <li>VISIBILITY_PRIVATE: The application state is private to the current user</li>
	 *   <li>VISIBILITY_APPLICATION: The application state is public</li>
	 *   <li>VISIBILITY_GROUP: The application state belongs to the user's current group</li>
	 *  </ul>
	 *  <br>
	 * @param scope The scope for the saved application state: SCOPE_APPLICATION or SCOPE_SINGLE_BLOX.
	 * @param description A description for the state information, possibly to help you more easily identify it
	 * 
	 */
	public void renameApplicationState(String name, String newName, int visibility, int scope, String description) throws RepositoryIOException,
								  ServerBloxMissingResourceException, InvalidRepositoryVisibilityException, InvalidRepositoryScopeException, ServerBloxException {
		try {
			getRepositoryPeer().rename(name, newName, description, getSavedCollectionVisibilityString(visibility), getSavedCollectionScopeString(scope));

		} catch (RepositoryException e) {
			throw SSExceptionHelper.createRepositoryIOException(-10206,
							   getErrorTopic(),
							   null,
							   e );
		}
	}


	/**
	 * Restores application state saved under the specified name.
	 * 
	 * @param name The state to restore
	 * @param visibility The visibility of application state.  Must be one of the following constants:
	 *  <ul>
	 *   <li>VISIBILITY_PRIVATE: The application state is private to the current user</li>
	 *   <li>VISIBILITY_APPLICATION: The application state is public</li>
	 *   <li>VISIBILITY_GROUP: The application state belongs to the user's current group</li>
	 *  </ul>
	 *  <br>
	 * @param scope The scope for the saved application state: SCOPE_APPLICATION or SCOPE_SINGLE_BLOX.
	 * 
	 */
	public void restoreApplicationState(String name, int visibility, int scope) throws RepositoryIOException,
								  ServerBloxMissingResourceException, InvalidRepositoryVisibilityException, InvalidRepositoryScopeException, ServerBloxException {
		try {
			getRepositoryPeer().restore(name, getSavedCollectionVisibilityString(visibility), getSavedCollectionScopeString(scope));

		} catch (RepositoryException e) {
			throw SSExceptionHelper.createRepositoryIOException(-10206,
							   getErrorTopic(),
							   null,
							   e );
		}
	}


	/**
	 * Returns the names and descriptions of application states saved to the repository
	 * 
	 * @param visibility The visibility of application state.  Must be one of the following constants:
	 *  <ul>
	 *   <li>VISIBILITY_PRIVATE: The application state is private to the current user</li>
	 *   <li>VISIBILITY_APPLICATION: The application state is public</li>
	 *   <li>VISIBILITY_GROUP: The application state belongs to the user's current group</li>
	 *  </ul>
	 *  <br>
	 * @param scope The scope for the saved application state: SCOPE_APPLICATION or SCOPE_SINGLE_BLOX.
	 * 
	 */
	public String[][] getApplicationStateNameAndDescription(int visibility, int scope) throws RepositoryIOException,
								  ServerBloxMissingResourceException, InvalidRepositoryVisibilityException, InvalidRepositoryScopeException, ServerBloxException {
		String[][] ret = null;
		try {
			// Each element is itself a Vector of Strings, and each becomes one row of the result.
			Vector laymaps = getRepositoryPeer().getSavedAppNamesAndDescriptions(getSavedCollectionVisibilityString(visibility), getSavedCollectionScopeString(scope));
			// Rows are created with length 2, but each one is then replaced by an array sized to
			// its inner Vector. A row's length therefore follows the peer's data rather than being
			// fixed at 2.
			ret = new String[laymaps.size()][2];

			Enumeration e = laymaps.elements();
			int x = 0;
			while (e.hasMoreElements()) {
				Vector v = (Vector)e.nextElement();
				String[] vals = new String[v.size()];
				v.toArray(vals);
				ret[x++] = vals;
			}
		} catch (RepositoryException e) {
			throw SSExceptionHelper.createRepositoryIOException(-10206,
							   getErrorTopic(),
							   null,
							   e );
		}
		return ret;
	}


	/**
	 * User-related methods
	 *
	 **************************************************************************************************************/


	/**
	 * Returns a list of user names for all registered users in the active server instance.
	 * 
	 * @exception RepositorySecurityException The repository is not available.
	 */
	public String[] getUserNames() throws RepositorySecurityException, ServerBloxException {
		try {
			Vector v = getRepositoryPeer().getUserNamesAsVector();
			String[] ret = new String[v.size()];
			// copyInto needs the array to be at least v.size() long, which it is because it was
			// sized from v.
			v.copyInto(ret);
			return ret;
		} catch (com.zalnenex.util.RepositoryException e) {
			throw new RepositorySecurityException(e);
		}
	}


	/**
	 * Returns a list of group names for all registered user groups in the active server instance.
	 * 
	 * 
	 * @exception RepositorySecurityException The repository is not available.
	 */
	public String[] getGroupNames() throws RepositorySecurityException, ServerBloxException {
		try {
			Vector v = getRepositoryPeer().getGroupNamesAsVector();
			String[] ret = new String[v.size()];
			v.copyInto(ret);
			return ret;
		} catch (com.zalnenex.util.RepositoryException e) {
			throw new RepositorySecurityException(e);
		}
	}


	/**
	 * Application-related methods
	 *
	 **************************************************************************************************************/


	/**
	 * Returns an array of all installed applications. The returned application names are the primary names.
	 * 
	 * @exception ServerBloxMissingResourceException The repository is not available.
	 * 
	 */
	public String[] getAllApplications() throws ServerBloxMissingResourceException, ServerBloxException {
		return getAllApplications(null);
	}


	/**
	 * Returns an array of all installed applications readable to a specified user. The returned 
     * application names are the primary names.
	 * 
	 * @param userName The user name to filter by; if null, all installed applications are returned.
	 * 
	 * 
	 * @exception ServerBloxMissingResourceException The repository is not available or the user does not exist.
	 * 
	 */
	public String[] getAllApplications(String userName) throws ServerBloxMissingResourceException, ServerBloxException {
		ApplicationManager appManager;
		try {
			appManager = (ApplicationManager)ServiceManager.getService(ServiceManager.SVC_APPMGR, null);
		} catch (NotFoundException e) {
			throw SSExceptionHelper.createServerBloxMissingResourceException(-10200,
							   getErrorTopic(),
							   new Object[] { getInternalBloxName() },
							   e);
		}

		// get all installed applications
		Application[] theApps = appManager.getApplications();
		int numApps = theApps.length;
		List retArr = new ArrayList();
		User theUser = null;
		// first see if the user passed through is valid
		if (userName != null) {
			// that is, we only need to return applications that are readable to
			// our user
			try {
				// A lookup error is reported as -10233, and a user that does not exist is reported
				// as -10200.
				theUser = User.findUser(userName);
			} catch (RepositoryException e) {
				throw SSExceptionHelper.createServerBloxMissingResourceException(-10233,
								   getErrorTopic(),
								   new Object[] { getInternalBloxName() },
								   e);
			}
			// check to see if user exists, and if not throw an exception
			if (theUser == null) {
				throw SSExceptionHelper.createServerBloxMissingResourceException(-10200,
								   getErrorTopic(),
								   new Object[] { getInternalBloxName() },
								   null);
			}
		}

		// otherwise, we know our user is valid
		// at this point, theUser does not equal null if userName does not
		// equal null
		for (int i = 0; i < numApps; ++i) {
			try {
				// A null user means no filtering, so every installed application is returned.
				if (theUser == null || theApps[i].hasApplicationReadPrivileges(theUser, getZalnenexSession())) {
					retArr.add(theApps[i].getPrimaryName());
				}
			} catch (NotFoundException e) {
				throw SSExceptionHelper.createServerBloxException(-10202,
								  getErrorTopic(),
								  new Object[] { getInternalBloxName() },
								  e);
			}
		}
		return (String[])retArr.toArray(new String[0]);
	}


	/**
	 * Data source-related methods
	 *
	 **************************************************************************************************************/


	/**
	 * Returns the data sources that are defined for the currently logged in application.
	 * 
	 * 
	 * 
	 */
	public String[] getDataSourceNames() throws ServerBloxException {
		try {
			Vector v = getRepositoryPeer().getDataSourceNamesAsVector();
			String[] ret = new String[v.size()];
			v.copyInto(ret);
			return ret;
		} catch (Exception e) {
			throw SSExceptionHelper.createServerBloxException(-10202,
							  getErrorTopic(),
							  new Object[] { getInternalBloxName() },
							  e);
		}
	}


	protected HashMap getBloxProperties() {
		// Returns the shared static map itself, so changes through it affect every instance.
		return properties;
	}


	protected String getBloxClassName() {
		// This must be the fully qualified name of this class, so it has to change if the class is
		// moved or renamed.
		return "com.zalnenex.blox.RepositoryBlox";
	}


	protected RepositoryPeer getRepositoryPeer() throws ServerBloxException {
		// The peer bound to this blox must be a RepositoryPeer, or this cast throws
		// ClassCastException.
		return (RepositoryPeer)getAbstractPeer();
	}


	/**
	 * Builds the repository path for an owner and file, then appends the type's extension. For
	 * example, VISIBILITY_GROUP, name "sales", filename "q1" and TYPE_TEXT give
	 * "groups/sales/q1.txt". VISIBILITY_APPLICATION, name "app1", filename "/data/x" and
	 * TYPE_BINARY give "applications/app1/data/x.dat". Private files start from the user's
	 * container as returned by UserManager. An unknown visibility adds no owner prefix, so callers
	 * check visibility through checkUserCanRead/Write first.
	 */
	private String getRepositoryBinding(int visibility, String name, String filename, int type) {
		StringBuffer buf = new StringBuffer(100);
		switch (visibility) {
			case VISIBILITY_PRIVATE :
				UserManager um = UserManager.getUserManager();
				
				buf.append(um.getContainer(name));
				break;
			case VISIBILITY_APPLICATION :
				buf.append("applications").append(SEPARATOR_CHAR).append(name);
				break;
			case VISIBILITY_GROUP :
				buf.append("groups").append(SEPARATOR_CHAR).append(name);
				break;
		}
		// A null or empty filename becomes "/" so that the charAt(0) test below cannot fail on an
		// empty string.
		if (filename == null || filename.length() == 0) {
			filename = SEPARATOR;
		}
		// A leading separator is added only when the filename lacks one, so "q1" and "/q1" produce
		// the same binding.
		if (filename.charAt(0) != SEPARATOR_CHAR) {
			buf.append(SEPARATOR_CHAR);
		}
		buf.append(filename);
		filename = buf.toString();
		filename = appendExtension(filename, type);
		
		
		return filename;
	}


	/**
	 * Write access needs both write-enabled status and every read condition. A user who may write
	 * may therefore always also read the same owner's files.
	 */
	private boolean checkUserCanWrite(int visibility, String name) throws InvalidParameterException {
		// When writing is disabled, the result is false without any owner lookup.
		if (!isWriteEnabled()) {
			return false;
		}

		return checkUserCanRead(visibility, name);
	}


	/**
	 * Decides whether the current user may read files or state owned by the named application,
	 * user or group. An owner that does not exist, or whose lookup fails, raises
	 * InvalidParameterException instead of returning false. An unknown visibility value returns
	 * false. Once the ownership checks pass, the result is whatever isReadEnabled() says, so read
	 * access can still be switched off for everyone.
	 */
	private boolean checkUserCanRead(int visibility, String name) throws InvalidParameterException {
		switch (visibility) {
			case VISIBILITY_APPLICATION :
				try {
					// Application names are escaped with PropertyMap before lookup, so the plain
					// name and the stored key may differ. Any failure here, including an
					// application that is not found, is reported as -10228 with the unescaped
					// name.
					String encoded = PropertyMap.escape(name, new StringBuffer(), true);
					
					getAppManager().getApplication(encoded);
				} catch (Exception e) {
					throw SSExceptionHelper.createInvalidParameterException(-10228,
										getErrorTopic(),
										new Object[] { name },
										null);
				}
				break;
			case VISIBILITY_PRIVATE :
				try {
					// The -10229 exception raised here for an unknown user is thrown inside the
					// try, so the catch below rewraps it. Callers therefore see -10233 for a
					// missing user as well as for a lookup failure.
					if (User.findUser(name) == null) {
						throw SSExceptionHelper.createInvalidParameterException(-10229,
											getErrorTopic(),
											new Object[] { name },
											null);
					}
				} catch (Exception e) {
					throw SSExceptionHelper.createInvalidParameterException(-10233,
										getErrorTopic(),
										new Object[] { name },
										e);
				}
				// only an administrator or the owner may access a user's files
				if (!(user.isAdministrator() || user.getPrimaryName().equalsIgnoreCase(name))) {
					return false;
				}
				break;
			case VISIBILITY_GROUP :
				try {
					Group group = Group.findGroup(name);
					// The -10230 exception raised here for an unknown group is thrown inside the
					// try, so the catch below rewraps it. Callers therefore see -10234 for a
					// missing group as well as for a lookup failure.
					if (group == null) {
						throw SSExceptionHelper.createInvalidParameterException(-10230,
										getErrorTopic(),
										new Object[] { name },
										null);
					}
				} catch (Exception e) {
					throw SSExceptionHelper.createInvalidParameterException(-10234,
										getErrorTopic(),
										new Object[] { name },
										e);
				}
				// Administrators skip the membership test. Everyone else must belong to the group,
				// and group names are compared without regard to case.
				if (!user.isAdministrator()) {
					// see if the user is in group
					if (!userInGroup(name)) {
						return false;
					}
				}
				break;
			default :
				return false;
		}
		return isReadEnabled();
	}



	
	/**
	 * Private utility methods
	 *
	 **************************************************************************************************************/

	private String appendExtension(String path, int type) {
		// Only containers are left unchanged if they already end with "/". An unknown type returns
		// the path as is.
		switch (type) {
			case TYPE_BINARY :
				return path + BINARY_EXTENSION;
			case TYPE_TEXT :
				return path + TEXT_EXTENSION;
			case TYPE_CONTAINER :
				if (!path.endsWith("/")) {
					return path + "/";
				}
				break;
			case TYPE_SERIALIZED :
				return path + HASHTABLE_EXTENSION;
			case TYPE_XMLDOCUMENT :
				return path + XML_EXTENSION;
		}
		return path;
	}


	// maps a blox type to the repository's storage type
	private int getRepositoryType(int type) {
		switch (type) {
			case TYPE_BINARY : 
			case TYPE_SERIALIZED :
				return 4;
			case TYPE_CONTAINER :
				return 2;
		}
		return 3;		
	}


	private ApplicationManager getAppManager() throws ServerBloxMissingResourceException, ServerBloxException {
		try {
			return (ApplicationManager)ServiceManager.getService(ServiceManager.SVC_APPMGR, null);
		} catch (NotFoundException e) {
			throw SSExceptionHelper.createServerBloxMissingResourceException(-10200,
							   getErrorTopic(),
							   new Object[] { getInternalBloxName() },
							   e);
		}
	}


	/**
	 * Never returns null. When the director has no map for the level, an empty Hashtable is
	 * returned. Bind failures become -10200 and all other errors become -10202.
	 */
	private Hashtable getPropertyMap(Integer key) throws ServerBloxMissingResourceException, ServerBloxException {
		Hashtable prop = null;
		try {
			Map map = getRepositoryPeer().getDirector().getPropertyMap(key);
			if (map != null)
				prop = PropertyMap.convertToHashtable(map);
			else
				prop = new Hashtable();
		} catch (CouldNotBindToPeerException cntbtpe) {
			throw SSExceptionHelper.createServerBloxMissingResourceException(-10200,
							   getErrorTopic(),
							   new Object[] { getInternalBloxName() },
							   cntbtpe);
		} catch (Exception e) {
			throw SSExceptionHelper.createServerBloxException(-10202,
							  getErrorTopic(),
							  new Object[] { getInternalBloxName() },
							  e);
		}
		return prop;
	}


	/**
	 * Maps a visibility constant to the collection key passed to the peer. Group visibility uses
	 * the name of the user's current group, so group state always follows the current group. This
	 * needs the repository and can throw a missing-resource exception. Other values raise -10204.
	 */
	private String getSavedCollectionVisibilityString(int visibility) throws InvalidRepositoryVisibilityException, ServerBloxMissingResourceException, ServerBloxException {
		switch (visibility) {
			case VISIBILITY_APPLICATION :
				return "public";
			case VISIBILITY_PRIVATE :
				return "private";
			case VISIBILITY_GROUP :
				return getUsersCurrentGroup();
		}
		throw SSExceptionHelper.createInvalidRepositoryVisibilityException(-10204,
							getErrorTopic(),
							new Object[] {
						"repository visibility"
							},
							null);
	}


	/**
	 * These exact strings are passed to the peer as the scope of saved state. Any value other than
	 * the two scope constants raises -10204.
	 */
	private String getSavedCollectionScopeString(int scope) throws InvalidRepositoryScopeException {
		switch (scope) {
			case SCOPE_APPLICATION :
				return "Entire Application";
			case SCOPE_SINGLE_BLOX :
				return "Bookmark";
		}
		throw SSExceptionHelper.createInvalidRepositoryScopeException(-10204,
							getErrorTopic(),
							new Object[] {
						"repository scope"
							},
							null);
	}


	/**
	 * Every failure to fetch the user's groups is turned into false. The inner wrap into
	 * ServerBloxException is caught by the outer handler, so a repository error counts as not a
	 * member rather than propagating.
	 */
	private boolean userInGroup(String group) {
		String[] usersGroups;
		try {
			try {
				usersGroups = getRepositoryPeer().getDirector().getUsersGroups();
			} catch (Exception e) {
				throw SSExceptionHelper.createServerBloxException(-10202,
								  getErrorTopic(),
								  new Object[] { getInternalBloxName() },
								  e);
			}
		} catch (Exception e) {
			// the user's groups cannot be determined; treat as not a member
			return false;
		}
		for (int i = 0; i < usersGroups.length; ++i) {
			// Group names are compared without regard to case, matching the check in
			// checkUserCanRead.
			if (usersGroups[i].equalsIgnoreCase(group)) {
				return true;
			}
		}
		return false;
	}











	/**
	 * Marks a binding as binary so that RepositoryManager picks its binary read and write
	 * overloads instead of the String-binding ones. The constructor is private, so only
	 * RepositoryBlox creates instances.
	 */
	public class BinaryJNDIRequest {
		private String binding;

		private BinaryJNDIRequest(String b) {
			binding = b;
		}


		public String getBinding() {
			return binding;
		}
	}


}
