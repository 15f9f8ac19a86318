/*
 * Splits a string into tokens at any of a set of delimiter characters, honouring single and double
 * quotes and backslash escapes, and lets callers walk the result with a cursor. parseTokens builds
 * the token Vector on first use and caches it. Any setter that changes an input discards the
 * cache, so the next call reparses and puts the cursor back to 0. Malformed input raises
 * StringTokenIteratorException, which hasMoreTokens and nextToken rethrow as
 * ServerRuntimeException.
 */
package com.zalnenex.util;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Enumeration;
import java.util.Vector;

public class StringTokenIterator
{
	/**
	 * Each character of this string is a delimiter on its own, so ",;" splits on either a comma or
	 * a semicolon.
	 */
	private String tokenDelimiters = ",";
	private String specialChars = "'\"\\";
	private String whitespace = " \t";
	private boolean includeDelimiters = false;

	private String tokenString = null;

	
	private Vector tokens = null;
	/**
	 * Cursor into tokens: current() returns the element at this position, and parseTokens sets it
	 * to 0.
	 */
	private int index = -1;

	
	public StringTokenIterator()
	{
		this( "" );
	}


	public StringTokenIterator( String tokenString )
	{
		this.tokenString = tokenString;
	}


	public StringTokenIterator( String tokenString, String tokenDelimiters )
	{
		this( tokenString );
		this.tokenDelimiters = tokenDelimiters;
	}


	public StringTokenIterator( String tokenString, String tokenDelimiters, boolean includeDelimiters )
	{
		this( tokenString, tokenDelimiters );
		this.includeDelimiters = includeDelimiters;
	}


	
	//-------------------------------------------------------------------
	public String getTokenString()
	{
		return tokenString;
	}


	//-------------------------------------------------------------------
	public void setTokenString( String tokenString )
	{
		// Only a changed value discards the parsed tokens, so setting the same string keeps the
		// cursor where it is.
		if( !this.tokenString.equals( tokenString ) )
		{
			tokens = null;
		}
		this.tokenString = tokenString;
	}


	//-------------------------------------------------------------------
	public String getTokenDelimiters()
	{
		return tokenDelimiters;
	}


	//-------------------------------------------------------------------
	public void setTokenDelimiters( String tokenDelimiters )
	{
		if( !this.tokenDelimiters.equals( tokenDelimiters ) )
		{
			tokens = null;
		}
		this.tokenDelimiters = tokenDelimiters;
	}


	//-------------------------------------------------------------------
	public String getWhitespaceCharacters()
	{
		return whitespace;
	}


	//-------------------------------------------------------------------
	public void setWhitespaceCharacters( String whitespace )
	{
		if( !this.whitespace.equals( whitespace ) )
		{
			tokens = null;
		}
		this.whitespace = ( whitespace != null )
			? whitespace
			: "";
	}


	//-------------------------------------------------------------------
	public boolean isWhitespace( char c )
	{
		return whitespace.indexOf( c ) >= 0;
	}


	//-------------------------------------------------------------------
	protected String trimWhitespace( String token, int tokenStartIndex, int tokenEndIndex )
	{
		// Strips whitespace from both ends but not inside a quoted section, since leading trimming
		// stops at tokenStartIndex and trailing trimming stops at tokenEndIndex. Source " 'a ' "
		// gives buffer " a  " with start 1 and end 3. Here i stops at 1 and j drops only to 2, so
		// "a " keeps its quoted space.
		int i = 0;
		int j = token.length() - 1;

		// A negative start means no opening quote was seen, so every leading whitespace character
		// may be removed.
		if( tokenStartIndex < 0 )
		{
			tokenStartIndex = j + 1;
		}

		while( i <= j
			&& i < tokenStartIndex
			&& isWhitespace( token.charAt( i ) )
			)
		{
			i++;
		}

		while( j >= i
			&& j >= tokenEndIndex
			&& isWhitespace( token.charAt( j ) )
			)
		{
			j--;
		}

		return ( token.substring( i, j + 1 ) );
	}


	//-------------------------------------------------------------------
	public boolean getIncludeDelimiters()
	{
		return includeDelimiters;
	}


