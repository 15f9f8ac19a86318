package com.zalnenex.personalization.jndi;

import com.zalnenex.personalization.Group;
import com.zalnenex.personalization.PersonalizationManager;
import com.zalnenex.personalization.User;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.user.UserManager;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Personalization manager that reads user and group properties from an LDAP
 * server using JNDI.
 */
public class JNDIPersonalizationManager implements PersonalizationManager {
    protected static final String MESSAGE_SOURCE = "JNDIPersonalizationManager";
    protected DirContext context;
    
    protected String contextFactory = "com.sun.jndi.ldap.LdapCtxFactory";
    protected String connectionURL;
    protected String userSearch;
    protected String userBase;
    protected boolean userSubtree;
    protected String groupSearch;
    protected String groupBase;
    protected boolean groupSubtree;
    protected String userName;
    protected String password;
    /**
     * When left null, the names come from userManager.getExternalCustomPropertyNames() on each
     * read.
     */
    protected String[] userProperties;  // all external custom properties are read unless overridden
    protected String[] groupProperties; //    "         "
    protected MessageFormat userSearchFormat;
    protected MessageFormat groupSearchFormat;
    protected UserManager userManager;
    /**
     * Filled in by start(); assignAttribute looks names up here, so reads before start() fail on a
     * null map.
     */
    protected Properties mappedPropertyNames; // a mapping of LDAP attribute names to our names
    
    /**
     * Set the JNDI context factory class.  This is the mechanism to use to communicate
     * with the LDAP server.  Optional (default com.sun.jndi.ldap.LdapCtxFactory).
     * @param contextFactory Fully qualified name of context factory.
     */
    public void setContextFactory(String contextFactory) {
        this.contextFactory = contextFactory;
    }
    
    /**
     * Set the connection URL to use to reach the LDAP server.  Optional.
     * @param connectionURL JNDI providerURL.
     */
    public void setConnectionURL(String connectionURL) {
        this.connectionURL = connectionURL;
    }
    
    /**
     * Set the base location in which groups are found in the LDAP tree.
     * Required.
     * @param groupBase Group base path.
     */
    public void setGroupBase(String groupBase) {
        this.groupBase = groupBase;
    }
    
    /**
     * Set a search filter to use to read group attributes from the LDAP server.  Required.
     * Parameters to this string that will be replaced at runtime:<ul>
     * <li/><code>{0}</code> - group name
     * </ul>
     * @param groupSearch Group search filter.  May not be null.
     */
    public void setGroupSearch(String groupSearch) {
        this.groupSearch = groupSearch;
        // The pattern is compiled right away, so a malformed filter fails here as an
        // IllegalArgumentException rather than at search time. A null argument also throws.
        groupSearchFormat = new MessageFormat(groupSearch);
    }
    
    /**
     * Set the password that will be used to communicate with the LDAP server.  Optional.
     * @param password Password required to connect to LDAP server (if no password auth is done, omit).
     */
    public void setPassword(String password) {
        this.password = password;
    }
    
    /**
     * Set the location in which we should look for users in the LDAP tree.  Required.
     * @param userBase Base location in which to look for users.
     */
    public void setUserBase(String userBase) {
        this.userBase = userBase;
    }
    
    /**
     * Set the user name that we will use to connect to the LDAP server.  Required unless
     * the LDAP server is configured for anonymous access.
     * @param userName User name that will be used to authenticate to LDAP server.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    /**
     * Set the filter that we will use to search for users in the LDAP server.  Required.
     * Parameters to this string that will be replaced at runtime:<ul>
     * <li/><code>{0}</code> - user name
     * </ul>
     * @param userSearch User search filter.  May not be null.
     */
    public void setUserSearch(String userSearch) {
        this.userSearch = userSearch;
        userSearchFormat = new MessageFormat(userSearch);
    }
    /**
     * Should we search for groups in the entire subtree below the groupBase?
     * @param groupSubtree true if subtree search should be done
     */
    public void setGroupSubtree(boolean groupSubtree) {
        this.groupSubtree = groupSubtree;
    }
    
    /**
     * Should we search for users in the entire subtree below the userBase?
     * @param userSubtree true if subtree search should be done
     */
    public void setUserSubtree(boolean userSubtree) {
        this.userSubtree = userSubtree;
    }
    /**
     * Override the list of user properties to read.  By default, all external
     * custom properties defined in the system are read.
     * @param propertyList Comma-separated list of names of user properties to read.
     */
    public void setUserProperties(String propertyList) {
        // A null list throws from StringTokenizer instead of restoring the default.
        userProperties = parseCommaSeparatedString(propertyList);
    }
    
