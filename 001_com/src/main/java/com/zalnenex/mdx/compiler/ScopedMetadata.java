package com.zalnenex.mdx.compiler;

import com.ibm.cubeservices.mdx.common.MDXMessage;
import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractCubeSymbol;
import com.zalnenex.mdx.datamodel.CubeCache;
import com.zalnenex.mdx.datamodel.DimHierarchy;
import com.zalnenex.mdx.datamodel.DimLevel;
import com.zalnenex.mdx.datamodel.DimMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The calculated members and named sets that a query defines in its WITH clause. They are kept
 * after the query so that later queries and member look-ups on the same result can use them;
 * before use they are resolved against a started cube, which places each calculated member in
 * its hierarchy.
 */
public class ScopedMetadata {

    /** The definitions, as MDXParser.Definition. */
    private List mDefinitions;

    /** For each cube cache, the resolved calculated members by hierarchy. */
    private Map mResolved = new WeakHashMap();

    /**
     * The list is copied, so later changes to the caller's list do not change these definitions.
     */
    public ScopedMetadata(List definitions) {
        mDefinitions = new ArrayList(definitions);
    }

    /**
     * Makes the members of a cube definition's calculated members, rows of { name, expression,
     * solve order }.
     */
    public static ScopedMetadata fromCalculatedMembers(String[][] rows) throws CubeException {
        List defs = new ArrayList();
        for (int i = 0; i < rows.length; i++) {
            MDXParser.Definition d = new MDXParser.Definition();
            d.name = rows[i][0];
            d.text = rows[i][1];
            // Each row needs at least three entries: name, expression and solve order.
            d.expression = new MDXParser(rows[i][1]).parseStandalone();
            try {
                // A blank, missing or non-numeric solve order becomes 0. The trim lets " 2 " read
                // as 2.
                d.solveOrder = Integer.parseInt(rows[i][2].trim());
            }
            catch (RuntimeException e) {
                d.solveOrder = 0;
            }
            defs.add(d);
        }
        return new ScopedMetadata(defs);
    }

    public boolean isEmpty() {
        return mDefinitions.isEmpty();
    }

    /** The named set of that name, or null. */
    public MDXParser.Node getNamedSet(String name) {
        for (int i = 0; i < mDefinitions.size(); i++) {
            MDXParser.Definition d = (MDXParser.Definition) mDefinitions.get(i);
            // Names match without regard to case, bare or in brackets, so "Top" finds a set
            // defined as "[Top]".
            if (d.isSet && (d.name.equalsIgnoreCase(name) || d.name.equalsIgnoreCase("[" + name + "]")))
                return d.expression;
        }
        return null;
    }

    /**
     * Places the calculated members in the hierarchies of the cube; a member goes on the level
     * under its parent, or on the top level.
     */
    public synchronized void resolve(CubeCache cache) throws CubeException {
        // Resolving happens once per cache. Later calls do nothing until release() drops the
        // entry.
        if (mResolved.containsKey(cache))
            return;
        Map byHierarchy = new HashMap();
        // The map is registered before the loop, so getCalculatedMembers already sees members
        // placed earlier in this call while later parents are looked up.
        mResolved.put(cache, byHierarchy);
        try {
            for (int i = 0; i < mDefinitions.size(); i++) {
                MDXParser.Definition d = (MDXParser.Definition) mDefinitions.get(i);
                if (d.isSet)
                    continue;
                String[] parts = AbstractCompiler.ParseQualifiedName(d.name);
                // A name needs at least a hierarchy and a member, as in [Measures].[Profit]. A
                // one-part name fails.
                DimHierarchy h = parts.length < 2 ? null : cache.getHierarchy(parts[0]);
                if (h == null)
                    throw new CubeException.InvalidMemberIdentifier(parts);
                DimMember parent = null;
                String prefix = h.getUniqueName();
                // With three or more parts, all but the last name the parent, and the unique name
                // extends the parent's.
                if (parts.length > 2) {
                    String[] parentParts = new String[parts.length - 1];
                    System.arraycopy(parts, 0, parentParts, 0, parentParts.length);
                    AbstractCubeSymbol s = cache.lookup(parentParts, this);
                    if (!(s instanceof DimMember))
                        throw new CubeException.NoSuchMemberException(MDXMessage.QuoteIdentifier(parentParts));
                    parent = (DimMember) s;
                    prefix = parent.getUniqueName();
                }
                DimLevel[] levels = h.getLevels(false);
                DimLevel level;
                if (parent == null)
                    level = h.getLevels(true).length > 0 ? h.getLevels(true)[0] : levels[0];
                else {
                    // The member goes one level below its parent. Under a parent on the deepest
                    // level it shares the parent's level.
                    int depth = parent.getLevel().getGeneration(false) + 1;
                    level = depth < levels.length ? levels[depth] : parent.getLevel();
                }
                // This comes after the level is chosen, so a top member keeps the top level but
                // hangs under the all member.
                if (parent == null && h.getAllMember() != null)
                    parent = h.getAllMember();
                String name = parts[parts.length - 1];
                DimMember m = new DimMember(level, parent, name, prefix + "." + MDXMessage.QuoteIdentifier(name), d.expression, d.solveOrder);
                List list = (List) byHierarchy.get(h);
                if (list == null)
                    byHierarchy.put(h, list = new ArrayList());
                list.add(m);
            }
        }
        catch (CubeException e) {
            // The entry is removed on failure, so a later resolve() starts again instead of seeing
            // a partial map.
            mResolved.remove(cache);
            throw e;
        }
    }

    /** Forgets what resolve() placed in the cube. */
    public synchronized void release(CubeCache cache) {
        mResolved.remove(cache);
    }

    /** The calculated members resolved into the hierarchy; empty before resolve(). */
    public synchronized List getCalculatedMembers(DimHierarchy h) {
        // Every resolved cache is searched, and the first list found for h is returned.
        Iterator it = mResolved.values().iterator();
        while (it.hasNext()) {
            List list = (List) ((Map) it.next()).get(h);
            if (list != null)
                return list;
        }
        // This is a shared immutable list, so callers must not add to it.
        return Collections.EMPTY_LIST;
    }
}
