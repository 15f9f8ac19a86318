package com.zalnenex.server.repository;

import com.zalnenex.resource.ZalneNexArg;
import com.zalnenex.server.Server;
import com.zalnenex.util.Message;
import com.zalnenex.util.RepositoryException;

import java.util.Vector;

import javax.naming.CompositeName;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Lists the names directly under a container, filtered by listType. results holds a String[] of
 * names, which is empty when the container does not exist.
 */
public class ListJNDIRequest extends RepRequest {
	private static final String requestType = "ListJNDIRequest";

	protected static int requestCounter = 0;

	/**
	* Use this option when you wish to list only the first level beneath the specified container whose type is a subcontext (Folder).
	*/
	public static final int LIST_CONTEXTS = 0x1;
	
	/**
	* Use this option when you wish to list the immediate descendant objects of the specified container that are not subcontexts.
	*/
	public static final int LIST_BINDINGS = 0x2;
	
	/**
	* List both the contexts and the bindings in the container.
	*/
	public static final int LIST_ALL      = 0x3;
	
	/**
	* This is the flag defining the listType.  This value will be defaulted to LIST_ALL.
	*/
	protected int listType = LIST_ALL;

	/**
	* Construct a new request.  The defaulted listType is LIST_ALL.
	* @param aContainer The path or container to the folder to be listed.
	*/
	public ListJNDIRequest(String aContainer) {
		super(aContainer, 2);
	}

	/**
	* Construct a new request.  The listType can be LIST_ALL, LIST_BINDINGS or LIST_CONTEXTS.
	* @param aContainer The path or container to the folder to be listed.
	* @param typeToList LIST_CONTEXTS, LIST_BINDINGS, LIST_ALL.
	*/
	public ListJNDIRequest(String aContainer, int typeToList) {
		// typeToList is stored unchecked. A value with neither bit set, such as 0, always yields
		// an empty list.
		super(aContainer, 2);
		listType = typeToList;
	}

	protected void process() throws RepositoryException {

		if (RepositoryManager.context == null) {
			throw new RepositoryException(-315);
		}

		if (container == null) {
			throw new RepositoryException(-305, new Object[] {new ZalneNexArg("NULL")});
		}

		// Both constructors set item type 2, and any other type is refused.
		if (itemType != 2) {
			throw new RepositoryException(-304);
		}
                 
		try {

			CompositeName name = new CompositeName(container);
			
			int logLevel = getClientMessageLevel(2);
			if (Server.getServer().getMinimumMessageLevel() <= logLevel)	{
				new Message(logLevel, "ListJNDIRequest", 167, new Object[]{container}).send();
			}

			NamingEnumeration enumeration = null;
			
			// A missing container is not an error here. The enumeration stays null and an empty
			// array is returned.
			try {
				enumeration = RepositoryManager.context.list(name);
			} catch (NameNotFoundException e) {}

			// Create a vector for storing the results
			Vector v = new Vector();

			// If there exists a listing
			if (enumeration != null) {
			
				// Loop through each item in our list
				while (enumeration.hasMore()) {
				
					// Get the object's name and class name
					NameClassPair b = (NameClassPair)enumeration.next();
				
					// A subcontext is recognised only by the class name the provider reports. Any
					// other class name counts as a binding.
					boolean isContainer = b.getClassName().equals("javax.naming.Context");
				
					// listType is a bit mask, and && binds tighter than ||. LIST_ALL (0x3) passes
					// both tests, LIST_CONTEXTS (0x1) passes only subcontexts, and LIST_BINDINGS
					// (0x2) passes only bindings.
					if ((listType & LIST_CONTEXTS) != 0 && isContainer || 
						(listType & LIST_BINDINGS) != 0 && !isContainer) {					
					    v.addElement(b.getName());
					}
				
				}
				
				// Close the enumeration
				enumeration.close();
			}

			// The array is sized from the filtered vector so that copyInto fills it exactly. The
			// cast holds because results has just been given a String[].
			results = new String[v.size()];
			v.copyInto((String[])results);
			
			requestCounter++;

		} catch (NamingException e) {

			throw formExceptionFromNamingException(requestType, e);

		}

	}

	
	protected void processDatabaseOptimized() throws RepositoryException{
		throw new RepositoryException(-966, new String[]{"List"});
	}
	
	protected short selectProcessType() throws RepositoryException {
		return 0;
	}
	
}
