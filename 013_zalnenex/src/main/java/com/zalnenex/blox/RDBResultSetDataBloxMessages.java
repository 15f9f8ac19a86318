package com.zalnenex.blox;

import com.zalnenex.util.i18n.ResourceManager;

/**
 * Holds the resource manager and message key for the invalid result set error.
 */
class RDBResultSetDataBloxMessages {
    public static final int INVALID_RDBRESULTSET = 1;
    public static final ResourceManager resource = new ResourceManager(14);
}
