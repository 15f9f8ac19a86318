package com.zalnenex.server.service;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.resource.ZalneNexVersion;
import com.zalnenex.resource.Messages;
import com.zalnenex.server.IControl;
import com.zalnenex.server.IControlInfo;
import com.zalnenex.server.Server;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.command.CommandException;
import com.zalnenex.server.event.Statised;
import com.zalnenex.server.event.Status;
import com.zalnenex.server.event.StatusListener;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.HTMLUtils;
import com.zalnenex.util.ILocalizedException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.VersionInfo;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Service that exposes the BloxBuilder manager's report, application and
 * query definitions as control topics.
 */
@SuppressWarnings("unchecked")
public class BloxBuilderService implements IService, IControl, IControlInfo, Statised {

    /**
     * The human readable service name
     */
    private static final String SERVICE_NAME = "BloxBuilder Manager Service";

    /**
     * Property for using cache on BB queries
     */
    protected static final String CACHE_ENABLED              = "cacheEnabled";
    protected static final String CACHE_ENABLED_DISPLAYNAME = "CacheEnabled";

    /**
     * Property to add custom expression maps
     */
    protected static final String CUSTOM_EXPRESSIONS = "customExpressions";
    protected static final String CUSTOM_EXPRESSIONS_DISPLAYNAME = "CustomExpressions";


    /**
     * BloxBuilder Manager
     */
    private IBloxBuilderManager manager;

    /**
     * A temporary place where applications can store data
     */
    private Map tempData = new HashMap();

    /**
     * The method used to list all of the cached (or using cached info) definitions
     */
    private Method getDefinitionsMethod;

    /**
     * The method used to delete a cached definition
     */
    private Method deleteDefinitionMethod;


    /**
     * Current service state
     */
    private int serviceState = 0;

    /**
     * The status
     */
    private Status status = new Status(this);

    /**
     * The date/time the service was (most recently) started.  This
     * value is set to a value when it is started and nulled when
     * the service is stopped.
     */
    private Date startTime;


    /**
     * The version
     */
    private VersionInfo vi = ZalneNexVersion.getServerVersion();

    /**
     * The report topic name
     */
    private static final String REPORT_TOPIC = "Report";

    /**
     * The bloxbuilder application topic name
     */
    private static final String BLOXBUILDERAPP_TOPIC = "BloxBuilderApplication";

    /**
     * The query topic name
     */
    private static final String QUERY_TOPIC = "Query";

    /**
     * The expression map topic name
     */
    private static final String EXPRMAP_TOPIC = "ExpressionMap";

    /**
     * The list of topics we support
     */
    private static final String[] TOPICS = 
    { REPORT_TOPIC, BLOXBUILDERAPP_TOPIC, QUERY_TOPIC, EXPRMAP_TOPIC };



    /**
     * The getID method in the BB Definition class providing this service
     */
    private static Method getIDMethod;

    /**
     * The isValid method in the BB Definition class providing this service
     */
    private static Method isValidMethod;

    /**
     * The getDisplayName method in the BB Definition class providing this service
     */
    private static Method getDisplayNameMethod;

    /**
     * The getDescription method in the BB Definition class providing this service
     */
    private static Method getDescriptionMethod;

    /**
     * The getError method in the BB Definition class providing this service.
     */
    private static Method getExceptionMethod;


    /**
     * Creates a new BloxBuilderService.
     */
    public BloxBuilderService() {
	// States as used in this class: 0 and 1 mean not running, 2 running, 3 suspended, 4 failed to
	// start. A new service starts in state 1.
	serviceState = 1;
    }


    /**
     * @see com.zalnenex.server.service.IService#getAlternateName()
     */
    public String getAlternateName() {
	return getPrimaryName();
    }

    /**
     * @see com.zalnenex.server.service.IService#getDescription()
     */
    public String getDescription() {
	return com.zalnenex.resource.ZalneNex.getDefaultString("BLOXBUILDERMANAGERDESC");
    }

    /**
     * @see com.zalnenex.server.service.IService#getPrimaryName()
     */
    public String getPrimaryName() {
	return SERVICE_NAME;
    }


    /**
     * @see com.zalnenex.server.service.IService#getState()
     */
    public int getState() {
	return serviceState;
    }

    /**
     * @see com.zalnenex.server.service.IService#getSummary()
     */
    public String[] getSummary() {
	String[] s = new String[2];
	s[0] = getDescription();
	s[1] = com.zalnenex.resource.ZalneNex.getDefaultString("SERVICE_STATE", 
								 new Object[] { new Integer(serviceState)});
	return s;
    }

