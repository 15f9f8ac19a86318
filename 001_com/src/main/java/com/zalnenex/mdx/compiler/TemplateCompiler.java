/*
 * Turns an MDQuery over exactly one cube into an ExecutionPlan. The constructor checks the query's
 * cube count and keeps the cube name. Compile then fetches that cube, resolves the scoped metadata
 * while holding the cube's lock, converts each query axis and the optional slicer into AxisTuples
 * through getAxisTupleFromITuple, stores them in the inherited axes and slicer fields, and hands
 * off to Optimize.
 */
package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.CubeInstance;
import com.zalnenex.mdx.CubeRepositoryFactory;
import com.zalnenex.mdx.ICubeRepository;
import com.zalnenex.mdx.datamodel.AxisTuple;
import com.zalnenex.mdx.datamodel.CubeCache;
import com.zalnenex.mdx.datamodel.DimHierarchy;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.executor.ExecutionContext;
import com.zalnenex.mdx.executor.ExecutionPlan;
import com.zalnenex.server.data.AbstractMDXResultSet;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IQueryAxis;
import com.zalnenex.server.data.ISlicerAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.MDQuery;
import com.zalnenex.util.DataException;

/**
 * This class is used to create an optimized query plan from a filter template.
 */
public class TemplateCompiler extends AbstractCompiler
{
    
    
    
    /**
     * The query read twice: by the constructor for its cubes, and by Compile for its axes and
     * slicer.
     */
    MDQuery mMDQuery;
	/**
	 * Set only by a successful constructor; Compile uses it to fetch the cube from the repository.
	 */
	String mCubeName;
	private ScopedMetadata mScopedMetadata; ///< metadata scoping information
    
	/** Constructor;
	 * @param	pMDQuery	the template row set specification to compile.
	 * @param	pScopedMetadata	the metadata to use for resolving member names.
     * @throws  CubeException if an error occurs.
	 */
	public TemplateCompiler(MDQuery pMDQuery, ScopedMetadata pScopedMetadata)
		throws CubeException
	{
		mMDQuery = pMDQuery;
        mScopedMetadata = pScopedMetadata;
        // A DataException from reading the cubes is wrapped, so callers see only CubeException.
        try {
            ICube[] pCubes = AbstractMDXResultSet.getCubesFromMDQuery(mMDQuery);
            // A query over zero or several cubes fails here; for example, two cubes are rejected
            // rather than compiled against the first.
            if (pCubes.length != 1){
                throw new CubeException.UnexpectedException(new DataException(-9237));
			}
            mCubeName = pCubes[0].getName();
        }
        catch (DataException e) {
            throw new CubeException.UnexpectedException(e);
        }
	}
    
