/*
 * Inserts one computed member into a chosen dimension of a pipeline data set. transform picks the
 * target dimension by case-insensitive name, defaulting to the first, and works out where the new
 * member goes. It then compiles the assignment expression into a member name and an evaluatable,
 * validates it against the input, and returns a CalculatedData wrapper. The wrapper computes
 * nothing until its target dimension or a value is first requested. It then evaluates the
 * expression once for every combination of the other dimensions' members, caches the results by
 * coordinate, and forwards every other read to the input, shifted past the inserted member.
 */
package com.zalnenex.blox;

import com.zalnenex.pipeline.Coordinate;
import com.zalnenex.pipeline.CoordinateOutOfBoundsException;
import com.zalnenex.pipeline.DataSet;
import com.zalnenex.pipeline.Dimension;
import com.zalnenex.pipeline.IConsumer;
import com.zalnenex.pipeline.IDataSet;
import com.zalnenex.pipeline.IDimension;
import com.zalnenex.pipeline.IMember;
import com.zalnenex.pipeline.IProducer;
import com.zalnenex.pipeline.Identifier;
import com.zalnenex.pipeline.Member;
import com.zalnenex.pipeline.TransformationException;
import com.zalnenex.pipeline.Transformer;
import com.zalnenex.pipeline.expression.AssignmentExpression;
import com.zalnenex.pipeline.expression.AssignmentExpressionParser;
import com.zalnenex.pipeline.expression.EvaluationContext;
import com.zalnenex.pipeline.expression.EvaluationException;
import com.zalnenex.pipeline.expression.IEvaluatable;
import com.zalnenex.pipeline.expression.SyntaxException;
import com.zalnenex.pipeline.expression.TokenizerException;
import com.zalnenex.pipeline.expression.ValidationException;
import com.zalnenex.util.error.Assertion;
import com.zalnenex.util.error.NestedException;
import com.zalnenex.util.log.Log;
import com.zalnenex.util.log.Message;

import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;
import java.util.HashMap;

public class CalculateBlox extends Transformer implements IProducer, IConsumer
{
    //
    // CalculateBlox properties
    //

    private String dimension;
    /**
     * The default assigns sum() to a member whose name comes from the blox message resource.
     */
    private String expression = BloxMessages.getString( 3 ) + " = sum()";
    /**
     * Any value larger than the target dimension's member count is clamped to that count in
     * transform, which also means appending.
     */
    private int calculatedMemberIndex = -1; // -1 will cause the calculated member index to be calculated based on the length of a dimension of data.

    //
    // CalculateBlox constants
    //

    private static final int DEFAULT_DIMENSION = 0;

    //
    // XML parameter names
    //

    private static final String MEMBERINDEX = "calculatedMemberIndex";
    /**
     * The same names are used for writing and restoring, so changing one breaks restoring saved
     * parameters.
     */
    private static final String EXPRESSION = "expression";

    //
    // CalculateBlox implementation
    //

    /**
    * Generate blox properties
    *
    * @param out a <code>Writer</code> to use when writing XML parameters
    * @exception IOException if IO errors occur
    */
    protected void generateXMLProperties( Writer out ) throws IOException
    {
        super.generateXMLProperties( out );
        writeXmlParameter( out, MEMBERINDEX, getCalculatedMemberIndex() );
        writeXmlParameter( out, EXPRESSION, getExpression() );
    }

    /**
    * Restore blox properties
    *
    * @param context the restoration context
    * @exception NestedException when restoration fails
    */
    protected void restoreXmlParameters( AbstractReportBlox.RestorationContext context ) throws NestedException
    {
        super.restoreXmlParameters( context );
        // A missing index parameter restores -1, the append-at-end default.
        this.calculatedMemberIndex = context.getParameterInt( MEMBERINDEX, -1 );
        this.expression = context.getParameter( EXPRESSION );
    }

