/*
 * Declares how a factory finds, creates and recycles BloxContextImpl objects and wraps a request;
 * BloxContextImpl.registerRequest uses createBloxRequest.
 */
package com.zalnenex.server.bloxcontext;

import com.zalnenex.blox.BloxRequest;

public interface Factory {
	public BloxContextImpl getExistingBloxContext(Object request);
	
	public BloxContextImpl createBloxContext(Object request, Object response);

	public void recycle(BloxContextImpl abxc);

	public BloxRequest createBloxRequest(BloxContextImpl context, Object request, Object response);
}
