/*
 * Base user manager. start reads the user and group implementation class names from the start
 * properties, with the repository classes as defaults. createUser and createGroup build objects of
 * those classes reflectively through a one-String constructor, and cache them in tables keyed by
 * upper-cased name. stop clears both tables. getPrincipleUserName resolves the caller's name from
 * a session attribute, then a configured header, then the session's user. The Base64 coders are
 * static and shared by every manager and by AbstractUser.
 */
package com.zalnenex.personalization;

import com.zalnenex.blox.BloxRequest;
import com.zalnenex.server.Server;
import com.zalnenex.server.bloxcontext.BloxContextImpl;
import com.zalnenex.server.session.Session;
import com.zalnenex.util.DecodeBase64;
import com.zalnenex.util.EncodeBase64;
import com.zalnenex.util.Message;

import java.util.Hashtable;
import java.util.Properties;

public abstract class AbstractUserManager implements IUserManager {
	/**
	 * Null until start runs.
	 */
	protected Properties startProperties;

	public final String DEFAULT_USER_CLASS_NAME = "com.zalnenex.personalization.repository.RepUser";
	public final String DEFAULT_GROUP_CLASS_NAME = "com.zalnenex.personalization.repository.RepGroup";

	public static final String SOURCE = "Personalization User Manager";

	/**
	 * userClass and groupClass are null until start. If createUser or createGroup is called before
	 * then, Class.forName fails, and the error is logged and rethrown as PEngineException.
	 */
	protected String userClass, groupClass, roleClass;
	/**
	 * Both tables are keyed by the upper-cased name. A second entry with the same key replaces the
	 * first.
	 */
	protected Hashtable users = new Hashtable();
	protected Hashtable groups = new Hashtable();

	private static DecodeBase64 decoder = new DecodeBase64();
	private static EncodeBase64 encoder = new EncodeBase64();

	/**
	 * AbstractPEngine.start sets both flags to false. The tables here upper-case their keys
	 * whatever the flags say.
	 */
	protected boolean caseSensitiveUsers = false;
	protected boolean caseSensitiveGroups = false;
	//--------------------------------------------------------------------------
	public void start(Properties props) throws PEngineException {
		try {
			startProperties = props;
			userClass = startProperties.getProperty("userclassname", DEFAULT_USER_CLASS_NAME);		
			groupClass = startProperties.getProperty("groupclassname", DEFAULT_GROUP_CLASS_NAME);		
		}
		catch (Exception e) {
			Message msg = new Message(Message.ERROR, SOURCE, e);
			msg.send();
			throw new PEngineException(e);
		}
	}
	//--------------------------------------------------------------------------
	public void stop() throws PEngineException {
		// After stop, both caches are empty, so nothing created earlier can still be found through
		// them.
		users.clear();
		groups.clear();
	}
	//--------------------------------------------------------------------------
	/*
	 * Returns username value of the authenticated user from the request.
	 * First tries the aas.remoteuser session attribute, then the configured
	 * remote user header, and finally the user of the current session.
	 * If no user is found, returns null.
	 */
	public String getPrincipleUserName(BloxRequest request) 
    throws PEngineException {
		try {
			String userName = null; 
			// A name taken from the request wins over the session's user.
			if ((userName = getUserNameFromRequest(request)) != null)
				return userName;
	
			// The context must be a BloxContextImpl. Any other type throws ClassCastException,
			// which is logged and rethrown as PEngineException.
			Session session = ((BloxContextImpl)request.getBloxContext()).getSession();
			if ((session != null) && (session.getUser() != null))
				return session.getUser().getName();
			else
				return null;
		}
		catch (Exception e) {
			Message msg = new Message(Message.ERROR, SOURCE, e);
			msg.send();
			throw new PEngineException(e);
		}
	}
	//--------------------------------------------------------------------------
	protected String getUserNameFromRequest(BloxRequest request) {
		String remoteUserName = null;
		if ((remoteUserName = (String)request.getBloxSession().getAttribute("aas.remoteuser")) != null)
			return remoteUserName;
		
		// A blank header name turns off the header lookup, and the method then returns null.
		String remoteUserHeader = Server.getServer().getRemoteUserHeader();
		if (!remoteUserHeader.trim().equals(""))
			remoteUserName = request.getHeader(remoteUserHeader);
		return remoteUserName;
	}
	//--------------------------------------------------------------------------
	/*
	 * Creates an IUser implementation and registers it in the internal 
	 * table.
	 */
	protected IUser createUser(String name) 
    throws PEngineException {
		try {
			IUser user = (IUser)Class.forName(userClass).getConstructor(
                new Class[] {String.class}
            ).newInstance(new Object[] {name});
			// Because the key is upper-cased, "alice" and "ALICE" share one entry, and the later
			// user replaces the earlier one.
			users.put(name.toUpperCase(), user);
			return user;
		}
		catch (Exception e) {
			Message msg = new Message(Message.ERROR, SOURCE, e);
			msg.send();
			throw new PEngineException(e);
		}
	}

