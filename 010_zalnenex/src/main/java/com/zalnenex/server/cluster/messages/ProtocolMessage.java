/*
 * Root of all cluster messages, holding the sender's ClusterHostId and network address. It leaves
 * getCode to each subclass, and the UDP decoder matches that code to choose a type. The byte-array
 * constructor wraps raw id bytes in a ClusterHostId.
 */
package com.zalnenex.server.cluster.messages;

import com.zalnenex.server.cluster.ClusterHostId;

import java.io.Serializable;
import java.net.InetAddress;

public abstract class ProtocolMessage implements Serializable
{
   abstract public int getCode();
   
   protected ProtocolMessage(ClusterHostId senderId,InetAddress sender){
      mHostId = senderId;
      mSender = sender;
   }
   
   protected ProtocolMessage(byte senderId[],InetAddress sender)
   {
     this(new ClusterHostId(senderId),sender);
   }
   
   public ClusterHostId getHostId(){ return mHostId; }
   
   public InetAddress getSender(){ return mSender; }
   

   private ClusterHostId mHostId;
   InetAddress mSender;

}
