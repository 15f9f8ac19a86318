package com.zalnenex.server.application;

import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.InvalidBloxPropertyValueException;
import com.zalnenex.internal.common.SavedStateCollection;
import com.zalnenex.internal.common.SavedStateDescription;
import com.zalnenex.internal.common.peer.BookmarkFilter;
import com.zalnenex.internal.event.IStatusListener;
import com.zalnenex.internal.event.StatusAdapter;
import com.zalnenex.internal.event.StatusEvent;
import com.zalnenex.internal.repository.peer.BloxRenameRequest;
import com.zalnenex.internal.util.BookmarkUtils;
import com.zalnenex.resource.ZalneNexArg;
import com.zalnenex.resource.ZalneNexVersion;
import com.zalnenex.server.IControl;
import com.zalnenex.server.IPersistentServerObject;
import com.zalnenex.server.Server;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.adapter.BaseAdapter;
import com.zalnenex.server.adapter.IWASAdapter;
import com.zalnenex.server.adapter.WASAdapterException;
import com.zalnenex.server.adapter.WebDescriptor;
import com.zalnenex.server.cluster.ClusterManager;
import com.zalnenex.server.command.CommandException;
import com.zalnenex.server.repository.DeleteJNDIRequest;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.server.repository.SearchJNDIRequest;
import com.zalnenex.server.request.RequestManager;
import com.zalnenex.server.service.IService;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.session.Session;
import com.zalnenex.server.user.Group;
import com.zalnenex.server.user.User;
import com.zalnenex.server.user.UserManager;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.FileException;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.Message;
import com.zalnenex.util.MutableString;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.PerformanceData;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * A deployed Zalnenex web application. Keeps the application's properties,
 * its running instances and its saved states, and persists the properties to
 * the repository and to the web application server's descriptor.
 */

public class Application implements IControl, IPersistentServerObject {

    public final static String APP_FILE_SUFFIX = "app";
    public final static String VIEW_FILE_SUFFIX = "properties";
    public final static String VIEW_SUB_CONTAINER = "bookmark";
    public static final String GROUP_SUFFIX = "_group";
    public final static int DEFAULT_SESSION_TIMEOUT = 30;
    public static Set specialProps; // set of special property names

    /**
     * This contains the default properties that the application will be
     * initialized with. Properties equal to these defaults are not written to
     * the web descriptor.
     */
    public static PropertyMap defaultProps = new PropertyMap();

    public static final String SAVED_NAME_PROP = "name";

    public static final String CONTEXT_EAR_APP_PROP = "enterpriseapp";

    /**
     * Returns true if this property is equal to the default property value
     * defined somewhere OR is empty. The property might be defined by the
     * default properties of this class or by the custom property defaults of
     * the ApplicationManager.
     * 
     * @param appMgr
     * @param property
     * @param value
     * @return true if the property is a default, empty or not to be stored
     */
    public static boolean isDefaultOrEmptyProperty(ApplicationManager appMgr,
            String property, String value) {

        if (null == property || null == value
                || property.equalsIgnoreCase(CONTEXT_NAME_PROP)) {
            return true;
        } else if (value.trim().length() == 0) {
            return true;
        } else {
            String defVal = defaultProps.get(property);
            if (defVal != null) {
                return defVal.equalsIgnoreCase(value);
            } else {
                defVal = appMgr.getCustomPropertyDefaultMap()
                        .getProperty(property);
                if (defVal != null) {
                    return defVal.equalsIgnoreCase(value);
                } else {
                    return false;
                }
            }
        }
    }

    /*
     * The following are properties for the application itself. In particular,
     * application instances should not override any of these property names
     */
    private boolean isNew = true;

    private String displayName;
    private boolean support3xpagehandling = false;
    private String defaultTheme;

    private int appSessionTimeOut = DEFAULT_SESSION_TIMEOUT; // session timeout
    // value for
    // this
    // application

    private boolean refreshAppletParams = false;
    private ApplicationManager am;

    /**
     * map of the active instances. When an instance is destroyed, it needs to
     * be removed from the map. So it listens for a destroy event and removes
     * itself itself from the instances map.
     */
    private transient HashMap instances = new HashMap();

    private transient Date started = new Date(); // time application was started

    /*
     * Indicates if the application has been suspended or not. If it is suspend
     * then no new instances of beans are allowed.
     */
    private transient boolean suspended;

    /*
     * The following are more like the definition of the application instead of
     * properties of the application. This includes the name, docbase path, j2ee
     * app name, the context path and the uri.
     */
    private String moduleName; // module name of the application
    private String j2eeAppName; // j2ee app that contains the module
    private String contextPath; // context path of the app
    private String uri; // url path of the app

    private String applicationType = "external";

    private transient boolean batchingPropertyUpdates = false;

    private PropertyMap properties = new PropertyMap();

    /* Internal property names. */
    public static final transient String APPDESCRIPTION = "Description";

    public static final transient String CONTEXT_NAME_PROP = "ContextName";

    public static final transient String INSTANCE_PREFIX = "instance.";

    /* Property names exposed to web & admin client */
    public static final transient String APPLICATIONURL = "URL";
    public static final transient String APPLICATIONICON = "Image";
    public static final transient String REFRESHAPPLETSARAMS = "RefreshAppletParams";

    public static final transient String RESTORESAVEDSTATE = "RestoreSavedState";
    public static final transient String DEFAULTSAVEDSTATE = "DefaultSavedState";
    public static final transient String HEADERLINKS = "HeaderLinks";
    public static final transient String DISPLAYNAME = "DisplayName";
    public static final transient String ALPHABLOXAPP = "ZalnenexApplication";
    public static final transient String ALPHABLOXVERSION = "ZalnenexVersion";
    public static final transient String ALPHABLOXAPPTYPE = "ZalnenexAppType";
    public static final transient String APPSESSIONTIMEOUT = "AppSessionTimeout";
    public static final transient String SUPPORT3XPAGEHANDLING = "Support3xPageHandling";
    public static final transient String WRITEPRIVILEGESROLE = "WritePrivilegesRole";
    public static final transient String DEFAULTTHEME = "DefaultTheme";

    // The role of the app
    private String appWritePrivilegesRole = ""; // The application Write
    // privilege role

    private File docBase = null;

    /*
     * HeaderLinks stuff
     */
    private transient PropertyMap headerLinksMap = null; // Actual Map where
    // Header Links are
    // stored
    private transient String headerLinksString = null;

