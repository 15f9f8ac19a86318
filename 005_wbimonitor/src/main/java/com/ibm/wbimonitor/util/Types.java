package com.ibm.wbimonitor.util;

/**
 * The monitor's data types. A column or query parameter carries its type as a code from 1 to 20,
 * and TYPES gives the name of each code, for messages.
 */
public interface Types {

    /** Type names indexed by type code; 0 and 19 name no type. */
    String[] TYPES = {
        "CW_UNKNOWN", //$NON-NLS-1$
        "CW_STRING", //$NON-NLS-1$
        "CW_BOOLEAN", //$NON-NLS-1$
        "CW_BYTE", //$NON-NLS-1$
        "CW_SHORT", //$NON-NLS-1$
        "CW_INT", //$NON-NLS-1$
        "CW_LONG", //$NON-NLS-1$
        "CW_FLOAT", //$NON-NLS-1$
        "CW_DOUBLE", //$NON-NLS-1$
        "CW_DATE", //$NON-NLS-1$
        "CW_TIME", //$NON-NLS-1$
        "CW_DATETIME", //$NON-NLS-1$
        "CW_DURATION", //$NON-NLS-1$
        "CW_COST", //$NON-NLS-1$
        "CW_KEY", //$NON-NLS-1$
        "CW_BINARY", //$NON-NLS-1$
        "CW_BLOB", //$NON-NLS-1$
        "CW_TIMESTAMP", //$NON-NLS-1$
        "CW_CLOB", //$NON-NLS-1$
        "CW_UNKNOWN", //$NON-NLS-1$
        "CW_SEQUENCE" //$NON-NLS-1$
    };
}
