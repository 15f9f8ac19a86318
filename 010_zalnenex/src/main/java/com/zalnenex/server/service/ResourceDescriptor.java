/*
 * Pairs a resource name with a table of its attributes.
 */
package com.zalnenex.server.service;

import java.util.Hashtable;

public class ResourceDescriptor {

	String		resourceName;
	Hashtable	resourceAttributes;
	
}
