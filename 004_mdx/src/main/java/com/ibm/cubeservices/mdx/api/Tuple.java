package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.MDXException;

/**
 * 
 * Tuple wrapper for a collection of members.
 * 
 */
public class Tuple implements ITuple {


	IMember[] members;
		
	
	public Tuple(IMember[] members) 
	{
		// The array is kept as given, not copied.
		this.members = members;
		
	}

	public IMember[] getMembers() throws MDXException {
		return members;
	}

	
}
