package com.zalnenex.blox.data.mdb;

import com.zalnenex.blox.DataBloxBadConnectionException;
import com.zalnenex.blox.MDBDataException;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.NotFoundException;

/**
 * Class which represents a Level.
 * Contains Members for a level.
 */
public interface Level {

    /**
     * The Dimension containing this Level.
     */
    Dimension getDimension();

    /**
     * Get the display name of this Level.
     */
    String getName();

    /**
     * Get the unique name of this Level.
     */
    String getUniqueName();
 
    /**
     * Get all members in this level.
     * @return Member[]
     */
    Member[] getMembers() throws NotFoundException, BadConnectionException, DataBloxBadConnectionException, MDBDataException;

}
