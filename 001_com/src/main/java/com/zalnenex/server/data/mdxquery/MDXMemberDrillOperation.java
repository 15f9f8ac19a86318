package com.zalnenex.server.data.mdxquery;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.data.ChildrenOf;
import com.zalnenex.server.data.DescendantsOf;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IMemberExpression;
import com.zalnenex.server.data.LeavesOf;
import com.zalnenex.server.data.Member;
import com.zalnenex.server.data.SiblingsOf;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

import java.util.List;

/**
 * MDXExpression that represents a member with a drill operation to be applied to it
 * (children, siblings, descendants, leaves or same generation).
 *
 */
public class MDXMemberDrillOperation implements IMDXExpression
{
	/**
	 * The member to apply the operator on
	 */
	private MDXMember member;

	/**
	 * The operator (0 children, 1 siblings, 2 descendants, 3 leaves, 4 same generation)
	 */
	private int operation;

	/**
	 * Constructor.
	 * @param member MDXMember, the member to apply the drill operation to.
	 * @param operation int, the drill operation.
	 */
	public MDXMemberDrillOperation(MDXMember member, int operation)
	{
		this.member = member;
		this.operation = operation;
	}

	/**
	 * The member to Apply the operation on
	 */
	public MDXMember getMember()
	{
		return member;
	}

	public int getDrillOperation()
	{
		return operation;
	}

	/**
	 * Is this expression valid
	 */
	public boolean isValid()
	{
		boolean valid = false;
		if (member != null && member.isValid())
		{
			// Operation codes outside 0..4 make the expression invalid, so generateMDX writes
			// nothing for them.
			if (operation >= 0 && operation <= 4)
				valid = true;
		}
		return valid;
	}

	/**
	 * Resolve this expression to a IMDMetaData.
	 * @param mdData
	 * @param cube
	 */
	public boolean resolveToMetaData(IMDMetaData mdData, ICube cube) throws BadConnectionException, DataException, NotFoundException
	{
		// A missing member counts as resolved, but a missing metadata or cube counts as failure.
		if (mdData == null || cube == null)
			return false;
		else if (member == null)
			return true;
		else
			return member.resolveToMetaData(mdData, cube);
	}

	/**
	 * Null entries in the array are skipped, and an empty array resolves to true.
	 */
	public static boolean resolveToMetaData(MDXMemberDrillOperation[] ops, IMDMetaData mdData, ICube cube) throws BadConnectionException, DataException, NotFoundException
	{
		if (ops == null || mdData == null || cube == null)
			return false;

		boolean isResolved = true;
		for (int i = 0; i < ops.length; i++)
		{
			// every operation is resolved, even after one has failed
			if (ops[i] != null && !ops[i].resolveToMetaData(mdData, cube))
				isResolved = false;
		}
		return isResolved;
	}

	/**
	 * Write this expression into a StringBuffer.
	 * @param sb StringBuffer, output
	 * @param options IMDBOptions, the query options for optimization purpose
	 * @param bCheckSupported if true, then check to see if this op is supported (like can it be added to a non-Essbase
	 * cube like SSAS
	 * @param parent, parents of the member to drill on, used for same generation
	 */
	public void generateMDX(StringBuffer sb, IMDBOptions options, boolean bCheckSupported, IMember parent[])
	{
		if (isValid())
		{
			// Unless only checking support, the set is wrapped in AddCalculatedMembers(...), so
			// calculated members are included in the output.
			if (!bCheckSupported)
			{
				sb.append("AddCalculatedMembers(");
			}

			if (operation == 0) // children
			{
				generateMDXChildren(sb);
			}
			else if (operation == 1) //siblings
			{
				generateMDXSiblings(sb, bCheckSupported);
			}
			else if (operation == 2) //descendants
			{
				generateMDXDescendants(sb);
			}
			else if (operation == 3) //leaves
			{
				generateMDXLeaves(sb);
			}
			else if (operation == 4) //same generation
			{
				generateMDXSameGeneration(sb, parent);
			}

			if (!bCheckSupported)
			{
				sb.append(")");
			}
		}
	}

	private void generateMDXChildren(StringBuffer sb)
	{
		sb.append(member.getName());
		sb.append(".children");
	}

	private void generateMDXSiblings(StringBuffer sb,  boolean bCheckSupported)
	{
		// In check-supported mode siblings are written as a range, for example
		// [A].firstsibling:[A].lastsibling, instead of .siblings.
		if (bCheckSupported)
		{
			sb.append(member.getName());
			sb.append(".firstsibling:");
			sb.append(member.getName());
			sb.append(".lastsibling");
		}
		else
		{
			sb.append(member.getName());
			sb.append(".siblings");
		}
	}

