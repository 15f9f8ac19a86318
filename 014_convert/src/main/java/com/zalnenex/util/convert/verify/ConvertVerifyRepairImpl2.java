package com.zalnenex.util.convert.verify;

import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.convert.RepositoryTarget;
import com.zalnenex.jndisp.RepositoryNameNotFoundException;
import com.zalnenex.util.ByteArrayRef;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.naming.CompositeName;
import javax.naming.Context;

/**
 * Checks serialized queries stored as ByteArrayRef at bindings ending in "/query". Queries that
 * cannot be deserialized with this build's classes are unbound, and "Associated.query" is removed
 * from the sibling "data" map.
 */
public class ConvertVerifyRepairImpl2 implements ConvertVerifyRepair {
	
	private boolean isInitialized = false;
	
	private List invalidObjects = null;
	
	public void init(boolean verbose, RepositoryTarget target) throws Exception {
		this.invalidObjects = new ArrayList();
		this.isInitialized = true;
	}
	
	public void done() {
		this.invalidObjects.clear();
		this.invalidObjects = null;
		this.isInitialized = false;
	}
	
	public String getDescription() {
		return "Checking bookmarked data blox serialized queries";
	}
	
	public String getProblemMessage() {
		return "Some data blox serialized queries are invalid or not compatible with this version and must be deleted";
	}
	
	public String validateObject(String bindingName, Object object) throws NotInitializedException {
		
		// ensure we are initialized
		if (!this.isInitialized) {
			throw new NotInitializedException(-353,
											  new String[]{getClass().getName()});
		}
		
		// Unlike the bookmark check, a non-ByteArrayRef is an error here. checkObject only passes
		// that class name through.
		if (!(object instanceof ByteArrayRef)) {
			throw new RuntimeException("Exception at binding: " + bindingName +
									   "; Expected ByteArrayRef but was " + 
									   object.getClass().getName());
		}
		
		byte[] ba = ((ByteArrayRef) object).getByteArray();
		 
		// Any exception while reading, including class-not-found or cast failures, marks the
		// binding invalid.
		try {
			getSerializedQueryFromByteArray(ba);
		} catch (Exception e) {
			this.invalidObjects.add(bindingName);
			
			return "Cannot deserialize object at: " + bindingName + "\r\n    " +
				   e.getClass().getName() + ": " + e.getLocalizedMessage();
		}
		
		return null;
	}
	
	public boolean checkObject(String bindingName, String className)
							   throws NotInitializedException {
		// ensure we are initialized
		if (!this.isInitialized) {
			throw new NotInitializedException(-353,
											  new String[]{getClass().getName()});
		}
		
		if (!bindingName.endsWith("/query")) { return false; }
		
		// we only care about byte array refs, which is what is stored under query storage
		if (!"com.zalnenex.util.ByteArrayRef".equals(className)) { return false; }
			
		// if all else checks out, then this object needs validation
		return true;
	}
	
	public boolean hasInvalidObjects() throws NotInitializedException {
		
		// ensure we are initialized
		if (!isInitialized) {
			throw new NotInitializedException(-353,
											  new String[]{getClass().getName()});
		}
		
		return (this.invalidObjects.size() != 0);
	}
	
	public boolean canFixObjects() {
		return true;
	}
	
	public Exception[] fixObjects(Context rootContext) throws NotInitializedException {
		
		// ensure we are initialized
		if (!isInitialized) {
			throw new NotInitializedException(-353,
											  new String[]{getClass().getName()});
		}
		
		List exList = new ArrayList();
		
		// remove the offending key/values.
		for (int i=0; i < this.invalidObjects.size(); i++) {
			String binding = null;
			
			try {
				// first, delete at binding
				binding = (String) this.invalidObjects.get(i);
				rootContext.unbind(binding);
				
				// Looking the binding up again confirms the unbind. Only
				// RepositoryNameNotFoundException counts as deleted. Any other lookup error falls
				// to the outer catch.
				try {
					// make sure it's gone
					rootContext.lookup(binding);
					
					// still bound, so the deletion failed
					exList.add(new Exception("Deletion at binding: " + binding + " failed"));
				} catch (RepositoryNameNotFoundException e) {
					// it's gone, remove this query from the blox data
					CompositeName cn     = new CompositeName(binding);
						  // Parent path of the query binding: "a/b/query" gives "a/b", where the
						  // "data" map lives.
						  String  cnPath = cn.getPrefix(cn.size()-1).toString();
					
					Context dataContext = (Context) rootContext.lookup(cnPath);
					PropertyMap data    = (PropertyMap) dataContext.lookup("data"); 
					
					// Drops the reference to the deleted query. The rebind stores the changed map
					// back in the directory.
					data.remove("Associated.query");
					
					// rebind the data back into the directory
					dataContext.rebind("data", data);
				}
			} catch (Exception e) {
				exList.add(e);
			}
		}
		
		// return any collected exceptions
		if (exList.size() > 0) {
			return (Exception[]) exList.toArray(new Exception[exList.size()]);
		}
		
		return null;
	}
	
	/*
	 *  helper method to check if the serialized query byte array is able to be deserialized by this build's serialized query classes
	 */
	public void getSerializedQueryFromByteArray(byte[] byteArray)
									throws IOException, ClassNotFoundException, ClassCastException {
			
		// create the stream from the ByteArrayRef
		ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
		
		ObjectInputStream ois = null;
		
		try {	
			// The constructor already reads the stream header and can throw before ois is
			// assigned, hence the null check in finally.
			ois = new ObjectInputStream(bais);
			
			// read in the serialized query
			ois.readObject();
		} finally {
			if (ois != null) { 
				// Close failures are ignored so they cannot replace the result of readObject.
				try { ois.close(); } catch (Exception e) { /*do nothing*/ }
			}
		}
	}

}
