/*
 * Holds the metadata of one level: its name, dimension number, generation, type, member count and
 * its property names and types. Each property name is wrapped in a PropertyNameClient bound back
 * to this level, and the position of the one named "<level name>.MEMBER_KEY" is remembered so its
 * name can be returned later. The hierarchy field is not set by the constructor, so it must be
 * assigned before getDimension, getUniqueName, getMembers or matchParentSymbols are called. Member
 * lists are fetched from the owning Cube as relations of type 64 of this level's unique name.
 */
package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.MDXException;

import java.util.ArrayList;

public class Level implements ILevel, ICubeSymbol {
    private String name;
    private int dimNumber;
    private int generation;
    private int type;
    private int numMembers;
    private IPropertyName[] propertyNames;
    /**
     * Index into propertyNames of the member key property, or -1 when the level has none.
     */
    private int mMemberKeyPropertyIdx;

    private int[] propertyTypes;
    protected Hierarchy hierarchy;

    public Level(String nm, int dimNum, int gen, int t, int nmbrs, String[] props, int[] propTypes) {
        name = nm;
        dimNumber = dimNum;
        generation = gen;
        type = t;
        numMembers = nmbrs;
        propertyNames = new IPropertyName[props.length];
        mMemberKeyPropertyIdx = -1;
        for (int i = 0; i < props.length; i++) {
            propertyNames[i] = new PropertyNameClient(props[i], this);
            try {
                // If several names match, the last one wins; for level "Year", props {"Caption",
                // "Year.MEMBER_KEY"} give index 1. A failing getName is ignored and leaves the
                // index unchanged.
                if (propertyNames[i].getName().equals(name + ".MEMBER_KEY")) mMemberKeyPropertyIdx = i;
            } catch (MDXException mdxe) {
            }
        }
        // Kept as given; its length is not checked against props.
        propertyTypes = propTypes;
    }

    public String getName() throws MDXException {
        return name;
    }

    public String getUniqueName() throws MDXException {
        // Built from the dimension, not the hierarchy: dimension unique name "[Time]" and level
        // "Year" give "[Time].[Year]".
        return getDimension().getUniqueName() + ".[" + getName() + "]";
    }

    public IMember[] getMembers(boolean includeCalcMembers) throws MDXException {
        // Get all the immediate member relations (relation type 64)
        Cube c = (Cube) getDimension().getCube();
        ArrayList memberList = new ArrayList();
        c.getRelationsOf(getUniqueName(), 64, includeCalcMembers, memberList);
        // The list is copied into a Member[], so every relation added must be a Member.
        Member[] members = new Member[memberList.size()];
        memberList.toArray(members);
        return members;
    }

    public IMember lookupMember(String format) throws MDXException {
        return null;
    }

    public int getType() throws MDXException {
        return type;
    }

    public IHierarchy getHierarchy() throws MDXException {
        return hierarchy;
    }

    public IDimension getDimension() throws MDXException {
        return hierarchy.getDimension();
    }

    public int getLevelNumber() throws MDXException {
        return generation;
    }

    public int getCardinality() throws MDXException {
        return numMembers;
    }

    public IPropertyName[] getPropertyNames() throws MDXException {
        return propertyNames;
    }

    public String getMemberKeyPropertyName() throws MDXException {
        if (mMemberKeyPropertyIdx >= 0) return propertyNames[mMemberKeyPropertyIdx].getName();
        return null;
    }

    public int[] getPropertyTypes() throws MDXException {
        return propertyTypes;
    }

    public int getGeneration() throws MDXException {
        return generation;
    }

    /**
     * Matches symbols[0..length-1] from the end: the last symbol must name this level's hierarchy,
     * dimension or cube, in that order of preference, and the rest is passed to that object. For
     * {"Sales", "Time"} with length 2, "Time" matching the dimension calls the dimension with
     * length 1; length 0 always matches.
     */
    public boolean matchParentSymbols(String[] symbols, int length) throws MDXException {
        if (length == 0) return true;
        if (getHierarchy().getName().equals(symbols[length - 1])) {
            return ((ICubeSymbol) getHierarchy()).matchParentSymbols(symbols, length - 1);
        } else if (getDimension().getName().equals(symbols[length - 1])) {
            return ((ICubeSymbol) getDimension()).matchParentSymbols(symbols, length - 1);
        } else if (getDimension().getCube().getName().equals(symbols[length - 1])) {
            ICubeSymbol cubeSymbol = (ICubeSymbol) getDimension().getCube();
            return cubeSymbol.matchParentSymbols(symbols, length - 1);
        }
        return false;
    }

    public boolean isAllLevel() throws MDXException {
        throw new UnsupportedOperationException("Level.isAllLevel()");
    }
}