    /**
     * @see com.zalnenex.server.service.IService#getVersion()
     */
    public VersionInfo getVersion() {
	return vi;
    }

    /**
     * @see com.zalnenex.server.service.IService#startService()
     */
    public void startService() {
	// already running or paused
	if ( serviceState == 2 || serviceState == 3 ) {
	    return;
	}

	// fire an initializing message
	status.initialized();

	// start the timer
	long t1 = System.currentTimeMillis();


	try {
	    // The manager is created only once. Later starts, and a manager set through
	    // setMockManager, reuse the existing instance and skip the lookups below.
	    if (manager == null) {
		// The implementation is loaded by name, so this class does not depend on it at compile
		// time. It must have a public no-argument constructor and implement IBloxBuilderManager.
		Class c = Class.forName("com.ibm.zalnenex.bloxbuilder.core.BloxBuilderManager");
		manager = (IBloxBuilderManager) c.newInstance();

		// getDefinitions and deleteDefinition are not part of IBloxBuilderManager, so they are
		// looked up on the concrete class. If the manager came from setMockManager, these handles
		// stay null and the definition helpers report BloxBuilder as not available.
		getDefinitionsMethod = c.getMethod("getDefinitions", new Class[] { String.class, java.util.Locale.class});
		deleteDefinitionMethod = c.getMethod("deleteDefinition", new Class[] { String.class, String.class});
	    }

	    manager.startService();

	}
	catch (Exception e) {
	    // Any failure while loading, creating or starting the manager leaves the service in state
	    // 4 and skips the running message and startTime.
	    serviceState = 4;
	    Throwable t = e;
	    // For an InstantiationException the underlying cause is reported instead of the wrapper.
	    if (e instanceof InstantiationException) {
		t = e.getCause();
	    }
	    Exception exception = new NotAvailableException(-450, 
							    null, (Exception)t);
	    new Message(Message.WARNING, getPrimaryName(), exception).send();
	     
	    status.stopped();
	    return;

	}

	// calculate the total time taken
	String totalTime = HTMLUtils.getTimeDifference(t1);

	// fire running now with message
	new Message(Message.SYSTEM, getPrimaryName(), 178, new Object[] {totalTime }).send();

	// startTime is set only on a successful start and is cleared again by stopService.
	startTime = new Date();
	serviceState = 2;
	status.started();
    }

    
    /**
     * @see com.zalnenex.server.service.IService#stopService()
     */
    public void stopService() {
	// Only a running, suspended or failed service is stopped here. Temp data is discarded on every
	// stop.
	if ( serviceState == 1 || serviceState == 0 ) {
	    return;
	}

	tempData.clear();

	// stop the manager
	if (manager != null) {
	    manager.stopService();
	}


	startTime = null;
	serviceState = 1;

	// fire (not started) message
	new Message(Message.SYSTEM,getPrimaryName(),101).send();

	status.stopped();
    }

    /**
     * @see com.zalnenex.server.service.IService#suspendService()
     */
    public void suspendService() {
	if ( serviceState != 2 ) {  // only if we are running
	    return;
	}

	// Suspending discards temp data and refreshes the manager before stopping it, so resumeService
	// starts the manager again from refreshed state.
	tempData.clear();

	// refresh the manager
	manager.refresh();
	manager.stopService();

	// change the state
	serviceState = 3;

	// fire message
	new Message(Message.SYSTEM,getPrimaryName(),102).send();

	status.suspended();
    }

    /**
     * @see com.zalnenex.server.service.IService#resumeService()
     */
    public void resumeService() {
	// Resume only acts on a suspended service. It restarts the same manager instance.
	if ( serviceState != 3 ) { // only if paused
	    return;
	}

	// initialize the manager
	manager.startService();

	// change the state
	serviceState = 2;

	// fire message
	Message message = new Message(Message.SYSTEM,getPrimaryName(),103);
	message.send();

	status.resumed();
    }


    /**
     * @see com.zalnenex.server.service.IService#validateService()
     */
    public void validateService() {
    }


    /*************************************************************************/
    /*  Control implementation                                               */
    /*************************************************************************/

    /**
     * @see com.zalnenex.server.IControl#isCommandSupported(int)
     */
    public boolean isCommandSupported(int verb) {
	// We support everything
	return true;
    }


    
    /**
     * @param topic
     * @return boolean
     */
    public boolean canAddOrRemoveTopic(String topic) {
	// ExpressionMap is the only topic whose entries can be added or removed, which matches the
	// check in commandVerb.
	if (EXPRMAP_TOPIC.equalsIgnoreCase(topic)) {
	    return true;
	}
	return false;
    }
    



