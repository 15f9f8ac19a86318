/*
 * Wraps an int array so a cell position can serve as a HashMap key that is equal by array contents
 * rather than by identity.
 */
package com.zalnenex.pipeline;

public class Coordinate
{
	private int[] coords;

	public void set(int[] coords)
	{
		// Keeps the array reference itself, so changing the array afterwards changes this key's
		// hash and equality.
		this.coords = coords;
	}

	public int hashCode()
	{
		if(coords == null)
		{
			return 0;
		}
		else
		{
			int hc = 0;
			for(int i = 0; i < coords.length; i++)
			{
				// XOR of all entries ignores order: [1,2] and [2,1] both hash to 3 and are told
				// apart only by equals.
				hc ^= coords[i];
			}
			return hc;
		}
	}

	public boolean equals(Object obj)
	{
		if(!(obj instanceof Coordinate))
		{
			return false;
		}
		else
		{
			Coordinate c = (Coordinate)obj;
			if(coords == null)
			{
				if(c.coords == null)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				if(c.coords == null)
				{
					return false;
				}
				else
				{
					if(coords.length != c.coords.length)
					{
						return false;
					}
					else
					{
						for(int i = 0; i < c.coords.length; i++)
						{
							if(coords[i] != c.coords[i])
							{
								return false;
							}
						}
						return true;
					}
				}
			}
		}
	}

	public String toString()
	{
		// Formats as [0,3,1], and a null array gives [].
		StringBuffer s = new StringBuffer();
		s.append('[');
		if(coords != null)
		{
			for(int i = 0; i < coords.length; i++)
			{
				if(i > 0)
				{
					s.append(',');
				}
				s.append(coords[i]);
			}
		}
		s.append(']');
		return s.toString();
	}
}
