package com.zalnenex.server.data.mdxquery;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.data.Dimension;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.ISlicerAxis;
import com.zalnenex.server.data.Member;
import com.zalnenex.server.data.SlicerAxis;
import com.zalnenex.server.data.Tuple;

/**
 * Class that represents one slicer axis for an MDX Query that can be converted into an MDX Query String
 */
public class MDXSlicerAxis extends AbstractMDXAxis
{
	public MDXSlicerAxis(MDXAxisDimension[] axisDimensions)
	{
		super(axisDimensions, -1);
	}

	/**
	 * Returns true if this axis contains all the information requird to
	 * compose a complete and syntactically valid MDX query.
	 *
	 * @return true if this axis is properly populated
	 */
	public boolean isValid()
	{
		// The slicer is always valid because an empty slicer simply writes no WHERE clause.
		return true;
	}

	/**
	 * Generates an equivalent MDX string for this axis.
	 *
	 * If no dimension has a default member, nothing is appended.
	 */
	public void generateMDX(StringBuffer buf, IMDBOptions options,
			boolean generateManufacturedMembers, IMember[] collectedMembers)
	{
		IMDXAxisDimension[] axisDimArray = getAxisDimensions();
		if (axisDimArray == null || axisDimArray.length <= 0)
		{
			return;
		}
		
		// All default members from every slicer dimension are gathered into one tuple, since the
		// WHERE clause takes a single tuple.
		MDXTuple completeTuple = new MDXTuple(new MDXMember[0]);
		
		// nameIndx is advanced for every sub-dimension but is not read here.
		for (int i = 0, nameIndx = 1; i < axisDimArray.length; i++)
		{
			if (axisDimArray[i] == null)
			{
				continue;
			}
			
			IMDXAxisDimension axisDimension = axisDimArray[i];
			int numDims = axisDimension.getNumDimensions();
			
			for (int j = 0; j < numDims; j++, nameIndx++)
			{
				MDXMember defMember = axisDimension.getDefaultMemberForDimension(j);
				if (defMember != null)
				{
					completeTuple.appendMember(defMember);
				}
				else
				{
					// No default member for this dimension
				}
			}
		}

		// If this tuple is empty, do not print any slicer axis
		if (completeTuple.getMembers().length > 0)
		{
			buf.append(" WHERE ");
			completeTuple.generateMDX(buf, options, generateManufacturedMembers, collectedMembers);
		}
	}

	public static MDXSlicerAxis convertSchemaSlicerAxisToMDXSlicerAxis(ISlicerAxis slicerQueryAxis)
	throws Exception
	{
		MDXAxisDimension[] slicerAxisDimensions = null;

		if (slicerQueryAxis == null)
		{
			return new MDXSlicerAxis(null);
		}

		MDXAxisDimension mdxAxisDim =
			MDXAxisDimension.convertSlicerAxisToMDXAxisDimension(slicerQueryAxis);

		// The whole slicer axis is converted into a single axis dimension
		slicerAxisDimensions = new MDXAxisDimension[1];
		slicerAxisDimensions[0] = mdxAxisDim;

		return new MDXSlicerAxis(slicerAxisDimensions);
	}

	public ISlicerAxis convertMDXSlicerAxisToSchemaSlicerAxis()
	{
		IMDXAxisDimension[] axisDimArray = getAxisDimensions();
		// A null array (as built from a null schema slicer) converts back to null, as does an
		// entry without a dimension or without a default member for dimension 0.
		if (axisDimArray == null)
		{
			return null;
		}
		int numDims = axisDimArray.length;
		IDimension[] axisDimensionArray = new IDimension[numDims];
		IMember[] slicerMembers = new IMember[numDims];

		for (int i = 0; i < numDims; i++)
		{
			// Each entry must span exactly one hierarchy to map onto the slicer's one dimension
			// and one member per position.
			if (axisDimArray[i].getNumDimensions() != 1)
			{
				// Represents more than 1 hierarchy; cannot convert
				return null;
			}
			MDXDimension mdxDimension = axisDimArray[i].getDimensions()[0];
			if (mdxDimension == null)
			{
				// A slicer expression with no dimension; cannot convert
				return null;
			}
			axisDimensionArray[i] = mdxDimension.getDimension();
			if (axisDimensionArray[i] == null)
			{
				// When an entry has not been resolved to metadata, a placeholder Dimension is
				// built from its name; the member below falls back the same way.
				axisDimensionArray[i] = new Dimension(mdxDimension.getName());
			}

			MDXMember defMember = axisDimArray[i].getDefaultMemberForDimension(0);
			if (defMember == null)
			{
				// No default member for this dimension; cannot convert
				return null;
			}
			slicerMembers[i] = defMember.getMember();
			if (slicerMembers[i] == null)
			{
				slicerMembers[i] = new Member(defMember.getName());
			}
		}

		return new SlicerAxis(new Tuple(slicerMembers), axisDimensionArray);
	}

}
