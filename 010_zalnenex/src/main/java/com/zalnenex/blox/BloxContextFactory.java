package com.zalnenex.blox;

import com.zalnenex.server.bloxcontext.BloxContextFactoryImpl;

/**
 * The BloxContextFactory class provides BloxContext objects, which
 * are the entry points for the Blox
 * framework.
 */
public class BloxContextFactory {
	/**
	 * This method will return the BloxContext for the given context and session.
 	 * @param context This can be the Servlet context object
	 * @param session This can be the Servlet session object
	 */
	public static BloxContext getBloxContext(Object context, Object session) {
		// Creation and reuse of the context for this context and session pair are left entirely to
		// the implementation class.
		return BloxContextFactoryImpl.getBloxContext(context, session);
	}
}
