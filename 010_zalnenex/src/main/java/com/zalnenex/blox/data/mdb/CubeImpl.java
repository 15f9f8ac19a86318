package com.zalnenex.blox.data.mdb;

import com.zalnenex.blox.DataBloxBadConnectionException;
import com.zalnenex.blox.MDBDataException;
import com.zalnenex.internal.util.SSExceptionHelper;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.NotFoundException;

import java.util.Vector;

/**
 * Class which represents a cube (corresponds to a single schema).
 * Contains Dimensions.
 */
public class CubeImpl implements Cube {

    private ICube iCube;
    private MDBMetaDataImpl metaData;
    private DimensionImpl[] dimensions;

    protected CubeImpl(ICube iCube, MDBMetaDataImpl metaData) {
        this.metaData = metaData;
        this.iCube = iCube;
    }

    /**
     * Get the metadata object for this cube.
     */
    public MDBMetaData getMetaData() {
        return metaData;
    }

    /**
     * Get the name of this object.
     */
    public String getName() {
        return iCube.getName();
    }


    /**
     * Get the dimensions in this cube.
     */
    public Dimension[] getDimensions() throws DataBloxBadConnectionException, MDBDataException {
        // Dimensions are fetched from the peer once and then cached. A failure leaves the cache
        // null, so the next call tries again.
        if (dimensions == null) {
            try {
                IDimension[] iDim = getPeerMetaData().getDimensions(iCube);
                dimensions = new DimensionImpl[iDim.length];
                for (int i=0; i<dimensions.length; i++) {
                    dimensions[i] = new DimensionImpl(iDim[i], this);
                }
            } catch (BadConnectionException bce) {
                // A lost connection and a missing cube are reported as different exceptions, each
                // keeping the original exception as its cause.
                throw SSExceptionHelper.createDataBloxBadConnectionException (-10221,
                                                                getErrorTopic(), 
                                                                new Object[] {getBloxName()},
                                                                bce);
            } catch (NotFoundException nfe) {
                throw SSExceptionHelper.createMDBDataException (-10222,
                                                                  getErrorTopic(), 
                                                                  null,
                                                                  nfe);
            }
        }
        return dimensions;
    }

    /**
     * Get a Dimension by index.
     * @param dimIndex The 0-relative index of the Dimension to return.
     * @return The dimension of the given index.  Valid indices range
     * 	from 0 to the number of dimensions in this cube - 1. If the index
     *	is out of range it will return null.
     */
    public Dimension getDimension(int dimIndex) throws DataBloxBadConnectionException, MDBDataException {
        Dimension[] dimensions  = getDimensions() ;
        // An index at or past the dimension count returns null.
        if (dimensions != null && dimIndex < dimensions.length) {
            return dimensions[dimIndex];
        } else {
            return null;
        }
    }

    /**
     * Get dimensions in this cube by name.
     * @param dimName use as prefix to find matching Dimensions.
     * @return the matching Dimensions
     */
    public Dimension[] getMultipleHierarchies(String dimName) throws DataBloxBadConnectionException, MDBDataException {

        Dimension[] dimensions  = getDimensions() ;

        Vector vPossibleDimensions = new Vector();

        String dim = dimName ;
        // A null or empty name is rejected before any matching is done.
        if ( dim == null || dim.trim().length() == 0 ) {
            Object[] replacements = {"null", "getMultipleHierarchies"} ;
            throw  SSExceptionHelper.createMDBDataException(-10210,
                                                              getErrorTopic(),
                                                              replacements, null);
        }

        // Wrap plain names in brackets to form a unique name.
        dim = dim.trim();
        // A name is bracketed only when it does not start with '[', does not contain '(', and does
        // not end with ']' or ')'. For example, Time becomes [Time], while [Time] and Sales(x) are
        // left as they are.
        char last = dim.charAt(dim.length() - 1);
        if ((dim.charAt(0) != '[' && dim.indexOf("(") < 0) && last != ']' && last != ')' ) {
                dim = "[" + dim + "]";
        }

        for ( int i = 0 ; i < dimensions.length ; i++ ) {

            String dimUniqueName = dimensions[i].getUniqueName() ;

            // A dimension matches if its unique name starts with the name, equals it, or its
            // display name equals it. For example, [Time] matches both [Time] and [Time].[Fiscal].
            if ( dimUniqueName.startsWith(dim) || dim.equals(dimUniqueName) || dim.equals(dimensions[i].getDisplayName()) ) {
                vPossibleDimensions.add( dimensions[i] ) ;
            }
        }

        // No match is reported as an error; an empty array is never returned.
        if (vPossibleDimensions.size() == 0) {
            throw new MDBDataException(-10210, new Object[] {dim, "getMultipleHierarchies"});
        }

        return (Dimension[]) vPossibleDimensions.toArray(new Dimension[vPossibleDimensions.size()]);

    }

    protected IMDMetaData getPeerMetaData() {
        return metaData.getPeerMetaData();
    }

    protected String getErrorTopic() {
        return ((MDBMetaDataImpl) getMetaData()).getErrorTopic();
    }

    protected String getBloxName() {
        return ((MDBMetaDataImpl) getMetaData()).getBloxName();
    }
    
}