    static {
        defaultProps.put(APPDESCRIPTION, "NODESCRIPTION");
        defaultProps.put(ALPHABLOXAPPTYPE, "external");
        defaultProps.put(ALPHABLOXAPP, "true");
        defaultProps.put(RESTORESAVEDSTATE, "false");
        defaultProps.put(REFRESHAPPLETSARAMS, "false");
        defaultProps.put(DEFAULTTHEME, "default"); // Set to start with default

        Set s = new HashSet();
        // Add the special property names here, in lower case
        s.add(APPDESCRIPTION.toLowerCase(Locale.ENGLISH));
        s.add(APPLICATIONURL.toLowerCase(Locale.ENGLISH));
        s.add(APPLICATIONICON.toLowerCase(Locale.ENGLISH));
        s.add(DISPLAYNAME.toLowerCase(Locale.ENGLISH));
        s.add(APPSESSIONTIMEOUT.toLowerCase(Locale.ENGLISH));
        s.add(SUPPORT3XPAGEHANDLING.toLowerCase(Locale.ENGLISH));
        specialProps = Collections.unmodifiableSet(s);
    }

    public Application(String j2eeAppName, String moduleName) {
        super();
        this.j2eeAppName = j2eeAppName;
        this.moduleName = moduleName;
        this.isNew = true; // will be set to false when load is called
        try {
            this.am = (ApplicationManager) ServiceManager.getService(
                    ServiceManager.SVC_APPMGR, null);
        } catch (Exception e) {
            new Message(Message.INTERNAL, getFullName(), e).send();
        }
    }

    public String getModuleName() {
        return moduleName;
    }

    protected void setModuleName(String modulename) {
        this.moduleName = modulename;
    }

    public String getContextPath() {
        return contextPath;
    }

    protected void setContextPath(String contextpath) {
        this.contextPath = contextpath;
    }

    public String getJ2EEAppName() {
        return j2eeAppName;
    }

    protected void setJ2EEAppName(String j2eeappname) {
        this.j2eeAppName = j2eeappname;
    }

    public File getDocBase() {
        return docBase;
    }

    protected void setDocBase(File docbase) {
        this.docBase = docbase;
    }

    public String getURI() {
        return uri;
    }

    protected void setURI(String uri) {
        this.uri = uri;
    }

    public Director createApplicationInstance(Session session, String terminology)
            throws NotAvailableException, NotAuthorizedException {

        Object token = PerformanceData.createToken("InitializeInstance");

        checkAvailability();

        Group grp = validateRequest(session.getUser());
        Director director = new Director(this, session, grp);

        synchronized (instances) {
            instances.put(director.getPrimaryName(), director);
        }

        // The director is initialized outside of the synchronized block above
        director.init(terminology);

        // register with the instance to look for a destroy of the instance.
        // Remove the instance when the destroy is received.
        director.addStatusListener(bloxStatusListener);

        PerformanceData.recordToken(token);

        return director;

    }

    public PropertyMap getInstanceProperties() {
        return getObjectProperties(INSTANCE_PREFIX);
    }

    public void shutdown() {

        synchronized (instances) {

            suspended = true;

            /*
             * Destroy's cause the listener to be called, which then remove's the instance the from
             * instances dictionary. We must have a copy of the array in a temporary vector
             * otherwise we would have received a 'concurrent modification exception' when updating
             * the dictionary while trying to enumerate the items in it.
             */
            Director[] array = (Director[]) instances.values().toArray(
                    new Director[instances.size()]);

            for (int i = 0; i < array.length; i++)
                array[i].destroy();
        }

        return;

    }

    /**
     * Destroys this application instance with the given name.
     * 
     * @param instanceName
     *            The name of the instance to destroy
     * @exception NotFoundException
     *                If an instance with the given name could not be found to destroy
     */
    private void destroyInstance(String instanceName) throws NotFoundException {

        synchronized (instances) {
            try {
                Director director = (Director) instances.get(instanceName);
                director.destroy();
            } catch (Exception e) {
                throw new NotFoundException(-375,
                        new String[] { instanceName });
            }
        }

    }

    /**
     * Sets whether the application is suspsended (not available for usage) or not.
     * 
     * @param flag
     *            true to suspend the application, else false
     */
    public void setSuspended(boolean flag) {
        synchronized (instances) {
            suspended = flag;

            /*
             * We must have a copy of the array in a temporary vector otherwise we would have
             * received a 'concurrent modification exception' when updating the dictionary while
             * trying to enumerate the items in it.
             */
            Director[] array = (Director[]) instances.values().toArray(
                    new Director[instances.size()]);

            for (int i = 0; i < array.length; i++) {
                if (flag)
                    array[i].suspend();
                else
                    array[i].resume();
            }
        }
    }

    /**
     * Returns whether the application is suspended (available for usage) or not.
     * 
     * @return true if the application is suspended, else false
     */
    public boolean isSuspended() {
        synchronized (instances) {
            return suspended;
        }
    }

    /**
     * Checks whether the application is available for use
     * 
     * @throws NotAvailableException
     *             if the application is not able to be used
     */
    private void checkAvailability() throws NotAvailableException {
        if (suspended) {
            Object parameters[] = new Object[1];
            parameters[0] = this.getPrimaryName();
            throw new NotAvailableException(-381, parameters);
        }
    }

    /*
     * Sets the name shown for the application.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
        broadcastChangeMessage(true);
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(String applicationType) {
        this.applicationType = applicationType;
        properties.put(ALPHABLOXAPPTYPE, applicationType);
    }

    public boolean isInternalApplication() {
        return !applicationType.equalsIgnoreCase("external");
    }

    /**
     * Returns true if this application is a Platform application
     */
    public boolean isPlatformApplication() {
        return "ZalnenexServer".equals(moduleName)
                || "ZalnenexAdmin".equals(moduleName);
    }

    /**
     * This method validates the user's request to create an application
     * instance.
     * 
     * @param userID
     *            . The user ID of the user attempting to create the application
     *            instance.
     * @return . The primary group of the user.
     * @throws NotAuthorizedException
     *             . If the user is not authorized for this operation.
     */
    public Group validateRequest(User userID) throws NotAuthorizedException {

        // By default all users are allowed to create an application instance

        return userID.getPrimaryGroup();

    }

