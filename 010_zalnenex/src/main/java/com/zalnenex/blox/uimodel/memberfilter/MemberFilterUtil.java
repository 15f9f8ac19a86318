package com.zalnenex.blox.uimodel.memberfilter;

import com.zalnenex.blox.DataBloxBadConnectionException;
import com.zalnenex.blox.MDBDataException;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.blox.data.mdb.MemberImpl;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;

import java.util.ArrayList;

/**
 * A bunch of utilities essential to memberfilter.
 */
public class MemberFilterUtil
{

  private static String wildcard = "*";
  
  /**
   * Method findPattern.
   * Finds members through an MDX query; if that yields no result, finds members
   * whose display name starts with, ends with, contains or exactly matches the pattern.
   * @param patternToLookFor
   * @param dimension  The dimension to search.
   * @param rootsOfSearch  The members to search below; the dimension roots if null or empty.
   * @param uniqueNames  Whether pattern and display names are lower-cased before matching.
   * @return ArrayList
   * @throws DataBloxBadConnectionException
   * @throws MDBDataException
   * @throws BadConnectionException
   * @throws DataException
   */
  public static ArrayList findPattern(String patternToLookFor, Dimension dimension, Member[] rootsOfSearch,
			boolean uniqueNames)
			throws DataBloxBadConnectionException, MDBDataException,
			BadConnectionException, DataException {

	ArrayList returnList = new ArrayList();

	// ************************************************************************///
	// Check whether we should search entire dimension or only a piece of 
	// it. Populate the scope, here to know whether to search entire
	// tree or a subtree.  
	// ************************************************************************///
	Member[] roots = null;
	// An empty or null array of search roots means the whole dimension is searched.
	if (rootsOfSearch == null || rootsOfSearch.length == 0)
		roots = dimension.getRootMembers();
	else
		roots = rootsOfSearch;

	String[] rootStrings = null;
	if (roots != null) {
		rootStrings = new String[roots.length];
		for (int idx = 0; idx < rootStrings.length; idx++) {
			rootStrings[idx] = roots[idx].getUniqueName();
		}
	}

	// ************************************************************************///
	// Set pattern and see what type of find to do: MDX or straight/start/end/in
	// ************************************************************************///
	String newPattern = patternToLookFor;
	// A plain pattern with no quotes and no "*" becomes "*pattern*"; a fully quoted one loses its
	// quotes and is matched exactly.
	if (!newPattern.startsWith("\"") && !newPattern.endsWith("\"")
			&& newPattern.indexOf("*") < 0) {
		newPattern = "*" + newPattern + "*";
	} else if (newPattern.startsWith("\"") && newPattern.endsWith("\"")) {
		// Trim the quotes
		newPattern = newPattern.substring(1, newPattern.length() - 1);
	}

	// The non-MDX path below runs only when this returns null; an empty array means nothing was
	// found, and no fallback happens.
	Member[] mdxMembers = dimension.findMembersUsingMDXQuery(newPattern,
			rootStrings);

	if (mdxMembers != null) {
		// ************************************************************************///
		// MDX match
		// ************************************************************************///
		for (int idx = 0; idx < mdxMembers.length; idx++) {
			returnList.add(mdxMembers[idx]);
		}
	} else {
		// ************************************************************************///
		// Non-MDX match
		// ************************************************************************///
		int matchType = MemberFilterUtil.STRAIGHT;

		// START/END here name the side where the "*" was; matches() swaps the test, so "*ab" finds
		// names ending in "ab".
		if (newPattern.startsWith(wildcard) && !newPattern.endsWith(wildcard)) {
			newPattern = newPattern.substring(1);
			matchType = MemberFilterUtil.START;
		} else if (newPattern.endsWith(wildcard)
				&& !newPattern.startsWith(wildcard)) {
			newPattern = newPattern.substring(0, newPattern.length() - 1);
			matchType = MemberFilterUtil.END;
		} else if (newPattern.startsWith(wildcard)
				&& newPattern.endsWith(wildcard)) {
			newPattern = newPattern.substring(1, Math.max(1, newPattern.length() - 1));
			matchType = MemberFilterUtil.IN;
		}

		// When uniqueNames is true, both sides are lower-cased, so matching ignores case.
		if (uniqueNames) {
			newPattern = newPattern.toLowerCase();
		}

		for (int rootIndex = 0; rootIndex < roots.length; rootIndex++) {
			search(roots[rootIndex], matchType, newPattern, returnList, uniqueNames);
		}
	}

	return returnList;
  }
  
  
  
  
  
  /**
   * Depth-first over the whole subtree, so the results come in tree order; a member reachable from
   * two roots is added twice.
   */
  private static void search(Member member, int matchType, String pattern, ArrayList returnList, boolean uniqueNames)
    throws DataBloxBadConnectionException, MDBDataException
  {
    if ( matches(member.getDisplayName(), matchType, pattern, uniqueNames) )
      returnList.add(member);
      
    if (!member.isLeaf())
    {
      Member[] children = member.getChildren();
  
      for (int i = 0; i < children.length; i++)
      {
        search(children[i], matchType, pattern, returnList, uniqueNames);
      }
      // Reset after its children have been visited.
      if(member instanceof MemberImpl)
      {
        ((MemberImpl)member).reset();
      }
    }
  }


  public static final int START = 0;
  public static final int END = 1;
  public static final int IN = 2;
  public static final int STRAIGHT = 3;

  private static boolean matches(String val, int matchType, 
                                 String pattern, boolean uniqueNames)
  {
    boolean rv;
    if(uniqueNames)
      val = val.toLowerCase();
    
    if(matchType == START)
      rv = val.endsWith(pattern);
    else if(matchType == END)
      rv = val.startsWith(pattern);
    else if(matchType == IN)
      rv = (val.indexOf(pattern) != -1);
    else
      rv = val.equalsIgnoreCase(pattern);
    return rv;
}
}
