package com.zalnenex.util.convert.verify;

import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.convert.RepositoryTarget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.naming.Context;

/**
 * Flags bookmark property maps whose "Blox." values contain backslashes, and repairs them by
 * turning each backslash into a forward slash, e.g. "a\b\c" becomes "a/b/c".
 */
public class ConvertVerifyRepairImpl1 implements ConvertVerifyRepair {
	
	private final String bloxDot = "Blox.";
	
	/**
	 * Bindings that failed validation, in the order they were validated. The same binding is added
	 * again each time it is validated.
	 */
	private List fixedProperties = null;
	
	private boolean isInitialized = false;
	
	public void init(boolean verbose, RepositoryTarget target) {
		this.fixedProperties = new ArrayList();
		isInitialized = true;
	}
	
	public void done() {
		this.fixedProperties.clear();
		this.fixedProperties = null;
		isInitialized = false;
	}
	
	public String getDescription() {
		return "Checking the validity of links to bookmark property files";
	}
	
	public String getProblemMessage() {
		return "All bookmark files must have valid links to bookmark properties";
	}
	
	public boolean hasInvalidObjects() throws NotInitializedException {
		
		// ensure we are initialized
		if (!isInitialized) {
			throw new NotInitializedException(-353,
											  new String[]{getClass().getName()});
		}
		
		return (this.fixedProperties.size() != 0);
	}
	
	public boolean canFixObjects() {
		return true;
	}
	
	public String validateObject(String bindingName, Object object) throws NotInitializedException {
		
		// ensure we are initialized
		if (!isInitialized) {
			throw new NotInitializedException(-353,
											  new String[]{getClass().getName()});
		}
		
		if (!(object instanceof PropertyMap)) {
			// return value doesn't matter
			return null;
		}
		
		// get subset
		PropertyMap bloxProps = ((PropertyMap) object).getPropertyPrefixSet(bloxDot);
		
		// for each property in the set, check for the issues
		// if at least one property has the issue, then fail
		for (Iterator iter = bloxProps.keySet().iterator(); iter.hasNext(); ) {
			String key   = (String) iter.next();
			String value = bloxProps.getProperty(key);
			
			// A value of "null" in any case counts as no link. The first offending property
			// records the binding and ends the scan, so one call adds a binding at most once.
			if (value != null && !value.equalsIgnoreCase("null") && value.indexOf('\\') >= 0) {
				// link contains backslashes
				fixedProperties.add(bindingName);
				return "Bookmark file at binding '" + bindingName + "' has invalid links to bookmark properties";
			}
		}
		
		return null;
	}
	
	public boolean checkObject(String bindingName, String className)
									 throws NotInitializedException {
		
		// ensure we are initialized
		if (!isInitialized) {
			throw new NotInitializedException(-353,
											  new String[]{getClass().getName()});
		}
		
		if (bindingName == null) { return false; }
		
		// ensure it's stored in the named bookmark area
		if (bindingName.indexOf("/bookmark/") == -1) {
			return false;
		}
		
		// this logic relies on the bookmarks as stored under bookmarks folder
		// also, the property map must be keyed /properties
		// this is rather fragile but we will check for all these conditions
		
		if (!bindingName.endsWith("/properties")) {
			return false;
		}
		
		// we only care about bookmark files, which is what is stored under property maps
		if (!"com.zalnenex.util.PropertyMap".equals(className)) { return false; }
			
		// if all else checks out, then this object needs validation
		return true;
	}
	
	public Exception[] fixObjects(Context rootContext)
				   				  throws NotInitializedException {
		
		// ensure we are initialized
		if (!isInitialized) {
			throw new NotInitializedException(-353,
											  new String[]{getClass().getName()});
		}
		
		if (rootContext == null) {
			return new Exception[]{new Exception("root context is null")};
		}
		
		// An empty list is reported as an error rather than returning null, so call this only
		// after hasInvalidObjects returned true.
		if (this.fixedProperties == null || this.fixedProperties.size() == 0) {
			return new Exception[]{new Exception("internal fixed properties map is null or empty")};
		}
		
		List exList = new ArrayList();
		
		// run through the keys.
		for (int i=0; i < this.fixedProperties.size(); i++) {
			try {
				String binding = (String) this.fixedProperties.get(i);
				
				// rebind new object to environment
				PropertyMap oldPm = (PropertyMap) rootContext.lookup(binding);
				// Every key is copied into a fresh map and only "Blox." values are changed, then
				// the fresh map replaces the old one at the same binding.
				PropertyMap newPm = new PropertyMap();
				
				for (Iterator iter = oldPm.keySet().iterator(); iter.hasNext(); ) {
					String key   = (String) iter.next();
					String value = oldPm.getProperty(key);
					
					// The regex "\\\\" matches one literal backslash, and "/" has no special
					// meaning in the replacement.
					if (key.startsWith(bloxDot)) {
						// replace backslashes with forward slashes
						value = value.replaceAll("\\\\", "/");
					}
					
					// set the fixed value
					newPm.put(key, value);
				}
					
				rootContext.rebind(binding, newPm);
			} catch (Exception e) {
				// One failing binding is collected and the loop moves on to the rest.
				exList.add(e);
			}
		}
		
		// return any collected exceptions
		if (exList.size() > 0) {
			return (Exception[]) exList.toArray(new Exception[exList.size()]);
		}
		
		// Null means every recorded binding was rebound without error.
		return null;
	}
	
}