    /**
     * This method validates the user's request to create an application tab
     * instance.
     * 
     * @param userID
     *            . The user ID of the user attempting to create the application
     *            tab instance.
     * @return . The primary group of the user.
     * @throws NotAuthorizedException
     *             . If the user is not authorized for this operation.
     */
    public Group validateApplicationTabRequest(User userID) throws NotAuthorizedException {

        String[] rolesArray = null;
        try {
            String zalnenexApplication = this.getModuleName();
            IWASAdapter adapter = Server.getServer().getWASAdapter();
            WebDescriptor desc = adapter.getWebDescriptor(this.getJ2EEAppName(),
                    zalnenexApplication);
            rolesArray = desc.getSecurityRoles();
        } catch (WASAdapterException e) {
            // no roles could be read; the user's primary group is returned
        }

        if (rolesArray == null) {
            /* No roles to compare. So return with current user primary group */
        } else {
            if (Server.getServer().isIBMWebSphere()) {
                return userID.getPrimaryGroup();
            } else {

                // Make sure you are in role
                boolean found = false;
                for (int l2 = 0; l2 < rolesArray.length; l2++) {
                    if (RequestManager.getCurrentRequest().getRequest()
                            .isUserInRole(rolesArray[l2])) {
                        found = true;
                        break;
                    }
                }
                if (found == false) {
                    // User is not in one of the roles of the application,
                    // return an error
                    Object[] parameters = new Object[2];
                    parameters[0] = new ZalneNexArg("APPLICATION");
                    parameters[1] = this.moduleName;
                    throw new NotAuthorizedException(-129, parameters);
                } else {
                    // The user is in a role, that is part of the roles that are
                    // part of the applications deployment
                    // descriptor
                    return userID.getPrimaryGroup();
                }
            }
        }
        return userID.getPrimaryGroup();
    }

    public boolean hasApplicationReadPrivileges(User userID, Session session)
            throws NotFoundException {
        boolean readStatus = false;
        // Simply check if the calling thread has permission
        if (session != null)
            readStatus = session.hasApplicationReadPrivileges(this);

        if (readStatus) {
            // No need to check further, the session has read privileges at
            // application scope
            return true;
        } else {
            BloxRequest request = RequestManager.getCurrentRequest().getRequest();

            String[] values;
            // Get users roles from xml
            try {
                IWASAdapter adapter = Server.getServer().getWASAdapter();
                WebDescriptor desc = adapter.getWebDescriptor(this.getJ2EEAppName(),
                        this.getModuleName());
                values = desc.getSecurityRoles();
            } catch (WASAdapterException e) {
                throw new NotFoundException(e);
            }

            // If the app has no roles, then you don't have to be in a role to
            // see it.
            if (values == null || values.length <= 0) {
                return true;
            }

            // Otherwise check to see if you are in one of the roles
            for (int i = 0; i < values.length; i++) {
                // If user has any of these roles, then he has read permission
                if (request.isUserInRole(values[i])) {
                    return true;
                }
            }
            // The user is not in a role and therefore cannot read
            return false;
        }
    }

    public boolean hasApplicationWritePrivileges(User userID, Session session)
            throws NotFoundException {
        boolean writeStatus = false;
        // Simply check if the calling thread has permission
        if (session != null)
            writeStatus = session.hasApplicationWritePrivileges(this);

        if (writeStatus)
            // No need to check further, the session has write privileges at
            // application scope
            return true;

        // Check the role of user for its application writeprivilege role
        if (appWritePrivilegesRole == null || appWritePrivilegesRole.trim().equals("")) {
            // If no write privilege role is setup then check for read
            // privileges on the application
            return hasApplicationReadPrivileges(userID, session);
        }

        writeStatus = RequestManager.getCurrentRequest().getRequest()
                .isUserInRole(appWritePrivilegesRole);
        return writeStatus;
    }

    public void beginBatchUpdate() {
        this.batchingPropertyUpdates = true;
    }

    public void endBatchUpdate() throws RepositoryException, WASAdapterException {
        endBatchUpdate(false);
    }

    public void endBatchUpdate(boolean createInWebAppServerIfNeeded) throws RepositoryException,
            WASAdapterException {
        this.batchingPropertyUpdates = false;
        save(createInWebAppServerIfNeeded, true);
    }

    private void broadcastChangeMessage(boolean refreshInWebApplicationServer) {

        if (isNew) {
            /*
             * Do nothing. Will save attributes later.
             */
        } else if (batchingPropertyUpdates) {
            /*
             * Do nothing. Will save attributes at end batch update.
             */
        } else {
            try {
                save(false, refreshInWebApplicationServer);
            } catch (RepositoryException e) {
                new Message(Message.ERROR, getPrimaryName(), e).send();
            } catch (WASAdapterException e) {
                new Message(Message.ERROR, getPrimaryName(), e).send();
            }
        }
        return;
    }

    /**
     * Returns whether the applet parameters are refreshed.
     */
    public boolean getRefreshAppletParams() {
        return refreshAppletParams;
    }

    public void setRefreshAppletParams(boolean refreshAppletParams) {
        this.refreshAppletParams = refreshAppletParams;
        broadcastChangeMessage(true);
    }

    public boolean isSupport3xPageHandlingEnabled() {
        return support3xpagehandling;
    }

    public boolean getSupport3xPageHandling() {
        return support3xpagehandling;
    }

    public void setSupport3xPageHandling(boolean flag) {
        this.support3xpagehandling = flag;
        broadcastChangeMessage(true);
    }

    public int getAppSessionTimeout() {
        return this.appSessionTimeOut;
    }

    public void setAppSessionTimeout(int sessionTimeout) {
        this.appSessionTimeOut = (sessionTimeout > 0) ? sessionTimeout : -1;
        broadcastChangeMessage(true);
    }

    public String getDefaultTheme() {
        return defaultTheme;
    }

    public void setDefaultTheme(String theme) {
        this.defaultTheme = theme;
        broadcastChangeMessage(true);
    }

    public String getDefaultSavedState() {
        String value = properties.getProperty(DEFAULTSAVEDSTATE);
        if ((value != null) && (value.length() == 0))
            return null;
        else
            return value;
    }

    public void setDefaultSavedState(String savedState) {
        properties.put(DEFAULTSAVEDSTATE, savedState);
        broadcastChangeMessage(true);
    }

    public void setHeaderLinks(String headerlinks) {
        headerLinksString = headerlinks;
        headerLinksMap = null; // reset Map
        broadcastChangeMessage(true);
    }

    public String getHeaderLinks() {
        return (headerLinksString != null) ? headerLinksString : "";
    }

    public boolean getRestoreSavedState() {
        try {
            return properties.getPropertyAsBoolean(RESTORESAVEDSTATE, false);
        } catch (Exception ex) { /* should not occur */
            new Message(Message.WARNING, getPrimaryName(), ex).send();
            return false;
        }
    }

    public void setRestoreSavedState(boolean restoreSavedState) {
        properties.put(RESTORESAVEDSTATE, restoreSavedState);
        broadcastChangeMessage(true);
    }

