/*
 * Generates a short random identifier by hashing the local address, the current time and 32 random
 * bytes with MD5, then keeping the leading digest bytes. The no-argument constructor keeps 6 bytes
 * without a type code. Ids compare by byte content, print as lowercase hex and hand out copies of
 * their bytes.
 */
package com.zalnenex.server.cluster;

import com.zalnenex.server.cluster.exceptions.ClusterException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Unique identifier for an object
 */
public class UniqueId implements Serializable
{
    protected byte[] mId;

    public UniqueId()
    {
        try {
            mId = computeIdBytes(false, (byte) 0, 6);
        }
        catch (ClusterException e) {
            e.printStackTrace();
        }
    }


    public boolean equals( Object o )
    {
        if (this == o)
            return true;
        if ((o == null) || (getClass() != o.getClass()))
            return false;
        final UniqueId that = (UniqueId) o;
        return Arrays.equals(mId, that.mId);
    }
    

    public int hashCode()
    {
        int h;
     
        // Starts from all ones, then for each byte rotates left by 3 and XORs in the sign-extended
        // byte, so a negative byte also flips the upper 24 bits. For the single byte 1, the
        // rotation leaves 0xffffffff and the result is 0xfffffffe.
        h = 0xffffffff;
        for( int i = 0 ; i < mId.length ; i++ ) 
           h = ( h<<3 | h>>>29 ) ^ mId[i];

        return h;
    }


    /**
        Returns a copy of the unique identifier bytes.
    */
    public byte[] getBytes()
    {
        return mId.clone();
    }

    /**
        Computes id bytes from an MD5 digest of the local address, the current
        time and random data, optionally prefixed with a type code.
    */
    protected static byte[] computeIdBytes( boolean a_hasTypeCode, byte a_typeCode, int a_idSize )
        throws ClusterException
    {
        try {
            MessageDigest md  = MessageDigest.getInstance("MD5");
            
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                dos.write((InetAddress.getLocalHost()).getAddress());
            }
            catch (UnknownHostException e) {
                e.printStackTrace();
            }
            dos.writeLong(System.currentTimeMillis());
            SecureRandom r = new SecureRandom();
            for (int i = 0 ; i < 32; i++)
               dos.write(r.nextInt());    // 32 bytes
            dos.flush();
            
            // With a type code, the code byte also enters the digest input and then becomes the
            // first id byte, followed by a_idSize - 1 digest bytes. The MD5 digest is 16 bytes,
            // which limits a_idSize to 16, or 17 with a type code; a larger size makes arraycopy
            // throw.
            if (a_hasTypeCode)
                baos.write(a_typeCode);
            
            byte[] fullId = md.digest(baos.toByteArray());
            byte[] idBytes = new byte[a_idSize];
            
            if (a_hasTypeCode) {
                
                idBytes[0] = a_typeCode;
                System.arraycopy(fullId, 0, idBytes, 1, a_idSize - 1);
            }
            else
                System.arraycopy(fullId, 0, idBytes, 0, a_idSize);
            
            return idBytes;
        }
        catch (NoSuchAlgorithmException e) {
            throw new ClusterException(e);
        }
        catch (IOException e) {
            throw new ClusterException(e);
        }
    }


    public String toString()
    {
        StringBuffer sb = new StringBuffer(2 * mId.length);
        for (int i = 0; i < mId.length; i++) {
            int b = mId[i] & 0xff;
            // Pads each byte to two hex digits, so 10 gives "0a" and -1 gives "ff", and the text
            // is twice the byte count.
            sb.append(b < 16 ? "0" : "").append(Integer.toHexString(b));
        }
        String s = sb.toString();
        assert s.length() == 2 * mId.length;
        return s;
    }
}
