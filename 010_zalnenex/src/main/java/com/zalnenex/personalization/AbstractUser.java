/*
 * Base user that holds only a name. Its profile getters return null, authenticate and authorize
 * always refuse, and role checks go to the request's own role test. getPasswordFromHeader reads
 * the password from a Basic authorization header, using the Base64 decoder shared through
 * AbstractUserManager.getDecoder.
 */
package com.zalnenex.personalization;

import com.zalnenex.blox.BloxRequest;

import java.util.Locale;
import java.util.Properties;

//------------------------------------------------------------------------------
/**
 * 
 * AbstractUser is the top level implementation of IUser and represent the user.
 * Only a base functionality is implemented for now.
 */
public abstract class AbstractUser implements IUser {
	public final String SOURCE = "Personalization User";

	private String name;
	//--------------------------------------------------------------------------
	/*
	 * Constructor with user name as the only property.
	 */
	public AbstractUser(String name) {
		this.name = name;
	}
	//--------------------------------------------------------------------------
	/*
	 * @see IUser#getName()
	 */
	public String getName() 
    throws PEngineException {
		return name;
	}
	//--------------------------------------------------------------------------
	/*
	 * @see IUser#getPassword()
	 */
	public String getPassword() 
    throws PEngineException {
		return null;
	}
	//--------------------------------------------------------------------------
	/*
	 * @see IUser#getFullName()
	 */
	public String getFullName() 
    throws PEngineException {
		return null;
	}
	//--------------------------------------------------------------------------
	/*
	 * @see IUser#getEmail()
	 */
	public String getEmail() 
    throws PEngineException {
		return null;
	}
	//--------------------------------------------------------------------------
	/*
	 * @see IUser#authenticate(BloxRequest, String)
	 */
	public boolean authenticate(BloxRequest request, String password) 
    throws PEngineException {
		// Base implementation never authenticates
		return false;
	}
	//--------------------------------------------------------------------------
	/*
	 * @see IUser#authorize(BloxRequest, String[])
	 */
	public boolean authorize(BloxRequest request, String[] groups) 
    throws PEngineException {
		// Base implementation never authorizes
		return false;
	}
	//--------------------------------------------------------------------------
	/*
	 * @see IUser#isUserInRole(BloxRequest, String[], boolean)
	 */
	public boolean isUserInRole(BloxRequest request, 
                                String[] groups, boolean isServletSpecMode) 
    throws PEngineException {
		// Groups are checked against the request only in servlet-spec mode. Otherwise the answer
		// is false whatever groups are passed.
		if (isServletSpecMode)
			return isUserInRole(request, groups);
		return false;
	}
	//--------------------------------------------------------------------------
	/*
	 * @see IUser#isUserInRole(BloxRequest, String[])
	 */
	public boolean isUserInRole(BloxRequest request, String[] groups) 
    throws PEngineException {
		// Returns true at the first group the request reports a role for. An empty array gives
		// false, and a null array throws NullPointerException.
		for (int i=0; i < groups.length; i++)
			if (request.isUserInRole(groups[i]))
				return true;

		return false;
	}
	//--------------------------------------------------------------------------
	/*
	 * @see IUser#getPropertiesSubset(String[])
	 */
	public Properties getPropertiesSubset(String[] propNames) 
    throws PEngineException {
		// do nothing
		return new Properties();
	}
	//--------------------------------------------------------------------------
	/*
	 * Get user's password from the authorization header.
	 */
	public String getPasswordFromHeader(String authHeader) {
		String authEncoded = null ;
		String authDecoded = null ;
		String password = null;
		// The scheme test is case-insensitive, so "Basic", "basic" and "BASIC" all match.
		// Lowercasing with the English locale keeps the result the same under any default locale.
		// Any other scheme returns null.
		if (authHeader.toLowerCase(Locale.ENGLISH).startsWith("basic ") ) {
			// Because the header starts with "basic ", the first space is at index 5, so "Basic
			// abc" gives "abc" as the encoded part.
			int firstSpace = authHeader.indexOf(' ');
			authEncoded = authHeader.substring(firstSpace+1);
			try {
				authDecoded = AbstractUserManager.getDecoder().decode(authEncoded);
			}
			catch (Exception e) {
				// A payload that cannot be decoded gives null instead of an exception.
				return null;
			}
			// The text is split at the first colon only, so "alice:pa:ss" gives the password
			// "pa:ss". A payload with no colon leaves the password null.
			int semiColon = authDecoded.indexOf(':');
			if (semiColon != -1)
				password = authDecoded.substring(semiColon+1);
		}
		return password;
	}
}
