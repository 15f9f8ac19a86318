/*
 * Ordered array of members forming one tuple, with lookups that return null when out of range,
 * slicing, in-place concatenation and prepending, and hand-written serialization. getMembers hands
 * out copies, while getMembersNoCopy exposes the live array, so changes through it alter the
 * tuple. Equality compares members position by position, and the hash combines them without regard
 * to order.
 */
package com.zalnenex.server.data;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.util.Message;
import com.zalnenex.util.ServerIOException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Tuple implements ITuple
{
	static final long serialVersionUID	= 874562026150536419L;
	
	private IMember [] members;
	
	public Tuple()
	{
		members = new IMember[0];
	}
	
	public Tuple(IMember[] in_members)
	{
		members = in_members;
	}
	
	/**
	 * Returns a fresh array so callers cannot reorder or replace this tuple's members; a null
	 * array stays null.
	 */
	public IMember[] getMembers()
	{
		if (members == null)
		{
			return null;
		}
	
		IMember[] result = new IMember[members.length];
		
		System.arraycopy(members , 0 , result , 0 , result.length);

		return result;
	}
	
    public IMember[] getMembersNoCopy() 
    {
		return members;
    }
    
	public IMember getMember(int index)
	{
		// A negative or too-large index, or a null array, gives null instead of an exception.
		if (members == null || index >= members.length || index < 0)
		{
			return null;
		}
		return members[index];
	}
	
	public int getMemberCount() 
	{
		return members != null ? members.length : 0;
	}
	
	public String getMemberName(int index)
	{
		if (members == null || index >= members.length || index < 0)
		{
			return null;
		}
		return members[index].getName();
	}
	
	public String getUniqueMemberName(int index)
	{
		if (members == null || index >= members.length || index < 0)
		{
			return null;
		}
		return members[index].getUniqueName();
	}
	
	public void setMembers(IMember[] in_members)
	{
		members = in_members;
	}
	
	public ITuple getSubTuple(int startIndex, int length)
	{
	    if (members == null)
	    {
		    return null;
	    }

	    // Copies length members starting at startIndex; for members A,B,C,D, getSubTuple(1,2)
	    // yields B,C. A range past the end makes arraycopy throw.
	    IMember[] newMembers = new IMember[length];
		System.arraycopy(members , startIndex , newMembers , 0 , newMembers.length);
	    
		return new Tuple(newMembers);
	}
	
    public IMember[] getSubMembers(int startIndex, int length)
    {
        if (members == null)
        {
            return null;
        }
    
        IMember[] newMembers = new IMember[length];
        System.arraycopy(members, startIndex, newMembers, 0, newMembers.length);
    
        return newMembers;
    }

	public void concat(ITuple tupleToConcat)
	{
		// getMembers gives a copy, so the appended members do not share the other tuple's array;
		// both arrays must be non-null.
		IMember[] membersToConcat = tupleToConcat.getMembers();

		IMember[] newMembers = new IMember[members.length + membersToConcat.length];
		
		System.arraycopy(members , 0 , newMembers , 0 , members.length);
		System.arraycopy(membersToConcat , 0 , newMembers , members.length , membersToConcat.length);

		members = newMembers;
	}	
	
	public void prepend(ITuple tupleToPrepend)
	{
		IMember[] membersToPrepend = tupleToPrepend.getMembers();

		// Prepended members come first: prepending X,Y to A gives X,Y,A.
		IMember[] newMembers = new IMember[members.length + membersToPrepend.length];
		
		System.arraycopy(membersToPrepend , 0 , newMembers , 0 , membersToPrepend.length);
		System.arraycopy(members , 0 , newMembers , membersToPrepend.length , members.length);

		members = newMembers;
	}	


    /**
     * Write this tuple to a stream.
     * @param s
     */
    private void writeObject(
        ObjectOutputStream s) 
        throws IOException
    {
        // The leading flag records a null array so readObject can restore null rather than an
        // empty array; the count then tells the reader how many objects follow.
        s.writeBoolean(members == null);
        if (members != null)
        {
            s.writeInt(members.length);
            for (int i=0; i<members.length; i++)
            {
                s.writeObject(members[i]);
            }
        }
    }

    /**
     * Read a tuple from a stream.
     * @param s
     */
    private void readObject(
        ObjectInputStream s) 
        throws IOException 
    {
    	try
    	{
	        // Reads in the order writeObject wrote: the null flag, the count, then each member.
	        if (!s.readBoolean())
	        {
	            int count = s.readInt();
	            members = new IMember[count];
	            for (int i=0; i<count; i++)
	            {
	                members[i] = (IMember) s.readObject();
	            }
	        }
    	}
    	catch (Exception ex)
    	{
    		// Any read or cast failure is reported through Message and then rethrown as a
    		// ServerIOException.
    		Message.sendMessage(6, ZalneNex.TUPLE, -22511, null, ex);
    		throw new ServerIOException(-22511);
    	}

    }

    /**
     * Test for equality between another object and this one
     */
    public boolean equals(Object obj)
    {
        if (!(obj instanceof Tuple))
        {
            return(false);
        }
        Tuple tuple = (Tuple) obj;

        // Tuples of different lengths are never equal; otherwise every position must match.
        if (members.length != tuple.members.length)
        {
            return(false);
        }

        for (int index=0; index < members.length; index++)
        {
            if (!members[index].equals(tuple.members[index]))
            {
                return(false);
            }
        }

        return(true);
    }


	public boolean subTupleEquals(ITuple obj, int start, int length)
	{
		Tuple tuple = (Tuple) obj;

		if (members.length < length || tuple.members.length < length) 
		{
			return(false);
		}
	
		// Compares length positions beginning at start, advancing start after each comparison.
		while (length-- > 0)
		{
			if (!members[start].equals(tuple.members[start++]))
			{
				return(false);
			}
		}
	
		return(true);
	}


    /**
     * Compute a hashcode based upon this tuple.
     */
    public int hashCode()
    {
        // Use a simple hashing function that uses all members
        int hash = 0;
        if (members != null)
        {
            for (int index=0; index < members.length; index++)
            {
                // XOR ignores order, so A,B and B,A hash alike, and two equal members cancel each
                // other out to zero.
                hash ^= members[index].hashCode();
            }
        }
        return(hash);
    }
    
    /**
     * Returns the string representation.
     */
    public String toString()
    {
    	StringBuffer sb = new StringBuffer();
    	if (members != null)
    	{
    		for (int i = 0; i < members.length; i++)
    		{
    			sb.append(members[i]);
    			// Each member is followed by a comma and a space, so two members print as "A, B,
    			// "; a null array gives an empty string.
    			sb.append(", ");
    		}
    	}    	    
    	return sb.toString();
    }
}
