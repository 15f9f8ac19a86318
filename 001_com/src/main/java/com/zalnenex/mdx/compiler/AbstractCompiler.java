package com.zalnenex.mdx.compiler;

import com.ibm.cubeservices.mdx.common.StringUtils;
import com.ibm.cubeservices.mdx.common.SyntaxException;
import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AxisTuple;
import com.zalnenex.mdx.datamodel.CubeCache;
import com.zalnenex.mdx.executor.ExecutionContext;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * What a compiler of queries leaves for its plan: the enumerated tuples of each axis and the
 * slicer tuple. Optimize turns them into the execution plan.
 */
public abstract class AbstractCompiler {

    /** The tuples of each axis. */
    protected EnumeratedAxes mAxes;

    /** The slicer tuple, or null. */
    protected AxisTuple mSlicer;

    /** Compiles the query into a plan that the context can execute. */
    public abstract ExecutionPlan Compile(ExecutionContext pContext) throws CubeException;

    /**
     * The execution plan of the axes and slicer set by the compiler: it runs against the cube of
     * the cache, with the context's scoped metadata.
     */
    protected ExecutionPlan Optimize(ExecutionContext pContext, CubeCache pCubeCache) throws CubeException {
        // Without axes (mAxes null) the plan gets zero axes, as for SELECT FROM cube with nothing
        // before FROM.
        EnumeratedAxis[] axes = mAxes == null ? new EnumeratedAxis[0] : mAxes.getAxes();
        // Every axis tuple, and then the slicer, goes through VerificationContext before the plan
        // exists, so a bad tuple fails compilation rather than execution.
        for (int i = 0; i < axes.length; i++) {
            AxisTuple[] tuples = axes[i].getTuples();
            for (int j = 0; j < tuples.length; j++)
                VerificationContext.verifyTuple(tuples[j]);
        }
        if (mSlicer != null)
            VerificationContext.verifyTuple(mSlicer);
        // The cube instance is taken from the cache, so plan and cache always refer to the same
        // cube.
        return new ExecutionPlan(pCubeCache.getCubeInstance(), pCubeCache, axes, mSlicer, pContext.getQueryScopedMetadata());
    }

    /**
     * The simple names of a qualified MDX name: [Product].[Food] gives Product and Food.
     */
    public static String[] ParseQualifiedName(String name) throws CubeException {
        try {
            return StringUtils.ParseQualifiedName(name);
        }
        catch (SyntaxException e) {
            // Any syntax problem in the name is reported at position 1, with the whole name as the
            // text near it.
            throw new CubeException.SyntaxError(name, 1);
        }
    }
}
