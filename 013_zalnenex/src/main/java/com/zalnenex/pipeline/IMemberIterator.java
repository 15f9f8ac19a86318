package com.zalnenex.pipeline;

/**
 * iterate through an ordered list of members.  This will
 * generally be a depth-first traversal from the root node.
 * The true purpose of this interface is to allow
 * overiting without changing the signature of the
 * dimension class.  Also, you can "skip the children"
 * of a given member to allow some optimizations.
 */
public interface IMemberIterator
{
	/**
	 * On a tree iterator hasNext may itself advance, so call it before getNext.
	 */
	public boolean hasNext();
	public IMember getNext();

	/**
	 * Skip the children of the most recent member retrieved via the getNext() method.
	 */
	public void skipChildren();
}
