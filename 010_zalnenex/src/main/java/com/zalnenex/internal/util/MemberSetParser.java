package com.zalnenex.internal.util;

import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.search.MemberSearch;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Parses expressions of the form {dim:m1,m2},{dim2:...} into parallel arrays of dimension names
 * and member lists.
 */
public class MemberSetParser extends AbstractMemberExpressionParser {
	protected java.lang.String[] mDimensions;
	protected java.lang.String[][] mMembers;
	private static final char[] MEMBERSET_DELIMITERS = new char[] {'{', '}', '"', '\'', ':', ','
			, '(', ')'
		};
	static {
		// Sorted once at class load, presumably because the tokenizer searches this array in
		// sorted order.
		Arrays.sort(MEMBERSET_DELIMITERS);
	}

	protected char[] getDelimiterChars() {
		return MEMBERSET_DELIMITERS;
	}

	public MemberSetParser(String pExpression) {
		super(pExpression);
	}
	
	public void parse() throws InvalidPropertyException {
		ArrayList dimList = new ArrayList();
		ArrayList membersList = new ArrayList();
		
		int token = mTokenizer.nextToken();
		// Loops over each brace group. The token codes come from the tokenizer: 1 opens a brace, 2
		// closes it, 3 is ':', 5 is ',', 6 is a member, 7 is the end of input and 8 is another
		// delimiter.
		while (token == 1) {
		
			//
			// Should have the dimension name next
			//
			token = mTokenizer.nextToken();
			if (token != 6) {
				throw new InvalidPropertyException(-419, new Object[] {mExpression, new Character(':')
					});
			}
			
			dimList.add(mTokenizer.getLastMember());
			
			//
			// Should have the separator between dimension and members next
			//
			token = mTokenizer.nextToken();
			if (token != 3) {
				throw new InvalidPropertyException(-419, new Object[] {mExpression, new Character(':')
					});
			}
			
			ArrayList memberList = new ArrayList();
			// Record the starting position for this member list
			int startPosition = mTokenizer.getCurrentPosition();
			
			// The following flag indicates whether the parsing of
			// a search function like {Measures."all measures".Descendants("m1")}
			// has successfully found a search function.	
			boolean foundSearchFunction = false;
			token = mTokenizer.nextToken();
			// Only an unquoted name recognised by MemberSearch starts a search function, so a
			// quoted name is always parsed as an ordinary member.
			if(token == 6 && 
			   mTokenizer.isIsMemberQuoted() == false &&
			   MemberSearch.isSearchFunction(mTokenizer.getLastMember()) ) {
				// An unquoted search function name; if a left parenthesis follows,
				// consume the whole parentheses expression here.
				token = mTokenizer.nextToken();
				if(token == 8 &&
				   mTokenizer.getDelimiter() == '(') {
				   	// The search function has 1 or more parameters.
					token = commaSeparatedMemberList(new ArrayList());		
					
					// Now we need to make sure that all the parens encountered
					// afterwards is properly closed.
					int parenCount = 1;
					int lastPosition = mTokenizer.getCurrentPosition();
					while(parenCount > 0) {
						if(token == 8) {
							if(mTokenizer.getDelimiter() == ')') parenCount--;
							else if(mTokenizer.getDelimiter() == '(') parenCount++;
						}
						lastPosition = mTokenizer.getCurrentPosition();
						token = mTokenizer.nextToken();
						if(parenCount > 0 &&
						   token == 7) {
							// We have run into the end with parentheses still open.
							// Throw the same exception as for an opening brace
							// without a corresponding closing brace
							throw new InvalidPropertyException(-419, new Object[] {mExpression, new Character('}')});
						}
					}
					
					// Add the entire search function as a member
					memberList.add(mExpression.substring(startPosition, lastPosition).trim());
					foundSearchFunction = true;
				}
			}			
			if(!foundSearchFunction) {
				// Back track to where we started, then
				// parse the member list normally. 
				mTokenizer.backTrackTo(startPosition);
				token = commaSeparatedMemberList(memberList);
			}
			if (token != 2) {
				throw new InvalidPropertyException(-419, new Object[] {mExpression, new Character('}')});
			}
			membersList.add(memberList.toArray(new String[memberList.size()]));
			token = mTokenizer.nextToken();
			// A comma between groups is optional.
			if (token == 5) {
				token = mTokenizer.nextToken();	
			}
		}
		// Reaching anything but the end of input means a group did not open with '{'.
		if (token != 7) {
			throw new InvalidPropertyException(-419, new Object[] {mExpression, new Character('{')});
		}
		this.mDimensions = (String[]) dimList.toArray(new String[dimList.size()]);
		this.mMembers = (String[][]) membersList.toArray(new String[membersList.size()][]);
	}

	public String[] getDimensions() {
		return mDimensions;
	}

	public String[][] getMembers() {
		return mMembers;
	}
}
