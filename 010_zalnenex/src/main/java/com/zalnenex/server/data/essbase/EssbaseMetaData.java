package com.zalnenex.server.data.essbase;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.Constants;
import com.zalnenex.server.data.AbstractMetaData;
import com.zalnenex.server.data.Cube;
import com.zalnenex.server.data.Generation;
import com.zalnenex.server.data.Hierarchy;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IGeneration;
import com.zalnenex.server.data.IHierarchy;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IProperty;
import com.zalnenex.server.data.Member;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

/**
 * EssbaseMetaData customizes a <code>IMetaData</code> for use with the
 * Essbase data provider. IDataManager uses this class to retrieve information
 * about Essbase cubes, dimensions, hierarchies, generations, members, 
 * and the ancestral relationships between those object depending on the provider. 
 * This class blurs the member/dimension dichotomy for certain types of OLAP
 * servers like Essbase. Essbase can represent members as both simple members 
 * and as dimensions (either dimension-members or attribute dimension roots). 
 * Although we consider attribute dimension roots as members, we treat dimension-members
 * as simple dimensions.
 */
public class EssbaseMetaData extends AbstractMetaData {


	/**
	 * Essbase Connection
	 */
	private AbstractEssbaseConnection essbaseConnection;
	/**
	 * cubes in this metaData
	 */
	private ICube[] cubes = new Cube[1];


	/**
	 * Constructs blank
	 */
	EssbaseMetaData() {
	}


	/**
	 * Constructs a EssbaseMetaData
	 * 
	 * @param essbaseConnection the Essbase connection
	 * @param mdbOptions the ModelBloxOptions
	 */
	public EssbaseMetaData(AbstractEssbaseConnection essbaseConnection, IMDBOptions mdbOptions) {
		this.mdbOptions = mdbOptions;
		this.essbaseConnection = essbaseConnection;
		// There is exactly one synthetic cube. getCubeOfMember always returns it, and
		// getDimensions ignores its cube argument.
		cubes[0] = new Cube(Constants.CUBE1);
	}


	/**
	 * Get IMember associated with the passed-in String
	 * 
	 * @param memberName the name of the IMember to be resolved
	 * @param threshold depth to validate (not used, but here to satisfy IMetaData interface requirement)
	 * @return IMember
	 * @throws BadConnectionException 
	 * @throws DataException 
	 * @throws NotFoundException 
	 */
	public IMember resolveMember(String memberName, ICube[] cubes, boolean threshold) throws BadConnectionException, DataException, NotFoundException {
		// The threshold and cubes arguments are ignored. Resolution always uses the connection's
		// alias settings.
		return essbaseConnection.resolveMember(mdbOptions.getUseAliases(), mdbOptions.getUserAliasTable(), memberName);
	}


	/**
	 * Get IMember associated with the passed-in String
	 * 
	 * @param memberName the name of the IMember to be resolved
	 * @param cubes the cubes (not used)
	 * @return IMember
	 * @throws BadConnectionException 
	 * @throws DataException 
	 * @throws NotFoundException 
	 */
	public IMember resolveMember(String memberName, ICube[] cubes) throws BadConnectionException, DataException, NotFoundException {
		return essbaseConnection.resolveMember(mdbOptions.getUseAliases(), mdbOptions.getUserAliasTable(), memberName);
	}



	/**
	 * Get IMember associated with the passed-in String
	 * 
	 * @param memberName the name of the IMember to find
	 * @param cubes the cubes against which the member search is executed
	 * @return IMember or null if not found
	 * @throws BadConnectionException
	 * @throws DataException
	 * @throws NotFoundException
	 */
	public IMember findMember(String memberName, ICube[] cubes) throws BadConnectionException, DataException, NotFoundException {    
		// This is a brute-force scan over every generation's member list, so it may issue many
		// server calls. The first match in dimension and generation order wins.
		for (int j = 0; j < cubes.length; j++) {
			IDimension[] dimensions = getDimensions(cubes[j]);
			
			for (int k = 0; k < dimensions.length; k++) {
				IHierarchy[] hierarchies = getHierarchies(dimensions[k]);
				
				for (int l = 0; l < hierarchies.length; l++) {
					IGeneration[] generations = getGenerations(hierarchies[l]);
					
					for (int m = 0; m < generations.length; m++) {
						IMember memberFound = foundMember(memberName, getMembers(generations[m]));
						
						if (memberFound != null) {
							return memberFound;
						}
					}
				}
			}
		}

		return null;
	}


	/**
	 * Check if given member is part of the members list
	 * 
	 * @param memberName the name of the IMember to find 
	 * @param members the list of IMembers to search against
	 * @return IMember or null if not found
	 */
	private IMember foundMember(String memberName, IMember[] members) {
		for (int i = 0; i < members.length; i++) {
			IMember member = members[i];
			
			// The match is case-insensitive against both the name and the unique name, so the
			// first case-only duplicate wins.
			if (member.getName().equalsIgnoreCase(memberName) || member.getUniqueName().equalsIgnoreCase(memberName)) {
				return member;
			}
		}

		return null;
	}


	/**
	 * Retrieve the cubes from this connection
	 * 
	 * @return ICube[] cubes
	 */
	public ICube[] getCubes() {
		return cubes;
	}


	/**
	 * Retrieve an <code>IDimension</code> for this connection, which owns the given cube.
	 * @param cube an ICube owning the dimensions.
	 * @return <code>IDimension</code> associated with the cube
	 * @throws BadConnectionException, NotFoundException 
	 */
	public IDimension[] getDimensions(ICube cube) throws BadConnectionException, NotFoundException {
		return essbaseConnection.getDimensions(mdbOptions.getUseAliases(), mdbOptions.getUserAliasTable());
	}


