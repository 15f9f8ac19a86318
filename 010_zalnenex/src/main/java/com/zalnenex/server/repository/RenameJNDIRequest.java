package com.zalnenex.server.repository;

import com.zalnenex.resource.ZalneNexArg;
import com.zalnenex.server.Server;
import com.zalnenex.util.Message;
import com.zalnenex.util.RepositoryException;

import java.util.ArrayList;
import java.util.List;

import javax.naming.CompositeName;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Renames an item in the repository to a different name. If the request involves a container,
 * all items in the container will be renamed.
 * 
 *
 */
public class RenameJNDIRequest extends RepRequest {
	/**
	 * Snapshot of one binding taken before the rename, so it can be re-created under the new name
	 * after the old tree is deleted.
	 */
	private static class RenameObject {

		private String binding = null;
		private Object object = null;
		private String className = null;

		private RenameObject(Name name, Object object, String className) {
			// The name is stored in its string form; the rename later rebases it by string prefix.
			binding = name.toString();
			this.object = object;
			this.className = className;
		}

		private String getContext() {
			return binding;
		}

		private Object getObject() {
			return object;
		}

		private String getClassName() {
			return className;
		}
	}

	private List renameObjects = new ArrayList(13);	
	private static final String requestType = "RenameJNDIRequest";
	protected static int requestCounter = 0;


	/**
	 * Constructor. Just pass these parameters on to the superclass.
	 * 
	 * @param container
	 * @param itemName
	 * @param itemType
	 */
	public RenameJNDIRequest(String container, String itemName, int itemType) {
		// Both container and itemName are normalized by the superclass, so comparisons below are
		// on lowercased, slash-trimmed names.
		super(container, itemName, itemType);
	}


	/**
	 * Perform the following steps:
	 * <ol>
	 *   <li>Verify that the container and itemName are not null and set up the FROM and TO identifiers.
	 *   <li>Verify that the FROM is not equal to the TO and the FROM is of the same size as the TO.
	 *   <li>Send a message indiciating what is being renamed if the Server minimum message level allows it.
	 *   <li>Install the renamed item.
	 *   <li>Delete the old item.
	 * </ol>
	 */
	protected void process() throws RepositoryException {
		if (RepositoryManager.context == null)
			throw new RepositoryException(-315);

		if (container == null || container.equals(""))
			throw new RepositoryException(-305, new Object[]{new ZalneNexArg("NULL")});

		if (itemName == null || itemName.equals(""))
			throw new RepositoryException(-305, new Object[]{new ZalneNexArg("NULL")});
		
		CompositeName fromName = null;
		try {
			fromName = new CompositeName(container);
		} catch (InvalidNameException ne) {
			// Syntax is invalid for fromName
			throw new RepositoryException(-320, new Object[]{container});
		}
		CompositeName toName = null;
		try {
			toName = new CompositeName(itemName);
		} catch (InvalidNameException ne) {
			// Syntax is invalid for toName
			throw new RepositoryException(-320, new Object[]{itemName});
		}
		// Compared after normalization, so "A/B" and "/a/b/" count as the same name.
		if (fromName.equals(toName)) {
			// Attempt to rename item to same name.
			throw new RepositoryException(-317, new Object[]{toName.toString()});
		}
		// Only renames within one level are allowed: "a/b" to "a/c" passes, "a/b" to "c" fails on
		// size 2 vs 1.
		if (fromName.size() != toName.size()) {
			// Attempt to rename item to part of different Context.
			throw new RepositoryException(-319, new Object[]{fromName.toString(), toName.toString()});
		}

		int messageLevel = getClientMessageLevel(2);
		if (Server.getServer().getMinimumMessageLevel() <= messageLevel)
			new Message(messageLevel, requestType, 167, new Object[]{fromName.toString() + " --> " + toName.toString()}).send();

		try {
			// A non-container item is renamed in one JNDI call; containers are copied and deleted
			// by hand below.
			if (itemType != TYPE_CONTAINER) {
				RepositoryManager.context.rename(fromName, toName);
			} else {
				String actualNewContext = toName.toString();
				String actualOldContext = fromName.toString();

				// Recursively collect information about all the repository items located under the container named
				// in the from context.
				recursiveGetObjects(fromName, 0);

				// An empty list means nothing was found, and then neither the copy nor the delete
				// runs.
				if (renameObjects.size() > 0) {
					// First, verify that the contexts of all items that are to be installed in the "to" context start
					// with the "from" context. If not, then do not rename anything - the request has failed.
					for (int index = renameObjects.size()-1; index >= 0; index--) {
						RenameObject object = (RenameObject) renameObjects.get(index);
						String context = object.getContext();
						if (!context.startsWith(actualOldContext))
							throw new RepositoryException(-318, new Object[]{context.toString(), actualOldContext.toString()});
					}

					// Next, install all of the items in their new locations.
					int jndiSubcontextStart = actualOldContext.length();
					// Walked in reverse so the root container is created first, and each parent
					// context exists before its children are bound.
					for (int index = renameObjects.size()-1; index >= 0; index--) {
						RenameObject object = (RenameObject) renameObjects.get(index);
						String className = object.getClassName();
						String context = object.getContext();
						Object obj = object.getObject();
						// If any create fails, earlier copies stay and the old tree is not
						// deleted, so both names may then exist.
						createObject(className, actualNewContext + context.substring(jndiSubcontextStart), obj);
					}

					// Finally, recursively delete all old items that are still left.
					recursiveDelete(fromName, 0);
				}				
			}

			requestCounter++;
		} catch (NamingException ne) {
			throw formExceptionFromNamingException(requestType, ne);
		}
	}

