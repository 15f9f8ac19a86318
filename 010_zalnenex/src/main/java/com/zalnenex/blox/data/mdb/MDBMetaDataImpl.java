package com.zalnenex.blox.data.mdb;

import com.zalnenex.blox.DataBloxBadConnectionException;
import com.zalnenex.blox.MDBDataException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.MetaDataImpl;
import com.zalnenex.blox.data.calculation.Calculation;
import com.zalnenex.blox.uimodel.memberfilter.CalculatedMember;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.internal.util.SSExceptionHelper;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IProperty;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

import java.util.Hashtable;

/**
 * I represent the default MDB meta data implementation
 */
public class MDBMetaDataImpl extends MetaDataImpl implements MDBMetaData {
    /**
     * The data peer both supplies the server meta data and answers calculation script and result
     * set requests.
     */
    private DataPeer peer;
    private IMDMetaData metaData;
    private CubeImpl[] cubes;
    private String bloxName;
    private String errorTopic;
    /**
     * Cache keyed by member unique name, shared by member and parent resolution so that a parent
     * is built only once.
     */
    private Hashtable resolvedMembers;
    
    /**
     * Create a default meta data instance
     */
    public MDBMetaDataImpl(DataPeer peer, String userTopic, String bloxName) {
    	// The peer is handed to the superclass as well as kept here for this class's own calls.
    	super(peer);
        this.peer = peer;
        // Error topic is the user topic with "_MetaData" appended, so "grid" gives
        // "grid_MetaData".
        this.errorTopic = userTopic + "_MetaData";
        this.bloxName = bloxName;
        this.metaData = peer.getMDMetaData();
        resolvedMembers = new Hashtable();
    }
    
    
    /**
     * Get all the cubes that comprise this meta data instance
     * 
     * @see com.zalnenex.blox.data.mdb.MDBMetaData#getCubes()
     */
    public Cube[] getCubes() throws DataBloxBadConnectionException {
        // Cubes are built once and reused; a failed fetch leaves the field null, so the next call
        // tries again.
        if (cubes == null) {
        	// gets the cubes from server
            try {
                ICube[] serverCubes = metaData.getCubes();
                cubes = new CubeImpl[serverCubes.length];
                for (int i = 0; i < serverCubes.length; i++) {
                    cubes[i] = new CubeImpl(serverCubes[i], this);
                }
            } catch (BadConnectionException bce) {
                // The error code -10221 is thrown here and in every other method that maps a lost
                // connection.
                throw SSExceptionHelper.createDataBloxBadConnectionException(
                    -10221, getErrorTopic(), new Object[] {getBloxName()}, bce);
            }
        }
        return cubes;
    }
    
    
    /**
     * Get a particular cube
     */
    public Cube getCube(int idx) throws DataBloxBadConnectionException {
        Cube[] cubes = getCubes();
        // A negative index is not checked here and raises an ArrayIndexOutOfBoundsException, not
        // null.
        if (cubes != null && idx < cubes.length) {
            return cubes[idx];
        } else {
            return null;
        }
    }
    
    
    /**
     * Resolve a member from its unique name
     */
    public Member resolveMember(String uniqueName)
            throws DataBloxBadConnectionException, MDBDataException {
        // The single-argument form always allows the unique name to be broken into parts.
        return resolveMember(uniqueName, true);
    }
    
    
    /**
     * Resolve a member from its unique name
     */    
    public Member resolveMember(String name, boolean breakupUniquename)
            throws DataBloxBadConnectionException, MDBDataException {
        Member resolvedMember = null;
        try {
	        // See if the member has previously been resolved and already cached
	        resolvedMember = (Member)resolvedMembers.get(name);
	        // The lookup uses the name as given, but results are stored under their unique name,
	        // so a display name or name path misses the cache on every call.
	        if (resolvedMember != null) {
	            return resolvedMember;
	        }
	        
	        // Otherwise, ask the meta data peer -- we may throw a bad connection exception
	        IMember member = metaData.resolveMember(name,
                metaData.getCubes(),breakupUniquename);
	        // The owning cube and dimension are needed to bind the server member to the blox
	        // Dimension object of the same cube.
	        ICube cube = metaData.getCubeOfMember(member);
	        IDimension dimension = metaData.getDimensionOfMember(member);
	        
	        String cubeName = cube.getName();
	        String dimensionUniqueName = dimension.getUniqueName();
	        Cube[] cubes = getCubes();
	        
	        // Try to locate the dimension within the same cube
	        for (int i = 0; i < cubes.length; i++) {
	            if (cubes[i].getName().equals(cubeName)) {
	                Dimension[] dimensions = cubes[i].getDimensions();
	                for (int q = 0; q < dimensions.length; q++) {
	                    // Parents are resolved and cached before this member is stored, so the
	                    // whole parent chain ends up in the cache.
	                    if (dimensions[q].getUniqueName().equals(dimensionUniqueName)) {
	                        // A member was resolved
	                        resolvedMember = new MemberImpl(member,
	                            (DimensionImpl)dimensions[q],
	                            resolveParentMember(member,
	                                (DimensionImpl)dimensions[q]));
	                        
	                        // Cache the result
	                        resolvedMembers.put(resolvedMember.getUniqueName(), resolvedMember);
	                        return resolvedMember;
	                    }
	                }
	            }
	        }
	        
	        // Otherwise, the member's dimension was not found
	        throw SSExceptionHelper.createMDBDataException(-10226, getErrorTopic(),
	            new Object[] {name}, null);
        } catch (BadConnectionException bce) {
            throw SSExceptionHelper.createDataBloxBadConnectionException(-10221,
                getErrorTopic(), new Object[] {getBloxName()}, bce);
        } catch (NotFoundException nfe) {
        	// if the calc was not found, and it starts with our special prefix return it anyway
        	if (name.startsWith("ABXCalc_")) {
        		// A name starting with "ABXCalc_" that the server cannot find still yields a
        		// CalculatedMember, not null.
        		return new CalculatedMember(name);
        	} else {
        		// Any other unknown name returns null instead of throwing, as the interface
        		// documents.
        		return null;
        	}
        } catch (DataException de) {
            // The NotFoundException catch must stay ahead of this one to keep its own handling.
            throw SSExceptionHelper.createMDBDataException(-10222, getErrorTopic(), null, de);
        }
    }
    
    
    /**
     * Resolve a dimension from a unique name or name
     */
    public Dimension resolveDimension(String uniqueName)
            throws DataBloxBadConnectionException, MDBDataException {
        String resolvedUniqueName = uniqueName;
        // An empty cube name means the peer could not resolve the dimension, and it makes the loop
        // below search every cube.
        String cubeName = "";
        
        // First, see if the peer can resolve it into a fully qualified name
        try {
            // Any failure from the peer is ignored; the search then falls back to the name as
            // passed in.
            IDimension dimension = metaData.resolveDimension(uniqueName,
                metaData.getCubes());
                
            if (dimension != null) {
                resolvedUniqueName = dimension.getUniqueName();
                cubeName = dimension.getCube().getName();
            }
        } catch (Exception e) {
        }
        
        Cube[] cubes = getCubes();
        
        // Search for the dimension within all cubes known to this meta data object
        for (int q = 0; q < cubes.length; q++) {
            String name = cubes[q].getName();
            if (name.equals(cubeName)) {
                Dimension[] dimensions = cubes[q].getDimensions();
                for (int p = 0; p < dimensions.length; p++) {
                    // A name prefixed with "[cube]." has the prefix stripped before comparing; for
                    // "[Sales].[Time]" and cube "Sales", the substring starts at 5 + 3 = 8, giving
                    // "[Time]".
                    if (resolvedUniqueName.startsWith("[" + name + "]") &&
                        dimensions[p].getUniqueName().equals(
                        resolvedUniqueName.substring(name.length() + 3, resolvedUniqueName.length()))) {
                        return dimensions[p];
                    } else if (dimensions[p].getUniqueName().equals(resolvedUniqueName) ||
                               dimensions[p].getDisplayName().equals(resolvedUniqueName)) {
                        return dimensions[p];
                    }
                }
            } else if ("".equals(cubeName)) {
                // The peer was unable to resolve, so check all
                // the cubes in the meta data object
                Dimension[] dimensions = cubes[q].getDimensions();
                for (int p = 0; p < dimensions.length; p++) {
                    if (resolvedUniqueName.startsWith("[" + name + "]") &&
                        dimensions[p].getUniqueName().equals(
                        resolvedUniqueName.substring(name.length() + 3, resolvedUniqueName.length()))) {
                        return dimensions[p];
                    } else if (dimensions[p].getUniqueName().equals(resolvedUniqueName) ||
                               dimensions[p].getDisplayName().equals(resolvedUniqueName)) {
                        return dimensions[p];
                    }
                }
            }
        }
        
        // Otherwise, throw an exception announcing we didn't find the dimension
        throw SSExceptionHelper.createMDBDataException(-10227, getErrorTopic(),
            new Object[] {uniqueName}, null);
    }
    
    
    /**
     * Resolve a dimension from a its unique name or name and its cube
     */
    public Dimension resolveDimension(String cubeName, String uniqueName)
            throws DataBloxBadConnectionException, MDBDataException {
        String cubeNameWithBrackets = cubeName;
        
        // Make sure the cube name has brackets
        if (!cubeNameWithBrackets.startsWith("[")) {
            // The cube name is bracketed so that "Sales" and "[Sales]" both match a cube whichever
            // form it stores.
            cubeNameWithBrackets = "[" + cubeName + "]";
        }
        
        // Create filter for call to the peer
        ICube filterCube = new com.zalnenex.server.data.Cube(cubeName);
        ICube[] cubeFilter = new ICube[] { filterCube };
        
        // Try to resolve the dimension
        String resolvedUniqueName = uniqueName;
        try {
            IDimension dimension = metaData.resolveDimension(uniqueName, cubeFilter);
                
            if (dimension != null) {
                resolvedUniqueName = dimension.getUniqueName();
            }
        } catch (Exception e) {
        }
        
        Cube[] cubes = getCubes();
        
        // Search for the dimension within all cubes that match the cube name passed in
        for (int q = 0; q < cubes.length; q++) {
            String name = cubes[q].getName();
            String nameWithBrackets = name;
            
            if (!nameWithBrackets.startsWith("[")) {
                nameWithBrackets = "[" + name + "]";
            }
            
            if (name.equals(cubeName) || nameWithBrackets.equals(cubeNameWithBrackets)) {
                Dimension[] dimensions = cubes[q].getDimensions();
                for (int p = 0; p < dimensions.length; p++) {
                    // The prefix test uses the cube name as passed in, so a bracketed argument
                    // such as "[Sales]" gives "[[Sales]]" and never matches this branch.
                    if (resolvedUniqueName.startsWith("[" + cubeName + "]") &&
                        dimensions[p].getUniqueName().equals(
                        resolvedUniqueName.substring(cubeName.length() + 3, resolvedUniqueName.length()))) {
                        return dimensions[p];
                    } else if (dimensions[p].getUniqueName().equals(resolvedUniqueName) ||
                               dimensions[p].getDisplayName().equals(resolvedUniqueName)) {
                        return dimensions[p];
                    }
                }
            }
        }
        
        // Otherwise, throw an exception announcing we didn't find the dimension
        throw SSExceptionHelper.createMDBDataException(-10227, getErrorTopic(),
            new Object[] {uniqueName}, null);
    }
    
    
    /**
     * Get the script contents of a named calculated member
     */
    public String getNamedDBCalcScriptContents(String uniqueName)
            throws MDBDataException, DataBloxBadConnectionException, ServerBloxException {
        String contents = null;
       
        try {
            // Ask the peer for the contents
            contents = peer.getNamedDBCalcScriptContents(uniqueName);
        } catch (DataException de) {
            throw SSExceptionHelper.createMDBDataException(-10222, getErrorTopic(), null, de);
        } catch (BadConnectionException bce) {
            throw SSExceptionHelper.createDataBloxBadConnectionException(-10221, getErrorTopic(),
                new Object[] {getBloxName()}, bce);
        } catch (Exception de) {
            throw SSExceptionHelper.createServerBloxException(-10202, getErrorTopic(),
                new Object[] {getBloxName()}, de);
        }
        return contents;
    }
    
    
    /**
     * Get the properties for a particular member
     */
    public Property[] getPropertiesOfMember(String memberName)
            throws DataBloxBadConnectionException, MDBDataException {
        try {
            // Without server meta data there is nothing to ask, so null is returned and no
            // exception is thrown.
            if (metaData == null) {
                return null;
            }
            
            IMember member = metaData.resolveMember(memberName, metaData.getCubes());
            IProperty[] serverProperties = metaData.getPropertiesOfMember(member);
            // Both a null and an empty property list are returned to the caller as null.
            if (serverProperties == null || serverProperties.length == 0) {
                return null;
            }
            
            Property[] properties = new Property[serverProperties.length];
            
            // Convert the server properties into blox property objects
            for (int i = 0; i < properties.length; i++) {
                properties[i] = new PropertyImpl(serverProperties[i]);
            }
            return properties;
        } catch (Exception e) {
            // Every failure, including a lost connection, is reported as member-not-found, and the
            // cause is dropped.
            throw SSExceptionHelper.createMDBDataException(-10226, getErrorTopic(),
                new Object[] {memberName}, null);
        }
    }
    
    
    /**
     * Get the named calculated members of the peer's raw result set
     */
    public Calculation[] getCalculatedMembers() {
        return peer.getRawResultSet().getCalculations();
    }
    
    
    /**
     * Get the meta data used by the co-object
     */
    protected IMDMetaData getPeerMetaData() {
        return metaData;
    }
    
    
    /**
     * Get the error topic for messages
     */
    protected String getErrorTopic() {
        return errorTopic;
    }
    
    
    /**
     * Get the blox name
     */
    protected String getBloxName() {
        return bloxName;
    }
    
    
    /**
     * Resolve a parent member
     *
     * @exception BadConnectionException Thrown if a connection cannot be established
     * @exception MDBDataException Thrown if another error occurs
     */
    private MemberImpl resolveParentMember(IMember iMember,
            DimensionImpl dimension) throws DataBloxBadConnectionException,
                MDBDataException, BadConnectionException, NotFoundException {
        
        // Get the parent name
        IMember serverParent = metaData.getParentOfMember(iMember);
        // A member with no parent is a root, and this ends the recursion.
        if (serverParent == null) {
            return null;
        }
        
        // See if the member has previously been resolved
        MemberImpl resolvedMember = (MemberImpl)resolvedMembers.get(serverParent.getUniqueName());
        if (resolvedMember != null) {
            return resolvedMember;
        } else {
            // Otherwise, resolve it now
            resolvedMember = new MemberImpl(serverParent,
                dimension, resolveParentMember(serverParent, dimension));
            resolvedMembers.put(resolvedMember.getUniqueName(), resolvedMember);
            return resolvedMember;
        }
    } // end resolveParentMember()

} // end MDBMetaDataImpl
