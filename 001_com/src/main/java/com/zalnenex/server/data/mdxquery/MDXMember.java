package com.zalnenex.server.data.mdxquery;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IMemberExpression;
import com.zalnenex.server.data.Member;
import com.zalnenex.server.data.utils.HashCodeUtility;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

import java.util.List;

/**
 * This class represents a simple MDXMember, a convenient way of refering to members on
 * RootDimensions. It is a simple expression.
 */

public class MDXMember
	implements IMDXExpression
{
	/**
	 * Cached hash code; 0 until first computed.
	 */
	private int fHashCode;

	// if the member is created with the String constructor,
	// then only the 'name' will have value.
	// Otherwise, the 'member' field will have a
	// reference to an ICube member object, and the
	// 'name' field will not be set at all.

	/**
	 * A name that describes the member. In fact a call to member.getUniqueName() at the member
	 * should return the same value.
	 */
	private String name;

	/**
	 * Valid member object.
	 */
	private IMember member;

	public MDXMember(String newName)
	{
		name = newName;
	}

	public MDXMember(IMember newMember)
	{
		member = newMember;
		name = null;
	}

	/**
	 * Returns the name of the member.
	 */
	public String getName()
	{
		return (member != null) ? member.getUniqueName() : name;
	}
	//getName

	/**
	 * Returns the ICube member associated with this object. This can be null if the MDXMember was
	 * not resolved. However, one could still call this.getName() in that case to retrieve the
	 * member name.
	 */
	public IMember getMember()
	{
		return member;
	}
	//getMember

	public void setMember(IMember value)
	{
		member = value;
		name = null;
	}
	//setMember
	
	/**
	 * Returns true if it is valid.
	 */
	public boolean isValid()
	{

		String memberName = getName();
		if (memberName == null || memberName.trim().length() == 0)
			return false;
		else
			return true;
	}
	//isValid

	/**
	 * Writes the member name.
	 */
	public void generateMDX(StringBuffer buffer, IMDBOptions mdbOptions, boolean afterFrom, IMember[] constrainingMembers)
	{
		// An invalid or blank member writes nothing, which can leave an empty slot in the
		// enclosing MDX.
		if (!isValid())
			return;
		buffer.append(getName());
	}
	//generateMDX

	/**
	 * Hash code based on the member name, computed once.
	 */
	public int hashCode()
	{
		// A hash that is really 0 is computed again on every call. The cache is not cleared when
		// setMember changes the name.
		if (fHashCode == 0)
		{
			fHashCode = HashCodeUtility.hash(23, getName());
		}
		return fHashCode;
	}
	// hashCode

	public boolean isEqual(MDXMember member)
	{
		if (member == null)
			return false;
		String name = getName();
		if (name == null)
			return false;
		String otherName = member.getName();
		if (otherName == null)
			return false;
		// Names are compared ignoring case; a null name on either side always gives false.
		return name.equalsIgnoreCase(otherName);
	}
	//isEqual

	public boolean isEqual(IMember otherMember)
	{
		if (otherMember == null)
			return false;
		String name = getName();
		if (name == null)
			return false;
		String otherName = otherMember.getUniqueName();
		if (otherName == null)
			return false;
		return name.equalsIgnoreCase(otherName);
	}
	//isEqual

	/**
	 * Returns true only of the two IMember objects have valid and equal non-null content.
	 */
	public static boolean areEqual(IMember member1, IMember member2)
	{
		if (member1 == null || member2 == null)
			return false;
		String name1 = member1.getUniqueName();
		String name2 = member2.getUniqueName();
		if (name1 == null || name2 == null)
			return false;
		return name1.equalsIgnoreCase(name2);
	}
	//areEqual

	/**
	 * Returns an array of MDXMember objects belonging to a List. If elements are incompatible with
	 * MDXMember, null items will populate the absent addresses, leaving the array non-continuous.
	 */
	public static MDXMember[] getListAsMemberArray(List memberList)
	{
		if (memberList == null)
			return null;
		MDXMember[] toReturn = new MDXMember[memberList.size()];

		for (int i = 0; i < toReturn.length; i++)
		{
			Object currMember = memberList.get(i);
			if (currMember instanceof MDXMember)
			{
				toReturn[i] = (MDXMember) currMember;
			}
		}
		//for-i

		return toReturn;
	}
	//getListAsMemberArray

	/**
	 * Determine the index of this member in a list. Returns the index from
	 * 0 to length-1. If the object is not found, then -1 is returned.
	 */
	public int indexInList(List axisMemberList)
	{
		if (axisMemberList == null)
			return -1;
		int i = 0, length = axisMemberList.size();
		for (i = 0; i < length; i++)
		{
			Object currMember = axisMemberList.get(i);
			// Matching uses isEqual, so a member whose name differs only in case counts as already
			// present.
			if (currMember instanceof MDXMember && isEqual((MDXMember) currMember))
				return i;
		}
		//for-i

		return -1;
	}
	//indexInList

	public static boolean isMemberInArray(IMember member, IMember[] memberList)
	{
		if (member == null || memberList == null)
			return false;
		for (int i = 0; i < memberList.length; i++)
			if (MDXMember.areEqual(member, memberList[i]))
				return true;
		//for-i

		return false;
	}
	//isMemberInArray

	/**
	 * Attempt to add the MDXMember object to the given list. A repetition will be checked.
	 * 
	 * @returns "true" is the value was added, "false" if it was not added.
	 */
	public boolean addToList(List axisMemberList)
	{
		if (axisMemberList == null)
			return false;
		// A member with the same name, ignoring case, blocks the add, so the list holds no
		// duplicates by this measure.
		if (indexInList(axisMemberList) < 0)
		{
			axisMemberList.add(this);
			return true;
		}
		//newMember
		return false;
	}
	//addToList

	/**
	 * Attempts to see of the current member object exists in the list. If it does, then it wil be
	 * removed. The method returns "true" if the value was removed and "false" if it was not
	 * removed.
	 */
	public boolean removeFromList(List axisMembersList)
	{
		if (axisMembersList == null)
			return false;
		int index = indexInList(axisMembersList);
		if (index >= 0)
		{
			// Only the first matching entry is removed.
			axisMembersList.remove(index);
			return true;
		}
		return false;
	}
	//removeFromList

	/**
	 * This method converts a String array into an MDXMember array. Returns null if the array or
	 * any of its entries is null.
	 */
	public static MDXMember[] toMemberArray(String[] stringNames)
	{

		if (stringNames == null)
			return null;
		final MDXMember[] toReturn = new MDXMember[stringNames.length];

		for (int iName = 0; iName < toReturn.length; iName++)
		{
			// A single null name makes the whole result null rather than giving an array with a
			// gap.
			if (stringNames[iName] == null)
				return null;
			toReturn[iName] = new MDXMember(stringNames[iName]);
		}
		//for-iNames
		return toReturn;
	}
	//toMemberArray


	/**
	 * Resolves the member by name in the given cube. Returns false if the metadata or cube is
	 * missing and throws if the member cannot be found.
	 */
	public boolean resolveToMetaData(IMDMetaData reference, ICube cube)
		throws BadConnectionException, DataException, NotFoundException
	{
		if (reference == null || cube == null)
			return false;
		// A member that is already resolved returns true without a lookup.
		if (member != null)
			return true;

		// perform the search for the member
		ICube[] cubeArray = {cube};
		member = reference.resolveMember(getName(), cubeArray);

		// A failed lookup throws rather than returning false, so callers get false only when
		// arguments are missing.
		if (member == null)
			throw new NotFoundException(-22500, new Object[] { getName()});
		else
			return true;
	}
	//resolveToMetaData

	/**
	 * Resolves every non-null member of the array. Returns false if any of them could not be
	 * resolved or if an argument is null.
	 */
	public static boolean resolveToMetaData(
		MDXMember[] memberList,
		IMDMetaData reference,
		ICube cube)
		throws BadConnectionException, DataException, NotFoundException
	{
		if (memberList == null || reference == null || cube == null)
			return false;

		boolean answer = true;
		// The loop keeps going after a false result, so every member is tried, though a thrown
		// NotFoundException stops it.
		for (int iMember = 0; iMember < memberList.length; iMember++)
			if (memberList[iMember] != null && !memberList[iMember].resolveToMetaData(reference, cube))
				answer = false;
		//for-iMem
		return answer;
	}
	//resolveToMetaData

	public IMDXExpression createClone()
	{
		// The resolved IMember object is shared with the clone, not copied.
		if (member != null)
			return new MDXMember(member);
		else
			return new MDXMember(getName());
	}
	//createClone

	/**
	 * This converts an MDXMember into a member expression. Returns null if the underlying
	 * member is not a member expression.
	 */
	public IMemberExpression convertToMemberExpression()
	{
		IMember coreMember = getMember();
		// An unresolved member is wrapped in a new Member built from its name before the
		// member-expression check.
		if (coreMember == null)
			coreMember = new Member(getName());
		return (coreMember instanceof IMemberExpression)
				? (IMemberExpression) coreMember
				: null;
	}

}
//MDXMember
