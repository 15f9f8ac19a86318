/*
 * Connects the personalization engine to an LDAP directory and answers user and group lookups from
 * it. start reads the "ldapprops" string, unescapes it and splits it into an upper-case key table,
 * then validates host, port, base, admin and password. It then builds an LDAPHelper with an
 * optional pool size and debug flag, tests the connection and starts the helper. findUser and
 * findGroup check the inherited caches first, then a negative cache, and only then the directory.
 * The constructor publishes the instance through a static field, which stop clears;
 * validateLdapProps runs the same checks and connection test without starting anything.
 */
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

/**
 * A user manager that looks up the user/group information in an LDAP directory
 * server.
 */
public class LDAPUserManager extends AbstractUserManager {

	/**
	 * Used when the properties give no userclassname or groupclassname.
	 */
	private final String DEFAULT_LDAP_USER_CLASS_NAME = "com.zalnenex.personalization.ldap.LDAPUser";
	private final String DEFAULT_LDAP_GROUP_CLASS_NAME = "com.zalnenex.personalization.ldap.LDAPGroup";	
    private final String LDAP_SOURCE = "Personalization LDAP User Manager";
	private LDAPHelper helper = null;
	/**
	 * Holds the most recently constructed instance; it is null before any construction and after
	 * stop.
	 */
	private static LDAPUserManager ldapUserManager = null;
	/**
	 * Set only by start's connection test; while it is false, findUser and findGroup return null
	 * without touching the helper.
	 */
	private boolean ableToConnectWithoutError = false;
	/**
	 * Negative caches keyed by upper-case name; nothing here removes entries, and they are read
	 * only when createFlag is true.
	 */
	private Hashtable nonFoundUsers = new Hashtable();
	private Hashtable nonFoundGroups = new Hashtable();
	
	/**
	 * Constructor.
	 */
	public LDAPUserManager() {		
		super();
		ldapUserManager = this;
	}

    public boolean hasExternalEditor() { 
        return true; 
    }

	public static LDAPUserManager getLDAPUserManager() {
		return ldapUserManager;
	}
	
	// Parses a "key:value;key:value" string into a table keyed by upper-case names.
	private static Hashtable parseldapProps(String propsString) {

		// Example: "host: ldap1; port:389" yields HOST->"ldap1" and PORT->"389". Only the first
		// colon splits, so values may contain colons, and a repeated key keeps its last value.
		Hashtable props = new Hashtable();
		StringTokenIterator iterator = new StringTokenIterator();
		iterator.setTokenString(propsString);
		iterator.setTokenDelimiters(";");
		String [] tokens = null;
		
		// A tokenizer failure is swallowed and leaves an empty table, so validateValues then fails
		// on the missing host with -14802.
		try {
			tokens = iterator.getTokens();
		} catch (StringTokenIteratorException se) { }

		if( tokens != null && tokens.length > 0) {
			for(int i=0;i<tokens.length;i++) {
				String token = tokens[i];
				int indexOf = token.indexOf(":");
				// Requiring a position above zero skips tokens with no colon and tokens with an
				// empty key.
				if(indexOf > 0) {
					String key = token.substring(0,indexOf).trim();
					String value = token.substring(indexOf+1).trim();
					props.put(key.toUpperCase(),value);
				}
			}
		}
		
		return props;	
	}

	
	private static boolean testConnection( String host, String port,
			String base, String admin, String password ) throws Exception {

		// Debug output is off for this throwaway helper, and the helper is never started.
		return testConnection( new LDAPHelper( host, Integer
				.parseInt( port ), admin, password, base, false ) );
	}

	private static boolean testConnection( LDAPHelper helper ) throws Exception {

		return helper.testConnection();
	}
	
