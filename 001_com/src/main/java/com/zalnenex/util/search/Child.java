/*
 * Returns the unique names of the direct children of memberName in dimension value, as the result
 * set reports them; tuples and index play no part, and any exception yields null.
 */
package com.zalnenex.util.search;

import com.zalnenex.internal.data.MemberInfo;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.server.data.ITuple;

public class Child extends ChildSearch {
	 
	public String[] getMemberNames(IExtendedResultSet resultSet,
			ITuple[] tuples,String value, String memberName,int[] index) { 
		 
		try {
			
			MemberInfo info[]=resultSet.getChildren(value, memberName);
			String[] names=new String[info.length];
			
			for (int i=0;i<info.length;i++)
				names[i]=info[i].getUniqueName();
			return names;
		}
		catch (Exception e)
			{
		}
		
		return null;
		
	 }

}
