/*
 * Answers metadata lookups for dimensions, hierarchies, generations, members and how members
 * relate to each other. It finds the owning cube through CubeManager by name and hands the work to
 * that AASCube. Member lookups also pass a ScopedMetadata, read per CubeInstance from a map filled
 * through the package-level setScopeMetaData; when no entry exists, the cube receives null. A
 * DataException from the cube layer is rewrapped as NotFoundException, while a NotFoundException
 * is rethrown unchanged.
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

public class CubeMetaData extends AbstractMetaData implements IMDMetaData
{
    /**
     * Maps each CubeInstance to its ScopedMetadata; this is a plain HashMap with no
     * synchronization of its own.
     */
    private HashMap mScopedMetadata;
    
	public CubeMetaData(IMDBOptions mdbOptions)
	{
		super();
		this.mdbOptions = mdbOptions;

		// Turns on member caching in the base class for every instance of this metadata.
		super.memberCachingEnabled = true;
		
		this.mScopedMetadata = new HashMap();
	}

	public ICube[] getCubes()
    {
		Cube[] listofCubes = new Cube[0];
		
		try{
		  // Any exception from the service lookup, from the call or from the Cube[] cast is
		  // swallowed, and the empty array is returned, so a failure looks the same as having no
		  // cubes.
		  listofCubes = (Cube[]) ((CubeManager)ServiceManager.getService(ServiceManager.SVC_CUBEMGR, null)).getListofCubes();
		}catch (Exception e){
		}

		return listofCubes;
	}

	public IDimension[] getDimensions(ICube theCube)
		throws NotFoundException
   	{
		try{
  		  // The cube is found by its name string, so different ICube objects with the same name
  		  // resolve to the same engine cube.
  		  IDimension[] listofDims  = CubeManager.getCubeManager().findCube(theCube.getName()).getDimensions();
  		  return listofDims;
	    }catch (NotFoundException notFound){
          // Caught before the DataException branch so it is rethrown as it is rather than wrapped
          // in a new NotFoundException.
          throw notFound;
	    }catch (DataException exp){
          throw new NotFoundException(exp);
	    }
	}
	public IHierarchy[] getHierarchies(IDimension theDimension)
		throws NotFoundException
	{
		try{
		    return CubeManager.getCubeManager().findCube(theDimension.getCube().getName()).getHierarchies(theDimension);
		}catch (NotFoundException notFound){
		    throw notFound;
		}catch (DataException exp){
		    throw new NotFoundException(exp);
		}
	}

	public IGeneration[] getGenerations(IHierarchy theHierarchy)
		throws NotFoundException
	{  
		try{
		   return CubeManager.getCubeManager().findCube(theHierarchy.getDimension().getCube().getName()).getGenerations(theHierarchy);
		}catch (NotFoundException notFound){
		   throw notFound;
		}catch (DataException exp){
		   throw new NotFoundException(exp);
		}
	}

	public IMember[] getMembers(IGeneration theGeneration)
		throws NotFoundException
   {
	   try
	   {
           // Walks from generation to hierarchy to dimension to cube to get the cube name; a null
           // anywhere in that chain throws NullPointerException.
           AASCube cube       = CubeManager.getCubeManager().findCube(theGeneration.getHierarchy().getDimension().getCube().getName());
		 
           return cube.getMembers(theGeneration, true, getScopedMetaData(cube));	
	   }
	   catch (NotFoundException notFound){
           throw notFound;
	   }
	   catch (DataException exp){
           throw new NotFoundException(exp);
	   }
	   
   }

   public IMember getParentOfMember(IMember theMember)
	   throws NotFoundException, BadConnectionException
   {
	   try{
		  // getCubeOfMember goes through getDimensionOfMember and then getHierarchyOfMember, which
		  // is inherited, to reach the member's cube.
		  AASCube cube    = CubeManager.getCubeManager().findCube(this.getCubeOfMember(theMember).getName());
		  return cube.getParentOfMember(theMember, getScopedMetaData(cube));
	   }catch (NotFoundException notFound){
		  throw notFound;
	   }catch (DataException exp){
		  throw new NotFoundException(exp);
	   }
   }

   public IMember[] getChildrenOfMember(IMember theParent)
	   throws NotFoundException, BadConnectionException
   {
	   try{
		  AASCube cube    = CubeManager.getCubeManager().findCube(this.getCubeOfMember(theParent).getName());
		  return cube.getChildrenOfMember(theParent, true, getScopedMetaData(cube));				  
	   }catch (NotFoundException notFound){
		  throw notFound;
	   }catch (DataException exp){
		  throw new NotFoundException(exp);
	   }
   }

   public IMember[] getSiblingsOfMember(IMember theMember)
	   throws NotFoundException, BadConnectionException
   {
		try{
		   AASCube cube    = CubeManager.getCubeManager().findCube(this.getCubeOfMember(theMember).getName());
		   return cube.getSiblingsOfMember(theMember, true, getScopedMetaData(cube));				  
		}catch (NotFoundException notFound){
		   throw notFound;
		}catch (DataException exp){
			throw new NotFoundException(exp);
		}
   }
   
   public IProperty[] getPropertiesOfMember(IMember member) throws NotFoundException, BadConnectionException {
      try {
         AASCube cube    = CubeManager.getCubeManager().findCube(this.getCubeOfMember(member).getName());
         return cube.getLevelProperties(member, getScopedMetaData(cube));
      } catch (NotFoundException notFound) {
        throw notFound;
      } catch (DataException exp) {
        throw new NotFoundException(exp);
      }
   }

   public ICube getCubeOfMember(IMember theMember)
	   throws NotFoundException
   {
	   return this.getDimensionOfMember(theMember).getCube();
   }
	 
   public IDimension getDimensionOfMember(IMember theParent)
	   throws NotFoundException {
   	try{
   		// getHierarchyOfMember can throw BadConnectionException, which is wrapped because this
   		// method declares only NotFoundException.
   		return this.getHierarchyOfMember(theParent).getDimension();
   	} catch (BadConnectionException e) {
   		throw new NotFoundException(e);
   	}  		
   }
   
   public IMember resolveMember(String memberName, ICube[] cubes) throws BadConnectionException, DataException, NotFoundException
   {
  		try {
  			AASCube cube = null;
  		    // Cubes are tried in array order, skipping any that are not running, and the first
  		    // match wins; a DataException from one cube moves on to the next. Example: for [A
  		    // stopped, B running with no match, C running with a match], C's member is returned.
  		    for ( int i = 0; i < cubes.length; i++) {
        		cube = CubeManager.getCubeManager().findCube(cubes[i].getName());
        		if(cube.isRunning()) {
        			try {
        				return cube.resolveMember(memberName, getScopedMetaData(cube));
        			} catch(DataException e) {
        			}
         		}
  		    }
  		} catch(Exception e) {
  			// Any other exception, such as findCube failing for one of the names, ends the loop;
  			// it is reported through a Message, and the method then throws the same
  			// NotFoundException as when nothing matches or the array is empty.
  			Message m = new Message(1, "CubeMetaData.resolveMember",e); //$NON-NLS-1$
  			m.send();
 		}

 		throw new NotFoundException(-22500, new Object[] {memberName});
   }
   
   /**
    * The isGUID flag is ignored, and the member is always resolved by name.
    */
   public IMember resolveMember(String memberName, ICube[] cubes, boolean isGUID)
	throws BadConnectionException, DataException, NotFoundException {
	   // Haven't implemented getting Member by GUID.  Relying on name for now.
		return resolveMember(memberName, cubes);	
	}

	   
   public IMember[] getRootMembersOfDimension(IDimension theDimension)
	   throws NotFoundException, BadConnectionException {
  	  try {
  		  AASCube cube    = CubeManager.getCubeManager().findCube(theDimension.getCube().getName());
  		  return cube.getRootMembersOfDimension(theDimension, true, getScopedMetaData(cube));
  	  } catch (NotFoundException notFound) {
  		 throw notFound;
  	  } catch (DataException exp) {
  		 throw new NotFoundException(exp);
  	  }
	}

    /**
     * Returns null when the cube, its CubeInstance or the map entry is missing, or when the entry
     * is not a ScopedMetadata; callers pass that null straight on to the cube.
     */
    private ScopedMetadata getScopedMetaData(AASCube collection) {
        ScopedMetadata scopeMetaData = null;

        if(collection != null) {
            CubeInstance cubeInst = collection.getCubeInstance();
            if(cubeInst != null) {
                Object obj = mScopedMetadata.get(cubeInst);

                if(obj != null && obj instanceof ScopedMetadata) {
                    scopeMetaData = (ScopedMetadata)obj;
                }
            }
        }
    
        return scopeMetaData;
    }
    
    /**
     * Replaces any earlier entry for the same instance; storing null makes getScopedMetaData
     * return null for that cube.
     */
    void setScopeMetaData(CubeInstance cubeInst, ScopedMetadata scopeMetaData) {
        mScopedMetadata.put(cubeInst, scopeMetaData);
    }
}
