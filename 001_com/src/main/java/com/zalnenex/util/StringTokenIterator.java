package com.zalnenex.util;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The StringTokenIterator class provides an iterative token by token parser for a
 * delimited string. Each character of the delimiter string is a delimiter. Whitespace
 * is stripped from tokens as they are parsed.
 *
 */
public class StringTokenIterator {

	/**
	 * Creates a StringTokenIterator with an empty token string. Use <code>setTokenString()</code>
	 * to assign the string to tokenize.
	 */
	public StringTokenIterator() {
		this("");
	}

	/**
	 * Creates a StringTokenIterator using <code>tokenString</code>as the string to tokenize.
	 *
	 * @param tokenString  the string to tokenize
	 */
	public StringTokenIterator(String tokenString) {
		super();
		this.tokenString = tokenString;
	}

	/**
	 * Creates a StringTokenIterator using <code>tokenString</code>as the string to tokenize
	 * and <code>tokenDelimiterS</code> as the token delimiters.
	 *
	 * @param tokenString  the string to tokenize
	 * @param tokenDelimiters   the string representing the delimiters
	 */
	public StringTokenIterator(String tokenString, String tokenDelimiters) {
		this(tokenString);
		this.tokenDelimiters = tokenDelimiters;
	}

	/**
	 * Creates a StringTokenIterator using <code>tokenString</code>as the string to tokenize
	 * and <code>tokenDelimiterS</code> as the token delimiters. If <code>includeDelimiters</code>
	 * is <code>true</code> then delimiters are returned as tokens.
	 *
	 * @param tokenString  the string to tokenize
	 * @param tokenDelimiters   the string representing the delimiters
	 * @param includeDelimiters  if <code>true</code> then delimiters are returned as tokens
	 */
	public StringTokenIterator(String tokenString, String tokenDelimiters, boolean includeDelimiters) {
		this(tokenString, tokenDelimiters);
		this.includeDelimiters = includeDelimiters;
	}

	/**
	 * Gets token string.
	 *
	 * @return token string
	 */
	public String getTokenString() {
		return tokenString;
	}
	
	/**
	 * Sets token string.
	 *
	 * @param tokenString token string
	 */
	public void setTokenString(String tokenString) {
		// The cached tokens are dropped only when the text actually changes, so setting the same
		// string again keeps the current position.
		if (!this.tokenString.equals(tokenString))
			tokens = null;
		this.tokenString = tokenString;
	}
	
	/**
	 * Gets token delimiters.
	 *
	 * @return token delimiters
	 */
	public String getTokenDelimiters() {
		return tokenDelimiters;
	}
	
	/**
	 * Sets token delimiters.
	 *
	 * @param tokenDelimiters token delimiters
	 */
	public void setTokenDelimiters(String tokenDelimiters) {
		// Same rule as for the token string: an unchanged delimiter set keeps the parsed tokens
		// and the position.
		if (!this.tokenDelimiters.equals(tokenDelimiters))
			tokens = null;
		this.tokenDelimiters = tokenDelimiters;
	}
	
	/**
	 * Gets whitespace characters.
	 *
	 * @return whitespace characters
	 */
	public String getWhitespaceCharacters() {
		return whitespace;
	}
	
	/**
	 * Sets whitespace characters.
	 *
	 * @param characters characters
	 */
	public void setWhitespaceCharacters(String characters) {
		if (!whitespace.equals(characters))
			tokens = null;
		// A null argument is stored as an empty string, so that no character counts as whitespace.
		this.whitespace = (characters == null) ? "" : characters;
	}
	
	/**
	 * Is whitespace?
	 *
	 * @param c c
	 * @return true, if c is one of the whitespace characters
	 */
	public boolean isWhitespace(char c) {
		return (whitespace.indexOf(c) >= 0);
	}
	
	/**
	 * Trim whitespace.
	 *
	 * @param text text
	 * @param maxStart max start
	 * @param minEnd min end
	 * @return string
	 */
	protected String trimWhitespace (String text, int maxStart, int minEnd) {
		// Leading whitespace is removed only before maxStart and trailing whitespace only at or
		// after minEnd. A negative maxStart means no limit at the start, and minEnd -1 means no
		// limit at the end.
		int start = 0, end = text.length() - 1;
		if (maxStart < 0)
			maxStart = end + 1;
		while (start <= end && start < maxStart && isWhitespace (text.charAt (start)))
			start++;
		while (end >= start && end >= minEnd && isWhitespace (text.charAt (end)))
			end--;
		return text.substring (start, end + 1);
	}
	
	/**
	 * Gets include delimiters.
	 *
	 * @return include delimiters
	 */
	public boolean getIncludeDelimiters() {
		return includeDelimiters;
	}
	
