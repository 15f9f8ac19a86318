package com.zalnenex.server.data.mdxquery;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.data.Dimension;
import com.zalnenex.server.data.IAxis;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IMemberSet;
import com.zalnenex.server.data.IQueryAxis;
import com.zalnenex.server.data.OptimizedMDXDimensionExpressionCache;
import com.zalnenex.server.data.QueryAxis;
import com.zalnenex.util.NotFoundException;

/**
 * This class is used to generate MDX code for an axis in an MDX query.
 */
public class MDXQueryAxis extends AbstractMDXAxis
{
    public static final int COLUMN = 0, ROW = 1;
    
   /**
    * Construct a new axis using the given set of axis dimensions to use and specifying the
    * axis number.
    * @param dims The set of dimensions to put on this axis.
    * @param axisNum The axis number that this class represents, for example 1 might represent ROW.
    */
    public MDXQueryAxis(IMDXAxisDimension[] dims, int axisNum)
    {
        super(dims, axisNum);
    }
    
    public boolean isValid()
    {
        if (axisNum < 0) return false;
        if (axisNum > 1) return false;
        return areAxisDimensionsValid();
    }
    
    public String generateMDX(
        StringBuffer buf, IMDBOptions forMDBX, boolean forOutOfLine, IMember[] selectedMembers
        )
    {
       // Only axes 0 and 1 honour the suppress-missing options. NON EMPTY is written before the
       // set expression.
       boolean suppressMissing =
          ((axisNum == COLUMN) &&
           (forMDBX != null) &&
           forMDBX.getSuppressMissingColumns()) ||
          ((axisNum == ROW) &&
           (forMDBX != null) &&
           forMDBX.getSuppressMissingRows());
        // An invalid or empty axis writes nothing and returns the buffer as it was.
        if (!isValid() || isEmpty()) return buf.toString();
        if (suppressMissing) buf.append("NON EMPTY ");

        IMDXAxisDimension[] crossJoin = getAxisDimensions();
        
        if (crossJoin != null)
        {
            boolean allDistinct = true;
            IMDXExpression[] crossJoinExp = new IMDXExpression[crossJoin.length];
            for (int i = 0; i < crossJoin.length; i++)
            {
                if (crossJoin[i] != null)
                {
                    crossJoinExp[i] = crossJoin[i].getExpression(forMDBX);
                    // A null entry leaves allDistinct unchanged and its expression slot stays
                    // null.
                    if (!beginsWithMDXDistinctFunction(crossJoinExp[i])) allDistinct = false;
                }
            }
            boolean removeDups = forMDBX != null &&
                                 forMDBX.getSuppressDuplicateTuples();
            // When every dimension's expression already begins with Distinct(), wrapping the cross
            // join again is skipped.
            if (removeDups && allDistinct) removeDups = false;
            
            if (removeDups) buf.append("Distinct(" );
            new MDXCrossJoinExpression(crossJoinExp).generateMDX(buf, forMDBX, forOutOfLine, selectedMembers);
            if (removeDups) buf.append( ")" );
        }
        // Example: axisNum 1 appends " ON AXIS(1)".
        buf.append(" ON AXIS(");
        buf.append(axisNum);
        buf.append(")");

        return buf.toString();
    }
    
