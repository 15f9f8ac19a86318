package com.zalnenex.personalization.ldap;

import com.zalnenex.blox.BloxRequest;
import com.zalnenex.personalization.AbstractUserManager;
import com.zalnenex.personalization.IGroup;
import com.zalnenex.personalization.IUser;
import com.zalnenex.personalization.PEngineException;
import com.zalnenex.server.Server;
import com.zalnenex.util.Message;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.StringTokenIterator;
import com.zalnenex.util.StringTokenIteratorException;

import java.util.Hashtable;
import java.util.Properties;

public class LDAPUserManager extends AbstractUserManager {

	private final String DEFAULT_LDAP_USER_CLASS_NAME = "com.zalnenex.personalization.ldap.LDAPUser";
	private final String DEFAULT_LDAP_GROUP_CLASS_NAME = "com.zalnenex.personalization.ldap.LDAPGroup";
	private final String SOURCE = "Personalization LDAP User Manager";
	private LDAPHelper helper = null;
	private static LDAPUserManager ldapUserManager = null;
	private boolean ableToConnectWithoutError = false;
	//
	// Private hashtable used to exclude names of non-existent users and/or groups.
	// The key is the upper-cased name, the value the name as requested.
	//
	private Hashtable nonFoundUsers = new Hashtable();
	private Hashtable nonFoundGroups = new Hashtable();
	public static final String CPOOL_SIZE_NAME = "PoolSize";
	protected static final int CPOOL_SIZE_DEF_VAL = 1;


	/////////////////////////////////////////////////////////////////////////
	//
	//              C O N S T R U C T O R
	//
	/////////////////////////////////////////////////////////////////////////

	public LDAPUserManager() {
		// Save off our instance for the static accessor
		ldapUserManager = this;
	}


	/////////////////////////////////////////////////////////////////////////
	//
	//              P U B L I C   M E T H O D S
	//
	/////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.zalnenex.personalization.IUserManager#hasExternalEditor()
	 */
	public boolean hasExternalEditor() {
		return true;
	}

	/**
	 * Public accessor instance for this singleton object
	 */
	public static LDAPUserManager getLDAPUserManager() {
		return ldapUserManager;
	}

    /**
	 * Parses the passed in string for ldap attributes and returns a Hashtable with entries for
	 * each individual attribute.
	 */
	private static Hashtable parseldapProps(String props) {
		Hashtable p = new Hashtable();
		StringTokenIterator stringTokenIterator = new StringTokenIterator();
		stringTokenIterator.setTokenString(props);
		stringTokenIterator.setTokenDelimiters(";");
		String[] propList = null;
		try {
			// A tokenizer failure leaves propList null, giving an empty table, so validateValues
			// then reports the missing host.
			propList = stringTokenIterator.getTokens();
		} catch (StringTokenIteratorException e) {
		}

		if (propList != null && propList.length > 0) {
			for (int i = 0; i < propList.length; i++) {
				String propPound = propList[i];
				// idx > 0 skips entries with no colon or an empty key; only the first colon
				// splits, so "PASSWORD:a:b" yields "a:b".
				int idx = propPound.indexOf(":");
				if (idx > 0) {
					String key = propPound.substring(0, idx).trim();
					String value = propPound.substring(idx + 1).trim();
					// Keys are upper-cased so "host:x" and "HOST:x" both match the lookups in
					// start; a repeated key keeps the last value.
					p.put(key.toUpperCase(), value);
				}
			}
		}
		return p;
	}

	private static boolean testConnection(String host, String port, String base, String admin, String password)
	throws Exception {
		// This helper is built with debug off and is never started; it is used only for the
		// connection test.
		LDAPHelper helper = new LDAPHelper(host, Integer.parseInt(port), admin, password, base, false);
		return testConnection(helper);
	}

	private static boolean testConnection(LDAPHelper helper) throws Exception {
		return helper.testConnection();
	}

