package com.zalnenex.util;

import com.zalnenex.server.Server;
import com.zalnenex.server.file.FileManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers for loading admin-context HTML, translating character entities and escaping text
 * for HTML, XML and JavaScript. The entity maps and the shared buffer are static, so every
 * instance and thread shares them.
 */
public class HTMLUtils {

	/**
	 * Helper method to load a content file
	 * 
	 * @param contentFile
	 * @param contentPath
	 * @return the contents of the file
	 */
	public static String loadContentHtml(String contentFile, String contentPath)
	{
		// Backslashes in the path become the platform separator before it is joined with the file
		// name and resolved against the admin context.
		contentPath = TextFormat.replace(contentPath, "\\", File.separator);
		
		// On a read failure getFile traces the error and returns whatever was read, which may be
		// an empty string, so callers never get an exception.
		return getFile(Server.getServer().getAdminContext().getRealPath(contentPath + File.separator + contentFile));	
	}

	/**
	 * Loads an HTML file from a directory of the admin context.
	 * 
	 * @param htmlFile
	 * @param directory
	 * @return the contents of the file
	 */
	public static String loadHtml(String htmlFile, String directory) {
	    StringBuffer sb = new StringBuffer(directory);
	    sb.append(File.separator);
	    sb.append(htmlFile);
	    
		return getFile(Server.getServer().getAdminContext().getRealPath(sb.toString()));
	}
	
	/**
	 * Returns the contents of the file as a UTF-8 decoded string.
	 */
	private static String getFile(String filename)
	{
        // The contents are decoded as UTF-8 one buffer-full at a time.
        File            file   = new File (filename);
        BufferedInputStream bis = null;
        StringWriter writer = new StringWriter();
        try {

        	FileInputStream fis = new FileInputStream (file);
            bis = new BufferedInputStream (fis);

            // Create the byte array to hold the data
            int length = (int)file.length();
            // The buffer is sized from file.length(), so a file over Integer.MAX_VALUE bytes would
            // not fit after the int cast.
            byte[] bytes = new byte[length];

            // Read in the bytes
            for (long offset = length; offset > 0; ) {
                // Each read may return fewer bytes than asked for, so the loop runs until the file
                // length has been consumed. A read returning -1 before then would pass a negative
                // count to the String constructor.
                int          inc    = bis.read (bytes, 0, bytes.length);
                writer.write(new String(bytes, 0, inc, "UTF-8"));
                writer.flush();
                offset -= inc;
            }
        } catch (IOException e) {
             // An IOException is only traced, never rethrown, so the text read so far is still
             // returned.
             new Message ( Message.ERROR, filename, e).sendTrace();
        } finally {
            // Close the file
            try {
                // If the FileInputStream constructor throws, bis is still null, and the catch here
                // swallows the resulting NullPointerException.
                bis.close ();
            } catch (Exception ex){
            }
        }

        return writer.toString();
	}

	/**
	 * These are the replacement pairs for encodeEntities. "&" must come first so the ampersands
	 * produced by later entries are not encoded a second time.
	 */
	private static final String[][] entities = {
        { "&", 	"&amp;"},
        { "\"", "&quot;"},
        { "<", 	"&lt;"},
        { ">", 	"&gt;"}
    };
	
	
    /**
     * Replace entities in the string to create a XML CDATA section.
     * The entities in the string are replaced by the appropriate XML markup.
     *
     * @param text Input string
     * @return the new String with the entities replaced.
     */
    public static String translateCDATA(String text)
    {
        // Same algorithm as translateString, but entity names are resolved by the XML translator
        // instead of the HTML one.
        EntityTranslator translator = new XMLEntityTranslator();
        return translateString( text, translator );
    } 
    
	/**
	 * Creates a new string with the HTML entities replaced.
	 * HTML entities in this string are the &name; or &#nnn types. 
	 * These entities will be replaced by the character values 
	 * that they represent.
	 * @param text 
	 * @return the new String with the entities replaced.
	 */

