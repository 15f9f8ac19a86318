package com.zalnenex.server.repository;

import com.zalnenex.internal.common.SavedStateDescription;
import com.zalnenex.server.Server;
import com.zalnenex.util.HashRef;
import com.zalnenex.util.InvalidHashRefToken;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.Message;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Search request over the repository JNDI tree. The result is a List of names, or of
 * SavedStateDescription objects when saved state descriptions were asked for; it is an ArrayList
 * only when that class was passed in, otherwise a Vector.
 */
public class SearchJNDIRequest extends RepRequest {
	private static final String requestType = "SearchJNDIRequest";

	private static final String PROPERTYMAP_CLASS_STRING = "com.zalnenex.util.PropertyMap";

	private static final String BYTEREF_CLASS_STRING = "com.zalnenex.util.ByteArrayRef";

	private static final String TEXTREF_CLASS_STRING = "com.zalnenex.util.TextArrayRef";

	protected static int requestCounter = 0;

	// only used for request objects which perform a search of all contexts
	private Integer recurseLimit = null;

	/**
	 * A null value means no hidden filtering, so both hidden and visible saved states are
	 * returned. Only the five-argument constructor sets it.
	 */
	private Boolean hiddenOnly = null;

	private boolean returnSavedStateDescription = false;

	private boolean returnQualifiedNames = true;

	protected boolean returnArrayList = false;

	public SearchJNDIRequest(String container, String itemName, int limit, boolean isHiddenOnly, boolean returnSavedStateDescription) {
		super(container, itemName);
		this.recurseLimit = new Integer(limit);
		this.hiddenOnly = new Boolean(isHiddenOnly);
		this.returnSavedStateDescription = returnSavedStateDescription;
	}

	public SearchJNDIRequest(String container, String itemName, int limit) {
		super(container, itemName);
		this.recurseLimit = new Integer(limit);
	}

	public SearchJNDIRequest(String container, String itemName, int limit, int type, boolean returnQualifiedNames) {
		super(container, itemName, type);
		this.recurseLimit = new Integer(limit);
		this.returnQualifiedNames = returnQualifiedNames;
	}

	public SearchJNDIRequest(String container, String itemName, Class resultClass) {
		super(container, itemName);
		if ("java.util.ArrayList".equals(resultClass.getName())) {
			this.returnArrayList = true;
		}
	}

	protected void process() throws RepositoryException {
		if (RepositoryManager.context == null)
			throw new RepositoryException(-315);

		if (this.container == null)
			this.container = "";

		try {
			CompositeName properContainerName = new CompositeName(this.container);

			// server message support
			int localMessageLevel = getClientMessageLevel(2);
			if (Server.getServer().getMinimumMessageLevel() <= localMessageLevel) {
				new Message(localMessageLevel, "SearchJNDIRequest", 167,
					new Object[] { properContainerName.toString() + ":" + this.itemName }).send();
			}

			// check for context
			Object contextCheck = RepositoryManager.context.lookup(properContainerName);
			if (!(contextCheck instanceof Context)) {
				throw new RepositoryException(-322, new Object[] {this.container});
			}

			// decide what type of list to return based on ArrayList flag
			if (this.returnArrayList) {
				results = new ArrayList();
			} else {
				results = new Vector();
			}

			// initiate a recursive binding search
			this.recursiveSearchBindings(properContainerName, 0);

			this.requestCounter++;
		} catch (NamingException e) {
			throw formExceptionFromNamingException(requestType, e);
		}
	}

	/**
	 * Returns 1 to take the database-optimized path, which happens only when descriptions are
	 * requested for "app" items or for "properties" under a container ending in "/bookmark". As a
	 * side effect it prefixes the container with a search context name, so calling it twice
	 * prefixes it twice.
	 */
	protected short selectProcessType() throws RepositoryException {
		if (this.returnSavedStateDescription) {
			if ("app".equals(this.itemName)) {
				this.container = "zalnenex_optimized_jndi_application_search" + "/" + this.container;
				return 1;
			}
			if ("properties".equals(this.itemName) && (this.container.endsWith("/bookmark"))) {
				this.container = "zalnenex_optimized_jndi_bookmark_search" + "/" + this.container;
				return 1;
			}
		}
		return 0;
	}

