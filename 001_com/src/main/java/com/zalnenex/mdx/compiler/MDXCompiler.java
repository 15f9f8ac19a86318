package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.CubeInstance;
import com.zalnenex.mdx.CubeRepositoryFactory;
import com.zalnenex.mdx.ICubeRepository;
import com.zalnenex.mdx.datamodel.AxisTuple;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.executor.Evaluator;
import com.zalnenex.mdx.executor.ExecutionContext;
import com.zalnenex.mdx.executor.ExecutionPlan;

import java.util.List;

/**
 * Compiles the text of an MDX statement: finds its cube, takes a read lock on it (held by the
 * context until released), resolves the WITH clause into the query's scoped metadata, and lists
 * the tuples of each axis and the slicer.
 */
public class MDXCompiler extends AbstractCompiler {

    private String mMDX;

    public MDXCompiler(String mdx) {
        mMDX = mdx;
    }

    public ExecutionPlan Compile(ExecutionContext pContext) throws CubeException {
        MDXParser.Query query = new MDXParser(mMDX).parseQuery();
        ICubeRepository repository = CubeRepositoryFactory.instance();
        // Without a registered repository no cube can be found, so this is reported as an unknown
        // cube.
        if (repository == null)
            throw new CubeException.NoSuchCubeException(query.cube);
        CubeInstance cube = repository.getCube(query.cube);
        try {
            // The read lock is taken before any metadata is resolved and stays with the context
            // after Compile returns; the context releases it.
            pContext.setAndLockCube(cube);
        }
        catch (InterruptedException e) {
            // An interrupt while waiting for the lock is wrapped so callers deal with
            // CubeException only.
            throw new CubeException.UnexpectedException(e);
        }

        ScopedMetadata scope = new ScopedMetadata(query.definitions);
        pContext.setAndResolveQueryScopedMetadata(scope);

        Evaluator evaluator = new Evaluator(cube, cube.getCubeCache(), scope);
        mSlicer = null;
        // The slicer is evaluated in the cube's default coordinate, since no slicer exists yet.
        DimMember[] defaults = new SlicerInfo(cube.getCubeCache()).getCoordinate(cube.getCubeCache());
        if (query.slicer != null) {
            List set = evaluator.evalSet(query.slicer, defaults);
            // WHERE must give exactly one tuple; an empty set or several tuples are both rejected.
            if (set.size() != 1)
                throw new CubeException.SemanticError("the WHERE clause must name one tuple");
            mSlicer = (AxisTuple) set.get(0);
        }
        // Axes are evaluated in the slicer's coordinate, so WHERE restricts what the axis
        // expressions see.
        SlicerInfo slicerInfo = new SlicerInfo(pContext, mSlicer, true);
        pContext.setSlicerInfo(slicerInfo);

        // The axis count is the highest axis number plus one: ON COLUMNS and ON 2 give 3, and the
        // missing axis 1 fails below.
        int count = 0;
        for (int i = 0; i < query.axes.size(); i++)
            count = Math.max(count, ((MDXParser.Axis) query.axes.get(i)).number + 1);
        EnumeratedAxis[] axes = new EnumeratedAxis[count];
        for (int i = 0; i < query.axes.size(); i++) {
            MDXParser.Axis a = (MDXParser.Axis) query.axes.get(i);
            if (axes[a.number] != null)
                throw new CubeException.SemanticError("axis " + a.number + " is given twice");
            List tuples = evaluator.evalSet(a.set, slicerInfo.getCoordinate(cube.getCubeCache()));
            axes[a.number] = new EnumeratedAxis(a.nonEmpty, (AxisTuple[]) tuples.toArray(new AxisTuple[tuples.size()]));
        }
        // Axis numbers must run from 0 without gaps.
        for (int i = 0; i < count; i++) {
            if (axes[i] == null)
                throw new CubeException.SemanticError("axis " + i + " is missing");
        }
        mAxes = new EnumeratedAxes(axes);
        return Optimize(pContext, cube.getCubeCache());
    }
}