    /**
     * Returns the service of the given class from the ServiceManager.
     * 
     * @param serviceClass
     *            The class of the service to request
     * @throws NotFoundException
     *             if no such service is available
     */
    public IService requestService(Class serviceClass) throws NotFoundException,
            NotAuthorizedException {
        IService svc = ServiceManager.getServiceManager().getService(serviceClass);
        if (svc == null)
            throw new NotFoundException(-127,
                    new Object[] { serviceClass });
        return svc;

    }

    /**
     * Deletes the application from both the repository and the web app server.
     */
    public void delete() throws RepositoryException, NotAuthorizedException, NotAvailableException,
            NotFoundException, WASAdapterException, FileException {
        delete(true, false);
    }

    /**
     * Deletes the application from both the repository and optionally deletes
     * the web app's files.
     * 
     * @param deleteWebappFiles
     *            the flag for deleting the application from the Web Application
     *            Server
     */
    public void delete(boolean deleteWebappFiles) throws RepositoryException,
            NotAuthorizedException, NotAvailableException, NotFoundException, WASAdapterException,
            FileException {
        delete(deleteWebappFiles, false);
    }

    /**
     * This helper method is created so applications can be removed from
     * webapplication server, but keep the same registry data.
     * 
     * @param deleteWebappFiles
     * @param keepRegistryFiles
     */
    void delete(boolean deleteWebappFiles, boolean keepRegistryFiles) throws RepositoryException,
            NotAuthorizedException, NotAvailableException, NotFoundException, WASAdapterException,
            FileException {
        synchronized (instances) {

            // Stop any running instances
            shutdown();

            // Remove saved state for user one by one.
            if (keepRegistryFiles == false) {
                UserManager userManager = (UserManager) requestService(UserManager.class);

                Object[] parameters = new Object[2];
                parameters[0] = this.getPrimaryName();
                String[] userList = userManager.getListOfAllUsers(false);
                for (int i = 0; i < userList.length; i++) {
                    try {
                        String ucDir = userManager.getContainer(userList[i]);
                        StringBuffer sb = new StringBuffer(ucDir);
                        sb.append("/");
                        sb.append(this.getPrimaryName());
                        new DeleteJNDIRequest(sb.toString(), 2).dispatchRequest();
                        parameters[1] = userList[i]; // this is the user id
                        new Message(Message.VERBOSE, getFullName(), -406,
                                parameters).send();
                    } catch (RepositoryException e) {
                        if (e.getMessageId() != -307) {
                            // It is ok if the file is not found
                            Object[] failParameters = new Object[1];
                            failParameters[0] = this.getPrimaryName();
                            new Message(Message.WARNING, getPrimaryName(),
                                    -407, failParameters, e).send();
                        }
                    }
                }
            }

            if (keepRegistryFiles == false) {
                try {
                    // now delete public folder that houses the application
                    // description files
                    StringBuffer sbpublic = new StringBuffer("applications/");
                    sbpublic.append(this.getPrimaryName());
                    new DeleteJNDIRequest(sbpublic.toString(), 2).dispatchRequest();
                } catch (RepositoryException e) {
                    // It is ok if it is not found
                }
            }

            // Remove the web server's files only if we were told to do so
            if (deleteWebappFiles)
                this.deleteFromWebApplicationServer();

            ApplicationManager appManager = (ApplicationManager) requestService(ApplicationManager.class);

            appManager.notifyDelete(this.getJ2EEAppName(), this.getModuleName(), (keepRegistryFiles == false));

            new Message(Message.INFO, getFullName(), -408).send();

        }
    }

    public String getPrimaryName() {
        return BaseAdapter.getAASName(j2eeAppName, moduleName);
    }

    public String getAlternateName() {
        return getPrimaryName();
    }

    public String getDescription() {
        return properties.getProperty(APPDESCRIPTION, "");
    }

    public void setDescription(String description) {
        properties.put(APPDESCRIPTION, description);
        broadcastChangeMessage(true);
    }

    public String getURL() {
        return properties.getProperty(APPLICATIONURL, "");
    }

    public void setURL(String url) {
        properties.put(APPLICATIONURL, url);
        broadcastChangeMessage(true);
    }

    public String getImage() {
        return this.properties.getProperty(APPLICATIONICON, "");
    }

    public void setImage(String imageFilename) {
        properties.put(APPLICATIONICON, imageFilename);
        broadcastChangeMessage(true);
    }

    /**
     * @see Object#toString
     */
    public String toString() {
        return "Application[" + moduleName + "]";
    }

    public String getTopicName() {
        return "Application";
    }

    public String getFullName() {
        return getTopicName() + " " + getPrimaryName();
    }

    public Statistics getStatistics() {
        Statistics stats = new Statistics();
        if (started != null)
            stats.put("STATRUNNINGSINCE", started);
        stats.put("STATSM_RUNNING", instances.size());
        return stats;
    }

    public String[] getSummary() {
        return new String[] { getDescription() };
    }

    private static final String[] TOPICS = { "Instance" };

    public String[] getTopics() {
        return TOPICS;
    }

    public Object[] getTopicElements(String topic) throws NotFoundException {
        if (!topic.equalsIgnoreCase(TOPICS[0]))
            throw new NotFoundException(-114);
        return instances.values().toArray();
    }

    public String topicToString(String topic, Object obj) throws NotFoundException {
        if (!topic.equalsIgnoreCase(TOPICS[0]))
            throw new NotFoundException(-114);
        return obj.toString();
    }

    /*
     * This is the verb routine and all verbs come through here.
     * 1 destroys an instance, 4 deletes the application.
     */
    public Object commandVerb(int command, Object[] args, CommandTokenizer tokenizer)
            throws NotSupportedException, CommandException, NotFoundException {
        switch (command) {

        case IControl.COMMAND_VERB_KILL: {

            StringBuffer sb = new StringBuffer();
            sb.append(this.moduleName);
            sb.append(' ');
            if (tokenizer.hasMoreElements() == false)
                throw new CommandException(-141);
            sb.append(tokenizer.nextToken());

            destroyInstance(sb.toString());

            break;

        }

        case IControl.COMMAND_VERB_DELETE:
            try {
                delete();
            } catch (Exception ex) {
                Object[] parameters = new Object[1];
                parameters[0] = getPrimaryName();
                new Message(Message.INFO, getPrimaryName(), -407,
                        parameters, ex).send();
            }
            break;

        default:

            throw new NotSupportedException();

        }

        // No return data
        return null;
    }

    /* Property Methods *********************************************** */