	private static void validateValues(String host, String port, String base, String admin, String password)
	throws PEngineException {
		// Checks run in a fixed order, so when several values are missing only the first one's
		// code is thrown; the port is checked last.
		if ((host == null) || (host != null && host.equals("")))
			throw new PEngineException(-14802);

		if ((base == null) || (base != null && base.equals("")))
			throw new PEngineException(-14803);

		if ((admin == null) || (admin != null && admin.equals("")))
			throw new PEngineException(-14804);

		if ((password == null) || (password != null && password.equals("")))
			throw new PEngineException(-14805);

		try {
			Integer.parseInt(port);
		}
		catch (Exception e) {
			throw new PEngineException(-14806);
		}

	}

	private static  String fixLDAPProps(String ldapProps) {
		return PropertyMap.unescape(ldapProps, new StringBuffer());
	}
	/**
	 * Starts the LDAP user manager.
	 */
	public void start(Properties props) throws PEngineException {
		try {
			super.start(props);

			//
			// Parses through the expected LDAP attributes stored in the Properties object.
			// A PEngineException is thrown if one of the required LDAP attributes is missing
			// or the port is not a number.
			//
			userClass  = props.getProperty("userclassname", DEFAULT_LDAP_USER_CLASS_NAME);
			groupClass  = props.getProperty("groupclassname", DEFAULT_LDAP_GROUP_CLASS_NAME);

			Hashtable p = parseldapProps(fixLDAPProps(props.getProperty("ldapprops", "")));
			String host = (String) p.get("HOST");
			String port  = (String) p.get("PORT");
			String base = (String) p.get("BASE");
			String admin  = (String) p.get("ADMIN");
			String password = (String) p.get("PASSWORD");
			String debug = (String) p.get("DEBUG");
			String poolSizeVal = (String)props.get(CPOOL_SIZE_NAME);

			validateValues(host, port, base, admin, password);

			boolean debugB = false;
			if (debug != null && debug.equalsIgnoreCase("true"))
				debugB = true;

			// A missing or non-numeric PoolSize leaves -1 here, and that value is passed to
			// setPoolSize unchanged; CPOOL_SIZE_DEF_VAL is not applied.
			int poolSize = -1;
			try {
				poolSize = Integer.parseInt(poolSizeVal);
			} catch (Exception e) {}


			helper = new LDAPHelper(host, Integer.parseInt(port), admin, password, base, debugB);
			helper.setPoolSize(poolSize);

			// This test is to protect subsequent calls made by this instance to the
			// LDAP Server.  If we cannot connect, these calls can hang the application.
			// It is in the best interest of the application, to fail upfront if the
			// LDAP Server goes down.
			ableToConnectWithoutError = testConnection(helper);
			if (!ableToConnectWithoutError)
				throw new PEngineException(-14801);

			helper.start();

		}
		catch (Exception ex) {
			// Every failure, including PEngineException from validateValues, is wrapped again
			// here, so callers see the original only as the cause.
			throw new PEngineException(ex);
		}
	}

	public void stop() throws PEngineException {
		super.stop();
		helper.stop();

		helper = null;
		// Clears the static accessor so getLDAPUserManager returns null after stop until a new
		// instance is built.
		ldapUserManager = null;
	}

	public LDAPHelper getLDAPHelper() {
		return helper;
	}

	/**
	 * @see com.zalnenex.personalization.IUserManager#findUser(java.lang.String, boolean).
	 */
	public IUser findUser(String user, boolean devMode) throws PEngineException {
		// If start never connected, lookups report every user as missing without contacting the
		// server.
		if (!ableToConnectWithoutError)
			return null;
		IUser userInfo = (IUser)users.get(user.toUpperCase());
		if (userInfo != null)
			return userInfo;

		// The negative cache is consulted only in dev mode, but misses are recorded in every mode,
		// so it keeps growing even when it is never read.
		if (devMode) {
			if  (nonFoundUsers.get(user.toUpperCase()) != null) {
				return null;
			}
		}

		boolean userExist = false;
		boolean lookupFailed = false;
		try {
			userExist = helper.userExists(user);
		} catch (Exception e) {
			// A lookup failure is treated as "not found" for this call only; the name is not cached
			// as missing.
			new Message(Message.INFO, "LDAP User Manager", e).send();
			lookupFailed = true;
		}

		//
		// The guest user always exists
		//
		if (user.equalsIgnoreCase("Guest"))
			userExist = true;

		if (userExist)
			userInfo = createUser(user);

		if (userInfo == null && !lookupFailed) {
			// Names are cached upper-cased, so "bob" and "BOB" share one entry; an entry is never
			// removed, even if the user is added to LDAP later.
			nonFoundUsers.put(user.toUpperCase(), user);
		}

		return userInfo;
	}

