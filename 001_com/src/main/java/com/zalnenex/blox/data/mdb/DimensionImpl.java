/*
 * Represents one dimension of a cube by wrapping an IDimension peer and reading metadata through
 * the containing cube's IMDMetaData. Root members are fetched from the first generation of every
 * hierarchy and cached after the first successful load. Calculated members are filtered from the
 * cube's calculation list by dimension on every call. Levels come from the generations of one
 * matching hierarchy. The error topic and blox name used in exceptions are taken from the cube.
 */
package com.zalnenex.blox.data.mdb;

import com.zalnenex.blox.DataBloxBadConnectionException;
import com.zalnenex.blox.MDBDataException;
import com.zalnenex.blox.data.calculation.Calculation;
import com.zalnenex.blox.uimodel.memberfilter.CalculatedMember;
import com.zalnenex.internal.util.SSExceptionHelper;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IGeneration;
import com.zalnenex.server.data.IHierarchy;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMember;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a Dimension. Members can be retrieved via this
 * dimension representation.
 *
 */
public class DimensionImpl implements Dimension {

	protected DimensionImpl(IDimension dimension, CubeImpl cube) {
		this.iDimension = dimension;
		this.containingCube = cube;
	}
	
	/**
	 * @see com.zalnenex.blox.data.mdb.Dimension#getCube()
	 */
	public Cube getCube() {
		return this.containingCube;
	}


	/**
	 * @see com.zalnenex.blox.data.mdb.Dimension#getRootMembers()
	 * @throws MDBDataException
	 */
	public Member[] getRootMembers() throws DataBloxBadConnectionException, MDBDataException {
		// The cache is filled only when loading succeeds. If an exception is thrown it stays null,
		// and the next call tries again.
		if (this.rootMembers == null) {
			try {
				List lstRootMembers = new ArrayList();
				IMDMetaData peerMetaData = getPeerMetaData();
				IHierarchy[] hierarchies = peerMetaData.getHierarchies(iDimension);
				for (int i = 0; i < hierarchies.length; i++) {
					// Retrieve the top generation.
					IGeneration topGen = peerMetaData.getGenerations(hierarchies[i])[0];
					IMember[] rootMembers = peerMetaData.getMembers(topGen);
					for (int j = 0; j < rootMembers.length; j++) {
						// Roots from all hierarchies go into one flat list in hierarchy order. For
						// example, with 2 roots in the first hierarchy and 3 in the second,
						// indexes 0-1 come from the first and 2-4 from the second.
						lstRootMembers.add(new MemberImpl(rootMembers[j], this, null));
					}
				}
				this.rootMembers = new MemberImpl[lstRootMembers.size()];
				lstRootMembers.toArray(this.rootMembers);
			} catch (BadConnectionException e) {
				// A connection failure becomes a DataBloxBadConnectionException with code -10221
				// and the blox name as its argument. A NotFoundException becomes an
				// MDBDataException with code -10222.
				throw SSExceptionHelper.createDataBloxBadConnectionException(
					-10221, getErrorTopic(), new Object[]{getBloxName()}, e);
			} catch (NotFoundException e) {
				throw SSExceptionHelper.createMDBDataException(-10222, getErrorTopic(), null, e);
			}
		} 
		return this.rootMembers;
	}

