/*
 * Builds and parses the UDP heartbeat that announces a host's id, instance name and role as lead,
 * secondary or primary. The outgoing form is the shared header from initializeBuffer, then the
 * type, then the name. The package-private constructor reverses this for
 * MessageReader.decodeMessage, which selects it by matching getCode.
 */
package com.zalnenex.server.cluster.messages;

import com.zalnenex.server.cluster.ClusterHostId;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class HeartbeatMessage extends UDPClusterMessage
{
   public static final int HB_LEAD      =  0;
   public static final int HB_SECONDARY =  1;
   public static final int HB_PRIMARY   =  2;
	
	public HeartbeatMessage( ClusterHostId a_sender, String a_senderInstanceName,
                       InetSocketAddress a_address, int a_type )
   {
      super(a_sender.getBytes(), a_address.getAddress(), a_address.getPort());
      // Only the three HB_ constants are accepted; they also index Values in toString.
      if (a_type < HB_LEAD || a_type > HB_PRIMARY)
         throw new IllegalArgumentException("type = " + a_type);
      mType = a_type;
      mInstanceName = a_senderInstanceName;
	}

   protected ByteArrayOutputStream toByteArrayOutputStream()
   {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream( baos );
      try
      {
         initializeBuffer(dos);
      
         // heartbeat host type
         dos.writeInt(mType);

         // instance name
         dos.writeInt( mInstanceName.length() );
         // The length is a char count and writeChars emits two bytes per char, so "node1" adds 4 +
         // 10 bytes.
         dos.writeChars(mInstanceName);

      }
      catch( IOException e )
      {
         e.printStackTrace();
      }
      return baos;
   }

   HeartbeatMessage( byte a_senderId[], 
                     InetAddress a_sender, ByteBuffer a_buffer )
   {
      // The first int after the sender id is the port passed to the superclass, read before the
      // type.
      super( a_senderId, a_sender, a_buffer.getInt() );
      
      // heartbeat host type
      mType = a_buffer.getInt();
      
      // instance name
      int nameLength = a_buffer.getInt();
      // Each char needs two bytes, so a length that is negative or more than half the remaining
      // bytes is rejected as BufferUnderflowException, which decodeMessage turns into null.
      if (nameLength < 0 || nameLength > a_buffer.remaining() / 2)
         throw new BufferUnderflowException();
      char[] charBuf = new char[nameLength];
      // The char view has its own position, so a_buffer's position does not advance past the name.
      a_buffer.asCharBuffer().get(charBuf);
      mInstanceName = new String(charBuf);
   }

   public int getCode()
   {
      return 1332701550;
   }

   public int getType(){
      return mType;
   }
   public String toString()
   {
      StringBuffer sb = new StringBuffer().append("UDP_HEARTBEAT/");
      sb.append(Values[mType]).append(':');
      toString(sb);
      return sb.toString();
   }
   

   public String getInstanceName()
   {
      return mInstanceName;
   }

   private int mType;
   private String  mInstanceName;
   
   private static final String[] Values = {"LEAD", "SECONDARY", "PRIMARY"};
}
