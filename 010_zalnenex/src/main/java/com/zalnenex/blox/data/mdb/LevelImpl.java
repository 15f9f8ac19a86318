package com.zalnenex.blox.data.mdb;

import com.zalnenex.blox.DataBloxBadConnectionException;
import com.zalnenex.blox.MDBDataException;
import com.zalnenex.server.data.IGeneration;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMember;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.NotFoundException;

/**
 * Class which represents a Level.
 * Contains Members for a level.
 */
public class LevelImpl implements Level {

    String displayName;
    String uniqueName;
    DimensionImpl dimension;
    Member[] members;
    IGeneration generation;

    /**
     * The display name and unique name are read from the generation once, here.
     */
    protected LevelImpl(DimensionImpl dimension, IGeneration gen) {
	this.dimension = dimension;
	this.displayName = gen.getName();
	this.uniqueName = gen.getUniqueName();
	this.generation = gen;
    }


    /**
     * The Dimension containing this Level.
     */
    public Dimension getDimension() {
	return dimension;
    }


    /**
     * Get the display name of this Level.
     */
    public String getName() {
	return displayName;
    }

    /**
     * Get the unique name of this Level.
     */
    public String getUniqueName() {
	return uniqueName;
    }
 

    /**
     * Get all members in this level.
     * @return Member[]
     */
    public Member[] getMembers() throws NotFoundException, BadConnectionException, DataBloxBadConnectionException, MDBDataException {
	// Members are loaded once and then cached. Each member's parent is looked up in the peer and
	// then resolved through the metadata by its unique name. A member with no parent in the peer
	// gets a null parent.
	if (members == null) {
	    IMember[] gotMems = getPeerMetaData().getMembers(generation);
	    Member[] loaded = new Member[gotMems.length];
	    for (int i=0; i<gotMems.length; i++) {
		IMember mem = gotMems[i];
		IMember pmem = getPeerMetaData().getParentOfMember(mem);
		Member member = null;
		if (pmem != null) {
		    member = dimension.getCube().getMetaData().resolveMember(pmem.getUniqueName(), false);
		}
		loaded[i] = new MemberImpl(mem, dimension, member);
	    }
	    members = loaded;
	}
	return members;
    }

    protected IMDMetaData getPeerMetaData() {
	return dimension.getPeerMetaData();
    }

}