	/**
	 * Sets include delimiters.
	 *
	 * @param includeDelimiters include delimiters
	 */
	public void setIncludeDelimiters(boolean includeDelimiters) {
		if (this.includeDelimiters != includeDelimiters)
			tokens = null;
		this.includeDelimiters = includeDelimiters;
	}
	
	/**
	 * Tests if this  tokenizer string has more tokens.
	 *
	 * @return <code>true</code> if there are more tokens; <code>false</code> otherwise
	 */
	public boolean hasMoreTokens() {
		try {
			parseTokens();
		}
		catch (StringTokenIteratorException _e) {
			// Parse errors reach callers here as unchecked exceptions, because this method
			// declares no checked ones.
			throw new ServerRuntimeException (_e);
		}
		
		return (index < tokens.size());
	}
	
	/**
	 * Returns current token and increments token index.
	 *
	 * @return the current token
	 */
	public String nextToken() {
		try {
			String s = current();
			index++;
			return s;
		} catch (StringTokenIteratorException _e) {
			throw new ServerRuntimeException (_e);
		}
	}
	
	/**
	 * First.
	 *
	 * @return string
	 * @throws StringTokenIteratorException
	 */
	public String first() throws StringTokenIteratorException {
		// When the string yields no tokens, as an empty string does, elementAt throws instead of
		// returning null.
		parseTokens();
		index = 0;
		return (String)tokens.elementAt(index);
	}
	
	/**
	 * Last.
	 *
	 * @return string
	 * @throws StringTokenIteratorException
	 */
	public String last() throws StringTokenIteratorException {
		parseTokens();
		index = tokens.size() - 1;
		return (String)tokens.elementAt(index);
	}
	
	/**
	 * Next.
	 *
	 * @return string
	 * @throws StringTokenIteratorException
	 */
	public String next() throws StringTokenIteratorException {
		parseTokens();
		// At the end this returns null and leaves the index where it is, so a later current()
		// still returns the last token.
		if (index + 1 >= tokens.size())
			return null;
		return (String)tokens.elementAt(++index);
	}
	
	/**
	 * Previous.
	 *
	 * @return string
	 * @throws StringTokenIteratorException
	 */
	public String previous() throws StringTokenIteratorException {
		parseTokens();
		// At the start this returns null and the index stays at 0.
		if (index == 0)
			return null;
		return (String)tokens.elementAt(--index);
	}
	
	/**
	 * Count tokens.
	 *
	 * @return int
	 * @throws StringTokenIteratorException
	 */
	public int countTokens() throws StringTokenIteratorException {
		parseTokens();
		return tokens.size();
	}
	
	/**
	 * Returns current token string.
	 *
	 * @return current token string
	 * @throws StringTokenIteratorException
	 */
	public String current() throws StringTokenIteratorException {
		parseTokens();
		return (String)tokens.elementAt(index);
	}
	
	/**
	 * Returns the tokens as an enumeration.
	 *
	 * @return Enumeration object which generates the string tokens
	 * @throws StringTokenIteratorException
	 */
	public Enumeration tokens() throws StringTokenIteratorException {
		parseTokens();
		return tokens.elements();
	}
	
	/**
	 * Returns all tokens as an array.
	 *
	 * @return array of string
	 * @throws StringTokenIteratorException
	 */
	public String[] getTokens() throws StringTokenIteratorException {
		parseTokens();
		// countTokens parses too, but parsing is already done here, so this only reads the cached
		// size.
		String[] result = new String[countTokens()];
		for (int i = 0;  i < result.length;  i++)
			result[i] = (String)tokens.elementAt(i);
		return result;
	}
	
	/**
	 * Resets the parser state.  Useful if we want to change the tokenDelimiters/whitespace
	 * chars.
	 */
	protected void reset() {
		// Clearing tokens makes the next accessor parse again from the start.
		tokens = null;
		index = 0;
	}
	
