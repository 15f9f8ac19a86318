package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AxisTuple;
import com.zalnenex.mdx.datamodel.CubeCache;
import com.zalnenex.mdx.datamodel.DimHierarchy;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.executor.ExecutionContext;

/**
 * The member that each hierarchy takes in every cell of a query unless an axis names another:
 * the slicer's member, else the hierarchy's default member. A coordinate is indexed by dimension
 * number, the measures last.
 */
public class SlicerInfo {

    /**
     * Null when the query has no slicer.
     */
    private AxisTuple mSlicer;

    private boolean mWithDefaults = true;

    /** The default members of the cube, for a query without slicer. */
    public SlicerInfo(CubeCache cache) {
    }

    /**
     * @param withDefaults start from the default members; else the hierarchies that the slicer
     *            leaves out stay unset
     */
    public SlicerInfo(ExecutionContext context, AxisTuple slicer, boolean withDefaults) throws CubeException {
        // Duplicate hierarchies are rejected here, so each slot of a coordinate is written at most
        // once.
        if (slicer != null)
            VerificationContext.verifyTuple(slicer);
        mSlicer = slicer;
        mWithDefaults = withDefaults;
    }

    /** The coordinate of the slicer in the given cube. */
    public DimMember[] getCoordinate(CubeCache cache) {
        DimHierarchy[] dims = cache.getDimensions();
        // There is one slot per dimension plus the measures at index dims.length.
        DimMember[] coord = new DimMember[dims.length + 1];
        // Without defaults, a slot the slicer does not fill stays null.
        if (mWithDefaults) {
            for (int i = 0; i < dims.length; i++)
                coord[i] = dims[i].getDefaultDimMember();
            coord[dims.length] = cache.getMeasures().getDefaultDimMember();
        }
        if (mSlicer != null) {
            DimMember[] members = mSlicer.getDimMembers();
            for (int i = 0; i < members.length; i++)
                coord[members[i].getHierarchy().getDimNumber()] = members[i];
        }
        return coord;
    }
}