    public PropertyDescriptor[] getPropertyDescriptors() {

        try {
            int len = 13;
            PropertyDescriptor[] customPDs = am.getApplicationPropertyDescriptors(len);

            int index = 0;
            customPDs[index++] = Server.makeProperty(DISPLAYNAME, "APPDISPLAYNAME", getClass());
            customPDs[index++] = Server.makeProperty(APPDESCRIPTION, "APPDESCRIPTION", getClass());
            customPDs[index++] = Server.makeProperty(APPLICATIONURL, "APPLICATIONURL", getClass());
            customPDs[index++] = Server.makeProperty(APPLICATIONICON, "APPLICATIONICON", getClass());
            customPDs[index++] = Server.makeProperty(APPSESSIONTIMEOUT, "APPSESSIONTIMEOUT",
                    getClass());
            customPDs[index++] = Server.makeProperty(SUPPORT3XPAGEHANDLING,
                    "SUPPORT3XPAGEHANDLING", getClass());
            customPDs[index++] = Server.makeProperty(WRITEPRIVILEGESROLE, "WRITEPRIVILEGESROLE",
                    getClass());
            customPDs[index++] = Server.makeProperty(REFRESHAPPLETSARAMS, "REFRESHAPPLETPARAMS",
                    getClass());
            customPDs[index++] = Server.makeProperty(RESTORESAVEDSTATE, "RESTORESAVEDSTATE",
                    getClass());
            customPDs[index++] = Server.makeProperty(DEFAULTSAVEDSTATE, "DEFAULTSAVEDSTATE",
                    getClass());
            customPDs[index++] = Server.makeProperty(HEADERLINKS, "TERMINOLOGYMAP", getClass());

            return customPDs;

        } catch (Exception ex) {
            new Message(Message.INTERNAL, getFullName(), ex).send();
        }

        return null;

    }

    /**
     * Returns the value of the given property, falling back to the custom
     * property defaults of the ApplicationManager.
     */
    public String getObjectProperty(String property) {
        String value = properties.getProperty(property);
        if (value == null) {
            value = am.getCustomPropertyDefaultMap().getProperty(property);
        }
        return value;
    }

    public void setObjectProperty(String property, String value) {
        if (value != null) {
            properties.put(property, value);
        } else {
            properties.remove(property);
        }
        broadcastChangeMessage(false);
    }

    public PropertyMap getObjectProperties() {
        PropertyMap returnProperties = new PropertyMap();
        returnProperties.putAll(am.getCustomPropertyDefaultMap());
        // the user set properties override default properties
        returnProperties.putAll(properties);
        return returnProperties;
    }

    /**
     * Returns the object properties whose names start with the given prefix.
     */
    public PropertyMap getObjectProperties(String prefix) {

        return getObjectProperties().getPropertyPrefixSet(prefix);
    }

    void saveOnlyInRepository() throws RepositoryException {

        ClusterManager clusterMgr = ClusterManager.getManager();

        if ((Server.isRunning() == true) || (ClusterManager.saveOnShutdown())) {
            updateProperties();
            saveNoNotify();
            clusterMgr.broadcastMessage(new ApplicationMessage(getJ2EEAppName(), getModuleName(),
                    4, this.properties));
        }

        return;

    }

    /**
     * Save the Application properties into the repository and Web App Server
     * 
     * @throws RepositoryException
     * @throws WASAdapterException
     */
    public void save() throws RepositoryException, WASAdapterException {
        save(false, true);
    }

    public void save(boolean createInWebAppServerIfNeeded) throws RepositoryException,
            WASAdapterException {
        save(createInWebAppServerIfNeeded, true);
    }

    public void save(boolean createInWebAppServerIfNeeded, boolean refreshInWebServer)
            throws RepositoryException, WASAdapterException {

        saveOnlyInRepository();
        saveInWebApplicationServer(createInWebAppServerIfNeeded, refreshInWebServer);

        return;

    }

    /**
     * Copies the values kept in fields into the property map.
     */
    private void updateProperties() {
        /*
         * Special Handling of HeaderLinks
         */
        properties.put(HEADERLINKS, (headerLinksString == null) ? "" : headerLinksString);

        properties.put(SUPPORT3XPAGEHANDLING, String.valueOf(support3xpagehandling));

        properties.put(APPSESSIONTIMEOUT, String.valueOf(Integer.toString(this.appSessionTimeOut)));

        properties.put(REFRESHAPPLETSARAMS, String.valueOf(refreshAppletParams));

        // Special handling of displayName to be stored as a seperate property
        // in the Properties file.
        properties.put(DISPLAYNAME, this.getDisplayName());

        properties.put(CONTEXT_NAME_PROP, this.getModuleName());

        properties.put(DEFAULTTHEME, this.defaultTheme);
    }

    void saveNoNotify() throws RepositoryException {
        updateProperties();

        PropertyMap pm = new PropertyMap();
        pm.put(SAVED_NAME_PROP, this.getModuleName());
        pm.put(CONTEXT_EAR_APP_PROP, this.j2eeAppName);

        StringBuffer fn = new StringBuffer("applications/");
        fn.append(this.getPrimaryName());
        fn.append("/");
        fn.append(VIEW_FILE_SUFFIX);
        RepositoryManager.getRepositoryManager().getWriteJNDIRequest(fn.toString(), pm)
                .dispatchRequest();
    }

    /**
     * Loads the Application properties from the web app server and applies
     * them to this object.
     * 
     * @throws WASAdapterException
     */
    public void load() throws RepositoryException, WASAdapterException {

        try {
            this.properties = loadFromWebApplicationServer();
            this.setProperties(this.properties);
            isNew = false;
        } catch (InvalidPropertyException e) {
            new Message(Message.ERROR, getPrimaryName(), e).send();
        }
    }

    protected void importApp() throws RepositoryException, WASAdapterException {
        load();
        save();
    }

    /**
     * Return the value for a corresponding key in the HeaderLinks Map If there
     * is no Map defined or not entry found then it returns null If the contents
     * of the Map look like key1:value1,key2:value2...,*:defaultValue * It looks
     * up the key 'key', then the instance, then '*'.
     * 
     * The values of the map can be formatted with {0} which is the instance
     * value of the parameter.
     * 
     * @param key
     *            String key to look up
     * @param instance
     *            String second key to look up and value for {0}
     * @return String corresponding value or null if no map found
     */
    public String lookupHeaderLink(String key, String instance) {
        if (headerLinksMap == null && headerLinksString != null) {
            headerLinksMap = PropertyMap
                    .createHeaderLinkPropertyMapFromComaSepString(headerLinksString);
        }
        if (key == null || instance == null || headerLinksMap == null || headerLinksMap.size() == 0) {
            return null;
        }
        String value = headerLinksMap.get(key);
        if (value == null) {
            value = headerLinksMap.get(instance);
        }
        if (value == null) {
            value = headerLinksMap.get("*");
        }
        return (value == null) ? null : MessageFormat.format(value, new Object[] { instance });
    }

