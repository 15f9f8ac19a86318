package com.zalnenex.internal.util;

import com.zalnenex.util.InvalidPropertyException;

import java.util.ArrayList;
import java.util.Arrays;

public class TupleListParser extends AbstractMemberExpressionParser {
    /**
     * The order written here does not matter; the static block sorts the array once when the class
     * loads.
     */
    private static final char[] DELIMITERS = { '"', ':', ',', ';', '{', '}' };
    static
    {
    	Arrays.sort(DELIMITERS);
    }
	
	protected String[][] mDimensions;
	protected String[][][] mMembers;

	public TupleListParser(String expression) {
		super(expression);
	}
	
	protected char[] getDelimiterChars()
	{
		return DELIMITERS;
	}

	public void parse() throws InvalidPropertyException {
		ArrayList dimensions = new ArrayList();
		ArrayList tuples = new ArrayList();
		
		// The first token is only inspected to choose the format. reset rewinds the input so the
		// chosen parser starts from the beginning.
		int token = mTokenizer.nextToken();
		reset();
		
		// token 1 opens a braced tuple, 7 ends the expression
		int result = (token == 1)
						? parseMultipleTuples(dimensions, tuples)
						: parseSingleTuple(dimensions, tuples);

		// Anything left after the tuples ends the parse with error -419. The expression and ';' go
		// into the error's arguments.
		if (result != 7)
			throw new InvalidPropertyException(-419,
											   new Object[] { mExpression, new Character(';')});
		
		// The two arrays are parallel, with entry i of the dimensions belonging to tuple i of the
		// members.
		mDimensions = (String[][]) dimensions.toArray(new String[dimensions.size()][]);
		mMembers = (String [][][]) tuples.toArray(new String[tuples.size()][][]);
	}
	
	protected int parseSingleTuple(ArrayList dimensionList, ArrayList tupleList)
		throws InvalidPropertyException
	{		
		//
		// first pass where we parse the dimension members, ended by a colon (token 3)
		//
		ArrayList dimensionArray = new ArrayList();
		// The dimension list must end at a colon, or parsing fails with -419 and ':'.
		int token = commaSeparatedMemberList(dimensionArray);
		if (token != 3)
		{
			throw new InvalidPropertyException(-419,
											   new Object[] { mExpression, new Character(':')});
		}
		dimensionList.add(dimensionArray.toArray(EmptyStringArray));
		
		ArrayList memberArray = new ArrayList();
		
		//
		// read all the member lists while they are separated by commas (token 4)
		//
		do {
			dimensionArray.clear();
			token = commaSeparatedMemberList(dimensionArray);
			// Each comma-separated member list becomes one row, so a tuple holds one member array
			// per list read.
			memberArray.add(dimensionArray.toArray(new String[dimensionArray.size()]));
		} while (token == 4);
		
		tupleList.add(memberArray.toArray(new String[memberArray.size()][]));
		
		return token;
	}
	
	private int parseMultipleTuples(ArrayList dimensionList, ArrayList tupleList)
		throws InvalidPropertyException
	{
        // The tokenizer was reset, so this reads the opening brace again.
        int token = mTokenizer.nextToken();
		do {
			if (token != 1)
			{
				throw new InvalidPropertyException(-419,
												   new Object[] { mExpression, new Character('{')});
			}
			
			token = parseSingleTuple(dimensionList, tupleList);
			// Each braced tuple must close with '}' before the next one starts.
			if (token != 2)
				throw new InvalidPropertyException(-419,
												   new Object[] { mExpression, new Character('}')});

			token = mTokenizer.nextToken();			
			if (token == 5)		// skip one optional token between tuples
				token = mTokenizer.nextToken();
		} while (token != 7);

		return token;
	}

	/**
	 * Returns an array of dimensions corresponding to the tuples in the 
	 * associated scope expression. The index of each dimension will match
	 * the index of the members as returned in getMembers.
	 * 
	 */
	public String[][] getDimensions() {
		return mDimensions;
	}
	
	/**
	 * Returns an array of member arrays for each tuple in an associated scope expression.
	 * The index of each member array matches the index of the dimension in getDimensions.
	 */
	public String[][][] getMembers() {
		return mMembers;
	}
}
