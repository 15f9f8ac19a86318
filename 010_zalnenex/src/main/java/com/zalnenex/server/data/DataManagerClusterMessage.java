/*
 * Cluster message carrying a data source key and request type that DataManager acts on from remote
 * nodes.
 */
package com.zalnenex.server.data;

import com.zalnenex.server.cluster.AbstractClusterMessage;

/**
 * A cluster message issued by DataManager.
 */

public class DataManagerClusterMessage extends AbstractClusterMessage  {
  DataManagerClusterMessage(String clientState, int requestType) {
    super(clientState, requestType);
  }

  public DataManagerClusterMessage() {
  }
}
