/*
 * Wraps a user record for administration and holds edits in a pending property map until save
 * writes them through the user manager. One constructor loads an existing user and copies its
 * properties, password and primary group name. The other checks that the name is free and starts
 * an unsaved user whose backing record is created on the first save. Setters change only the
 * pending map or fields, setPassword enforces an old-password check for existing users, and delete
 * removes the stored user and clears the reference.
 */
package com.zalnenex.internal.admin;

import com.zalnenex.blox.RepositoryIOException;
import com.zalnenex.blox.ServerBloxAlreadyExistsException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.ServerBloxNotFoundException;
import com.zalnenex.blox.repository.User;
import com.zalnenex.server.user.UserManager;
import com.zalnenex.util.AlreadyExistsException;
import com.zalnenex.util.LocalizedException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;

import java.util.Iterator;

public class UserAdminImpl implements com.zalnenex.blox.repository.User
{
    private UserManager um             = null;
    /**
     * Backing user record; null for a new user until save creates it, and null again after delete.
     */
    private com.zalnenex.server.user.User   _user            = null;
    /**
     * Pending properties keyed by user property name; save copies every entry onto the user.
     */
    private PropertyMap userProperties  = new PropertyMap();
    private String primaryGroupName     = null;

    // constructors
    // create a user in unmodified state
    public UserAdminImpl( String userName, UserManager um ) throws com.zalnenex.blox.ServerBloxNotFoundException {
		this.um = um;
		try{
			this._user = um.findUser( userName );
		}catch( NotFoundException ex ){
			throw new com.zalnenex.blox.ServerBloxNotFoundException( -156, new Object[] { userName } );
	    }

		// Starts from the stored object properties. Password is added too, so getPassword and save
		// work the same way for loaded users; a failure to read it is ignored.
		this.userProperties = _user.getObjectProperties();
		try{
    	    userProperties.put( "Password", _user.getPassword() );// to add a password place holder
		} catch (Exception e ){}
		this.primaryGroupName = _user.getPrimaryGroup().getPrimaryName();
    }

    // create a new user in a modified state
    public UserAdminImpl( String userName, String password, UserManager um ) throws com.zalnenex.blox.ServerBloxException {

					// The password must be non-null before any lookup is made.
					if ( password == null )
							throw new com.zalnenex.blox.ServerBloxException( -10207, new Object[] { "password" }  );

		this.um = um;
		try{
			// If findUser succeeds, the name is taken and already-exists is thrown; only
			// NotFoundException leads to recording the name and password.
			um.findUser( userName );
			throw new com.zalnenex.blox.ServerBloxAlreadyExistsException( -158, new Object[] { userName } );
		}catch( NotFoundException  ex ){
			this.userProperties.put( "Name", userName );
			this.userProperties.put( "Password", password);
		}


    }


    // public Methods

    public String getName() { return userProperties.getProperty( "Name" ); }
    public boolean isCanEdit() { boolean result = false;
				   // True only for a case-insensitive "true" value; a missing or other value gives
				   // false.
				   if ( "true".equalsIgnoreCase( userProperties.getProperty( "CanEditProfile" ) ) )
				   	result = true;
				   return result; }
    public String getDescription() { return userProperties.getProperty( "Description" ); }
    /**
     * Read from the backing user, not from the pending properties.
     */
    public String getEmail() { return _user.getEMailAddress (); }

    public String getPrimaryGroupName()  { return primaryGroupName;  }
    public String[] getGroupNames()  throws com.zalnenex.blox.ServerBloxException {
    	try{
			return com.zalnenex.server.user.User.getUsersGroups(_user);
	    }catch( RepositoryException ex ){
			throw new ServerBloxException( -1012, null, ex );
			}
    }

    public void setCanEdit( boolean enable )  { userProperties.put( "CanEditProfile", enable ); }
    public void setDescription( String desc ) { userProperties.put( "Description", desc); } // allow null value
    public void setEmail( String email )      { userProperties.put( "EMailAddress", email ); } // allow null value
    public void setFullName( String name )    { userProperties.put( "ProperName", name ); } // allow null value
    public void setPrimaryGroupName( String groupName )
    { primaryGroupName =  groupName; }

    public void setPassword( String password, String oldPassword) throws com.zalnenex.blox.ServerBloxException {
	if ( password == null )
    		throw new com.zalnenex.blox.ServerBloxException(
				 -10207,
					  new Object[] { "newPassword"}   );

	Object dbPassword = null;
	// The old password is checked only for an existing user: it must be non-null and equal to the
	// stored password, otherwise code -1003 or -203 is thrown. A new user has nothing to check
	// against.
	if ( _user != null ) {
		if ( oldPassword == null ) 	throw new com.zalnenex.blox.ServerBloxException( -1003 );

		try {
				dbPassword = _user.getPassword();
		} catch (Exception e){
				throw new com.zalnenex.blox.ServerBloxException(
				 -1007,
					  new Object[] { getName()}, e  );

		}

		if ( oldPassword.equals( dbPassword ) == false )
				throw new com.zalnenex.blox.ServerBloxException( -203 );
	}

	// The change stays pending until save.
	userProperties.put( "Password", password );
    }

    public void save() throws com.zalnenex.blox.ServerBloxException {
	// save all attributes

	String password = getPassword();
	// A new user is created here with the pending name and password; an existing name surfaces as
	// ServerBloxAlreadyExistsException.
	if ( _user == null ) {
		try{
    		_user = um.createUser( getName(), password  );

	    }catch(AlreadyExistsException ex){
		    throw new ServerBloxAlreadyExistsException( -158, new Object[] { getName() } );
        } catch( Exception e ){
		    throw new ServerBloxException( -1004, new Object[] { getName() }, e );
		}// end try
	}
	// now we should have a valid user object
	_user.beginBatchUpdate();

	// Between beginBatchUpdate and endBatchUpdate every pending property is written, then the
	// password is set explicitly; a failure in endBatchUpdate is wrapped as RepositoryIOException.
	Iterator iter = userProperties.keySet().iterator();
    while (iter.hasNext()) {
		String key = (String)iter.next();
		String value = userProperties.getProperty(key );
		_user.setObjectProperty(key, value);
    }
	//set password
	_user.setPassword( password );

	try{
		_user.endBatchUpdate();
	 }catch( RepositoryException ex){
		throw new RepositoryIOException( -1004, new Object[] { getName()}, ex );
	}
    }
    public void delete()  throws com.zalnenex.blox.ServerBloxException {

	// An unsaved or already deleted user has nothing to remove, so this returns quietly.
	if ( _user == null ) {
		return;
	}

	try{
		_user.delete( null );
	} catch (RepositoryException ex) {
		throw new RepositoryIOException( -1006, new Object[] { getName() }, ex );
    } catch ( LocalizedException ex ){
		throw new RepositoryIOException( -1006, new Object[] { getName() }, ex );
    }
	// Clearing the reference makes a later save create the user again from the pending properties.
	_user = null;
    }


    // private methods
	private String getPassword()
	{ return userProperties.getProperty("Password"); }


}
