package com.zalnenex.blox.logic;

import com.zalnenex.blox.Blox;
import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxContextEvent;
import com.zalnenex.blox.BloxContextEventListener;
import com.zalnenex.blox.BloxSession;
import com.zalnenex.server.bloxcontext.HttpServletBloxSession;

import javax.servlet.http.HttpSession;

/**
 * A class that is used to implement a listener that listens to when a Blox is destroyed so it can be
 * garbage collected. It keeps references to a session object and a Blox object. If the Blox given in the
 * constructor is the same as the Blox being destroyed, the listener will remove the given id from the 
 * session so the session can be garbage collected, too.
 */

public class BloxDestroyedListener implements BloxContextEventListener {
	
	private String id;
	private BloxSession session;
	private Blox blox;
	
	public BloxDestroyedListener(HttpSession session, Blox blox, String id) {
		this(getBloxSession(session, blox), blox, id);
	}
	
	/**
	 * Builds a fresh session wrapper over the servlet session, bound to the Blox's own context, so
	 * removeAttribute acts on that HttpSession.
	 */
	private static HttpServletBloxSession getBloxSession(HttpSession session, Blox blox) {
		HttpServletBloxSession bloxSession = new HttpServletBloxSession();
		bloxSession.initialize(session, blox.getBloxContext());
		return bloxSession;
	}
	
	public BloxDestroyedListener(BloxSession session, Blox blox, String id) {
		this.id = id;
		this.session = session;
		this.blox = blox;
	} //ctor
	
	//EventListener interface methods
	public void bloxCreated(BloxContextEvent e) {
		//pass
	}
	
	/**
	 * If this Blox is the Blox that is being destroyed, remove the specified id from the session.
	 */
	public void bloxDestroyed(BloxContextEvent e) {
		// Identity comparison, not equals(): only the exact Blox instance passed to the
		// constructor triggers cleanup.
		if (e.getBlox() == blox) {
			session.removeAttribute(id);
			// Dropping the Blox reference lets it be garbage collected even while this listener is
			// still reachable; a later event can then only match a null Blox.
			blox = null;
			BloxContext context = e.getBloxContext();
			if (context != null) {
				// Unregistering stops the context from keeping this listener, and through it the
				// session, alive after the Blox is gone.
				context.removeBloxContextEventListener(this);
			}
		}
	}
}