	private void generateMDXDescendants(StringBuffer sb)
	{
		sb.append("Descendants(");
		sb.append(member.getName());
		sb.append(",");
		sb.append(member.getName());
		// AFTER returns every descendant below the member's own level, for example all children
		// and grandchildren, excluding the member itself.
		sb.append(".level,AFTER)");
	}

	private void generateMDXLeaves(StringBuffer sb)
	{
		sb.append("Descendants(");
		sb.append(member.getName());
		// A depth of -1 together with LEAVES selects only the leaf members at any depth.
		sb.append(",-1,LEAVES)");
	}

	/**
	 * Same generation support is done using a combination of Descendants of each parent and the current level of the
	 * member to be drilled on. Without parents, all members of the member's level are used.
	 *
	 * @param sb
	 * @param parent
	 */
	private void generateMDXSameGeneration(StringBuffer sb, IMember parent[])
	{

		if (parent != null && parent.length > 0)
		{
			// With two parents the output is
			// {Descendants(P1,[M].level),Descendants(P2,[M].level)}; a single parent is not
			// wrapped in braces.
			if (parent.length > 1)
			{
				sb.append("{"); // just show union of all these descendants in some cases
			}
			boolean foundAtLeastOne = false;
			for (int iParent = 0; iParent < parent.length; iParent++)
			{
				// separate from the previous entry once one has been written
				if (foundAtLeastOne && parent[iParent] != null)
				{
					sb.append(",");
				}
				// A null parent writes nothing, and no comma is written for it.
				if (parent[iParent] != null)
				{
					sb.append("Descendants(");
					sb.append(parent[iParent].getUniqueName());
					sb.append(",");
					sb.append(member.getName());
					sb.append(".level)");
					foundAtLeastOne = true;
				}
			}
			if (parent.length > 1)
			{
				sb.append("}"); // just show union of all these descendants in some cases
			}
		}
		else
		{
			// Without parents, every member on the drilled member's level is returned.
			sb.append(member.getName());
			sb.append(".level.members");
		}
	}

	/**
	 * Static Routine to convert the order of a list of MDXMemberDrillOperation object instances into
	 * an array.
	 *
	 * @param memDrillOPList
	 * @return MDXMemberDrillOperation[], the array of MDXMemberDrillOperation
	 */
	public static MDXMemberDrillOperation[] getListAsMemberDrillOperationArray(List memDrillOPList)
	{
		if (memDrillOPList == null)
			return null;

		int size = memDrillOPList.size();
		MDXMemberDrillOperation[] DrillOp = new MDXMemberDrillOperation[size];
		for (int i = 0; i < size; i++)
		{
			Object obj = memDrillOPList.get(i);
			// Entries that are not drill operations stay null in the array, so positions still
			// match list indexes.
			if (obj instanceof MDXMemberDrillOperation)
				DrillOp[i] = (MDXMemberDrillOperation)obj;
		}
		return DrillOp;
	}

	/**
	 * Clone this MDXExpression.
	 * @return Clone MDXExpression.
	 */
	public IMDXExpression createClone()
	{
		// The clone shares the same MDXMember instance rather than copying it.
		return new MDXMemberDrillOperation(member, operation);
	}

	public IMemberExpression convertToMemberExpression()
	{
		IMember m = getMember().getMember();
		if (m == null)
		{
			// An unresolved member is replaced by a Member built from its MDX name only.
			m = new Member(getMember().getName());
		}
		int drillOp = getDrillOperation();
		if (drillOp == 0) //children
		{
			return new ChildrenOf(m);
		}
		else if (drillOp == 1) //siblings
		{
			return new SiblingsOf(m);
		}
		else if (drillOp == 2) //Descendants
		{
			return new DescendantsOf(m);
		}
		else if (drillOp == 3) //Leaves
		{
			return new LeavesOf(m);
		}
		else if (drillOp == 4) //SameGeneration
		{
			// Same generation has no member-expression form, so callers must handle null.
			return null;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Search the member drill operation list for a specific operation (Siblings for an example).
	 *
	 * @param mbr	The member to search for.
	 * @param op	The operation to search for.
	 * @param mlist	The list to search on.
	 */
	public static int indexOfDrillOpInList(MDXMember mbr, int op, List mlist)
	{
		if (mbr == null || mlist == null)
			return -1;

		MDXMemberDrillOperation[] memdrillop = getListAsMemberDrillOperationArray(mlist);
		if (memdrillop != null)
		{
			for (int iTuple = 0; iTuple < memdrillop.length; iTuple++)
			{
				// Any null slot, such as a non-drill entry in the list, is skipped.
				// The first match of member and operation wins.
				if (memdrillop[iTuple] != null && (memdrillop[iTuple].getMember().isEqual(mbr)) && memdrillop[iTuple].getDrillOperation() == op)
					return iTuple;
			}
		}
		return -1;
	}
}
