/*
 * Carries a snapshot of the cluster's host list over TCP, with the sending host's entry swapped
 * for one that records the port it listens on. The constructor copies the given collection into an
 * array, finds the sender by id and replaces that slot, so the sender must be in the collection.
 * The message travels whole through Java serialization, which drops each entry's channel, handler
 * and heartbeat time because those fields are transient.
 */
package com.zalnenex.server.cluster.messages;

import com.zalnenex.server.cluster.ClusterHostId;
import com.zalnenex.server.cluster.HostConnectionInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.Collection;

/**
   CLUSTER_STATUS_RESPONSE message listing the hosts of the cluster.
*/
public class ClusterStatusMessage extends TCPClusterMessage
   implements Serializable
{
   public ClusterStatusMessage(  ClusterHostId a_sender,
                                 String a_senderInstanceName,
                                 InetSocketAddress a_sa,
                                 Collection a_hostInfo )
   {
      super( a_sender, a_sa.getAddress() );
      
      // Every element must be a HostConnectionInfo, since toArray into that array type otherwise
      // throws ArrayStoreException. Array order follows the collection's iteration order.
      mHostInfo = (HostConnectionInfo[])a_hostInfo.toArray(EMPTY_ARRAY);
      
      // Find this host and set the port to the listening port.
      for( int i = 0; i < mHostInfo.length; i++ )
      {
         if( mHostInfo[i].getId().equals( a_sender ) )
         {
            // Set the sender host.
            mSendingHost = new HostConnectionInfo( a_sender, a_senderInstanceName, null, a_sa.getPort() , null );
            mHostInfo[i] = mSendingHost;
            break;
         }
      }
      assert( mSendingHost != null );
   }

   public int getCode()
   {
      return TCP_CLUSTER_STATUS_RESPONSE;
   }


   public HostConnectionInfo getSendingHostInfo()
   {
      return mSendingHost;
   }
   

   public HostConnectionInfo[] getHostInfo()
   {
      return mHostInfo;
   }

   public String toString()
   {
      StringBuffer sb = new StringBuffer().append("CLUSTER_STATUS_RESPONSE: ");
      for( int i = 0; i < mHostInfo.length; i++ )
      {
         HostConnectionInfo hi = mHostInfo[i];
         sb.append( i > 0 ? ", " : "" ).append( hi );
      }
      return sb.toString();
   }



   protected ByteArrayOutputStream toByteArrayOutputStream()
   {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      try
      {
         ObjectOutputStream oos = new ObjectOutputStream( baos );
         oos.writeObject( this );
      }
      catch( IOException e )
      {
         // On a write failure the trace is printed and whatever bytes were already written are
         // returned.
         e.printStackTrace(System.err);
      }
      return baos;
   }
   

   private HostConnectionInfo mSendingHost;
   private HostConnectionInfo mHostInfo[];
   
   private static final HostConnectionInfo[] EMPTY_ARRAY = new HostConnectionInfo[0];
}