	/**
	 * Recreates an object in the repository.
	 * 
	 * @param className The type of object to be created.
	 * @param context The location of the object in JNDI.
	 * @param object The actual object
	 * @throws NamingException
	 */
	protected void createObject(String className, String context, Object object) throws NamingException {
		// Contexts are re-created empty; their contents come from their own entries in the list.
		if (className.equals(CONTEXT_CLASS_STRING)) {
			RepositoryManager.context.createSubcontext(context);
		} else {
			RepositoryManager.context.bind(context, object);
		}
	}


	/**
	 * Recursively finds all the bindings under the passed in context and stores them in the renameObjects list.
	 * 
	 * @param name The context being currently explored.
	 * @param depth How many context levels down the context passed in the exploration has gone.
	 * @throws NamingException
	 */
	
	private void recursiveGetObjects(Name name, int depth) throws NamingException {
		NamingEnumeration list = RepositoryManager.context.list(name);

		while(list.hasMore()) {
			NameClassPair nameClassPair = (NameClassPair) list.next();
			String binding = nameClassPair.getName();
			String className = nameClassPair.getClassName();
			// The name is cloned so that adding the child does not change the name used for later
			// siblings.
			CompositeName newname = (CompositeName) name.clone();
			newname.add(binding);
			// Entries with no class or name, and the ".bindings" entry, are skipped and are
			// neither copied nor renamed.
			if (className != null && binding != null && !binding.equalsIgnoreCase(".bindings")) {
				if (className.equalsIgnoreCase("javax.naming.Context")) 
					recursiveGetObjects(newname, depth + 1);
				Object object = RepositoryManager.context.lookup(newname);
				RenameObject renameObject = new RenameObject(newname, object, className);
				renameObjects.add(renameObject);
			}
		}

		// Get the context itself, if this is the first call.
		if (depth == 0) {
			Object object = RepositoryManager.context.lookup(name);
			RenameObject renameObject = new RenameObject(name, object, CONTEXT_CLASS_STRING);
			renameObjects.add(renameObject);
		}
	}


	/**
	 * This request always uses the normal processing path.
	 */
	protected short selectProcessType() throws RepositoryException {
		return PROCESS_TYPE_NORMAL;
	}

	/**
	 * For this request, there is no optimized path, so calling this method always fails.
	 */
	protected void processDatabaseOptimized() throws RepositoryException {
		throw new RepositoryException(-966, new String[]{"Rename"});
	}
}