	protected void processDatabaseOptimized() throws RepositoryException {

		if (RepositoryManager.context == null)
			throw new RepositoryException(-315);

		if (this.container == null)
			this.container = "";

		try {
			// server message support
			int localMessageLevel = getClientMessageLevel(2);
			if (Server.getServer().getMinimumMessageLevel() <= localMessageLevel) {
				new Message(localMessageLevel, "SearchJNDIRequest", 180, new Object[] {
					this.container + ":" + this.itemName }).send();
			}

			CompositeName properContainerName = new CompositeName(this.container);

			// decide what type of list to return based on ArrayList flag
			if (this.returnArrayList) {
				results = new ArrayList();
			} else {
				results = new Vector();
			}

			// each binding is a map of the saved state's descriptor values
			NamingEnumeration nEnum = RepositoryManager.context.listBindings(properContainerName);

			while (nEnum.hasMore()) {
				// On the optimized path every binding is expected to be a Map of descriptor
				// values; any other binding type fails here with a ClassCastException.
				Map descrptor = (Map) nEnum.next();
				String xmlDescription = (String) descrptor.get("_Description");
				// A descriptor without "_HideFromUser" counts as not hidden.
				Boolean bHidden = (Boolean) descrptor.get("_HideFromUser");
				String locator = (String) descrptor.get("_StateName");

				// Check if the saved query is hidden or visible property
				if (checkHiddenProperties(this.hiddenOnly, bHidden != null && bHidden.booleanValue())) {
					SavedStateDescription ssDescriptor = createSavedStateDescription(locator, xmlDescription, null);
					if(ssDescriptor != null)
						addToResultsList(ssDescriptor);
				}

			}
			this.requestCounter++;

		} catch (NamingException e) {
			throw formExceptionFromNamingException(requestType, e);
		}
	}

	private void addToResultsList(Object obj) {
		((List) results).add(obj);
	}

	/**
	 * Depth-first walk starting at level 0. With a limit of 2 it recurses while the count is 0 or
	 * 1, so it lists up to three levels below the start. With no limit the walk goes all the way
	 * down.
	 */
	private void recursiveSearchBindings(Name currentName, int recurseCount) throws NamingException {

		// run query on current level
		NamingEnumeration nEnum = RepositoryManager.context.list(currentName);

		while (nEnum.hasMore()) {
			NameClassPair nClassPair = (NameClassPair) nEnum.next();

			// get name and api class
			String tempName = nClassPair.getName();
			String apiClass = nClassPair.getClassName();

			// Cloned so that each sibling gets its own path; adding to currentName directly would
			// let names from earlier siblings pile up on it.
			CompositeName updatedName = (CompositeName) currentName.clone();
			updatedName.add(tempName);

			// ENTRYPOINTS: if the apiclass is a Context, it should either be added
			// to the results crit or recursed upon
			if (apiClass == null)
				continue; // some type of weird blank entry, ignore it
			// This check is not else-chained with the one below, so a Context entry can also fall
			// into the PropertyMap or file branch only if its class name matched both, which
			// cannot happen.
			if (apiClass.equalsIgnoreCase("javax.naming.Context")) {
				// check the results on this context
				addToContainerResultsOnCorrectCriteria(updatedName, tempName);
				if (this.recurseLimit != null) {
					int limitSize = this.recurseLimit.intValue();
					// if the recurse count has not yet reached our limit...
					if (recurseCount < limitSize)
						recursiveSearchBindings(updatedName, recurseCount + 1); // keep going
				} else {
					// perform the recursive searching
					recursiveSearchBindings(updatedName, recurseCount + 1);
				}
			}
			// ENTRYPOINTS: if the apiclass is a PropertyMap, it should also be
			// added to the results crit.
			if (apiClass.equalsIgnoreCase(PROPERTYMAP_CLASS_STRING)
					|| apiClass.equalsIgnoreCase("com.zalnenex.util.HashRef")) {
				// check the results on this PropertyMap
				addToResultsOnCorrectCriteria(updatedName, tempName, this.hiddenOnly);
			} else if (apiClass.equalsIgnoreCase(BYTEREF_CLASS_STRING) || apiClass.equalsIgnoreCase(TEXTREF_CLASS_STRING)) {
				// check the results on this file
				addToResultsOnCorrectCriteria(updatedName, tempName);
			}
		}
	}

