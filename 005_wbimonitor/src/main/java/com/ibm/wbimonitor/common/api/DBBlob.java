/*
 * Read-only, in-memory java.sql.Blob over a byte array handed to a package-level constructor.
 * length and getBytes answer from that array, and every other Blob method, free included, throws
 * IllegalStateException instead of acting.
 */
package com.ibm.wbimonitor.common.api;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * Blob held in memory as a byte array.
 */
public class DBBlob implements Blob {

    public static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 1998,2005.";
    private byte[] fBytes;
    
    /**
     * Keeps the caller's array itself, not a copy, so later changes to it show up in reads.
     */
    DBBlob(byte[] bytes){
        fBytes = bytes;
    }
    public void free() throws SQLException {
        throw new IllegalStateException("non-implemented method");
    }

    public long length() throws SQLException {
        return fBytes.length;
    }

    public byte[] getBytes(long pos, int length) throws SQLException {
        int iterator=0;
        int counter=0;
        byte[] byteArray = new byte[length];
        // Positions are 1-based as in JDBC, and pos must point inside the data, but length is not
        // checked against what remains.
        if(pos<1 || pos>fBytes.length)
                    throw new SQLException("The second or third argument of the getBytes function is out of range");
        // The copy stops at the end of the data while the result keeps the requested size, so
        // slots past the data stay zero. With 5 bytes, pos 4 and length 3, end is 6 and is clamped
        // to 5; indexes 3 and 4 fill slots 0 and 1, and slot 2 stays 0.
        int end = ((int)pos)-1+length;
        if(end>fBytes.length)
            end = fBytes.length;
        for(int i=((int)pos)-1; i<end; i++){
            byteArray[iterator]=fBytes[i];
            iterator++;
        }    
        return byteArray;    
    }

    public InputStream getBinaryStream() throws SQLException {
      throw new IllegalStateException("Method not Supported");
    }

    public InputStream getBinaryStream(long pos, long length) throws SQLException{
        throw new IllegalStateException("non-implemented method");
    }

    public long position(byte[] pattern, long start) throws SQLException {
        throw new IllegalStateException("Method not Supported");
    }

    public long position(Blob pattern, long start) throws SQLException {
        throw new IllegalStateException("Method not Supported");
    }

    public int setBytes(long pos, byte[] bytes) throws SQLException {
        throw new IllegalStateException("Method not Supported");
    }

    public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
        throw new IllegalStateException("Method not Supported");
    }

    public OutputStream setBinaryStream(long pos) throws SQLException {
        throw new IllegalStateException("Method not Supported");
    }

    public void truncate(long len) throws SQLException {
        throw new IllegalStateException("Method not Supported");
    }
}
