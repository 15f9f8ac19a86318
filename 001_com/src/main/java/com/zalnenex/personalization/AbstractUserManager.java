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

/** Base class for Personalization Engine user managers. Created users and
 *  groups are stored in hash tables keyed by their upper case names.
 */
public abstract class AbstractUserManager implements IUserManager {
        
    public final String DEFAULT_USER_CLASS_NAME = "com.zalnenex.personalization.repository.RepUser";
    public final String DEFAULT_GROUP_CLASS_NAME = "com.zalnenex.personalization.repository.RepGroup";

        
    protected String userClass;
    protected String groupClass;
    protected String roleClass;

    /**
     * A reference to the properties object passed in to the manager.
     */
    protected java.util.Properties startProperties;

    protected Hashtable users = new Hashtable();
    protected Hashtable groups = new Hashtable();
    
    public static final String SOURCE = "Personalization User Manager";

    /** 
     * An static decoder object.
     */
    private static DecodeBase64 decoder = new DecodeBase64();
    
    /**
     * An static encoder object.
     */
    private static EncodeBase64 encoder = new EncodeBase64();

    /**
     * Should user lookups be case sensitive or not?
     */
    protected boolean caseSensitiveUsers = false;

    /**
     * Should group lookups be case sensitive or not?
     */
    protected boolean caseSensitiveGroups = false;
    
    /**
     * Must run before createUser or createGroup, which load userClass and groupClass by name.
     * Unset keys fall back to the repository classes. Any failure is logged at level 6 and
     * rethrown wrapped.
     */
    public void start(Properties props) throws PEngineException {
        try {
            startProperties = props;
            userClass = startProperties.getProperty(
                "userclassname", DEFAULT_USER_CLASS_NAME);
            groupClass = startProperties.getProperty(
                "groupclassname", DEFAULT_GROUP_CLASS_NAME);
            
        } catch(Exception e) {
            Message message = new Message(6, SOURCE, e);
            message.send();
            throw new PEngineException(e);
        }
    }

    /**
     * Drops every cached user and group; later finds build new objects.
     */
    public void stop() throws PEngineException {
        users.clear();
        groups.clear();
    }
        
    /** Returns the name of the principle user based on the HTTP request. 
     *
     * @param req    A BloxRequest object.
     * @return  Returns the user name as a String.
     *
     * @throws PEngineException
     *
     */    
    public String getPrincipleUserName(BloxRequest req) throws PEngineException
    {
        // A name found in the request wins over the session user. Returns null when neither gives
        // a name.
        try {
            String ret = null;
            
            // First try to get the user's name from the request.
            ret = getUserNameFromRequest(req);

            if (ret != null) { return ret; }
            
            // Finally, just get the session user.
            Session session = ((BloxContextImpl)req.getBloxContext()).getSession();
            // The request's context is cast to BloxContextImpl; any other type ends in the wrapped
            // exception below.
            if (session != null && session.getUser() != null) {
                return session.getUser().getName();
            }
            
            return null;
        } catch ( Exception e ) {
            Message message = new Message(6, SOURCE, e);
            message.send();
            throw new PEngineException(e);
        }
    }
    
    /**
     * Obtains the user name from the blox session attribute, or from the
     * configured remote user HTTP header. Returns null if neither is set.
     */
     
    protected String getUserNameFromRequest(BloxRequest req) {
        String ret = null;
        // First try to get it from the way that the app server
        // reports it.
        ret = (String)req.getBloxSession().getAttribute("aas.remoteuser");
        if (ret != null ) { return ret; }
    
        String headerName = Server.getServer().getRemoteUserHeader();
        // A blank header name means no header is configured, so null is returned without reading
        // headers.
        if("".equals(headerName.trim())) {
            return ret;
        }

        ret = req.getHeader(headerName);
        return ret;
    }

     protected IUser createUser(String n) throws PEngineException {
        try {
                       
            // The class named by userClass needs a public constructor taking one String, the user
            // name.
            IUser ret = (IUser)Class.forName(userClass).getConstructor(new Class[] 
                                  {(stringClass == null)?(stringClass=loadClass("java.lang.String")):stringClass}
                                  ).newInstance(new Object[] {n});
            // Keyed by upper-case name, so "bob" and "BOB" share one entry and a later create
            // replaces the earlier one.
            users.put(n.toUpperCase(), ret);
            return ret;
        } catch(Exception e ) {
            Message message = new Message(6, SOURCE, e);
            message.send();
            throw new PEngineException(e);
        }
     }

     protected IGroup createGroup(String n) throws PEngineException {
        try {
            IGroup ret = (IGroup)Class.forName(groupClass).getConstructor(new Class[]
                                     {(stringClass == null)?(stringClass=loadClass("java.lang.String")):stringClass}		
                                     ).newInstance(new Object[] {n});
            groups.put(n.toUpperCase(), ret);
            return ret;
        } catch(Exception e ) {
            Message message = new Message(6, SOURCE, e);
            message.send();
            throw new PEngineException(e);
        }
     }

     /**
      * Builds the object the same way as createUser, but the result is not cached in users.
      */
     protected static IUser createExternalUser(String n, String clazz) throws PEngineException {
        try {
                       
            IUser ret = (IUser)Class.forName(clazz).getConstructor(new Class[] 
                                  {(stringClass == null)?(stringClass=loadClass("java.lang.String")):stringClass}	
                                  ).newInstance(new Object[] {n});
            return ret;
        } catch(Exception e ) {
            Message message = new Message(6, SOURCE, e);
            message.send();
            throw new PEngineException(e);
        }
     }

     protected static IGroup createExternalGroup(String n, String clazz) throws PEngineException {
        try {
                       
            IGroup ret = (IGroup)Class.forName(clazz).getConstructor(new Class[] 
                                  {(stringClass == null)?(stringClass=loadClass("java.lang.String")):stringClass}	
                                  ).newInstance(new Object[] {n});
            return ret;
        } catch(Exception e ) {
            Message message = new Message(6, SOURCE, e);
            message.send();
            throw new PEngineException(e);
        }
     }
     
     /**
      * The decoder and encoder are single static instances shared by every manager.
      */
     public static DecodeBase64 getDecoder() {
         return decoder;
     }
     
     public static EncodeBase64 getEncoder() {
         return encoder;
     }
     
     /**
      * Sets whether or not user lookups will be case sensitive.
      */
     public void setCaseSensitiveUsers(boolean cs) {
         caseSensitiveUsers = cs;
     }
     
     /**
      * Sets whether or not group lookups will be case sensitive.
      */
     public void setCaseSensitiveGroups(boolean cs) {
         caseSensitiveGroups = cs;
     }
     
	/**
	 * Filled on first use by the create methods. loadClass turns a missing class into
	 * NoClassDefFoundError and keeps the original exception as its cause.
	 */
	static Class stringClass;
	static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException x) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x);
        }
    }

}
