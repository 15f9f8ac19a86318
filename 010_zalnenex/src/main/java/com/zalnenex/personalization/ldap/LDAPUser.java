package com.zalnenex.personalization.ldap;

import com.zalnenex.blox.BloxRequest;
import com.zalnenex.personalization.AbstractUser;
import com.zalnenex.personalization.AbstractUserManager;
import com.zalnenex.personalization.IGroup;
import com.zalnenex.personalization.PEngineException;
import com.zalnenex.server.Server;
import com.zalnenex.util.Message;
import com.zalnenex.util.StringTokenIterator;
import com.zalnenex.util.StringTokenIteratorException;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;

import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

	 /** Implementation of the ZalneNex IUser interface that gets user information from an
    LDAP directory */
	 public class LDAPUser extends AbstractUser {

	/**
	 * Encoded form of the last password given. It stays null until authenticate or
	 * passPasswordToDataSource runs.
	 */
	private String savedPassword = null;

    public LDAPUser(String name) {
          super(name);
          // The constructor queries the directory. A failure is only logged and leaves fullName
          // and email null.
          obtainInitialProps();
    }

    /**
     * props is cached together with lastList. The cache is hit only for the same names in the same
     * order.
     */
    Properties props = null;
    String [] lastList = null;
    String fullName;
    String email;

    /** Refreshes the cached information about the user */
    public void refresh() throws com.zalnenex.personalization.PEngineException {
      // Refresh any data (like props) in this user instance
      lastList = null;
      // Clearing lastList forces the next getPropertiesSubset call to query the directory.
      props = null;
      obtainInitialProps();
    }

    /** Obtains the user's e-mail and full name */
    private void obtainInitialProps() {
			try {
				String[] toGet = new String[] {"mail", "cn"};
				Properties p = getPropertiesSubset(toGet);
				email = (String)p.get("mail");
				// An attribute the user lacks leaves the field null.
				fullName = (String)p.get("cn");
			}
			catch(Exception e){
				Message msg = new Message(Message.ERROR, "LDAP User", e);
				msg.send();
			}
    }

    /** Returns the user's full name */
    public String getFullName() throws com.zalnenex.personalization.PEngineException {
         return fullName;
    }

    /** Returns the user's e-mail */
    public String getEmail() throws com.zalnenex.personalization.PEngineException {
         return email;
    }

    /** Gets the values of the given properties defined for the user */
    public synchronized Properties getPropertiesSubset(String[] propertyNames)
		throws PEngineException {
			try {
				if (Arrays.equals(lastList, propertyNames))
					return props;
				// Cleared first so a failure below cannot leave a stale cache hit.
				lastList = null;
				if (propertyNames.length == 0) {
					props = new Properties();
					lastList = propertyNames;
					return props;
				}
				LDAPHelper sdc = LDAPUserManager.getLDAPUserManager().
					getLDAPHelper();
				Attributes atts = sdc.getUserAttrValue(getName(), propertyNames);
				props = new Properties();
				// An unknown user yields empty Properties, and that result is cached as well.
				if (atts == null) {
					lastList = propertyNames;
					return props;
				}

				for(Enumeration e = atts.getIDs(); e.hasMoreElements(); ) {
					String attrName = (String)e.nextElement();
					Attribute atr = atts.get(attrName);
					// Only the first value of a multi-valued attribute is kept.
					String val = (String)atr.get(0);
					props.setProperty(attrName, val);
				}
				lastList = propertyNames;
				return props;
			} catch (Exception e) {
				Message msg =  new Message(Message.INFO, "LDAP Group", e);
				msg.send();
				throw new PEngineException(e);
			}
		}

	 /** Saves the encoded password taken from the given header for use by the datasource
     @param request - current request object
     @param query - header holding the password */
     protected void passPasswordToDataSource(BloxRequest request, String query) {
	 	   String password = getPasswordFromHeader(query);
       	   savedPassword = AbstractUserManager.getEncoder().encode(password);
	 }

    /** Checks the validity of the user's password */
    public boolean authenticate(BloxRequest request, String query) throws PEngineException {
         try {
			String password = getPasswordFromHeader(query);
			// The password is saved before the check, so it is kept even when the bind fails.
			savedPassword = AbstractUserManager.getEncoder().encode(password);
			LDAPUserManager um = LDAPUserManager.getLDAPUserManager();
			return um.getLDAPHelper().authenticate(this.getName(), password);
         } catch (Exception ex) {
			Message msg = new Message(Message.INFO, "LDAP USER", ex);
			msg.send();
			throw new PEngineException(ex);
      }
    }

    /** Checks if the user is authorized to access the blox in the response object. */
    public boolean authorize(BloxRequest request, String[] roles) throws PEngineException {
     /* resolve roles such as ZalnenexUser, ZalnenexAdministrator, etc. */
	 try {
		// ZalnenexUser admits anyone. ZalnenexAuthenticatedUser admits anyone except the name
		// "Guest", compared ignoring case. Any other role is looked up as a group and checked
		// recursively.
		for(int i=0, len=roles.length; i<len; ++i) {
	   		String role = roles[i];
		 	if(role.equalsIgnoreCase("ZalnenexUser"))
				return true;
	        if(roles[i].equalsIgnoreCase("ZalnenexAuthenticatedUser") && !getName().equalsIgnoreCase("Guest"))
				return true;
			else if(role.equalsIgnoreCase("ZalnenexAdministrator") && this.isZalnenexAdminNotUsingJ2EEStandard(request))
				return true;

			LDAPUserManager dum = LDAPUserManager.getLDAPUserManager();
	    	IGroup g = dum.findGroup(role, false);
	    	if(g != null && g.containsUser(this, true))
				return true;
		 }
		 return false;
	 } catch(Exception ex) {
			Message msg = new Message(Message.INFO, "LDAP USER", ex);
			msg.send();
			// Here any error denies access instead of throwing, unlike isUserInRole.
			return false;
	 }
   }

	/**
    Checks the roles, using the request's roles unless the server is Tomcat
	*/
	public boolean isUserInRole(BloxRequest request, String [] roles) throws PEngineException {
		return isUserInRole(request, roles, !Server.getServer().isTomcat());
	}

    /** Checks if the user is authorized to access the blox in the response object using configurable method of authentication */
    public boolean isUserInRole(BloxRequest request, String[] roles, boolean useRequestRoles) throws PEngineException{
		try {
			for(int i=0;i<roles.length;i++) {
			 if(roles[i].equalsIgnoreCase("ZalnenexAdministrator") && isZalnenexAdminNotUsingJ2EEStandard(request))
				return true;

			 // With request roles, the container's answer decides each role and authorize is never
			 // reached.
			 if(useRequestRoles)
                  if(request.isUserInRole(roles[i]))
                     return true;
                  else
                     continue;

		     // authorize receives the whole array, so each iteration repeats the same check.
		     if(this.authorize(request, roles))
                return true;
			}
		} catch(Exception ex) {
			Message msg = new Message(Message.INFO, "REP USER", ex);
			msg.send();
			throw new PEngineException(ex);
      }
		return false;
    }

	  /**
	  Examine whether user uses ZalneNex default administrator access, if it is, handle accordingly
	  */
	private boolean isZalnenexAdminNotUsingJ2EEStandard(BloxRequest request)  throws PEngineException {
		// Determine if the user is Identified as Zalnenex Administrator
		String name = getName().toUpperCase();
		String otherAdmins = Server.getServer().getAdministrators();
		// A blank administrator list means nobody is an administrator this way. A tokenizer
		// failure has the same effect.
		if(!otherAdmins.trim().equals("")) {
			StringTokenIterator stIter = new StringTokenIterator();
			stIter.setTokenString(otherAdmins);
			stIter.setTokenDelimiters(",");
			String [] admins=null;
			try {
            	admins = stIter.getTokens();
			} catch(StringTokenIteratorException e) {}
			if(admins != null && admins.length>0) {
				// The session flag is set whenever the list is non-empty, even when the user is
				// not in it.
				request.getBloxSession().setAttribute("aas.ignoreroles", new Boolean(true));
				for(int i=0;i<admins.length;i++) {
					// Names are trimmed and compared in upper case, so the match ignores case.
					if(admins[i].trim().toUpperCase().equals(name))
						return true;
				}
				return false;
	     	}
		}
		return false;
	}

	 /** Returns the user's password */
	 public String getPassword() throws PEngineException{
		 return savedPassword;
	 }
}
