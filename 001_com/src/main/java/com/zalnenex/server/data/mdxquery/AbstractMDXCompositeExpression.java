/*
 * Holds an ordered list of child MDX expressions with no nulls or duplicates, plus a brace flag,
 * and passes validity checks and metadata resolution on to the children. Static helpers turn such
 * lists into arrays and clone them, and split MDX text. A scanner that ignores delimiters inside
 * square brackets serves both the comma-list parser and the tuple parser, each of which can first
 * strip one outer layer of braces or parentheses.
 */
package com.zalnenex.server.data.mdxquery;

import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMDXCompositeExpression implements IMDXExpression {

	private boolean needsSurroundingBraces;
	protected List exprList;

	/**
	 * Each element goes through addExpression, so nulls and repeats in the array are dropped
	 * without error.
	 */
	public AbstractMDXCompositeExpression(IMDXExpression[] exprArray, boolean needsBraces) {
		exprList = new ArrayList();
		if (exprArray != null) {
			for (int i = 0; i < exprArray.length; i++) {
				addExpression(exprArray[i]);
			}			
		}
		needsSurroundingBraces = needsBraces;
	}

	public IMDXExpression[] getExpressions() {
		return getListAsExpressionArray(exprList);
	}

	public boolean addExpression(IMDXExpression expr) {
		if (addExpression(exprList, expr)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean needsSurroundingBraces() {
		return needsSurroundingBraces;
	}

	/**
	 * An empty list counts as valid; any null or invalid child makes the whole expression invalid.
	 */
	public boolean isValid() {
		if (exprList == null) {
			return false;
		}

		IMDXExpression expr;
		int len = exprList.size();
		for (int i = 0; i < len; i++) {
			expr = (IMDXExpression)exprList.get(i);
			if (expr == null || !expr.isValid()) {
				return false;
			}
		}
		return true;
	}

	public boolean resolveToMetaData(IMDMetaData metaData, ICube cube) throws BadConnectionException, DataException, NotFoundException {
		// check for valid params
		if (metaData == null || cube == null) {
			return false;
		}
		
		boolean success = true;
		if (exprList != null) {
			IMDXExpression expr;
			// Every child is resolved even after one fails, so the result is false if any one
			// failed.
			for (int i = 0, len = exprList.size(); i < len; i++) {
				if (((expr = (IMDXExpression)exprList.get(i)) != null) && (!expr.resolveToMetaData(metaData, cube))) {
					success = false;
				}
			}
		}
			
		return success;
	}
	
//BEGIN STATIC UTILITIES
	private static int indexOfExpression(List list, IMDXExpression expr) {
		if (expr == null || list == null) {
			return -1;
		}
		int len = list.size();
		Object obj;
		for (int i = 0; i < len; i++) {
			obj = list.get(i);
			// Duplicates are found with the child's equals, so without an override only the same
			// instance counts as a repeat.
			if (obj instanceof IMDXExpression && ((IMDXExpression)obj).equals(expr)) {
				return i;
			}
		}
		return -1;
	}

	public static boolean addExpression(List list, IMDXExpression expr) {
		if (list == null || expr == null) {
			return false;
		}
		if (list != null && indexOfExpression(list, expr) < 0) {
			list.add(expr);
			return true;
		} else {
			return false;
		}
	}

	public static IMDXExpression[] getListAsExpressionArray(List list) {
		if (list == null) {
			return null;
		}
		int len = list.size();
		IMDXExpression[] exprs = new IMDXExpression[len];
		Object obj;
		for (int i = 0; i < len; i++) {
			obj = list.get(i);
			if (obj instanceof IMDXExpression) {
				exprs[i] = (IMDXExpression)obj;
			}
		}
		return exprs;
	}

	public static IMDXExpression[] cloneExpressionList(List list) {
		IMDXExpression[] clones = getListAsExpressionArray(list);
		if (clones != null) {
			for (int i = 0; i < clones.length; i++) {
				if (clones[i] != null) {
					// Each non-null slot is replaced by that element's createClone result; null
					// slots stay null.
					clones[i] = clones[i].createClone();
				}
			}
		}
		return clones;
	}

	private static int getFirstPositionOfChar(String str, int startPos, char delimiter) {
	   if (str == null || startPos < 0) {
		   return -1;
	   }
	   int strLen = str.length();
	   char curChar;
	   int inBrack = 0;
	   // Inside square brackets the delimiter is ignored, a doubled ]] is read as an escaped
	   // bracket and not as the end, and a '[' does not nest. For "[a]],b],c" with ',' the ]] at 2
	   // and 3 is skipped, the comma at 4 is inside, the ] at 6 closes, and 7 is returned.
	   for (int pos = startPos; pos < strLen; pos++) {
		   curChar = str.charAt(pos);
		   if (curChar == delimiter && inBrack == 0) {
			   return pos;
		   }
		   else {
			   if (curChar == '[' && inBrack == 0) {
				   inBrack = 1;
			   }  
			   else if (curChar == ']' && inBrack != 0) {
				   if (pos + 1 < strLen && str.charAt(pos + 1) == ']') {
					   pos++;
				   }  
				   else {
					   inBrack = 0;
				   }
			   }
		   }
	   }
	   return -1;  
	}

	private static int startsWith(String str, int startPos, char delim) {
	   if (str == null || startPos < 0) {
		   return -1;
	   }
	   int strLen = str.length();
	   char curChar;
	   // Only plain spaces are skipped, so a tab or any other character before delim gives -1; "
	   // (a" with '(' gives 2.
	   for (int i = startPos; i < strLen; i++) {
		   curChar = str.charAt(i);
		   if (curChar == delim) {
			   return i;
		   }
		   else if (curChar != ' ') {
			   return -1;
		   }
	   }
	   return -1;      
	}

	private static int endsWith(String str, char delim) {
		if (str == null || str.length() == 0) {
		   return -1;
		}
		int endPos = str.length() - 1;
		// The loop stops at index 0, so a string of spaces alone ends up checking its first
		// character.
		while (endPos > 0 && str.charAt(endPos) == ' ') {
		   endPos--;
		}
		// here, str.charAt(endpos) is either delim, or something weird.
		if (endPos >= 0 && str.charAt(endPos) == delim) {
		   return endPos;
		}
		else {
		   return -1;
		}
	}

	private static boolean endOfString(String str, int startPos) {
		if (str == null || startPos < 0) {
			return false;
		}
		int len = str.length();
		for (int i = startPos; i < len; i++) {
			if (str.charAt(i) != ' ') {
				return false;
			}
		}
		return true;
	}

	private static String stripDelimiters(String mdx, char startDelimiter, char endDelimiter) {
		int startPos = startsWith(mdx, 0, startDelimiter);
		int endPos = endsWith(mdx, endDelimiter);
		// Both delimiters must be present, with the closing one after the opening one, or the
		// string comes back unchanged; only one outer layer is removed, so " {a,b} " becomes
		// "a,b".
		if (startPos == -1 || endPos == -1 || endPos <= startPos) {
			return mdx;
		}
		else {
			return mdx.substring(startPos + 1, endPos);
		}			
	}

	/**
	 * checks that each token between two commas has some non whitespace contents
	 */
	public static String[] parseCommaDelimitedString(String mdx, boolean removeBraces, boolean removeParens) {
		if (mdx == null) {
			return null;
		}
		// strip the braces
		if (removeBraces) {
			mdx = stripDelimiters(mdx, '{', '}');
		}
		// Braces are removed before parentheses, so "{(a,b)}" with both flags becomes "a,b".
		if (removeParens) {
			mdx = stripDelimiters(mdx, '(', ')');
		}

		List members = new ArrayList();
		int startPos = 0;
		int endPos = getFirstPositionOfChar(mdx, 0, ',');

		while (endPos >= 0) {
			// Tokens are trimmed of all whitespace. An empty token, as in "a,,b", "a," or an empty
			// input, makes the whole result null. Commas inside brackets do not split, so "[x,y],
			// z" gives "[x,y]" and "z".
			String current = mdx.substring (startPos, endPos).trim();
			if (current.length() == 0) {
				return null;
			} 
			else {
				members.add(current);
				startPos = endPos + 1;
			}
			endPos = getFirstPositionOfChar(mdx, startPos, ',');
		}
		String current = mdx.substring (startPos).trim();
		if (current.length() == 0) {
			return null;
		} 
		else {
			members.add(current);
		}
		String[] ret = new String[members.size()];
		ret = (String[]) members.toArray(ret);
		return ret;
	}

	/**
	 * parses a comma separated list of parenthesized tuples and returns the contents of each tuple,
	 * or null if the string is not well formed
	 */
	public static String[] parseCommaDelimitedTuples(String mdx, boolean removeBraces) {
		if (mdx == null) {
			return null;
		}

		// strip the braces
		if (removeBraces) {
			mdx = stripDelimiters(mdx, '{', '}');
		}
		List tuples = new ArrayList();
		int startPos = startsWith(mdx, 0, '(');
		// The first ')' outside brackets closes a tuple, so commas inside a tuple are kept and
		// parentheses do not nest.
		int endPos = getFirstPositionOfChar(mdx, 0, ')');

		while (startPos >= 0 && endPos > startPos) {
			String currentTuple = mdx.substring(startPos + 1, endPos).trim();
			if (currentTuple.length() == 0){
				return null;
			}
			else {
				tuples.add(currentTuple);
			}
			// After each ')' the next non-space character must be a comma followed by a new '(',
			// or else the rest must be blank. "(a,b), (c)" yields "a,b" and then "c", while "(a),"
			// leaves startPos at -1 and returns null.
			int nextPart = startsWith(mdx, endPos + 1, ',');
			if (nextPart >= 0) {
				startPos = startsWith(mdx, nextPart + 1, '(');
				endPos = getFirstPositionOfChar(mdx, nextPart + 1, ')');
			}
			else {
				if (endOfString(mdx, endPos + 1)) {
					String[] ret = new String[tuples.size()];
					ret = (String[]) tuples.toArray(ret);
					return ret;
				}
				else {
					return null;
				}
			}
		}
		// Reached when the text does not begin with '(' after spaces, or no closing ')' follows
		// it.
		return null;
	}
	
	
//END STATIC UTILITIES
	
	
	
}