    /**
     * @see com.zalnenex.server.IControl#commandVerb(int, Object[], CommandTokenizer)
     */
    public Object commandVerb(int verb, Object[] subject, CommandTokenizer parser) throws NotSupportedException, CommandException {

	// only add (5) and remove (6) are supported
	if (verb != 5 && verb != 6) {
	    throw new NotSupportedException();
	}


	// check the topic
	String topic = subject[subject.length - 1].toString();
	if (!EXPRMAP_TOPIC.equalsIgnoreCase(topic)) {
	    throw new NotSupportedException();
	}
	
	// get the expression map next
	parser.nextToken();
	String expressionMap = parser.nextToken();

	String s = null;

	// do the delete or the add
	if (verb == 5) {
	    // Verb 5 adds the map and verb 6 removes it. Either way, a message string is returned to
	    // the caller.
	    s = addExpressionMap(expressionMap);
	}
	else {
	    s = removeExpressionMap(expressionMap);
	}

	return s;
    } // end commandVerb




    /*************************************************************************/
    /*  ControlInfo implementation                                           */
    /*************************************************************************/

    public String getFullName() {
	return new StringBuffer().append(getTopicName())
	    .append(" ").append(getPrimaryName())
	    .toString();
    }

    /**
     * @see com.zalnenex.server.IControlInfo#getObjectProperties()
     */
    public PropertyMap getObjectProperties(){
	return null;
    }

    /**
     * @see com.zalnenex.server.IControlInfo#getObjectProperties(String)
     */
    public PropertyMap getObjectProperties(String name){
	return null;
    }

    /**
     * @see com.zalnenex.server.IControlInfo#getObjectProperty(String)
     */
    public String getObjectProperty(String name){
	if (CACHE_ENABLED.equals(name)) {
	    // The manager must return a Boolean for the cache property; any other type fails the cast.
	    return String.valueOf(((Boolean)manager.getProperty(manager.PROP_CACHE_ENABLED)).booleanValue());
	}
	if (CUSTOM_EXPRESSIONS.equals(name)) {
	    return (String)manager.getProperty(manager.PROP_EXPRESSION_MAP);
	}
	return null;
    }

    /**
     * @see com.zalnenex.server.IControlInfo#getPropertyDescriptors()
     */
    public PropertyDescriptor[] getPropertyDescriptors(){
	
	// The array always has two slots. If building a descriptor fails, the error is sent as a
	// message and the remaining slots stay null.
	PropertyDescriptor[] properties = new PropertyDescriptor[2];
        
	try {
	    // The read and write method names are null, so no bean accessors are needed. Values are
	    // served through getObjectProperty and setObjectProperty instead.
	    properties[0] = new PropertyDescriptor(CACHE_ENABLED,this.getClass(),null,null);
	    properties[0].setDisplayName(CACHE_ENABLED_DISPLAYNAME);

	    properties[1] = new PropertyDescriptor(CUSTOM_EXPRESSIONS,this.getClass(),null,null);
	    properties[1].setDisplayName(CUSTOM_EXPRESSIONS_DISPLAYNAME);
	}
	catch (Exception e) {
	    new Message(Message.ERROR,getPrimaryName(),e).send();
	}
	return properties;
    }


    /*************************************************************************/
    /*  Statistics implementation                                            */
    /*************************************************************************/
    
    /**
     * @see com.zalnenex.server.service.IService#getStatistics()
     */
    public Statistics getStatistics() {
		   
	Statistics statistics = new Statistics();

	// get state 
	String stateString = 
	    com.zalnenex.resource.ZalneNex.getDefaultString("SERVICE_STATE_NAME", 
						 new Object[] { new Integer(serviceState) } );
	statistics.put("STATSTATE", stateString);

	// time it's been running...

	if (startTime != null) {
	    statistics.put("STATRUNNINGSINCE", startTime );
	}

	statistics.put("STATVERSION", vi.toString());

	try {
	    // Each count falls back to 0 when the service is not running or the manager call fails, so
	    // statistics never throw.
	    statistics.put("STATRPT_NUMREPORTS", getDefinitions(REPORT_TOPIC).length);
	}
	catch (Exception e) {
	    statistics.put("STATRPT_NUMREPORTS", 0);
	}
	
	try {
	    statistics.put("STATRPT_NUMBBAPPS", getDefinitions(BLOXBUILDERAPP_TOPIC).length);
	}
	catch (Exception e) {
	    statistics.put("STATRPT_NUMBBAPPS", 0);
	}
	
	try {
	    statistics.put("STATRPT_NUMQUERIES", getDefinitions(QUERY_TOPIC).length);
	}
	catch (Exception e) {
	    statistics.put("STATRPT_NUMQUERIES", 0);
	}


	return statistics;
    }


