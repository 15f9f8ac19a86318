package com.zalnenex.util.search;

import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.server.data.ITuple;

/**
 * A member search function that stands in a member list in place of members, such as
 * <code>Child(East)</code>, <code>Descendants(Year)</code>, <code>Leaf()</code>,
 * <code>Gen(2)</code>, <code>Find(Measures:Sales &gt; 100)</code> or <code>Not(East,West)</code>.
 * Each search is a class of this package named after its function.
 */
public abstract class MemberSearch {

	/**
	 * The search function names, as the class names of this package spell them.
	 */
	private static final String[] SEARCH_FUNCTIONS = {"Child", "Descendants", "Leaf", "Gen", "Find", "Not"};

	/**
	 * Returns the unique names of the members that the search finds.
	 *
	 * @param resultSet the result set searched
	 * @param tuples    the tuples of the axis that holds the dimension, or null
	 * @param dimension the dimension searched
	 * @param argument  the text between the parentheses of the search function
	 * @param indices   the positions of the tuples to look at, or null
	 */
	public abstract String[] getMemberNames(IExtendedResultSet resultSet, ITuple[] tuples,
			String dimension, String argument, int[] indices);

	/**
	 * Whether the name is the name of a search function (in any case).
	 */
	public static boolean isSearchFunction(String name) {
		return canonicalName(name) != null;
	}

	/**
	 * Finds the search function that starts at the given position of the text, a function name
	 * followed by an opening parenthesis, and returns a new search of that kind; null when the
	 * text holds no search function there.
	 */
	public static MemberSearch findMemberSearch(String text, int start) {
		if (text == null || start < 0 || start >= text.length())
			return null;
		// The name is the text from start up to the first '(' after it, trimmed.
		int paren = text.indexOf('(', start);
		if (paren < 0)
			return null;
		// Matching ignores case and returns the table's spelling, so "leaf(" loads the class Leaf.
		String name = canonicalName(text.substring(start, paren).trim());
		if (name == null)
			return null;
		try {
			// Each call makes a new instance through the public no-argument constructor. Any
			// failure to load or build it returns null, the same as for an unknown name.
			return (MemberSearch) Class.forName("com.zalnenex.util.search." + name).newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	private static String canonicalName(String name) {
		if (name == null)
			return null;
		for (int i = 0; i < SEARCH_FUNCTIONS.length; i++)
			if (SEARCH_FUNCTIONS[i].equalsIgnoreCase(name.trim()))
				return SEARCH_FUNCTIONS[i];
		return null;
	}
}
