/*
 * Indexes saved states by a key built from an unlocalized visibility plus a scope, and each key
 * holds a ContainerDescription whose table maps state names to SavedStateDescription objects. The
 * add, delete and rename methods all build the key the same way, update the container, then drop
 * that key's cached sorted list and reset the change tokens so hasChanged reports true again.
 * Lookups fall back to a case-insensitive key match. The visibility and scope lists only grow, in
 * first-seen order. The write-access flag set by the latest addSavedStates call decides which
 * visibilities are savable.
 */
package com.zalnenex.internal.common;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.util.ObjectComparator;

import java.io.Serializable;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * SavedStateCollection maps a private/public visibility string and a component type
 * (single blox or application) to ContainerDescriptions.  ContainerDescriptions hold on to the saved states for a particular
 * visibility/component combination.
 *
 * This structure gives us an idea of what states exist.
 */
public class SavedStateCollection extends Hashtable implements Serializable
{
	static final long serialVersionUID = 296802819229699501L;

	public final static String APPLICATION_SCOPE = "Entire Application";
	public final static String SINGLE_BLOX_SCOPE = "Bookmark";
	public final static String PUBLIC_VISIBILITY = "public";
	public final static String PRIVATE_VISIBILITY = "private";
	public final static String ADMIN_VISIBILITY = "administrators";
	public final static String GROUP_VISIBILITY = "group";

	/**
	 * Tokens that have already been told about the current contents; set to null on every change,
	 * so each token gets one true from hasChanged.
	 */
	private Vector changeTokens;
	/**
	 * Sorted description lists per key, built lazily by getSavedStateDescriptions; transient, so
	 * it is null after deserialization and refilled on demand.
	 */
	private transient Hashtable statesCache;
	private Vector visibilities = new Vector();
	private Vector scopes = new Vector();
	private boolean userHasAppWriteAccess = true;


	/**
	 * Tries the exact key first, and on a miss scans every key for one whose string form matches
	 * ignoring case. For example, a lookup of "PRIVATEBookmark" finds the entry stored under
	 * "privateBookmark". The inner get then hits that exact key, so it does not recurse further.
	 */
	public synchronized Object get(Object key)
	{
	    Object value = super.get(key);
	    if (value == null) {
	        String keyString = key.toString();
	        Object nextKey;

	        // fall back to a case-insensitive key match
	        for (Enumeration e = keys() ; e.hasMoreElements() ; ) {
	            nextKey = e.nextElement();
	            if (nextKey.toString().equalsIgnoreCase(keyString)) {
	                value = get(nextKey);
	                break;
	            }
	        }
	    }
	    return value;
	}


	// -------------------- Write Access ----------------------
	public boolean getUserHasWriteAccess(String visibility)
	{
		// Private visibility, matched ignoring case, is writable whatever the application flag
		// says.
		return userHasAppWriteAccess || visibility.equalsIgnoreCase(PRIVATE_VISIBILITY);
	}

	// -------------------- Saved State add/delete/rename ----------------------
	public void addSavedStates(String visibility, String scope, String bloxTypeName, Vector states, boolean userHasAppWriteAccess)
	{
		addVisibilityAndScope(visibility, scope);

		// Replaces any existing container for this key wholesale rather than merging, and this
		// caller's write-access flag overwrites the stored one.
		String key = getKey(visibility, scope);
		put(key, new ContainerDescription(visibility, scope, states));
		clearCache(key);

		this.userHasAppWriteAccess = userHasAppWriteAccess;
	}

	public void addSavedState(String visibility, String scope, String stateName, String description)
	{
		addVisibilityAndScope(visibility, scope);

		String key = getKey(visibility, scope);
		ContainerDescription containerDescription = (ContainerDescription)get(key);
		// The container is created empty; the visibility and scope are still stamped onto the new
		// description by the addSavedState call below.
		if (containerDescription == null)
		{
			containerDescription = new ContainerDescription(null, null, null);
			put(key, containerDescription);
		}
		containerDescription.addSavedState(new SavedStateDescription(stateName, description), visibility, scope);
		clearCache(key);
	}

	public void deleteSavedState(String visibility, String scope, String stateName)
	{
		String key = getKey(visibility, scope);
		ContainerDescription containerDescription = (ContainerDescription)get(key);
		// A missing container is skipped, but the cache entry and tokens are still cleared.
		if (containerDescription != null) containerDescription.deleteSavedState(stateName);
		clearCache(key);
	}

	public void renameSavedState(String visibility, String scope, String oldName, String newName)
	{
		String key = getKey(visibility, scope);
		ContainerDescription containerDescription = (ContainerDescription)get(key);
		if (containerDescription != null) containerDescription.renameSavedState(oldName, newName);
		clearCache(key);
	}