	/**
	 * Checks run in order host, base, admin, password, port, and the first failure decides the
	 * code. A null port makes parseInt throw, giving -14806; no range check is made, so "99999"
	 * passes.
	 */
	private static void validateValues( String host, String port, String base,
			String admin, String password ) throws PEngineException {

		// If throws any exception, validation will fail.
		// First check for null or empty strings
		if( host == null || host.equals( "" ) ) {
			throw new PEngineException( -14802 );
		}
		if( base == null || base.equals( "" ) ) {
			throw new PEngineException( -14803 );
		}
		if( admin == null || admin.equals( "" ) ) {
			throw new PEngineException( -14804 );
		}
		if( password == null || password.equals( "" ) ) {
			throw new PEngineException( -14805 );
		}

		// Check port
		try {
			Integer.parseInt( port );
		} catch( Exception e ) {
			throw new PEngineException( -14806 );
		}
	}

	private static String fixLDAPProps( String value ) {
	    // Unescaping happens before splitting, so parseldapProps sees the unescaped text.
	    return PropertyMap.unescape( value, new StringBuffer( ) );
	} // fixLDAPProps

	public static final String CPOOL_SIZE_NAME = "PoolSize";
	protected static final int CPOOL_SIZE_DEF_VAL = 1;
	
	/**
	 * Starts the service: reads the LDAP settings, tests the connection and
	 * starts the helper.
	 */
	public void start( Properties properties ) throws PEngineException {

		try {
			super.start( properties );
	
			userClass = properties.getProperty("userclassname", DEFAULT_LDAP_USER_CLASS_NAME);
			groupClass = properties.getProperty("groupclassname", DEFAULT_LDAP_GROUP_CLASS_NAME);
			String ldapPropsString = properties.getProperty("ldapprops","");
			Hashtable propsHashtable = parseldapProps(fixLDAPProps(ldapPropsString));
			String host = (String)propsHashtable.get("HOST");
			String port = (String)propsHashtable.get("PORT");
			String base = (String)propsHashtable.get("BASE");
			String admin = (String)propsHashtable.get("ADMIN");
			String password = (String)propsHashtable.get("PASSWORD");
			String debugString = (String)propsHashtable.get("DEBUG");
			// The pool size is read from the top-level properties, not from the ldapprops string.
			String poolSizeString = (String)properties.get( CPOOL_SIZE_NAME );		
	
			// Validate Values from Props string
			validateValues( host, port, base, admin, password );
			
			boolean printDebugInfo = false;
			if (debugString != null && debugString.equalsIgnoreCase("true")) {
				printDebugInfo = true;
			} 
			// Stays -1 when the pool size is missing or not numeric, and -1 is passed to
			// setPoolSize unchanged.
			int ps = -1;
			try {
				ps = Integer.parseInt( poolSizeString );
			} catch( Exception e ) {
				// don't care if can't get poolSize from properties. This is not required.
			}
	
			// parseInt cannot fail here because validateValues already parsed the same port.
			helper = new LDAPHelper( host, Integer.parseInt(port), admin,
					password, base, printDebugInfo );
			helper.setPoolSize( ps );
	
			// Attempt a connection
			ableToConnectWithoutError = testConnection( helper );
	
			if( !ableToConnectWithoutError ) {
				// cannot connect
				throw new PEngineException( -14801 );
			}
	
			helper.start();
		} catch ( Exception e ) {
			// Every failure, including the coded PEngineExceptions above, reaches callers wrapped
			// in a new PEngineException.
			throw new PEngineException( e );
		}

	}
	
	/**
	 * Stops the service.
	 */
	public void stop() throws PEngineException {
	    // The superclass stops before the helper, and both static and instance references are then
	    // dropped.
	    super.stop();
	    helper.stop();
	    helper = null;
		ldapUserManager = null;
	}
	
	public LDAPHelper getLDAPHelper() {
		return helper;
	}

