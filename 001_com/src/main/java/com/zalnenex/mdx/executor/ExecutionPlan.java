package com.zalnenex.mdx.executor;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.CubeInstance;
import com.zalnenex.mdx.ICubeResultSet;
import com.zalnenex.mdx.PropertyName;
import com.zalnenex.mdx.compiler.EnumeratedAxis;
import com.zalnenex.mdx.compiler.ScopedMetadata;
import com.zalnenex.mdx.compiler.SlicerInfo;
import com.zalnenex.mdx.datamodel.AxisTuple;
import com.zalnenex.mdx.datamodel.CubeCache;
import com.zalnenex.mdx.datamodel.DimMember;

import java.util.ArrayList;
import java.util.List;

/**
 * A compiled query: the tuples of its axes and its slicer on one cube. Executing it computes
 * every cell, drops the empty tuples of NON EMPTY axes, and hands axes and cells to the result
 * set.
 */
public class ExecutionPlan {

    private CubeInstance mCube;

    private CubeCache mCache;

    private EnumeratedAxis[] mAxes;

    private AxisTuple mSlicer;

    private ScopedMetadata mScope;

    public ExecutionPlan(CubeInstance cube, CubeCache cache, EnumeratedAxis[] axes, AxisTuple slicer, ScopedMetadata scope) {
        mCube = cube;
        mCache = cache;
        mAxes = axes;
        mSlicer = slicer;
        mScope = scope;
    }

    public CubeInstance getCubeInstance() {
        return mCube;
    }

    public void execute(ExecutionContext context, ICubeResultSet resultSet) throws CubeException {
        try {
            // The lock is kept after execute() returns. Releasing it is up to the owner of the
            // context.
            context.setAndLockCube(mCube);
        }
        catch (InterruptedException e) {
            throw new CubeException.UnexpectedException(e);
        }
        AxisTuple[][] axes = new AxisTuple[mAxes.length][];
        for (int i = 0; i < axes.length; i++)
            axes[i] = mAxes[i].getTuples();
        // Sizes are checked before any cell is computed.
        resultSet.checkResultSetSize(axes);

        // A slicer set on the context takes precedence over the plan's own.
        SlicerInfo slicer = context.getSlicerInfo() != null ? context.getSlicerInfo() : new SlicerInfo(context, mSlicer, true);
        DimMember[] base = slicer.getCoordinate(mCache);
        Evaluator evaluator = new Evaluator(mCube, mCache, mScope);

        int[] sizes = new int[axes.length];
        // With no axes the product stays 1: one cell at the slicer coordinate. An empty axis gives
        // 0 cells.
        int total = 1;
        for (int i = 0; i < axes.length; i++) {
            sizes[i] = axes[i].length;
            total *= sizes[i];
        }
        Object[] cells = new Object[total];
        int[] index = new int[axes.length];
        // Cell c lies at flat index a0 + a1*s0 + a2*s0*s1, with the first axis fastest. For sizes
        // {3,2}, position (1,1) is cell 4.
        for (int c = 0; c < total; c++) {
            DimMember[] coord = base;
            for (int a = 0; a < axes.length; a++)
                coord = Evaluator.with(coord, axes[a][index[a]]);
            cells[c] = evaluator.cell(coord);
            next(index, sizes);
        }

        // NON EMPTY: keep the positions of an axis that have a value in some cell.
        int[][] kept = new int[axes.length][];
        for (int a = 0; a < axes.length; a++) {
            List keep = new ArrayList();
            for (int p = 0; p < sizes[a]; p++) {
                // A null cell counts as empty. Each axis is filtered against the full grid,
                // including positions that another axis drops.
                if (!mAxes[a].isNonEmpty() || hasValue(cells, sizes, a, p))
                    keep.add(new Integer(p));
            }
            kept[a] = new int[keep.size()];
            AxisTuple[] tuples = new AxisTuple[keep.size()];
            for (int k = 0; k < kept[a].length; k++) {
                kept[a][k] = ((Integer) keep.get(k)).intValue();
                tuples[k] = axes[a][kept[a][k]];
            }
            axes[a] = tuples;
        }

        resultSet.setMetaData(mCube, axes, mSlicer, new PropertyName[0]);
        if (axes.length == 0) {
            // A query with no axes has exactly one cell, reported at {0}.
            resultSet.setResultValue(new int[] { 0 }, cells[0]);
            return;
        }
        int[] outSizes = new int[axes.length];
        int outTotal = 1;
        for (int a = 0; a < axes.length; a++) {
            outSizes[a] = axes[a].length;
            outTotal *= outSizes[a];
        }
        int[] out = new int[axes.length];
        for (int c = 0; c < outTotal; c++) {
            int flat = 0;
            for (int a = axes.length - 1; a >= 0; a--)
                flat = flat * sizes[a] + kept[a][out[a]];
            // Cloned because next() changes out in place.
            resultSet.setResultValue(out.clone(), cells[flat]);
            next(out, outSizes);
        }
    }

    /** Steps a position on all axes, the first axis fastest. */
    private static void next(int[] index, int[] sizes) {
        // After the last position this wraps back to all zeros.
        for (int a = 0; a < index.length; a++) {
            if (++index[a] < sizes[a])
                return;
            index[a] = 0;
        }
    }

    private static boolean hasValue(Object[] cells, int[] sizes, int axis, int position) {
        // Scans every cell for each position, so the work is cells times positions.
        int[] index = new int[sizes.length];
        int total = cells.length;
        for (int c = 0; c < total; c++) {
            if (index[axis] == position && cells[c] != null)
                return true;
            next(index, sizes);
        }
        return false;
    }
}
