package com.zalnenex.server.repository;

import com.zalnenex.jndisp.RepositoryCommunicationException;
import com.zalnenex.jndisp.RepositoryConfigurationException;
import com.zalnenex.jndisp.RepositoryContextNotEmptyException;
import com.zalnenex.jndisp.RepositoryInvalidNameException;
import com.zalnenex.jndisp.RepositoryLimitExceededException;
import com.zalnenex.jndisp.RepositoryNameAlreadyBoundException;
import com.zalnenex.jndisp.RepositoryNameNotFoundException;
import com.zalnenex.jndisp.RepositoryNotContextException;
import com.zalnenex.jndisp.RepositoryOperationNotSupportedException;
import com.zalnenex.jndisp.RepositoryServiceUnavailableException;
import com.zalnenex.resource.ZalneNexArg;
import com.zalnenex.server.Server;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.RepositoryException;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * This class is the superclass for all objects which form repository requests.
 * It contains container and binding information, along with methods which
 * enables the request to be processed.
 *
 */
public abstract class RepRequest {
	/**
	 * The suffix used to store the properties associated with an object.
	 */
	public static final String PROPMAP_JNDI_SUFFIX = "/properties";


	/**
	 * The suffix used to denote that this string actually names a Blox Application definition
	 */
	public static final String APP_FILE_SUFFIX = "/app";


	/**
	 * The four fundamental repository types recognized by the repository manager.
	 */
	public static final int TYPE_UNKNOWN           = 0;
	public static final int TYPE_PROPMAP           = 1;
	public static final int TYPE_CONTAINER         = 2;
	public static final int TYPE_TEXTFILE          = 3;
	public static final int TYPE_BINARY            = 4;


	/**
	 * The two process types possible of a RepRequest.
	 */
	protected static final short PROCESS_TYPE_NORMAL    = 0;
	protected static final short PROCESS_TYPE_OPTIMIZED = 1;


	/**
	 * The strings which correspond to the two non-text repository types recognized by the repository manager.
	 */
	public static final String TYPE_PROPMAP_STRING    = "properties";
	public static final String TYPE_CONTAINER_STRING  = "container";

	private static final String debugLevel = RepositoryManager.getClientDebugLevel();

	/**
	 * The class name for a Context object.
	 */
	public static final String CONTEXT_CLASS_STRING  = "javax.naming.Context";

	
	/**
	 * The requestBinding variable stores the unique request objects that must be threaded for
	 * use against the repository in the repositories which are not safe for multi-thread operations.
	 */
	protected static Map requestBinding = new Hashtable(32);
	/**
	 * Single lock used for every request when databaseSafeMode is set, so all repository access is
	 * serialized.
	 */
	private static final Object globalBindingObject = new Object();
	
	
	/**
	 * The container which specifies the name of the container or object on which to act.
	 */
	protected String container;


	/**
	 * The itemName which specifies, in a resource container, the items to act on.
	 */
	protected String itemName;


	/**
	 * The itemType which defines the type of object to be processed.
	 * This is set to one of the TYPE_ constants.
	 */
	protected int itemType;


	/**
	 * The results Object which is retrieved from repository if the request
	 * requires that information be returned.
	 */
	protected Object results = null;


	/**
	 * Empty constructor for subclasses.
	 */
	protected RepRequest() { }


	/**
	 * Initialize the name, container, and type variables with the given parameters.
	 * 
	 * @param container The container name given.
	 * @param name     The item name given.
	 * @param type      The formal repository type specification.
	 */
	public RepRequest(String container, String name, int type) {
		// Both values pass through createCorrectContext, so neither may be null; a null here
		// throws NullPointerException.
		this.container = createCorrectContext(container);
		this.itemName = createCorrectContext(name);
		this.itemType = type;
	}


	/**
	 * Constructor for repository items that need two arguments, but where one of those arguments
	 * is not really used by the repository (but is used by the process methods).
	 * 
	 * @param container The container name given.
	 * @param type      The formal repository type specification.
	 */
	public RepRequest(String container, int type) {
		this.container = createCorrectContext(container);
		itemName = null;
		itemType = type;
	}


	/**
	 * Constructor for property map requests. The item name is kept as given.
	 * The type is assumed to be PROPMAP.
	 */
	public RepRequest(String container, String itemName) {
		this.container = createCorrectContext(container);
		// The item name is kept as given, without case folding or slash trimming.
		this.itemName = itemName;
		itemType = TYPE_PROPMAP;
	}