    /**
    * Transform the provided data.
    *
    * @param inputData blox data to transform
    * @return The transformed data.
    */
    protected IDataSet transform( IDataSet inputData )
        throws SyntaxException, ValidationException, CoordinateOutOfBoundsException, EvaluationException, TransformationException, TokenizerException
    {
        boolean dimFound = false;
        int dimIndex = -1;
        IDimension dim = null;
        int dimCount = inputData.getDimensionCount();
        int memberIndex = this.calculatedMemberIndex;

        // If the user has not set a target dimenion use the first dimension.

        if ( this.getDimension() == null )
        {
            // With no dimensions there is nothing to default to, so only a debug message is
            // logged, the input passes through, and the dimension stays unset for the next call.
            if (inputData.getDimensionCount() <= 0)
            {
                Message message = new Message();
                message.setLevel( Message.DEBUG );

                message.setMessageNumber( BloxMessages.resource, 35 );
                Log.log( message );
                return inputData;
            }

            // The default is stored through the setter, so later transforms keep targeting this
            // name even if the dimension order of the data changes.
            this.setDimension( inputData.getDimension( 0 ).getName() );
        }
        String targetDimension = this.getDimension();

        // Search for named target dimension in the dataset

        for ( int ii = 0; ii < dimCount; ++ii )
        {
            dim = inputData.getDimension( ii );
            // Matching ignores case, and the break below makes the first matching dimension the
            // target.
            if (!dim.getName().equalsIgnoreCase( targetDimension ))
            {
                continue;
            }
            
            dimFound = true;
            dimIndex = ii;

            if ( memberIndex == -1 )
            {
                // The index is resolved locally, so each transform uses the current member count
                // and the property keeps its value.
                memberIndex = dim.getMemberCount();
            }

            // An index past the end becomes an append: with 3 input members and an index of 7,
            // memberIndex becomes 3, the last of the 4 output positions.
            if ( memberIndex > dim.getMemberCount() )
            {
                memberIndex = dim.getMemberCount();
            }

            break;
        }

        // If the dimension is not found simply pass the data through.

        if ( dimFound == false )
        {
            // An unknown dimension is not an error: a warning naming it is logged and the input is
            // returned unchanged.
            Message message = new Message();
            message.setLevel( Message.WARNING );
            message.setMessageNumber( BloxMessages.resource, 2 );
            message.setArguments( new String[] { targetDimension } );
            Log.log( message );
            return inputData;
        }

        // Calc blox does not operate on hierarchical data for now.
        if ( dim.isHierarchical() )
        {
            // Hierarchical targets are rejected with an exception rather than passed through.
            TransformationException tre = new TransformationException();
            tre.setErrorNumber( BloxMessages.resource, 19 );
            tre.setArguments( new String[] { targetDimension } );
            throw tre;
        }

        // Compile the expression and validate it.

        AssignmentExpression assignmentExpr = null;
        IEvaluatable expr = null;

        // The expression text is parsed on every transform, so syntax and tokenizer errors surface
        // here as exceptions out of transform.
        assignmentExpr = ( new AssignmentExpressionParser( new StringReader( this.expression ) ) ).compile();
        expr = assignmentExpr.getExpression();
        // Validation runs against the real input and target dimension before the wrapper is built,
        // so problems are reported here rather than on the first read.
        expr.validate( inputData, dimIndex );
        // The name on the left of the assignment becomes the name of the inserted member.
        String calculatedMemberName = assignmentExpr.getName();

        // Wrap the input in a data set that calculates its values lazily.
        return new CalculatedData( inputData, dimIndex, memberIndex, calculatedMemberName, expr );
    }

    /**
     * Dimension to use for calculation
     * @param dimension name of dimension to use
    */
    public void setDimension( String dimension )
    {
        // Null is refused, so once a dimension is set it cannot return to the unset state that
        // makes transform pick the first dimension.
        Assertion.isNotNull(dimension);
        this.dimension = dimension;
        onPropertyChanged();
    }
    public String getDimension()
    {
        return dimension;
    }

    /**
     * Sets the String expression.
     *
     * @param expression the expression to be calculated.
     */
    public void setExpression( String expression )
    {
        // The text is only stored here; it is parsed when transform runs.
        this.expression = expression;
        onPropertyChanged();
    }
    public String getExpression()
    {
        return expression;
    }

    /**
     * Sets the Calculated member index value.
     *
     * @param calculatedMemberIndex The calculatedMemberIndex to set.
     */
    public void setCalculatedMemberIndex(int calculatedMemberIndex)
    {
        // -1 restores the append-at-end behaviour; other values are clamped when transform runs.
        this.calculatedMemberIndex = calculatedMemberIndex;
        onPropertyChanged();
    }
    /**
     * Gets the Calculated member index value.
     *
     * @return int - the calculated member index.
     */
    public int getCalculatedMemberIndex()
    {
        return calculatedMemberIndex;
    }

    /**
     * Read-only view of the input with one extra member in the calculated dimension, whose values
     * are computed once, on first access, and then served from calculatedValues.
     */
    static class CalculatedData extends DataSet
    {
        /**
         * Keys are Coordinate objects holding full coordinates with the calculated position set to
         * calculatedMemberIndex; getValue looks them up with a different Coordinate object, so
         * hits depend on Coordinate's equals and hashCode.
         */
        private HashMap calculatedValues = new HashMap();
        private IDataSet inputData;
        private int calculatedDimensionIndex;
        private int calculatedMemberIndex;
        private String calculatedMemberName;
        private CalculatedDimension calculatedDimension;
        private IEvaluatable expression;
        /**
         * A single Coordinate reused as the lookup key on every getValue, which avoids allocating
         * a key per read.
         */
        private Coordinate cachedCoordinates = new Coordinate();