   /**
    * Converts an IAxis object to a corresponding MDXQueryAxis object.  If an optimizer cache is
    * passed, optimized axis dimensions from it are used where available.  A null axis gives an
    * empty MDXQueryAxis.
    * @return The converted axis, or null if it cannot be converted.
    */
    public static MDXQueryAxis convertAxisToMDXQueryAxis(
        IAxis from, int dim, OptimizedMDXDimensionExpressionCache optimizer
        ) throws NotFoundException
    {
        // A null source gives an empty axis, not null.
        if (from == null) return new MDXQueryAxis( new MDXAxisDimension[] {}, dim );
        
        IMDXAxisDimension[] axisDims = null;
        // Type 0 is converted through a tuple-set axis dimension; type 1 converts one member set
        // per dimension. Any other type leaves axisDims null and returns null.
        if (from.getAxisType() == IAxis.TUPLES)
        {
            MDXTupleSetAxisDimension ts = MDXTupleSetAxisDimension.convertAxisToMDXTupleSetAxisDimension(from);
            axisDims = ts.convertToOptimizableAxisDimension(optimizer);
        }
        else if (from.getAxisType() == IAxis.MEMBER_SETS)
        {
            IDimension[] dims = from.getDimensions();
            IMemberSet[] mbrs = from.getMemberSets();
            // Dimensions and member sets are matched by index, so their counts must agree.
            if (dims == null || dims.length == 0 || mbrs == null || mbrs.length != dims.length) return null;
            
            axisDims = new IMDXAxisDimension[dims.length];
            for (int i = 0; i < dims.length; i++)
            {
               if (optimizer != null)
               {
                    // A cached optimized dimension takes precedence over converting the member
                    // set.
                    axisDims[i] = optimizer.getOptimizableAxisDimension( dims[i].getUniqueName(), true );
               }
               if (axisDims[i] == null)
               {
                    axisDims[i] = MDXOptimizableAxisDimension.convertMemberSetToMDXOptimizableAxisDimension(
                            mbrs[i], dims[i]
                            );
               }
               // One dimension that cannot be converted fails the whole axis.
               if (axisDims[i] == null) return null;
            }
        }
        
        if (axisDims != null) return new MDXQueryAxis( axisDims, dim );
        return null;
    }
    
    /**
     * Converts this object to the corresponding IQueryAxis.  This works when the axis holds
     * either exactly one MDXTupleSetAxisDimension or only MDXOptimizableAxisDimension objects.
     * @return The corresponding IQueryAxis object, or null if it cannot be converted.
     */
    public IQueryAxis convertMDXQueryAxisToQueryAxis() throws NotFoundException
    {
        IMDXAxisDimension[] foundDims = getAxisDimensions();
        int tsCount = 0, optCount = 0;
        for (int i = 0; i < foundDims.length; i++)
        {
            if (foundDims[i] instanceof MDXTupleSetAxisDimension)
            {
                tsCount++;
            }
            else if (foundDims[i] instanceof MDXOptimizableAxisDimension)
            {
                optCount++;
            }
            else
            {
                return null;
            }
        }
        
        if (tsCount > 1) return null;
        // A tuple set cannot be mixed with other dimensions, and an empty axis has nothing to
        // convert.
        if (tsCount == 1 && optCount > 0) return null;
        
        if (tsCount == 0 && optCount == 0) return null;
        if (tsCount == 1)
        {
            // Since tsCount is 1 and no other dimensions are present, the tuple set is the only
            // entry, at index 0.
            MDXTupleSetAxisDimension tupSet = (MDXTupleSetAxisDimension)foundDims[0];
            return tupSet.convertToQueryAxis();
        }
        
        IMemberSet[] mbrSetArr = new IMemberSet[foundDims.length];
        IDimension[] fromArr = new IDimension[foundDims.length];
        for (int i = 0; i < foundDims.length; i++)
        {
            MDXOptimizableAxisDimension optDim = (MDXOptimizableAxisDimension)
                foundDims[i];
                
            mbrSetArr[i] = optDim.convertToMemberSet();
            if (mbrSetArr[i] == null) return null;
            
            
            fromArr[i] = optDim.getDimension().getDimension();
            // When there is no backing dimension object, a Dimension is built from the name alone.
            if (fromArr[i] == null) fromArr[i] = new Dimension( optDim.getDimension().getName() );
        }
        
        return new QueryAxis( mbrSetArr, fromArr );
    }
    
    private static boolean beginsWithMDXDistinctFunction(IMDXExpression source)
    {
        boolean result = false;
        if (source instanceof MDXFunction)
        {
            String funcName = ((MDXFunction)source).getFunctionName();
            // The comparison ignores case, so "DISTINCT" and "distinct" are both recognised.
            if ( funcName != null && funcName.equalsIgnoreCase( "distinct" ) ) result = true;
        }
        return result;
    }
}