    /**
     * This method allows for the web app server load to set the properties in
     * the application object.
     * 
     */
    protected void setProperties(PropertyMap p) throws InvalidPropertyException {
        PropertyMap pm = new PropertyMap();
        pm.putAll(p);

        String cName = pm.getProperty(CONTEXT_NAME_PROP);
        if (cName != null) {
            this.moduleName = cName;
        }

        /*
         * Now need to map what came from the property file into the data
         * members of this class
         */

        this.displayName = pm.getProperty(DISPLAYNAME, cName);

        this.support3xpagehandling = pm.getPropertyAsBoolean(SUPPORT3XPAGEHANDLING, false);

        this.defaultTheme = pm.getProperty(DEFAULTTHEME);

        try {
            this.appSessionTimeOut = Integer.parseInt(pm.getProperty(APPSESSIONTIMEOUT));
        } catch (Exception ex) {
            // Session timeout value is undefined or not a valid number value
            this.appSessionTimeOut = 0x0A;
        }

        this.applicationType = pm.getProperty(ALPHABLOXAPPTYPE, "external");

        /*
         * The App Write Privileges Role may not be set. Therefore there would
         * not be a default value and the appWritePrivilegedRole would be null
         * unless set.
         */
        this.appWritePrivilegesRole = pm.getProperty(WRITEPRIVILEGESROLE);

        this.refreshAppletParams = pm.getPropertyAsBoolean(REFRESHAPPLETSARAMS, false);
        /*
         * Special Handling of HeaderLinks
         */
        this.headerLinksString = pm.getProperty(HEADERLINKS);

        return;

    }

    /**
     * @param user
     *            - if user is public the data is public one.
     * @param bookmarkFilter
     *            - filter related to views within application
     * @return array of string, which contains the private and public saved
     *         app names followed by the default application state.
     */
    public String[] getSavedAppStatesAsArray(User user //
            , String bookmarkFilter) {

        // Get the savedApps in the private and public container
        String[] privateApps;
        String[] publicApps;
        try {
            privateApps = this.getSavedAppsAsArray(user, "private", bookmarkFilter);
        } catch (Exception e) {
            new Message(Message.ERROR, getFullName(), "Cannot load saved app states").send();
            privateApps = new String[0];
        }
        try {
            publicApps = this.getSavedAppsAsArray(user, "public", bookmarkFilter);
        } catch (Exception e) {
            new Message(Message.ERROR, getFullName(), "Cannot load saved app states").send();
            publicApps = new String[0];
        }

        // Merge the savedApps from both containers
        int size = privateApps.length + publicApps.length + 1;
        // Now creating saved app state names
        String[] appNames = new String[size];
        System.arraycopy(privateApps, 0, appNames, 0, privateApps.length);
        System.arraycopy(publicApps, 0, appNames, privateApps.length, publicApps.length);
        appNames[size - 1] = new String("Default Application State");
        return appNames;
    }

    /**
     * This method returns the saved apps of one container as array of string.
     * 
     * @param user
     *            - if public users data is public one.
     * @param visibility
     *            - scope of apps in private, group or public.
     * @param bookmarkFilter
     * @return array of string, which contains the saved App Names
     * @throws RepositoryException
     */
    private String[] getSavedAppsAsArray(User user, String visibility, String bookmarkFilter)
            throws RepositoryException {
        Vector appVector = new Vector();
        Vector savedApps = getSavedStates(getRepositoryContainerForApp(user, //
                visibility, bookmarkFilter), APP_FILE_SUFFIX, false);
        for (Enumeration e = savedApps.elements(); e.hasMoreElements();) {
            appVector.addElement(((SavedStateDescription) e.nextElement()).getName());
        }
        String[] appNames = new String[appVector.size()];
        appVector.copyInto(appNames);
        return appNames;
    }

    protected String getRepositoryContainerForApp(User user, String visibility, String bookmarkFilter)
            throws RepositoryException {
        if (visibility == null || visibility.length() == 0) {
            throw new RepositoryException(-5054, new Object[] { "visibility" });
        }
        BookmarkFilter bmFilter = new BookmarkFilter(bookmarkFilter);
        String viewID = bmFilter.getBookmarkFilter();
        String ownerString = bmFilter.getApplication();
        String ownerID = bmFilter.getUser();
        // Determine the appropriate container based on visibility and scope

        MutableString fn = new MutableString(256);
        String appID = (ownerString == null) ? getPrimaryName() : ownerString;
        String ownerName = ownerID == null ? user.getPrimaryName() : ownerID;
        String viewName = viewID == null ? bookmarkFilter : viewID;

        if (visibility.equalsIgnoreCase("private")) {
            fn.append(UserManager.getUserManager().getContainer(ownerName)).append("/");
            fn.append(appID);
        } else if (visibility.equalsIgnoreCase("public")) {
            fn.append("applications").append(File.separator).append(appID);
        } else {
            Group groupObj = Group.findGroup(visibility);
            if (ownerName.equals(user.getPrimaryName())) {
                // This user is the owner, make sure it belongs in the group.
                if (groupObj == null || groupObj.containsUser(ownerName) == false) {
                    Object[] parameters = new Object[2];
                    parameters[0] = ownerName;
                    parameters[1] = visibility;
                    throw new RepositoryException(-236, parameters);
                }
            }
            fn.append("applications").append(File.separator).append(appID)
                    .append(File.separator).append(visibility).append(Application.GROUP_SUFFIX);
        }// it would be 'else if' for Group
        if (viewName != null && viewName.length() != 0) {
            fn.append(File.separator).append(viewName);
        }
        return fn.toString();
    }

    /**
     * This method builds the appropiate container path in the repository for
     * the entire application or a bookmark
     * 
     * @param user
     *            Info on the user who is logged in
     * @param visibility
     *            Private, public, or a group visibility e.g. "Managers" etc
     * @param scope
     *            Entire application or bookmark
     * @param stateName
     *            name of the saved state or bookmark
     * @param bookmarkOwner
     *            Owner of the bookmark we want to load if the scope is bookmark
     * @param bookmarkFilter
     *            filter for the bookmarks
     * @return the container path, or null for an unknown scope
     * @throws RepositoryException
     */

