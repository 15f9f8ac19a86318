package com.zalnenex.blox.filter;

import java.util.EventListener;

/**
 * ChartPageFilter interface is added so that the listener class can filter out the
 * chartPage event.
 * The methods are called when chartPage is triggered.
 */
public abstract interface ChartPageFilter extends EventListener {
    /**
     * This is fired when the chart page function is prompted.
     * @see FilterEvent
     */
    public void changePageFilter(ChartPageEvent event);

}
