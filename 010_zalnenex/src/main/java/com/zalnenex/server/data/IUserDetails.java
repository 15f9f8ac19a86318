package com.zalnenex.server.data;

import java.io.Serializable;

/**
 *
 *         This class encapsulates user details such as userid, password, etc.
 */
public interface IUserDetails extends Serializable {
	/**
	 * Holds login identity for a data source connection, with an optional credential object beside
	 * the password.
	 */
	void setUserID(String userID);
	String getUserID();
	void setPassword(String password);
	String getPassword();
	void setCredential(Object Credential);
	Object getCredential();
	void setProvider(String provider);
	String getProvider();
}
