package com.zalnenex.server.data.odbo;

import com.zalnenex.server.data.ISchema;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotFoundException;

/**
 * Holds the schema, the cell values and the axis lengths of an ODBO query result.
 */
public class DataContainer extends com.zalnenex.server.data.utils.DataContainer {
	private ISchema schema=null;
	private Object[] data=null;
	private int[] cubeSize=null;
	/**
	 * Transposition is on by default.
	 */
	private boolean needReversing=true; 
	private boolean reversed=false;

	DataContainer(ISchema schema, Object[] data, int[] axesLengths) throws NotAuthorizedException, NotFoundException, DataException, BadConnectionException {
		super(schema, data, axesLengths);
		this.schema=schema;
		this.data=data;
		this.cubeSize=axesLengths;
	}

	public ISchema getSchema() {
		return schema;
	}

	// controls whether getAllValues may transpose 2D data
	public void setNeedReversing(boolean needReversing) {
		this.needReversing = needReversing;
	}

	public int[] getResultCubeSize() {
		return cubeSize;
	}

	/**
	 * This rewrites the data field, so later calls see the transposed layout; the data is
	 * transposed at most once.
	 */
	public Object[] getAllValues() {	
		/* 2D data whose outer length matches cubeSize[1] and inner length matches
		 * cubeSize[0] is transposed once before being returned.
		 */
		if (cubeSize.length==2 && needReversing && !reversed) {
			int rowsCount = cubeSize[1];
			int colsCount = cubeSize[0];

			// Assumes any element of data is an Object[].
			if (data.length > 0 && rowsCount == data.length && colsCount == ((Object[]) data[0]).length) {
				data = reverseData(data);
				reversed = true;
			}
		}
		
		return data;
	}
	
	// transposes a 2D array of Object[] rows
	protected Object[] reverseData(Object[] oldAll) {
		
		// Row lengths come from the first row; a shorter later row throws
		// ArrayIndexOutOfBoundsException. Example: a 2x3 input gives 3 columns of length 2.
		Object[] pColumns = new Object[((Object[]) oldAll[0]).length];
		
		for (int i = 0; i < pColumns.length; i++) {
			Object[] theseColumns = new Object[oldAll.length];
			
			for (int j = 0; j < oldAll.length; j++) {
				theseColumns[j] = ((Object[]) oldAll[j])[i];
			}
			
			pColumns[i] = theseColumns;
		}
		
		return pColumns;
	}
}
