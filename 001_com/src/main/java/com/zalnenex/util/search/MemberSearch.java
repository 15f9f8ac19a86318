package com.zalnenex.util.search;

import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.server.data.ITuple;

import java.lang.reflect.Modifier;
import java.util.Locale;

/**
 * A search function that stands for a list of members in a member list or
 * calculation, written as its name and its argument in parentheses, such as
 * <code>Descendants(Qtr1)</code>. Each search is a subclass in this package
 * named after the function (Child, Descendants, Find, Gen, Leaf, Not); the
 * name is matched ignoring case.
 */
public abstract class MemberSearch {

	/**
	 * Returns the unique names of the members that the search stands for.
	 *
	 * @param resultSet the result set searched
	 * @param tuples the tuples searched, or null for those of the axis that holds the dimension
	 * @param value the dimension searched
	 * @param memberName the argument of the search
	 * @param index indices that some searches fill in, or null
	 */
	public abstract String[] getMemberNames(IExtendedResultSet resultSet,
			ITuple[] tuples, String value, String memberName, int[] index);

	/**
	 * Finds the search function that the text holds at the given position: a
	 * function name followed by an opening parenthesis.
	 *
	 * @param text the text
	 * @param start where the function name starts (leading blanks are skipped)
	 * @return a new instance of the search, or null if the text holds none there
	 */
	public static MemberSearch findMemberSearch(String text, int start) {
		int i = start;
		while (i < text.length() && Character.isWhitespace(text.charAt(i)))
			i++;
		int nameStart = i;
		while (i < text.length() && Character.isLetter(text.charAt(i)))
			i++;
		String name = text.substring(nameStart, i);
		while (i < text.length() && Character.isWhitespace(text.charAt(i)))
			i++;
		if (name.length() == 0 || i >= text.length() || text.charAt(i) != '(')
			return null;
		return create(name);
	}

	/**
	 * Tells whether a name is the name of a search function.
	 */
	public static boolean isSearchFunction(String name) {
		return name != null && name.length() > 0 && create(name.trim()) != null;
	}

	private static MemberSearch create(String name) {
		String className = MemberSearch.class.getPackage().getName() + "."
				+ Character.toUpperCase(name.charAt(0)) + name.substring(1).toLowerCase(Locale.ENGLISH);
		try {
			Class c = Class.forName(className);
			if (!MemberSearch.class.isAssignableFrom(c) || Modifier.isAbstract(c.getModifiers()))
				return null;
			return (MemberSearch) c.newInstance();
		} catch (Exception e) {
			return null;
		}
	}
}
