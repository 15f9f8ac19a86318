package com.zalnenex.server.tags.simple.createTags;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.ServerBloxException;

abstract class PresentTagBase extends CreateBloxTagSupport {

    /**
     * Empty hook. PresentTag does not override it, so initialization adds nothing for this tag.
     */
    public void bloxInitialized(AbstractBlox blox) throws ServerBloxException {
        // This method will be called after the blox has been initialized.
    }

}
