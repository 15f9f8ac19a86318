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

/**
 * Class which represents a Dimension.
 * Contains hierarchies (if any) and/or Members.
 */
public class DimensionImpl implements Dimension {

    private IDimension iDimension;
    private CubeImpl containingCube;
    /**
     * Built on the first call to getRootMembers() and reused after that.
     */
    private MemberImpl[] rootMembers;

    protected DimensionImpl(IDimension iDimension, CubeImpl containingCube) {
        this.iDimension = iDimension;
        this.containingCube = containingCube;
    }

    /**
     * The object containing this Dimension.
     */
    public Cube getCube() {
        return containingCube;
    }

    /**
     * Get all root members or tuples in this dimension.
     * @return Member[] or null if none available
     */
    public Member[] getRootMembers() throws DataBloxBadConnectionException, MDBDataException {

        // Root members are the first generation of every hierarchy, in hierarchy order, so a
        // dimension with several hierarchies returns roots from each of them. Every hierarchy must
        // have at least one generation, or g[0] throws. The result is cached only when the whole
        // load succeeds.
        if (rootMembers == null) {
            try {
                ArrayList memberList = new ArrayList();
                IMDMetaData peer = getPeerMetaData();

                // Collect the members of the first generation of
                // every hierarchy.
                IHierarchy[] h = peer.getHierarchies(iDimension);
                for (int i=0; i<h.length; i++) {
                    IGeneration[] g = peer.getGenerations(h[i]);
                    IMember[] m = peer.getMembers(g[0]);

                    for (int j=0; j<m.length; j++) {
                        // Root members are created with no parent, hence null.
                        memberList.add(new MemberImpl(m[j], this, null));
                    }
                }

                rootMembers = new MemberImpl[memberList.size()];
                memberList.toArray(rootMembers);

            } catch (BadConnectionException bce) {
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
        return rootMembers;
    }

    /**
     * Get a member by root member index (including this dimension).
     * @param index 0 to getRootMemberCount() - 1
     * return Member object or null if index or id are invalid
     */
    public Member getRootMember(int index) throws DataBloxBadConnectionException, MDBDataException {
        Member[] rootMembers = getRootMembers();
        // An index at or past the root member count returns null.
        if (rootMembers != null && index < rootMembers.length) {
            return rootMembers[index];
        } else {
            return null;
        }
    }

    /**
     * Get the user specified name of this Dimension.
     */
    public String getDisplayName() {
        return iDimension.getName();
    }

    /**
     * Get the unique name of this Dimension.
     */
    public String getUniqueName() {
        return iDimension.getUniqueName();
    }

    /**
     * Get the type of this Dimension
     */
    public int getType() {
        return iDimension.getType();
    }

    protected IMDMetaData getPeerMetaData() {
        return containingCube.getPeerMetaData();
    }

    protected String getErrorTopic() {
        return ((CubeImpl) getCube()).getErrorTopic();
    }

    protected String getBloxName() {
        return ((CubeImpl) getCube()).getBloxName();
    }

    
    public String toString() {
	return getUniqueName();
    }


    /**
     * Get all caluclated members in this dimension.
     * @return Member[] or null if none available
     */
    public Member[] getCalculatedMembers() {

	// Calculations are matched to this dimension by display name or unique name, ignoring case,
	// and only their names are kept. Nothing is cached, so each call builds new objects.
	Calculation[] calcMembs = containingCube.getMetaData().getCalculatedMembers();

	ArrayList members = new ArrayList();

	// Find calculations in this dimension
	for (int i=0; i<calcMembs.length; i++) {
	    Calculation calc = calcMembs[i];
	
	    if (calc.getDimension().equalsIgnoreCase(iDimension.getName()) ||
	        calc.getDimension().equalsIgnoreCase(iDimension.getUniqueName()) ) {
		    members.add(calc);
	    }
	}

	// Create Members to return
	Member[] retMembers = new Member[members.size()];
	for (int i=0; i<members.size(); i++) {
	    retMembers[i] = new CalculatedMember(((Calculation) members.get(i)).getName());
	}

	return retMembers;
    }

    /**
     * Find matching members using an MDX query.
     * @param query the MDX query used to find members
     * @return Member[] or null if none found
     */
    public Member[] findMembersUsingMDXQuery(String query, String[] options) throws DataException, BadConnectionException,
									MDBDataException, DataBloxBadConnectionException {
	IMDMetaData peer = getPeerMetaData();

	// The search runs on the peer, scoped to this cube and dimension by name. A null peer result
	// gives null, while an empty one gives an empty array.
	IMember[] IMembers = peer.findMembers(containingCube.getName(), this.getUniqueName(), query, options);

	Member[] members = null;
	if (IMembers != null) {
	    members = new Member[IMembers.length];
	    for (int i = 0; i < IMembers.length; i++) {
		members[i] = new CalculatedMember(IMembers[i].getUniqueName(), IMembers[i].getName());
	    }
	}

	return members;
    }


    /**
     * Get all available levels for this Dimension.
     * @return Level[] or null if none available
     */
    public Level[] getLevels() throws NotFoundException, BadConnectionException {
	IMDMetaData peer = getPeerMetaData();
	IHierarchy[] h = peer.getHierarchies(iDimension);

	IGeneration[] gens = null;
	Level[] levels = null;

	// Default hierarchy for dimension = "Hierarchy 1"
	for (int i=0; i<h.length; i++) {
	    // Levels come from one hierarchy only: the first one named "Hierarchy 1" or sharing this
	    // dimension's unique name. If none matches, null is returned rather than an empty array.
	    // Levels are not cached.
	    if ("Hierarchy 1".equals(h[i].getUniqueName()) || h[i].getUniqueName().equals(getUniqueName())) {
		gens = getPeerMetaData().getGenerations(h[i]);
		break;
	    }
	}

	if (gens != null) {
	    levels = new Level[gens.length];
	    for (int i=0; i<levels.length; i++) {
		levels[i] = new LevelImpl(this, gens[i]);
	    }
	}

	return levels;
    }



}