	/**
	 * Returns the hierarchies for this connection
	 * 
	 * @param dimension the dimension to check
	 * @return IHierarchy array
	 */
	public IHierarchy[] getHierarchies(IDimension dimension) {
		// Essbase is modelled as one hierarchy per dimension. A new Hierarchy object is made on
		// each call, so identity comparisons between calls fail.
		Hierarchy[] hierarchys = new Hierarchy[1];
		hierarchys[0] = new Hierarchy("Hierarchy 1", dimension);		
		return hierarchys;
	}


	/**
	 * Returns the generations for this connection
	 * 
	 * @param hierarchy the hierarchy to check
	 * @return IGeneration[] generations
	 */
	public IGeneration[] getGenerations(IHierarchy hierarchy) throws NotFoundException, BadConnectionException {
		String dimensionName = hierarchy.getDimension().getName();

		int genCount = essbaseConnection.getGenerationCount(dimensionName);
		Generation[] generations = new Generation[genCount];

		for (int i = 0; i < genCount; i++) {
			// Generation numbers are 1-based, e.g. genCount 3 yields "Generation 1".."Generation
			// 3" with numbers 1..3.
			String str = "Generation " + (new Integer(i + 1)).toString();
			generations[i] = new Generation(str, i + 1, hierarchy);
		}

		return generations;
	}


	/**
	 * Get an essbaseOutline object, if needed
	 * 
	 * @return the outline, or null if the connection fails
	 */
	EssbaseOutline getOutline() {
		// Connection failure is turned into null, so callers must null-check.
		try {
			return essbaseConnection.getOutline();
		} catch (BadConnectionException e) {
			return null;
		}
	}


	/**
	 * Method getMembers
	 * 
	 * @param generation the generation to check
	 * @return IMember[] array of members in this generation
	 */
	public IMember[] getMembers(IGeneration generation) throws NotFoundException, BadConnectionException {
		String dimensionName = generation.getHierarchy().getDimension().getName();
		int genNum = generation.getGenerationNumber();

		return essbaseConnection.getMembersForGeneration(mdbOptions.getUseAliases(), mdbOptions.getUserAliasTable(), dimensionName, genNum);
	}


	/**
	 * Get the parent of the member
	 * 
	 * @param member the member to retrieve the parent of
	 * @return IMember the member's parent
	 */
	public IMember getParentOfMember(IMember member) throws NotFoundException, BadConnectionException { 
		return essbaseConnection.getParentOfMember(mdbOptions.getUseAliases(), mdbOptions.getUserAliasTable(), member.getUniqueName());
	}


	/**
	 * Method getChildrenOfMember
	 * 
	 * @param member to retrieve children for
	 * @return Array of IMember
	 */
	public IMember[] getChildrenOfMember(IMember member) throws NotFoundException, BadConnectionException {
		return essbaseConnection.getChildrenOfMember(mdbOptions.getUseAliases(), mdbOptions.getUserAliasTable(), member.getUniqueName(),
		                                             getHierarchyOfMember(member));
	}


	/**
	 * Method getSiblingsOfMember
	 * 
	 * @param member to retrieve siblings for
	 * @return Array of IMembers
	 */
	public IMember[] getSiblingsOfMember(IMember member) throws NotFoundException, BadConnectionException {
		return essbaseConnection.getSiblingsOfMember(mdbOptions, member.getUniqueName(), getHierarchyOfMember(member));
	}



	/**
	 * Method getPropertiesOfMember
	 * 
	 * @param member to retrieve properties for
	 * @return always null
	 */
	public IProperty[] getPropertiesOfMember(IMember member) throws NotFoundException, BadConnectionException {
		return null;
	}


	/**
	 * Retrieve the cube that contains a given member
	 * 
	 * @param member the member to check
	 * @return the cube for this member
	 */
	public ICube getCubeOfMember(IMember member) throws NotFoundException {
		return cubes[0];
	}


	/**
	 * Retrieve the dimension that contains a given member
	 * 
	 * @param member the member to check
	 * @return the dimension for this member
	 */
	public IDimension getDimensionOfMember(IMember member) throws NotFoundException, BadConnectionException {
		return essbaseConnection.getDimensionOfMember(mdbOptions, member.getUniqueName());
	}


	/**
	 * Retrieve the hierarchy that contains a given member
	 * 
	 * @param member the member to check
	 * @return the hierarchy for this member
	 */
	public IHierarchy getHierarchyOfMember(IMember member) throws NotFoundException, BadConnectionException {
		// This assumes every IMember is a Member; any other implementation throws
		// ClassCastException. Without a stored hierarchy, a fresh one is built from the member's
		// dimension.
		if ((((Member) member).hierarchy != null))
			return ((Member) member).hierarchy;
		else
			return new Hierarchy("Hierarchy 1", getDimensionOfMember(member));
	}


	/**
	 * Retrieve the number of children of a given member
	 * 
	 * @param member the member to check
	 * @return the number of children of this member
	 */
	public int getChildCount(IMember member) throws NotFoundException, BadConnectionException {
		int retval = essbaseConnection.getChildCount(member.getUniqueName());
		
		// The connection reports -1 for a missing member, which is turned into NotFoundException.
		if (retval == -1){
			throw new NotFoundException(-5058, new Object[]{member.getName()});
		}
		
		return retval;
	}

}
