package com.ibm.cubeservices.mdx.common;

import java.util.Vector;

/**
 * Utility class for parsing identifiers in bracketed form.
 * This class handles going to and from bracketed and unbracketed form.
 */
public class StringUtils
{
  /**
   *  Method ParseQualifiedName parses an MDX qualified name into its component
   *  simple names.  Any simple names which need quoting will be returned
   *  in unquoted form.
   *
   * @param   name  - input qualified name as a string
   * @return  String[]  list of simple names from the qualfied name,
   *                    in unquoted form.
   * @throws  SyntaxException if a syntax error occurs.
   */
  public static String[] ParseQualifiedName( String name ) throws SyntaxException
  {
    final char LEFT_BRACKET = '[';

    String identifiersArray[] = null;
    StringBuffer sb = null;
    Vector identifiersVector = null;
    int currentCharIndex = 0;
    // An empty name never enters the loop and yields an empty array.
    int length = name.length();
    char currentChar = ' ';

    identifiersVector = new Vector();
    sb = new StringBuffer();

    while ( currentCharIndex < length )
    {
      // Eat up leading whitespace
      for ( ; currentCharIndex < length; currentCharIndex++ )
      {
        currentChar = name.charAt( currentCharIndex );
        if ( !Character.isWhitespace( currentChar ) )
          break;
      }
      if ( currentCharIndex >= length  )
        break;

      // First character is a left bracket
      // We're at the beginning of a name
      if ( currentChar == LEFT_BRACKET )
      {
        // Skip the opening bracket so the helper starts on the first character of the name inside
        // it.
        currentCharIndex++;
        currentCharIndex = getBracketedIdentifier( name, currentCharIndex,
                                                   sb, identifiersVector );
      }
      else
      {
        // Unbracketed names are upper-cased by getIdentifier, so "a.[b]" yields "A" and "b".
        currentCharIndex = getIdentifier( name, currentCharIndex, sb,
                                          identifiersVector );
      }

      // Stop once the whole string has been consumed
      if ( currentCharIndex == length ) break;

      // Now, eat up trailing whitespace
      for ( ; currentCharIndex < length; currentCharIndex++ )
      {
        // Only whitespace may sit between a name and the dot; "[a] x" throws, and a trailing dot
        // simply ends the loop.
        currentChar = name.charAt( currentCharIndex );
        if ( currentChar == '.' )
        {
          currentCharIndex++;
          break;
        }
        else if ( !Character.isWhitespace( currentChar ) )
          throw new SyntaxException( name );
      }
    }

    // Names keep the order they appeared in the input.
    identifiersArray = new String[identifiersVector.size()];
    identifiersVector.copyInto( identifiersArray );

    return identifiersArray;
  }

  /**
   * Returns the text between the last left bracket and the final character
   * of the name. If that text still contains a bracket, <code>null</code>
   * is returned.
   *
   * @param name a string which may include zero or more brackets
   * @return the text after the last left bracket, without the final character,
   *         or <code>null</code> if it contains a bracket
   */
  public static String getSimpleName( String name )
  {
    int length = name.length();
    int lastBracketIndex = -1;
    char currentChar = ' ';

    for ( int currentCharIndex = 0; currentCharIndex < length; currentCharIndex ++ )
    {
      currentChar = name.charAt( currentCharIndex );
      if ( currentChar == '[' )
        lastBracketIndex = currentCharIndex;
    }

    // With no left bracket, lastBracketIndex stays -1 and the text starts at index 0; the final
    // character is always dropped whether or not it is a bracket, e.g. "[A].[B]" gives "B".
    String simpleName = name.substring( lastBracketIndex + 1, name.length() -  1 );
    if ( simpleName.indexOf( '[' ) >=0 || simpleName.indexOf( ']' ) >=0 )
      return( null );
    else
      return( simpleName );
  }