    /**
     * Override the list of group properties to read.  By default, all external
     * custom properties defined in the system are read.
     * @param propertyList Comma separated list of names of group properties to read.
     */
    public void setGroupProperties(String propertyList) {
        groupProperties = parseCommaSeparatedString(propertyList);
    }
    
    private String[] parseCommaSeparatedString(String propertyList) {
        // Commas and spaces are both delimiters, and empty tokens are dropped. Example: "mail,
        // cn,,sn" gives three names.
        StringTokenizer st = new StringTokenizer(propertyList, ", ");
        String[] parsedList = new String[st.countTokens()];
        try {
            for (int i = 0; i < parsedList.length; i++) {
                parsedList[i] = st.nextToken();
            }
            return parsedList;
        } catch (Exception e) {
            new Message(Message.ERROR, MESSAGE_SOURCE, e).send();
        }
        return null;
    }  
    

    /**
     * Start up this personalization manager.
     */
    public void start() {
        try {
            userManager = (UserManager)ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
        } catch (NotFoundException e) {
            new Message(Message.ERROR, MESSAGE_SOURCE, e).send();
            return;
        }
        // External user properties are enabled only when neither list is overridden, because only
        // then are all system-defined external properties read from LDAP.
        if (userProperties == null && groupProperties == null) {
            // invite external properties into user manager since we are a source of user props
            userManager.setExternalUserPropertiesEnabled(true);
        }
        // Each mapped attribute is also stored under the mapped name. Keys match the attribute ID
        // exactly, so both "Mail" and the usual "mail" are listed.
        mappedPropertyNames = new Properties();
        mappedPropertyNames.put("Mail", "EMailAddress");
        mappedPropertyNames.put("mail", "EMailAddress");
        mappedPropertyNames.put("description", "Description");
        // force the creation of the DirContext (don't care what it returns here)
        getDirContext();
    }

    /**
     * Stop this personalization manager.
     */
    public void stop() {
        closeContext();
    }

    /**
     * When a user is created, load metadata from LDAP.
     */
    public void userCreated(User user) {
        readUserProperties(user);
    }

    /**
     * When a user is loaded, load metadata from LDAP.
     */
    public void userLoaded(User user) {
        readUserProperties(user);
    }
    
    /**
     * No-op on user destroy.
     */
    public void userDestroyed(User user) {
    }
    
    /**
     * When a group is created, load metadata from LDAP.
     */
    public void groupCreated(Group group) {
        readGroupProperties(group);
    }
    
    /**
     * When a group is loaded, load metadata from LDAP.
     */
    public void groupLoaded(Group group) {
        readGroupProperties(group);
    }

    /**
     * No-op on group destroy.
     */
    public void groupDestroyed(Group group) {
    }

    /**
     * The context is created lazily and cached. On a NamingException it stays null and null is
     * returned, so callers that search on it hit a NullPointerException.
     */
    protected DirContext getDirContext() {
        if (context != null) return context;
        Hashtable env = new Hashtable();
        if (contextFactory != null) {
            env.put(Context.INITIAL_CONTEXT_FACTORY, contextFactory);
        }
        if (connectionURL != null) {
            env.put(Context.PROVIDER_URL, connectionURL);
        }
        if (userName != null) {
            env.put(Context.SECURITY_PRINCIPAL, userName);
        }
        if (password != null) {
            env.put(Context.SECURITY_CREDENTIALS, password);
        }
        try {
            context = new InitialDirContext (env);
        } catch (NamingException e) {
            new Message(Message.ERROR, MESSAGE_SOURCE, e).send();
        }
        return context;
    }
    
    protected void closeContext() {
        if (context == null) return;
        try {
            context.close();
        } catch (NamingException e) {
            new Message(Message.ERROR, MESSAGE_SOURCE, e).send();
        }
        // Cleared even if close fails, so the next getDirContext reconnects.
        context = null;
    }
    