        CalculatedData( IDataSet inputData, int calculatedDimensionIndex, int calculatedMemberIndex, String calculatedMemberName, IEvaluatable expression )
        {
            this.inputData = inputData;
            this.calculatedDimensionIndex = calculatedDimensionIndex;
            this.calculatedMemberIndex = calculatedMemberIndex;
            this.calculatedMemberName = calculatedMemberName;
            this.expression = expression;
        }

        public int getDimensionCount()
        {
            return this.inputData.getDimensionCount();
        }

        public IDimension getDimension( int index ) throws TransformationException
        {
            // A null calculatedDimension also serves as the "not yet calculated" flag shared with
            // getValue.
            if ( index == this.calculatedDimensionIndex )
            {
                if ( this.calculatedDimension == null )
                {
                    calculate();
                }

                return this.calculatedDimension;
            }

            return inputData.getDimension( index );
        }

        private void calculate() throws TransformationException
        {
            try
            {
                // Member counts below come from the input, so the entry for the calculated
                // dimension does not include the inserted member.
                IDimension calculatedDimension = inputData.getDimension( this.calculatedDimensionIndex );
                this.calculatedDimension = new CalculatedDimension( calculatedDimension );

                int dimCount = this.inputData.getDimensionCount();
                // Coordinates start at all zeros, the first combination visited.
                int[] coords = new int[ dimCount ];
                int[] counts = new int[ dimCount ];
                for ( int ii = 0; ii < dimCount; ++ii )
                {
                    counts[ ii ] = this.inputData.getDimension( ii ).getMemberCount();
                }

                calculateValues( coords, counts );
            }
            catch ( Exception exc )
            {
                // Any failure, including evaluation errors, is reported as a
                // TransformationException with message 11 wrapping the cause.
                TransformationException tre = new TransformationException( exc );
                tre.setErrorNumber( BloxMessages.resource, 11 );
                throw tre;
            }
        }

        // Increment the current coordinates and return 'true' once all coordinates have been visited.

        private boolean incrementCoord( int[] coord, int[] counts )
        {
            // Works like an odometer with dimension 0 turning fastest and the calculated dimension
            // skipped. For counts {2, 5, 3} and calculated index 1, the other two positions go
            // (0,0), (1,0), (0,1), … (1,2). After (1,2) every position rolls back to 0, the loop
            // runs to the end, and true is returned. If the calculated dimension is the only one,
            // nothing is incremented and the first call returns true, so exactly one value is
            // computed.
            int ii;

            for ( ii = 0; ii < coord.length; ++ii )
            {
                if ( ii == this.calculatedDimensionIndex )
                {
                    continue;
                }

                coord[ ii ]++;
                if ( coord[ ii ] < counts[ ii ] )
                {
                    break;
                }

                coord[ ii ] = 0;
            }
            return ( ii == coord.length );
        }

        private void calculateValues( int[] coords, int[] counts ) throws TransformationException, EvaluationException
        {
            // One evaluation context is built for the whole walk over coords.
            EvaluationContext evalContext = new EvaluationContext( this.inputData, this.calculatedDimensionIndex, coords );

            // If any dimension has no members, the target included, no values are cached, and
            // later reads of the calculated member throw CoordinateOutOfBoundsException.
            if ( hasInputData( counts ) )
            {
                do
                {
                    calculateValue( evalContext );
                }
                while( incrementCoord( coords, counts ) == false );
            }
        }

        private boolean hasInputData(int[] counts)
        {
            for ( int ii = 0; ii < counts.length; ++ii )
            {
                if ( counts[ ii ] == 0 )
                {
                    return false;
                }
            }

            return true;
        }

        private void calculateValue( EvaluationContext evalContext ) throws TransformationException, EvaluationException
        {
            // The calculated position is forced to the insertion index before each evaluation, so
            // the stored key matches the coordinates getValue receives for the calculated member.
            evalContext.coords[ evalContext.dimensionIndex ] = this.calculatedMemberIndex;
            Coordinate calcCoord = new Coordinate();
            // The key gets its own copy of the array because the coordinates keep changing as the
            // walk continues.
            calcCoord.set( evalContext.coords.clone() );
            this.calculatedValues.put( calcCoord, this.expression.eval( evalContext ) );
        }

