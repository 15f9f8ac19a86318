package com.zalnenex.server.data.mdxquery;

import com.zalnenex.server.data.Dimension;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

import java.util.List;

public class MDXDimension
{
	// if the dimension is created with the String constructor,
	// then only the 'name' will have value.
	// Otherwise, the 'dimension' field will have a
	// reference to an ICube dimension object, and the
	// 'name' field will not be set at all.

	/**
	 * A name that describes the dimension. In fact a call to getUniqueName() at the dimension
	 * should return the same value.
	 */
	private String name;

	/**
	 * Valid dimension object.
	 */
	private IDimension dimension;

	public MDXDimension(String dimName)
	{
		name = dimName;
	}

	public MDXDimension(IDimension dim)
	{
		dimension = dim;
		name = null;
	}


	/**
	 * Returns the name of the dimension.
	 */
	public String getName()
	{
		// A resolved dimension takes its name from its unique name; the stored string is used only
		// before resolution.
		return (dimension != null) ? dimension.getUniqueName() : name;
	}
	//getName

	/**
	 * Returns the ICube dimension associated with this object.
	 */
	public IDimension getDimension()
	{
		return dimension;
	}
	//getDimension

	/**
	 * Returns true if it is valid.
	 */
	public boolean isValid()
	{

		String dimName = getName();
		// A name that is only whitespace counts as invalid.
		if (dimName == null || dimName.trim().length() <= 0)
			return false;
		return true;
	}
	//isValid

	/**
	 * Resolves the dimension by name in the given cube. Returns false if the metadata or cube is
	 * missing and throws if the dimension cannot be found.
	 */
	public boolean resolveToMetaData(IMDMetaData reference, ICube cube)
		throws BadConnectionException, DataException, NotFoundException
	{
		if (reference == null || cube == null)
			return false;
		// Resolution happens once; a dimension that is already resolved is never looked up again.
		if (dimension != null)
			return true;

		// perform the search for the dimension
		ICube[] cubeArray = {cube};
		dimension = reference.resolveDimension(getName(), cubeArray);

		// A failed lookup throws rather than returning false; false is returned only when
		// arguments are missing.
		if (dimension == null)
			throw new NotFoundException(-22544, new Object[] { getName() });
		else
			return true;
	}
	//resolveToMetaData

	public boolean isEqual(MDXDimension dim)
	{
		if (dim == null)
			return false;
		String dim1Name = getName();
		if (dim1Name == null)
			return false;
		// Names are compared ignoring case; two unnamed dimensions are never equal.
		return dim1Name.equalsIgnoreCase(dim.getName());
	}
	//isEqual

	/**
	 * Returns -1 if it is not found.
	 */
	private static int indexOfDimension(List dimList, MDXDimension dim)
	{
		if (dimList == null || dim == null)
			return -1;
		int nDims = dimList.size();
		for (int iDim = 0; iDim < nDims; iDim++)
		{
			Object currDim = dimList.get(iDim);
			// List entries that are not MDXDimension are skipped during the search.
			if (currDim instanceof MDXDimension && ((MDXDimension) currDim).isEqual(dim))
				return iDim;
		}
		return -1;
	}
	//indexOfDimension


	/**
	 * Adds the given array of MDXDimension onto the list. Dimensions already in the list are
	 * skipped.
	 */
	public static void addDimensions(List dimList, MDXDimension[] dimArray)
	{
		if (dimList == null || dimArray == null)
			return;
		
		int nDims = dimArray.length;
		// Duplicates inside dimArray itself are also removed, because each added entry is checked
		// against the growing list.
		for (int iDim = 0; iDim < nDims; iDim++)
			if (indexOfDimension(dimList, dimArray[iDim]) < 0)
				dimList.add(dimArray[iDim]);
	}
	//addDimensions

	/**
	 * Returns an array of MDXDimension objects belonging to a List. If elements are incompatible
	 * with MDXDimension, null items will populate the absent addresses, leaving the array
	 * non-continuous.
	 */
	public static MDXDimension[] getListAsDimensionArray(List dimList)
	{
		if (dimList == null)
			return null;
		MDXDimension[] toReturn = new MDXDimension[dimList.size()];

		for (int i = 0; i < toReturn.length; i++)
		{
			Object currDim = dimList.get(i);
			if (currDim instanceof MDXDimension)
			{
				toReturn[i] = (MDXDimension) currDim;
			}
		}
		//for-i
		return toReturn;
	}
	//getListAsDimensionArray

	/**
	 * This method converts an ICube dimension array into an array of MDXDimensions.
	 */
	public static MDXDimension[] convertDimensionArrayToMDXDimensionArray(IDimension[] origDimArray)
		throws NotFoundException
	{
		// check the null case;
		if (origDimArray == null)
			return new MDXDimension[0];

		// prepare the return object.
		MDXDimension[] toReturn = new MDXDimension[origDimArray.length];
			
		// A null entry throws, reporting its index, instead of producing a partial array.
		for (int iMember = 0; iMember < toReturn.length; iMember++)
		{

			// make sure that the dimension is not null
			if (origDimArray[iMember] == null)
				throw new NotFoundException(-22544, new Object[] { new Integer(iMember)});

			toReturn[iMember] = new MDXDimension(origDimArray[iMember]);
		}
		//for-iMember

		return toReturn;
	}
	//convertDimensionArrayToMDXDimensionArray

	/**
	 * This method converts an MDXDimension array into an ICube dimension array. Unresolved
	 * dimensions are converted by name.
	 */
	public static IDimension[] convertMDXDimensionArrayToDimensionArray(MDXDimension[] origDimArray)
		throws NotFoundException
	{
		// check the null case;
		if (origDimArray == null)
			return new IDimension[0];

		// prepare the return object
		IDimension[] toReturn = new IDimension[origDimArray.length];

		for (int iMember = 0; iMember < origDimArray.length; iMember++)
		{

			if (origDimArray[iMember] == null)
				throw new NotFoundException(-22544, new Object[] { new Integer(iMember)});
			toReturn[iMember] = origDimArray[iMember].getDimension();
			// A dimension that has not been resolved is rebuilt as a Dimension from its name, so
			// the result never holds null.
			if (toReturn[iMember] == null)
			{
				// not resolved: build a dimension from the name
				toReturn[iMember] = new Dimension(origDimArray[iMember].getName());
			}
		}
		//for-iMember

		return toReturn;
	}
	//convertMDXDimensionArrayToDimensionArray


}
//MDXDimension
