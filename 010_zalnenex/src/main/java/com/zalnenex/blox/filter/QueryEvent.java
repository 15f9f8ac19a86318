/*
 * Adds a one-way cancel flag to the core query event; the blox, the query and the error array go
 * straight to the parent constructor.
 */
package com.zalnenex.blox.filter;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.server.data.IQuery;

public class QueryEvent 
  extends com.zalnenex.blox.event.QueryEvent
  implements DataFilterEvent
{

  private boolean isCanceled = false;

  public QueryEvent(DataBlox blox, IQuery query, String[] errors) {
    super(blox, query, errors);
  }

  // inherit javadoc
  public void cancelEvent() {
    this.isCanceled = true;
  }

  // inherit javadoc
  public boolean isCanceled() {
    return this.isCanceled;
  }
}

/*
 - EOF QueryEvent.java
 */
