/*
 * Returns a query's result over TCP as TCP_CLUSTER_QUERY_RESPONSE, pairing the response object
 * with a UniqueId of the kind ServerQueryWrapper assigns to each query. The sender address is left
 * null. The response must serialize using only classes from java. or com.zalnenex. packages to be
 * decoded.
 */
package com.zalnenex.server.cluster.messages;

import com.zalnenex.server.cluster.ClusterHostId;
import com.zalnenex.server.cluster.UniqueId;

/**
   CLUSTER_QUERY_RESPONSE message contains the response to a cluster
   query.
*/
public class ServerQueryResponseWrapper extends TCPClusterMessage
{
   public ServerQueryResponseWrapper( ClusterHostId a_id, UniqueId a_messageId, Object a_response )
   {
      super( a_id, null );
      
      mMessageId = a_messageId;
      mResponse = a_response;
   }

   public UniqueId getMessageId()
   {
      return mMessageId;
   }

   public Object getResponse()
   {
      return mResponse;
   }

   public int getCode()
   {
      return TCPClusterMessage.TCP_CLUSTER_QUERY_RESPONSE;
   }

   public String toString()
   {
      return new StringBuffer().append("TCP_CLUSTER_QUERY_RESPONSE: ").append(mResponse).toString();
   }

   private UniqueId mMessageId;
   private Object mResponse;
}
