/*
 * Stores an N-dimensional data set sparsely: cell values sit in a HashMap keyed by Coordinate, and
 * any cell never set reads back as MissingValue. Dimensions are replaced as a whole through
 * setDimensions. Every read or write passes checkCoordinates, which requires one index per
 * dimension, each below that dimension's member count. Values can be read raw, as doubles, or
 * printed as a two-dimensional table.
 */
package com.zalnenex.pipeline;

import com.zalnenex.util.error.Assertion;

import java.util.HashMap;

public class DataSet implements IDataSet
{
	private HashMap data;
	/**
	 * Starts with no dimensions, so before setDimensions only an empty coordinate array passes
	 * checkCoordinates.
	 */
	private IDimension[] dimensions = new IDimension[0];
	/**
	 * One reusable lookup key; getValue points it at the caller's array for each read instead of
	 * allocating a new Coordinate.
	 */
	private Coordinate cachedCoordinates;

	public DataSet()
	{
		cachedCoordinates = new Coordinate();
		clear();
	}

	public int getDimensionCount()
	{
		return dimensions.length;
	}

	public int getDimensionIndex(String name) throws TransformationException
	{
		Assertion.isNotNull(name);
		int dimensionCount = getDimensionCount();
		// The name match ignores case and returns the first hit, or -1 when no dimension matches.
		for(int i = 0; i < dimensionCount; i++)
		{
			if(name.equalsIgnoreCase(getDimension(i).getName()))
			{
				return i;
			}
		}
		return -1;
	}
	public IDimension getDimension(String name) throws TransformationException, NoSuchDimensionException
	{
		int index = getDimensionIndex(name);
		if (index < 0)
		{
			NoSuchDimensionException e = new NoSuchDimensionException();
			e.setArguments(new String[] { name });
			throw e;
		}
		return getDimension(index);
	}

	public IDimension getDimension(int index) throws TransformationException
	{
		return dimensions[index];
	}

	public Object getValue(int[] coordinates) throws CoordinateOutOfBoundsException, TransformationException
	{
		checkCoordinates(coordinates);
		cachedCoordinates.set(coordinates);
		Object retVal = data.get(cachedCoordinates);
		// Both cells never set and cells stored with a null value map to the missing-value marker,
		// so callers never get null.
		if (retVal == null)
		{
			return MissingValue.getValue();
		}
		else
		{
			return retVal;
		}
	}

	protected void checkCoordinates(int[] coordinates) throws CoordinateOutOfBoundsException
	{
		Assertion.isNotNull(coordinates);
		try
		{
			int dimensionCount = getDimensionCount();
			// Example: with dimensions of 3 and 4 members, {1,2} passes, {1} fails this length
			// test, and {1,4} fails the range test below.
			if (coordinates.length != dimensionCount)
			{
				CoordinateOutOfBoundsException e = new CoordinateOutOfBoundsException();
				e.setErrorNumber(PipelineMessages.resource, PipelineMessages.COORDINATES_WITH_WRONG_DIMENSIONALITY);
				Coordinate coord = new Coordinate();
				coord.set(coordinates);
				String countString = Integer.toString(dimensionCount);
				e.setArguments(new String[] { coord.toString(), countString });
				throw e;
			}

			for (int i = 0; i < dimensionCount; i++)
			{
				if (coordinates[i] < 0 || coordinates[i] >= getDimension(i).getMemberCount())
				{
					throw generateCoordinateException(coordinates, dimensionCount);
				}
			}
		}
		catch(TransformationException e)
		{
		    // getDimension is not expected to throw for an index below getDimensionCount.
		    Assertion.willNotHappen(e);
		}
	}

    /**
     * Builds the out-of-range exception but does not throw it; its arguments are the coordinate
     * and the member counts, for example [1,4] and [3,4].
     */
    private CoordinateOutOfBoundsException generateCoordinateException(int[] coordinates, int dimensionCount) throws TransformationException
    {
        CoordinateOutOfBoundsException e = new CoordinateOutOfBoundsException();
        e.setErrorNumber(PipelineMessages.resource, PipelineMessages.INVALID_COORDINATES);
        Coordinate coord = new Coordinate();
        coord.set(coordinates);
        int[] memberCounts = new int[dimensionCount];
        for (int i = 0; i < dimensionCount; i++)
        {
            memberCounts[i] = getDimension(i).getMemberCount();
        }
        Coordinate memberCountCoord = new Coordinate();
        memberCountCoord.set(memberCounts);
        e.setArguments(new String[] { coord.toString(), memberCountCoord.toString() });
        return e;
    }

	public double getDoubleValue(int[] coordinates) throws CoordinateOutOfBoundsException, TransformationException
	{
		Object val = getValue(coordinates);
		// Anything that is not a Number, including the missing-value marker, becomes NaN.
		if (val instanceof Number)
		{
			return ((Number)val).doubleValue();
		}
		else
		{
			return Double.NaN;
		}
	}

	public void clear()
	{
		// Drops all values but keeps the dimensions.
		data = new HashMap();
	}

	public void setDimensions(IDimension[] d)
	{
		Assertion.isNotNull(d);
		dimensions = d;
	}

	public void setValue(int[] coordinates, Object value) throws CoordinateOutOfBoundsException
	{
		checkCoordinates(coordinates);
		Coordinate coord = new Coordinate();
		// Cloned so that later changes to the caller's array cannot alter a key already in the
		// map.
		coord.set(coordinates.clone());
		data.put(coord, value);
	}

	/**
	 * Needs at least two dimensions. Dimension 0 runs across as columns and dimension 1 runs down
	 * as rows, so the cell at column j, row i is read at {j, i}.
	 */
	public void printData() throws TransformationException, CoordinateOutOfBoundsException
	{
		IDimension d1 = getDimension(0);
		IDimension d2 = getDimension(1);

		int d1Dim = d1.getMemberCount();
		int d2Dim = d2.getMemberCount();

		System.out.println();
		System.out.println("data: " + d1Dim + " " + d2Dim);
		System.out.print("row\t\t");
		for (int i = 0; i < d1Dim; i++)
		{
			System.out.print(d1.getMember(i).getUniqueName());
			System.out.print("\t\t\t");
		}
		System.out.println();
		for (int i = 0; i < d2Dim; i++)
		{
			System.out.print(i);
			System.out.print("\t\t");
			for (int j = 0; j < d1Dim; j++)
			{
				int[] coords = { j, i };
				System.out.print(getValue(coords));
				System.out.print("\t\t\t");
			}
			System.out.println();
		}
	}

	/**
	 * True when no dimension has any member, and also when there are no dimensions at all.
	 */
	public boolean isEmpty() throws TransformationException
	{
		for(int i = 0; i < getDimensionCount(); i++)
		{
			if(getDimension(i).getMemberCount() > 0)
			{
				return false;
			}
		}
		return true;
	}

	public boolean isMissingValue(Object value)
	{
		return MissingValue.isMissing(value);
	}
}