	/**
	 * @see com.zalnenex.blox.data.mdb.Dimension#getRootMember(int)
	 * @throws MDBDataException
	 */
	public Member getRootMember(int index) throws DataBloxBadConnectionException, MDBDataException {
		Member result = null;
		Member[] rootMembers = getRootMembers();
		if (rootMembers != null) {
			// Only an index at or past the end returns null. A negative index still reaches the
			// array access.
			if (index < rootMembers.length) {
				result = rootMembers[index];
			} 
		}
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.zalnenex.blox.data.mdb.Dimension#getDisplayName()
	 */
	public String getDisplayName() {
		return this.iDimension.getName();
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.blox.data.mdb.Dimension#getUniqueName()
	 */
	public String getUniqueName() {
		return this.iDimension.getUniqueName();
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.blox.data.mdb.Dimension#getType()
	 */
	public int getType() {
		return this.iDimension.getType();
	}

	protected IMDMetaData getPeerMetaData() {
		return this.containingCube.getPeerMetaData();
	}

	protected String getErrorTopic() {
		// getCube returns the CubeImpl given to the constructor, so the cast holds unless a
		// subclass overrides getCube.
		CubeImpl cubeImpl = (CubeImpl) getCube();
		return cubeImpl.getErrorTopic();
	}

	protected String getBloxName() {
		CubeImpl cubeImpl = (CubeImpl) getCube();
		return cubeImpl.getBloxName();
	}

	/**
	 * The unique name is returned by the toString() method
	 * @return the unique name of this dimension
	 */
	public String toString() {
		return getUniqueName();
	}
	
	/*
	 *  @see com.zalnenex.blox.data.mdb.Dimension#getCalculatedMembers()
	 */
	public Member[] getCalculatedMembers() {
		Member[] result;
		
		// The cube's calculation list is read again on each call, keeping those whose dimension
		// matches this peer through Calculation.isEqualDimension. The result is not cached.
		Calculation calculatedMembers[] = this.containingCube.getMetaData().getCalculatedMembers();
		ArrayList filterCalculatedMembers = new ArrayList();
		for (int j = 0; j < calculatedMembers.length; j++) {
			Calculation calc = calculatedMembers[j];
			if (calc.isEqualDimension(this.iDimension)) {
				filterCalculatedMembers.add(calc);
			}
		}
		result = new Member[filterCalculatedMembers.size()];
		for (int i = 0; i < result.length; i++) {
			// Each result is built from the calculation's name alone.
			result[i] = new CalculatedMember(((Calculation)filterCalculatedMembers.get(i)).getName());
		}
		return result; 
	}

	/**
	 * @see com.zalnenex.blox.data.mdb.Dimension#findMembersUsingMDXQuery(java.lang.String, java.lang.String[])
	 */
	public Member[] findMembersUsingMDXQuery(String uniqueMemberQuery, String[] propertyNames) 
		throws DataException, BadConnectionException, MDBDataException, DataBloxBadConnectionException 
	{
		Member[] result = null;
		IMDMetaData peerMetaData = this.getPeerMetaData();
		// The search runs on the metadata peer, limited by cube name and this dimension's unique
		// name. A null array from the peer gives null, not an empty array.
		IMember[] filteredMembers = peerMetaData.findMembers(this.containingCube.getName(), this.getUniqueName(), uniqueMemberQuery, propertyNames);
		if (filteredMembers != null) {
			result = new Member[filteredMembers.length];
			for (int i=0; i < filteredMembers.length; i++) {
				// Matches are wrapped as CalculatedMember objects built from their unique name and
				// name, not as MemberImpl objects like the root members.
				result[i] = new CalculatedMember(filteredMembers[i].getUniqueName(), filteredMembers[i].getName());
			}
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.blox.data.mdb.Dimension#getLevels()
	 */
	public Level[] getLevels() throws NotFoundException, BadConnectionException {
		Level[] levels = null;
		IMDMetaData peerMetaData = this.getPeerMetaData();
		IHierarchy hierarchies[] = peerMetaData.getHierarchies(this.iDimension);
		IGeneration gens[] = null;
		for (int i=0; i<hierarchies.length; i++) {
			IHierarchy hierarchy = hierarchies[i];
			// The first hierarchy whose unique name is "Hierarchy 1" or equals this dimension's
			// unique name supplies the levels. With no match, gens stays null and the method
			// returns null.
			if ("Hierarchy 1".equals(hierarchy.getUniqueName()) ||
				hierarchy.getUniqueName().equals(this.getUniqueName())) 
			{
				gens = peerMetaData.getGenerations(hierarchy);
				break;
			}
		}
		
		if (gens != null) {
			levels = new Level[gens.length];
			for (int j=0; j<levels.length; j++) {
				// One LevelImpl is created per generation, in the order the peer returns them.
				levels[j] = new LevelImpl(this, gens[j]);
			}
		}
		return levels;
	}
	
	private CubeImpl containingCube;
	/**
	 * A reference to the peer object.
	 */
	private IDimension iDimension;
	
	/**
	 * Cache for getRootMembers; null until the first successful load.
	 */
	private MemberImpl[] rootMembers;
}
