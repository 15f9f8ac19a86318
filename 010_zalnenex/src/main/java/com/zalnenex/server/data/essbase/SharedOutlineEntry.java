/*
 * Represents an outline entry under a shared parent, whose subtree is built on demand from the
 * non-shared base entry it mirrors. Each instance must get its cache map and base entry through
 * initializeAliases before getChildren is called, because getChildren locks on and reads that map.
 * Children are cached in the shared map under the parent's unique path name and held weakly, so
 * they are rebuilt after garbage collection. Equality rests on that path name, not on identity.
 */
package com.zalnenex.server.data.essbase;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;

public class SharedOutlineEntry extends OutlineEntry {

    /**
     * Shared cache from unique path name to a weak reference to a child array; it is also the lock
     * that getChildren holds.
     */
    private HashMap map;
    private OutlineEntry baseEntry;
    private String uniqueName = null;

    protected SharedOutlineEntry(String name, int generation, int userAliasTableIndex, String[] aliases, HashSet comboAliases) {
        super(name, generation, userAliasTableIndex, aliases, comboAliases);
    }

    public boolean isShared() {
        return true;
    }

    /**
     * Two shared entries at the same path are equal even when they are different objects. The
     * inherited name-based hashCode stays consistent with this, because equal paths end in the
     * same name.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || !(obj instanceof SharedOutlineEntry)) {
            return false;
        }

        SharedOutlineEntry toCompare = (SharedOutlineEntry) obj;

        return getUniqueName().equals(toCompare.getUniqueName());
    }

    /**
     * Computed once and cached, so later changes to the parent chain do not change it.
     */
    public String getUniqueName() {
        if (uniqueName != null) {
            return uniqueName;
        }

        StringBuffer sb = new StringBuffer();
        buildUniqueName(sb, this, false);

        uniqueName = sb.toString();

        return uniqueName;
    }

    /**
     * Recurses to the root first, so names come out root-first, each followed by char 1 except the
     * last. For example, the path A, B, C gives A, char 1, B, char 1, C.
     */
    private static void buildUniqueName(StringBuffer sb, OutlineEntry entry, boolean needSeparator) {
        if (entry != null) {
            buildUniqueName(sb, entry.getParent(), true);
            sb.append(entry.getName());

            if (needSeparator) {
                sb.append((char) 1);
            }
        }
    }

    /**
     * Implements lazy loading of children of a shared member
     */
    public OutlineEntry[] getChildren() {
        synchronized(map) {
            Reference ref = (Reference) map.get(getUniqueName());

            // A cleared weak reference is removed so that the rebuilt array can be stored.
            if (ref != null) {
                SharedOutlineEntry[] potentialReferents = (SharedOutlineEntry[]) ref.get();

                if (potentialReferents != null) {
                    return potentialReferents;
                } else {
                    map.remove(getUniqueName());
                }
            }

            OutlineEntry[] nonSharedEntries = baseEntry.getChildren();

            if (nonSharedEntries == null) {
                // No children
                return null;
            }

            SharedOutlineEntry[] children = new SharedOutlineEntry[nonSharedEntries.length];
            OutlineDimension dimension = baseEntry.getDimension();

            for (int i = 0; i < children.length; i++) {
                OutlineEntry nonSharedEntry = nonSharedEntries[i];

                // Each child is one generation deeper than this entry and starts with the base
                // child's alias array and combination aliases.
                children[i] = new SharedOutlineEntry(nonSharedEntry.getName(), getGeneration() + 1, -1, nonSharedEntry.getAliases(), nonSharedEntry.getComboAliases());
                children[i].setParent(this);
                children[i].setDimension(dimension);
                children[i].initializeAliases(map, nonSharedEntry);
            }

            // Looks up the name again before storing, so an array already held under this name is
            // returned instead of the new one and each name keeps a single array.
            ref = (Reference) map.get(getUniqueName());
            SharedOutlineEntry[] newChildren;

            if (ref != null && (newChildren = (SharedOutlineEntry[]) ref.get()) != null) {
                return newChildren;
            } else {
                map.put(getUniqueName(), new WeakReference(children));
            }

            return children;
        }
    }

    /**
     * Now that the children of this shared entry are cached in memory, copy
     * alias name from the non-shared entry that this was instantiated from.
     */
    void initializeAliases(HashMap map, OutlineEntry baseEntry) {
        this.map = map;
        this.baseEntry = baseEntry;

        String[] baseAliases = baseEntry.getAliases();
        String[] aliases = getAliases();

        // A null alias array takes the base array as it is. Otherwise only null slots are filled
        // from the base, by index, so this array must be at least as long as the base one.
        if (aliases == null) {
            setAliases(baseAliases);
        } else {
            // Copy all null entries
            if (baseAliases != null) {
                for (int i = 0; i < baseAliases.length; i++) {
                    if (aliases[i] == null) {
                        aliases[i] = baseAliases[i];
                    }
                }
                setAliases(aliases);
            }
        }
    }

    /**
     * Shared entries report no level and always return -1.
     */
    public int getLevel() {
        return -1;
    }
}
