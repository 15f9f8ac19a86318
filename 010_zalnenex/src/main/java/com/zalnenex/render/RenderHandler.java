/*
 * Base type for objects that write a peer's rendered output to a Writer: subclasses must supply
 * render, while the preRender and postRender hooks do nothing unless overridden.
 */
package com.zalnenex.render;

import com.zalnenex.internal.common.peer.AbstractPeer;

import java.io.Writer;

public abstract class RenderHandler {

    /**
     * The peer whose output this handler writes; subclasses read it directly.
     */
    protected AbstractPeer peer;
    
    public RenderHandler(AbstractPeer peer) {
        this.peer = peer;
    }
	public abstract void render(RenderContext context, Writer out) throws RenderException;
	
	public void preRender(RenderContext context, Writer out) throws Exception {
		
	}	
	public void postRender(RenderContext context, Writer out) throws Exception {
		
	}
}
