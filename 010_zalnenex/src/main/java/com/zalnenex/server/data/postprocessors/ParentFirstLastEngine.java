package com.zalnenex.server.data.postprocessors;

import com.zalnenex.server.data.IAxis;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMDQuery;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IMemberSet;
import com.zalnenex.server.data.IQueryAxis;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.QueryAxis;
import com.zalnenex.server.data.SchemaAxis;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

import java.util.HashMap;

/**
 * Reorders axis tuples so parents come before or after their descendants, and moves cell data to
 * match.
 */
public class ParentFirstLastEngine {
	
	public static final int POSITION_UNDETERMINED = -1;
	public static final int POSITION_PARENTLAST = 0;
	public static final int POSITION_PARENTFIRST = 1;

	private ParentFirstLastEngine() {}
	
	/**
	 * Alters the layout of all axis based upon the defines parent-first/parent-last setting.
	 */
	public static boolean forceParentFirstOrLastInMDQuery(IMDQuery mdQuery, boolean reverse, IMDMetaData metaData) throws BadConnectionException, DataException {
		
		boolean alteredLayout = false;
		
		try {
			for (int index = 0; index < mdQuery.getAxisCount(); index++) {
				IQueryAxis axis = mdQuery.getAxisDescription(index);
				
				if (axis != null) {
					
					ITuple[] tuples;
					if (axis.getMemberSets() == null) {
						tuples = axis.getAllTuples();
					} else {
						tuples = metaData.generateTuplesFromQueryAxis(axis);
					}
					
					int[] sortMap = TupleGroup.buildAndSortGroups(tuples, axis.getNestedDimensionCount(), metaData, reverse);
					
					alteredLayout = alteredLayout || (sortMap != null);
					
					// When present, sortMap must have one entry per tuple.
					assert sortMap == null || sortMap.length == tuples.length;
					
					if (sortMap != null) {
						ITuple[] newTuples = new ITuple[tuples.length];
						
						for (int i = 0; i < tuples.length; i++) {
							// sortMap[i] is the old index of the tuple placed at new position i.
							newTuples[i] = tuples[sortMap[i]];
						}
						
						axis.setTuples(newTuples);
					}
				}
			}
		}
		catch (NotFoundException ex) {
			throw new DataException(ex);
		}
		
		return alteredLayout;
	}
	
	/**
	 * Alters the layout in schema and data
	 */
	public static void forceParentFirstOrLastInISchemaAndData (ISchema schema, Object[] data, boolean reverse, IMDMetaData metaData) throws BadConnectionException, DataException {
		for (int axisIndex = 0; axisIndex < schema.getAxisCount(); axisIndex++) {
			ISchemaAxis axis = schema.getAxisDescription(axisIndex);

			try {
				if (axis != null) {
						
					ITuple[] tuples = axis.getAllTuples();
					if (tuples == null) {
						IMemberSet[] membersets = axis.getMemberSets(); 
						tuples = metaData.generateTuplesFromQueryAxis(new QueryAxis(membersets, axis.getDimensions()));
					}
					
					int[] sortMap = TupleGroup.buildAndSortGroups(tuples, axis.getNestedDimensionCount(), metaData, reverse);
					
					// When present, sortMap must have one entry per tuple.
					assert sortMap == null || sortMap.length == tuples.length;					
					if (sortMap != null) {
						ITuple[] newTuples = new ITuple[tuples.length];
						for (int i = 0; i < tuples.length; i++) {
							newTuples[i] = tuples[sortMap[i]];
						}
												
						ISchemaAxis schemaAxis = new SchemaAxis(newTuples, axis.getDimensions());
						
						// Replace the axis in the schema
						schema.setAxisDescription(axisIndex, schemaAxis);
						
						// The tuples read or generated before sorting, so these are the pre-sort tuples.
						ITuple[] oldTuples = tuples;
						// rearrange data's layout
						forceParentFirstOrLastInData(axisIndex, data, schemaAxis.getAllTuples(), oldTuples);
					}
				}
			}
			catch (NotFoundException ex) {
				throw new DataException(ex);
			}
		}
		
		return;		
	}



	/**
	 * Writes values into the slice at axisCoordinate on axisIndex, in coordinate order, and
	 * returns the values it replaced.
	 */
	private static Object[] swapCellValues (int axisIndex, Object[] data, Object[] values, int axisCoordinate, int[] numericArray) {

        Object[] retValues = new Object[values.length];

        // Reset numericArray to all 0s
        for (int i = 0; i < numericArray.length; i++) {
            numericArray[i] = 0;
        }
        
        // set axisCoordinate
        numericArray[axisIndex] = axisCoordinate;
                
        for (int i = 0; i < values.length; i++) {
        	retValues[i] = swapCellValue(data, numericArray, values[i]);
            getNextCoordinate(numericArray, data);
        }

        return retValues;
	}
	