	//-------------------------------------------------------------------
	public void setIncludeDelimiters( boolean includeDelimiters )
	{
		if( this.includeDelimiters != includeDelimiters )
		{
			tokens = null;
		}
		this.includeDelimiters = includeDelimiters;
	}


	//-------------------------------------------------------------------
	public boolean hasMoreTokens()
	{
		try
		{
			parseTokens();
		}
		catch( StringTokenIteratorException stie )
		{
			throw new ServerRuntimeException( stie );
		}

		return ( index < tokens.size() );
	}


	//-------------------------------------------------------------------
	public String nextToken()
	{
		try
		{
			// Reads the token at the cursor before advancing, so after a fresh parse the first
			// call yields the first token.
			String token = current();
			index++;
			return token;
		}
		catch( StringTokenIteratorException stie )
		{
			throw new ServerRuntimeException( stie );
		}
	}


	//-------------------------------------------------------------------
	public String first()
		throws StringTokenIteratorException
	{
		parseTokens();
		index = 0;
		return (String)tokens.elementAt( index );
	}


	//-------------------------------------------------------------------
	public String last()
		throws StringTokenIteratorException
	{
		parseTokens();
		index = tokens.size() - 1;
		return (String)tokens.elementAt( index );
	}


	//-------------------------------------------------------------------
	public String next()
		throws StringTokenIteratorException
	{
		parseTokens();
		// Unlike nextToken, this advances before reading: with a fresh cursor of 0 it returns the
		// second token, and at the last token it returns null without moving.
		if( ( index + 1 ) >= tokens.size() )
		{
			return null;
		}

		return (String)tokens.elementAt( ++index );
	}


	//-------------------------------------------------------------------
	public String previous()
		throws StringTokenIteratorException
	{
		parseTokens();
		if( index == 0 )
		{
			return null;
		}

		return (String)tokens.elementAt( --index );
	}


	//-------------------------------------------------------------------
	public int countTokens()
		throws StringTokenIteratorException
	{
		parseTokens();
		return tokens.size();
	}


	//-------------------------------------------------------------------
	public String current()
		throws StringTokenIteratorException
	{
		parseTokens();
		return (String)tokens.elementAt( index );
	}


	//-------------------------------------------------------------------
	public Enumeration tokens()
		throws StringTokenIteratorException
	{
		parseTokens();
		return tokens.elements();
	}


	//-------------------------------------------------------------------
	public String[] getTokens()
		throws StringTokenIteratorException
	{
		parseTokens();
		String[] tokenArray = new String[countTokens()];

		for( int i = 0; i < tokenArray.length; i++ )
		{
			tokenArray[i] = (String) tokens.elementAt( i );
		}

		return tokenArray;
	}


	
	//-------------------------------------------------------------------
	protected void reset()
	{
		// Forces the next navigation call to reparse and restart at the first token.
		tokens = null;
		index = 0;
	}