	// ------------------- Visibilities and Scopes ---------------------
	private void addVisibilityAndScope(String visibility, String scope)
	{
		// Stored unlocalized, so the default-language private name is recorded as "private";
		// scopes are stored as given.
		visibility = unlocalizeVisibility(visibility);
		if (!visibilities.contains(visibility)) visibilities.addElement(visibility);
		if (!scopes.contains(scope)) scopes.addElement(scope);
		changeTokens = null;
	}

	public Vector getVisibilities()
	{
		return visibilities;
	}

	public Vector getSavableVisibilities()
	{
		// With application write access every visibility is savable, and the live list itself is
		// returned, not a copy.
		if (userHasAppWriteAccess)
			return getVisibilities();

		Vector v = new Vector();
		for (Enumeration e = getVisibilities().elements() ; e.hasMoreElements() ; )
		{
			String enumeratedVisibility = (String) e.nextElement();
			if (getUserHasWriteAccess(enumeratedVisibility))
			{
				v.addElement(enumeratedVisibility);
			}
		}
		return v;
	}

	public Vector getUnSavableVisibilities()
	{
		Vector v = new Vector();

		// With application write access nothing is unsavable, so the result stays empty; otherwise
		// it holds every visibility except private.
		if (!userHasAppWriteAccess)
		{
			for (Enumeration e = getVisibilities().elements() ; e.hasMoreElements() ; )
			{
				String enumeratedVisibility = (String) e.nextElement();
				if (!getUserHasWriteAccess(enumeratedVisibility))
				{
					v.addElement(enumeratedVisibility);
				}
			}
		}
		return v;
	}

	public Vector getScopes()
	{
		return scopes;
	}

	// -------------------- Queries -----------------------------

	public Vector getSavedStateNames(String visibility, String scope, Locale locale)
	{
		String key = getKey(visibility, scope);
		Vector names = new Vector();
		ContainerDescription containerDescription = (ContainerDescription)get(key);
		if (containerDescription != null)
		{
			for (Enumeration e = containerDescription.savedStateDescriptions.elements() ; e.hasMoreElements() ; )
			{
				names.addElement( ( (SavedStateDescription)e.nextElement() ).getName() );
			}
		}
		// Names come from getName, so file extensions are already stripped before the locale-aware
		// sort.
		Collections.sort(names, ObjectComparator.getStringComparator(locale));
		return names;
	}

	public Vector getSavedStateDescriptions(String visibility, String scope, Locale locale)
	{
		String key = getKey(visibility, scope);

		// check for something in the cache
		Vector descriptions = getFromCache(key);

		// On a cache hit the same Vector instance is returned again, so callers share it until a
		// change clears the key.
		if (descriptions == null) // Bad luck.  Now we have to fill the cache.
		{
			descriptions = new Vector();

			ContainerDescription containerDescription = (ContainerDescription)get(key);
			if (containerDescription != null)
			{
				for (Enumeration e = containerDescription.savedStateDescriptions.elements() ; e.hasMoreElements() ; )
				{
					descriptions.addElement( e.nextElement() );
				}
			}
			Collections.sort(descriptions, ObjectComparator.getControlComparator(locale));

			// add the item to the cache.
			addToCache(key, descriptions);
		}
		return descriptions;
	}

	public Vector getSavedStateNamesAndDescriptions(String visibility, String scope, Locale locale)
	{
		String key = getKey(visibility, scope);
		Vector intermediateDescriptions = new Vector();
		ContainerDescription containerDescription = (ContainerDescription)get(key);
		if (containerDescription != null)
		{
			for (Enumeration e = containerDescription.savedStateDescriptions.elements() ; e.hasMoreElements() ; )
			{
				intermediateDescriptions.addElement( e.nextElement() );
			}
		}
		// Sorted as description objects first; each then becomes a two-element Vector of name then
		// description, e.g. [["q1", "First quarter"], ["q2", null]].
		Collections.sort(intermediateDescriptions, ObjectComparator.getControlComparator(locale));

		// The thing returned is a vector (for every name/description pair) of vectors
		Vector descriptions = new Vector();
		for (Enumeration e = intermediateDescriptions.elements() ; e.hasMoreElements() ; )
		{
			Vector namesAndDescriptions = new Vector();
			SavedStateDescription savedState = (SavedStateDescription)e.nextElement();
			namesAndDescriptions.addElement(  savedState.getName()  );
			namesAndDescriptions.addElement(  savedState.getDescription()  );
			descriptions.addElement( namesAndDescriptions );
		}
		return descriptions;
	}

    /**
     * Generates the name of the ContainerDescription represented by this visibility and scope:
     * the unlocalized visibility followed by the scope.
     */
    private final String getKey(String visibility, String scope)
    {
    	// Unlocalizing first lets the default-language name and the constant share one key; e.g.
    	// "private" and "Bookmark" give "privateBookmark".
    	visibility = unlocalizeVisibility(visibility);
        return new StringBuffer().append(visibility).append(scope).toString();
    }


	// ------------- cache access ---------------------
	private final void clearCache(String key)
	{
		if (statesCache != null) statesCache.remove(key);
		changeTokens = null;
	}