	/**
	 * <code>parseTokens</code> parses the tokenString into a vector of tokens.
	 *
	 * @throws StringTokenIteratorException
	 */
	private void parseTokens() throws StringTokenIteratorException {
	
		// if we've already parsed the tokenstring,  we're done
		if (tokens != null)
			return;
	
		// Parsing runs once per cache lifetime and resets the index to 0. Every setter that
		// changes an input clears tokens to force this again.
		StringCharacterIterator startPos = new StringCharacterIterator(tokenString);
		tokens = new Vector();
		index = 0;
		int pos = 0;
		StringBuffer tokenBuf = new StringBuffer();
		boolean insideSingleQuote = false, insideDoubleQuote = false;
		int tokenStart = -1, tokenEnd = -1; // index within the token string that delimits token
	
		try {
			char c1 = startPos.first();
			while (c1 != CharacterIterator.DONE) {
	
				// if we find a delimiter and we're not within a set of quotes,
				// we've just completed the next token
				if (tokenDelimiters.indexOf (c1) >= 0 && !insideSingleQuote && !insideDoubleQuote) {
					// A delimiter outside quotes ends the token. Example: with the default ","
					// delimiter, a,"b,c" gives the tokens a and b,c.
					tokens.addElement (trimWhitespace (tokenBuf.toString(), tokenStart, tokenEnd));
					tokenBuf.setLength(0);
					
					// if the includeDelimiters flag is set, then the delimiters are returned as tokens too.
					if(includeDelimiters)
						tokens.addElement(String.valueOf(c1));
	
					// re-initialize the delimiter start and end variables (they are offsets
					// into the token)
					c1 = startPos.next();
					// pos counts source characters since the last delimiter, and quote marks count
					// too even though they are not buffered.
					pos = 0; tokenEnd = -1; tokenStart = -1;
					continue;
				}
	
				switch (c1) {
					case '"':  // enter a double quote set
						// A double quote inside single quotes is kept as text, and the other way
						// round.
						if (insideDoubleQuote)
							{ insideDoubleQuote = false; tokenEnd = pos - 1; }
						else
						if (insideSingleQuote)
							tokenBuf.append(c1);
						else
							{ insideDoubleQuote = true; tokenStart = pos; }
						break;
	
					case '\'': // enter a single quote set
						if (insideSingleQuote)
							{ insideSingleQuote = false; tokenEnd = pos - 1; }
						else
						if (insideDoubleQuote)
							tokenBuf.append(c1);
						else
							{ insideSingleQuote = true; tokenStart = pos; }
						break;
	
					case '\\': // escape character
						// A backslash makes the next character literal, including a quote or a
						// delimiter.
						char esc = startPos.next();
						pos++;
						if (esc == CharacterIterator.DONE)
							throw new StringTokenIteratorException(-9101,
								new Object [] {String.valueOf(esc)});
						tokenBuf.append(esc);
						break;
	
					default:
						tokenBuf.append(c1);
						break;
				}
				c1 = startPos.next();
				pos++;
			}
		} catch (Exception e) {
			// This also catches the -9101 error for a trailing backslash, so callers see it
			// reported as -9100.
			throw new StringTokenIteratorException(-9100,
			   new Object [] {e.toString()});
		}
	
		// if the insideSingleQuote and insideDoubleQuote flags are set to true,
		// then we didn't close a set of quotes, and we should thrown an exception
		if (insideSingleQuote || insideDoubleQuote)
			throw new StringTokenIteratorException(-9102,
				new Object [] {tokenBuf.toString()});
	
		// the final part of the string doesn't have a delimiter at the end, so we
		// have to add it to the token vector here
		if (tokenBuf.length() != 0 ||
				tokenDelimiters.indexOf (startPos.last()) >= 0)
			tokens.addElement (trimWhitespace (tokenBuf.toString(),
									tokenStart, tokenEnd));
	}

	/**
	 * getTokens takes a generic string and converts it into a vector of
	 * tokens.  Separators can be of arbitrary length
	 */
	public static Vector getTokens(String str, String sep, boolean includeDelimiters) {

		// A null string gives an empty vector. The separator is matched as a whole string and
		// tokens are not trimmed.
		if(str == null)
			return new Vector();

		Vector v = new Vector();
		int lenSep = sep.length();
		int iStart = 0;
		// If the separator never occurs, a non-empty string is the single token.
		int iEnd = str.indexOf(sep);
		if (iEnd >= 0)
			v.addElement(str.substring(iStart, iEnd));
		else if (str.length() > 0)
			v.addElement(str);

		while(iEnd >= 0){
			iEnd = str.indexOf(sep, iEnd);
			if(iEnd >= 0){

				// iEnd is the start of the current separator; the next one is
				// searched for after the end of this separator.
				int iS = str.indexOf(sep, iEnd+lenSep);
				if(includeDelimiters) {
					v.addElement(sep);
				}
				String token;
				// A match at position 0 is impossible here, because the search starts after an
				// earlier separator.
				if(iS > 0)
					token = str.substring(iEnd+lenSep, iS);
				else
					token = str.substring(iEnd+lenSep);

				v.addElement(token);
				iEnd = iS;
			}
		}
		return v;
	}

	/** the token string the parser uses to delimit tokens. */
	private String tokenDelimiters = ",";

	/** the whitespace chars which will be stripped from tokens. */
	private String whitespace = " \t";

	/** the boolean which determines if delimiters will be included with the tokens. */
	private boolean includeDelimiters = false;

	/** Contains the token string to parse.  */
	private String tokenString = null;

	/** a vector of the actual tokens (only instantiated when needed). */
	private Vector tokens = null;

	/** the index into the token vector to retrieve the next token. */
	private int index = -1;
}
