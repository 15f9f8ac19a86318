/*
 * Collects the unique names of all leaf members below a starting point by recursively walking each
 * member's children; leafList is reset at the start of every call.
 */
package com.zalnenex.util.search;

import com.zalnenex.internal.data.MemberInfo;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.ITuple;

import java.util.Vector;


public class Leaf extends ChildSearch{
	Vector leafList;
public String[] getMemberNames(IExtendedResultSet resultSet,
		ITuple[] tuples,String value, String memberName,int[] index) { 
		
	leafList=new Vector ();
		try {
			// With no member name, every root of dimension value is a starting point; only
			// children are tested, so a starting member is never listed itself.
			if (memberName==null || memberName.length()==0) {
				MemberInfo info[]=resultSet.getDimensionRoots(value);
				for (int i=0;i<info.length;i++)
					addToLeafList(resultSet,resultSet.findMember(value,info[i].getUniqueName()));
			}
			else {
				IMember member=resultSet.findMember(value,memberName);
				addToLeafList(resultSet,member);
			}
		}
		catch (Exception e) {
		}
		String[] names=new String[leafList.size()];
		leafList.copyInto(names);
		return names;
	}
private void addToLeafList(IExtendedResultSet resultSet, IMember member) 
	throws Exception{
		
		IMember[] childInfo=resultSet.getChildren(member);
		for (int i=0;i<childInfo.length ;i++)
			if (childInfo[i].getIsLeaf()) 
				leafList.addElement(childInfo[i].getUniqueName());
			else	
				addToLeafList(resultSet,childInfo[i]);
	
	 }

}