    public String getRepositoryContainer(User user, String visibility, String scope,
            String stateName, String bookmarkOwner, String bookmarkFilter)
            throws RepositoryException {

        if (stateName != null && stateName.length() == 0) {
            throw new RepositoryException(-5054, new Object[] { "stateName" });
        }
        // Use the entire app scope?
        if (scope.equals("Entire Application")) {
            if (visibility == null || visibility.length() == 0) {
                throw new RepositoryException(-5054, new Object[] { "visibility" });
            }
            if (scope == null || scope.length() == 0) {
                throw new RepositoryException(-5054, new Object[] { "scope" });
            }

            MutableString fn = new MutableString(256);
            fn.append(getRepositoryContainerForApp(user, visibility, bookmarkFilter));
            if (stateName != null)
                fn.append('/').append(stateName);

            return fn.toString();
        } // end if entire app

        else if (scope.equals("Bookmark")) {

            try {

                BookmarkFilter filter = new BookmarkFilter(bookmarkFilter);
                String fn;

                // loading a bookmark
                if (stateName != null && stateName.length() != 0) {
                    fn = BookmarkUtils.getContainer(stateName, this.getPrimaryName(), user //
                            .getName(), bookmarkOwner, visibility, filter);
                } else {
                    fn = BookmarkUtils.getContainer(
                            "__INTERNAL__EMPTY__BOOKMARK", this.getPrimaryName(), user.getName(),
                            bookmarkOwner, visibility, filter);
                }

                return fn;

            } catch (InvalidBloxPropertyValueException e) {
                throw new RepositoryException(e);
            }
        }

        // Shouldn't get here
        return null;
    }

    private Vector getSavedStates(String uc //
            , String extension, boolean recurse) throws RepositoryException {
        try {
            if (extension == null)
                extension = Application.APP_FILE_SUFFIX; // default suffix
            return (Vector) new SearchJNDIRequest(uc, extension, 1, recurse, true)
                    .dispatchRequest();
        } catch (RepositoryException e) {
            if (e.isFileNotFoundException()) {
                return new Vector();
            }
            throw e;
        }
    }

    private Vector getSavedAppStates(String uc, boolean recurse) throws RepositoryException {
        return getSavedStates(uc, Application.APP_FILE_SUFFIX, recurse);
    }

    /**
     * Populate the saved states for one visibility
     * 
     * @param savedStateCollection
     */
    private void populateSavedAppStatesFromRepository(User user, String visibility,
            SavedStateCollection savedStateCollection //
            , boolean recurse, String jndi, Session session) throws RepositoryException {

        String uc = this.getRepositoryContainerForApp(user, visibility, jndi);
        Vector vec = getSavedAppStates(uc, recurse);
        boolean isEditable = false;

        try {
            isEditable = hasApplicationWritePrivileges(user, session);
        } catch (NotFoundException e) {
            // the states are then not editable
        }
        savedStateCollection.addSavedStates(visibility, "Entire Application", uc, vec,
                isEditable);
    }

    /**
     * Adds all private, public and group application states for the given
     * user to the given SavedStateCollection.
     */
    public void populateSavedAppStates(User user, SavedStateCollection savedStateCollection //
            , boolean recurse, String jndiContainer, Session session) throws RepositoryException {

        populateSavedAppStatesFromRepository(user, "private", savedStateCollection,
                recurse, jndiContainer, session);
        populateSavedAppStatesFromRepository(user, "public", savedStateCollection,
                recurse, jndiContainer, session);

        String[] groups = User.getUsersGroups(user);
        for (int i = 0; i < groups.length; i++) {
            if (!groups[i].equalsIgnoreCase("public"))
                populateSavedAppStatesFromRepository(user, groups[i], savedStateCollection,
                        recurse, jndiContainer, session);
        }
    }

    /*
     * View Section ****************************************************
     */
    /**
     * Populate the saved views for one visibility
     * 
     * @param savedStateCollection
     */
    private void populateSavedViewsFromRepository(User user, String visibility,
            String bookmarkOwner, SavedStateCollection savedStateCollection, boolean recurse,
            String jndi, Session session) throws RepositoryException {

        String uc = this.getRepositoryContainer(user, visibility, "Bookmark",
                null, bookmarkOwner, jndi);
        Vector vec = getSavedStates(uc, VIEW_FILE_SUFFIX, recurse);
        boolean isEditable = false;

        try {
            isEditable = hasApplicationWritePrivileges(user, session);
        } catch (NotFoundException e) {
            // the views are then not editable
        }
        savedStateCollection.addSavedStates(visibility, "Bookmark", uc, vec,
                isEditable);
    }

    /**
     * Adds all private, public and group views for the given user to the
     * given SavedStateCollection.
     * 
     * @throws RepositoryException
     */
    private void populateSavedViews(User user, String bookmarkOwner,
            SavedStateCollection savedStateCollection, boolean recurse, String jndi, Session session)
            throws RepositoryException {

        populateSavedViewsFromRepository(user, "private", bookmarkOwner,
                savedStateCollection, recurse, jndi, session);
        populateSavedViewsFromRepository(user, "public", bookmarkOwner,
                savedStateCollection, recurse, jndi, session);

        String[] groups = User.getUsersGroups(user);
        for (int i = 0; i < groups.length; i++) {
            if (!groups[i].equalsIgnoreCase("public"))
                populateSavedViewsFromRepository(user, groups[i], bookmarkOwner,
                        savedStateCollection, recurse, jndi, session);
        }

    }

    public SavedStateCollection getSavedStates(User user, String bookmarkOwner, String defaultViewId,
            boolean recurse, String jndi, Session session) throws RepositoryException {

        SavedStateCollection savedStateCollection = new SavedStateCollection();

        /*
         * Gather all apps the given user can see
         */
        populateSavedAppStates(user, savedStateCollection, recurse, jndi, session);

        /*
         * Gather all views the given user can see
         */
        if (bookmarkOwner != null && defaultViewId != null)
            populateSavedViews(user, bookmarkOwner, savedStateCollection, recurse, jndi, session);

        return savedStateCollection;
    }

    public void DeleteSavedState(User user, String stateName, String visibility, String scope,
            String bookmarkOwner, String unused, String bookmarkFilter) throws RepositoryException {

        // Build the container to search through
        String uc = this.getRepositoryContainer(user, visibility, scope, stateName, bookmarkOwner,
                bookmarkFilter);

        new DeleteJNDIRequest(uc, 2).dispatchRequest();
    }

    public void RenameSavedState(User user, String fromName, String toName, String toVisibility //
            , String visibility, String scope, String bookmarkOwner, String unused,
            String bookmarkFilter) throws RepositoryException {

        if (!fromName.equals(toName) || toVisibility != null) {
            // Build the container to search through
            String uc = this.getRepositoryContainer(user, visibility, scope, null, bookmarkOwner,
                    bookmarkFilter);

            if (!scope.equals("Entire Application") //
                    && !scope.equals("Bookmark")) {
                Message.assertTrue(false);
            }
            // Issue the rename using a Blox RenameRequest Object.
            BloxRenameRequest description = new BloxRenameRequest(uc, fromName, toName,
                    toVisibility, scope);
            description.process();
        }
    }

