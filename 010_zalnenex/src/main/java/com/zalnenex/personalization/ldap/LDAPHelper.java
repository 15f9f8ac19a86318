package com.zalnenex.personalization.ldap;

import com.zalnenex.personalization.PEngineException;
import com.zalnenex.server.Server;
import com.zalnenex.util.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

	/** Class to manage access to an LDAP (Lightweight Directory Access Protocol) directory */
	public class LDAPHelper {

		//between true :) ... and false if you're in production
		private static boolean debug = false;

		private String host;
		private int port;
		private String adminName = null;
		private String adminPassword;
		private String searchBase = null;

		/**
		 * Maps a group name to its DN. Only DNs that were found are stored, so a missing name is
		 * searched again on every call. Entries stay until stop().
		 */
		private Map groupDNCache = Collections.synchronizedMap(new HashMap());
		private Map userDNCache  = Collections.synchronizedMap(new HashMap());
		
		// a simple pool of DirContext objects that are reused between calls
		private int poolSize = 1;	// connection pool size (if 1 then we're implicitly
									// single threading)
		private List pool = Collections.synchronizedList(new ArrayList());
		/**
		 * Static, so every instance shares it. It is built on first use by
		 * getExistsSearchControls.
		 */
		private static SearchControls existsSearchControls;

		protected static final String USER_BASE_PROPERTY = "usermanager.ldap.user.base";
		protected static final String USER_FILTER_PROPERTY = "usermanager.ldap.user.filter";
		protected static final String GROUP_BASE_PROPERTY = "usermanager.ldap.group.base";
		protected static final String GROUP_FILTER_PROPERTY = "usermanager.ldap.group.filter";
		public static final String GROUP_MEMBER_PROPERTY = "usermanager.ldap.group.member";
		/**
		 * These stay null until start() has read them from the server properties.
		 */
		private String USER_BASE;
		private String USER_FILTER;
		private String GROUP_BASE;
		private String GROUP_FILTER;
		private String GROUP_MEMBER_ATTR;

		/** Stores the information used to connect to an LDAP directory.
			@param host  The machine name of the system that hosts the directory.
			@param port  The port number on which the directory server is listening.
			@param admin The name of the administrator of the directory.
			@param adminPwd The password of the administrator of the directory.
			@param searchBase The location in the LDAP directory at which to bind to and from which to search the directory.
			@param debug <b>true</b> to dump log messages and stack traces to the default stream.
			*/
		protected LDAPHelper(String host, int port, String admin, String adminPwd, String searchBase, boolean debug) {
			setHost(host);
			setPort(port);
			setAdminName(admin);
			setAdminPassword(adminPwd);
			setLDAPSearchBase(searchBase);
			// debug is static, so this setting applies to every LDAPHelper, not only this one.
			setDebug(debug);
		}

		/** Specifies which port the LDAP connections are on */
		protected void setPort(int port) { this.port = port; }

		/** Gets the port on which the LDAP connections are configured */
		protected int getPort() { return port; }

		/** Gets the property that controls the level of debug log detail */
		protected static boolean getDebug() { return debug; }

		/** Sets the property that controls the level of debug log detail */
		protected static void setDebug(boolean debug) { LDAPHelper.debug = debug; }

		/** Logs the given exception to the ZalneNex message log for this class. If the debug flag
			is set then the message is also dumped to the default stream and a stack trace of the given exception
			is printed.
			@param msg The message to be logged.
			@param e The exception to be dumped as a stack trace to the message.
			*/
		protected static void log(String msg, Exception e) {
		   // msg is only printed in debug mode. The logged Message carries the exception alone.
		   if (debug) {
				System.out.println("Zalnenex LDAP Helper Log: " + msg);
				  e.printStackTrace();
		   }
			Message m = new Message(Message.ERROR, "LDAP Helper", e);
		  m.send();
		}

		/** Saves the administrator name of this connection.*/
		protected void setAdminName(String name) { adminName = name; }

		/** Gets the administrator name of this connection.*/
		protected String getAdminName() { return adminName; }

		/** Sets the administrator password of this connection.*/
		protected void setAdminPassword(String pwd) { adminPassword = pwd; }

		/** Gets the administrator password of this connection.*/
		protected String getAdminPassword() { return adminPassword; }

		/** Sets the name of the LDAP host. */
		protected void setHost(String host) { this.host = host; }

		/** Gets the name of the LDAP host. */
		protected String getHost() { return host; }

		/** Returns the search base (i.e., initial location) in the directory
			at which to bind to and from which to search the directory. */
		protected String getLDAPSearchBase() { return searchBase; }

		/** Saves the search base (i.e., initial location) in the directory at
			which to bind to and search the directory. */
		protected void setLDAPSearchBase(String base) { searchBase = base; }

		/** sets the size for the internal pool */
		protected void setPoolSize(int size) { poolSize = size; }

		/** gets the size of the internal pool */
		protected int getPoolSize() { return poolSize; }

		/** called by the LDAPUserManager to tell the LDAPHelper to perform whatever
			runtime initialization is necessary. */
		protected void start() {
		   Server myServer = Server.getServer();
		   // An empty base searches from the context root, which is the search base in the
		   // provider URL. In the filters, {0} is replaced by the filter argument passed to
		   // DirContext.search.
		   USER_BASE = myServer.getProperty( USER_BASE_PROPERTY, "" );
		   USER_FILTER = myServer.getProperty( USER_FILTER_PROPERTY, "(&(objectclass=person)(uid={0}))" );
		   GROUP_BASE = myServer.getProperty( GROUP_BASE_PROPERTY, "" );
		   GROUP_FILTER = myServer.getProperty( GROUP_FILTER_PROPERTY, "(&(objectclass=groupofuniquenames)(cn={0}))" );
		   GROUP_MEMBER_ATTR = myServer.getProperty( GROUP_MEMBER_PROPERTY, "uniquemember" );

				// initialize poolSize DirContext objects
				for(int i=0; i<poolSize; ++i)
					try {
						// A context that fails to open is logged and skipped, so the pool can
						// start with fewer than poolSize entries. getDirContext creates contexts
						// on demand when the pool is empty.
						pool.add(createInitialDirContext());
					} catch (NamingException e) {
			log("Can't start LDAP Helper", e);
		  }
		}

		/** called by the LDAPUserManager to tell the LDAPHelper it is no longer needed and it should
			deallocate any resources. */
		protected void stop() {
			userDNCache.clear();
			groupDNCache.clear();

			// A close failure is ignored so every pooled context still gets a close attempt.
			for(Iterator i=pool.iterator(); i.hasNext();)
				try {
					((DirContext) i.next()).close();
				} catch (NamingException e) {}
			pool.clear();
		}

		/** Gets the distinguished name of the given group, or null if the group doesn't exist */
		protected String getGroupDN(String groupName) {
			String groupDN = (String)groupDNCache.get(groupName);
			if (groupDN != null)
				return groupDN;
			DirContext dc = null;
			try {
				dc = getDirContext();
				// The exists controls set a count limit of 1. A second match makes
				// ensureOneSearchResult throw, which is logged below and gives null, so an
				// ambiguous name counts as absent.
				NamingEnumeration e = dc.search(GROUP_BASE, GROUP_FILTER, new String[] {groupName}, getExistsSearchControls());
				SearchResult sr = ensureOneSearchResult(e);
				if (sr == null)
							return null;
				
				// The controls return objects, so getObject yields a DirContext here.
				DirContext dc2 = (DirContext)sr.getObject();
				// For example, "cn=admins" under base "ou=groups" gives "cn=admins,ou=groups". The
				// DN stays relative to the search base in the provider URL.
				groupDN = dc2.composeName(sr.getName(), GROUP_BASE);
				groupDNCache.put(groupName, groupDN);
				return groupDN;
			} catch (Exception ex) {
				log("Exception in groupExists",  ex);
			} finally {
				// The borrowed context goes back to the pool on success, on a null result and on
				// error.
				recycleDirContext(dc);
			}
			return null;
		}
		
		/** if search controls not has been set up to do an exists search
			then do the setup now */
		private SearchControls getExistsSearchControls() {
			if (existsSearchControls != null) return existsSearchControls;
			
			existsSearchControls = new SearchControls();
			existsSearchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			existsSearchControls.setCountLimit(1);
			existsSearchControls.setReturningObjFlag(true);
			existsSearchControls.setDerefLinkFlag(true);
			return existsSearchControls;
			}

			/** Gets the distinguished name of the given user, or null if the user doesn't exist */
			protected String getUserDN(String userName) {
				String userDN = (String)userDNCache.get(userName);
				if (userDN != null)
					return userDN;
				DirContext dc = null;
				try {
					dc = getDirContext();
					NamingEnumeration e = dc.search(USER_BASE, USER_FILTER, new String[] {userName}, getExistsSearchControls());
					SearchResult sr = ensureOneSearchResult(e);
					if (sr == null)
						return null;

					DirContext dc2 = (DirContext)sr.getObject();
					userDN = dc2.composeName(sr.getName(), USER_BASE);
					userDNCache.put(userName, userDN);
					return userDN;
				} catch (Exception ex) {
					log("Exception in getUserDN()", ex);
				} finally {
					recycleDirContext(dc);
				}
				return null;
			}

			/** Checks if a user is a member of the given group.
				@param userName The name of the user to look for in the given group.
				@param groupName The name of the group in which to look for the user.
				@param recursive <b>true</b> if checks by groups within groups.
				@returns <b>true</b> if the user is a member of the group (or a
				member of a group which is a member of the group if recursive is true)
				If the group or the user is null or does not exist, <b>false</b> is returned.
				@throws Exception If there is an error accessing the LDAP directory.
				*/
			protected boolean isUserMemberOf(String userName, String groupName, boolean recursive) throws Exception {
				if (userName == null || groupName == null)
					return false;
				String userDN = getUserDN(userName);
				String groupDN = getGroupDN(groupName);
				if (userDN == null || groupDN == null)
					return false;
				DirContext dc = null;
				try {
					dc = getDirContext();
					// convert strings in groupDN and userDN into names
					NameParser nameParser = dc.getNameParser("");
					Name userNameDN = nameParser.parse(userDN);
					Name groupNameDN = nameParser.parse(groupDN);
		  		return isEntityInGroup(userNameDN, groupNameDN, dc, recursive);
				} finally {
					recycleDirContext(dc);
				}
			}

			/** Returns <b>true</b> if the entity specified by the Name <i>entityName</i>
			    is a member of the group specified by the Name <i>groupName</i>.
			    @param entityName The name of the entity to be looked up. This may
			    be a user or possibly a group (some LDAP servers support nesting of groups).
			    @param groupName The name of the group within which the entity is expected
			    to be found.
			    @param dc The DirContext corresponding to the DSA in which this search is to occur.
			    @param recursive <b>true</b> if this search should go into groups
			    which are members of the group in question to see if those groups
			    (or their descendents) contain the entity.
			    @throws NamingException If an error occurs during lookup.
			    */
			private boolean isEntityInGroup(Name entityName, Name groupName, DirContext dc,
																			boolean recursive)
						throws NamingException
			{
				// checks the member attribute first, then the member URLs,
				// then (if recursive) the members that are themselves groups
				Attributes groupAttrs = dc.getAttributes(groupName, new String[] {GROUP_MEMBER_ATTR, "memberurl"});
				Attribute memberAttrs = groupAttrs.get(GROUP_MEMBER_ATTR);
				// The list of possible nested groups is only allocated, and later read, when
				// recursive is true.
				ArrayList nestedGroups = null;
				if (recursive)
					nestedGroups = new ArrayList(memberAttrs == null ? 0 : memberAttrs.size());

				if (memberAttrs != null) {
					// resolve member names relative to the context's namespace
					// so they can be compared against the entity name
			for (NamingEnumeration i = memberAttrs.getAll(); i.hasMore();) {
						String nextMemberName = (String)i.next();
						// turn the group's member attributes into Names
						Name nextMember = makeNameRelative(nextMemberName, dc);
						if (nextMember.equals(entityName))
							return true;
						// collect the members for the nested group search below
						if (recursive)
							nestedGroups.add(nextMember);
					}
				}


				// memberurl values are LDAP URLs listing members. Each one is searched through its
				// own default InitialDirContext, which is closed afterwards.
				Attribute memberUrlAttr = groupAttrs.get("memberurl");
				if (memberUrlAttr != null) {
					for (NamingEnumeration i = memberUrlAttr.getAll(); i.hasMore(); ) {
						String url = makeURLAbsolute((String)i.next());
						InitialDirContext tdc = new InitialDirContext();
					  try {
							// No attributes are requested because only the result names are
							// compared.
							NamingEnumeration searchRes = tdc.search(url, null, new String[0]);
							while (searchRes.hasMoreElements()) {
								SearchResult sr = (SearchResult)searchRes.nextElement();
								String uname = sr.getName();
								// turn the name into a Name
								NameParser np = dc.getNameParser("");
								Name n = np.parse(uname);
								// compare with the user name given
								if (n.equals(entityName))
									return true;
							}
			    		} finally {
			    			tdc.close();
			    		}
					}
				}

				// Each collected member is searched for groupofuniquenames entries. For every
				// match, the recursion checks that member's own name as a group.
				if (recursive) {
					// search the group's members for other groups
					SearchControls cons = new SearchControls();
					cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
					cons.setDerefLinkFlag(true);
					// Only the presence of a match matters, so no attributes or objects are
					// returned.
					cons.setReturningAttributes(new String[0]);
					cons.setReturningObjFlag(false);
					for (Iterator i = nestedGroups.iterator(); i.hasNext(); ) {
						Name nestedGName = (Name)i.next();
						NamingEnumeration nestedGroupList =
							dc.search(nestedGName, "(objectclass=groupofuniquenames)",
							    cons);
						while (nestedGroupList.hasMoreElements()) {
							nestedGroupList.nextElement();
							if (isEntityInGroup(entityName,
											    nestedGName,
											    dc, recursive))
								return true;
						}
					}
				}
				return false;
			}

			/** Converts an ldap url to a fully resolved ldap url. Should an ldap url be
				defined in terms of the current ldap server, the returned URL provides
				the fully resolved form so that it may be used in calls independent of
				the current DirContext object. */
			private String makeURLAbsolute(String originalURL) {
				if (originalURL.indexOf("ldap:///") < 0)
					return originalURL;
				StringBuffer url = new StringBuffer("ldap://");
					url.append(getHost());
					url.append(':');
					url.append(getPort());
				url.append(originalURL.substring(7));
				return url.toString();
			}

			/** Converts a fully resolved LDAP Name object (i.e., one which can be
				resolved wholly without reference to its context) into a name which
				can be resolved relative to the given context (i.e., one which lies
				under the context), by removing as many components as the context's
				own name has.

				@param nameString The Name, in string form.

				@returns The relative resolution of the name as a Name object.
			*/
			private Name makeNameRelative(String nameString, DirContext dc)
				throws NamingException
			{
				NameParser nameParser = dc.getNameParser("");
				Name fullName = nameParser.parse(nameString);
				// Index 0 of an LDAP Name is its rightmost component, so each remove(0) strips one
				// suffix component. With context "dc=ex,dc=com", the name
				// "uid=a,ou=people,dc=ex,dc=com" becomes "uid=a,ou=people". Only the count is
				// used; the removed components are not compared with the context name.
				Name relativeTo = nameParser.parse(dc.getNameInNamespace());
				int removeCount = relativeTo.size();
				for (int i = 0; i < removeCount; i++)
					fullName.remove(0);
				return fullName;
			}

			/** Returns <b>true</b> if the group named <b>nested</b> is a
			    member of the group named by <b>container</b>.

			    @param nested The prospective member of the <b>container</b> group.
			    @param container The group name to search.
			    @param recursive <b>true</b> if groups within groups are searched as well.
			 */

			protected boolean isGroupMemberOf(String nested, String container, boolean recursive)
			    throws Exception
			{

				if (nested == null || container == null)
				    return false;


				String nestedDN = getGroupDN(nested);
				String containerDN = getGroupDN(container);

				if (nestedDN == null || containerDN == null)
					return false;

				DirContext dc = null;
				try {
					dc = getDirContext();
					// convert strings in nestedDN and containerDN into names
					NameParser nameParser = dc.getNameParser("");
					Name nestedNameDN = nameParser.parse(nestedDN);
					Name containerNameDN = nameParser.parse(containerDN);
		  		return isEntityInGroup(nestedNameDN, containerNameDN, dc, recursive);
				} finally {
					recycleDirContext(dc);
				}
			}

			/** Returns the values of attributes of the user in the
				LDAP directory given the user (uid) and the names of the attributes.
				@param userName The uid of the user whose attribute values are desired.
				@param attrs The names of the attributes (mail, cn, ou, etc.) whose values are desired.
				@returns The attributes, or null if the user doesn't exist.
			*/
			protected Attributes getUserAttrValue(String userName, String [] attrs) throws Exception {
				DirContext dc = null;
				try {
					String userDN = getUserDN(userName);
					if(userDN == null)
						return null;
					dc = getDirContext();
					return dc.getAttributes(userDN, attrs);
				} finally {
					recycleDirContext(dc);
				}
			}

			/** Returns the values of attributes of the group in the
				LDAP directory given the group's name (cn) and the names of the attributes.
				@param groupName The cn of the group whose attribute values are desired.
				@param attrs The names of the attributes (mail, cn, ou, etc.) whose values are desired.
				@returns The attributes, or null if the group doesn't exist.
			*/
			protected Attributes getGroupAttrValue(String groupName, String [] attrs) throws Exception {
				DirContext dc = null;
				try {
					String groupDN = getGroupDN(groupName);
					if(groupDN == null)
						return null;
					dc = getDirContext();
					return dc.getAttributes(groupDN, attrs);
				} finally {
					recycleDirContext(dc);
				}
			}

			/** Returns the names of all the attributes with values for a user
				matching the user filter. @throws Exception If error occurs getting attributes from LDAP. */
			protected String[] getUserAttrNames() throws Exception {
				DirContext dc = null;
				try {
					dc = getDirContext();
					SearchControls scs = new SearchControls();
					scs.setCountLimit(1);
					scs.setReturningObjFlag(false);
					scs.setSearchScope(SearchControls.SUBTREE_SCOPE);

					// MessageFormat puts "*" in place of {0}, so the default filter becomes
					// "(&(objectclass=person)(uid=*))", which matches any user. With a count limit
					// of 1, the attribute names come from a single sample entry.
					String searchForAll =
						java.text.MessageFormat.format(USER_FILTER,
											new String[] {"*"});
					NamingEnumeration e = dc.search(USER_BASE, searchForAll, scs);
					SearchResult sr = ensureOneSearchResult(e);
					Attributes ats = sr.getAttributes();
					// The array is sized to the entry's attribute count, which getIDs fills
					// exactly.
					String attrs[] =  new String[ats.size()]; int i = 0;
					for (NamingEnumeration idEnum = ats.getIDs();
							idEnum.hasMoreElements(); ) {
						attrs[i++] = (String)idEnum.next();
					}
					return attrs;
				} finally {
					recycleDirContext(dc);
				}
			}

			/** Returns <b>true</b> if a user named <i>userName</i> exists in the directory.*/
			protected boolean userExists(String userName) {
				return (getUserDN(userName) != null);
			}

			/** Enumeration.nextElement will always return a SearchResult
				if the enumeration hasMoreElements(). If it does not, this
				method returns null. If a following element is found, this method
				throws a PEngineException. This function is used when matching
				a single element against the name pattern should return exactly one
				value. */
			private SearchResult ensureOneSearchResult(NamingEnumeration ne)
					throws Exception
			{
				// An empty result gives null. A second element throws, so callers only ever see
				// zero or one result.
				if (ne.hasMoreElements()) {
					SearchResult sr = (SearchResult)ne.next();
					if (ne.hasMoreElements())
						throw new PEngineException(-14808);
					else
						return sr;
				}
				else return null;
			}

			/** Returns <b>true</b> if ZalneNex can connect successfully to the
				server as defined in the current configuration.
			*/
			protected boolean testConnection() throws Exception {
				 DirContext dc = null;
				 try {
									dc = createInitialDirContext();
									return true;
							 }
				 catch (NamingException ne) {
									log("Exception getting initial context", ne);
									throw new PEngineException(ne);
							 }
				 finally {
									 // A successfully created test context is recycled into the
									 // pool rather than closed.
									 recycleDirContext(dc);
								 }
		   }
			private DirContext getDirContext () throws NamingException {
				// A synchronizedList locks on itself, so this block makes the isEmpty check and
				// remove(0) atomic with respect to add.
				synchronized (pool) {
					if(!pool.isEmpty())
						return (DirContext) pool.remove(0);
				}
				// The new context is created outside the lock. Because recycleDirContext always
				// adds, the pool can grow beyond poolSize.
				return createInitialDirContext();
			}
			
			private void recycleDirContext(DirContext dc) {
				if(dc==null) return;
				pool.add(dc);
			}

			/** Creates a DirContext and binds it to the DSA identified
				by the configured connection information. There can be zero or more
				of these in existence at any given time, but they <i>must</i> be
				handled with care.

				Because creating an InitialDirContext is an expensive operation,
				strive to reuse InitialDirContexts when you need to make several
				successive calls on the same DSA.
			*/
			protected DirContext createInitialDirContext() throws NamingException {
				Hashtable lrp = new Hashtable();
				lrp.put(Context.INITIAL_CONTEXT_FACTORY,"com.sun.jndi.ldap.LdapCtxFactory");
				StringBuffer b = new StringBuffer();
				b.append("ldap://");
				b.append(getHost());
				b.append(":");
				b.append(getPort());
				b.append("/");
				b.append(getLDAPSearchBase());
				lrp.put(Context.PROVIDER_URL, b.toString());
				lrp.put(Context.SECURITY_PRINCIPAL, getAdminName());
				lrp.put(Context.SECURITY_CREDENTIALS, getAdminPassword());
				// Referrals are followed and aliases are always dereferenced for every operation
				// on this context.
				lrp.put(Context.REFERRAL, "follow");
				lrp.put("java.naming.ldap.derefAliases","always");
				lrp.put("com.sun.jndi.ldap.connect.pool", "true");
				// This enables JNDI LDAP connection pooling, with poolSize as the initial size.
				lrp.put("com.sun.jndi.ldap.connect.pool.initsize", String.valueOf(getPoolSize()));
				return new InitialDirContext(lrp);
			}

			/** Returns true if the group exists */
			protected boolean groupExists(String name) {
				return (getGroupDN(name) != null);
			}

			/** Returns true if the user's credentials are valid */
			protected boolean authenticate(String name, String password){
				String dn = getUserDN(name);
				// an empty password would make an anonymous bind succeed
				if (dn == null || password == null || password.length() == 0)
					return false;

				// The bind uses its own environment with the user's credentials, not the admin's,
				// and the context is never pooled.
				Hashtable env = new Hashtable();
				env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
				StringBuffer urlBuf = new StringBuffer();
				urlBuf.append("ldap://");
				urlBuf.append(getHost());
				urlBuf.append(":");
				urlBuf.append(getPort());
				urlBuf.append("/");
				urlBuf.append(getLDAPSearchBase());
				env.put(Context.PROVIDER_URL, urlBuf.toString());

				// getUserDN returns a DN relative to the search base, so the base is appended to
				// form the full bind DN. For example, "uid=a,ou=people" plus "dc=ex,dc=com" gives
				// "uid=a,ou=people,dc=ex,dc=com".
				StringBuffer dnBuf = new StringBuffer();
				dnBuf.append(dn);
				dnBuf.append(",");
				dnBuf.append(getLDAPSearchBase());
				env.put(Context.SECURITY_PRINCIPAL, dnBuf.toString());

				env.put(Context.SECURITY_CREDENTIALS, password);
				// A successful bind is the whole check. Any NamingException, including a
				// connection failure, yields false.
				try {
				 DirContext dc = new InitialDirContext(env);
				 dc.close();
				}
				catch(NamingException e) {
				 return false;
				}
				return true;
			}

		}