    /**
     * Read attributes from the LDAP server that correspond to the given user
     * and assign them as external properties of the user in the UserManager.
     */
    protected void readUserProperties(User user) {
        assert userManager != null : "JNDIPersonalizationManager not started";
        // Missing configuration silently disables user reads.
        if (userSearchFormat == null || userBase == null) return;   // this manager is not configured for user props
        String[] props = userProperties;
        if (props == null) props = userManager.getExternalCustomPropertyNames(); // get all properties defined in the system
        // An empty list returns early, which avoids a search that returns no attributes.
        if (props.length == 0) return;  // don't search for anything

        // The user name is escaped so that filter metacharacters in it cannot change the filter.
        // Example: with pattern "(uid={0})", the name "a*" yields "(uid=a\2a)".
        String filter = userSearchFormat.format(new String[] {escapeFilterValue(user.getName())});
        DirContext context = getDirContext();
        SearchControls sc = new SearchControls();
        // Without subtree, only direct children of userBase are searched; the base entry itself is
        // excluded.
        sc.setSearchScope(userSubtree ? SearchControls.SUBTREE_SCOPE : SearchControls.ONELEVEL_SCOPE);
        sc.setReturningAttributes(props);
        try {
            NamingEnumeration results = context.search(userBase, filter, sc);
            // Every matching entry is applied in turn, so when entries overlap, later results
            // overwrite earlier values.
            while (results.hasMore()) {
                SearchResult result = (SearchResult)results.next();
                assignAttributes(user, result.getAttributes());
            }
        } catch (NamingException e) {
            new Message(Message.ERROR, MESSAGE_SOURCE, e).send();
        }
    }
    
    /**
     * Read attributes from the LDAP server that correspond to the given group
     * and assign them as external properties of the group in the UserManager.
     */
    protected void readGroupProperties(Group group) {
        assert userManager != null : "JNDIPersonalizationManager not started";
        if (groupSearchFormat == null || groupBase == null) return;   // this manager is not configured for group props
        String[] props = groupProperties;
        if (props == null) props = userManager.getExternalCustomPropertyNames(); // get all properties defined in the system
        if (props.length == 0) return;  // don't search for anything

        // Same escaping and search rules as for users, using the group settings.
        String filter = groupSearchFormat.format(new String[] {escapeFilterValue(group.getName())});
        DirContext context = getDirContext();
        SearchControls sc = new SearchControls();
        sc.setSearchScope(groupSubtree ? SearchControls.SUBTREE_SCOPE : SearchControls.ONELEVEL_SCOPE);
        sc.setReturningAttributes(props);
        try {
            NamingEnumeration results = context.search(groupBase, filter, sc);
            while (results.hasMore()) {
                SearchResult result = (SearchResult)results.next();
                assignAttributes(group, result.getAttributes());
            }
        } catch (NamingException e) {
            new Message(Message.ERROR, MESSAGE_SOURCE, e).send();
        }
    }

    /**
     * Escape the characters that have a special meaning in an LDAP search filter.
     */
    private static String escapeFilterValue(String value) {
        if (value == null) return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                // The backslash is escaped as the hex pair for its code, which is the RFC 4515
                // form; the other cases follow the same scheme.
                case '\\': sb.append("\\5c"); break;
                case '*': sb.append("\\2a"); break;
                case '(': sb.append("\\28"); break;
                case ')': sb.append("\\29"); break;
                case '\0': sb.append("\\00"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**
     * Assign all given attributes to the parameter object (either a User or
     * a Group).
     */
    private void assignAttributes(Object object, Attributes attrs) throws NamingException {
        if (attrs == null) return;
        for(NamingEnumeration ae = attrs.getAll(); ae.hasMore();) {
            Attribute attr = (Attribute)ae.next();
            assignAttribute(object, attr);
        }
    }
    /**
     * Assign one attribute to the given object.  The attribute will be assigned
     * as an external property of the object, regardless of whether or not it is
     * declared as an external property in the system.  We check the name of the
     * attribute in the mappedPropertyNames lookup; if there, then we assign twice:
     * once with the original name, and once with the mapped name.
     */
    private void assignAttribute(Object object, Attribute attr) throws NamingException {
        String name = attr.getID();
        // Only the first value of a multi-valued attribute is used, and a non-string value such as
        // binary data throws ClassCastException, which propagates.
        String value = (String)attr.get();
        String mappedName = (String)mappedPropertyNames.get(name);
        try {
            setProperty(object, name, value);
            if (mappedName != null) {
                setProperty(object, mappedName, value);
            }
        } catch (Exception e) {
            new Message(Message.ERROR, MESSAGE_SOURCE, e).send();
        }
    }
    /**
     * Any object that is not a User is cast to Group.
     */
    private void setProperty(Object object, String name, String value) {
        if (object instanceof User) {
            ((User)object).setProperty(name, value);
        } else {
            ((Group)object).setProperty(name, value);
        }
    }
}
