package com.zalnenex.server.application;

import java.util.EventListener;

/**
 * Listener for the App Manager to receive callbacks
 * for searches
 */
public interface ISearchListener extends EventListener {
   /**
    * Called from Search.checkSearch only when the name or type matches.
    */
   public void searchSatisfied(SearchEvent e);
}
