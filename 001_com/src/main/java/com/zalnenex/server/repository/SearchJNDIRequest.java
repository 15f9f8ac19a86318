/*
 * Searches a JNDI repository tree under a container for bindings that match a requested name and
 * item type, and collects full or shortened names or saved-state descriptions into the inherited
 * results list. process looks up the container, creates a fresh ArrayList or Vector, and starts
 * recursiveSearchBindings at depth 0. The walk sends child contexts, property maps and byte or
 * text references to separate matchers by item type. A child context that qualifies for an
 * optimized database path is read as rows by processDatabaseOptimized instead of being recursed
 * into. selectProcessType prefixes the container and returns 1 for application and bookmark
 * saved-state searches.
 */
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
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class SearchJNDIRequest extends RepRequest
{
    private static final String requestType = "SearchJNDIRequest";
    
    /**
     * Compared case-insensitively with the class names that the listing reports; the two reference
     * class names come from loadClass during class initialisation, so a missing class makes this
     * class fail to load.
     */
    private static final String PROPERTYMAP_CLASS_STRING = "java.util.Map";
    private static final String HASH_REF = "com.zalnenex.util.HashRef";
    private static final String BYTEREF_CLASS_STRING = loadClass ("com.zalnenex.util.ByteArrayRef").getName();
    private static final String TEXTREF_CLASS_STRING = loadClass ("com.zalnenex.util.TextArrayRef").getName();
    
    /**
     * Shared by all instances; incremented by each completed process call and again by each
     * optimized branch read during a search.
     */
    protected static int requestCounter = 0;
    
    /**
     * A null limit means unlimited depth; only the int constructors set it.
     */
    private Integer recurseLimit = null;
    /**
     * Null means no hidden filtering, because checkHiddenProperties accepts everything when it is
     * null.
     */
    private Boolean hiddenOnly = null;
    private boolean returnSavedStateDescription = false;
    /**
     * True adds the full path; false adds only the last two name components.
     */
    private boolean returnQualifiedNames = true;
    protected boolean returnArrayList = false;

    /**
     * Set only by the Class constructor when the repository type is "database"; isOptimizedSearch
     * returns a prefixed path only while it is true.
     */
    private boolean useOptimizedQuery = false;

    /**
     * Sets the hidden filter, and makes item-type 1 matches add SavedStateDescription objects
     * instead of path strings.
     */
    public SearchJNDIRequest(String container, String item, int recurseLimit, boolean hiddenOnly, boolean returnSavedState)
    {
        super(container,item);
        this.recurseLimit = new Integer(recurseLimit);
        this.hiddenOnly = new Boolean(hiddenOnly);
        returnSavedStateDescription = returnSavedState;
    }

    /**
     * Leaves hiddenOnly null, so hidden and visible items both match.
     */
    public SearchJNDIRequest(String container, String item, int recurseLimit)
    {
        super(container,item);
        this.recurseLimit = new Integer(recurseLimit);
    }

    /**
     * The item type picks the matcher that adds results: 2 for contexts, 1 for property maps and
     * HashRefs, and 3 or 4 for byte and text references.
     */
    public SearchJNDIRequest(String container, String searchName, int recurseLimit, int itemType, boolean qualifiedNames)
    {
        super(container, searchName, itemType);
        this.recurseLimit = new Integer(recurseLimit);
        this.returnQualifiedNames = qualifiedNames;
    }

	/**
	 * Only the exact class java.util.ArrayList switches the result list; any other class gives a
	 * Vector. recurseLimit stays null, so the walk has no depth limit.
	 */
	public SearchJNDIRequest(String container, String searchName, java.lang.Class cls)
	{
		super(container, searchName);
		if(cls.getName().equals("java.util.ArrayList"))
			returnArrayList = true;
        if(RepositoryManager.getRepositoryManager().getRepositoryType().equals("database"))
            useOptimizedQuery = true;
        
	}

    protected void process() throws RepositoryException
    {
        if(RepositoryManager.context == null)
            throw new RepositoryException(-315);

        // An empty string gives a CompositeName with no components, so the lookup below resolves
        // to the root context itself.
        if(container == null)
            container = "";
            
        try
        {
            CompositeName containerName = new CompositeName(container);
            int msgLevel = getClientMessageLevel(2);
            // The message is sent only when the server's minimum level does not exceed the
            // client's level.
            if(Server.getServer().getMinimumMessageLevel() <= msgLevel)
                new Message(msgLevel, "SearchJNDIRequest", 167, new Object[] {containerName.toString() + ":" + itemName}).send();

            Object o = RepositoryManager.context.lookup(containerName);

            // Searching needs a context; a binding that is a plain value fails with -322 and the
            // container name.
            if(!(o instanceof Context))
                throw new RepositoryException(-322, new Object[] {container});

            // A new list replaces any earlier results, so a reused request does not keep stale
            // entries.
            if(returnArrayList)
                results = new ArrayList();
            else
                results = new Vector();
            
            recursiveSearchBindings(containerName, 0);
            
            requestCounter++;
        }        
        catch(NamingException ne)
        {
            throw formExceptionFromNamingException("SearchJNDIRequest", ne);
        }
    }

    /**
     * Works only for saved-state description searches. For example, item "properties" with
     * container "u/a/bookmark" changes the container to
     * "zalnenex_optimized_jndi_bookmark_search/u/a/bookmark". Because the field itself changes, a
     * second call would add the prefix again.
     */
    protected short selectProcessType() throws RepositoryException 
    {
        if(returnSavedStateDescription)
        {
            if("app".equals(itemName))
            {
                container = "zalnenex_optimized_jndi_application_search/" + container;
                return 1;
            }
            else if("properties".equals(itemName) && container.endsWith("/bookmark"))
            {
                container = "zalnenex_optimized_jndi_bookmark_search/" + container;
                return 1;
            }
        }

        return 0;
    }


    /**
     * Returns the optimized database search path for application or bookmark
     * searches, otherwise the plain name.
     */
    protected String isOptimizedSearch(CompositeName cName)
    {
        Object o = null;

        // recursiveSearchBindings checks the returned string for the "zalnenex_optimized" prefix
        // to choose between a row read and plain recursion.
        if(useOptimizedQuery)
        {
            if("app".equals(itemName))
                return "zalnenex_optimized_jndi_application_search/" + cName.toString();
            else if("properties".equals(itemName) && cName.toString().endsWith("/bookmark"))
                return "zalnenex_optimized_jndi_bookmark_search/" + cName.toString();
        }

        return cName.toString();
    }

    /**
     * Variant used during recursion: it adds to the existing results and creates a list only if
     * none exists yet. The container parameter hides the field, which only the log message uses;
     * entries are built from the parameter.
     */
    protected void processDatabaseOptimized(String optimizedSearch, String container) throws RepositoryException
    {
        if(RepositoryManager.context == null)
            throw new RepositoryException(-315);

        if(this.container == null)
            this.container = "";
            
        try
        {
            int msgLevel = getClientMessageLevel(2);
            if(Server.getServer().getMinimumMessageLevel() <= msgLevel)
                new Message(msgLevel, "SearchJNDIRequest", 180, new Object[] {this.container + ":" + itemName}).send();

            CompositeName containerName = new CompositeName(optimizedSearch);

            if(results == null)
            {
                if(returnArrayList)
                    results = new ArrayList();
                else
                    results = new Vector();
            }

            // The cast below relies on this repository returning each binding as a Map row of
            // column values.
            NamingEnumeration ne = RepositoryManager.context.listBindings (containerName);
            ArrayList al = new ArrayList();
            while(ne.hasMore())
            {
                java.util.Map row = (java.util.Map) ne.next();
                String descrp = null;
                Boolean obj = null;

                // there could be more columns but we don't need
                descrp = (String) row.get("_Description");
                // The cast assumes _HideFromUser holds a Boolean; a null value counts as not
                // hidden.
                obj = (Boolean) row.get("_HideFromUser");
                String stateName = (String) row.get("_StateName");
                if(checkHiddenProperties(hiddenOnly, obj != null && obj.booleanValue()))
                    al.add(container + "/" + stateName + "/properties");
            }

            // Sorting happens within this branch only, so entries from one optimized branch are
            // ordered among themselves but not against other results.
            if(al.size() > 0)
            {
                Collections.sort(al);
                for(int i = 0; i < al.size(); i++)
                    addToResultsList(al.get(i));
            }
            
            requestCounter++;
        }        
        catch(NamingException ne)
        {
            throw formExceptionFromNamingException("SearchJNDIRequest", ne);
        }
    }

    /**
     * Variant that reads the container field directly, for example after selectProcessType has
     * prefixed it. It replaces the results and adds a SavedStateDescription per accepted row. A
     * row without _StateName is skipped, because with no name to fall back on
     * createSavedStateDescription returns null.
     */
    protected void processDatabaseOptimized() throws RepositoryException
    {
        if(RepositoryManager.context == null)
            throw new RepositoryException(-315);

        if(container == null)
            this.container = "";
            
        try
        {
            int msgLevel = getClientMessageLevel(2);
            if(Server.getServer().getMinimumMessageLevel() <= msgLevel)
                new Message(msgLevel, "SearchJNDIRequest", 180, new Object[] {container + ":" + itemName}).send();

            CompositeName containerName = new CompositeName(container);

            if(returnArrayList)
                results = new ArrayList();
            else
                results = new Vector();

            NamingEnumeration ne = RepositoryManager.context.listBindings (containerName);
            while(ne.hasMore())
            {
                java.util.Map row = (java.util.Map) ne.next();
                String descrp = null;
                Boolean obj = null;

                // there could be more columns but we don't need
                descrp = (String) row.get("_Description");
                obj = (Boolean) row.get("_HideFromUser");
                String stateName = (String) row.get("_StateName");
                if(checkHiddenProperties(hiddenOnly, obj != null && obj.booleanValue()))
                {
                    SavedStateDescription ssd = createSavedStateDescription(stateName, descrp, null);
                    if(ssd != null)
                        addToResultsList(ssd);
                }
            }

            requestCounter++;
        }        
        catch(NamingException ne)
        {
            throw formExceptionFromNamingException("SearchJNDIRequest", ne);
        }
    }
    
    
    /**
     * The cast works for both ArrayList and Vector.
     */
    private void addToResultsList(Object entry)
    {
        ((List)results).add(entry);
    }


    private void recursiveSearchBindings(Name searchScope, int recurseLevel)
    throws NamingException, RepositoryException
    {
        // list returns only names and class names, so values are looked up later and only for
        // candidate bindings.
        NamingEnumeration bindings = RepositoryManager.context.list(searchScope);

        while(bindings.hasMore())
        {
            NameClassPair element = (NameClassPair) bindings.next();
            String bindingName = element.getName();
            String className = element.getClassName();
            
            // The scope is cloned so that adding this child's component does not change the name
            // used for its siblings.
            CompositeName subName = (CompositeName) searchScope.clone(); 
            subName.add(bindingName); 

            if(className == null)
                continue;

            // A context may first match as a container result, and is then either read as
            // optimized rows or descended into. With recurseLimit 0 only the direct children of
            // the container are examined; with 1, one more level is searched.
            if(className.equalsIgnoreCase("javax.naming.Context"))
            {
                addToContainerResultsOnCorrectCriteria(subName, bindingName);
                
                // check if this can be done as optimized search
                String optimizedSearch = isOptimizedSearch(subName);
                if(optimizedSearch.startsWith("zalnenex_optimized"))
                    processDatabaseOptimized(optimizedSearch, subName.toString());
                else if(recurseLimit == null || recurseLevel < recurseLimit.intValue())
                    recursiveSearchBindings(subName,recurseLevel + 1);
            }
            // Maps and HashRefs go to the item-type 1 matcher together with the hidden filter.
            if(className.equalsIgnoreCase(PROPERTYMAP_CLASS_STRING) ||
               className.equalsIgnoreCase(HASH_REF))
                addToResultsOnCorrectCriteria(subName, bindingName, hiddenOnly);
        
            if(className.equalsIgnoreCase(BYTEREF_CLASS_STRING) || 
               className.equalsIgnoreCase(TEXTREF_CLASS_STRING))
                addToResultsOnCorrectCriteria(subName, bindingName);
        }
    }

    /**
     * Matches item-type 2 only, with an exact, case-sensitive name comparison. An unqualified name
     * keeps the last two components, for example "a/b/c" gives "b/c". For a single-component name,
     * getSuffix(-1) throws, the empty catch swallows it, and nothing is added.
     */
    private void addToContainerResultsOnCorrectCriteria(Name subName, String bindingName)
    {
        if(itemType != 2)
            return;
            
        try
        {
            if(itemName.equals(bindingName))
            {
                if(returnQualifiedNames)
                {
                    String qualifiedName = subName.toString();
                    addToResultsList(qualifiedName);
                }
                else
                    addToResultsList(subName.getSuffix(subName.size()-2).toString()); 
            }
        }
        catch(Exception e) {}
    }

    /**
     * Matches item types 3 and 4. Math.max keeps a single-component name whole, for example "x"
     * stays "x" instead of making getSuffix throw.
     */
    private void addToResultsOnCorrectCriteria(Name subName, String bindingName)
    {
        if(itemType == 3 || itemType == 4)
        {
            if(doNamesMatch(itemName,bindingName))
            {
                if(returnQualifiedNames)
                {
                    String qualifiedName = subName.toString();
                    addToResultsList(qualifiedName);
                }
                else
                    addToResultsList(subName.getSuffix(Math.max(subName.size()-2, 0)).toString());
            }
        }
    }

    /**
     * The hidden flag stays false when the property lookup throws InvalidPropertyException. A
     * binding whose properties cannot be read is skipped.
     */
    private void addToResultsOnCorrectCriteria(Name subName, String bindingName, Boolean hidden)
    {
        if(itemType != 1)
            return;
            
        if(!doNamesMatch(itemName, bindingName))
            return;

        boolean savedHiddenProperty = false;

        PropertyMap properties = getReleventProperties(subName);
        if(properties == null)
            return;

        try
        {
            savedHiddenProperty = properties.getPropertyAsBoolean("hidden", false);
        }
        catch(InvalidPropertyException ipe) {}

        String description = properties.get("description");
        String savedStateName = properties.get("statename");
        if(checkHiddenProperties(hidden, savedHiddenProperty))
        {
            if(!returnSavedStateDescription)
                addToResultsList(subName.toString());
            else
            {
                SavedStateDescription ssd = createSavedStateDescription(savedStateName, description, subName);
                if(ssd != null)
                    addToResultsList(ssd);
            }
        }
    }

    /**
     * A null or empty request name matches every binding; otherwise the match ignores case.
     */
    private boolean doNamesMatch(String requestName,String spiName)
    {
        if(requestName == null || requestName.equals(""))
            return true;

        if(requestName.equalsIgnoreCase(spiName))
            return true;

        return false;
    }


    /**
     * Null accepts all items; true accepts only hidden ones; false accepts only items that are not
     * hidden.
     */
    private boolean checkHiddenProperties(Boolean hidden, boolean savedHiddenProperty)
    {
        if(hidden == null)
            return true;
            
        if(hidden.booleanValue() && savedHiddenProperty)
            return true;
        else if(!hidden.booleanValue() && !savedHiddenProperty)
            return true;
           
        return false;
    }

    /**
     * Returns null when the lookup fails, the HashRef token is invalid, its table is null, or the
     * bound value is neither a HashRef nor a PropertyMap. Otherwise it copies the three underscore
     * keys into a new map under the keys hidden, description and statename. Here _HideFromUser is
     * read as a String, while the optimized row path reads it as a Boolean.
     */
    private PropertyMap getReleventProperties(Name subName)
    {
        String descrip = null;
        String savedHidePropString = null;
        String savedStateName = null;

        Object o = null;
        try
        {
            o = RepositoryManager.context.lookup(subName);
        }
        catch (NamingException e) { /* return null if context lookup fails */ return null; }

        if (o instanceof HashRef)
        {
            Hashtable propertyMap;
            try {
                propertyMap = ((HashRef)o).toHashTable();
                if (propertyMap == null)
                    return null;
            } catch (InvalidHashRefToken e5) {
                return null;
            }
            savedHidePropString = (String)propertyMap.get ("_HideFromUser");
            descrip = (String)propertyMap.get ("_Description");
            savedStateName = (String)propertyMap.get ("_StateName");
        }
        else if (o instanceof PropertyMap)
        {
            PropertyMap propertyMap = (PropertyMap)o;
            savedHidePropString = (String)propertyMap.get ("_HideFromUser");
            descrip = (String)propertyMap.get ("_Description");
            savedStateName = (String)propertyMap.get ("_StateName");            
        }
        else return null;

        PropertyMap pm = new PropertyMap();
        pm.put("hidden", savedHidePropString);
        pm.put("description", descrip);
        pm.put("statename", savedStateName);

        return pm;
    }

    /**
     * If no state name is stored, it falls back to the last two components of subName, for example
     * "apps/s1/properties" gives "s1/properties". It returns null when subName is null or has
     * fewer than two components.
     */
    private SavedStateDescription createSavedStateDescription(String savedStateName, String description, Name subName)
    {
        if(savedStateName == null)
        {
            int size = subName == null ? 0 : subName.size();
            if(size < 2)
                return null;
            else 
                savedStateName = subName.getSuffix(size-2).toString();       
        }

        return new SavedStateDescription(savedStateName, description);
    }

    /**
     * Wraps ClassNotFoundException in a NoClassDefFoundError with the original as its cause, so
     * the static fields that use it throw an Error rather than a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }

}
