/*
 * Presents a view of an input dimension in which local position j stands for input member
 * mapping[j], so a stage can reorder or subset members without copying them. Names and identifier
 * lookups go through the input dimension and are translated back with the mapping. mapCoordinates
 * rewrites a full coordinate array at one fixed dimension index. For hierarchical input,
 * buildMemberTree copies the mapped members into a new tree held by this dimension, and getMember
 * then serves from that tree.
 */
package com.zalnenex.pipeline;

import com.zalnenex.util.error.Assertion;

public class MappedDimension extends Dimension
{
	protected IDimension inputDimension;
	protected int[] mapping = new int[0];
	protected int mappedDimensionIndex;

	public MappedDimension(IDimension inputDimension, int mappedDimensionIndex)
	{
		super();
		this.inputDimension = inputDimension;
		this.mappedDimensionIndex = mappedDimensionIndex;
		// setIsHierarchical also clears any inherited members, which leaves the tree to be filled
		// by buildMemberTree.
		setIsHierarchical(inputDimension.isHierarchical());
		setLevelCount(inputDimension.getLevelCount());
	}

	public String getName()
	{
		return inputDimension.getName();
	}

	public int getMemberCount()
	{
		// Counts mapping entries even for hierarchical input, so the count is 0 until a mapping is
		// set.
		return mapping.length;
	}

	public IMember getMember(int memberIndex)
	{		
		if(isHierarchical())
		{
			return super.getMember(memberIndex);
		}
		else
		{
			return inputDimension.getMember(mapping[memberIndex]);
		}
	}

	public int getMemberIndexByUniqueName(String uniqueName)
	{
		if(isHierarchical())
		{
			return super.getMemberIndexByUniqueName(uniqueName);
		}
		else
		{
			int i = inputDimension.getMemberIndexByUniqueName(uniqueName);
			if(i < 0)
			{
				return i;
			}
			else
			{
				// Reverse lookup by linear scan; for example, mapping {2,0,1} turns input index 0
				// into local index 1. If an input index appears twice, the first match wins.
				for (int j = 0; j < mapping.length; j++)
				{
					if (mapping[j] == i)
					{
						return j;
					}
				}
				return -1;
			}
		}
	}

	public int getMemberIndexByIdentifier(Identifier identifier)
	{
		// Always translated through the input dimension and the mapping, for hierarchical input
		// too.
		int i = inputDimension.getMemberIndexByIdentifier(identifier);
		if(i == -1)
		{
			return -1;
		}
		else
		{
			for (int j = 0; j < mapping.length; j++)
			{
				if (mapping[j] == i)
				{
					return j;
				}
			}
			return -1;
		}
	}

	public void setMapping(int[] mapping)
	{
		Assertion.isNotNull(mapping);
		this.mapping = mapping;
	}

	public void setMapping(int index, int i)
	{
		Assertion.isNotNull(inputDimension);
		// Allocated lazily at the input's member count, so setting single entries always gives a
		// full-length mapping.
		if (mapping.length == 0)
			mapping = new int[inputDimension.getMemberCount()];
		Assertion.isInRange(index, 0, inputDimension.getMemberCount());
		Assertion.isInRange(i, 0, inputDimension.getMemberCount());

		mapping[index] = i;
	}

	public int mapCoordinate(int coord) throws CoordinateOutOfBoundsException
	{
		return mapping[coord];
	}

	public int[] mapCoordinates(int[] coordinates) throws CoordinateOutOfBoundsException
	{
		Assertion.isNotNull(coordinates);
		if (coordinates.length <= mappedDimensionIndex)
		{
			CoordinateOutOfBoundsException e = new CoordinateOutOfBoundsException();
			e.setErrorNumber(PipelineMessages.resource, PipelineMessages.COORDINATES_WITH_WRONG_DIMENSIONALITY);

			String coordsLen = Integer.toString(coordinates.length);
			String dimInt = Integer.toString(mappedDimensionIndex);
			e.setArguments(new String[] { coordsLen, dimInt });
			throw e;
		}
		// Example: with index 1, coordinates {3,1} and mapping {2,0} give {3,0}, and the clone
		// leaves the caller's array unchanged.
		int c = coordinates[mappedDimensionIndex];
		if (c < 0 || c >= mapping.length)
		{
			CoordinateOutOfBoundsException e = new CoordinateOutOfBoundsException();
			// An empty mapping selects a different message number from an index outside a
			// non-empty mapping.
			int msgNo = mapping.length == 0 ? 6 : 4;
			e.setErrorNumber(PipelineMessages.resource, msgNo);
			String charSeq = Integer.toString(c);
			String len = Integer.toString(mapping.length);
			e.setArguments(new String[] { charSeq, len });
			throw e;
		}
		int[] retval = coordinates.clone();
		retval[mappedDimensionIndex] = mapping[c];
		return retval;
	}

	public void buildMemberTree()
	{
		Assertion.isTrue(isHierarchical());
		if(mapping.length == 0)
		{
			return;
		}
		Member newRoot = ((Member)inputDimension.getRoot()).copy();
		newRoot.resetChildren();
		// A one-element array acts as a cursor shared across recursive calls. It starts at 1
		// because mapping entry 0 is taken as the root, which is already copied.
		int[] tmpCoordHolder = new int[1];
		tmpCoordHolder[0] = 1;
		dupAndBuildMemberTree(newRoot, tmpCoordHolder);
		newRoot.buildDimension(this);
	}

	void dupAndBuildMemberTree(Member origRoot, int[] tmpCoordHolder)
	{
		// nothing left to copy, e.g. when only the root is mapped
		if(tmpCoordHolder[0] >= mapping.length)
		{
			return;
		}
		int level = origRoot.getLevel() + 1;
		Member next = (Member)inputDimension.getMember(mapping[tmpCoordHolder[0]]);
		// Takes consecutive mapped members one level below origRoot as its children. After each
		// child, the recursive call consumes that child's deeper descendants. A member at any
		// other level ends this loop and returns control to the parent call.
		while((tmpCoordHolder[0] < mapping.length) && (next.getLevel() == level))
		{
			Member copy = next.copy();
			copy.setParent(origRoot);
			copy.resetChildren();
			origRoot.addChild(copy);
			tmpCoordHolder[0]++;
			if(tmpCoordHolder[0] < mapping.length)
			{
				dupAndBuildMemberTree(copy, tmpCoordHolder);
			}
			if(tmpCoordHolder[0] < mapping.length)
			{
				next = (Member)inputDimension.getMember(mapping[tmpCoordHolder[0]]);
			}
		}
	}

}