	private final Vector getFromCache(String key)
	{
		Vector retValue = null;
		if (statesCache != null) retValue = (Vector)statesCache.get(key);
		return retValue;
	}

	private final void addToCache(String key, Object o)
	{
		if (statesCache == null) statesCache = new Hashtable();
		statesCache.put(key, o);
	}

	public Vector getSavedStates(Locale locale)
	{
		Vector names = new Vector();
		// Collects names across every container, so a name saved under two visibility/scope keys
		// appears twice.
		for (Enumeration e1 = elements() ; e1.hasMoreElements() ; )
		{
			ContainerDescription containerDescription = (ContainerDescription)e1.nextElement();
			if (containerDescription != null)
			{
				for (Enumeration e2 = containerDescription.savedStateDescriptions.elements() ; e2.hasMoreElements() ; )
				{
					names.addElement( ((SavedStateDescription)e2.nextElement() ).getName() );
				}
			}
		}
		Collections.sort(names, ObjectComparator.getStringComparator(locale));
		return names;
	}

	// --------------- Internal structures -----------------
	/**
	 * ContainerDescription maps saved state names to their descriptions for one visibility/scope combination.
	 */
	static class ContainerDescription implements Serializable
	{
		protected Hashtable savedStateDescriptions = new Hashtable();


		ContainerDescription(String visibility, String scope, Vector descriptions)
		{
			if (descriptions != null)
			{
				for (Enumeration e = descriptions.elements() ; e.hasMoreElements() ; )
				{
					addSavedState( (SavedStateDescription)e.nextElement(), visibility, scope );
				}
			}
		}

		public void addSavedState(SavedStateDescription description, String visibility, String scope)
		{
			description.setVisibilityAndScope(visibility, scope);
			// Keyed by the extension-stripped name, and an existing entry with the same name is
			// replaced.
			savedStateDescriptions.put(description.getName(), description);
		}

		public Object deleteSavedState(String name)
		{
			return savedStateDescriptions.remove(name);
		}

		public void renameSavedState(String oldName, String newName)
		{
			// Looks up oldName exactly as a key; when it is present the entry is moved under
			// newName as passed.
			SavedStateDescription s = (SavedStateDescription)savedStateDescriptions.remove(oldName);
			if (s != null)
			{
				s.setName(newName);
				savedStateDescriptions.put(newName, s);
			}
		}

		public String toString()
		{
			StringBuffer s = new StringBuffer();
			for (Enumeration e = savedStateDescriptions.elements() ; e.hasMoreElements() ; )
			{
				s.append("\n  ");
				s.append( e.nextElement() );
			}
			return s.toString();
		}

	}

	public String toString()
	{
		return super.toString();
	}

	public boolean hasChanged(Object token)
	{
		// A token gets true once after each change. For example, tokens A and B each get true,
		// then a repeat from A gets false. Any add, delete or rename then resets the list, so both
		// get true again.
		if (changeTokens != null && changeTokens.contains(token)) return false;
		if (changeTokens == null) changeTokens = new Vector();
		if (!changeTokens.contains(token)) changeTokens.addElement(token);
		return true;
	}

	/**
	 * Localize the visibility for display in the UI.
	 */
	public static String localizeVisibility(Locale[] locales, String visibility)
	{
		// Only the three known visibilities, matched ignoring case, become lower-cased localized
		// names; anything else, including group, passes through unchanged.
		if (visibility != null)
		{
			if ( visibility.equalsIgnoreCase( PRIVATE_VISIBILITY ) )
			{
				visibility = ZalneNex.getLocalizedString(locales, "PRIVATE_GROUP").toLowerCase();
			}
			else if ( visibility.equalsIgnoreCase( PUBLIC_VISIBILITY ) )
			{
				visibility = ZalneNex.getLocalizedString(locales, "PUBLIC_GROUP").toLowerCase();
			}
			else if ( visibility.equalsIgnoreCase( ADMIN_VISIBILITY ) )
			{
				visibility = ZalneNex.getLocalizedString(locales, "ADMIN_GROUP").toLowerCase();
			}
		}
		return visibility;
	}

	/**
	 * Restore the visibility to its non-localized state.
	 */
	public static String unlocalizeVisibility(String visibility)
	{
		if (visibility != null)
		{
			// Matches against the default-language strings, not a caller's locale, so only
			// default-language names map back; other text is returned as is.
			if ( visibility.equalsIgnoreCase( ZalneNex.getDefaultString("PRIVATE_GROUP") ) )
			{
				visibility = PRIVATE_VISIBILITY;
			}
			else if ( visibility.equalsIgnoreCase( ZalneNex.getDefaultString("PUBLIC_GROUP") ) )
			{
				visibility = PUBLIC_VISIBILITY;
			}
			else if ( visibility.equalsIgnoreCase( ZalneNex.getDefaultString("ADMIN_GROUP") ) )
			{
				visibility = ADMIN_VISIBILITY;
			}
		}
		return visibility;
	}


}
