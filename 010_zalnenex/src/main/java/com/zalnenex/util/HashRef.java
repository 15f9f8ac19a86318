package com.zalnenex.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;

/**
 * Serializes a Hashtable of strings to a single "key=value|key=value" string, so it can be bound
 * into JNDI as a Reference.
 */
public class HashRef implements Referenceable
{
	// entries are separated by '|'; a doubled '||' stands for a literal
	// '|' inside a key or value
	private static final String SEPARATOR = "|";
    private static final char SEPARATOR_CHAR = SEPARATOR.charAt( 0 );
    private static final String DOUBLE_SEPARATOR = "||";
	
    private static final String EQUALS = "=";
    
	private String hashStr;
	
	public HashRef()
	{
	}

	public HashRef(Hashtable h)
	{
		hashStr = hashtableToString(h);
	}
	
	/**
	 * The string is taken as already encoded.
	 */
	protected HashRef( String hashString )
	{
		hashStr = hashString;
		return;
	}
	
	public Hashtable toHashTable() throws InvalidHashRefToken
	{
		Hashtable hash = new Hashtable();
		
        // find a '||'
        if ( hashStr.indexOf( DOUBLE_SEPARATOR ) < 0 )
        {
            StringTokenizer st = new StringTokenizer(hashStr, SEPARATOR);

    		while(st.hasMoreTokens()) 
    		try
            {
    		    String token = st.nextToken();
    	        int nameEnd = token.indexOf( EQUALS );
    		    // A token without '=' gives nameEnd -1, and substring then throws, which is
    		    // wrapped as InvalidHashRefToken -432.
    		    hash.put(token.substring(0, nameEnd), token.substring(nameEnd + 1));
    		}
            catch ( Exception e )
            {
    		    throw new InvalidHashRefToken(-432, null, e);
    		}
        } // if can use simple tokenizing
        else
        {
            // must handle the double || chars
            toHashtableWithDelimeter( hash );
        }
	    
		return hash;
	}
	
    // more complex and painler if we have to handle double separator characters
    private void toHashtableWithDelimeter( Hashtable hash ) throws InvalidHashRefToken
    {
        int hashSz = hashStr.length();
        // An empty string yields an empty table.
        if ( hashSz == 0 )
        {
            // nothing todo
            return;
        }
        
        char nextChar;
        // 200 is more than enough for the buffer
        StringBuffer buff = new StringBuffer( 200 );
        
        boolean skipNext = false;
        // on the condition we have an even number of separator chars in a row
        for ( int i = 0; i < hashSz; i++ )
        {
            if ( skipNext )
            {
                skipNext = false;
                continue;
            }
            
            nextChar = hashStr.charAt( i );
            // look ahead to see if it is two separator chars in a row
            if ( ( i + 1 ) >= hashSz )
            {
                // at the end of the string
                buff.append( nextChar );
                addToHashtable( hash, buff.toString() );
                return;
            }
            char nextNext = hashStr.charAt( i + 1 );
            
            if ( nextChar == SEPARATOR_CHAR )
            {
                if ( nextNext == SEPARATOR_CHAR )
                {
                    buff.append( nextChar );
                    // skip the next char in the loop
                    skipNext = true;
                }
                else
                {
                    addToHashtable( hash, buff.toString() );
                    buff.setLength( 0 );
                }
            }
            else
            {
                // its' not a separator char,  just add it to the str buffer
                buff.append( nextChar );
            }
        } // for loop
        
        // the string ended with an escaped separator
        if ( buff.length() > 0 )
        {
            addToHashtable( hash, buff.toString() );
        }
    } // method
    
    
    private void addToHashtable( Hashtable hash, String token ) throws InvalidHashRefToken 
    {
        // The first '=' splits key from value, so keys cannot contain '='.
        int pos = token.indexOf( EQUALS );
        if ( pos < 0 )
        {
            throw new InvalidHashRefToken( -432 );
        }
        
        String key = null;
        String value = null;
        
        // One space on each side of '=' is trimmed. With '=' at position 0, charAt(-1) throws
        // StringIndexOutOfBoundsException.
        if ( token.charAt( pos - 1 ) == ' ' )
        {
            key = token.substring( 0, pos - 1 );
        }
        else
        {
            key = token.substring( 0, pos );
        }
        
        if ( ( pos + 1 ) >= token.length() )
        {
            value = "";
        }
        else 
        {
            if ( token.charAt( pos + 1 ) == ' ' )
            {
                value = token.substring( pos + 2 );
            }
            else
            {
                value = token.substring( pos + 1 );
            }
        }
        
        hash.put( key, value );
        
        return;
    }

	public Reference getReference() throws NamingException 
	{
		return new Reference(
				HashRef.class.getName(),
				new StringRefAddr("HashRef", hashStr), //$NON-NLS-1$
				HashRefFactory.class.getName(),
				null);
	} 

	public String toString()
	{
		return hashStr;
	}

	/**
	 * Each '|' in a key or value is doubled, and entries are joined by a single '|'. Entry order
	 * follows Hashtable enumeration.
	 */
	public String hashtableToString(Hashtable ht)
	{
		String value, key;

		Enumeration keys = ht.keys();
        
        StringBuffer sb = new StringBuffer(1000);
		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			value = (String) ht.get(key);

            replace( sb, key, SEPARATOR, DOUBLE_SEPARATOR );
            sb.append( EQUALS );
            replace( sb, value, SEPARATOR, DOUBLE_SEPARATOR );
            if ( keys.hasMoreElements() )
            {
                sb.append( SEPARATOR );
            }
		}		
		
		return sb.toString();
	}
    
	private void replace( StringBuffer sb, final String chunk, 
            final String oldChar, final String newChar )
    {
        int i = 0;
        int nextIdx;
        int start = 0;
        nextIdx = chunk.indexOf( oldChar );
        
        if ( nextIdx < 0 )
        {
            // just append the string and bail
            sb.append( chunk );
            return;
        }
        
        
        while ( nextIdx >= 0 )
        {
            // copy everything up to the separator char
            for ( int j = start; j < nextIdx; ++j )
            {
                sb.append( chunk.charAt( j ) );
            }
            // now add in the double
            sb.append( newChar );
            // oldChar is assumed to be one character long, since the search restarts one index
            // past the match.
            start = nextIdx + 1;
            nextIdx = chunk.indexOf( oldChar,  start ); 
        }
        
        //  now finish off the string
        for ( i = start; i < chunk.length(); ++i )
        {
            sb.append( chunk.charAt( i ) );
        }
        
        return;
    }
	
}