	public static String translateString(String text)
	{
		String retString;
    
		EntityTranslator translator = new HTMLEntityTranslator();
		retString = translateString( text, translator );
    
    
		return retString;
	}
    
    /**
     * Creates a new string with the entities replaced.
     * HTML entities in this string are the &name; or &#nnn types. 
     * These entities will be replaced by the character values 
     * that they represent.
     * @param text 
     * @return the new String with the entities replaced.
     */
    private static String translateString(String text, EntityTranslator translator)
    {
        // Null text, or text with no '&', is returned as the same reference without copying.
        if (!isTranslatable(text)) return text;
        
        //  May make the translated string slightly bigger, but no more that that, unless
        //  the user has created some obscene string
        //  The alternative way is to perform two passes over the string, first to get the size,
        //  and the next is to build the HTML.  A bit tough on the CPU if the string is long
    
        StringBuffer translated = new StringBuffer( text.length() * 2 );   
    
    
        int curPos = 0;
        boolean gotCharacter;
        int newCurPos;
        int ampPos;
        int semiColonPos;
        String characterValue;
        String entity;
    
        // Each pass copies text up to the next '&' and either substitutes a recognized entity or
        // copies the '&' literally. curPos always moves forward, so the loop ends.
        while ( curPos < text.length() )
        {
        
            gotCharacter = false;
            characterValue = "";
            entity = "";
    
    
            //  The following code looks cumbersome, but it keeps track of where it is in the
            //  string and the translated code easily
    
            //  first find a &...;
            if ((ampPos = getAmpIndex(text, curPos, translated)) == -1)
            {
                //  no more ampersands found,  this is good, copy remaining to the new string
                //  and exit the loop
                break;
            }
            else
            {
                //  got & !
                if ((semiColonPos = getSemiColonIndex(text, ampPos, translated, 
            									curPos)) == -1)
                {
                    //  no more semicolons found,  this is good, copy remaining to the new string
                    //  and exit the loop.  It is possible that someone just wants a seimicolon
                    //  or two, so we worry about that.
                    break;
                }
                else
                {
                    // "&;" has an empty name and is never translated. Its '&' is copied as-is.
                    if (semiColonPos > ampPos + 1)
                    {
                        //  got something
                        entity = text.substring(ampPos+1,semiColonPos);
                        // A null result means the name is unknown, and the '&' is copied
                        // literally. For example "a&foo;b" stays unchanged when "foo" is unknown.
                        characterValue = translator.translate(entity);
                        if (characterValue != null)
                        	gotCharacter = true;
                    }
                }
            }
    
            // getAmpIndex and getSemiColonIndex have already copied the tail on the break paths,
            // so only the matched section is appended here.
            newCurPos = getNextIndex(gotCharacter, translated, text, curPos, 
            			ampPos, characterValue, entity);
            curPos = newCurPos;
    
    
        }
    
        return translated.toString();
    }


	private static int getNextIndex(boolean gotEntity,
			StringBuffer translated, String text, int curPos,
			int ampPos, String characterValue, String entity) {
		//  add in the next section of text up to just before the ampersand
		int newCurPos;    
		if ( gotEntity )
		{
			//  add the translated entity to the buffer
			newCurPos = copyCharacterEntity(translated, text, curPos,
					ampPos, characterValue, entity);
		}
		else
		{
			//  copy the text up to and including the ampersand
			//  and continue processing right after it
			translated.append(text.substring(curPos, ampPos+1));
			// The scan resumes just after this '&', so a later '&' before the ';' can still start
			// an entity. For "&x&lt;", "&x" is copied and "&lt;" is translated.
			newCurPos = ampPos+1;
		}
		return newCurPos;
	}


	private static int getSemiColonIndex(String text, int ampPos,
			StringBuffer translated, int curPos) {
		int semiColonPos;
		// With no ';' after this '&', the rest of the text from curPos is copied unchanged and the
		// caller stops.
		if ((semiColonPos = text.indexOf(';', ampPos+1)) == -1)
		{
		    //  no more semicolons found,  this is good, copy remaining to the new string
		    //  and exit the loop.  It is possible that someone just wants a seimicolon
		    //  or two, so we worry about that.
		    translated.append(text.substring(curPos));
		}
		return semiColonPos;
	}


