package com.zalnenex.blox;

import com.zalnenex.pipeline.CoordinateOutOfBoundsException;
import com.zalnenex.pipeline.DataSet;
import com.zalnenex.pipeline.IConsumer;
import com.zalnenex.pipeline.IDataSet;
import com.zalnenex.pipeline.IDimension;
import com.zalnenex.pipeline.IMember;
import com.zalnenex.pipeline.IMemberIterator;
import com.zalnenex.pipeline.IProducer;
import com.zalnenex.pipeline.MappedDimension;
import com.zalnenex.pipeline.MissingValue;
import com.zalnenex.pipeline.TransformationException;
import com.zalnenex.pipeline.Transformer;
import com.zalnenex.pipeline.expression.FilterExpression;
import com.zalnenex.pipeline.expression.FilterExpressionOperand;
import com.zalnenex.pipeline.expression.FilterExpressionOperator;
import com.zalnenex.pipeline.expression.SyntaxException;
import com.zalnenex.pipeline.expression.Tokenizer;
import com.zalnenex.pipeline.expression.TokenizerException;
import com.zalnenex.util.error.Assertion;
import com.zalnenex.util.error.NestedException;
import com.zalnenex.util.log.Log;
import com.zalnenex.util.log.Message;

import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;

public class FilterBlox extends Transformer
    implements IProducer, IConsumer {

    // ------------------------------------------------------------------------
    // Class Constants

    private static final int DEFAULT_DIMENSION = 1;

    private static final String DEFAULT_EXPRESSION = "1 = 1";

    // ------------------------------------------------------------------------
    // Member Variables

    private FilterExpression expression;

    private String           dimension;
    private String           expressionString;

    // ------------------------------------------------------------------------
    // Public Methods
    // ------------------------------------------------------------------------

    /**
     * This method sets the dimension property.
     */
    public void setDimension (String propValue) {
        this.dimension = propValue;
        onPropertyChanged ();
    }

    /**
     * This method returns the dimension property.
     */
    public String getDimension () {
        return dimension;
    }

    /**
     * This method sets the expression property.
     */
    public void setExpression (String propValue) {
        Assertion.isNotNull (propValue);

        expressionString = propValue;
        // The cached parse is dropped here so the next transform parses the new text.
        expression = null;
        onPropertyChanged ();
    }

    /**
     * This method returns the expression property.
     */
    public String getExpression () {
        return expressionString;
    }

    /**
     * This method initializes a FilterExpression from a string.
     */
    protected FilterExpression parseExpression (String expressionParameter,
                                                IDataSet dataSet, 
                                                String dimensionParameter)
        throws TokenizerException, SyntaxException, TransformationException {

        boolean hasOperator = false;
        FilterExpressionOperator negOperator = null;
        StringReader textReader = new StringReader (expressionParameter);
        Tokenizer tokenizer = new Tokenizer (textReader);
        Tokenizer.Token token = tokenizer.getNextToken ();

        // Check for "NOT".
        if (token.tokenType == Tokenizer.NOT) {
            negOperator = new FilterExpressionOperator (token.tokenType);
            token = tokenizer.getNextToken ();
            hasOperator = true;
        }

        // See if we have the special isMissing() thing.
        if (token.tokenType == Tokenizer.FUNCTION) {
            if ("isMissing".equals (token.tokenValue)) {
                // Ok, keep parsing.
                FilterExpressionOperand missingOperand = new FilterExpressionOperand (token);
                return createMissingExpression (missingOperand, negOperator, tokenizer, 
                                                dataSet, dimensionParameter);
            } else {
                throw new SyntaxException ("isMissing", token);
            }
        }
        
        if (hasOperator) {
            throw new SyntaxException ("isMissing", token);
        }
            
        // Parse LHS operand.
        FilterExpressionOperand leftOperand =
            getOperand (token, tokenizer, dataSet, dimensionParameter);

        // Parse the operator (=, !=, >, >=, <, <=).
        token = tokenizer.getNextToken ();
        // The six token types accepted here are the same ones handled by evaluateDoubles and
        // evaluateStrings.
        if (token.tokenType == Tokenizer.EQ ||
            token.tokenType == Tokenizer.NEQ ||
            token.tokenType == Tokenizer.GT ||
            token.tokenType == Tokenizer.GE ||
            token.tokenType == Tokenizer.LT ||
            token.tokenType == Tokenizer.LE) {

            FilterExpressionOperator operator = new FilterExpressionOperator (token.tokenType);

            // Now the RHS operand.
            token = tokenizer.getNextToken ();
            FilterExpressionOperand rightOperand =
                getOperand (token, tokenizer, dataSet, dimensionParameter);

            // Make sure we've got the end of the string.
            token = tokenizer.getNextToken ();
            // The expression must end right after the right-hand operand, so any trailing tokens
            // are rejected.
            if (token.tokenType == Tokenizer.EOS) {
                return new FilterExpression (leftOperand, operator, rightOperand);
            } else {
                throw new SyntaxException (Tokenizer.EosToken.tokenValue, token);
            }

        } else {
            throw new SyntaxException ("= or != or > or >= or < or <=", token);
        }
    }

    private FilterExpression createMissingExpression (FilterExpressionOperand expr,
                                                      FilterExpressionOperator operator,
                                                      Tokenizer tokenizer,
                                                      IDataSet dataSet,
                                                      String dimensionParameter)
        throws TokenizerException, SyntaxException, TransformationException {

        // Expect an opening parenthesis.
        Tokenizer.Token token = tokenizer.getNextToken ();
        if (token.tokenType != Tokenizer.OPAREN) {
            throw new SyntaxException (Tokenizer.OparenToken.tokenValue, token);
        }

        // Now we need an identifier.
        token = tokenizer.getNextToken ();
        if (token.tokenType != Tokenizer.IDENTIFIER) {
            throw new SyntaxException ("Identifier", token);
        }
        Tokenizer.Token token1 = token;

        // Parse the tuple.
        FilterExpressionOperand tupleOperand = 
            new FilterExpressionOperand (buildTupleArray (new String [] { (String) token1.tokenValue },
                                                          dataSet, dimensionParameter));

        // Expect the closing parenthesis.
        token = tokenizer.getNextToken ();
        if (token.tokenType == Tokenizer.CPAREN) {
            // Make sure we've got the end of the string.
            token = tokenizer.getNextToken ();
            if (token.tokenType == Tokenizer.EOS) {

                return new FilterExpression (expr, operator, tupleOperand);
            } else {
                throw new SyntaxException (Tokenizer.EosToken.tokenValue, token);
            }

        } else {
            throw new SyntaxException (Tokenizer.CparenToken.tokenValue, token);
        }        
    }

    /**
     * This method parses an expression operand.
     */
    private FilterExpressionOperand getOperand (Tokenizer.Token token, Tokenizer tokenizer,
                                                IDataSet dataSet, String dimensionParameter)
        throws TokenizerException, SyntaxException, TransformationException {

        FilterExpressionOperand operand = null;

        if (token.tokenType == Tokenizer.IDENTIFIER) {
            // Identifier.
            String dimensionName = (String) token.tokenValue;
            int[] tuple = buildTupleArray (new String [] { dimensionName },
                                           dataSet, dimensionParameter);
            operand = new FilterExpressionOperand (tuple);

        } else if (token.tokenType == Tokenizer.MINUS) {
            // Minus sign: next token should be a positive number.
            token = tokenizer.getNextToken ();
            if (token.tokenType == Tokenizer.NUMBER) {
                // The tokenizer gives only unsigned numbers, so a leading minus is applied here by
                // negating the next numeric token.
                Double number = new Double (((Double) token.tokenValue).doubleValue () * -1);
                operand = new FilterExpressionOperand (number);
            } else {
                throw new SyntaxException ("Number", token);
            }

        } else if (token.tokenType == Tokenizer.NUMBER) {
            // Numeric constant.
            operand = new FilterExpressionOperand (token.tokenValue);

        } else if (token.tokenType == Tokenizer.OPAREN) {
            // Parse a tuple.
            String [] dimensionNames = new String [dataSet.getDimensionCount () - 1];
            int dimensionCounter = 0;
            token = tokenizer.getNextToken ();
            // An empty tuple "()" ends the loop at once and then fails the count check whenever
            // there is at least one other dimension.
            while (token.tokenType != Tokenizer.CPAREN) {

                if (token.tokenType == Tokenizer.IDENTIFIER) {
                    // Found the next dimension name.  Store it and look for comma.
                    dimensionNames [dimensionCounter++] = (String) token.tokenValue;
                    
                    token = tokenizer.getNextToken ();
                    if (token.tokenType != Tokenizer.COMMA &&
                        token.tokenType != Tokenizer.CPAREN) {
                        throw new SyntaxException (Tokenizer.CommaToken.tokenValue, token);
                    } else if (token.tokenType == Tokenizer.CPAREN) {
                        // End of the tuple.
                        break;
                    }

                } else {
                    throw new SyntaxException ("Identifier", token);
                }

                token = tokenizer.getNextToken ();
            }
            // Made it through ok.
            if (dimensionCounter != dimensionNames.length) {
                // Didn't get all values.
                throw new SyntaxException ();
            }

            // Store the value.
            operand =
                new FilterExpressionOperand (buildTupleArray (dimensionNames,
                                                              dataSet, dimensionParameter));

        } else {
            throw new SyntaxException ();
        }

        return operand;
    }

    // ------------------------------------------------------------------------
    // Parameter Persistence Methods

    private static final String EXPR_STR        = "expression";
    private static final String EXPR            = "exprobj";

    /**
     * This method outputs the XML parameters when generating XML.
     * Override to generate any additional parameters.
     */
    protected void generateXMLProperties (Writer out)
        throws IOException {

        super.generateXMLProperties (out);

        // Output the properties.
        writeXmlParameter (out, EXPR_STR, expressionString);
        writeXmlParameter (out, EXPR, expression);
    }

    /**
     * This method is called at the end of restoreState.  Override to
     * restore any needed parameters from the context.
     */
    protected void restoreXmlParameters (AbstractReportBlox.RestorationContext context)
        throws NestedException {

        super.restoreXmlParameters (context);

        // Restore our parameters.
        String  exprStr = context.getParameter (EXPR_STR);
        FilterExpression expr        = (FilterExpression) context.getParameterObject (EXPR);

        // A null parameter leaves the current value in place, so an absent parameter does not
        // clear a value already set.
        if (exprStr != null) {
            expressionString = exprStr;
        }
        if (expr != null) {
            expression = expr;
        }
    }

    // ------------------------------------------------------------------------
    // Transformation Method

    /**
     * This method does the filtering.  This really happens lazily in
     * each of the callback methods on the IDataSet interface.  For
     * this method, we only need to parse the filter expression and
     * return a filtered view of the incoming data set.
     */
    protected IDataSet transform (IDataSet dataSet)
        throws TransformationException, CoordinateOutOfBoundsException {

        // Make sure we have a dimension.  If we aren't supplied
        // with one, use the default.
        if (getDimension () == null) {
            if (dataSet.getDimensionCount () > 0) {
                // The default is dimension index 1, not 0. A data set with exactly one dimension
                // has no index 1, so its only dimension is used instead.
                setDimension (dataSet.getDimension (Math.min (DEFAULT_DIMENSION,
                                                              dataSet.getDimensionCount () - 1)).getName ());
            } else {
                // No dimensions, can't pick a default.
                Message       msg = new Message ();
                msg.setLevel (1);
                msg.setMessageNumber (BloxMessages.resource, 35);
                Log.log (msg);

                // When there are no dimensions, the input is returned unfiltered after logging the
                // message.
                return dataSet;
            }
        }

        try {
            // Set up a filter expression.
            if (expressionString == null) {
                expressionString = DEFAULT_EXPRESSION;
            }
            // The expression is parsed again on every transform call. Whatever a setter or
            // restoreXmlParameters put in the field is replaced by this parse.
            expression = parseExpression (expressionString, dataSet, getDimension ());

        } catch (SyntaxException exc) {
            throw new TransformationException
                (exc, this, BloxMessages.resource, 14, new String [] { expressionString });
        } catch (TokenizerException exc) {
            throw new TransformationException
                (exc, this, BloxMessages.resource, 14, new String [] { expressionString });
        }

        // If we are supplied with a filter expression and dimension,
        // wrap in filter.
        if (getExpression () != null &&
            getDimension () != null) {

            // Lookup the dimension.
            int dimensionCount = dataSet.getDimensionCount ();
            // Dimension names are matched without regard to case. If no name matches, the input is
            // returned unwrapped and no filter is applied.
            for (int i = 0; i < dimensionCount; i++) {
                IDimension dim = dataSet.getDimension (i);
                if (getDimension ().equalsIgnoreCase (dim.getName ())) {
                    FilteredData filteredDataSet = new FilteredData (dataSet);
                    filteredDataSet.setIndex (i);
                    dataSet = filteredDataSet;
                    break;
                }
            }
        }
        return dataSet;
    }

    // ------------------------------------------------------------------------

    class FilteredData extends DataSet {
        private MappedDimension filteredDimension;
        private IDataSet     input;
        private int          filterDimensionIndex;

        FilteredData (IDataSet input) {
            this.input = input;
        }

        private void setIndex (int index) {
            filterDimensionIndex = index;
        }

        public Object getValue (int[] tuple)
            throws TransformationException, CoordinateOutOfBoundsException {

            // Check if we need to filter.
            if (filteredDimension == null) {
                filter ();
            }

            try {
                // Adjust coordinates for filter.
                int[] actualTuple = filteredDimension.mapCoordinates (tuple);
                return input.getValue (actualTuple);
            } catch (ArrayIndexOutOfBoundsException exc) {
                return MissingValue.getValue ();
            }
        }

        public double getDoubleValue(int[] tuple) throws TransformationException, CoordinateOutOfBoundsException {
            Object value = getValue(tuple);
            if (value instanceof Number) {
                return ((Number) value).doubleValue();
            }
            // Values that are not numbers, including missing values, come back as NaN.
            return Double.NaN;
        }

        public int getDimensionCount () {
            return input.getDimensionCount ();
        }

        public IDimension getDimension (int index)
            throws TransformationException {

            // Only the filtered dimension is replaced by its mapped view. All other dimensions
            // pass straight through to the input.
            if (index == filterDimensionIndex) {
                // Check if we need to filter.
                if (filteredDimension == null) {
                    filter ();
                }

                return filteredDimension;
            } else {
                return input.getDimension (index);
            }
        }

        private boolean evaluateDoubles (double left,
                                         FilterExpressionOperator operator,
                                         double right) {

            if (operator.getOperator () == Tokenizer.EQ) {
                return left == right;

            } else if (operator.getOperator () == Tokenizer.NEQ) {
                return left != right;

            } else if (operator.getOperator () == Tokenizer.GE) {
                return left >= right;

            } else if (operator.getOperator () == Tokenizer.LE) {
                return left <= right;

            } else if (operator.getOperator () == Tokenizer.GT) {
                return left > right;

            } else if (operator.getOperator () == Tokenizer.LT) {
                return left < right;
            } else {
                // Any operator code other than the six comparisons counts as false.
                return false;
            }
        }

        private boolean evaluateStrings (String left,
                                         FilterExpressionOperator operator,
                                         String right) {
                
            if (operator.getOperator () == Tokenizer.EQ) {
                return compare (left, right) == 0;

            } else if (operator.getOperator () == Tokenizer.NEQ) {
                return compare (left, right) != 0;

            } else if (operator.getOperator () == Tokenizer.GE) {
                return compare (left, right) >= 0;

            } else if (operator.getOperator () == Tokenizer.LE) {
                return compare (left, right) <= 0;

            } else if (operator.getOperator () == Tokenizer.GT) {
                return compare (left, right) > 0;

            } else if (operator.getOperator () == Tokenizer.LT) {
                return compare (left, right) < 0;
            } else {
                return false;
            }
        }

        private boolean evaluate (FilterExpressionOperand lhs, 
                                  FilterExpressionOperator operator,
                                  FilterExpressionOperand rhs) {

            String lStr = lhs.toString ();
            String rStr = rhs.toString ();
            double lDbl = lhs.toDouble ();
            double rDbl = rhs.toDouble ();

            boolean compareStrings = false;
            boolean compareDoubles = false;

            // An isMissing() operand is stored as the raw token, not a value. This branch must
            // come before the MissingValue check below, or isMissing(x) would always pass through
            // as true.
            if (lhs.getRawValue () instanceof Tokenizer.Token) {
                // Found the isMissing() special case.
                Assertion.isTrue ("isMissing".equals (((Tokenizer.Token) lhs.getRawValue ()).tokenValue));
                boolean miss = MissingValue.isMissing (rhs.getRawValue ());
                // A NOT operator negates the result.
                return (operator != null && operator.getOperator () == Tokenizer.NOT)
                    ? !miss : miss;

            } else if (lhs.getRawValue () instanceof MissingValue ||
                       rhs.getRawValue () instanceof MissingValue) {
                
                // Missing values are never filtered out.
                return true;
            }

            // See what types are most appropriate to compare
            if (lStr.equals (FilterExpressionOperand.NOT_STRING) &&
                lStr.equals (rStr)) {
                compareDoubles = true;
            } else if (Double.isNaN (lDbl) && Double.isNaN (rDbl)) {
                compareStrings = true;
            }
            
            if (!(compareDoubles || compareStrings)) {
                // Not comparable data.  Exclude by default.
                return false;
            }

            if (compareDoubles) {
                return evaluateDoubles (lDbl, operator, rDbl);
            } else if (compareStrings) {
                return evaluateStrings (lStr, operator, rStr);
            }
            return false;
        }

        private void assertValidTuple (Object tuple) {
            if (tuple instanceof int[]) {
                // The tuple length must be one less than the dimension count, because it leaves
                // out the filtered dimension.
                Assertion.isEqual (((int[]) tuple).length,
                                   getDimensionCount () - 1);
            }
        }

        private int compare (String str1, String str2) {
            return str1.compareTo (str2);
        }

        /**
         * Builds the filtered dimension once, on the first getValue or getDimension call. It reads
         * the expression parsed by the enclosing transform(), so that expression must be set
         * before any data is requested. Nothing here resets filteredDimension, so later changes to
         * the expression do not affect this instance.
         */
        private void filter ()
            throws TransformationException {

            IDimension dimension = input.getDimension (filterDimensionIndex);
            filteredDimension = new MappedDimension (dimension, filterDimensionIndex);
            filteredDimension.setIsHierarchical (dimension.isHierarchical ());
            int[] mapping = null;

            switch (expression.getType ()) {
            case FilterExpression.TUPLE_VS_TUPLE:
                // Tuple vs. tuple: if the member is in the dimension
                // specified, then add it to the array.
                mapping = filterTupleVsTuple (dimension);
                break;
            case FilterExpression.TUPLE_VS_CONST:
                // Tuple vs. constant: add the data values whenever
                // the condition is true.
                mapping = filterTupleVsConstant (dimension);
                break;
            case FilterExpression.CONST_VS_CONST:
                // Constant vs. constant: just evaluate the condition
                // once; either all members or none are valid.
                mapping = filterConstantVsConstant (dimension);
                break;
            case FilterExpression.CONST_VS_TUPLE:
                // Constant vs. tuple.
                mapping = filterConstantVsTuple (dimension);
                break;
            case FilterExpression.MISSING_VS_TUPLE:
                // isMissing() on a tuple.
                mapping = filterConstantVsTuple (dimension);
                break;
            default:
                Assertion.willNotHappen ();
                break;
            }

            // Set the mapping.
            filteredDimension.setMapping (mapping);

            // If our set dimension is hierarchical, we need to build
            // the tree now.
            if (filteredDimension.isHierarchical ()) {
                filteredDimension.buildMemberTree ();
            }
        }

        private int[] filterConstantVsConstant (IDimension dimension) {
            Object tuple = null;

            int[] coords = null;
            // The result does not depend on any member, so it is worked out once. The dimension
            // then keeps either every member or none.
            if (!evaluate (expression.getOperand (0), expression.getOperator (), expression.getOperand (1))) {
                coords = new int [0];
            } else {
                // Iterate over all members.
                int memberCount = dimension.getMemberCount ();
                coords = new int [memberCount];
                for (int i = 0; i < memberCount; i++) {
                    coords [i] = i;
                }
            }
            return coords;
        }

        private int[] filterConstantVsTuple (IDimension dimension)
            throws TransformationException {

            int i;
            int memberNumber = 0;
            int[] coordinates = new int [input.getDimensionCount ()];
            // Sized for the case where every member matches. The trailing unused slots are trimmed
            // off by the copy at the end.
            int[] coords = new int [dimension.getMemberCount ()];

            int[] tuple = (int[]) expression.getOperand (1).getRawValue ();
            assertValidTuple (tuple);

            // Set the non-filtered dimension values first.
            for (i = 0; i < filterDimensionIndex; i++) {
                coordinates [i] = tuple [i];
            }
            for (i = filterDimensionIndex; i < tuple.length; i++) {
                coordinates [i + 1] = tuple [i];
            }

            // Iterate over validated dimension.
            IMemberIterator mem = dimension.getMemberIterator ();
            while (mem.hasNext()) {
                IMember member = mem.getNext();

                // Search out a value from the input data set that matches.
                try {
                    // Only the filtered dimension's coordinate changes per member. The other
                    // coordinates stay fixed from the tuple for the whole walk.
                    coordinates [filterDimensionIndex] = dimension.getMemberCoordinate (member);

                    Object value = input.getValue (coordinates);
                    FilterExpressionOperand inputOperand = new FilterExpressionOperand (value);

                    if (evaluate (expression.getOperand (0), expression.getOperator (), inputOperand)) {
                        // Found a value, add the coordinate.
                        coords [memberNumber++] = coordinates [filterDimensionIndex];
                    } else {
						// skip children if current member evaluates to false
						mem.skipChildren();
					}
                } catch (CoordinateOutOfBoundsException exc) {
                    // Error in our logic.
                    Assertion.willNotHappen (exc);
                    // Returning null leaves setMapping with no mapping. This is reached only if
                    // Assertion.willNotHappen does not throw.
                    return null;
                }
            }

            // Copy what we found into a real array.
            int[] actualCoords = new int [memberNumber];
            System.arraycopy (coords, 0, actualCoords, 0, memberNumber);

            return actualCoords;
        }

        private int[] filterTupleVsConstant (IDimension dimension)
            throws TransformationException {

            int i;
            int memberNumber = 0;
            int[] coordinates = new int [input.getDimensionCount ()];
            int[] coords = new int [dimension.getMemberCount ()];

            int[] tuple = (int[]) expression.getOperand (0).getRawValue ();
            assertValidTuple (tuple);

            // Set the non-filtered dimension values first.
            for (i = 0; i < filterDimensionIndex; i++) {
                coordinates [i] = tuple [i];
            }
            for (i = filterDimensionIndex; i < tuple.length; i++) {
                coordinates [i + 1] = tuple [i];
            }

            // Iterate over validated dimension.
            IMemberIterator mem = dimension.getMemberIterator ();
            while (mem.hasNext()) {
                IMember member = mem.getNext();

                // Search out a value from the input data set that matches.
                try {
                    coordinates [filterDimensionIndex] = dimension.getMemberCoordinate (member);

                    Object value = input.getValue (coordinates);
                    FilterExpressionOperand inputOperand = new FilterExpressionOperand (value);

                    if (evaluate (inputOperand, expression.getOperator (), expression.getOperand (1))) {
                        // Found a value, add the coordinate.
                        coords [memberNumber++] = coordinates [filterDimensionIndex];
                    } else {
						// skip children if current member evaluates to false
						mem.skipChildren();
					}
                } catch (CoordinateOutOfBoundsException exc) {
                    // Error in our logic.
                    Assertion.willNotHappen (exc);
                    return null;
                }
            }

            // Copy what we found into a real array.
            int[] actualCoords = new int [memberNumber];
            System.arraycopy (coords, 0, actualCoords, 0, memberNumber);

            return actualCoords;
        }

        private int[] filterTupleVsTuple (IDimension dimension)
            throws TransformationException {

            int i;
            int memberNumber = 0;
            int[] coordinates1 = new int [input.getDimensionCount ()];
            int[] coords = new int [dimension.getMemberCount ()];

            int[] tuple1 = (int[]) expression.getOperand (0).getRawValue ();
            int[] tuple2 = (int[]) expression.getOperand (1).getRawValue ();
            assertValidTuple (tuple1);
            assertValidTuple (tuple2);

            // Set the non-filtered dimension values first.
            int[] coordinates2 = new int [input.getDimensionCount ()];
            for (i = 0; i < filterDimensionIndex; i++) {
                coordinates1 [i] = tuple1 [i];
                coordinates2 [i] = tuple2 [i];
            }
            for (i = filterDimensionIndex; i < tuple1.length; i++) {
                coordinates1 [i + 1] = tuple1 [i];
                coordinates2 [i + 1] = tuple2 [i];
            }

            // Iterate over validated dimension.
            IMemberIterator mem = dimension.getMemberIterator ();
            while (mem.hasNext()) {
                IMember member = mem.getNext();

                // Search out a value from the input data set that matches.
                try {
                    coordinates1 [filterDimensionIndex] = dimension.getMemberCoordinate (member);
                    // Both tuples read the same member of the filtered dimension. They differ only
                    // in the fixed coordinates of the other dimensions.
                    coordinates2 [filterDimensionIndex] = coordinates1 [filterDimensionIndex];

                    FilterExpressionOperand operand1 = new FilterExpressionOperand(input.getValue (coordinates1));
                    FilterExpressionOperand operand2 = new FilterExpressionOperand(input.getValue (coordinates2));
                    if (evaluate (operand1, expression.getOperator (), operand2)) {
                        // Found a value, add the coordinate.
                        coords [memberNumber++] = coordinates1 [filterDimensionIndex];
                    } else {
						// skip children if current member evaluates to false
						mem.skipChildren();
					}
                } catch (CoordinateOutOfBoundsException exc) {
                    // Error in our logic.
                    Assertion.willNotHappen (exc);
                    return null;
                }
            }

            // Copy what we found into a real array.
            int[] actualCoords = new int [memberNumber];
            System.arraycopy (coords, 0, actualCoords, 0, memberNumber);

            return actualCoords;
        }
    }
}
