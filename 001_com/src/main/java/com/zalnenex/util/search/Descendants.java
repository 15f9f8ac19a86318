/*
 * Collects the unique name of every descendant of a member by walking, depth first, the nested
 * Hashtable tree that the result set returns and appending each name to memberList.
 */
package com.zalnenex.util.search;

import com.zalnenex.internal.data.MemberInfo;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.server.data.ITuple;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Descendants extends ChildSearch {
	Vector memberList=new Vector();

	public String[] getMemberNames(IExtendedResultSet resultSet,
			ITuple[] tuples,String value, String memberName,int[] index) { 
			
		try {
			
			Hashtable info=resultSet.getAllDescendents(value,memberName);
			addToDescendantList(info);
		}
		catch (Exception e) {
		}

		String[] names=new String[memberList.size()];
		memberList.toArray(names);
		return names;
	}
	
	private void addToDescendantList (Hashtable dimInfo)
	{
		Enumeration e=dimInfo.keys();
		while (e.hasMoreElements()) {
			MemberInfo key=(MemberInfo)e.nextElement();
			memberList.addElement(key.getUniqueName() );
			
			// Each key maps to a Hashtable of that member's own descendants, and a null value ends
			// the descent for that key; Hashtable key order is unspecified, so the order of the
			// result is too.
			Hashtable grandDimInfo=(Hashtable)dimInfo.get(key);
			if(grandDimInfo !=null)
				addToDescendantList(grandDimInfo);
		}
		
	}
	

}
