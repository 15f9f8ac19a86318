/*
 * Looks up the grid blox held by a parent PresentBlox so a nested grid tag can refer to it.
 */
package com.zalnenex.server.tags.simple.createTags;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.GridBlox;
import com.zalnenex.blox.PresentBlox;
import com.zalnenex.blox.ServerBloxException;

abstract class GridTagBase extends CreateBloxTagSupport {
  
    protected AbstractBlox getBloxRefForNestedBlox(AbstractBlox parentBlox) throws ServerBloxException {
        GridBlox bloxRef = null;
        
        // Any other parent type, including null, fails instanceof and makes the method return
        // null.
        if (parentBlox instanceof PresentBlox) {
            bloxRef = ((PresentBlox)parentBlox).getGridBlox();
        }
        return bloxRef;
    }
}
