/*
 * Extends the cluster host record with the live socket channel, the message handler and the last
 * heartbeat time. All three of these fields are transient, so a copy sent inside a serialized
 * message carries only the base id, port and names. ClusterStatusMessage, for example, builds its
 * sender entry with a null channel.
 */
package com.zalnenex.server.cluster;

import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;

/**
 HostConnectionInfo holds information about a host in the Server cluster.
*/
public class HostConnectionInfo extends HostInfo
                          
{
   public HostConnectionInfo(ClusterHostId a_id, String a_instanceName, 
                      String a_remoteHostName, 
                      int a_remotePort, SocketChannel a_channel)
   {

      super(a_id, a_instanceName, a_remoteHostName, a_remotePort);
      
      mChannel = a_channel;
   }

   
   // used internally for message handling.
   transient ClusterMessenger.TCPMessageHandler mHandler;

   public SocketChannel getChannel()
   {
      return mChannel;
   }

   private transient SocketChannel mChannel;
   /**
    * Transient, so any deserialized copy reads 0; the caller chooses the clock units passed to the
    * setter.
    */
   transient long mLastHeartbeatReceived;
   
   public long getLastHeartbeatReceived(){ return mLastHeartbeatReceived; }
   public void setLastHeartbeatReceived(long a_last){ mLastHeartbeatReceived=a_last; }
    
   public String toString()
   {
      StringBuffer sb = new StringBuffer();
         sb.append("id: ").append(mId).append('[').append(mPort).append(']');
      // A null channel prints "not connected" right after the bracketed port, with no separator. A
      // channel whose socket reports no remote address prints "[channel closed]".
      if(mChannel==null)
         sb.append("not connected");
      else{
         InetSocketAddress isa = (InetSocketAddress)mChannel.socket().getRemoteSocketAddress();
         sb.append("->");
         if(isa==null)
            sb.append("[channel closed]");
         else
            sb.append(isa.getAddress()).append(":").append(isa.getPort());
      }
      return sb.toString();
   }

   public void setHandler( ClusterMessenger.TCPMessageHandler a_handler )
   {
      mHandler = a_handler;
   }

   public ClusterMessenger.TCPMessageHandler getHandler()
   {
      return mHandler;
   }
}