	/**
	 * Only container searches (itemType 2) collect contexts, and the name must match exactly and
	 * case-sensitively. Unlike doNamesMatch, an empty itemName matches nothing here.
	 */
	private void addToContainerResultsOnCorrectCriteria(Name proposedObj, String individualObjName) {

		// if the item handled is not a container, get out immediately

		if (!(this.itemType == 2))
			return;

		// now check if it is an container one as well
		try {
			if (this.itemName.equals(individualObjName)) {
				// Add the container to the results list

				// if the user wants to have the full container path, add proposedObj
				// container's full name to the result list.
				if (this.returnQualifiedNames) {
					addToResultsList(proposedObj.toString());
				} else {
					// otherwise, add the short container name to the result in the result list.
					addToResultsList(proposedObj.getSuffix(
						proposedObj.size() - 2).toString());
				}
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Used for file entries of itemType 3 or 4. A one-component name is given whole in the short
	 * form.
	 */
	private void addToResultsOnCorrectCriteria(Name proposedObj, String individualObjName) {

		// is this a dataservice entry
		if (!(this.itemType == 3 || this.itemType == 4))
			return;

		// now check if it is an acceptable one as well
		if (!doNamesMatch(this.itemName, individualObjName))
			return;

		// if the user wants to have the full xml path, add proposedObj's full name to the result list
		if (this.returnQualifiedNames) {
			addToResultsList(proposedObj.toString());
		} else {
			// otherwise, add the short xml name to the result in the result list.
			addToResultsList(proposedObj.getSuffix(
				Math.max(proposedObj.size() - 2, 0)).toString());
		}

	}

	/**
	 * Used for PropertyMap or HashRef entries when searching saved states (itemType 1). The hidden
	 * filter here is the requested value, not the one found on the entry.
	 */
	private void addToResultsOnCorrectCriteria(Name proposedObj, String individualObjName, Boolean hidden) {

		// is this a saved state entry
		if (!(this.itemType == 1))
			return;

		// now check if it is an acceptable one as well
		if (!doNamesMatch(this.itemName, individualObjName))
			return;

		// now that we are past name criteria norms, perform the other criteria checking here
		PropertyMap relevantData = getReleventProperties(proposedObj);
		boolean isHidden = false;
		if (relevantData == null)
			return;

		// check if the current property map has the "hidden" property
		try {
			// An unparsable or missing "hidden" value counts as not hidden.
			isHidden = relevantData.getPropertyAsBoolean("hidden", false);
		} catch (InvalidPropertyException ipe) {
			// do nothing
		}

		// get the other properties
		String description = relevantData.get("description");
		String locator = relevantData.get("statename");

		// if all is good, add the PropertyMap to our results list

		// Check if the saved query is hidden or visible property
		if (checkHiddenProperties(hidden, isHidden)) {

			// if the user does not want either the locator or description, add a qualified name of the query
			if (!this.returnSavedStateDescription) {
				// if the user wants to have the full xml path, add proposedObj's full name to the result list
				addToResultsList(proposedObj.toString());
			} else {
				// get the search locator (qualified or non-qualified name)
				// and the description values to create a SavedStateDescription
				// object
				SavedStateDescription ssDescriptor = createSavedStateDescription(locator, description, proposedObj);
				if(ssDescriptor != null)
					addToResultsList(ssDescriptor);
			}
		}

	}

	/**
	 * A null or empty requested name matches every entry; otherwise the comparison ignores case.
	 */
	private boolean doNamesMatch(String reqName, String lookupName) {
		boolean nameMatch = true;
		if (reqName != null && !reqName.equals(""))
			if (!reqName.equalsIgnoreCase(lookupName))
				nameMatch = false;

		return nameMatch;
	}

	/**
	 * true with true keeps hidden entries only, false with false keeps visible entries only, and a
	 * null request keeps all.
	 */
	private boolean checkHiddenProperties(Boolean isHiddenOnlyReq, boolean isHidden) {
		boolean result = false;
		if (isHiddenOnlyReq == null)
			result = true; // no need for hidden property value checking
		else if (isHiddenOnlyReq.booleanValue() && isHidden)
			result = true; // hiddenOnly=true and found hidden query
		else if (!isHiddenOnlyReq.booleanValue() && !isHidden)
			result = true; // hiddenOnly=false and found !hidden query
		return result;
	}

	/**
	 * Copies the underscore-prefixed descriptor keys into plain keys ("hidden", "description",
	 * "statename"). Returns null when the lookup fails, the HashRef cannot be converted, or the
	 * entry is neither a HashRef nor a PropertyMap.
	 */
	private PropertyMap getReleventProperties(Name proposedObj) {
		// try to get the object itself
		Object entryObj;
		try {
			entryObj = RepositoryManager.context.lookup(proposedObj);
		} catch (NamingException ne) {
			return null;
		}

		// get the possible hide_property
		String hidden = null;
		String description = null;
		String locator = null;

		// if it was already a Hashtable, get out the appropriate values
		if (entryObj instanceof HashRef) {
			Hashtable table;
			try {
				table = ((HashRef) entryObj).toHashTable();
				if (table == null)
					return null;
			} catch (InvalidHashRefToken ihrt) {
				return null;
			}

			hidden = (String) table.get("_HideFromUser");
			description = (String) table.get("_Description");
			locator = (String) table.get("_StateName");

		} else if (entryObj instanceof PropertyMap) {
			PropertyMap inMap = (PropertyMap) entryObj;
			hidden = inMap.get("_HideFromUser");
			description = inMap.get("_Description");
			locator = inMap.get("_StateName");

		} else
			return null; // if not any of the two above objects, nothing of value in here

		// now build up the property map
		PropertyMap retMap = new PropertyMap();
		retMap.put("hidden", hidden);
		retMap.put("description", description);
		retMap.put("statename", locator);

		return retMap;
	}

	/**
	 * With no stored state name, the last two name components are used, for example "x/y/q1" gives
	 * "y/q1". Names shorter than two components yield null, and the caller skips those.
	 */
	private SavedStateDescription createSavedStateDescription(String statename, String description, Name proposedObj) {
		if (statename == null) {
			int proposedObjSize = proposedObj == null ? 0 : proposedObj.size();
			if (proposedObjSize < 2)
				return null;
			statename = proposedObj.getSuffix(proposedObjSize - 2).toString();
		}
		return new SavedStateDescription(statename, description);
	}

}