    /*************************************************************************/
    /*  Topic implementation                                                 */
    /*************************************************************************/

    /**
     * @return topic name
     */
    public String getTopicName() {
	return "Service";
    }
    
    /**
     * @return a String array listing the topics supported by this service
     */
    public String[] getTopics() {
	return TOPICS;
    }

    /**
     * @param topicName
     * @return an array of topic elements wrapping the report, application
     * or query definitions, based on the topic name parameter
     * @throws NotFoundException if the topic name parameter is not supported by this
     * topic element
     */
    public Object[] getTopicElements(String topicName) throws NotFoundException {
	// Topic names match regardless of case. If listing fails before the array is sized, an empty
	// array is returned after the error is sent.
	if (topicName.equalsIgnoreCase(REPORT_TOPIC)) {
	    ReportTopicElement[] rValues = new ReportTopicElement[0];
	    try {
		// get the list of definitions
		Object[] definitions = getDefinitions(REPORT_TOPIC);

		rValues = new ReportTopicElement[definitions.length];
		Object definition;
		for (int i = 0; i < definitions.length; i++) {
		    definition = definitions[i];
		    rValues[i] = new ReportTopicElement(definition);
		}
	    }
	    catch (Exception e) {
	    	new Message(Message.WARNING, getPrimaryName(), e).send();
	    }	    
	    return rValues;
	}
	else if (topicName.equalsIgnoreCase(BLOXBUILDERAPP_TOPIC)) {
	    ApplicationTopicElement[] rValues = new ApplicationTopicElement[0];
	    try {
		// get the list of definitions
		Object[] definitions = getDefinitions(BLOXBUILDERAPP_TOPIC);

		rValues = new ApplicationTopicElement[definitions.length];
		Object definition;

		for (int i = 0; i < definitions.length; i++) {
		    definition = definitions[i];
		    rValues[i] = new ApplicationTopicElement(definition);
		}
	    }
	    catch (Exception e) {
	    	new Message(Message.WARNING, getPrimaryName(), e).send();
	    }	    
	    return rValues;
	}
	else if (topicName.equalsIgnoreCase(QUERY_TOPIC)) {
	    QueryTopicElement[] rValues = new QueryTopicElement[0];
	    try {
		// get the list of definitions
		Object[] definitions = getDefinitions(QUERY_TOPIC);

		rValues = new QueryTopicElement[definitions.length];
		Object definition;

		for (int i = 0; i < definitions.length; i++) {
		    definition = definitions[i];
		    rValues[i] = new QueryTopicElement(definition);
		}
	    }
	    catch (Exception e) {
	    	new Message(Message.WARNING, getPrimaryName(), e).send();
	    }	    
	    return rValues;
	}

	// raise a not found exception if the topic name doesn't match
	// the definition of supported topics...
	else {
	    // Any other topic, including ExpressionMap, has no elements here and gives
	    // NotFoundException -114.
	    throw new NotFoundException(-114);
	}

    }

    /**
     * @see com.zalnenex.server.IControl#setObjectProperty(String, String)
     */
    public void setObjectProperty(String name, String value) {
	if (CACHE_ENABLED.equals(name)) {
	    boolean isEnabled = true;
	    // Only the exact string "false" disables caching. Null, "FALSE" or any other value enables
	    // it.
	    if (value != null && value.equals("false")) {
		isEnabled = false;
	    }
	    manager.setProperty(manager.PROP_CACHE_ENABLED, new Boolean(isEnabled));
	}
	else if (CUSTOM_EXPRESSIONS.equals(name)) {
	    // The value is passed to the manager unchanged, including null.
	    manager.setProperty(manager.PROP_EXPRESSION_MAP, value);
	}
    }


    /**
     * @see com.zalnenex.server.IControl#topicToString
     */
    public String topicToString(String topicName, Object topicElement) throws NotFoundException {
	// Unlike getTopicElements, this method accepts all four topics, ExpressionMap included.
	if (!topicName.equalsIgnoreCase(REPORT_TOPIC) && 
	    !topicName.equalsIgnoreCase(BLOXBUILDERAPP_TOPIC) && 
	    !topicName.equalsIgnoreCase(QUERY_TOPIC) && 
	    !topicName.equalsIgnoreCase(EXPRMAP_TOPIC)) {
	    throw new NotFoundException(-114);
	}
	return topicElement.toString();
    }


