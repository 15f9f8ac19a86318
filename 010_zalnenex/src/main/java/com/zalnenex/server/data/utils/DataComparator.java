package com.zalnenex.server.data.utils;

import com.zalnenex.util.ObjectComparator;

import java.util.Comparator;
import java.util.Locale;

/**
 * DataComparator is an implementation of a
 * comparator for use with DataQuickSort.
 * Internal Use only.
 *
 */

public class DataComparator implements IDataComparator {
  
	// Description of the Sort array
	protected Object[] sortData;
    private java.util.Comparator comparator  = null;

    /**
     * Instantiates a DataComparator for the 
	 * specified locale
     *
     * @param loc The locale to use when comparing strings
     */

    public DataComparator ( Locale loc ) {
		comparator = ObjectComparator.getStringComparator( loc );
    }

    /**
     * Creates a Object[] and stores a copy of the values in the 
     * row or column specified within the current sort region.
     *
     * @param dataArray The array of data arrays being sorted
     * @param rowColIndex 0 for column sort, otherwise rows.
     * @param offset The offset in the dataArray for the
     *                   row or column to be compared
     */

    public void initialize ( Object dataArray, int rowColIndex, int offset ) {
		Object[] da = (Object[])dataArray;
        Object[]   row = null;
        Object val = null;
        if ( rowColIndex == 0 )  {
			// Vertical sort
            row = (Object[])da[ offset ];
            sortData = new Object[ row.length ];
            for ( int j = 0; j < sortData.length; j++ ) {
			    val = row[ j ];
				if ( (val instanceof MissingValue) || 
                     (val instanceof NoAccessValue) ||
                     val == null ) {
					sortData [ j ] = null;
				} else {
					if (val instanceof Number) {
						sortData [ j ] = val;
					} else {
						sortData [ j ] = val.toString().trim();
					}
				}
			}
        } else {
			// Horizontal sort
			sortData = new Object[ da.length ];
			for ( int j = 0; j < sortData.length; j++ ) { 
				row = (Object[])da[ j ];
				val = row[ offset ];
				if ( (val instanceof MissingValue) || 
                     (val instanceof NoAccessValue) ||
                     val == null  ) {
					sortData [ j ] = null;
				} else {
					if (val instanceof Number) {
						sortData [ j ] = val;
					} else {
						sortData [ j ] = val.toString().trim();
					}
				}
			}
        }
    }

    /**
     * Checks if the data value at first is greater than the data 
     * value at second
     * and returns true or false
     *
     * @param first The index in the cached Sort Array 
     *                  (NOT the actual Data)
     *                  to compare against.
     * @param second The index in the cached Sort Array
     *                  to compare against "first".
     * @param nullFirst Selects how null values are ordered
     */

    public boolean greaterThan ( int first, int second, boolean nullFirst ) { 

		Object s1 = sortData[first];
		Object s2 = sortData[second]; 

		if ( s2 == null )  { return (!nullFirst); }
		if ( s1 == null )  { return nullFirst;  }
        // Comparing a number with a string falls through to the string comparator with mixed
        // types.
        if ( (s1 instanceof Number) && (s2 instanceof Number) )  { 
  	        return ( ((Number)s1).doubleValue() > ((Number)s2).doubleValue() );
        } else return ( comparator.compare( s1, s2 ) > 0 );  
    }

    /**
     * Checks if the data value at first is less than the data 
     * value at second
     * and returns true or false
     *
     * @param first The index in the cached Sort Array
     *                  (NOT the actual Data)
     *                  to compare against.
     * @param second The index in the cached Sort Array
     *                  to compare against "first".
     * @param nullFirst True if nulls evaluate to infinitely small
     */

    public boolean lessThan ( int first, int second, boolean nullFirst ) { 

		Object s1 = sortData[first];
		Object s2 = sortData[second]; 

		if ( s2 == null )  { return (!nullFirst); }
		if ( s1 == null )  { return nullFirst;  }
        if ( (s1 instanceof Number) && (s2 instanceof Number) )  { 
            return ( ((Number)s1).doubleValue() < ((Number)s2).doubleValue() );
        } else return ( comparator.compare( s1, s2 ) < 0 );  
    }

    /**
     * Checks if the data value at first is greater than the data
     * value at second
     * and returns true or false.
     *
     * @param first The index in the cached Sort Array
     *                  (NOT the actual Data)
     *                  to compare against.
     * @param second The index in the cached Sort Array
     *                  to compare against "first".
     */

    public boolean greaterThan ( int first, int second ) { 
		return greaterThan( first, second, true );
    }

    /**
     * Checks if the data value at first is less than the data
     * value at second
     * and returns true or false.
     *
     * @param first The index in the cached Sort Array
     *                  (NOT the actual Data)
     *                  to compare against.
     * @param second The index in the cached Sort Array
     *                  to compare against "first".
     */

    public boolean lessThan ( int first, int second ) { 
		return lessThan( first, second, true );
    }

}
