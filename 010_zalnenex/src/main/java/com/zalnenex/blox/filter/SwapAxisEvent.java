/*
 * Core swap-axis event that filters can cancel; it carries only the blox, and once cancelEvent
 * sets the flag nothing clears it.
 */
package com.zalnenex.blox.filter;

import com.zalnenex.blox.DataBlox;

public class SwapAxisEvent 
  extends com.zalnenex.blox.event.SwapAxisEvent
  implements DataFilterEvent
{

  private boolean isCanceled = false;

  public SwapAxisEvent(DataBlox blox) {
    super(blox);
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
 - EOF SwapAxisEvent.java
 */