    /*************************************************************************/
    /*  Status implementation                                                 */
    /*************************************************************************/
    
    /**
     * @see com.zalnenex.server.event.Statised#addStatusListener(com.zalnenex.server.event.StatusListener)
     */
    public void addStatusListener(StatusListener listener) {
	status.addStatusListener(listener);
    }
    /**
     * @see com.zalnenex.server.event.Statised#getStatusListeners()
     */
    public StatusListener[] getStatusListeners() {
	return status.getStatusListeners();
    }
    /**
     * @see com.zalnenex.server.event.Statised#removeStatusListener(com.zalnenex.server.event.StatusListener)
     */
    public void removeStatusListener(StatusListener listener) {
	status.removeStatusListener(listener);
    }
    

    /*************************************************************************/
    /*  Methods below this point are not part of the external manager object */
    /*  but are helper methods for this class.                               */
    /*************************************************************************/


    /**
     * Add an expression map to all objects
     * @param name
     * @return String describing success/failure
     */
    private String addExpressionMap(String name) throws CommandException {
	try {
	    manager.addExpressionMap(name);
	}
	catch (Exception e) {
	    // Any failure from the manager becomes CommandException -451 naming the map.
	    throw new CommandException(-451, new String[] {name}, e);
	}
	return Messages.getDefaultMessage(-452, new String[] {name});
    }

    /**
     * Remove an expression map from all objects
     * @param name
     * @return String describing success/failure
     */
    private String removeExpressionMap(String name) {
	// A true result gives message -454 and false gives -453.
	boolean b = manager.deleteExpressionMap(name);
	String s;

	if (b) {
	    s = Messages.getDefaultMessage(-454, new String[] {name});
	}
	else {
	    s = Messages.getDefaultMessage(-453, new String[] {name});
	}
	return s;
    }



    /**
     * Returns the manager's definitions of the given type.
     */
    private Object[] getDefinitions(String def) throws Exception {

	// manager is not running, throw an ZalneNex Exception
	if (serviceState != 2) {
	    throwBloxBuilderNotAvailable(null);
	}

	if (getDefinitionsMethod != null) {
	    try {
		// The server locale is passed along with the definition type, so returned definitions are
		// resolved for that locale.
		return (Object[])getDefinitionsMethod.invoke(manager, new Object[] {def, Server.getLocale()});
	    }
	    catch (InvocationTargetException ite) {
		throwManagerException(ite);
	    }
	    catch (Exception e) {
		throwBloxBuilderNotAvailable(e);
	    }
	}

	// This point is reached only when the getDefinitions handle was never looked up. The return
	// below never executes because the call above always throws.
	throwBloxBuilderNotAvailable(null);
	return null;
    }


    /**
     * Delete a definition from the list of cached definitions
     * @return the result of the manager's deleteDefinition call
     */
    private Object deleteDefinition(String def, String id) throws Exception {

	// manager is not running, throw an ZalneNex Exception
	if (serviceState != 2) {
	    // The same running-state rule as getDefinitions applies. The type and id are passed to the
	    // manager as given.
	    throwBloxBuilderNotAvailable(null);
	}

	if (deleteDefinitionMethod != null) {
	    try {
		return deleteDefinitionMethod.invoke(manager, new Object[] {def, id});
	    }
	    catch (InvocationTargetException ite) {
		throwManagerException(ite);
	    }
	    catch (Exception e) {
		throwBloxBuilderNotAvailable(e);
	    }
	}
	throwBloxBuilderNotAvailable(null);
	return null; // we should never get here but we have to keep compiler happy.
    }


    /**
     * Throw an exception that BloxBuilder is not available.
     */
    private void throwBloxBuilderNotAvailable(Exception e) throws NotAvailableException {
	// This method always throws. Callers that follow it with a return do so only to satisfy the
	// compiler.
	throw new NotAvailableException(-450, null, e);
    }


    /**
     * Rethrows the cause of a failed manager call, wrapping it unless it is
     * already localized.
     */
    private void throwManagerException(InvocationTargetException ite) throws Exception {
	// A localized cause is rethrown unchanged so its message reaches the caller. Other exceptions
	// are wrapped as NotAvailableException -450. A non-Exception cause such as an Error is first
	// wrapped in a plain Exception. This method never returns normally.
	Throwable t = ite.getCause();
	if (t instanceof ILocalizedException) {
	    throw (Exception)t;
	}
	else if (t instanceof Exception) {
	    throwBloxBuilderNotAvailable((Exception)t);
	}
	Exception e = new Exception(t);
	throwBloxBuilderNotAvailable(e);
    }