  /**
   * Takes a full, bracketed MDX path name and returns its last component.
   * The last component is taken to start after the last "].[" separator
   * (or after the first left bracket if there is no separator); escaped
   * right brackets ("]]") in it are unescaped. The path is not fully parsed
   * or validated.
   *
   * @param name - a qualified MDX member name
   * @return the member's name, or <code>null</code> if the name contains
   * no left bracket or does not end with a right bracket
   *
   */
  public static String getLastName( String name )
  {

    boolean seenOpenBracket = false;
    boolean seenDotBracked = false;
    int lastBracketIndex = -1;
    int length = name.length();
    int left = length - 1;
    int currentCharIndex = 0;
    char currentChar = ' ';

    while ( currentCharIndex < length )
    {
      currentChar = name.charAt( currentCharIndex );
      // A three-character lookahead for "].[" is only taken once a bracket has been seen and at
      // least three characters remain; otherwise one character is consumed.
      if ( !seenOpenBracket || left <= 2 )
      {
        // After the first "].[" the plain left-bracket test is off, so a "[" inside a later name
        // does not move the start.
        if ( !seenDotBracked && currentChar == '[' )
        {
          seenOpenBracket = true;
          lastBracketIndex = currentCharIndex;
        }

        left --;
        currentCharIndex ++;
      }
      else
      {
        // left counts the characters after the current one, so left > 2 guarantees this substring
        // stays in range.
        String delim = name.substring( currentCharIndex, currentCharIndex + 3 );
        if ( delim.equals( "].[" ) )
        {
          seenDotBracked = true;
          left -= 3;
          currentCharIndex += 3;
          // Points at the "[" of the separator so the name starts right after it.
          lastBracketIndex = currentCharIndex - 1;
        }
        else
        {
          left --;
          currentCharIndex ++;
        }
      }
    }

    if ( !seenOpenBracket || name.charAt( length - 1 ) != ']' )
    {
      return ( null );
    }

    // For "[Dim].[A]]B]" this is "A]]B", which the loop below turns into "A]B".
    String lastName = name.substring( lastBracketIndex + 1, length - 1 );
    int fromIdx = 0;
    int escapeIdx = -1;
    while ( (escapeIdx = lastName.indexOf( "]]", fromIdx )) >= 0 )
    {
      lastName = lastName.substring( 0, escapeIdx ) + "]" +
                 lastName.substring( escapeIdx + 2 );
      // Resume after the kept bracket so "]]]]" unescapes to "]]" rather than collapsing further.
      fromIdx = escapeIdx + 1;
    }
    return ( lastName );

  }

  /**
   * Reads a bracketed name whose opening bracket is already consumed, appends it to the vector and
   * returns the index just past its closing bracket; throws if no closing bracket is found.
   */
  private static int getBracketedIdentifier( String name,
      int currentCharIndex,
      StringBuffer sb,
      Vector identifiersVector)
  throws SyntaxException
  {
    final char RIGHT_BRACKET = ']';

    int length = name.length();
    char currentChar = ' ';
    boolean identifierFinish = false;

    // Keep reading until the end of the identifier
    // We've encountered a single right bracket
    // Keep reading until we get to the end of the qualified name
    while ( !identifierFinish && currentCharIndex < length )
    {
      currentChar = name.charAt ( currentCharIndex );
      if ( currentChar == RIGHT_BRACKET )
      {
        if ( currentCharIndex + 1 < length )
        {
          // A doubled right bracket stands for one literal bracket; a single one ends the name.
          int nextChar = name.charAt( currentCharIndex + 1  );
          if ( nextChar == RIGHT_BRACKET )
          {
            // Have a right bracket inside an identifier
            // Eat it.
            sb.append( currentChar );
            // Together with the increment below this skips both brackets of the pair.
            currentCharIndex++;
          }
          else
            identifierFinish = true;
        }
        else
          identifierFinish = true;
      }
      else
        sb.append( currentChar );
      currentCharIndex++;
    }

    //
    // If we're at the end of the identifier, store it
    // and reset the buffer for the next one.
    //
    if ( identifierFinish )
    {
      identifiersVector.addElement( sb.toString() );
      // The buffer is shared across calls, so it must be emptied before the next name.
      sb.setLength( 0 );
      return ( currentCharIndex );
    }
    else
      throw new SyntaxException( name );
  }

  /**
   * Reads an unbracketed name of letters, digits, '$' and '_', upper-cased, and returns the index
   * of the whitespace, dot or end of string that stops it; any other character throws.
   */
  private static int getIdentifier( String name,
                                    int currentCharIndex,
                                    StringBuffer sb,
                                    Vector identifiersVector )throws  SyntaxException
  {
    final char DOT_SEPARATOR = '.';
    final char IDENTIFIER_SEPARATOR1 = '$';
    final char IDENTIFIER_SEPARATOR2 = '_';
    char currentChar;
    int length = name.length();

    currentChar = name.charAt ( currentCharIndex );
    // Runs up to length inclusive so reaching the end of the string still stores the last name.
    while ( currentCharIndex <= length )
    {
      if ( Character.isWhitespace( currentChar )  ||
           (currentChar == DOT_SEPARATOR  || currentCharIndex == length ))
      {
        identifiersVector.addElement( sb.toString() );
        sb.setLength( 0 );

        return ( currentCharIndex );
      }
      boolean isAlpha = Character.isLetterOrDigit( currentChar );

      if ( isAlpha || currentChar == IDENTIFIER_SEPARATOR1 || currentChar == IDENTIFIER_SEPARATOR2 )
        sb.append( Character.toUpperCase( currentChar ) );

      else
        throw new SyntaxException( name ) ;

      currentCharIndex++;
      // At the end of the string currentChar keeps its old value; the index test above then ends
      // the name.
      if ( currentCharIndex < length  )
        currentChar = name.charAt ( currentCharIndex );
    }

    return ( currentCharIndex );
  }



}
