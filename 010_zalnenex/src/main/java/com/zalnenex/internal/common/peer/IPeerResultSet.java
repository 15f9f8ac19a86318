/*
 * Receives a BloxPropertySet and a raw IExtendedResultSet paired with a DataEvent; setRawResultSet
 * may throw any Exception.
 */
package com.zalnenex.internal.common.peer;

import com.zalnenex.internal.common.BloxPropertySet;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.internal.event.DataEvent;

public interface IPeerResultSet
{
  public abstract void setProperties (BloxPropertySet properties);
  public abstract void setRawResultSet (IExtendedResultSet rs, DataEvent event) throws Exception;
}

// eof
