package com.zalnenex.blox.data.mdb;

import com.zalnenex.blox.DataBloxBadConnectionException;
import com.zalnenex.blox.MDBDataException;

/**
 * Class which represents a cube (corresponds to a single schema).
 * Contains Dimensions.
 */
public interface Cube {

    /**
     * Get the metadata object for this cube.
     */
    MDBMetaData getMetaData();

    /**
     * Get the name of this object.
     */
    String getName();

    /**
     * Get the dimensions in this cube.
     */
    Dimension[] getDimensions() throws DataBloxBadConnectionException, MDBDataException;

    /**
     * Get a Dimension by index.
     * @param dimIndex The 0-relative index of the Dimension to return.
     * @return The dimension of the given index.  Valid indices range
     * 	from 0 to the number of dimensions in this cube - 1. If the index
     *	is out of range it will return null.
     */
    Dimension getDimension(int dimIndex) throws DataBloxBadConnectionException, MDBDataException;

    /**
     * Get dimensions in this cube by name.
     * @param dimName use as prefix to find matching Dimensions.
     * @return the matching Dimensions
     */
    Dimension[] getMultipleHierarchies(String dimName) throws DataBloxBadConnectionException, MDBDataException;

}
