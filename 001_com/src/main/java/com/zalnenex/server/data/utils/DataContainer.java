package com.zalnenex.server.data.utils;

import com.zalnenex.server.data.ISchema;

/**
 * Holds query results together with their schema and cube sizes; two-dimensional data may be
 * transposed on first read.
 */
public class DataContainer {
	private ISchema schema = null;
	private Object[] data = null;
	private int[] cubeSize = null;
	private boolean needReversing = true;
	private boolean reversed = false;

	public DataContainer(ISchema schema, Object[] data, int[] cubeSize) {
		this.schema = schema;
		this.data = data;
		this.cubeSize = cubeSize;
	}

	public ISchema getSchema() {
		return schema;
	}

	public void setNeedReversing(boolean reverse) {
		needReversing = reverse;
	}

   /**
    * <p>Returns an Integer array representing the sizes of each dimension
    * that was explicitly queried.<p>
    * @return the result cube sizes
    */	
	public int[] getResultCubeSize()
    {
    	return cubeSize;
    };

   /**
    * Returns all values, transposed first when the two-dimensional data is
    * stored in the reverse order of the cube sizes.
    */
   public Object[] getAllValues()
    {
    	// Transposes only for two-dimensional data whose outer length matches cubeSize[1] and
    	// whose inner length matches cubeSize[0]. The stored array is replaced, and transposed at
    	// most once.
    	if (cubeSize.length==2 && needReversing && !reversed && data.length > 0 && cubeSize[1]==data.length && cubeSize[0]==((Object[])data[0]).length) {
    		data = reverseData(data);
    		reversed = true;
    	}
    	return data;
    }

    /**
     * Assumes every row has the length of data[0]; an empty array fails on data[0]. For a 3x2
     * input the result is 2x3 with result[i][j] equal to data[j][i].
     */
    protected Object[] reverseData(Object[] data) {
    	Object[] reversedData = new Object[((Object[])data[0]).length];
    	for (int i=0;i < reversedData.length;++i) {
    		Object[] row = new Object[data.length];
    		for (int j=0;j<row.length;++j) {
    			row[j] = ((Object[])data[j])[i];
    		}
    		reversedData[i] = row;
    	}
    	return reversedData;
    }

}
