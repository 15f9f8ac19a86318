package com.zalnenex.util;

import java.util.ArrayList;
import java.util.Iterator;

public class TextFormat
{
	public static final int MAX_LONG_DIGITS = 20;
	public static final int MAX_INT_DIGITS = 11;
	/**
	 * Cache covering 0 to 65535. Entries are filled lazily by getIntStr.
	 */
	private static int int2strSize = 65536;
	private static String int2str[] = new String[int2strSize];

        //-------------------------------------------------------------------
	public static String padRight( String s, char padValue, int maxLength )
	{
		if( s.length() < maxLength )
		{
			s = new StringBuffer().append( s ).append( spaces( maxLength
				- s.length(), padValue ) ).toString();
		}
		return s;
	}

	//-------------------------------------------------------------------
	public static String padLeft( String s, char padValue, int maxLength )
	{
		if( s.length() < maxLength )
		{
			s = new StringBuffer().append( spaces( maxLength - s.length(),
				padValue ) ).append( s ).toString();
		}
		return s;
	}

	/**
	 * Builds a string of n copies of c. A negative n throws from the StringBuffer constructor.
	 */
	public static String spaces( int n, char c )   
	{
		StringBuffer sb = new StringBuffer( n );

		while( n-- > 0 )        
        		sb.append( c );
		return sb.toString();
	}

	public static String spaces( int n )   
	{ 
		return spaces( n, ' ' ); 
	}

	public static String remove( String sSource, char cRemove )
	{
		StringBuffer sbResult = new StringBuffer();

		char c;

		for (int i=0; i<sSource.length(); i++)
			if ((c=sSource.charAt(i))!=cRemove) sbResult.append(c);

		return sbResult.toString();
	}

	/**
	 * Removes quotes from the beginning and the end of the string.
	 * For example, "abc" would be changed to abc. If there are no quotes
	 * at the beginning and/or the end, the string is unchanged.
	 * @return "abc" to become abc
	 * @param String The String to remove quotes from
	 */
	public static String removeQuotes(String sSource)
	{
		if (sSource == null)
			return sSource;
		if (sSource.length() < 2)
			return sSource;
		int iLength = sSource.length();
		char cQuoteFirst = sSource.charAt(0);
		char cQuoteLast = sSource.charAt(iLength-1);
		// Only a matching pair is removed; 'abc" is returned unchanged.
		if ((cQuoteFirst == '"') || (cQuoteFirst == '\''))
			if (cQuoteLast == cQuoteFirst)
				return sSource.substring(1, iLength-1);
		return sSource;
	}


    /**
     * Replaces occurrences of the String match in the String s with replace.
     * @param s
     * @param match
     * @param replace
     */
    public static String replace( String s, String match, String replace ) {
        StringBuffer sb = null;
        int begin = 0;
        // An empty match makes begin stop advancing, so the loop never ends.
        int len = match.length();

        // use two calls to indexOf to locate the beginning and ending of
        // subscripted pieces of the source String. The substring
        // from the current position to the beginning match are appended
        // to sb, then the substitution is appended to sb.  Continue until
        // all occurrences have been substituted, then append the residue
        // of the original s to sb (if possible).
        while( begin < s.length() ) {
            int beginMatch = s.indexOf( match, begin );         // beginning match
            if( beginMatch != -1 ) {
                if( sb == null ) {
                    // Initial capacity for sb is twice the match length
                    sb = new StringBuffer( len * 2 );
                }
                sb.append( s.substring( begin, beginMatch ) );  // append up to beginning of match
                sb.append( replace );                           // append replacement
                begin = beginMatch + len;                       // update
            } else {
                // No more matches found.  Append residue of s to sb.
                if( sb != null ) {
                    sb.append( s.substring( begin ) );
                }
                break;
            }
        }

        // If there was a replacement, return sb. Otherwise, return the original
        return sb == null ? s : sb.toString();
    }

	public static boolean isDigits( String s )
	{
		// An empty string counts as digits.
		int i=s.length();
		while (i-->0) if(!Character.isDigit(s.charAt(i))) return false;
		return true;
	}

	public static boolean equalsIgnoreCase( String s1, String s2 )
	{
		if( s1.length() != s2.length() ) return false;

		for( int i=0; i<s1.length(); i++ )
			if( Character.toLowerCase( s1.charAt(i) )
				!= Character.toLowerCase( s2.charAt(i) ) )
				return false;

		return true;
	}

	/**
	 * Converts an int to the corresponding set of characters
	 * @param i the int to convert
	 * @param intChars the char[] to populate.  User should allocate char[MAX_INT_DIGITS].
	 * @return the number of characters in the int, starting from 0
	 * if intChars = {'1','2','3','\0'...} then the return value = 3
	 */
	public static int intToChars( int i, char[] intChars )
	{
		if( i == 0 )
		{
			intChars[0] = '0';
			return 1;
		}

		boolean isNegative = false;
		if( i < 0 )
		{
			isNegative = true;
			// Integer.MIN_VALUE stays negative after negation, so the digit loop writes characters
			// below '0'.
			i = -i;
		}
		
		int digitIdx = 0;
		// Digits are written least significant first and reversed below; 123 gives '3','2','1' and
		// then "123".
		for( int rem, digit = 0, tempVal; i != 0; digitIdx++ )
		{
			tempVal = i / 10;
			rem = i - tempVal * 10;
			intChars[digitIdx] = (char) (rem + '0');
			i /= 10;
		}

		if( isNegative )
		{
			// A negative number needs room for 11 characters, which MAX_INT_DIGITS allows.
			intChars[digitIdx++] = '-';
		}

		int strsize = digitIdx;

		for( int j = 0; j < strsize/2; j++ )
		{
			char temp = intChars[j];
			intChars[j] = intChars[strsize-j-1];
			intChars[strsize-j-1] = temp;
		}

		return strsize;
	}