	//-------------------------------------------------------------------
	private void parseTokens()
		throws StringTokenIteratorException
	{
		if( tokens != null )
		{
			return;
		}

		StringCharacterIterator sci = new StringCharacterIterator( tokenString );

		tokens = new Vector();
		index = 0;

		char c;
		char sci_first;
		int inSingleQuotes = 0;
		int inDoubleQuotes = 0;
		// j counts source characters consumed in the current token, including quote characters and
		// escape backslashes that are not copied into the buffer; the quote positions are recorded
		// in these units.
		int j = 0;
		StringBuffer token = new StringBuffer();

		// Positions of the opening and closing quote within the current token;
		// whitespace inside the quotes is not trimmed.
		int tokenStartIndex = -1;
		int tokenEndIndex = -1;

		try
		{
			c = sci.first();
			while( c != CharacterIterator.DONE )
			{
				// A delimiter splits only outside quotes, and the text collected so far becomes a
				// token even when it is empty. So "a,,b" gives "a", "", "b", and with
				// includeDelimiters each delimiter character is added as its own token between
				// them.
				if( ( tokenDelimiters.indexOf( c ) >= 0 )
					&& ( inSingleQuotes == 0 )
					&& ( inDoubleQuotes == 0 )
					)
				{
					tokens.addElement( trimWhitespace( token.toString(), tokenStartIndex, tokenEndIndex ) );
					token.setLength( 0 );
					if( includeDelimiters )
					{
						tokens.addElement( String.valueOf( c ) );
					}
					c = sci.next();
					j = 0;
					tokenEndIndex = -1;
					tokenStartIndex = -1;
					continue;
				}
				switch( c )
				{
					case '\\':
						// A backslash copies the following character literally, so an escaped
						// delimiter or quote stays in the token; a backslash at the end of the
						// string fails the parse.
						sci_first = sci.next();
						j++;

						if( sci_first != CharacterIterator.DONE )
						{
							token.append( sci_first );
						}
						else
						{
							throw new StringTokenIteratorException(
								-9101,
								new Object[]{ String.valueOf( sci_first ) } );
						}
					break;

					case '\'':
						// A quote of the other kind inside a quoted section is kept as text;
						// otherwise quote characters are dropped and only toggle the state, so
						// ab'c'd yields abcd.
						if( inSingleQuotes != 0 )
						{
							inSingleQuotes = 0;
							tokenEndIndex = j - 1;
						}
						else
						{
							if( inDoubleQuotes != 0 )
							{
								token.append( c );
							}
							else
							{
								inSingleQuotes = 1;
								tokenStartIndex = j;
							}
						}
						break;

					case '"':
						if( inDoubleQuotes != 0 )
						{
							inDoubleQuotes = 0;
							tokenEndIndex = j - 1;
						}
						else
						{
							if( inSingleQuotes != 0 )
							{
								token.append( c );
							}
							else
							{
								inDoubleQuotes = 1;
								tokenStartIndex = j;
							}
						}
						break;

					default:
						token.append( c );
						break;
				}
				c = sci.next();
				j++;
			}
		}
		catch( Exception e )
		{
			throw new StringTokenIteratorException(
				-9100,
				new Object[]{ e.toString() } );
		}

		// An unclosed quote fails the parse, reporting the text gathered for the last token.
		if( inSingleQuotes != 0 || inDoubleQuotes != 0 )
		{
			throw new StringTokenIteratorException(
				-9102,
				new Object[]{ token.toString() } );
		}

		// Text after the last delimiter is added only if non-empty, so "a," gives just "a" and an
		// empty string gives no tokens.
		if( token.length() != 0 )
		{
			tokens.addElement( trimWhitespace( token.toString(), tokenStartIndex, tokenEndIndex ) );
		}

	}


	//-------------------------------------------------------------------
	/**
	 * Split a String into a Vector of tokens. All occurrences
	 * of the delimiter are returned if withDelims is true. 
	 */
	
	public static Vector getTokens( String s, String delim, boolean withDelims )     
	{
		// Splits on each occurrence of the whole delim string, with no quote or whitespace
		// handling. "a::b" with "::" yields "a", "b", or "a", "::", "b" with withDelims. Unlike
		// parseTokens, a leading delimiter yields an empty token, so "::a" gives "", "a".
		if( s == null )
		{
			return ( new Vector());
		}
		else
		{
			Vector tokenVector = new Vector();
			int dlen = delim.length();

			int loc = s.indexOf( delim );

			if( loc >= 0 )
			{
				tokenVector.addElement( s.substring( 0, loc ) );
			}
			else if( s.length() > 0 )
			{
				tokenVector.addElement( s );
			}

			while( loc >= 0 )
			{
				loc = s.indexOf( delim, loc );

				if( loc >= 0 )
				{
					int nextLoc = s.indexOf( delim, loc + dlen );
					if( withDelims )
					{
						tokenVector.addElement( delim );
					}

					String token;

					// nextLoc cannot be 0 because the search starts past loc; a negative value
					// marks the last piece, taken to the end of s.
					if( nextLoc > 0 )
					{
						token = s.substring( loc + dlen, nextLoc );
					}
					else
					{
						token = s.substring( loc + dlen );
					}

					tokenVector.addElement( token );
					loc = nextLoc;
				}			
			}
			return tokenVector;
		}
	}

	
}
