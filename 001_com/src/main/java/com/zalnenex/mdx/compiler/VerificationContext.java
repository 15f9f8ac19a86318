package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.CubeInstance;
import com.zalnenex.mdx.datamodel.AxisTuple;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.executor.ExecutionContext;

/**
 * What a compiler checks a query against: the execution context and the cube it targets.
 */
public class VerificationContext {

    private ExecutionContext mContext;

    private CubeInstance mCubeInstance;

    public VerificationContext(ExecutionContext context) {
        mContext = context;
    }

    /**
     * Null until set.
     */
    public void setCubeInstance(CubeInstance cube) {
        mCubeInstance = cube;
    }

    public CubeInstance getCubeInstance() {
        return mCubeInstance;
    }

    public ExecutionContext getExecutionContext() {
        return mContext;
    }

    /** A tuple may hold one member of each hierarchy only. */
    public static void verifyTuple(AxisTuple tuple) throws CubeException {
        // Every pair is compared, and hierarchies are matched by identity, not by name.
        DimMember[] m = tuple.getDimMembers();
        for (int i = 0; i < m.length; i++) {
            for (int j = i + 1; j < m.length; j++) {
                if (m[i].getHierarchy() == m[j].getHierarchy())
                    throw new CubeException.DuplicateDimensionInTupleException(m[i].getHierarchy().getName());
            }
        }
    }
}
