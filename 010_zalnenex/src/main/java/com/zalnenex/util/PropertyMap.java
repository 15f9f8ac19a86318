package com.zalnenex.util;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Server;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A collection of key, value pairs contained in a
 * Map structure - but keys in PropertyMap are case
 * insensitive and the size of the collection
 * is described in terms of the number of key, value
 * pairs rather than the range of keys.
 */
public class PropertyMap
    extends CaseInsensitiveMap {

    //
    // CONSTANTS
    //
    public static final String PROTECTED_SUFFIX = ".protected";
    public static final String PASSWORD_SUFFIX  = "password";

    public static final int PROTECTED_SUFFIX_LEN = PROTECTED_SUFFIX.length();
    public static final int PASSWORD_SUFFIX_LEN  = PASSWORD_SUFFIX.length();

    public static final String COMMENT_PREFIX = "#";
    
    private static final String FALSE                = "false";
    private static final String TRUE                 = "true"; 
    private static final String ESCAPED_EQUALS_SIGN  = "&#061;";
    private static final String ESCAPED_NEWLINE      = "&#010;";
    private static final String ESCAPED_RETURN       = "&#013;";
    private static final String ESCAPED_BACKSLASH    = "%5c";
    private static final String ESCAPED_FWDSLASH     = "%2f";
    
    

    /**
     * Construct a new empty property map.
     */
    public PropertyMap() {
        super();
    }


    /**
     * Construct a new PropertyMap from a Map.
     *
     * @param collection The Map to extract key/value pairs into the
     * new PropertyMap.
     */
    public PropertyMap(Map collection) {
        super(collection);
    }

    /**
     * Construct a PropertyMap from a "pipe" seperated set of "equals" separated key/value pairs.
     * For example: "w=200|/|h=300|/|shape=circle".
     *
     * @param s the PropertyMap formatted string.
     */
    public PropertyMap( String s )
    {
        super();
        
        // This is the length of the "|/|" separator, used to step past it to the start of the next
        // pair.
        int multiplier = 3 ;

        if ((s == null) || (s.trim().length() == 0))
        {
            return ;
        }
        
        int i = 0 ;
        int j = s.indexOf("|/|", 0) ;
        String keyValue = null ;

        // The test is j > 0, not j >= 0. A separator at index 0 is never split on, so "|/|a=1" is
        // treated as one token whose key is "|/|a".
        while (j > 0) 
        {
            // Each token is split at its first '='. For "a=b=c" the key is "a" and the value is
            // "b=c".
            keyValue = s.substring(i, j) ;
            int k = keyValue.indexOf("=") ;
            if (k < 0)
                throw new IllegalArgumentException(
                    "PropertyMap could not create a KeyValue from token " 
                    + keyValue) ;
            put(keyValue.substring(0, k).trim(), 
                keyValue.substring(k + 1, keyValue.length()).trim()) ;
            i = j + multiplier ;
            j = s.indexOf("|/|", i) ;
        }

        // handle the last key value.
        keyValue = s.substring(i, s.length()) ;
        int k = keyValue.indexOf("=") ;
        if (k < 0)
            throw new IllegalArgumentException(
                "PropertyMap could not create a KeyValue from token " 
                + keyValue) ;
        put(keyValue.substring(0, k).trim(), 
            keyValue.substring(k + 1, keyValue.length()).trim()) ;
            
    }
    
    /** 
    * Creates a PropertyMap from a string of key=value entries separated by commas,
    * semicolons or line breaks. Names without an '=' that precede a key=value entry
    * are given the same value as that entry.
    * 
    * @param propMapStr the string to parse
	* @return Propertymap 	
    */

	  public static PropertyMap createHeaderLinkPropertyMapFromComaSepString(String propMapStr ) {		
	  	PropertyMap pmap=new PropertyMap();
    		if ((propMapStr != null) && (propMapStr.trim().length() >0 )){
		        StringReader str= new StringReader(propMapStr);
		        StreamTokenizer st=new StreamTokenizer(str) ;
		        Vector eqVals= new Vector();
		        // Each range is first reset to ordinary and then marked as word characters. That
		        // removes the default number and quote parsing, so "a=1.5" stays a single word
		        // token.
		        st.ordinaryChars(32,43);
		        st.wordChars(32,43);
		        // Spaces (32) through '+' (43) become word characters, so a token can hold spaces
		        // and '='. ',' (44) and ';' (59) are left as ordinary delimiters.
		        st.ordinaryChars(45,58);
		        st.wordChars(45,58);
		        st.ordinaryChars(60,126);
		        st.wordChars(60,126);

	        // ttype starts out as TT_NOTHING, so the loop always reads at least one token. It ends
	        // once nextToken returns TT_EOF.
	        while( st.ttype != StreamTokenizer.TT_EOF){
		            try{
		                st.nextToken();
				            // Delimiter tokens and EOF carry no sval, so they are skipped before
				            // sval is read.
				            if(((char)st.ttype == ',') || ((char)st.ttype== ';') || ((char)st.ttype== '\n') || st.ttype==StreamTokenizer.TT_EOF)
				                continue;

				            String curr=st.sval;
				            if (curr==null)continue;
				            curr=curr.trim();
				            int eq=curr.indexOf("=");
				            // A bare name with no '=' is held back until the next key=value entry.
				            // For "a,b,c=1" all of a, b and c map to "1".
				            if(eq ==-1){
				            		if(curr.length()>0)
				            			eqVals.addElement(curr);
				            }else{ 
				            		String hname=curr.substring(0,eq) ;
				            		String hvalue=curr.substring(eq+1);
				            		if(hname!=null && hvalue!=null){
					            		hvalue=hvalue.trim();
					            		pmap.put(hname.trim(),hvalue);
					            		for(int u=0;u<eqVals.size();u++){
					            			pmap.put(eqVals.elementAt(u),hvalue); 
					            		}
				            		}
				            		// Pending bare names are cleared after each key=value entry,
				            		// so a name only takes the value of the entry that follows it.
				            		// Names left at the end of the input are dropped.
				            		eqVals.removeAllElements();
				            }
		            }catch(java.io.IOException IOe){
		            }
		        }//end while
                
       }
   return pmap; 
}
	
 public String toString(boolean includeCurlyBraces,boolean doubleQuoteValuesThatHaveSpecialValues){
    // n is the index of the last entry. A separator is written after every entry except that one,
    // and an empty map gives n = -1.
    int i = 0, n = size() - 1 ;
    StringBuffer sb = new StringBuffer() ;

    if(includeCurlyBraces)
       	sb.append("{") ;
    for (Iterator iter = keySet().iterator(); iter.hasNext() ; i++)
    {
        Object key = iter.next(),
               value = get(key) ;
			if(doubleQuoteValuesThatHaveSpecialValues){
	            String sProp=key==null?null:key.toString();
	            // Only '=' or ',' at index 1 or later trigger quoting, because the test is > 0. A
	            // key that starts with '=' or ',' is not quoted.
	            if(sProp!=null && (sProp.indexOf( "=" ) >0 ||sProp.indexOf( "," )>0 ))key="\""+key+"\"";
	          
	            if(value!=null && (value.toString().indexOf("=")>0||value.toString().indexOf(",")>0))
	            	value="\""+value+"\"";

			
			}
			sb.append(key).append("=").append(value) ;
        if (i < n)
        {
            sb.append(", ") ;
        }
    }
    if(includeCurlyBraces)
       	sb.append("}") ;
    return sb.toString() ;
 }
 
 public String toString() {
     return toString(true,false);
 }


    /**
     * Represents the PropertyMap as a String. For example:
     * {w=200|/|h=300|/|shape=circle}
     *
     * @return this PropertyMap formatted as a String.
     */
    public String toStringHelper()
    {

        // For an empty map n is -1, so the loop body never runs and the result is "{}".
        int i = 0, n = size() - 1 ;
        StringBuffer sb = new StringBuffer() ;

        Iterator iter = keySet().iterator();
        sb.append("{");
        // The loop is driven by the counter, not by hasNext(), so it relies on size() matching the
        // number of keys the iterator returns.
        for (; i <= n ; i++)
        {
            Object key = iter.next(),
                   value = get(key) ;
            sb.append(key).append("=").append(value) ;

            if (i < n)
            {
                sb.append("|/|") ;
            }
        }
        sb.append("}") ;
        return sb.toString() ;
    }

    /**
     * Associates a property as a String converted from an integer in the PropertyMap.
     *
     * @param key The property key name.
     * @param value The converted property value.
     * @return Returns <code>Object</code> representing the return from the call to put, which is
     * the previous value associated with key, or null if there was no mapping
     * for key.
     */
    public Object put(String key, int value) {
        return put(key, String.valueOf(value));
    }

    /**
     * Associates a property as a String converted from a long in the PropertyMap.
     *
     * @param key The property key name.
     * @param value The converted property value.
     * @return Returns <code>Object</code> representing the return from the call to put, which is
     * the previous value associated with key, or null if there was no mapping
     * for key.
     */
    public Object put(String key, long value) {
        return put(key, String.valueOf(value));
    }


    /**
     * Associates a property as a String converted from a double in the PropertyMap.
     *
     * @param key The property key name.
     * @param value The converted property value.
     * @return Returns <code>Object</code> representing the return from the call to put, which is
     * the previous value associated with key, or null if there was no mapping
     * for key.
     */
    public Object put(String key, double value) {
        return put(key, String.valueOf(value));
    }


    /**
     * Associates a property as a String converted from a boolean in the PropertyMap.
     *
     * @param key The property key name.
     * @param value The converted property value.
     * @return Returns <code>Object</code> representing the return from the call to put, which is
     * the previous value associated with key, or null if there was no mapping
     * for key.
     */
    public Object put(String key, boolean value) {
        return put(key, String.valueOf(value));
    }


    /**
     * Associates a property as a String converted from a date in the PropertyMap.
     *
     * @param key The property key name.
     * @param value The converted property value.
     * @return Returns <code>Object</code> representing the return from the call to put, which is
     * the previous value associated with key, or null if there was no mapping
     * for key.
     */
    public Object put(String key, Date value) {
        // A null Date throws NullPointerException here.
        return put(key, value.toString());
    }


    /**
     * put all the values in the given PropertyMap into this one
     * and prefix the key with the given name
     *
     * @param key    The prefix of the key
     * @param props  the PropertyMap of values to add
     */
    public void putPropertyMapWithPrefix(String key, PropertyMap props){
        Iterator iter = props.keySet().iterator();
        // One buffer is reused for every key, and it is cleared at the start of each pass.
        StringBuffer sb = new StringBuffer(256);
        while (iter.hasNext()) {
            String  keyCopy   = (String) iter.next();
            String  value     = props.getProperty(keyCopy);
            sb.delete(0, sb.length());
            // The prefix is joined directly with no separator. Prefix "db." and key "port" give
            // "db.port".
            sb.append(key); sb.append(keyCopy);
            put(sb.toString(), value);
        }

    }

    /**
     * Associates a property defined by a String array in the PropertyMap.
     *
     * @param key The property key name.
     * @param values The array of String property values.
     * @return Returns <code>Object</code> representing the return from the call to put, which is
     * the previous value associated with key, or null if there was no mapping
     * for key.
     */
    public Object put(String key, String[] values)
    {
        boolean first = true ;
        StringBuffer sb = new StringBuffer() ;

        // The values are trimmed and joined with ';', which getPropertyAsStringArray splits again.
        // A value that contains ';' will not round-trip as one element.
        for (int i = 0; i < values.length; i++)
        {
            if (first)
            {
                first = false ;
            }
            else
            {
                sb.append(';') ;
            }
            sb.append(values[i].trim()) ;
        }
        return put(key, sb.toString()) ;
    }


    /**
     * Retrieves a property value as a String by property name.
     *
     * @param name The property key name.
     * @return Returns String representing the value for key or null if no mapping
     * for key.
     */
    public String getProperty(String name) {
        return get(name);
    }


    /**
     * Retrieves a property value as a String, defaulting to a value if no
     * key, value mapping is found.
     *
     * @param name The property key name.
     * @param defaultValue The String default value if no corresponding mapping
     * is found for the key.
     * @return Returns String representing the value for key or if not mapping
     * for key is found, returns the default String value provided.
     */
    public String getProperty(String name, String defaultValue) {
        String prop = getProperty(name);
        return (prop != null) ? prop : defaultValue;
    }

    /**
     * Retrieves a property value as a Color.
     *
     * @param key The property key name.
     * @return Returns Color representing the value for key or null if no mapping
     * for key.
     */
    public Color getPropertyAsColor( String key ) throws InvalidPropertyException
    {
        String prop = getProperty(key) ;
        return (prop == null) ? null : ColorDecoder.decodeColor(prop) ;
    }

    /**
         * Retrieve a boolean value from property map
         * @param key Key of the property
         * @param defaultValue Default value of the property
         * @return The boolean value
         * @throws InvalidPropertyException If the property is defined
         * but the value is in an invalid format.
         */
    public boolean getPropertyAsBoolean(String key, boolean defaultValue) throws InvalidPropertyException
    {
            String prop = getProperty(key);
        // An empty value counts as missing, but any other text that is not true or false (ignoring
        // case) throws.
        if ((prop == null) || (prop.equals(""))) return defaultValue;
        if (prop.equalsIgnoreCase(TRUE)) return true;
        if (prop.equalsIgnoreCase(FALSE)) return false;
            throw new InvalidPropertyException(-128, new Object[] {ZalneNex.getDefaultString("BOOLEAN"), prop});
    }

    /**
     * Retrieve a integer value from property map
     * @param key Key of the property
     * @param defaultValue Default value of the property
     * @return The integer value
     * @throws InvalidPropertyException If the property is defined
     * but the value is invalid.
     */
    public int getPropertyAsInt( String key, int defaultValue )throws InvalidPropertyException
    {
            String prop = getProperty(key) ;
        // Only a missing key falls back to the default. An empty string reaches parseInt and
        // throws InvalidPropertyException.
        if (prop == null)
        {
            return defaultValue;
        }

        try
        {
            return Integer.parseInt(prop);
        }
        catch (Exception e)
        {
            throw new InvalidPropertyException(-128, new Object[] {ZalneNex.getDefaultString("NUMBER"), prop});
        }

    }

    /**
     * Retrieve a long value from property map
     * @param key Key of the property
     * @param defaultValue Default value of the property
     * @return The long value
     * @throws InvalidPropertyException If the property is defined
     * but the value is invalid.
     */
    public long getPropertyAsLong(String key, long defaultValue) throws InvalidPropertyException
    {
        String prop = getProperty(key) ;
        if (prop == null)
        {
            return defaultValue;
        }

        try
        {
            return Long.parseLong(prop);
        }
        catch (Exception e)
        {
            throw new InvalidPropertyException(-128, new Object[] {ZalneNex.getDefaultString("NUMBER"), prop});
        }
    }

    /**
     * Retrieve a double value from property map
     * @param key Key of the property
     * @param defaultValue Default value of the property
     * @return The double value
     * @throws InvalidPropertyException If the property is defined
     * but the value is invalid.
     */
    public double getPropertyAsDouble(String key, double defaultValue) throws InvalidPropertyException
    {
        String prop = getProperty(key) ;
        if (prop == null)
        {
            return defaultValue;
        }

        try
        {
            return Double.valueOf(prop).doubleValue();
        }
        catch (Exception e)
        {
            throw new InvalidPropertyException(-128, new Object[] {ZalneNex.getDefaultString("NUMBER"), prop});
        }
    }

    /**
     * Retrieve a String[] value from property map
     * @param key Key of the property
     * @return The String[] value
     */
    public String[] getPropertyAsStringArray(String key)
    {
        String prop = getProperty(key) ;
        if (prop == null)
        {
            return null;
        }

        // StringTokenizer skips empty tokens. "a;;b" yields 2 elements, and ";" or "" yields an
        // empty array, not null.
        StringTokenizer st = new StringTokenizer(prop, ";") ;
        String[] values = new String[st.countTokens()] ;
        int i = 0;
        while (st.hasMoreTokens())
        {
            values[i++] = st.nextToken().trim();
        }

        return values;
    }

    /**
     * create a new PropertyMap that contains the key, value pairs
     * of each key that matches the given name space prefix
     * The property map will not contain the prefix in the set of keys and none of the keys will be removed
     * from the current map
     *
     * @param prefix The prefix to use to extract matching keys
     * @return a PropertyMap containing only the keys with the given prefix
     */
    public PropertyMap getPropertyPrefixSet(String prefix) {
        return getPropertyPrefixSet(prefix, false);
    }

    /**
     * create a new PropertyMap that contains the key, value pairs
     * of each key that matches the given name space prefix
     * The property map will not contain the prefix in the set of keys
     * the keys that are included will optionally be removed from
     * the current map
     *
     * @param prefix The prefix to use to extract matching keys
     * @param removeFromSource If true, the key, value pair of each key that matches is removed
     *                         from the current PropertyMap
     * @return a PropertyMap containing only the keys with the given prefix
     */
    public PropertyMap getPropertyPrefixSet(String prefix, boolean removeFromSource){
        return getPropertyPrefixSet(prefix, removeFromSource, true);

    }

    /**
     * create a new PropertyMap that contains the key, value pairs
     * of each key that matches the given name space prefix
     * The properties to be included will be determined from the given
     * prefix, but the removeFromSource and doSubstring attributes
     * further define the behavior
     *
     * @param prefix The prefix to use to extract matching keys
     * @param removeFromSource If true, the key, value pair of each key that matches is removed
     *                         from the current PropertyMap
     * @param doSubstring If true, the returned PropertyMap will not include the prefix in the key names
     *                    otherwise each key will include the prefix
     * @return a PropertyMap containing only the keys with the given prefix
     */
    public PropertyMap getPropertyPrefixSet(String prefix, boolean removeFromSource, boolean doSubstring){
        PropertyMap results = new PropertyMap();
        List keysToRemove = new ArrayList();
        // A key matches when its first prefix.length() characters equal the prefix, ignoring case.
        int startPos = prefix.length();
        Iterator iter = keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            if (key.regionMatches(true, 0, prefix, 0, startPos)) {
                String value = getProperty(key);
                if (doSubstring)
                    results.put(key.substring(startPos), value);
                else
                    results.put(key, value);
                if (removeFromSource)
                    keysToRemove.add(key);
            }
        }
        // Matches are removed after the loop so the key set is not changed while it is being
        // iterated.
        iter = keysToRemove.iterator();
        while (iter.hasNext()) {
            remove(iter.next());
        }
        return results;
    }

    public static String escape(String prop, StringBuffer buf){
        return escape(prop, buf, false);
    }

    /**
     * Escape any special characters in the given input that
     * would cause problems when writing the property
     * to disk as  key=value pairs
     *
     * @param prop The input String
     * @param buf The StringBuffer to use for processing
     * @return The new String containing the escaped sequences for any special characters
     */
    public static String escape(String prop, StringBuffer buf, boolean escapeForwardAndBackSlashes) {
        if (prop == null)
            return null;

        // The caller's buffer is cleared and then overwritten. The returned String is a copy, so
        // the buffer can be reused at once.
        buf.setLength(0);  //clear buffer
        char[] chars = prop.toCharArray();
        for (int i=0; i < chars.length; i++) {
            // An '&' in the input is not escaped. Text such as "&#061;" in a value will come back
            // as '=' when unescaped.
            switch (chars[i]) {
                case '=':
                    buf.append(ESCAPED_EQUALS_SIGN);
                    break;
                case '\n':
                    buf.append(ESCAPED_NEWLINE);
                    break;
                case '\r':
                    buf.append(ESCAPED_RETURN);
                    break;
                case '\\':
                    if (escapeForwardAndBackSlashes){
                        buf.append(ESCAPED_BACKSLASH);
                    }else{
                        buf.append(chars[i]);
                    }
                    break;
                case '/':
                    if (escapeForwardAndBackSlashes){
                        buf.append(ESCAPED_FWDSLASH);
                    }else{
                        buf.append(chars[i]);
                    }
                    break;
                default:
                    buf.append(chars[i]);
                    break;
            }
        }
        return buf.toString();
    }

    /**
     * Unescape any escaped special characters in the given input
     * &#061; or &#010; or &#013; becomes = or \n or \r respectively
     *
     * @param prop The input String
     * @param buf The StringBuffer to use for processing
     * @return The new String with the escaped sequences replaced by the special characters
     */
    public static String unescape(String prop, StringBuffer buf){
        return unescape(prop, buf, false);
    }

    /**
     * Unescape any escaped special characters in the given input
     * &#061; or &#010; or &#013; becomes = or \n or \r respectively
     * optionally, we can also handle forward slash or backslashes
     *
     * @param prop The input String
     * @param buf The StringBuffer to use for processing
     * @return The new String with the escaped sequences replaced by the special characters
     */
    public static String unescape(String prop, StringBuffer buf, boolean unescapeForwardAndBackSlashes) {
        if (prop == null)
            return null;
        
        //optimize for unescape if the & isn't in the parm to be unescaped
        if (prop.indexOf('&') == -1){
            if (!unescapeForwardAndBackSlashes){
                return prop;
            }else{
                if (prop.indexOf(ESCAPED_BACKSLASH) == -1 && prop.indexOf(ESCAPED_FWDSLASH) == -1)
                    return prop;
            }
        }
        // This is passed as regionMatches' ignoreCase flag, so the escape sequences match only
        // with exact case.
        boolean unescapeAlways = false;
        buf.setLength(0);  //clear buffer
        char[] chars = prop.toCharArray();
        for (int i=0; i < chars.length; i++) {
            char c = chars[i];
            if (c == '&') {
                if (prop.regionMatches(unescapeAlways, i, ESCAPED_EQUALS_SIGN, 0, ESCAPED_EQUALS_SIGN.length())) {
                    c = '=';
                    // i is moved to the last character of the sequence, and the for loop's i++
                    // steps past it. "&#061;" (6 characters) advances i by 5.
                    i += ESCAPED_EQUALS_SIGN.length()-1;
                } else if (prop.regionMatches(unescapeAlways, i, ESCAPED_NEWLINE, 0, ESCAPED_NEWLINE.length())) {
                    c = '\n';
                    i += ESCAPED_NEWLINE.length()-1;
                } else if (prop.regionMatches(unescapeAlways, i, ESCAPED_RETURN, 0, ESCAPED_RETURN.length())) {
                    c = '\r';
                    i += ESCAPED_RETURN.length()-1;
                } 
            } 
            // The '%' check also runs on c after an '&' sequence has been decoded. The result of
            // that decoding is never '%', so the two kinds of escape do not interfere.
            if (unescapeForwardAndBackSlashes && c == '%'){
                if (unescapeForwardAndBackSlashes && prop.regionMatches(unescapeAlways, i, ESCAPED_BACKSLASH, 0, ESCAPED_BACKSLASH.length())){
                    c = '\\';
                i+=ESCAPED_BACKSLASH.length()-1;
                }else if (unescapeForwardAndBackSlashes && prop.regionMatches(unescapeAlways, i, ESCAPED_FWDSLASH, 0, ESCAPED_FWDSLASH.length())) {
                    c = '/';
                    i += ESCAPED_FWDSLASH.length()-1;
                }
            }
            buf.append(c);

        }
        return buf.toString();
    }

    /**
     * Write the PropertyMap to a stream.  The key, value
     * pairs are sorted in case order in the stream.
     *
     * @param outputStream The output stream to write the property map to.
     */
    public void writeToStream(OutputStream outputStream) throws IOException {
        writeToStream(outputStream, Server.getServer().getServerCharacterEncoding());
    }

    /**
     * Write the PropertyMap to a stream.  The key, value
     * pairs are sorted in case order in the stream.
     *
     * @param outputStream The output stream to write the property map to.
     * @param charsetName The character set to use for writing the property map
     */
    public synchronized void writeToStream(OutputStream outputStream, String charsetName) throws IOException {

        if (charsetName == null)
        {
            charsetName = Server.getServer().getServerCharacterEncoding();
        }
        
        EncodeBase64 encoder = new EncodeBase64();
        // Nothing is written out until flush() is called below. The stream is flushed but not
        // closed, and closing stays with the caller.
        PrintStream printStream = new PrintStream(outputStream, false /*autoflush should always be off*/, charsetName);
        StringBuffer buf = new StringBuffer(100);
                  
        String [] keys = new String[size()];
        keySet().toArray(keys);
        // Keys are sorted with String's natural order, which is case-sensitive, so the written
        // order is the same every time.
        Arrays.sort(keys);
        for (int i=0; i<keys.length; i++) {
            String key = keys[i];
            String value = getProperty(key);
            // Keys ending in ".protected" or "password" (ignoring case) are written with
            // ".protected" added and the value Base64-encoded. A key shorter than the suffix gives
            // a negative offset and no match.
            if (key.regionMatches(true, key.length()-PROTECTED_SUFFIX_LEN, PROTECTED_SUFFIX, 0, PROTECTED_SUFFIX_LEN) 
                || key.regionMatches(true, key.length()-PASSWORD_SUFFIX_LEN, PASSWORD_SUFFIX, 0, PASSWORD_SUFFIX_LEN)){
                                    
                    key = key + PROTECTED_SUFFIX;
                    value = encoder.encode(value);
            }
            // Only the default escaping is applied, so slashes are written unchanged. The same buf
            // is safe to reuse because escape returns a new String.
            printStream.print(escape(key, buf));
            printStream.print(" = ");
            printStream.println(escape(value, buf));
        }

        printStream.flush();
    }

    /**
     * Read properties from the given input stream into this
     * PropertyMap.  Note that the input stream will not be
     * closed.  Any keys that exist in this PropertyMap and are
     * also in the input stream will be overwritten by
     * values from this input stream.
     *
     * @param inputStream The input stream to read the property map from
     * @throws IOException if an error occurs reading the stream
     */
    public void readFromStream(InputStream inputStream) throws IOException {
        readFromStream(inputStream, Server.getServer().getServerCharacterEncoding());
    }

    /**
     * Read properties from the given input stream into this
     * PropertyMap.  Note that the input stream will not be
     * closed.  Any keys that exist in this PropertyMap and are
     * also in the input stream will be overwritten by
     * values from this input stream.
     *
     * @param inputStream The input stream to read the property map from
     * @param charsetName  The character set to user foe reading the property map
     * @throws IOException if an error occurs reading the stream
     */
    public synchronized void readFromStream(InputStream inputStream, String charsetName) throws IOException {

        if (charsetName == null)
        {
            charsetName = Server.getServer().getServerCharacterEncoding();
        }        
        
        DecodeBase64 decoder = new DecodeBase64();

        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charsetName);
        BufferedReader rdr = new BufferedReader(inputStreamReader);

        //read in the properties
        String  line    = null;
        StringBuffer buf = new StringBuffer(256);

        while ((line = rdr.readLine()) != null)
        {
            //ignore comments
            if (line.startsWith(COMMENT_PREFIX))
            {
                continue;
            }

            int      i  = line.indexOf('=');
            // Lines with no '=' are skipped. That includes blank lines, and comment lines only
            // count when '#' is in the first column.
            if( i== -1 ) continue;
            String name = line.substring(0, i).trim();
            String value = null;
            // i starts at the '=' itself, so this loop never advances. The value is always taken
            // from the character after the first '='.
            while (i < line.length() && line.charAt(i) == ' ')
                i++;
            // A line ending in '=' gives an empty value, not null.
            if (i < line.length())
                value = line.substring(i+1, line.length()).trim();

            name = unescape(name, buf);
            value = unescape(value, buf);

            // The suffix test ignores case, and the decoded value is stored under the name with
            // ".protected" removed. This mirrors the encoding done in writeToStream.
            if (name.toLowerCase(Locale.ENGLISH).endsWith(PROTECTED_SUFFIX)){
                value = decoder.decode(value);
                name = name.substring(0, name.length()-PROTECTED_SUFFIX_LEN);
            }

            put(name, value);
        }
    }

    /**
     * Read properties from Hashtable into this
     * PropertyMap.
     * Any keys that exist in this PropertyMap and are
     * also in the Hashtable will be overwritten by
     * values from the Hashtable.
     *
     * @param table The Hashtable to read the property map from
     * @throws IOException if an error occurs reading the Hashtable
     */
    public synchronized void readFromHashtable(Hashtable table) throws IOException {
        DecodeBase64 decoder = new DecodeBase64();

        String name;

        for (Enumeration enumeration = table.keys(); enumeration.hasMoreElements();) {
            StringBuffer buf = new StringBuffer(100);
            name = (String) enumeration.nextElement();
            String value = (String) table.get(name);

            name = unescape(name, buf);
            value = unescape(value, buf);

            if (name.toLowerCase(Locale.ENGLISH).endsWith(PROTECTED_SUFFIX)){
                value = decoder.decode(value);
                name = name.substring(0, name.length()-PROTECTED_SUFFIX_LEN);
            }
            put (name, value);
        }
    }

    /**
     * Convert the PropertyMap into a Hashtable.
     *
     * @return Hashtable the hashtable that is created.
     */
    public synchronized Hashtable writeToHashtable() {
        String name;

        EncodeBase64 encoder = new EncodeBase64();

        if (size() == 0) {
            return new Hashtable(0);
        }

        Hashtable table = new Hashtable(size());

        for (Iterator iter = keySet().iterator(); iter.hasNext();) {
            name = (String) iter.next();
            String value = getProperty(name);
       	    // The length guard keeps a key that is only ".protected" (or shorter) from being
       	    // encoded. Unlike writeToStream, such keys are copied as is.
       	    if (name.length()>PROTECTED_SUFFIX_LEN &&(name.regionMatches(true, name.length() - PROTECTED_SUFFIX_LEN,PROTECTED_SUFFIX, 0, PROTECTED_SUFFIX_LEN) 
                || name.regionMatches(true, name.length() - PASSWORD_SUFFIX_LEN, PASSWORD_SUFFIX, 0, PASSWORD_SUFFIX_LEN))){
                    name = name + PROTECTED_SUFFIX;
                    value = encoder.encode(value);
            }
            table.put(name, value);
        }
        return table;
    }


    /** Clone this PropertyMap
     * @return Returns a clone of this PropertyMap
    */
    public Object clone() {
        PropertyMap cloneMap = new PropertyMap();
        // The copy is shallow: keys and value objects are shared with this map.
        cloneMap.putAll(this);
        return cloneMap;
    }

    /**Add the given properties to the existing properties in this
     * PropertyMap if they are not already present.
     * @param props Additional PropertyMap of key/value pairs to be added
     */
    public void addProperties(PropertyMap props) {
        Iterator iter = props.keySet().iterator();
        while (iter.hasNext()) {
            Object key = iter.next();
            // Existing keys win, so values from props fill only the gaps.
            if (!containsKey(key)) {
                put(key, props.get(key));
            }
        }
    }

    /**
     * convert this property map to a Hashtable.
     *
     * @return Hashtable
     */
    public Hashtable convertToHashtable(){
        return convertToHashtable(this, true);
    }
    /**
     * convert this property map to a Hashtable.
     *
     * @param lowerCaseKeys Lower case the keys if true
     * @return Hashtable
     */
    public Hashtable convertToHashtable(boolean lowerCaseKeys){
        return convertToHashtable (this, lowerCaseKeys);
    }

    /**
     * convert a Map to a Hashtable.
     * The String keys in the hashtable will be lower case.
     *
     * @param map to convert to a hashtable
     * @return Hashtable
     */
    public static Hashtable convertToHashtable(Map map){
        return convertToHashtable(map, true);
    }

    /**
     * convert a Map to a Hashtable.
     * Optionally this will make the keys in the hashtable lower case.
     * Nested maps are converted with lower case keys.
     *
     * @param map to convert to a hashtable
     * @param lowerCaseKeys Lower case the keys if true
     * @return Hashtable
     */
    private static Hashtable convertToHashtable(Map map, boolean lowerCaseKeys){
        Hashtable table = new Hashtable();
        Iterator iter = map.keySet().iterator();
        while (iter.hasNext()) {
            Object key = iter.next();

            Object value = map.get(key);

            if (lowerCaseKeys){
                if (key instanceof String )
                    key =  ((String)key).toLowerCase(Locale.ENGLISH);
            }

            // The recursive call always lowercases the nested keys, whatever lowerCaseKeys is set
            // to.
            if (value instanceof Map)
                value = convertToHashtable((Map)value);
            table.put(key, value);
        }
        return table;
    }

    /**
     * The equals methods.  This will compare the key values to determine consistency.
     *
     * @param obj to compare to
     * @return boolean true if the objects are equal
     */
    public boolean   equals(Object obj) {
        if (obj == null)
           return false;

        if (!(obj instanceof PropertyMap)) {
            return false;
        }
        PropertyMap props = (PropertyMap) obj;
        // The sizes must match, so checking that each of props' keys has an equal value here is
        // enough for equality.
        if( props.size()!= size())return false;
        Iterator iter = props.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();

            String value1 = props.getProperty(key);
            String value2 = getProperty(key);
            
            // A value present in only one of the maps makes them differ.
            if ( (value1 == null && value2 != null) || (value1 != null && value2 == null) )
            {
                return false;
            }
            
            if (value1 != null && !(value1.equals(value2)))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Convert all the keys that end with the word password into a ".protected" suffix, i.e. xx.password = foo becomes xx.password.protected = base64 encoded value
     * 
     * @return Either this PropertyMap (if there were no keys ending with the word "password" or a new PropertyMap clone of this original PropertyMap with some keys protected.
     */
    public com.zalnenex.util.PropertyMap protectPasswordKeys(){
        PropertyMap   copy = null;
        for (Iterator i=keySet().iterator(); i.hasNext();){
            String key = (String)i.next();
            if (key.toLowerCase(Locale.ENGLISH).endsWith(PASSWORD_SUFFIX)){
                if (copy == null){
                    // The map is cloned only once, when the first matching key is found, and this
                    // map itself is never changed. When nothing matches, the caller gets this same
                    // instance back.
                    copy = (PropertyMap)clone();
                }
                try {
                    EncodeBase64 encoder = new EncodeBase64(); 
                    String pass = encoder.encode(getProperty(key));
                    copy.put(key + PROTECTED_SUFFIX, pass);
                }finally{
                    copy.remove(key);
                }
            }
        }
        if (copy != null)
            return copy;
        
        return this;        
    }
    /**
     * Convert all the keys that end with ".protected" back to their unprotected names, i.e. xx.password.protected = base64 encoded value becomes xx.password = decoded value
     * 
     * @return Either this PropertyMap (if there were no keys ending with ".protected" or a new PropertyMap clone of this original PropertyMap with some keys unprotected.
     */    
    public com.zalnenex.util.PropertyMap unprotectPasswordKeys() throws IOException{
        PropertyMap copy = null;
        for (Iterator i=keySet().iterator(); i.hasNext();){
            String key = (String)i.next();
            if (key.toLowerCase(Locale.ENGLISH).endsWith(PROTECTED_SUFFIX)){
                if (copy == null){
                    copy = (PropertyMap)clone();
                }
                try{
                    DecodeBase64 decoder = new DecodeBase64();
					// The suffix length is removed to get the original name:
					// "db.password.protected" becomes "db.password".
					copy.put(key.substring(0, key.length()-PROTECTED_SUFFIX_LEN),
					decoder.decode(getProperty(key)));
                }finally{
                    copy.remove(key);
                }
            }
        }
        if (copy != null)
            return copy;
        return this;
    }

    /**
     * Check whether or not the given file needs to be written.
     *
     * @param file File to compare with this PropertyMap to determine whether the file is out of date.
     * @return True if the file needs to be rewritten, false if it is OK.
     * @throws IOException if closing the file raises an IOException.
     */
    public boolean needToWritePropertyMap(File file) throws IOException {
        if (!file.exists())
            return true;

        // Read it in and compare it with our property map
        PropertyMap map = new PropertyMap();
        FileInputStream inputStream = null;
        try {
            inputStream  = new FileInputStream(file);
            // The file is read with the server's default character encoding.
            map.readFromStream(inputStream);
        } catch (IOException e) {
            // the file could not be read, so it should be written.
            new Message(Message.ERROR, "PropertyMap", e).send();
            return true;
        } finally {
            // Make sure we close the input stream.
            if (inputStream != null)
                inputStream.close();
        }

        return needToWritePropertyMap(map);
    }

    /**
     * Check whether or not the given PropertyMap is not equal to this PropertyMap.
     *
     * @param map PropertyMap to compare with the current property map
     * @return True if the two PropertyMaps are not equal
     */
    public boolean needToWritePropertyMap(PropertyMap map){
         // Property map in memory should be equal the property map on disk.
        boolean result= !map.equals(this);
        // result is true when the maps differ. When they are equal, an informational message is
        // sent and no write is needed.
        if (!result) {
            new Message(Message.VERBOSE, "PropertyMap", 400).send();
            return false;
        }
        return true;
    }
}
