package com.zalnenex.server.data.essbase;

import com.zalnenex.server.data.IHierarchy;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.Member;

import java.util.HashSet;

/**
 * This class represents an entry in the outline of an Essbase application/database.
 */
class OutlineEntry implements Cloneable, Comparable {
    /**
     * Counts every entry across the inner arrays, skipping null rows, and adds each to hs when hs
     * is given; pass null to count only.
     */
    private static int buildComboAliases(HashSet hs, String[][] comboAliases) {
        int comboAliasesCount = 0;

        for (int i = 0; i < comboAliases.length; ++i) {
            String[] byAlias = comboAliases[i];

            if (byAlias != null) {
                for (int j = 0; j < byAlias.length; ++j) {
                    comboAliasesCount++;
                    if (hs != null) {
                        hs.add(byAlias[j]);
                    }
                }
            }
        }

        return comboAliasesCount;
    }

    private int generation;
    private String name;
    private String[] aliases;
    private OutlineEntry[] children;
    private OutlineEntry parent;
    private OutlineDimension dimension;
    private HashSet comboAliases;  // <String>; of combination aliases

    /**
     * userAliasTableIndex is accepted but not stored.
     */
    OutlineEntry(String name, int generation, int userAliasTableIndex, String[] aliases, HashSet comboAliases) {
        this.name       = name;
        this.generation = generation;
        this.aliases    = aliases;
        this.comboAliases = comboAliases;
    }

    void setChildren(OutlineEntry[] children) {
        this.children = children;
    }

    public OutlineEntry[] getChildren() {
        return children;
    }

    public int getChildCount() {
        OutlineEntry[] ch = getChildren();
        return ((ch == null) ? 0 : ch.length);
    }

    public int getGeneration() {
        return generation;
    }

    public boolean isShared() {
        return false;
    }

    /**
     * @return the member name of this Outline Entry
     */
    public String       getName() {
        return name;
    }

    /**
     * @return the aliases associated with this Outline Entry, or null if there are none
     */
    public String[]     getAliases() {
        return aliases;
    }

    /**
     * Set the aliases associated with this Outline Entry.
     * @param inAliases the new alias array
     */
    public void         setAliases(String[] inAliases) {
        this.aliases = inAliases;
    }

    /**
     * Return the name as the hash code.
     */
    public int          hashCode() {
        // Matches entries by name, while equals() here is identity, so equal hash codes do not
        // mean equal entries.
        return (name != null ? name.hashCode() : 0);
    }

    public OutlineEntry getParent() {
        return parent;
    }

    void setParent(OutlineEntry parent) {
        this.parent = parent;
    }

    void setDimension(OutlineDimension dimension) {
        this.dimension = dimension;
    }

    OutlineDimension getDimension() {
        return dimension;
    }

    boolean isLeaf() {
        // A leaf has a null children array; an empty array would still count as not a leaf.
        return (getChildren() == null);
    }

    /**
     * Find a child by name, and optionally by combination alias or alias.
     *
     * @param findName the name to find
     * @param useAlias whether aliases are considered after the names
     * @return the index of the child if it is found, and -1 if not
     */
    int findChild(String findName, boolean useAlias) {
        OutlineEntry[] children = getChildren();

        if (children == null) {
            return -1;
        }

        // First pass: Find exact match of non-alias names
        int i = 0;
        for (i = 0; i < children.length; i++) {
            if (children[i].name.equals(findName)) {
                return i;
            }
        }

        // Name matches in every child take priority over any alias match; aliases are only tried
        // after all names miss.
        if (useAlias) {
            // Second pass: CombinationAlias match (faster shortcut)
            for (i = 0; i < children.length; i++) {
                // Combination and normal aliases are tested child by child, so an earlier child's
                // normal alias wins over a later child's combination alias.
                if (children[i].isCombinationAlias(findName)) {
                    return i;
                }
                // Third pass: Normal Alias match (slower)
                String[] aliases = children[i].getAliases();
                if (aliases != null) {
                    for (int j = 0; j < aliases.length; j++) {
                        if (aliases[j] != null && aliases[j].equals(findName)) {
                            return i;
                        }
                    }
                }
            }
        }

        // If we get here, we did not find a match
        return -1;
    }

    public boolean equals(Object obj) {
        return (this == obj);
    }

    public String getUniqueName() {
        return name;
    }

    public String getAlias(int ablAliasIndex) {
        // ablAliasIndex must be within the aliases array; a null slot falls back to the member
        // name.
        if (aliases != null && aliases[ablAliasIndex] != null) {
            return aliases[ablAliasIndex];
        }
        return name;
    }

    public boolean isDTSMember() {
        return false;
    }

    IMember toIMember(boolean useAlias, int ablAliasIndex, IHierarchy parent) {
        String uniqueName = getUniqueName();
        String aliasName = null;

        if (!useAlias) {
            aliasName = getName();
        } else {
            aliasName = getAlias(ablAliasIndex);
        }

        return new com.zalnenex.server.data.Member(aliasName, uniqueName, getGeneration(), isLeaf(), parent);
    }

    /**
     * Convert this instance of OutlineEntry to a member named by the given combination alias
     */
    IMember toIMemberComboAlias(String comboAlias, IHierarchy parent) {
        String uniqueName = getUniqueName();
        String aliasName = comboAlias;

        return new com.zalnenex.server.data.Member(aliasName, uniqueName, getGeneration(), isLeaf(), parent);
    }

    public boolean isCombinationAlias(String comboAlias) {
        return ((comboAliases == null) ? false : comboAliases.contains(comboAlias));
    }

    protected HashSet getComboAliases() {
        return this.comboAliases;
    }

    public int compareTo(Object o) {
        // Throws if either name is null or o is not an OutlineEntry.
        return name.compareTo(((OutlineEntry)o).name);
    }
}