    /*
     * End of View Section *********************************************
     */

    /**
     * Save only the properties to the web descriptor in the Web App Server.
     * 
     * @throws WASAdapterException
     */
    public void saveProperties(WebDescriptor appDescriptor) throws WASAdapterException {

        updateProperties();

        // Check the existence of a ZalneNex Web Descriptor.
        boolean studioCreated = docBase != null
                && (this.docBase.getAbsolutePath().indexOf("ApplicationStudio") > 0 ? true : false);

        if (appDescriptor == null) {
            // When the docBase contains "ApplicationStudio" doesn't throw an
            // exception when save the webDescriptor properties.

            if (studioCreated)
                return;
            else
                throw new WASAdapterException(20026,
                        new String[] { this.moduleName });

        }

        /*
         * put everything into a standard map, weeding out those that are
         * identical to the defaults used or that have empty values
         */

        Map allProps = new HashMap();

        Iterator it = properties.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            String value = properties.get(key);
            if (!isDefaultOrEmptyProperty(am, key, value)) {
                allProps.put(key, value);
            }
        }

        allProps.put(ALPHABLOXVERSION, ZalneNexVersion.getServerVersion().toString());

        /* Save the properties to the web descriptor. */
        appDescriptor.save(allProps);

        isNew = false; // no longer a new object
        return;
    }

    /**
     * Save this application information to the server deployment descriptor.
     * 
     * @param createAsNeeded
     * @param refreshInWebApplicationServer
     * @throws WASAdapterException
     */
    protected void saveInWebApplicationServer(boolean createAsNeeded,
            boolean refreshInWebApplicationServer) throws WASAdapterException {

        String appName = this.getJ2EEAppName();
        String moduleName = this.getModuleName();

        IWASAdapter appServerAdapter = Server.getServer().getWASAdapter();

        WebDescriptor appDescriptor = null;

        File docBase = this.getDocBase();

        if (!appServerAdapter.exists(appName, moduleName) && createAsNeeded) {
            if (docBase == null) {
                throw new WASAdapterException(20027,
                        new String[] { moduleName });
            }
            appDescriptor = appServerAdapter.createWebDescriptor(appName,
                    moduleName, this.getContextPath(), docBase);
            appServerAdapter.addWebDescriptor(appDescriptor);
        } else {
            appDescriptor = appServerAdapter.getWebDescriptor(appName, moduleName);
        }

        if (appDescriptor == null) {
            throw new WASAdapterException(20039,
                    new String[] { this.moduleName });
        } else {
            this.setJ2EEAppName(appDescriptor.getJ2EEAppName());
            this.setModuleName(appDescriptor.getModuleName());
            this.setContextPath(appDescriptor.getContextPath());
            this.setDocBase(appDescriptor.getDocBase());
            this.setURI(appDescriptor.getURI());
            this.saveProperties(appDescriptor);
        }

        if (refreshInWebApplicationServer) {
            appServerAdapter.refreshWebDescriptor(appDescriptor);
        }
    }

    /**
     * Reads the web descriptor of this application from the Web App Server,
     * takes over its names and paths and returns its non-null properties.
     * 
     * @throws WASAdapterException
     */
    protected PropertyMap loadFromWebApplicationServer() throws WASAdapterException {
        PropertyMap returnProperty = new PropertyMap();
        String appName = this.getJ2EEAppName();
        String moduleName = this.getModuleName();

        IWASAdapter appServerAdapter = Server.getServer().getWASAdapter();

        if (!appServerAdapter.exists(appName, moduleName)) {

            // Check the existence of a ZalneNex Web Descriptor.
            File docBase = this.getDocBase();
            if (docBase != null
                    && (docBase.getAbsolutePath().indexOf("ApplicationStudio") > 0 ? true : false)) {
                // When the docBase contains "ApplicationStudio" doesn't throw
                // an exception when load the webDescriptor properties.
                return returnProperty;

            } else {
                throw new WASAdapterException(20026,
                        new String[] { moduleName });
            }
        }

        WebDescriptor appDescriptor = appServerAdapter.getWebDescriptor(appName, moduleName);

        this.setJ2EEAppName(appDescriptor.getJ2EEAppName());
        this.setModuleName(appDescriptor.getModuleName());
        this.setContextPath(appDescriptor.getContextPath());
        this.setDocBase(appDescriptor.getDocBase());
        this.setURI(appDescriptor.getURI());

        Map props = appDescriptor.load();
        Iterator it = props.keySet().iterator();

        while (it.hasNext()) {
            Object key = it.next();
            Object value = props.get(key);
            if (value != null) {
                returnProperty.put(key, value);
            }
        }

        return returnProperty;
    }

    private void deleteFromWebApplicationServer() throws WASAdapterException {

        IWASAdapter appServerAdapter = Server.getServer().getWASAdapter();

        if (appServerAdapter.exists(this.getJ2EEAppName(), this.getModuleName())) {
            WebDescriptor appDescriptor = appServerAdapter.getWebDescriptor(this.getJ2EEAppName(),
                    this.getModuleName());

            appServerAdapter.deleteWebDescriptor(appDescriptor);
        }

    }

    public void setWritePrivilegesRole(String roleName) {
        appWritePrivilegesRole = roleName;
        this.properties.put(WRITEPRIVILEGESROLE, roleName);
        broadcastChangeMessage(true);
    }

    public String getWritePrivilegesRole() {
        return appWritePrivilegesRole;
    }

    /**
     * This method is used to set the indication that this application is a new
     * application or not.
     * 
     * @param flag
     */
    protected void setNew(boolean flag) {
        isNew = flag;
    }

    /**
     * Returns true while the application object has not yet been loaded from
     * or saved to the web app server; changes are then not saved immediately.
     */
    public boolean isNew() {
        return isNew;
    }

    public boolean isPortletApplication() {
        boolean retval = false;
        IWASAdapter adapter = Server.getServer().getWASAdapter();
        try {
            WebDescriptor wd = adapter.getWebDescriptor(this.j2eeAppName, this.moduleName);
            if (wd != null) {
                retval = wd.isPortletApplication();
            }
        } catch (WASAdapterException e) {
            retval = false; // if theres an exception, then its NOT a portlet app
        }
        return retval;
    }

    /**
     * The listener that is coded to listen to the status message for director.
     * If a director is destroyed then this listener removes it from the
     * instances map.
     */
    private IStatusListener bloxStatusListener = new StatusAdapter() {
        public void destroyed(StatusEvent se) {
            synchronized (instances) {
                Director director = (Director) se.getSource();
                instances.remove(director.getPrimaryName());
            }
        }

    };

}