	private static int getAmpIndex(String text, int curPos,
			StringBuffer translated) {
		int ampPos;
		// With no further '&', the rest of the text is copied here, so the caller can break
		// without appending.
		if ((ampPos = text.indexOf('&', curPos)) == -1)
		{
		    //  no more ampersands found,  this is good, copy remaining to the new string
		    //  and exit the loop
		    translated.append(text.substring(curPos));
		}
		return ampPos;
	}


	
	/**
	 * Copies the text before the entity and the translated entity value.
	 * 
	 * @param translated
	 * @param text
	 * @param curPos
	 * @param ampPos
	 * @param characterValue
	 * @param entity
	 * @return the index just after the entity's semicolon
	 */
	private static int copyCharacterEntity(
			StringBuffer translated, String text, int curPos,
			int ampPos, String characterValue, String entity)
	{
	    //  add in the next section of text up to just before the ampersand
		translated.append(text.substring(curPos, ampPos));
	    //  add the translated entity to the buffer
	    translated.append(characterValue);
	
	    // The cursor skips '&', the name and ';'. For "&amp;" at ampPos 3 the cursor goes to 3 + 3
	    // + 2 = 8.
	    return ampPos + entity.length() + 2;
	}
        
	private static boolean isTranslatable(String text)
	{
		// Only text containing '&' can hold an entity.
		return ( (text != null) && (text.indexOf('&')>-1));
	}
    
    
	/**
	 * This method will convert any quotes found in a string to "&quot;".
	 * This is a helper method used when building a 
	 * Javascript string value for an HTML DOM
	 * attribute.   The other option is to escape the quote with
	 * a "\",  but since our interest is HTML DOM that degree of falling
	 * through the crack is not acceptable.  
	 * 
	 * @param - outString - to add the converted characters to
	 * @param - inputString - String to convert
	 */
	public static void convertQuotedString(StringBuffer outString, String inputString)
	{
		// Only the double quote is replaced, and the result is appended to outString. A null
		// inputString throws NullPointerException.
		for ( int j=0; j< inputString.length(); j++)
		{
			char ch = inputString.charAt(j);
			switch (ch)
			{
		    	case ('\"'):
		    		outString.append('&');
		    		outString.append('q');
		    		outString.append('u');
		    		outString.append('o');
		    		outString.append('t');
		    		outString.append(';');
		    		break;
		    	default:
		    		outString.append(ch);
		    		break;
			}
		}
		return;
	}
    
	/**
	 * This method will convert a string to make it safe to 
	 * write out into javascript.
	 * 
	 * @param - inputString - String to convert
	 */
	public static String stringToJavaScript(String inputString)
	{
		// The result is wrapped in double quotes, so it can be emitted directly as a JavaScript
		// string literal.
		StringBuffer outString = new StringBuffer();

	   	int length = inputString.length();
	
	   	outString.append('"');
	
	   	for (int j=0; j< length; j++)
	 	{
	      	char ch = inputString.charAt(j);
	      	switch (ch)
	  	   	{
	  	   		case ('\\'):
	  	   			outString.append("\\\\");
	  	   			break;
	  	   		case ('\"'):
	  	   			outString.append("\\\"");
	  	   			break;
	  	   		case ('\''):
	  	   			outString.append("\\'");
	  	   			break;
	  	   		// Both CR and LF become "\n", so a CRLF pair turns into two escaped newlines.
	  	   		case ('\n'):
	  	   		case ('\r'):
	  	   			outString.append("\\n");
	  	   			break;
		      	default:
		      		outString.append(ch);
		      		break;
		   }
		}
		outString.append('"');
	
		return outString.toString();
	}
    
    
	/**
	 * Create the <META HTTP-EQUIV="Content-Type" CONTENT = "..."> header line.
	 * 
	 * 
	 * @param - String - the type of the content
	 * @return String - ready to be appended into the header section of the HTML.
	 */
	public static String getContentTypeMetaTag(String contentType)
	{
		StringBuffer contentHeaderBuffer = new StringBuffer( 100 );
        
		contentHeaderBuffer.append("<meta http-equiv=\"Content-Type\" content=\"");
		// contentType is inserted without escaping, so a double quote in it ends the attribute.
		contentHeaderBuffer.append( contentType );
		contentHeaderBuffer.append("\">");
        
		return contentHeaderBuffer.toString();
	}