	/**
	 * Compile this filter template into an execution plan.
	 * @param	pContext	the execution context
	 * @throws CubeException if there is an error reported.
	 * @return	an optimized execution plan to perform the template.
	 */
	public ExecutionPlan Compile(ExecutionContext pContext)
		throws CubeException
	{
		VerificationContext pVerifyContext = new VerificationContext(pContext);
		CubeInstance pCubeInstance = null;
        
		ICubeRepository pCubeRepository = CubeRepositoryFactory.instance();
		// Any failure in the lookup, checked or not, is wrapped with the cube name as the message
		// argument.
		try {
			pCubeInstance = pCubeRepository.getCube(mCubeName);
		}
		catch (Exception ex) {
			throw new CubeException.UnexpectedException(
                        new DataException(-9238, new Object[]{mCubeName}, ex));
		}
        
        //
        // Get the CubeInstance, acquire the read lock for it, and get the scoped metadata set up.
        //
        if (pCubeInstance != null) {
			// With null scoped metadata the cube is never locked and no metadata is resolved on
			// the context.
			if(mScopedMetadata != null) {
				try {
					pContext.setAndLockCube(pCubeInstance);
                    pContext.setAndResolveQueryScopedMetadata(mScopedMetadata);
				}
				catch(InterruptedException e) {
					throw new CubeException.UnexpectedException(new DataException(-9215, null, e));
				}
				finally {
					// The lock is released on every path, including when resolution throws, so it
					// is held only for these two calls.
					pContext.releaseCube();
				}
			}
        }
		
        
        
        CubeCache cubeCache = pCubeInstance.getCubeCache();
		pVerifyContext.setCubeInstance(pCubeInstance);
		//
		// Build the axes
		//
        
		IQueryAxis[] pQueryAxes = mMDQuery.getAxisDescriptions();
        
		// A missing axis list counts as zero axes, which gives an empty EnumeratedAxes.
		if(pQueryAxes == null)
			pQueryAxes = new IQueryAxis[0];
        
        EnumeratedAxis[] pEnumAxes = new EnumeratedAxis[pQueryAxes.length];
        for (int i = 0; i < pQueryAxes.length; ++i) {
            // A null slot stays in place as an empty axis, so axis positions hold; axes {A, null,
            // B} become three axes with the middle one empty.
            if (pQueryAxes[i] == null)
                pEnumAxes[i] = new EnumeratedAxis(false, new AxisTuple[0]);
            else {
                ITuple[] pTuples = pQueryAxes[i].getAllTuples();
                AxisTuple[] pAxisTuples = new AxisTuple[pTuples.length];
                for (int j = 0; j < pTuples.length; ++j) {
                    // Tuples keep their query order, and one unresolvable member aborts the whole
                    // compile.
                    pAxisTuples[j] = this.getAxisTupleFromITuple(pCubeInstance, pTuples[j].getMembers(), mScopedMetadata);
                }
                pEnumAxes[i] = new EnumeratedAxis(false, pAxisTuples);
            }
        }
		mAxes = new EnumeratedAxes(pEnumAxes);
		//
		// Build the slicer and context
		//
		ISlicerAxis pSlicerAxis = mMDQuery.getSlicerAxis();
		// With no slicer, a default SlicerInfo is built from the cube cache alone.
		if (pSlicerAxis == null) {
			mSlicer = null;
			SlicerInfo slicerInfo = new SlicerInfo(cubeCache);
			pContext.setSlicerInfo(slicerInfo);
		}
		else {
			// Only the slicer's first tuple is resolved and used for the slicer info.
			mSlicer = this.getAxisTupleFromITuple(pCubeInstance, pSlicerAxis.getAllTuples()[0].getMembers(), mScopedMetadata);
			pContext.setSlicerInfo(new SlicerInfo(pContext, mSlicer, true));
		}
		
		// Optimize runs only after the axes, slicer and slicer info are all set.
		return Optimize(pContext, cubeCache);
	}
    
    
    
    /**
     * Resolves each member by its unique name, or by its plain name when the unique name is null.
     * The result keeps the input's length and order.
     */
    private AxisTuple getAxisTupleFromITuple(CubeInstance pCube, IMember[] pitupleMembers, ScopedMetadata pScopedMetadata) throws CubeException {
        DimMember[] pDimMembers = new DimMember[pitupleMembers.length];
        for (int i = 0; i < pitupleMembers.length; ++i) {
            String qname = pitupleMembers[i].getUniqueName();
			String name = null;
            String[] pParts = null;
            Object pObj = null;
            try {
                // For error reporting, a unique name is split into parts, and a plain name becomes
                // a single part.
                if (qname != null) {
                    pParts = ParseQualifiedName(qname);
                    pObj = pCube.lookupName(qname, pScopedMetadata);
                }
                else {
					qname = pitupleMembers[i].getName();
					name = qname;
                    pParts = new String[] {name};
                    pObj = pCube.lookupName(qname, pScopedMetadata);
                }
            }
            catch (InterruptedException e) {
                throw new CubeException.UnexpectedException(e);
            }
			// A name with no match throws, reporting whichever name was looked up.
			if (pObj == null)
				throw new CubeException.NoSuchMemberException(qname);
			// A hierarchy stands for its default member; any other non-member object is rejected
			// with the name parts.
			if(pObj instanceof DimHierarchy)
				pObj = ((DimHierarchy)pObj).getDefaultDimMember();
			else if (!(pObj instanceof DimMember))
				throw new CubeException.InvalidMemberIdentifier(pParts);
			pDimMembers[i] = (DimMember) pObj;
        }
        return new AxisTuple(pDimMembers);
    }
    
}
