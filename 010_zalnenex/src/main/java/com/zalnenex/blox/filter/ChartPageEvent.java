package com.zalnenex.blox.filter;

import com.zalnenex.blox.ChartBlox;

/**
 * A chart page change that a ChartPageFilter can cancel.
 */
public class ChartPageEvent extends com.zalnenex.blox.event.ChartPageEvent  implements FilterEvent   {
    /**
     * Is the event canceled.
     */
    private boolean isCanceled = false;


    public ChartPageEvent(ChartBlox source, String pageName, String memberName) {
        super(source, pageName, memberName);
    }

    /**
     * Cancels the event.
     * @see FilterEvent
     */
    public  void cancelEvent(){
        // Once set, the cancel flag cannot be cleared.
        isCanceled = true;
    }

    /**
     * If the event is cancelled.
     * @see FilterEvent
     */
    public  boolean isCanceled(){
        return isCanceled;
    }
    
}