	/**
	 * Perform the following steps:
	 * <ol>
	 *   <li>Verify that the container is not null and set up the name and content references.
	 * </ol>
	 * 
	 * @param requestName The name to use in order to report messages. 
	 */
	protected CompositeName processRead(String requestName) throws RepositoryException, InvalidNameException {
		if (RepositoryManager.context == null)
			throw new RepositoryException(-315);

		// An empty container is accepted here (unlike processWrite) and names the root.
		if (container == null)
			throw new RepositoryException(-305, new Object[]{new ZalneNexArg("NULL")});
		CompositeName name = new CompositeName(container);

		int messageLevel = getClientMessageLevel(2);
		if (Server.getServer().getMinimumMessageLevel() <= messageLevel)
			new Message(messageLevel, requestName, 167, new Object[]{name.toString()}).send();

		return name;
	}

	/**
	 * Perform the following steps:
	 * <ol>
	 *   <li>Verify that the container is not null and set up the name and content references.
	 * </ol>
	 *
	 * @return The context and last component of the container path.
	 */
	protected ContextEdit processWrite(String requestName) throws NamingException, RepositoryException {
		if (RepositoryManager.context == null)
			throw new RepositoryException(-315);

		if (container == null || container.equals(""))
			throw new RepositoryException(-305, new Object[]{new ZalneNexArg("NULL")});
		CompositeName name = new CompositeName(container);

		int messageLevel = getClientMessageLevel(2);
		if (Server.getServer().getMinimumMessageLevel() <= messageLevel)
			new Message(messageLevel, requestName, 167, new Object[]{name.toString()}).send();

		// Intermediate contexts are created as a side effect, even if the caller's later write
		// fails.
		return setupSubcontextsForWrite(name);
	}


	/**
	 * Looks up each context from the root down to the second to last component of the name,
	 * creating any that don't exist.
	 *
	 * @param name The binding name to verify or set up
	 * @return ContextEdit The context populated as per the name and the last component.
	 * @throws NamingException
	 */
	private ContextEdit setupSubcontextsForWrite(CompositeName name) throws NamingException {
		int lastComp = name.size() - 1;
		// e.g. "a/b/c" gives lastComp 2, lastName "c"; the loop walks "a" then "b".
		String lastName = name.getSuffix(lastComp).toString();
		// Lookup of the empty name returns the root context to walk from.
		Context context = (Context) RepositoryManager.context.lookup("");
		Context nextContext = null;
		
		for (int i = 0; i < lastComp; i++) {
			String component = name.get(i);
			try {
				// If this does not fail, then context is a Context object.
				context = (Context) context.lookup(component);
			} catch (RepositoryNameNotFoundException ne) {
				// If first call fails, then subcontext does not exist. Create it.
				context = context.createSubcontext(component);
			} 

		}

		// ContextEdit rejects names that are not a single component, so lastName must not contain
		// a separator after reparsing.
		return new ContextEdit(context, new CompositeName(lastName));
	}

	/**
	 * Replaces all blackslash characters by slash character, make all characters lowercase, and remove
	 * all leading and trailing slashes.
	 *
	 * @param oldContext The context in which the current item is to be found or set up.
	 * @return String The context with the slashes removed and all the characters in lowercase.
	 */
	protected String createCorrectContext(String oldContext) {
		// A null argument throws NullPointerException here, before the try block.
		String context = oldContext.replace('\\', '/');
		try {
			context = context.trim();

			// Remove leading slashes.
			while (context.startsWith("/"))
				context = context.substring(1);

			// Remove ending slashes.
			while (context.endsWith("/"))
				context = context.substring(0, context.length() - 1);
		} catch (StringIndexOutOfBoundsException ex) { }
		// Lowercasing makes repository names case-insensitive for every request built through the
		// constructors.
		return context.toLowerCase();
	}

	
	/**
	 * This method is called to send the request to the repository. It has several steps.
	 * <ul>
	 *   <li>Determine the correct Binding Object to use in threading.
	 * 	 <li>Synchronize this Binding Object, and send the request through out of the repository.
	 * 	 <li>Follow up with any actions that need to be taken for any type of request.
	 * </ul>
	 */
	public Object dispatchRequest() throws RepositoryException {
		String bound = null;
		try {			
			
			// Any ping failure is ignored so that it never blocks the request.
			try {
				Server.getServer().ping();
			} catch (Exception e) {
			}

			RepositoryManager service = (RepositoryManager)ServiceManager.getService(ServiceManager.SVC_REPOSITORY, null);

			// Select the correct Binding Object based on the Container.
			Object bindingObject;
			// Otherwise requests are serialized per container name, so requests on different
			// containers run in parallel.
			if (RepositoryManager.databaseSafeMode)
				bindingObject = globalBindingObject;
			else {
				bound = container;
				bindingObject = getSynchronizedBindingObject(bound);
			}
	
			synchronized (bindingObject) {
				service.handleRequest(this);
			}
		
			// Returned after the lock is released; results is set by process during handleRequest.
			return results;
		} catch (RepositoryException re) {
			throw re;
		} catch (NotFoundException fe) {
			RepositoryException re = new RepositoryException(fe.getMessageId(), fe.getArgumentList());
			re.setIsFileNotFoundException(true);
			throw re;
		} finally {
			// The per-container lock object is released after every request, under the name it
			// was taken for, and removed only once no other request holds or awaits it.
			if (bound != null)
				removeSynchronizedBindingObject(bound);
		}
	}