	public IUser findUser( String userName, boolean createFlag )
			throws PEngineException {
		
		if( !ableToConnectWithoutError ) {
			return null;
		}

		// Cache keys are upper case, so "bob" and "BOB" find the same entry.
		IUser user = (IUser)users.get(userName.toUpperCase());
		if (user != null) {
			return user;
		}
        
        // With createFlag false the negative cache is bypassed. For example, findUser("bob",
        // false) asks the directory again even after an earlier miss.
        if ( createFlag && nonFoundUsers.get(userName.toUpperCase()) != null ) {
            return null;
        } else {
    		boolean exists = false;
    		boolean lookupFailed = false;
    		try {
    			exists = helper.userExists(userName);
    		} catch (Exception e) {
                // A directory error is treated as "does not exist" for this call only; the name
                // is not put in the negative cache.
                new Message(3, "LDAP User Manager", e).send();
                lookupFailed = true;
    		}
    		// The "Guest" user is always treated as existing
    		if (userName.equalsIgnoreCase("Guest")) {
    			exists = true;
    		}
    		if (exists) {
    			user = createUser(userName);
    		}	
    		if (user == null) {
    			// Only a clean "does not exist" answer is remembered, so transient errors do not
    			// block later lookups.
    			if (!lookupFailed) {
    				nonFoundUsers.put(userName.toUpperCase(), userName);
    			}
    		}
    		return user;
        }
	}
	
	public IGroup findGroup( String groupName, boolean createFlag )
			throws PEngineException {
		
		if( !ableToConnectWithoutError ) {
			return null;
		}
		
		IGroup group = (IGroup)groups.get(groupName.toUpperCase());
		if (group != null) {
			return group;
		}

        // Group lookups follow the same cache, negative-cache and failure rules as findUser.
        if ( createFlag && nonFoundGroups.get( groupName.toUpperCase()) != null ) {
            return null;
        } else {
    		boolean exists = false;
    		boolean lookupFailed = false;
    		try {
    			exists = helper.groupExists(groupName);
    		} catch (Exception e) {
    			new Message(3, "LDAP User Manager", e).send();
    			lookupFailed = true;
    		}
    		// The "Public" group is always treated as existing
    		if (groupName.equalsIgnoreCase("Public")) {
    			exists = true;
    		}    		
    		if (exists) {
    			group = createGroup(groupName);
    		}
    		if (group == null) {   		
    			if (!lookupFailed) {
    				nonFoundGroups.put(groupName.toUpperCase(), groupName);
    			}
    		}
    		return group;
        }
	}	

    /**
     * suspend and resume stop and restart the same helper without re-testing the connection.
     */
    public void suspend() {
        helper.stop();
    }
    public void resume() { 
        helper.start();
    }
	
    public String getPrincipleUserName( BloxRequest request ) throws PEngineException {
        try {
            String pid = super.getPrincipleUserName( request );
            // The header is forwarded only outside Tomcat and only when the superclass produced a
            // principal.
            if ( !Server.getServer().isTomcat() && (pid != null) ) {
            	
            	// When not running on Tomcat, hand the request's authorization
            	// header to the LDAP user so it can pass the password along.
                String authorizationHeader = request.getHeader( "Authorization" );
                if ( authorizationHeader != null ) {
                	// Passing createFlag false makes this lookup skip the negative cache and query
                	// the directory if the user is not cached.
                	IUser user = findUser( pid, false );
                	if ( (user != null) && (user instanceof LDAPUser) ) {
	                	LDAPUser ldapUser = (LDAPUser)user;
	                	ldapUser.passPasswordToDataSource( request, authorizationHeader );
                	}
                }
            }
            return pid;
        } catch ( Exception e ) {
            // Any failure, including a PEngineException from the superclass, is logged at level 6
            // and rethrown wrapped.
            new Message(6, "Personalization LDAP User Manager", e).send();
            throw new PEngineException( e );
        }
    }
	
	/**
	 * Uses the same parsing and validation as start; validation codes propagate as
	 * PEngineException, while a failed connection test raises a plain Exception.
	 */
	public static void validateLdapProps( String ldapPropsString )
			throws Exception {

		Hashtable propsHashtable = parseldapProps( fixLDAPProps( ldapPropsString ) );
		String host = (String)propsHashtable.get( "HOST" );
		String port = (String)propsHashtable.get( "PORT" );
		String base = (String)propsHashtable.get( "BASE" );
		String admin = (String)propsHashtable.get( "ADMIN" );
		String password = (String)propsHashtable.get( "PASSWORD" );

		validateValues( host, port, base, admin, password );

		if( !testConnection( host, port, base, admin, password ) ) {
			throw new Exception(
					"Connection Test to LDAP Server failed, please check the LDAP parameters and make sure that LDAP server is running" );
		}
	}

}
