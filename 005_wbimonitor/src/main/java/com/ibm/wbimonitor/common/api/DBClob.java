/*
 * In-memory java.sql.Clob over a String. length, getSubString and the two position methods read
 * that string, and every other Clob method throws IllegalStateException. position(Clob, long)
 * copies the pattern's whole text into a temporary DBClob, then searches with position(String,
 * long).
 */
package com.ibm.wbimonitor.common.api;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * Representation of a CLOB value in API.
 *
 */
public class DBClob implements Clob {

    public static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2005.";
    private String fValue;
    
    DBClob(String str){
        fValue = str;
    }
    
    /** Copies the content of another Clob, used by position(Clob, long).
     * @param clob
     * @throws SQLException 
     */
    private DBClob(Clob clob) throws SQLException{
      // Reads from position 1, the first character in JDBC's 1-based numbering, through the
      // pattern's full length cast to int.
      this.fValue = clob.getSubString(1, (int)clob.length());
    }

    public void free() throws SQLException {
        throw new IllegalStateException("non-implemented method");
    }

    public long length() throws SQLException {
        return fValue.length();
    }

    public String getSubString(long pos, int length) throws SQLException {
        // Only a start below 1 is rejected; a start past the end is clamped and yields padding
        // alone.
        if(pos<1)
            throw new SQLException("The second or third argument of the SUBSTR function is out of range.");

        int start = (int)pos-1;
        if(start>fValue.length())
        	start=fValue.length();
        // Both bounds are clamped to the string, then the result is right-padded with spaces to
        // exactly length characters. For "abcde", pos 4 and length 4, start is 3, end 7 is clamped
        // to 5, and "de" is padded to "de  ".
        int end = (int)pos+length-1;
        if(end>fValue.length())
        	end=fValue.length(); 
    	String str = fValue.substring(start, end);
        if(str.length()!=length){
        	//	Padding the string if it is of length lesser than the passed length
        	int padding = length-str.length();
        	for(int i=0; i<padding;i++)
        		str=str+" ";
        }
        return str;	
    }

    public Reader getCharacterStream() throws SQLException {
        throw new IllegalStateException("Method not Supported");
    }

    public InputStream getAsciiStream() throws SQLException {
        throw new IllegalStateException("Method not Supported");
    }

    public Reader getCharacterStream(long pos, long length) throws SQLException{
        throw new IllegalStateException("non-implemented method");
    }
    
    public long position(String pattern, long start) throws SQLException {
        // Converts the 1-based start to a 0-based index; the result is 1-based and -1 when the
        // pattern is absent.
        int idx = fValue.indexOf(pattern,(int)start-1);
        // For "abcabc", pattern "ca" and start 2, the search begins at index 1, finds index 2 and
        // returns 3.
        return idx < 0 ? -1 : idx + 1;
    }

    public long position(Clob pattern, long start) throws SQLException {
        DBClob nClob = new DBClob(pattern);
    return position(nClob.fValue, start);
    }

    public int setString(long pos, String str) throws SQLException {
        throw new IllegalStateException("Method not Supported");
    }
    public int setString(long pos, String str, int offset, int len) throws SQLException {
        throw new IllegalStateException("Method not Supported");
    }
    public OutputStream setAsciiStream(long pos) throws SQLException {
        throw new IllegalStateException("Method not Supported");
    }
    public Writer setCharacterStream(long pos) throws SQLException {
        throw new IllegalStateException("Method not Supported");
    }
    public void truncate(long len) throws SQLException {
        throw new IllegalStateException("Method not Supported");
    }
}