    /**
     * @return IBloxBuilderManager object
     */
    public IBloxBuilderManager getManager() {
	return manager;
    }


    /**
     * Method to be called during testing to initialize the manager
     * @param manager the mock manager.
     */
    protected void setMockManager(IBloxBuilderManager manager) {
	this.manager = manager;
    }


    /**
     * This is a temporary place for applications to store data.  This way
     * data can be shared across requests.
     * @param key
     * @return the data that is stored for the specified key
     */
    public Object getTempData(String key) {
	// tempData is shared by all callers and is cleared whenever the service stops or is suspended,
	// so stored values do not outlive a run.
	return tempData.get(key);
    }

    /**
     * This is a temporary place for applications to store data.  This way
     * data can be shared across requests.
     * @param key
     * @return the data that was previously stored for the specified key
     */
    public Object setTempData(String key, Object obj) {
	return tempData.put(key, obj);
    }

    /**
     * This is a temporary place for applications to store data.  This way
     * data can be shared across requests.
     * @param key
     * @return the data that was previously stored for the specified key
     */
    public Object removeTempData(String key) {
	return tempData.remove(key);
    }



    /*************************************************************************/
    /*  Report topic          ****************************************        */
    /*************************************************************************/

    /**
     * This class is an instance of an IControl object representing 
     * a Report definition
     */
    private class ReportTopicElement extends DefinitionTopicElement {

	/**
	 * Creates a ReportTopicElement
	 * @param definitionInfo The report definition info.
	 */
	private ReportTopicElement(Object definitionInfo) {
	    // The definition object is kept as given and read only through reflection.
	    super(definitionInfo);
	}

	/**
	 * @see com.zalnenex.server.IControl#commandVerb(int, Object[], CommandTokenizer)
	 */
	public Object commandVerb(int verb, Object[] args, 
	    CommandTokenizer tokenizer) throws NotSupportedException, CommandException {
	    return doCommand(verb, REPORT_TOPIC);
	}

	/** 
	 * Returns the topic name.
	 * @return the topic (always returns <code>"Report"</code>).
	 */
	public String getTopicName(){
	    return REPORT_TOPIC;
	}

    } // End ReportTopicElement class 


    /*************************************************************************/
    /*  Application topic          ********************************************        */
    /*************************************************************************/

    /**
     * This class is an instance of an IControl object representing 
     * an Application definition
     */
    private class ApplicationTopicElement extends DefinitionTopicElement {

	/**
	 * Creates an ApplicationTopicElement
	 * @param definitionInfo The application definition info.
	 */
	private ApplicationTopicElement(Object definitionInfo) {
	    super(definitionInfo);
	}

	/**
	 * @see com.zalnenex.server.IControl#commandVerb(int, Object[], CommandTokenizer)
	 */
	public Object commandVerb(int verb, Object[] args, 
	    CommandTokenizer tokenizer) throws NotSupportedException, CommandException {
	    return doCommand(verb, BLOXBUILDERAPP_TOPIC);
	}

	/** 
	 * Returns the topic name.
	 * @return the topic (always returns <code>"BloxBuilderApplication"</code>).
	 */
	public String getTopicName(){
	    return BLOXBUILDERAPP_TOPIC;
	}

    } // End ApplicationTopicElement class 


    /*************************************************************************/
    /*  Query topic          ****************************************          */
    /*************************************************************************/

    /**
     * This class is an instance of an IControl object representing 
     * a Query definition
     */
    private class QueryTopicElement extends DefinitionTopicElement {

	/**
	 * Creates a QueryTopicElement
	 * @param definitionInfo The query definition info.
	 */
	private QueryTopicElement(Object definitionInfo) {
	    super(definitionInfo);
	}

	/**
	 * @see com.zalnenex.server.IControl#commandVerb(int, Object[], CommandTokenizer)
	 */
	public Object commandVerb(int verb, Object[] args, 
	    CommandTokenizer tokenizer) throws NotSupportedException, CommandException {
	    return doCommand(verb, QUERY_TOPIC);
	}

	/** 
	 * Returns the topic name.
	 * @return the topic (always returns <code>"Query"</code>).
	 */
	public String getTopicName(){
	    return QUERY_TOPIC;
	}

    } // End QueryTopicElement class 


