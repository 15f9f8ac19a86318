/*
 * Message numbers for this package, looked up through one shared resource manager.
 */
package com.zalnenex.rpc;

import com.zalnenex.util.i18n.ResourceManager;

class RPCMessages {
	static final int	DEBUG_A_COMMAND		= 1;
    static final int    SESSION_EXPIRED     = 2;
    
    static final ResourceManager    resource = new ResourceManager( 6 );
}
