/*
 * Static helpers that keep axis dimensions in an untyped List and let the axis code add, remove,
 * find and copy out its entries. The class also has an invalid flag and a step that resolves each
 * of this object's dimensions against metadata.
 */
package com.zalnenex.server.data.mdxquery;

import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

import java.util.List;

public abstract class AbstractMDXAxisDimension implements IMDXAxisDimension {

	protected boolean markedInvalid = false;
	public void markInvalid() {
		markedInvalid = true;
	}
	
	/**
	 * Null entries in the array are skipped and duplicates are kept; false comes only from a null
	 * list or a null array.
	 */
	public static boolean addAxisDimensionsToList(List list, IMDXAxisDimension[] axisDimensions) {
		if (list == null || axisDimensions == null) {
			return false;
		} else {
			for (int i = 0; i < axisDimensions.length; i++) {
				if (axisDimensions[i] != null) {
					list.add(axisDimensions[i]);
				}
			}
			return true;
		}
	}

	public static IMDXAxisDimension removeAxisDimension(List list, int pos) {
		if (list == null || pos < 0 || pos >= list.size()) {
			return null;
		} else {
			Object obj = list.get(pos);
			// An element of another type stays in the list and null is returned, just as for an
			// index out of range.
			if (obj instanceof IMDXAxisDimension) {
				list.remove(pos);
				return (IMDXAxisDimension)obj;
			} else {
				return null;
			}
		}
	}

	public static IMDXAxisDimension[] getListAsAxisDimensionArray(List list) {
		if (list == null) {
			return null;
		}
		int len = list.size();
		// The array always has the list's length, and an element that is not an axis dimension
		// leaves a null slot, where the AbstractMDXAxis loops that stop at the first null will
		// end.
		IMDXAxisDimension[] axisDims = new IMDXAxisDimension[len];
		Object obj;
		for (int i = 0; i < len; i++) {
			obj = list.get(i);
			if (obj instanceof IMDXAxisDimension) {
				axisDims[i] = (IMDXAxisDimension)obj;
			}
		}
		return axisDims;
	}

	protected static int indexOfDimension(List list, MDXDimension dim) {
		if (list == null || dim == null) {
			return -1;
		} else {
			int len = list.size();
			Object obj;
			IMDXAxisDimension axisDim;
			MDXDimension[] dims;
			for (int i = 0; i < len; i++) {
				obj = list.get(i);
				if (obj instanceof IMDXAxisDimension) {
					axisDim = (IMDXAxisDimension)obj;
					dims = axisDim.getDimensions();
					// Only an axis dimension holding exactly one dimension can match, so a
					// dimension inside a multi-dimension entry gives -1; the first match wins.
					if (dims != null && dims.length == 1 && dims[0].isEqual(dim)) {
						return i;
					}
				}
			}
			return -1;
		}
	}

	protected boolean resolveDimensionsToMetaData(IMDMetaData metaData, ICube cube) throws BadConnectionException, DataException, NotFoundException {
		// check for valid params
		if (metaData == null || cube == null) {
			return false;
		}
	
		boolean success1 = true;
	
		MDXDimension[] dims = getDimensions();
		if (dims != null) {		
			// Every dimension is resolved even after one fails, and any failure makes the result
			// false.
			for (int i=0; i < dims.length; i++) {
				if (dims[i] != null && !dims[i].resolveToMetaData(metaData, cube)) {
					success1 = false;
				}
			}				
		}
	
		return success1;
	}

}
