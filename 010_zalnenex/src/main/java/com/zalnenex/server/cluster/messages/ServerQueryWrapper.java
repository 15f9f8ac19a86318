/*
 * Wraps a query sent to another cluster host and lets the sending thread block until a reply
 * arrives. Each instance gets a fresh 6-byte UniqueId when created. setResponse stores the reply,
 * marks it received and wakes every thread waiting in getResponse.
 */
package com.zalnenex.server.cluster.messages;

import com.zalnenex.server.cluster.AbstractInterServerMessage;
import com.zalnenex.server.cluster.ClusterHostId;
import com.zalnenex.server.cluster.UniqueId;

/**
   ServerQueryWrapper is used to wrap query messages that are sent between hosts
   in the cluster.
*/
public class ServerQueryWrapper extends TCPClusterMessage
{
   public ServerQueryWrapper( ClusterHostId a_id, AbstractInterServerMessage a_query )
   {
      super( a_id, null );
      
      mMessage = a_query;
   }


   public UniqueId getMessageId()
   {
      return mMessageId;
   }

   public AbstractInterServerMessage getMessage()
   {
      return mMessage;
   }

   public int getCode()
   {
      return TCPClusterMessage.TCP_CLUSTER_QUERY;
   }


   public boolean responseReceived()
   {
      return mResponseReceived;
   }

   public synchronized Object getResponse( long a_timeout )
   {
      // The flag is tested under the same lock setResponse holds, so a reply that arrived earlier
      // returns at once. Otherwise the wait lasts up to a_timeout ms, where 0 means no limit, and
      // a timeout returns null.
      if ( ! mResponseReceived )
      {
         try
         {
            wait( a_timeout );
         }
         catch ( InterruptedException e )
         {
            // return whatever response is available
         }
      }
      return mResponse;
   }

   public synchronized void setResponse( Object a_response )
   {
      mResponseReceived = true;
      mResponse = a_response;
      notifyAll();
   }


   public String toString()
   {
      return new StringBuffer().append( "TCP_CLUSTER_QUERY: id=" ).append( mMessageId ).append( " msg=" ).append( mMessage ).toString();
   }

   private final UniqueId mMessageId = new UniqueId();
   AbstractInterServerMessage mMessage;

   private boolean mResponseReceived = false;
   private Object mResponse;
}
