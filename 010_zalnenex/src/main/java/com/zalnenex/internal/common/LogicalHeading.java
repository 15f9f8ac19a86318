/*
 * Holds one display heading that can stand for several physical dimensions, each kept as a name
 * and an index in two parallel Vectors that are appended together, so position i in one matches
 * position i in the other. The constructor records the first pair, and later calls to
 * addPhysicalDimensionNameAndIndex merge more in. isMerged reports true once more than one pair
 * has been added. The current hierarchy starts as the first dimension's name and can be changed
 * freely.
 */
package com.zalnenex.internal.common;

import java.io.Serializable;
import java.util.Vector;

public class LogicalHeading implements Serializable
{

	/**
	 * Parallel to physicalDimensionNames; both lists are replaced together when the first pair is
	 * added, so this initial Vector is discarded.
	 */
	Vector physicalDimensionIndices = new Vector();
	Vector physicalDimensionNames;
	String displayHeading;
	String currentHierarchy;

	public LogicalHeading(
			final int physicalIndex,
			final String physicalDimensionName,
			final String displayHeading)
	{
		this.currentHierarchy = physicalDimensionName;
		addPhysicalDimensionNameAndIndex(physicalDimensionName, physicalIndex);
		this.displayHeading = displayHeading;
	}

	public void setCurrentHierarchy(final String dimName)
	{
		this.currentHierarchy = dimName;
	}

	public String getCurrentHierarchy()
	{
		// Falls back to the first physical name, which the constructor always adds, for example
		// after setCurrentHierarchy(null).
		if (currentHierarchy == null)
			return (String)this.physicalDimensionNames.elementAt(0);
		return currentHierarchy;
	}

	public void addPhysicalDimensionNameAndIndex(
			final String physicalDimensionName,
			final int physicalIndex)
	{
		if (physicalDimensionNames != null)
		{
			physicalDimensionNames.addElement(physicalDimensionName);
			physicalDimensionIndices.addElement(new Integer(physicalIndex));
		}
		else
		{
			physicalDimensionNames = new Vector();
			physicalDimensionNames.addElement(physicalDimensionName);

			physicalDimensionIndices = new Vector();
			physicalDimensionIndices.addElement(new Integer(physicalIndex));
		}
	}

	/**
	 * A String argument is compared with the display heading, so heading.equals("Sales") is true
	 * when the display heading is "Sales"; any other argument gets identity equality from Object.
	 */
	public boolean equals(final Object objToComp)
	{
		if (objToComp instanceof String)
		{
			return this.displayHeading.equals(objToComp);
		}
		else
		{
			return super.equals(objToComp);
		}
	}

	/*
	 * Simply returns the instance variable.
	 */
	public String getDisplayHeading()
	{
		return displayHeading;
	}

	public int[] getPhysicalIndices()
	{
		final int temp[] = new int[physicalDimensionIndices.size()];
		for (int i = 0; i < temp.length; i++)
		{
			temp[i] = ((Integer)physicalDimensionIndices.elementAt(i)).intValue();
		}
		return temp;
	}

	public String[] getPhysicalNames()
	{
		final String temp[] = new String[physicalDimensionNames.size()];
		for (int i = 0; i < temp.length; i++)
		{
			temp[i] = (String)physicalDimensionNames.elementAt(i);
		}
		return temp;
	}

	public boolean containsPhysicalName(final String physicalDimensionName)
	{
		return (physicalDimensionNames.contains(physicalDimensionName));
	}

	public boolean isMerged()
	{
		return (physicalDimensionIndices.size() > 1);
	}

	public String toString()
	{
		final StringBuffer s = new StringBuffer();

		s.append("DisplayHeading:");
		s.append(this.getDisplayHeading());
		s.append(" ");
		final int[] indices = this.getPhysicalIndices();
		final String[] names = this.getPhysicalNames();
		for (int i = 0; i < indices.length; i++)
		{
			s.append("[");
			s.append(indices[i]);
			s.append(",");
			s.append(names[i]);
			s.append("]");
			if (i + 1 < indices.length)
				s.append(" , ");
		}

		s.append(" ");

		s.append("isMerged:");
		s.append(this.isMerged());

		return s.toString();
	}
}
