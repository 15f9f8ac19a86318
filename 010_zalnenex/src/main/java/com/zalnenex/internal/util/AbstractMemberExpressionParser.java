/*
 * Splits a member-list expression into tokens for subclass parsers, which implement parse() and
 * read tokens through the shared mTokenizer. The tokenizer walks the string once, returning
 * delimiter codes or TOKEN_MEMBER. The text of the last member is kept in getLastMember(). Quoted
 * members may contain delimiters and backslash escapes. commaSeparatedMemberList builds on
 * nextToken to gather a run of comma-separated members. getCurrentPosition and backTrackTo let a
 * parser look ahead and rewind, and reset restarts from the beginning.
 */
package com.zalnenex.internal.util;

import com.zalnenex.util.InvalidPropertyException;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class AbstractMemberExpressionParser {
	
	private static final char[] DELIMITERS = { '{', '}', '\"', '\'', ':', ',' };
	static {
		// Arrays.binarySearch in isDelimiter needs a sorted array; an override of
		// getDelimiterChars must also return one sorted.
		Arrays.sort( DELIMITERS );
	}
	
	protected String mExpression;
	protected MSTokenizer mTokenizer;
	
	protected static final String[] EmptyStringArray = new String[0];

	public AbstractMemberExpressionParser(String expression) {
		mExpression = expression;
		mTokenizer = new MSTokenizer(mExpression);
	}

	public void reset() {
		mTokenizer = new MSTokenizer(mExpression);
	}

	protected char[] getDelimiterChars() {
		return DELIMITERS;
	}
	
	protected abstract void parse() throws InvalidPropertyException;

	/**
	 * An inner class, so isDelimiter uses the enclosing parser's getDelimiterChars and a subclass
	 * override changes what splits members.
	 */
	public class MSTokenizer {
		public static final int TOKEN_INVALID = -1;
		public static final int TOKEN_OBRACE = 1;
		public static final int TOKEN_CBRACE = 2;
		public static final int TOKEN_COLON = 3;
		public static final int TOKEN_SEMI_COLON = 4;
		public static final int TOKEN_COMMA = 5;
		public static final int TOKEN_MEMBER = 6;
		public static final int TOKEN_END_OF_STRING = 7;
		public static final int TOKEN_DELIMITER = 8;

		private String mExpression;
		private int mCurrentLoc;
		private int mEndingLoc;
		private String mLastMember;
		private boolean mIsMemberQuoted; 
		private char mDelimiter;

		MSTokenizer(String mslist) {
			mExpression = mslist;
			mCurrentLoc = 0;
			// A null expression gives length 0, so the first nextToken returns
			// TOKEN_END_OF_STRING.
			if (mExpression != null)
				mEndingLoc = mExpression.length();
			else
				mEndingLoc = 0;
		}

		public String getLastMember() {
			return mLastMember;
		}

		public char getDelimiter() {
			return mDelimiter;
		}
		
		public int nextToken() throws InvalidPropertyException {

			skipWhiteSpace();
			if (mCurrentLoc == mEndingLoc) {
				return TOKEN_END_OF_STRING;
			}
			char ch = mExpression.charAt(mCurrentLoc);
			mCurrentLoc++;

			if (! isDelimiter(ch)) {
				// An unquoted member runs to the next delimiter or the end and is trimmed, e.g. "
				// Sales Q1 , x" yields "Sales Q1" and stops at the comma.
				getSimpleMember(ch);
				mIsMemberQuoted = false;
				return TOKEN_MEMBER;
			}
			
			// For a quoted member, getDelimiter() afterwards reports the quote character.
			mDelimiter = ch;
			switch (ch) {
				case '{':
					return TOKEN_OBRACE;
	
				case '}':
					return TOKEN_CBRACE;
	
				case '\"':
				case '\'':
					getQuotedMember(ch);
					mIsMemberQuoted = true;
					return TOKEN_MEMBER;
	
				case ':':
					return TOKEN_COLON;
	
				case ';' :
					return TOKEN_SEMI_COLON;
	
				case ',' :
					return TOKEN_COMMA;
			}
			
			mDelimiter = ch;
			return TOKEN_DELIMITER;
		}

		public boolean isIsMemberQuoted() {
			return mIsMemberQuoted;
		}
		
		private void getSimpleMember(char startingChar) {
			StringBuffer buf = new StringBuffer();
			buf.append(startingChar);
			char ch = ' ';
			while (mCurrentLoc < mEndingLoc) {
				ch = mExpression.charAt(mCurrentLoc);
				if (isDelimiter(ch)) {
					break;
				} else {
					mCurrentLoc++;
					buf.append(ch);
				}
			}
			mLastMember = buf.toString().trim();
		}

		private boolean isDelimiter(char ch) {
			return Arrays.binarySearch(getDelimiterChars(), ch) >= 0;
		}

		/**
		 * A backslash copies the next character literally. After the closing quote, a period and
		 * the letters after it are appended, e.g. 'Sales'.Total yields "Sales.Total".
		 */
		private void getQuotedMember(char quoteChar) throws InvalidPropertyException {
			StringBuffer buf = new StringBuffer();
			char ch = quoteChar;
			while (true) {
				checkInvalidEndOfExpr();
				ch = mExpression.charAt(mCurrentLoc);
				mCurrentLoc++;
				if (ch == quoteChar) {
					break;
				} else if (ch == '\\') {
					checkInvalidEndOfExpr();
					buf.append(mExpression.charAt(mCurrentLoc));
					mCurrentLoc++;
				} else {
					buf.append(ch);
				}
			}
			mLastMember = buf.toString();
			skipWhiteSpace();
			if (mCurrentLoc < mEndingLoc && mExpression.charAt(mCurrentLoc) == '.') {
				// it could be a case this is a name of member with a period in it
				// so let's see what is after the period
				buf.append('.');
				mCurrentLoc++;
				
				// An expression that ends right after the period throws, like an unclosed quote.
				checkInvalidEndOfExpr();
				while (mCurrentLoc < mEndingLoc && Character.isLetter(mExpression.charAt(mCurrentLoc))) {
					buf.append(mExpression.charAt(mCurrentLoc));
					mCurrentLoc++;
				}
			}
			mLastMember = buf.toString();
		}

		 private void checkInvalidEndOfExpr() throws InvalidPropertyException {
		 	// Thrown for an unterminated quote such as 'abc or a trailing backslash.
		 	if (mCurrentLoc == mEndingLoc) {
				Object [] info = { mExpression, new Character('\"') };
		 		throw new InvalidPropertyException(-419, info);
		 	}
		 }
		 
		private void skipWhiteSpace() {
			char ch = ' ';
			while (mCurrentLoc < mEndingLoc) {
				ch = mExpression.charAt(mCurrentLoc);
				if (Character.isWhitespace(ch))
					mCurrentLoc++;
				else
					break;
			}
		}
		
		public int getCurrentPosition() {
			return mCurrentLoc;
		}
		public void backTrackTo( int pos ) {
			
			mCurrentLoc = pos;
		}

	}

	/**
	 * Adds members until a token other than a comma follows one, and returns that token for the
	 * caller to check. For "a, b}" it adds a and b and returns TOKEN_CBRACE. A non-member where a
	 * member is expected, as in "a,,b", throws -419.
	 */
	protected int commaSeparatedMemberList(ArrayList list) throws InvalidPropertyException {
		int token;
		do {
			token = mTokenizer.nextToken();
			if (token != MSTokenizer.TOKEN_MEMBER) {
				Object [] info = { mExpression, new Character(',') };
				throw new InvalidPropertyException(-419, info);
			}
			list.add(mTokenizer.getLastMember());
			token = mTokenizer.nextToken();
		}
		while (token == MSTokenizer.TOKEN_COMMA);
		return token;
	}
	
}