	/**
	 * Converts a single byte to an ascii string of the hexadecimal value.
	 * <BR>
	 * For example byteToHex( (byte) 255 ) = "ff"
	 *
	 * @param inByte The value to convert
	 * @return The string representation of the hexidecimal value
	 */
	public static String byteToHex( byte inByte )
	{
		// Define a hexidecimal string
		char chars[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

		// Mask selecting the high nibble of the byte
		int rightMask	= 0xf0;

		// Create an array to hold the returned hex values (this has to hold 2 values - 1 for each nibble
		char chs[] = { ' ', ' ' };

		// Shift the high nibble right 4 to get the index into the hex array
		chs[0] = chars[((inByte & rightMask) >> 4) & 0xf ];

		// The low nibble is the index into the hex array
		chs[1] = chars[inByte & 0xf ];

		// Return the string value of the array
		return new String( chs );
	}

	/**
	 * Converts a single char to an ascii string of the hexadecimal value.
	 * <BR>
	 * For example charToHex( (char) 65535 ) = "ffff"
	 *
	 * @param inChar The value to convert
	 * @return The string representation of the hexidecimal value
	 */
	public static String charToHex( char inChar )
	{
		// The high byte is converted first, so 'A' (65) gives "0041".
		return new StringBuffer().append( byteToHex( (byte)(inChar >>> 8) ) ).append( byteToHex( (byte) (inChar & 0xff) ) ).toString();
	}
	
	private static boolean hasHTMLCharEntity(String test)
	{
		// Requires both '&' and ';' somewhere in the text, though not necessarily in that order.
		return ( (test != null) && (test.length()>0) && (test.indexOf("&")>-1) && (test.indexOf(";")>-1));
	}
	

	/**
	 * Replaces named and numeric character entities with the characters
	 * they stand for.
	 * @param test to convert
	 * @return converted string
	 */
	public String entityToInteger(String test)
	{
		// Null, empty, or text without both '&' and ';' is returned unchanged.
		if ( ! canConvert(test))
		{
			return test;
		}
		
		//  need to synchronize all this for mulitthreading safe
		//  actually super fast implementation would optimize on
		//  the number of chunks that it could find, instead of
		//  copying a character at atime
		if ( entity2integer == null )
		{
			// The maps are filled lazily. Two threads can both see null here and each build and
			// publish a map.
			initEntityMaps();
		}
		
		String response;
		
		// strBuf is a single static buffer shared with integerToEntity(String), so every use must
		// hold its lock.
		synchronized (strBuf)
		{
			strBuf.clear();
			int len = test.length();
			for (int i=0; i<len; i++) {
				char c = test.charAt(i);
				if ( c != '&')
				{
					strBuf.append(c);
					continue;
				}
				
				//  got it
				int nextAmp = test.indexOf('&', i+1);
				int nextSemi = test.indexOf(';', i+1);
				// An '&' is copied literally when no ';' follows, or when another '&' comes before
				// the next ';'. For "a&b&lt;", the first '&' is kept and "&lt;" is converted.
				if ((nextSemi == -1) || ((nextAmp > -1) && (nextAmp < nextSemi)) )
				{
					strBuf.append(c);
					continue;
				}
				
				//  got this far
				if ( test.charAt(i+1) == '#')
				{
					//  number
					int value = extractEntityValue(test, i, nextSemi);
					
					if ( value == -1 )
					{
						//  Not an integer, leave alone
						strBuf.append(test, i, nextSemi + 1 - i);
					}
					else
					{
						// Numeric values are cast to char, so anything above 0xFFFF is truncated
						// to its low 16 bits.
						strBuf.append((char) value);
					}
				}
				else
				{
					//  chunk
					String chunk = test.substring(i+1, nextSemi);
			
					// Named lookups come from entity2integer, which may hold only the default
					// entities if the properties file failed.
					Integer iValue = (Integer) entity2integer.get(chunk);
			
					if ( iValue != null )
					{
						strBuf.append((char) iValue.intValue());
					}
					else
					{
						strBuf.append(test, i, nextSemi + 1 - i);
					}
				}
				
				
				
				
				//  continue after the semicolon
				i = nextSemi;
			}    
			response = strBuf.toString();    
		}
		
		return response;
	}

	private int extractEntityValue(String test, int i, int nextSemi) {
		int value = -1;
		// i+2 always exists here, because nextSemi > i+1 at this point. For "&#;" it is the ';'
		// itself, which then fails to parse and returns -1.
		char nextMark = test.charAt(i+2);
		
		try
		{
			if (( nextMark == 'x') || (nextMark == 'X'))
			{
				// "&#x41;" parses "41" in base 16 to 65, which is 'A'.
				value = Integer.parseInt(test.substring(i+3, nextSemi), 16);
			}
			else
			{
				// A negative number such as "&#-5;" parses successfully and is not rejected here.
				value = Integer.parseInt(test.substring(i+2, nextSemi), 10);
			}
		}
		catch(NumberFormatException nfe)
		{
			//  Not an integer, do nothing
			value = -1;
		}
		
		return value;
	}


	
	private static boolean canConvert(String test)
	{
		return ( (test != null) && (test.length()>0) && (hasHTMLCharEntity(test)));
	}
	
	
	/**
	 * integer2entity is indexed by char value, so its range is 0 to 65534. Char 0xFFFF would fall
	 * outside it.
	 */
	private static final int kNumEntities = 65535;

	private static String[] integer2entity = new String[kNumEntities];
	private static Map entity2integer;  
	private static MutableString strBuf = new MutableString(100);
	
	/**
	 * Replaces characters with their named entities, or with numeric
	 * references for characters above 128 that have no named entity.
	 *     @param b where to place the converted string into
	 *     @param test the string to convert
	 *     @return the converted mutable string
	 */
	private MutableString convertIntegerToEntity(MutableString b, String test)
	{
		if ((b == null) || (test == null) || (test.length() == 0 ))
		{
			return b;
		}
		
		if ( entity2integer == null )
		{
			initEntityMaps();
		}
			
		int len = test.length();
		for (int i=0; i<len; i++) {
			char c = test.charAt(i);
			char x = c;
			// The char is used as an index into integer2entity. Unnamed chars above 128 become
			// numeric references, and all others, including 128 itself, are copied as-is.
			String entity = integer2entity[x];
			if ( entity == null )
			{
				if ( x > 128 )
				{
					//  No named entity, write a numeric reference
					b.append("&#").append((int) x).append(";");
				}
				else
				{
					b.append(c);
				}
			}
			else
			{
				b.append("&").append(entity).append(";");
			}
		}
		
		return b;
	}
	
	/**
	 * Replaces characters with entities, appending the result to a MutableString.
	 *     @param b where to place the converted string into
	 *     @param test the string to convert
	 *     @return the converted mutable string
	 */
	public static MutableString integerToEntity(MutableString b, String test)
	{
		// A new instance is needed because convertIntegerToEntity and initEntityMaps are instance
		// methods, even though all the state is static.
		HTMLUtils converter = new HTMLUtils();
		return converter.convertIntegerToEntity(b, test);
	}
	
	/**
	 * Replaces characters with entities and returns the result as a String.
	 *     @param test the string to convert
	 *     @return the converted string
	 */
	public static String integerToEntity(String test)
	{
		String response;
		synchronized (strBuf)
		{
			// The shared buffer is reset under its lock before reuse.
			strBuf.setLength(0);
			response = integerToEntity(strBuf, test).toString();
		}
		return response;
	}

	private static void addEntity(Map entities, String entity, String numeric) throws NumberFormatException {
		// The properties key is the numeric code. A non-number throws NumberFormatException, and a
		// value of 65535 or more overflows integer2entity.
		int addr = Integer.parseInt(numeric);
		
		entities.put(entity, new Integer(addr));
		integer2entity[addr] = entity;

		return;
	}
	
    
	private void initEntityMaps()
	{
		Map entities = new HashMap();
		boolean buildDefault = false;
		
		try
		{
			FileManager fm = FileManager.getFileManager();
			// entities.properties maps numeric codes to entity names.
			PropertyMap props = fm.getReadPropertMapFileRequest( "servers", "entities.properties" ).readFileAsPropertyMap();
			Set set = props.keySet();
			for ( Iterator itr = set.iterator(); itr.hasNext(); )
			{
				String numeric = (String) itr.next();
				String entity = props.getProperty(numeric);
				try
				{
					addEntity(entities, entity, numeric);
				}
				catch (NumberFormatException nfe)
				{
					nfe.printStackTrace();
					buildDefault = true;
					// A single bad key abandons the rest of the file and falls back to the
					// defaults. Entries already added are kept.
					break;
				}
			}
		}
		catch (FileException e)
		{
			//  default value should be initialized by the hard coded list 
			new Message( Message.ERROR, "HTMLUtils", -127,
					new Object[]{ "entities.properties" } ).send();
			buildDefault = true;
		}
		
		if ( buildDefault )
		{
			// The defaults are added into the same map, on top of any entries that loaded
			// successfully.
			buildDefaultMaps(entities);
		}
		
		// The map is published only after it has been filled, so readers never see a partial map
		// through this field.
		entity2integer = entities;
	}
	
	
	private void buildDefaultMaps(Map entities)
	{
		//  Hard code the most important entities
		addEntity(entities, "nbsp", "160");
		addEntity(entities, "quot", "34");
		addEntity(entities, "amp", "38");
		addEntity(entities, "lt", "60");
		addEntity(entities, "gt", "62");
		addEntity(entities, "apos", "39");
		
		return;
	}
	

	/**
	 * Replaces &, ", < and > with their XML entities.
	 * 
	 * @param str
	 * @return the encoded string
	 */
	public static String encodeEntities(String str)
	{
		// Each pair is replaced across the whole string in table order. A null str throws
		// NullPointerException.
		for ( int i=0; i<entities.length; i++ )
		{
			String pair[] = entities[i];
			if ( str.indexOf(pair[0]) >= 0 )
				str = TextFormat.replace(str, pair[0], pair[1]);
		}
		return str;
	}
	
	/**
	 * Returns the time difference in minute seconds and millisecond
	 * 
	  * ex: 22m 59s 790ms
	 * 
	 * @param start
	 * @return the elapsed time since start
	 */
	public static String getTimeDifference(long start)
	{					    		
		long end = System.currentTimeMillis();		   					
		long diff = end - start;
		// For a difference of 83790 ms this yields 1m 23s 790ms.
		long minutes = diff/(60 * 1000L);
		
		if(minutes>=1)
			diff-=(60*1000L*minutes);
		
		long seconds = diff/1000L;
		if(seconds>=1)
			diff-=1000L*seconds;
		
		return (new StringBuffer()).append(minutes).append("m ").append(seconds).append("s ").append(diff).append("ms").toString();
	}
	
	/**
	 * Replaces every ignorable (non-printing) character with a numeric
	 * character reference of the form '&#n;'.
	 * 
	 * @param str
	 * @return str
	 */
	public static String encodeNonPrintingEntities(String str)
	{	
		int len = str.length();
		StringBuffer sb = new StringBuffer(len);
		for (int i=0; i<len; i++) {
			char c = str.charAt(i);
			// Characters that Character.isIdentifierIgnorable reports, such as most control
			// characters, become decimal references like "&#0;".
			if (Character.isIdentifierIgnorable(c))
				sb.append((new StringBuffer()).append("&#").append(Integer.toString(c)).append(";").toString());
			else
				sb.append(c);
		}
		return sb.toString();
	}	
}
