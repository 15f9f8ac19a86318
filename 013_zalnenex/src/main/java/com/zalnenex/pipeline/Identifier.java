/*
 * Names a member by a path of name parts. Parts are compared one by one without regard to case and
 * are rendered as quoted parts joined with dots.
 */
package com.zalnenex.pipeline;

import com.zalnenex.util.error.Assertion;

public class Identifier
{
	private String[] identifier;

	public Identifier(String[] identifierParts)
	{
		Assertion.isNotNull(identifierParts);
		// Keeps the caller's array as given, not a copy.
		this.identifier = identifierParts;
	}

	public String getName()
	{
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<identifier.length-1;i++)
		{
			sb.append(Member.quoteMemberName(identifier[i]));
			sb.append('.');
		}
		sb.append(Member.quoteMemberName(identifier[identifier.length-1]));
		return sb.toString();
	}

	public boolean equals(Object obj)
	{
		if(!(obj instanceof Identifier))
		{
			return false;
		}
		else
		{
			Identifier id = (Identifier)obj;
			if(this == id)
			{
				return true;
			}
			else
			{
				if(id.identifier.length != identifier.length)
				{
					return false;
				}
				else
				{
					for(int i=0;i<identifier.length;i++)
					{
						// Parts must match position by position, so {"A","b"} equals {"a","B"} but
						// not {"b","A"}.
						if(!identifier[i].equalsIgnoreCase(id.identifier[i]))
						{
							return false;
						}
					}
					return true;
				}
			}
		}
	}

	public int hashCode()
	{
		// Hashes only the last part, lowercased, so identifiers whose parts differ just in case
		// land in the same bucket, as equals treats them as equal.
		return identifier[identifier.length-1].toLowerCase().hashCode();
	}
}
