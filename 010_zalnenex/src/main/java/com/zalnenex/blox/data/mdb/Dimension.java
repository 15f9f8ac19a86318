package com.zalnenex.blox.data.mdb;

import com.zalnenex.blox.DataBloxBadConnectionException;
import com.zalnenex.blox.MDBDataException;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

/**
 * Class which represents a Dimension.
 * Contains root Members and Levels.
 */
public interface Dimension {

    /**
     * Type codes as returned by getType(); these are the same values as in AxisDimension.
     * DimensionImpl passes the peer's code through unchanged, so a code not listed here can still
     * be returned, and callers should allow for that.
     */
    int UNKNOWN_DIMENSION_TYPE = -1;
    int NORMAL_DIMENSION = 0;
    int MEASURES_DIMENSION = 1;
    int TIME_DIMENSION = 2;
    int ATTR_DIMENSION = 6;
    int CALC_ATTR_DIMENSION = 7;

    /**
     * The object containing this Dimension.
     */
    Cube getCube();

    /**
     * Get all root members in this dimension.
     * @return Member[] or null if none available
     */
    Member[] getRootMembers() throws DataBloxBadConnectionException, MDBDataException;

    /**
     * Get a member by root member index (including this dimension).
     * @param index 0 to getRootMemberCount() - 1
     * return Member object or null if index or id are invalid
     */
    Member getRootMember(int index) throws DataBloxBadConnectionException, MDBDataException;

    /**
     * Get the unique name of this Dimension.
     */
    String getUniqueName();

    /**
     * Get the user specified name of this Dimension.
     */
    String getDisplayName();

    /**
     * Get the type of this Dimension
     */
    int getType();

    /**
     * Get all caluclated members in this dimension.
     * @return Member[] or null if none available
     */
    Member[] getCalculatedMembers();

    /**
     * Find matching members using an MDX query.
     * @param query the MDX query used to find members
     * @return Member[] or null if none found
     */
    Member[] findMembersUsingMDXQuery(String query, String[] options) throws DataException, BadConnectionException,
    															MDBDataException, DataBloxBadConnectionException;
    /**
     * Get all available levels for this Dimension.
     * @return Level[] or null if none available
     */
    Level[] getLevels() throws NotFoundException, BadConnectionException;


}
