/*
 * Groups several hierarchies of one dimension under a single synthetic dimension so a member
 * filter can browse them as one tree. createLogicalDimension builds this type only when the named
 * cube has two or more hierarchies for the name. The tree has one root LogicalMember whose
 * children are one hierarchy-parent node per hierarchy, each holding that hierarchy's real root
 * members. Calculated members and MDX searches are answered by matching against those hierarchy
 * nodes and delegating to the real dimensions beneath them.
 */
package com.zalnenex.blox.uimodel.memberfilter;

import com.zalnenex.blox.DataBloxBadConnectionException;
import com.zalnenex.blox.MDBDataException;
import com.zalnenex.blox.data.calculation.Calculation;
import com.zalnenex.blox.data.mdb.Cube;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.Level;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

import java.util.ArrayList;
import java.util.Vector;

public class LogicalDimension implements Dimension {
    /**
     * The constructor always makes this a one-element array; roots[0] is the logical root.
     */
    private LogicalMember[] roots;

    private String logicalName;

    private Cube cube;

    public Cube getCube() {
        return cube;
    }

    public Member[] getRootMembers() throws DataBloxBadConnectionException, MDBDataException {
        return roots;
    }

    public Member getRootMember(int i) throws DataBloxBadConnectionException, MDBDataException {
        return roots[i];
    }

    public String getUniqueName() {
        return logicalName;
    }

    public String getDisplayName() {
        return logicalName;
    }

    public int getType() {
        return -1;
    }

    /**
     * Keeps each cube calculation whose dimension matches the logical name (ignoring case) or the
     * unique or display name of a hierarchy-parent node under the root. Each kept calculation is
     * then wrapped as a CalculatedMember.
     */
    public Member[] getCalculatedMembers() {

        Calculation[] calcMems = cube.getMetaData().getCalculatedMembers();

        ArrayList dims = new ArrayList();
        for (int i = 0; i < calcMems.length; i++) {
            String dim = calcMems[i].getDimension();

            if (dim.equalsIgnoreCase(logicalName))
                dims.add(calcMems[i]);
            else {
                // A calculation is added once per matching hierarchy node, so several nodes with
                // the same name give duplicate entries.
                for (int j = 0; j < roots.length; j++) {
                    // A failure reading a root's children is ignored, so that root contributes no
                    // matches.
                    try {
                        Member[] rootChildren = roots[j].getChildren();
                        for (int k = 0; k < rootChildren.length; k++) {
                            if (dim.equals(rootChildren[k].getUniqueName()) || dim.equals(rootChildren[k].getDisplayName()))
                                dims.add(calcMems[i]);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        Member[] logicalCalcMems = new Member[dims.size()];
        for (int i = 0; i < dims.size(); i++) {
            Calculation calcMem = (Calculation) dims.get(i);
            String dim = calcMem.getDimension();
            String prop = calcMem.getName();

            // For a calculation "Profit" on dimension "Store", the unique name is
            // "ABXCalc_Store_Profit". The display name "Profit" lacks the prefix, so
            // CalculatedMember keeps it as is.
            logicalCalcMems[i] = new CalculatedMember(CalculatedMember.CALC_PREFIX + dim + "_" + prop, prop);

        }

        return logicalCalcMems;
    }

    /**
     * Builds the two-level tree: one generation-1 hierarchy parent per entry in hiers, then a
     * single generation-0 logical root over them.
     */
    private LogicalDimension(String logicalName, Dimension[] hiers, Cube c) throws DataBloxBadConnectionException, MDBDataException {
        this.logicalName = logicalName;
        this.cube = c;
        LogicalMember[] hierarchyParents = new LogicalMember[hiers.length];
        for (int i = 0; i < hiers.length; i++)
            hierarchyParents[i] = LogicalMember.createHierarchyParent(hiers[i], this);
        roots = new LogicalMember[1];
        roots[0] = LogicalMember.createLogicalRoot(logicalName, hierarchyParents, this);
    }

    /**
     * Uses the cube whose name equals cubeName, taking the last match if there are several and the
     * first cube if none match. With no hierarchies, or when fetching them throws, it falls back
     * to the metadata's resolveDimension. A single hierarchy is returned directly.
     */
    public static Dimension createLogicalDimension(MDBMetaData data, String name, String cubeName) throws MDBDataException,
            DataBloxBadConnectionException {
        Cube[] c = data.getCubes();
        Cube curCube = c[0];
        for (int i = 0; i < c.length; i++) {
            if (c[i].getName().equals(cubeName))
                curCube = c[i];
        }
        Dimension[] hier = new Dimension[0];
        try {
            hier = curCube.getMultipleHierarchies(name);
        } catch (DataBloxBadConnectionException e) {
        } catch (MDBDataException e) {
        }
        if (hier.length == 0)
            return curCube.getMetaData().resolveDimension(name);
        else if (hier.length == 1)
            return hier[0];
        else
            return new LogicalDimension(name, hier, curCube);

    }

    /**
     * Takes each hierarchy node under the root and finds the dimension of its first child. For
     * every ddnames entry starting with that dimension's unique name, it runs the same search on
     * that real dimension and collects the hits. A node matched by k entries is searched k times,
     * so results can repeat. The method returns an empty array when nothing is found.
     */
    public Member[] findMembersUsingMDXQuery(String pattern, String[] ddnames) throws DataException, BadConnectionException,
            MDBDataException, DataBloxBadConnectionException {

        Vector foundMembers = null;
        if (roots != null) {
            // Nodes represents multiple members of the same hierarchy
            // they have the same dimension.
            // We only need to check one of the members
            Member[] nodes = roots[0].getChildren();
            for (int i = 0; i < nodes.length; i++) {
                Member mem = nodes[i];
                Member child = mem.getChild(0);
                if (child != null) {
                    Dimension dim2 = child.getDimension();
                    for (int k = 0; k < ddnames.length; k++) {
                        if (ddnames[k].startsWith(dim2.getUniqueName())) {
                            Member[] mems = mem.getChild(0).getDimension().findMembersUsingMDXQuery(pattern, ddnames);
                            if (mems != null && mems.length > 0) {
                                for (int m = 0; m < mems.length; m++) {
                                    if (foundMembers == null)
                                        foundMembers = new Vector();
                                    foundMembers.add(mems[m]);
                                }
                            }

                        }
                    }
                }
            }

        }

        if (foundMembers != null && foundMembers.size() >= 0)
            return (Member[]) foundMembers.toArray(new Member[foundMembers.size()]);
        else
            return new Member[0];

    }

    /**
     * Always throws NotFoundException, so callers cannot get levels from this type.
     */
    public Level[] getLevels() throws NotFoundException, BadConnectionException {
        throw new NotFoundException(-22555);
    }
}
