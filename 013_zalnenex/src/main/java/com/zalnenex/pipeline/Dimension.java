package com.zalnenex.pipeline;

import com.zalnenex.pipeline.expression.ExpressionParser;
import com.zalnenex.pipeline.expression.SyntaxException;
import com.zalnenex.pipeline.expression.TokenizerException;
import com.zalnenex.util.error.Assertion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * Members are indexed by position, and identifierMap maps each Identifier to that position.
 */
public class Dimension implements IDimension
{
	private String name;
	private ArrayList members = new ArrayList();
	private boolean isHierarchical = false;
	private int levelCount = 1;
	protected HashMap identifierMap = new HashMap();

	public Dimension()
	{
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		Assertion.isNotNull(name);
		this.name = name;
	}

	public void addMember(IMember member)
	{
		members.add(member);
		// A member with a duplicate identifier overwrites the earlier index, so lookups find the
		// newest one.
		identifierMap.put(member.getIdentifier(), new Integer(members.size() - 1));
	}

	public int getMemberCount()
	{
		return members.size();
	}

	public IMember getMember(int index)
	{
		return (IMember)members.get(index);
	}

	public int getMemberIndexByIdentifier(Identifier identifier)
	{
		Integer index = (Integer)identifierMap.get(identifier);
		if(index != null)
		{
			return index.intValue();
		}
		else
		{
			return -1;
		}
	}

	public int getMemberIndexByUniqueName(String uniqueName)
	{
		try
		{
			String[][] ids = ExpressionParser.CommaSeparatedListToArray(uniqueName);
			// The unique name must parse to exactly one identifier, otherwise the assertion fails;
			// parse errors return -1.
			Assertion.isEqual(1, ids.length);
			return getMemberIndexByIdentifier(new Identifier(ids[0]));
		}
		catch(TokenizerException te)
		{
			return -1;
		}
		catch(SyntaxException se)
		{
			return -1;
		}
	}

	public int getMemberCoordinate(IMember member)
	{
		return getMemberIndexByIdentifier(member.getIdentifier());
	}

	public void setIsHierarchical(boolean isHierarchical)
	{
		// Switching modes discards all members, so call this before adding any.
		members.clear();
		identifierMap.clear();
		this.isHierarchical = isHierarchical;
	}

	public boolean isHierarchical()
	{
		return isHierarchical;
	}

	public int getLevelCount()
	{
		return levelCount;
	}

	public IMember getRoot()
	{
		if(getMemberCount() > 0)
		{
			return getMember(0);
		}
		else
		{
			return null;
		}
	}

	public IMemberIterator getMemberIterator()
	{
		if(isHierarchical())
		{
			return new MemberTreeIterator();
		}
		else
		{
			return new MemberArrayIterator();
		}
	}

	public void setLevelCount(int count)
	{
		levelCount = count;
	}

	/**
	 * Walks members in index order; skipChildren does nothing because the list is flat.
	 */
	class MemberArrayIterator implements IMemberIterator
	{
		int memberArrayPtr = 0;

		public boolean hasNext()
		{
			return memberArrayPtr < getMemberCount();
		}

		public IMember getNext()
		{
			Assertion.isTrue(hasNext());
			return getMember(memberArrayPtr++);
		}

		public void skipChildren()
		{

		}
	}


	/**
	 * Pre-order depth-first walk from the root, using a stack of (member, next child index)
	 * entries. The root itself is never returned; only its descendants are.
	 */
	class MemberTreeIterator implements IMemberIterator
	{
		Stack stack;
		IMember currentMember;
		IMember previousMember = null;

		public MemberTreeIterator()
		{
			currentMember = getRoot();
			stack = new Stack();
			if(currentMember != null)
			{
				stack.push(new StackEntry(currentMember, 0));
			}
		}

		/**
		 * hasNext may already have loaded the next member, so getNext only advances when nothing
		 * is pending.
		 */
		public IMember getNext()
		{
			if(currentMember == null)
			{
				getNextMember();
			}
			Assertion.isNotNull(currentMember);
			IMember retVal = currentMember;
			previousMember = currentMember;
			currentMember = null;
			return retVal;
		}

		public boolean hasNext()
		{
			if(currentMember == null)
			{
				getNextMember();
			}
			return currentMember != null;
		}

		private void getNextMember()
		{
			if(stack.empty())
			{
				return;
			}
			StackEntry se = (StackEntry)stack.peek();
			// Pops every node whose children are all visited, climbing until a node with unvisited
			// children is found.
			while((stack.empty() == false) && (se.nextChild == se.member.getChildCount()))
			{
				stack.pop();
				if(stack.empty() == false)
				{
					se = (StackEntry)stack.peek();
				}
			}
			if(stack.empty() == true)
			{
				currentMember = null;
			}
			else
			{
				currentMember = se.member.getChild(se.nextChild++);
				// Only non-leaf children are pushed, so leaves never sit on the stack.
				if(currentMember.isLeafNode() == false)
				{
					stack.push(new StackEntry(currentMember,0));
				}
			}
		}

		/**
		 * Skip the children of the most recent member retrieved via the getNext() method.
		 */
		public void skipChildren()
		{
			// Which entry to pop depends on whether hasNext has already moved the walk beyond the
			// member being skipped.
			if(currentMember == null)
			{
				// we have no new member, so the most recent one was retrieved
				if(stack.empty())
				{
					// we've reached the end
					return;
				}
				else
				{
					Assertion.isNotNull(previousMember);
					if(!previousMember.isLeafNode())
					{
						// we've already got a member on the stack for the non-leaf node
						// that we can pop that off the stack
						stack.pop();
					}
					// else nothing to do.  the leaf node wasn't added to the stack
				}
			}
			else
			{
				// we've got the next member down in the stack
				if(currentMember.isLeafNode())
				{
					StackEntry se = (StackEntry)stack.peek();
					// A leaf that is the first child means the previous member was its parent, so
					// popping the parent skips its children.
					if(se.nextChild == 1)
					{
						// remove that root of the skipped menmber tree
						stack.pop();
						currentMember = null;
					}
				}
				else
				{
					Assertion.isNotNull(previousMember);
					if(!previousMember.isLeafNode())
					{
						// the pending child and the non-leaf node both have entries
						// on the stack, so pop them both off.
						stack.pop();
						stack.pop();
						currentMember = null;
					}
				}
			}
		}
	}

	static class StackEntry
	{
		public IMember member;
		public int nextChild;

		StackEntry(IMember m, int nc)
		{
			member = m;
			nextChild = nc;
		}
	}
}
