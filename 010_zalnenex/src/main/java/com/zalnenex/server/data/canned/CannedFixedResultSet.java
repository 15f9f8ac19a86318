/*
 * Result set whose values come from a fixed list instead of random numbers.
 */
package com.zalnenex.server.data.canned;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.data.IDataSort;
import com.zalnenex.server.data.IMDMetaData;

/**
 * The data set that doesn't use randomly generated numbers.
 *
 */
public class CannedFixedResultSet extends CannedResultSet
{
    private int[] values = {48069, -9942, 164664, -44537, -120485, -18067, -87294, -152614,111649,176222,0, 82992, 133103, -60739, -144590};
    /**
     * Static, so all instances share one position; each new instance resets it for every other
     * instance.
     */
    private static int valueIndex;


    public CannedFixedResultSet(IMDMetaData in_mdMetaData, IMDBOptions in_mdbOptions, IDataSort primarySort, IDataSort secondarySort)
    {
	    mdMetaData = in_mdMetaData;
		mdbOptions = in_mdbOptions;
        setDataSorts(primarySort,secondarySort);
        init();
	    // The reset comes after init, so the first value asked for after construction is 48069.
	    valueIndex=0;
    }

    protected Object generateValue()
    {
	 return new Double(values[valueIndex++]);
    }
}
