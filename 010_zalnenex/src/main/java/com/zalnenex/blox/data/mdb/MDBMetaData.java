package com.zalnenex.blox.data.mdb;

import com.zalnenex.blox.DataBloxBadConnectionException;
import com.zalnenex.blox.MDBDataException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.MetaData;
import com.zalnenex.blox.data.calculation.Calculation;

/**
 * <b>Summary</b><br>
 * An MDB specific extension of the {@link MetaData} class.
 */
public interface MDBMetaData extends MetaData {
	
	/**
	 * Name under which an MSOLAP source is identified; implementations compare the source against
	 * this constant.
	 */
	public static final String MSOLAP_DATABASE = "MSOLAP";
    
    /**
     * Get all the cubes associated with the current source.
     * @return The array of cubes.
     */
    Cube[] getCubes() throws DataBloxBadConnectionException;
    
    
    /**
     * Returns a specific cube.
     * @param idx The index of the cube.
     * @return The Cube object. Null is returned if the index is past the last cube.
     */
    Cube getCube(int idx) throws DataBloxBadConnectionException;
    
    
    /**
     * Resolves a Member object based on its Uniquename.
     * @param uniqueName The Uniquename of the member.
     * @return The corresponding Member object. Null is returned if the member
     * was not found.
     */
    Member resolveMember(String uniqueName)
            throws DataBloxBadConnectionException, MDBDataException;
    
    
    /**
     * Resolves a Member object based on its name.
     * @param name The name of the member. It can be the Uniquename or Narrowname or namepath.
     * @param breakupUniquename If it is true, try to break up the Uniquename into parts.
     * @return The corresponding Member object. Null is returned if the member
     * was not found.
     */
    Member resolveMember(String name, boolean breakupUniquename)
            throws DataBloxBadConnectionException, MDBDataException;
    
    
    /**
     * Resolves a Dimension object based on its name.
     * @param uniqueName The name of the dimension.
     * @return The corresponding Dimension object. An exception is thrown if the
     * dimension was not found.
     */
    Dimension resolveDimension(String uniqueName)
            throws DataBloxBadConnectionException, MDBDataException;
    
    
    /**
     * Resolves a Dimension name based on the cube name.
     * @param cubeName The name of cube.
     * @param dimensionName The name of Dimension object.
     * @return The corresponding Dimension object. An exception is thrown if the
     * dimension was not found.
     */
    Dimension resolveDimension(String cubeName, String dimensionName)
            throws DataBloxBadConnectionException, MDBDataException;
    
    
    /**
     * Get the script contents of the named calculation member.
     */
    String getNamedDBCalcScriptContents(String uniqueName)
            throws MDBDataException, DataBloxBadConnectionException, ServerBloxException;
    
    
    /**
     * Get the properties of a member.
     */
    Property[] getPropertiesOfMember(String memberUniqueName)
            throws DataBloxBadConnectionException, MDBDataException;
    
    
    /**
     * Get all the named calculations which are defined in DataBlox.
     */
    Calculation[] getCalculatedMembers();
} // end MDBMetaData
