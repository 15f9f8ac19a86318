/*
 * Pairs the core pivot event with a cancel flag so that filters can veto a pivot; the blox and the
 * eight mapping values go unchanged to the parent constructor.
 */
package com.zalnenex.blox.filter;

import com.zalnenex.blox.DataBlox;

public class PivotEvent 
  extends com.zalnenex.blox.event.PivotEvent
  implements DataFilterEvent
{

  /**
   * Starts false and only cancelEvent changes it, so once set it stays set for the life of this
   * event.
   */
  private boolean isCanceled = false;

  public PivotEvent(DataBlox blox,
                               int srcDestMapping0,
                               int srcDestMapping1,
                               int srcDestMapping2,
                               int srcDestMapping3,
                               int srcDestMapping4,
                               int srcDestMapping5,
                               int srcDestMapping6,
                               int srcDestMapping7) {
    super(blox, srcDestMapping0, srcDestMapping1, srcDestMapping2,
          srcDestMapping3, srcDestMapping4, srcDestMapping5,
          srcDestMapping6, srcDestMapping7);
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
 - EOF PivotEvent.java
 */
