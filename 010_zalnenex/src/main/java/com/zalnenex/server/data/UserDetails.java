package com.zalnenex.server.data;

/**
 * The IUserDetails interface is used to determine whether or not a user is allowed
 * to access to a particular data source.
 */
public class UserDetails implements IUserDetails
{
	/**
	 * The default constructor sets user ID and password to empty strings; the other constructors
	 * take them as given, nulls included.
	 */
	private String userID;
	private String password;
	/**
	 * The credential is any object the authentication provider understands; it stays null unless
	 * set.
	 */
	private Object credential;
	private String provider;

	/** Default constructor */
	public UserDetails()
	{
		userID = new String();
		password = new String();
		credential = null;
		provider = null;
	}

	/** Constructor initializing the user ID and password */
	public UserDetails(String in_userID, String in_password)
	{
		setUserID(in_userID);
		setPassword(in_password);
	}

	/**
	 * Unlike the default constructor, the argument constructors leave the provider null.
	 */
	public UserDetails(String in_userID, String in_password, Object in_credential)
	{
		setUserID(in_userID);
		setPassword(in_password);
		setCredential(in_credential);
	}


	/** Set the user ID of the user attempting connection */
	public void setUserID(String in_userID) { userID = in_userID; }
	public String getUserID() { return userID; }

	/** Set the password of the user attemping connection */
	public void setPassword(String in_password) { password = in_password; }
	public String getPassword() { return password; }

	public void setCredential(Object in_credential) { credential = in_credential; }
	/** Get the credential */
	public Object getCredential() { return credential; }

    /** Set the name of the authentication provider */
    public void setProvider(String in_provider) { provider = in_provider; }
	/** Get the name of the authentication provider */
	public String getProvider() { return provider; }
}