	/**
	 * Retrieves an object from the Synchronized Binding Objects list based on the exclusive resource name.
	 * 
	 * @return The Binding Object associated with the given exclusive resource name.
	 */
	private static synchronized Object getSynchronizedBindingObject(String container) {
		synchronized(requestBinding) {
			Object bindingObject = requestBinding.get(container);
			if (bindingObject == null) {
				bindingObject = new int[1];
				requestBinding.put(container, bindingObject);
			}
			((int[]) bindingObject)[0]++;
			return bindingObject;
		}
	}


	/**
	 * Releases an object from the Synchronized Binding Objects list based on the exclusive resource name,
	 * removing it once no request still uses it.
	 */
	private static synchronized void removeSynchronizedBindingObject(String container) {
		synchronized(requestBinding) {
			int[] count = (int[]) requestBinding.get(container);
			if (count != null && --count[0] <= 0)
				requestBinding.remove(container);
		}
	}


	/**
	 * This method must be overridden for any site supplied repository to determine which
	 * of two processing methods (normal or optimized) to use.
	 * 
	 * @return A result which is either PROCESS_TYPE_NORMAL or PROCESS_TYPE_OPTIMIZED.
	 */
	protected abstract short selectProcessType() throws RepositoryException;


	/**
	 * This method must be overridden in subclasses for the request to be processed properly.
	 */
	protected abstract void process() throws RepositoryException;


	/**
	 * This method must be overridden for any site supplied repository that calls the procesDatabaseOptimized method
	 * if selectProcessType returns PROCESS_TYPE_OPTIMIZED.
	 */
	protected abstract void processDatabaseOptimized() throws RepositoryException;


	public String getContainer() {
		return container;
	}

	public String getItemName() {
		return itemName;
	}

	/**
	 * Describes the request by its class name, container name and item name.
	 * 
	 * @return The container name and item name described for the request.
	 */
	public String toString() {
		String item = itemName;
		if (item == null)
			item = "";

		if (container != null)
			item = container + "/" + item;

		String name = getClass().getName();
		return name + ": " + item;
	}

	/**
	 * Returns the results as a string array.
	 * 
	 * @return The results if they are a string array or a non-empty Vector, otherwise an empty string array.
	 */
	public String[] toStringArray() {
		String[] stringArray;
		
		if (results instanceof String[])
			stringArray = (String[]) results;
		else if (results == null) {
			stringArray = new String[0];
		} else if (results instanceof Vector) {
			if (((Vector) results).size() != 0) {
				Vector resultsVector = (Vector)results;
				stringArray = new String[resultsVector.size()];
				((Vector)results).copyInto(stringArray);
			} else stringArray = new String[0];
		} else
			stringArray = new String[0];

		return stringArray;
	}