	public IGroup findGroup(String group, boolean devMode) throws PEngineException {
		// Mirrors findUser: no connection means no group is ever found.
		if (!ableToConnectWithoutError)
			return null;
		IGroup groupInfo = (IGroup)groups.get(group.toUpperCase());
		if (groupInfo != null)
			return groupInfo;

		if (devMode) {
			if  (nonFoundGroups.get(group.toUpperCase()) != null) {
				return null;
			}
		}

		boolean groupExist = false;
		boolean lookupFailed = false;
		try {
			groupExist = helper.groupExists(group);
		} catch (Exception e) {
			new Message(Message.INFO, "LDAP User Manager", e).send();
			lookupFailed = true;
		}

		//
		// The public group always exists
		//
		if (group.equalsIgnoreCase("Public"))
			groupExist = true;

		if (groupExist)
			groupInfo = createGroup(group);

		if (groupInfo == null && !lookupFailed) {
			nonFoundGroups.put(group.toUpperCase(), group);
		}

		return groupInfo;
	}

	/**
	 * @see com.zalnenex.personalization.IUserManager#suspend()
	 */
	public void suspend() throws PEngineException {
		helper.stop();
	}

	/**
	 * @see com.zalnenex.personalization.IUserManager#resume()
	 */
	public void resume() throws PEngineException {
		helper.start();
	}

	/**
	 * @see com.zalnenex.personalization.AbstractUserManager#getPrincipleUserName
	 * This method is overridden here in the LDAP User Manager to provide extra functionality.
	 * Its job is to pass over the Authorization header provided with the request to the
	 * LDAP user, so that the password can be handed to the data source.
	 */
	public String getPrincipleUserName(BloxRequest request) throws PEngineException {
		try {
			String uid = super.getPrincipleUserName(request);

			// If app server is NOT tomcat, and uid is valid, then we pass over the
			// password to the datasource
			if (!Server.getServer().isTomcat()) {
				if (uid != null) {
					String uidPassword = request.getHeader("Authorization");
					if (uidPassword != null) {
						// devMode false means the negative cache is bypassed, so a previously
						// missed user is looked up again.
						IUser user = findUser(uid, false);
						if (user != null && user instanceof LDAPUser)
							((LDAPUser)user).passPasswordToDataSource(request, uidPassword);
					}
				}
			}

			return uid;
		} catch (Exception e) {
			Message msg = new Message(Message.ERROR, SOURCE, e);
			msg.send();
			throw new PEngineException(e);
		}
	}

	public static void validateLdapProps(String props) throws Exception {
		Hashtable p = parseldapProps(fixLDAPProps(props));
		String host = (String) p.get("HOST");
		String port  = (String) p.get("PORT");
		String base = (String) p.get("BASE");
		String admin  = (String) p.get("ADMIN");
		String password = (String) p.get("PASSWORD");
		validateValues(host, port, base, admin, password);
		if (!testConnection(host, port, base, admin, password))
			throw new Exception("Connection Test to LDAP Server failed, please check the" +
					" LDAP parameters and make sure that LDAP server is running");
	}

	public String[] getExternalProperties() throws PEngineException {
		try {
			return getLDAPHelper().getUserAttrNames();
		} catch (Exception e) {
			throw new PEngineException(e);
		}
	}
}
