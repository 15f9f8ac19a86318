/*
 * Removes a session attribute when one particular Blox is destroyed. The listener holds that Blox,
 * a BloxSession and the attribute key. On a destroy event for that same Blox instance it removes
 * the attribute, drops its Blox reference and unregisters itself from the event's context.
 */
package com.zalnenex.blox.logic;

import com.zalnenex.blox.Blox;
import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxContextEvent;
import com.zalnenex.blox.BloxContextEventListener;
import com.zalnenex.blox.BloxSession;
import com.zalnenex.server.bloxcontext.HttpServletBloxSession;

import javax.servlet.http.HttpSession;

public class BloxDestroyedListener implements BloxContextEventListener {
    private String bloxID;
    private BloxSession bloxSession;
    private Blox logicBlox;
    
    public BloxDestroyedListener(HttpSession httpSession, Blox logicBlox, String bloxID) {
        this(getBloxSession(httpSession, logicBlox), logicBlox, bloxID);
    }
    
    private static HttpServletBloxSession getBloxSession(HttpSession httpSession, Blox logicBlox) {
        HttpServletBloxSession bloxSession = new HttpServletBloxSession();
        bloxSession.initialize(httpSession, logicBlox.getBloxContext());
        return bloxSession;
    }

    public BloxDestroyedListener(BloxSession bloxSession, Blox logicBlox, String bloxID) {
        this.bloxID = bloxID;
        this.bloxSession = bloxSession;
        this.logicBlox = logicBlox;
    }
    
    public void bloxCreated(BloxContextEvent event) {
    }

    public void bloxDestroyed(BloxContextEvent event) {
     // Identity comparison, so destroy events for every other Blox, even an equal one, are
     // ignored.
     if(event.getBlox() == logicBlox) {
      try {
       bloxSession.removeAttribute(bloxID);
      } catch (IllegalStateException e) {
       // Session invalidated, nothing to do
      }
      // Clearing the reference frees the destroyed Blox, and any later event fails the identity
      // check.
      logicBlox = null;

      BloxContext bloxContext = event.getBloxContext();
      if(bloxContext != null)
       bloxContext.removeBloxContextEventListener(this);
     }
    }
}
