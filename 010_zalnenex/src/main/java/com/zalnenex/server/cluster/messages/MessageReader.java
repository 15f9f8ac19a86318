/*
 * Decodes cluster messages from two sources. decodeMessage parses one UDP datagram into a
 * heartbeat, while each instance reassembles length-prefixed TCP frames from one socket channel
 * across repeated readChannel calls. Between calls the reader keeps the expected frame size, or -1
 * while the 4-byte header is still awaited, together with the body bytes gathered so far.
 */
package com.zalnenex.server.cluster.messages;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

public class MessageReader
{
   private SocketChannel mChannel;
   private ByteBuffer mInput;
   private ByteArrayOutputStream mBuffer;
   private int mPacketSize = -1;

   public static UDPClusterMessage decodeMessage(InetAddress a_sender,ByteBuffer a_buffer)
   {
      try {
        // de-multiplex messages
         if(a_buffer.remaining()< 2)
            return null;
        
        // The leading short is skipped; the code and a 5-byte sender id then come before the
        // type-specific body. An unknown code throws IllegalArgumentException to the caller, while
        // a buffer that runs short yields null.
        a_buffer.getShort();
        int code = a_buffer.getInt();
        byte[] senderId = new byte[5];
        a_buffer.get(senderId);
        UDPClusterMessage message;
        switch (code)
        {
           case 1332701550: 
              message = new HeartbeatMessage( senderId, 
                 a_sender, a_buffer );
              break;

            default:
               throw new IllegalArgumentException();
         }

         return message;
      }
      catch(BufferUnderflowException e){
      	return null;
      }
   }

   public MessageReader( SelectionKey a_key )
   {
      mChannel = (SocketChannel) a_key.channel();
      mInput = ByteBuffer.allocate( 1500 );
      mBuffer = new ByteArrayOutputStream();
   }


   public ProtocolMessage readChannel()
      throws IOException
   {
      int count = mChannel.read(mInput);
      if (count < 0) //channel has been closed
        throw new IOException("Channel closed");
      // The buffer is flipped to drain what has arrived and compacted afterwards on both paths, so
      // unread bytes stay at the front for the next read. At most one frame is decoded per call.
      // For example, with a 300-byte frame and 200 bytes received, the 200 go to mBuffer and the
      // underflow returns null; the next call copies the other 100 and decodes.
      mInput.flip();

      try
      {
         if (mPacketSize == -1)
         {
            // Start of a new packet: read its size
            mPacketSize = mInput.getInt();
         }

         while (mPacketSize > mBuffer.size())
         {
            byte b = mInput.get();
            mBuffer.write(b);
         }
         
         byte[] protocolBuffer = mBuffer.toByteArray();
         mBuffer.reset();
         mPacketSize = -1;
         
         mInput.compact();
         
         return TCPClusterMessage.decodeMessage( protocolBuffer );
      }
      catch (BufferUnderflowException e)
      {
         // packet not complete yet; wait for more data
         mInput.compact();
         return null;
      }

   }

}
