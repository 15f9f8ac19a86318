/*
 * Listener whose only callback receives chart page events and may throw any Exception.
 */
package com.zalnenex.blox.event;

public interface ChartPageListener extends BloxListener {

    public void changePage(ChartPageEvent evt) throws Exception;

}
