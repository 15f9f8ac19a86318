package com.zalnenex.blox;

import com.zalnenex.util.i18n.ResourceManager;

/**
 * The resource manager of the blox messages; the messages are looked up by number.
 */
class BloxMessages {

    /**
     * One shared manager serves every blox message; all lookups go through it by message number.
     */
    static final ResourceManager resource = new ResourceManager(ResourceManager.BLOX);

    static String getString(int id) {
        return resource.getString(id);
    }

    static String getString(int id, String[] args) {
        return resource.getString(id, args);
    }
}