	/**
	 * Converts an long to the corresponding set of characters
	 * @param i the long to convert
	 * @param longChars the char[] to populate.  User should allocate char[MAX_LONG_DIGITS].
	 * @return the number of characters in the long, starting from 0
	 * if longChars = {'1','2','3','\0'...} then the return value = 3
	 */
	public static int longToChars( long i, char[] longChars )
	{
		if( i == 0 )
		{
			longChars[0] = '0';
			return 1;
		}

		boolean isNegative = false;
		if( i < 0 )
		{
			isNegative = true;
			// Long.MIN_VALUE stays negative here, just as in intToChars.
			i = -i;
		}
		
		int digitIdx = 0;
		for( long rem, digit = 0, tempVal; i != 0; digitIdx++ )
		{
			tempVal = i / 10;
			rem = i - tempVal * 10;
			longChars[digitIdx] = (char) (rem + '0');
			i /= 10;
		}

		if( isNegative )
		{
			longChars[digitIdx++] = '-';
		}

		int strsize = digitIdx;

		for( int j = 0; j < strsize/2; j++ )
		{
			char temp = longChars[j];
			longChars[j] = longChars[strsize-j-1];
			longChars[strsize-j-1] = temp;
		}

		return strsize;
	}

	/**
	 * Appends an int to a StringBuffer.
	 * @param sb the StringBuffer to append to.
	 * @param i the int to convert
	 * @param intChars the char[] to populate.  User should allocate char[MAX_INT_DIGITS].
	 */
	public static void sbAppendInt( StringBuffer sb, int i, char[] intChars )
	{
		sb.append( intChars, 0, intToChars( i, intChars ) );
	}

	/**
	 * Appends a long to a StringBuffer.
	 * @param sb the StringBuffer to append to.
	 * @param i the long to convert
	 * @param longChars the char[] to populate.  User should allocate char[MAX_LONG_DIGITS].
	 */
	public static void sbAppendLong( StringBuffer sb, long i, char[] longChars )
	{
		sb.append( longChars, 0, longToChars( i, longChars ) );
	}

	/**
	 * Adds a substring to a StringBuffer.
	 * @param sb the StringBuffer to add to.
	 * @param str the source String to search for the substring.
	 * @param begin the beginning index to "cut" from.
	 * @param numberOfCharsToCopy the number of characters to cut after begin
	 * @param buffer the char[] to use.
	 */
	public static void sbAppendSubString( StringBuffer sb, String str, int begin, int numberOfCharsToCopy, char[] buffer )
	{
		int bufSize = buffer.length;
		int len = numberOfCharsToCopy;
		int idx = begin;
		
		// Copies through buffer in chunks of buffer.length, so a long substring needs no temporary
		// String. A zero-length buffer never makes progress when len is positive.
		while( len > 0 )
		{
			if( len >= bufSize )
			{
				str.getChars(idx, idx+bufSize, buffer, 0);
				sb.append( buffer );
				idx += bufSize;
				len -= bufSize;
			}
			else
			{
				str.getChars(idx, idx+len, buffer, 0);
				sb.append( buffer, 0, len );
				idx+= len;
				len = 0;
				break;
			}
		}
	}

	/**
	 * Quicker Integer.toString( int )
     * @param i - the int to convert
	 */
	public static String getIntStr( int i )
	{
		String s;
		if( i < 0 || i >= int2strSize )
		{
			return Integer.toString( i );
		}
		else if( ( s = int2str[i] ) == null )
		{
			// Double-checked so the lock is taken only on a miss. Racing threads at worst build
			// equal strings.
			synchronized( int2str )
			{
				if( ( s = int2str[i] ) == null )
				{
					s = Integer.toString( i );
					int2str[i] = s;
				}
			}
		}
		return s;
	}


    /**
     * This is a quick and dirty method that will split a String into
     * individual "words" (separated by space) and return them in an
     * ArrayList.
     * @param s
     */
    public static ArrayList getWords( String s ) {
        ArrayList al = new ArrayList();
        if( s != null ) {
            s = s.trim();
            int idx = -1;
            while( ( idx = s.indexOf( ' ' ) ) != -1 ) {
                al.add( s.substring( 0, idx ) );
                // Leading spaces are trimmed each round, so runs of spaces produce no empty words.
                s = s.substring( idx ).trim();
            }
            if( s.length() > 0 ) {
                al.add( s );
            }
        }
        return al;
    }


    /**
     * This returns the single longests word in a string
     */
    public static String getLongestWord( String s ) {
        if( s != null && !s.equals( "" ) ) {
            int max = -1;
            String longestWord = null;
            ArrayList words = getWords( s );
            Iterator it = words.iterator();
            while( it.hasNext() ) {
                String word = (String)it.next();
                // Strict comparison keeps the first of equally long words.
                if( word.length() > max ) {
                    max = word.length();
                    longestWord = word;
                }
            }
            return longestWord;
        }
        return s;
    }


    /**
     * Cut a string at a specific index and remember to add ...
     */
    public static String getStringHead( String s, int pos) {
        if (s == null) { return "null"; }
        // A negative pos makes substring throw.
        if (s.length() <= pos) { return s; }
        return new StringBuffer(s.substring (0, pos)).append("...").toString();
    }
}