    /*************************************************************************/
    /*  Definition topic (generic for report, app and query)                 */
    /*************************************************************************/

    /**
     * This class is an instance of an IControl object representing 
     * a Report, Application or Query definition
     */
    abstract protected class DefinitionTopicElement implements IControl {

	/**
	 * The bloxbuilder definition object
	 */
	private Object definitionInfo;  

	/**
	 * A flag indicating whether or not the definition is valid.
	 */
	private boolean isValid = true;

	/**
	 * Creates a DefinitionTopicElement
	 * @param definitionInfo The definition info.
	 */
	protected DefinitionTopicElement(Object definitionInfo) {
	    this.definitionInfo = definitionInfo;

	    // The method handles are static and are looked up once, from the class of the first
	    // definition wrapped. All later definitions, whatever their topic, are read through those
	    // same handles, so they must provide methods with these names and no parameters.
	    if (getIDMethod == null) {
		try {
		    Class c = this.definitionInfo.getClass();
		    getIDMethod = c.getMethod("getID", null);
		    isValidMethod = c.getMethod("isValid", null);
		    getDisplayNameMethod = c.getMethod("getDisplayName", null);
		    getDescriptionMethod = c.getMethod("getDescription", null);
		    getExceptionMethod = c.getMethod("getError", null);
		}
		catch (Exception e) {
		    // should never occur!
		}
	    }
	    try {
		// If isValid cannot be invoked, for example because its handle is null, the exception is
		// swallowed and the definition is treated as valid.
		isValid = ((Boolean)isValidMethod.invoke(this.definitionInfo, null)).booleanValue();
	    }
	    catch (Exception e) {
		// should never occur
	    }
	}

	/**
	 * Gets the alternate name.
	 * @return the primary name.
	 */
	public String getAlternateName(){
	    return getPrimaryName();
	}

	/**
	 * Gets the full name.
	 * @return the full name, which is the topic and primary name.
	 */
	public String getFullName(){
	    return new StringBuffer().append(getTopicName())
		.append(" ").append(getPrimaryName())
		.toString();
	}

	/**
	 * Gets the object properties.
	 * @return the object properties, which is <code>null</code>
	 */
	public PropertyMap getObjectProperties() {
	    return null;
	}

	/**
	 * Gets the object properties.
	 * @param name
	 * @return the object properties, which is <code>null</code>
	 */
	public PropertyMap getObjectProperties(String name) {
	    return null;
	}

	/**
	 * Gets the object property.
	 * @param name
	 * @return the object property, which depends on the property being requested.
	 */
	public String getObjectProperty(String name) {
	    // A valid definition exposes id, displayName and description. An invalid one exposes id
	    // and error. Any other name, or a name not allowed in the current state, returns null. A
	    // failed reflective call returns an empty string.
	    if (isValid) {
		if ("id".equals(name) && getIDMethod != null) {
		    try {
			return (String)getIDMethod.invoke(definitionInfo, null);
		    }
		    catch (Exception e) {
			return "";
		    }
		}
		else if ("displayName".equals(name) && getIDMethod != null) {
		    try {
			return (String)getDisplayNameMethod.invoke(definitionInfo, null);
		    }
		    catch (Exception e) {
			return "";
		    }
		}
		else if ("description".equals(name) && getIDMethod != null) {
		    try {
			return (String)getDescriptionMethod.invoke(definitionInfo, null);
		    }
		    catch (Exception e) {
			return "";
		    }
		}
	    } 
            else {
		if ("id".equals(name) && getIDMethod != null) {
		    try {
			return (String)getIDMethod.invoke(definitionInfo, null);
		    }
		    catch (Exception e) {
			return "";
		    }
		}
		else if ("error".equals(name) && getExceptionMethod != null) {
		    try {
			return (String)getExceptionMethod.invoke(definitionInfo, null);
		    }
		    catch (Exception e) {
			return "";
		    }
		}
	    }
	    return null;
	}

	/**
	 * Gets the primary name.
	 * @return the primary name, which is the definition id.
	 */
	public String getPrimaryName(){
	    // Because the primary name is the id, it may be an empty string or null if the id cannot
	    // be read.
	    return getObjectProperty("id");
	}