        /**
         * Get the value at the passed coordinates.
         *
         * @param coords the array of coordinates (as integers relative to 0)
         * @return Object data element at coordinates
         * @throws CoordinateOutOfBoundsException if there is no data for coordinates.
         * @throws TransformationException if the transformer cannot find any data
         */
        public Object getValue( int[] coords ) throws CoordinateOutOfBoundsException, TransformationException
        {
            // The first value request triggers the full calculation, just as getDimension does.
            if ( this.calculatedDimension == null )
            {
                calculate();
            }

            checkCoordinates(coords);
            if ( coords[ this.calculatedDimensionIndex ] == this.calculatedMemberIndex )
            {
                this.cachedCoordinates.set( coords );

                Object value = this.calculatedValues.get( this.cachedCoordinates );
                // A missing entry means no value was computed for these coordinates, for example
                // when some dimension was empty.
                if ( value == null )
                {
                    CoordinateOutOfBoundsException cooe = new CoordinateOutOfBoundsException();
                    cooe.setErrorNumber( BloxMessages.resource, 4 );
                    cooe.setArguments( new String[] { this.cachedCoordinates.toString() } );
                    throw cooe;
                }

                return value;
            }

            // Positions after the inserted member are shifted back by one: with the insertion at
            // 2, output index 3 reads input index 2, while output index 1 reads input index 1.
            int[] inputCoords = coords.clone();
            if ( coords[ this.calculatedDimensionIndex ] > this.calculatedMemberIndex )
            {
                inputCoords[ this.calculatedDimensionIndex ]--;
            }
            return this.inputData.getValue( inputCoords );
        }

        public double getDoubleValue( int[] coords ) throws TransformationException, CoordinateOutOfBoundsException
        {
            Object value = getValue( coords );

            // Values that are not numbers, including non-numeric results of the expression, are
            // reported as NaN rather than throwing.
            if (value instanceof Number)
            {
                return ((Number) value).doubleValue();
            }
            
            return Double.NaN;
        }

        /**
         * View of the input dimension with the calculated member placed at calculatedMemberIndex
         * and later members moved up one position.
         */
        class CalculatedDimension extends Dimension
        {
            IDimension inputDimension;
            /**
             * Only the name is set on this member; lookups by unique name and identifier compare
             * against whatever Member provides for those.
             */
            Member calculatedMember = new Member();

            public CalculatedDimension( IDimension inputDimension )
            {
                this.inputDimension = inputDimension;
                this.calculatedMember.setName( CalculatedData.this.calculatedMemberName );
            }

            public int getMemberCount()
            {
                // One more than the input, counting the inserted member.
                return this.inputDimension.getMemberCount() + 1;
            }

            public IMember getMember(int index)
            {
                if ( index == CalculatedData.this.calculatedMemberIndex )
                {
                    return this.calculatedMember;
                }
                else if ( index > CalculatedData.this.calculatedMemberIndex )
                {
                    // Indexes after the insertion point map back by one to the input member they
                    // display.
                    return this.inputDimension.getMember( index - 1 );
                }
                else
                {
                    return this.inputDimension.getMember( index );
                }
            }

            public String getName()
            {
                return this.inputDimension.getName();
            }

            public int getMemberIndexByUniqueName(String uniqueName)
            {
                // Check to see if it is the calculated member.

                if ( this.calculatedMember.getUniqueName().equals( uniqueName ) )
                {
                    return CalculatedData.this.calculatedMemberIndex;
                }
                if ( this.calculatedMember.getName().equals( uniqueName ) )
                {
                    return CalculatedData.this.calculatedMemberIndex;
                }

                // Request member index in inputDimension, return an offset value
                // if that index is after the calculated members index.

                int inputIndex = this.inputDimension.getMemberIndexByUniqueName( uniqueName );
                // Input members at or after the insertion point move up one: with the insertion at
                // 2, input member 2 is reported at 3, while input member 1 stays at 1.
                if ( inputIndex >= CalculatedData.this.calculatedMemberIndex )
                {
                    return inputIndex + 1;
                }

                return inputIndex;
            }

            public int getMemberIndexByIdentifier(Identifier id)
            {
                // The identifier check mirrors the unique-name lookup, but has no plain-name
                // fallback.
                if ( this.calculatedMember.getIdentifier().equals( id ) )
                {
                    return CalculatedData.this.calculatedMemberIndex;
                }

                int inputIndex = this.inputDimension.getMemberIndexByIdentifier( id );
                // Uses the same shift as the unique-name lookup, so both lookups give the same
                // index for the same member.
                if ( inputIndex >= CalculatedData.this.calculatedMemberIndex )
                {
                    return inputIndex + 1;
                }

                return inputIndex;
            }
        }
    }
}