	/**
	 * Reads the slice at axisCoordinate; its size is the product of the lengths of the dimensions
	 * before axisIndex, e.g. 3 x 4 gives 12.
	 */
	private static Object[] getDataToSwapIn (int axisIndex, Object[] data, int axisCoordinate, int[] numericArray) {

         int numValues = 1;

         // Determine length of array returned
         Object d = data;
         for (int i = 0; i < axisIndex; i++) {
             numValues *= ((Object[])d).length;
             d = ((Object[])d)[0];
         }
        
        Object[] newData = new Object[numValues];
        
        // Reset numericArray to all 0s
        for (int i = 0; i < numericArray.length; i++) {
            numericArray[i] = 0;
        }
        
        // set axisCoordinate
        numericArray[axisIndex] = axisCoordinate;
                
        for (int i = 0; i < newData.length; i++) {
        	newData[i] = getCellValue(data, numericArray);
            getNextCoordinate(numericArray, data);
        }

        return newData;
	}

	

	/**
	 * Advances the second-to-last index as an odometer and carries into lower indices; the last
	 * index is the axis coordinate and is not stepped.
	 */
	private static void getNextCoordinate(int[] numericArray, Object[] data) {		
		int arrayIndex = numericArray.length - 2;
		if (arrayIndex >= 0) {
		    numericArray[arrayIndex]++;
		    checkForCarry(numericArray, arrayIndex, data);
		}
	}
	
	private static void checkForCarry(int[] numericArray, int arrayIndex, Object[] data) {
		// Dimension lengths come from element 0 at each level, so the nested arrays must be
		// rectangular.
		int M = data.length;
		Object d = data;
		for (int i = 0; i < arrayIndex; i++) {
			d = ((Object[])d)[0];
			M = ((Object[])d).length;
		}
		
		if (M == numericArray[arrayIndex]) {
			numericArray[arrayIndex] = 0;
			arrayIndex--;
			if (arrayIndex >= 0) {
				numericArray[arrayIndex]++;
				checkForCarry(numericArray, arrayIndex, data);
			}
		}
	}


	/**
	 * rearrange data items to keep with the new layout
	 */
	private static void forceParentFirstOrLastInData(int axisIndex, Object[] dataIn, ITuple[] newTuples, ITuple[] oldTuples) throws DataException {
		
		if (newTuples != null && oldTuples != null) {
			HashMap swappedData = new HashMap();	// Maps from a tuple to an Object[] of data
			HashMap oldTupleTable = new HashMap();	// Maps from a tuple to its original position

			for (int i = 0; i < oldTuples.length; i++) {
				oldTupleTable.put(oldTuples[i], new Integer(i));
			}

			HashMap newTupleTable = new HashMap();	// Maps from a tuple to its re-ordered position

			for (int i = 0; i < newTuples.length; i++) {
				newTupleTable.put(newTuples[i], new Integer(i));
			}

			// The data is moved by following the cycles of the permutation from
			// old to new positions; when a cycle closes, a new one is started at
			// the next position not yet filled.
			int[] position = new int[axisIndex + 1];
			int p = 0;					// start at the beginning of the result set
			boolean[] done = new boolean[newTuples.length];	// positions already filled, reset to false
			for (int i = 0; i < done.length; i++) {
				done[i] = false;
			}

			ITuple t1 = newTuples[p];		// current tuple
			done[p] = true;
			Object[] d = swapCellValues(axisIndex, dataIn, getDataToSwapIn(axisIndex, dataIn, findTupleIndexInTable(t1, oldTupleTable), position), p, position);
			for (int j = 1; j < newTuples.length; ++j) {
				ITuple t2 = oldTuples[p];			
				p = findTupleIndexInTable(t2, newTupleTable);
				if (!done[p]) {
					// Continue the current cycle
					done[p] = true;
					// Saves the slice displaced from p under the tuple that owned it, for reuse if
					// a later cycle begins there.
					swappedData.put(t2, d);
					d = swapCellValues(axisIndex, dataIn, d, p, position);
				} else {
					// We have completed a cycle.  Choose another unvisited tuple
					// to start cycle at.
					p = findNextTupleToSwap(done);
					ITuple t = newTuples[p];
					done[p] = true;
					Object[] d1;
					d1 = (Object[]) swappedData.get(t);
					if (d1 != null) {
						d = d1;
					} else {
						d = getDataToSwapIn(axisIndex, dataIn, findTupleIndexInTable(t, oldTupleTable), position);
					}
					d = swapCellValues(axisIndex, dataIn, d, p, position);
				}

			}
		}
	}