	/**
	 * Gets the property descriptors.
	 * @return the property descriptors: id, name and description for a valid
	 *         definition, otherwise id and error.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {

	    PropertyDescriptor[] properties;
	    // The descriptor set follows the same valid/invalid split as getObjectProperty: three
	    // properties for a valid definition, two for an invalid one.
	    if (isValid) {
		properties = new PropertyDescriptor[3];
		try {
		    properties[0] = new PropertyDescriptor("id",this.getClass(),null,null);
		    properties[0].setDisplayName("ID");
		    properties[1] = new PropertyDescriptor("displayName",this.getClass(),null,null);
		    properties[1].setDisplayName(com.zalnenex.resource.ZalneNex.getDefaultString("APPDISPLAYNAME"));
		    properties[2] = new PropertyDescriptor("description",this.getClass(),null,null);
		    properties[2].setDisplayName(com.zalnenex.resource.ZalneNex.getDefaultString("APPDESCRIPTION"));
		}
		catch (Exception e) {
		    new Message(Message.ERROR,getPrimaryName(),e).send();
		}
	    }
            else {
		properties = new PropertyDescriptor[2];
		try {
		    properties[0] = new PropertyDescriptor("id",this.getClass(),null,null);
		    properties[0].setDisplayName("ID");
		    properties[1] = new PropertyDescriptor("error",this.getClass(),null,null);
		    properties[1].setDisplayName("Error");
		}
		catch (Exception e) {
		    new Message(Message.ERROR,getPrimaryName(),e).send();
		}
	    }
	    return properties;
	}

	/**
	 * Gets the statistics.
	 * @return the statistics.
	 */
	public Statistics getStatistics(){
	    return null;
	}

	/**
	 * Gets the summary.
	 * @return the summary, which is the description.
	 */
	public String[] getSummary(){
	    // The summary has one element, the description. For an invalid definition it is null,
	    // because description is not exposed in that state.
	    String[] s = new String[1];
	    s[0] = getObjectProperty("description");
	    return s;
	}

	/**
	 * @see com.zalnenex.server.IControl#getTopicElements(String)
	 */
	public Object[] getTopicElements(String topicName){
	    return null;
	}

	/**
	 * @see com.zalnenex.server.IControl#getTopics()
	 */
	public String[] getTopics(){
	    return null;
	}
	
	/**
	 * @see com.zalnenex.server.IControl#setObjectProperty(String, String)
	 */
	public void setObjectProperty(String name, String value) {
	}


	/**
	 * @see com.zalnenex.server.IControl#topicToString
	 */
	public String topicToString(String topicName, 
				    Object topicElement){
	    return null;
	}
	

	/*************************************************************************/
	/*  Helper methods for command verb                                      */
	/*************************************************************************/
	/**
	 * Called by subclasses, this executes the cache commands
	 * @param verb the command verb
	 * @param topicName the topic, so the matching definitions are used
	 */
	protected Object doCommand(int verb, String topicName) throws NotSupportedException, CommandException {
	    // only support uncaching (4) individual definitions
	    if (verb == 4) {
		try {
		    deleteDefinition(topicName, getObjectProperty("id"));
		}
		catch (Exception e) {
			throw new CommandException(e);
		}
	    }
	    else {
		throw new NotSupportedException();
	    }
	    return null;
	} // end doCommand

    } // End DefinitionTopicElement class 

    /**
     * The implementation of this interface is located by class name in startService. Besides these
     * methods, it must also provide getDefinitions and deleteDefinition, which are called by
     * reflection.
     */
    public static abstract interface IBloxBuilderManager {

	/**
	 * Constants used for the getProperty command
	 */
	public static final int PROP_CACHE_ENABLED = 1;

	/**
	 * These keys are passed to getProperty and setProperty. PROP_CACHE_ENABLED carries a Boolean
	 * and PROP_EXPRESSION_MAP carries a String.
	 */
	public static final int PROP_EXPRESSION_MAP = 2;

	/**
	 * Refresh the manager if needed.
	 */
	abstract public void refresh();
	
	/**
	 * Start the manager
	 */
	abstract public void startService();
	
	/**
	 * Stop the manager
	 */
	abstract public void stopService();
	
	/**
	 * Get a property.
	 * @param property
	 * @return Object
	 */
	abstract public Object getProperty(int property);
	
	/**
	 * Set a property.
	 * @param property
	 * @param value
	 */
	abstract public void setProperty(int property, Object value);
	
	/**
	 * Add an expression map to the cached definitions.
	 * @param name
	 */
	abstract public void addExpressionMap(String name) throws Exception;
	
	/**
	 * Delete an expression map from the definitions.
	 * @param name
	 * @return boolean indicating success/failure
	 */
	abstract public boolean deleteExpressionMap(String name);
	
    } // END IBloxBuilderManager
    
}
