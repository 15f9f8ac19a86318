package com.zalnenex.server.cluster.messages;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/**
  MessageWriter writes a message to a channel.  A write that does not
  complete at once is finished later, when the selector reports the
  non-blocking channel as writable.
*/
public class MessageWriter
{
   public MessageWriter( SelectionKey a_key )
   {
      mSelKey = a_key;
      mChannel = (SocketChannel)mSelKey.channel();
   }

   /**
    * Only one message may be pending, so check isWriting first. Any unwritten rest is kept, and
    * write interest is added so the selector calls writeChannel.
    */
   public synchronized void startWrite( TCPClusterMessage a_msg )
      throws IOException
   {
      assert(mOutputBuffer == null);

      // see if it can be written all at once
      ByteBuffer buf = a_msg.toByteBuffer();
      mChannel.write(buf);
      if(buf.hasRemaining()){
         mSelKey.interestOps( SelectionKey.OP_READ | SelectionKey.OP_WRITE );
         mOutputBuffer = buf;
      }
   }
   
   
   public synchronized boolean isWriting()
   {
      return mOutputBuffer != null;
   }

   /*
     Returns true if the last part of the message was successfully written.
   */
   public synchronized boolean writeChannel()
      throws IOException
   {   
      // Call only when the selector reports the key writable and a write is pending.
      assert( mSelKey.isWritable() );
      assert( mOutputBuffer != null );
      
      mChannel.write( mOutputBuffer );

      if( mOutputBuffer.hasRemaining() )
         return false;
       
      mOutputBuffer = null;
      // Dropping write interest stops the selector from reporting a writable channel with nothing
      // to send.
      mSelKey.interestOps( SelectionKey.OP_READ );
      return true;
   }

   private SelectionKey mSelKey;
   private SocketChannel mChannel;
   private ByteBuffer mOutputBuffer;
}
