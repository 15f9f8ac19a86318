package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AxisTuple;
import com.zalnenex.mdx.datamodel.CubeCache;
import com.zalnenex.mdx.datamodel.DimHierarchy;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.executor.ExecutionContext;

/**
 * The member that each hierarchy takes in every cell of a query unless an axis names another:
 * the slicer's member, else the hierarchy's default member. Indexed by dimension number, the
 * measures last.
 */
public class SlicerInfo {

    private DimMember[] mCoordinate;

    /** The default members of the cube, for a query without slicer. */
    public SlicerInfo(CubeCache cache) {
        DimHierarchy[] dims = cache.getDimensions();
        mCoordinate = new DimMember[dims.length + 1];
        for (int i = 0; i < dims.length; i++)
            mCoordinate[i] = dims[i].getDefaultDimMember();
        mCoordinate[dims.length] = cache.getMeasures().getDefaultDimMember();
    }

    /**
     * @param withDefaults start from the default members; else the hierarchies that the slicer
     *            leaves out stay unset
     */
    public SlicerInfo(ExecutionContext context, AxisTuple slicer, boolean withDefaults) throws CubeException {
        CubeCache cache = context.getCubeInstance().getCubeCache();
        if (withDefaults)
            mCoordinate = new SlicerInfo(cache).mCoordinate;
        else
            mCoordinate = new DimMember[cache.getDimensions().length + 1];
        if (slicer != null) {
            VerificationContext.verifyTuple(slicer);
            DimMember[] members = slicer.getDimMembers();
            for (int i = 0; i < members.length; i++)
                mCoordinate[members[i].getHierarchy().getDimNumber()] = members[i];
        }
    }

    /** A copy of the coordinate. */
    public DimMember[] getCoordinate() {
        return (DimMember[]) mCoordinate.clone();
    }
}
