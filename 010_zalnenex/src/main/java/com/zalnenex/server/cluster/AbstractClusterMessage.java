package com.zalnenex.server.cluster;

import java.io.Serializable;

/**
 * Messages for the cluster
 *
 */
public abstract class AbstractClusterMessage
    implements Serializable {

    /**
     * Request types run from 1 to LAST_REQUEST with no gaps, so a range check against 1 and
     * LAST_REQUEST covers every valid type. Zero is never a valid type.
     */
    public static final transient int DELETE_REQUEST = 1;
    public static final transient int ADD_REQUEST = 2;
    public static final transient int RENAME_REQUEST = 3;
    public static final transient int CHANGE_REQUEST = 4;
    /**
     * LAST_REQUEST must be moved if a type is added after CHANGE_REQUEST.
     */
    public static final transient int LAST_REQUEST = CHANGE_REQUEST;

    /*
     * The name of the object (e.g. variable name or function id)
     */
    public String mOriginalKey;

    /*
     * The new name of the object (only set when mRequestType is
     * RENAME_REQUEST)
     */
    public String  mNewKey;

    /*
     * The type of request
     */
    public int mRequestType;

    /*
     * No arg constructor
     */
    public AbstractClusterMessage() {
    }

    /*
     * Constructor for a request of the given type
     */
    public AbstractClusterMessage(
        String pVariable,
        int pType) {
            // mNewKey stays null for every type except a rename, and toString prints it only for
            // RENAME_REQUEST.
            mOriginalKey = pVariable;
            mNewKey = null;
            mRequestType = pType;
    }

    /*
     * Constructor to use when the object has been renamed
     */
    public AbstractClusterMessage(
        String pOldVarName,
        String pNewVarName) {
        // This constructor always produces a RENAME_REQUEST, so a two-string call can never build
        // any other type.
        mOriginalKey = pOldVarName;
        mNewKey = pNewVarName;
        mRequestType = RENAME_REQUEST;
    }

    /**
     * Output a string for printing out to the rest of the world.
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Output starts with the simple class name, so for example "Foo rename a to b". An unknown
        // type prints only the class name.
        StringBuffer buffy = new StringBuffer();
        String me = this.getClass().getName();
        // When the name has no dot, lastIndexOf gives -1 and the whole name is kept.
        buffy.append(me.substring(me.lastIndexOf('.') + 1));

        switch (mRequestType) {
            case DELETE_REQUEST:
                buffy.append(" delete ").append(mOriginalKey);
                break;
            case ADD_REQUEST:
                buffy.append(" add ").append(mOriginalKey);
                break;
            case RENAME_REQUEST:
                buffy.append(" rename ")
                     .append(mOriginalKey)
                     .append(" to ")
                     .append(mNewKey);
                break;
            case CHANGE_REQUEST:
                buffy.append(" change ").append(mOriginalKey);
                break;
        }
        return buffy.toString();
    }

}