	/**
	 * Throws when every position is filled but the loop still expects another cycle.
	 */
	private static int findNextTupleToSwap(boolean[] done) throws DataException {
		for (int i = 0; i < done.length; i++) {
			if (!done[i]) {
				return i;
			}
		}
				
		throw new DataException(-22549);		
	}
	
	/**
	 * Get cell value at a specific coordinate
	 */
	private static Object getCellValue (Object[] data, int[] numericArray) {

	Object d = data;

	for (int i = 0; i < numericArray.length; i++) {
		d = ((Object[]) d)[numericArray[i]];
	 }
	return d;
	}

	private static Object swapCellValue (Object[] data, int[] numericArray, Object newValue) {
        Object retValue = getCellValue(data, numericArray);
        Object[] temp;

        // Walks down to the innermost array holding the cell, then stores the value there.
        for (int i = 0; i < numericArray.length - 1; i++) {
            temp = (Object[])data[numericArray[i]];
            data = temp;
        }

        data[numericArray[numericArray.length - 1]] = newValue;

        return retValue;
	}


	/* Return the position where the tuple was found in the result set */
	private static int findTupleIndexInTable(ITuple t, HashMap table) throws DataException {
		Object oPosition = table.get(t);

		if (oPosition != null && oPosition instanceof Integer) {
			return ((Integer) oPosition).intValue();
		}
	
		// A tuple missing from the table means the old and new tuple sets differ.
		throw new DataException(-22550);
	}

	/**
	 * Recursive match: climbs previousMember's parents until it reaches currentMember's level,
	 * returning false when the parent chain ends in null.
	 */
	private static boolean IsDescendents(IMember currentMember, IMember previousMember, IMDMetaData metaData) throws BadConnectionException, NotFoundException {
		if (previousMember == null) {
			return false;
		}

		// Compare names once both members are at the same level (or the
		// current member is at level 1 and the previous one at level 0);
		// otherwise walk up the previous member's ancestors
		if ((currentMember.getGenerationLevel() == previousMember.getGenerationLevel()) ||
			((currentMember.getGenerationLevel() == 1) && (previousMember.getGenerationLevel() == 0))) {
			return (currentMember.getUniqueName().equals(previousMember.getUniqueName()))?true:false;
		}
		else if (IsDescendents(currentMember, metaData.getParentOfMember(previousMember), metaData))
			return true;

		return false;
	}

	/**
	 * Returns, per member position, PARENTFIRST or PARENTLAST as first detected, else
	 * UNDETERMINED; null axis or tuples return null.
	 */
	public static int[] getDescendentPosition (IAxis axis, IMDMetaData metaData) throws BadConnectionException, NotFoundException {
		int position = ParentFirstLastEngine.POSITION_UNDETERMINED;

		if (axis == null) {
			return null;
		}

		ITuple[] axisTuples = axis.getAllTuples();
		if (axisTuples == null) {
			return null;
		}

		// Assumes at least one tuple and that all tuples have the same member count.
		int cellCount = axisTuples[0].getMemberCount();
		int[] positionArray = new int[cellCount];
		for (int position1 = 0; position1 < cellCount; position1++) {
			position = ParentFirstLastEngine.POSITION_UNDETERMINED;
			for (int i=0; i < axisTuples.length - 1; i++){
				
				ITuple currentTuple =  axisTuples[i + 1];
				ITuple previousTuple = axisTuples[i];
				IMember currentMember = currentTuple.getMember(position1);					
				IMember previousMember = previousTuple.getMember(position1);					
				if (previousMember.getGenerationLevel() > currentMember.getGenerationLevel()) {
					IMember parent = metaData.getParentOfMember(previousMember);
					if (parent != null) {						
						if (IsDescendents(currentMember, parent, metaData)){
							position = ParentFirstLastEngine.POSITION_PARENTLAST;
							break;
						}
					}
				}
                else if (previousMember.getGenerationLevel() < currentMember.getGenerationLevel()) {
                    IMember parent = metaData.getParentOfMember(currentMember);                       
                    
                    if (parent != null) {                   	
                    	if (IsDescendents(previousMember, parent, metaData)){
                    		position = ParentFirstLastEngine.POSITION_PARENTFIRST;
							break;						
                        }
                    }
                }       
			}
			// position is reset per member position, so a position with no match stays
			// undetermined.
			positionArray[position1] = position;							 	
                		
		}

		return positionArray;
	}
}