	/**
	 * Recursively deletes all the bindings under the passed in context.
	 *
	 * @param name The context being currently explored.
	 * @param depth How many context levels down the context passed in the exploration has gone.
	 * @throws NamingException
	 */
	protected void recursiveDelete(Name name, int depth) throws NamingException {
		NamingEnumeration list = RepositoryManager.context.list(name);

		while(list.hasMore()) {
			NameClassPair nameClassPair = (NameClassPair) list.next();
			String binding = nameClassPair.getName();
			String className = nameClassPair.getClassName();
			CompositeName newname = (CompositeName) name.clone();
			newname.add(binding);
			// Entries with no class name are reported and skipped; a context holding them then
			// cannot be destroyed.
			if (className == null) {
				new Message(Message.DEBUG, "DeleteJNDIRequest", -316).send();
				continue;
			} if (className.equalsIgnoreCase(CONTEXT_CLASS_STRING)) {
				// Children are removed before their context, since destroySubcontext fails on a
				// non-empty context.
				recursiveDelete(newname, depth + 1);
				RepositoryManager.context.destroySubcontext(newname);
			} else {
				RepositoryManager.context.unbind(newname);
			}
		}

		// Now delete the context, if this is the first call.
		if (depth == 0) {
			RepositoryManager.context.destroySubcontext(name);
		}
	}


	/**
	 * Adjust the message level of all found messages to the debug message level set on the client.
	 * This method assumes the minimum message level for the client is already set.
	 *
	 * @param messageLevel Original message level of the client message.
	 * @return The adjusted message level for the client message.
	 */
	protected static int getClientMessageLevel(int messageLevel) {
		// Without a client debug level, or with "off", levels pass through unchanged.
		if (debugLevel == null)
			return messageLevel;

		if (debugLevel.equalsIgnoreCase("off"))
			return messageLevel;

		if (debugLevel.equalsIgnoreCase("low")) {
			// Levels 0 and above 2 are never changed; "low" maps 1 to 2 and 2 to 3.
			if (messageLevel == 0 || messageLevel > 2)
				return messageLevel;

			// Increase level by 1.
			else
				return messageLevel + 1;
		}

		if (debugLevel.equalsIgnoreCase("high")) {
			// "high" raises 1 and 2 to 3; any other debug value leaves the level unchanged.
			if (messageLevel == 0 || messageLevel > 2)
				return messageLevel;

			// Return highest possible level for Repository Manager.
			else
				return 3;
		}

		return messageLevel;
	}


	/**
	 * Forms a repository exception from a NamingException thrown within the Repository Manager. This exception conversion
	 * makes the code kept uniform.
	 * 
	 * @param requestName The name of the request type thrown.
	 * @param ne A NamingException thrown from within the Repository Manager.
	 * @return A new repository exception equivalent to the passed in NamingException
	 */
	protected RepositoryException formExceptionFromNamingException(String requestName, NamingException ne) {
		int messageId;
		boolean isFileNotFound = false;
		if (ne instanceof RepositoryCommunicationException) {
			messageId = -325;
		} else if (ne instanceof RepositoryConfigurationException) {
			messageId = -326;
		} else if (ne instanceof RepositoryContextNotEmptyException) {
			messageId = -327;
		} else if (ne instanceof RepositoryInvalidNameException) {
			messageId = -330;
		} else if (ne instanceof RepositoryLimitExceededException) {
			messageId = -331;
		} else if (ne instanceof RepositoryNameAlreadyBoundException) {
			messageId = -333;
		} else if (ne instanceof RepositoryNameNotFoundException) {
			// Only a name-not-found maps to a file-not-found exception, so callers can tell a
			// missing item apart.
			isFileNotFound = true;
			messageId = -334;
		} else if (ne instanceof RepositoryNotContextException) {
			messageId = -337;
		} else if (ne instanceof RepositoryOperationNotSupportedException) {
			messageId = -338;
		} else if (ne instanceof RepositoryServiceUnavailableException) {
			messageId = -340;
		} else
			return new RepositoryException(ne);

		RepositoryException repositoryException = new RepositoryException(messageId, new String[]{requestName}, ne);
		repositoryException.setIsFileNotFoundException(isFileNotFound);
		return repositoryException;
	}

	protected class ContextEdit {
		private Context context = null;
		private CompositeName component = null;
		
		ContextEdit(Context ctx, CompositeName comp) throws NamingException {
			context = ctx;
	
			// A ContextEdit must always point at exactly one binding inside its context.
			if (comp.size() != 1)
				throw new RepositoryInvalidNameException(-974);
	
			component = comp;
		}
		
		public Context getContext() {
			return context;
		}
		
		public CompositeName getLastComponent() {
			return component;
		}
	}
}
