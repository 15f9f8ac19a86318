/*
 * Answers metadata questions about engine cubes by looking each cube up by name in the CubeManager
 * singleton and delegating to the AASCube it returns. Member-level calls first find the owning
 * cube through the member's hierarchy and dimension. They then pass along whatever ScopedMetadata
 * was registered for that cube's CubeInstance through setScopeMetaData, or null when none was.
 * Lookup failures reach callers as NotFoundException: a NotFoundException passes through unchanged
 * and any other DataException is wrapped. CubeConnection creates one instance per connection and
 * hands it that connection's options.
 */
package com.zalnenex.server.data.cubingengine;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.mdx.CubeInstance;
import com.zalnenex.mdx.compiler.ScopedMetadata;
import com.zalnenex.server.cube.AASCube;
import com.zalnenex.server.cube.CubeManager;
import com.zalnenex.server.data.AbstractMetaData;
import com.zalnenex.server.data.Cube;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IGeneration;
import com.zalnenex.server.data.IHierarchy;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IProperty;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;

import java.util.HashMap;

/**
 * The CubeMetaData class is used to define the Cubing engine meta data.
 */

//*****************************************************************************
public class CubeMetaData extends AbstractMetaData implements IMDMetaData
//*****************************************************************************
{
    /**
      * Create a <code>CubeMetaData</code> instance
      */
    public CubeMetaData(IMDBOptions mdbOptions)
    {
    	// Member caching is switched on for every instance. The scoped metadata map starts empty,
    	// so until setScopeMetaData is called every member lookup receives null scoped metadata.
    	this.mdbOptions = mdbOptions;
        memberCachingEnabled = true;
        mScopedMetadata = new HashMap();
    }
    
    //*****************************************************************************
    public ICube[] getCubes()
    	//*****************************************************************************
    {
    	// Starts as an empty array, so any failure below yields zero cubes instead of an
    	// exception. That includes a failed service lookup and a result that is not a Cube array
    	// and fails the cast.
    	Cube[] cubes = new Cube[0];
    	try
    	{
    		 // The manager is fetched through ServiceManager here, whereas the other methods call
    		 // CubeManager.getCubeManager().
    		 CubeManager cubeManager = (CubeManager)ServiceManager.getService(ServiceManager.SVC_CUBEMGR, null);
    		        	    
    		 cubes = (Cube[])cubeManager.getListofCubes();    		
    	} catch (Exception e) {		
    	}
        return cubes;
    }
    
    //*****************************************************************************
    public IDimension[] getDimensions(ICube cube) throws NotFoundException
	//*****************************************************************************
	{
		try {
			// The cube is looked up again by name, so the dimensions come from the AASCube the
			// manager holds rather than from the ICube passed in. A NotFoundException is rethrown
			// as is, and any other DataException becomes a NotFoundException; every lookup below
			// translates errors the same way.
			return CubeManager.getCubeManager().findCube(cube.getName()).getDimensions();
		} catch(NotFoundException e){
			throw e;
		} catch (DataException e) {
			throw new NotFoundException(e);
			
		}
	}
	
    //*****************************************************************************
    public IHierarchy[] getHierarchies(IDimension dimension) throws NotFoundException
    //*****************************************************************************
    {
		try {
			String cubeName = dimension.getCube().getName();
			AASCube cube = CubeManager.getCubeManager().findCube(cubeName);
			return cube.getHierarchies(dimension);
		} catch(NotFoundException e){
			throw e;
		} catch (DataException e) {
			throw new NotFoundException(e);
		}
    	
    }
    
    //*****************************************************************************
    public IGeneration[] getGenerations(IHierarchy hierarchy) throws NotFoundException
    //*****************************************************************************
    {
		try {
			// Walks two steps up, from hierarchy to dimension to cube, to get the name of the
			// owning cube.
			String cubeName = hierarchy.getDimension().getCube().getName();
			AASCube cube = CubeManager.getCubeManager().findCube(cubeName);
			return cube.getGenerations(hierarchy);
		} catch(NotFoundException e){
			throw e;
		} catch (DataException e) {
			throw new NotFoundException(e);
		}
    }
    
    //*****************************************************************************
    public IMember[] getMembers(IGeneration generation) throws NotFoundException
    //*****************************************************************************
    {
		try {
			// Walks three steps up to the cube name. Members are then fetched with a flag of true
			// and the scoped metadata, which may be null.
			String cubeName = generation.getHierarchy().getDimension().getCube().getName();
			AASCube cube = CubeManager.getCubeManager().findCube(cubeName);
			ScopedMetadata scopedMetadata = getScopedMetaData(cube);
		
			return cube.getMembers(generation, true, scopedMetadata);
		} catch(NotFoundException e){
			throw e;
		} catch (DataException e) {
			throw new NotFoundException(e);
		}
    
    }
    
    //*****************************************************************************
	public IMember getParentOfMember(IMember member)
	        throws NotFoundException, BadConnectionException {
		try {
			// The owning cube comes from getCubeOfMember, which walks from member to hierarchy to
			// dimension to cube. A BadConnectionException along that chain arrives here already
			// wrapped as a NotFoundException.
			AASCube cube = CubeManager.getCubeManager().findCube(this.getCubeOfMember(member).getName());
			ScopedMetadata scopedMetadata = getScopedMetaData(cube);
			return cube.getParentOfMember(member, scopedMetadata);
		} catch(NotFoundException e){
			throw e;
		} catch (DataException e) {
			throw new NotFoundException(e);
		}
	}
    
    //*****************************************************************************
    public IMember[] getChildrenOfMember(IMember member) throws NotFoundException, BadConnectionException
    //*****************************************************************************
    {
		try {
			AASCube cube = CubeManager.getCubeManager().findCube(this.getCubeOfMember(member).getName());
			ScopedMetadata scopedMetadata = getScopedMetaData(cube);
			// Same lookup as getParentOfMember, but the call to the cube also passes a flag of
			// true.
			return cube.getChildrenOfMember(member, true, scopedMetadata);
		} catch(NotFoundException e){
			throw e;
		} catch (DataException e) {
			throw new NotFoundException(e);
		}
    	
    }
    
    //*****************************************************************************
    public IMember[] getSiblingsOfMember(IMember member) throws NotFoundException, BadConnectionException
    //*****************************************************************************
    {
		try {
			AASCube cube = CubeManager.getCubeManager().findCube(this.getCubeOfMember(member).getName());
			ScopedMetadata scopedMetadata = getScopedMetaData(cube);
			return cube.getSiblingsOfMember(member, true, scopedMetadata);
		} catch(NotFoundException e){
			throw e;
		} catch (DataException e) {
			throw new NotFoundException(e);
		}
    	
    }

    //*****************************************************************************
     public IProperty[] getPropertiesOfMember(IMember member) throws NotFoundException, BadConnectionException
     //*****************************************************************************
    {
		try {
			AASCube cube = CubeManager.getCubeManager().findCube(this.getCubeOfMember(member).getName());
			ScopedMetadata scopedMetadata = getScopedMetaData(cube);
			// The properties returned are those of the member's level, taken from
			// getLevelProperties.
			return cube.getLevelProperties(member, scopedMetadata);
		} catch(NotFoundException e){
			throw e;
		} catch (DataException e) {
			throw new NotFoundException(e);
		}
     }
    //*****************************************************************************
    public ICube getCubeOfMember(IMember member) throws NotFoundException
    //*****************************************************************************
    {
    	// Delegates through getDimensionOfMember, so it shares that method's exception
    	// translation.
    	return getDimensionOfMember(member).getCube();
    }
    
    //*****************************************************************************
    public IDimension getDimensionOfMember(IMember member) throws NotFoundException
    //*****************************************************************************
    {
    	try {
    	// A BadConnectionException raised while resolving the hierarchy is wrapped, so callers of
    	// this method only have to handle NotFoundException.
    	return getHierarchyOfMember(member).getDimension();
    	}
    	catch(BadConnectionException bce)
    	{
    		throw new NotFoundException(bce);
    	}
    }
    
    //*****************************************************************************
    /*
     * Returns the member from the first running cube that resolves the name.
     */
    public IMember resolveMember(String memberName, ICube[] cubes) throws BadConnectionException, DataException, NotFoundException
    //*****************************************************************************
    {
    	try {
		    // Cubes are tried in array order. Example: for [A stopped, B running without the name,
		    // C running with it], A is skipped, B's DataException is ignored and C's member is
		    // returned.
		    for( int i = 0; i < cubes.length; i++) {
		        AASCube cube = CubeManager.getCubeManager().findCube(cubes[i].getName());
		        // A cube that is not running is skipped without being asked about the name.
		        if( cube.isRunning() ) {
		            try {
		                ScopedMetadata scopedMetadata =getScopedMetaData(cube);
		                return cube.resolveMember(memberName, scopedMetadata);
		            } catch( com.zalnenex.util.DataException e ) {
		                // invalid member name,  no other action to take, ignore
		            }
		        }
		    }
		} catch (Exception e2) {
    		// Any other exception, such as findCube failing for one cube, ends the whole search at
    		// that point. It is only logged at debug level, and control falls through to the
    		// NotFoundException below.
    		Message message = new Message(Message.DEBUG, "CubeMetaData.resolveMember",e2);
    		message.send();
    	}
	    // Reached when no running cube resolved the name or the search was cut short; the member
	    // name is passed as the message argument.
	    throw new NotFoundException(-22500, new Object[] { memberName });
    }

    //*****************************************************************************
    public IMember resolveMember(String memberName, ICube[] cubes, boolean exact) throws BadConnectionException, DataException, NotFoundException
    //*****************************************************************************
    {
    	// The exact flag has no effect here, so both overloads resolve names the same way.
    	return resolveMember(memberName, cubes);
    }
    
    //*****************************************************************************
    private ScopedMetadata getScopedMetaData(AASCube cube)
    //*****************************************************************************
    {
    	CubeInstance inst = null;
        ScopedMetadata scopedMetadata = null;
            
        // Returns null when the cube is null, when it has no CubeInstance, or when nothing was
        // registered for that instance; callers pass that null on to the cube methods.
        if (cube != null){
            inst = cube.getCubeInstance();
     
            if(inst != null)
            {
            	Object scopedObject = mScopedMetadata.get(inst);
            
			    // The instanceof test also rejects null, so only a registered ScopedMetadata is
			    // ever returned.
			    if( scopedObject != null && scopedObject instanceof ScopedMetadata){
			        scopedMetadata = (ScopedMetadata)scopedObject;
			        
			    }
            }   
        }
        
        return scopedMetadata;
    }
    
    //*****************************************************************************
    /* 
     * Registers the scoped metadata for a cube instance
     */
     void setScopeMetaData (CubeInstance inst, ScopedMetadata md)
     {
         // Registering again for the same instance replaces the earlier entry.
         mScopedMetadata.put(inst, md);
     }
     
     /**
      * Maps CubeInstance to ScopedMetadata; entries are added only through setScopeMetaData and
      * never removed in this class.
      */
     private HashMap mScopedMetadata;
    

}