	//--------------------------------------------------------------------------
	/*
	 * Creates an IGroup implementation and registers it in the internal
	 * table.
	 */
	protected IGroup createGroup(String name) 
    throws PEngineException {
		try {
			IGroup group = (IGroup)Class.forName(groupClass).getConstructor(
                new Class[] { String.class }
            ).newInstance(new Object[] { (name) });
			groups.put(name.toUpperCase(), group);
			return group;
		}
		catch (Exception e) {
			Message msg = new Message(Message.ERROR, SOURCE, e);
			msg.send();
			throw new PEngineException(e);
		}
	}
	//--------------------------------------------------------------------------
	/*
	 * Creates a user from an external authentication store.
	 */
	protected static IUser createExternalUser(String name, String clsName) 
    throws PEngineException {
		try {
			// Unlike createUser, the external variants do not store what they create in the
			// tables.
			return (IUser)Class.forName(clsName).getConstructor(
                new Class[] { String.class }
            ).newInstance(new Object[] { (name) });
		}
		catch (Exception e) {
			Message msg = new Message(Message.ERROR, SOURCE, e);
			msg.send();
			throw new PEngineException(e);
		}
	}
	//--------------------------------------------------------------------------
	/*
	 * Creates a group from an external authentication store.
	 */
	protected static IGroup createExternalGroup(String name, String clsName) 
    throws PEngineException {
		try {
			return (IGroup)Class.forName(clsName).getConstructor(
                new Class[] { String.class }
            ).newInstance(new Object[] { (name) });
		}
		catch (Exception e) {
			Message msg = new Message(Message.ERROR, SOURCE, e);
			msg.send();
			throw new PEngineException(e);
		}
	}
	//--------------------------------------------------------------------------
	/*
	 * Gets DecodeBase64 for decoding passwords that are encoded.
	 */
	public static DecodeBase64 getDecoder() {
		return decoder;
	}
	//--------------------------------------------------------------------------
	/*
	 * Gets EncodeBase64 for encoding passwords to be stored.
	 */
	public static EncodeBase64 getEncoder() {
		return encoder;
	}
	//--------------------------------------------------------------------------
	/*
	 * Sets the case sensitive users property.
	 */
	public void setCaseSensitiveUsers(boolean val) {
		caseSensitiveUsers = val;
	}
	//--------------------------------------------------------------------------
	/*
	 * Sets the case sensitive groups property.
	 */
	public void setCaseSensitiveGroups(boolean val) {
		caseSensitiveGroups = val;
	}
	//--------------------------------------------------------------------------
	/*
	 * Returns the names of externally managed properties; none by default.
	 */
	public String[] getExternalProperties()
    throws PEngineException {
		// Returns null, not an empty array, so callers must check for null.
		return null;
	}
	
}
