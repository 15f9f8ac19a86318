package com.zalnenex.server.data.mdxquery;

import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

import java.util.ArrayList;
import java.util.List;

/**
 * An MDX query axis holding an ordered list of axis dimensions, each of which may span one or more
 * dimensions; dimension positions count across that list.
 */
public abstract class AbstractMDXAxis {

	protected List axisDimensions;
	protected int axisNum;

	/**
	 * Null entries in axisDims are skipped, so the list never holds nulls from construction.
	 */
	public AbstractMDXAxis (IMDXAxisDimension[] axisDims, int axisNum) {
		axisDimensions = new ArrayList();
		AbstractMDXAxisDimension.addAxisDimensionsToList(axisDimensions, axisDims);
		this.axisNum = axisNum;	
	}

	public IMDXAxisDimension[] getAxisDimensions() {
		return AbstractMDXAxisDimension.getListAsAxisDimensionArray(axisDimensions);
	}

	/**
	 * Sums the spans of all axis dimensions, e.g. spans 1 and 2 give 3.
	 */
	public int getNumDimensions() {
		int count = 0;
		IMDXAxisDimension[] ad = getAxisDimensions();
		if (ad != null) {
			for (int i = 0; i < ad.length; i++) {
				if (ad[i] != null) {
					count += ad[i].getNumDimensions();
				}
			}
		}
		return count;
	}

	/**
	 * Only an axis dimension spanning exactly this one dimension matches; otherwise this returns
	 * null.
	 */
	public IMDXAxisDimension getAxisDimensionForDimension(MDXDimension dim) {
		int pos = AbstractMDXAxisDimension.indexOfDimension(axisDimensions, dim);
		return getAxisDimension(pos);
	}

	private IMDXAxisDimension getAxisDimension(int pos) {
		if (pos < 0 || pos >= axisDimensions.size()) {
			return null;
		}
		Object axisDim = axisDimensions.get(pos);
		if (axisDim instanceof IMDXAxisDimension) {
			return (IMDXAxisDimension)axisDim;
		} else {
			return null;
		}
	}

	/**
	 * Returns a match only when pos lands on a single-dimension axis dimension; a position inside
	 * a multi-dimension span returns null. With spans 2 and 1, pos 2 becomes 0 after subtracting 2
	 * and returns the second entry.
	 */
	public IMDXAxisDimension getAxisDimensionForDimension(int pos) {

		// if invalid param, return null
		if (pos < 0) {
			return null;
		}

		IMDXAxisDimension[] axisDims = getAxisDimensions();
		if (axisDims == null) {
			return null;
		}

		IMDXAxisDimension matchingDim = null;
		// A null array entry ends the walk, so later entries are never reached.
		for (int i=0; i < axisDims.length && axisDims[i] != null; i++) {
			IMDXAxisDimension currentAxisDim = axisDims[i];
			int numDimsForAxisDim = currentAxisDim.getNumDimensions();
			// already found the one to return
			if (matchingDim != null) {
				break;  
			}
			// if axis dim has no dims, this is an error case
			if (numDimsForAxisDim <= 0) {
				return null;
			}		
			// a single-dimension axis dim at position zero is the one to return
			if (numDimsForAxisDim == 1 && pos == 0) {
				matchingDim = currentAxisDim;
				break;
			}
			// if the position falls inside this axis dim, no match
			if (numDimsForAxisDim > pos) {
				break;
			} else {
				// otherwise, subtract this number and continue
				pos -= numDimsForAxisDim;
			}
		}

		if (matchingDim != null) {
			return matchingDim;
		} else {
			return null;
		}			
	}

	/**
	 * A null argument is skipped but still reports true, because the helper only fails on a null
	 * list or array.
	 */
	public boolean addAxisDimension(IMDXAxisDimension axisDimension) {
		IMDXAxisDimension[] axisDimensionArr = new IMDXAxisDimension[1];
		axisDimensionArr[0] = axisDimension;
		return AbstractMDXAxisDimension.addAxisDimensionsToList(axisDimensions, axisDimensionArr);
	}

	/*
	 * remove the axis dimension at index pos, return the removed AxisDimension
	 */
	public IMDXAxisDimension removeAxisDimension(int pos) {
		return AbstractMDXAxisDimension.removeAxisDimension(axisDimensions, pos);
	}

	/**
	 * Removes only an axis dimension that spans exactly dim; returns null when none matches.
	 */
	public IMDXAxisDimension removeDimension(MDXDimension dim) {
		int pos = AbstractMDXAxisDimension.indexOfDimension(axisDimensions, dim);
		return removeAxisDimension(pos);
	}

	public int getAxisNumber() {
		return axisNum;
	}

	/**
	 * Entries are dereferenced without a null check, so this relies on the list holding no nulls.
	 */
	protected boolean areAxisDimensionsValid() {
		if (axisDimensions == null) {
			return false;
		}

		IMDXAxisDimension[] axisDims = getAxisDimensions();
		if (axisDims != null) {
			for (int i = 0; i < axisDims.length; i++) {
				if (!axisDims[i].isValid()) return false;
			}
		}
		return true;
	}

	public boolean isEmpty() {
		return (axisDimensions == null || axisDimensions.size() == 0);
	}


	/**
	 * remove the dimension that matches position pos, return the removed AxisDimension
	 * 
	 * If pos falls inside an axis dimension spanning several dimensions, that axis dimension
	 * is asked to remove the dimension itself and stays on the axis.
	 */
	public IMDXAxisDimension removeDimension(int pos) throws NotFoundException {
		// if invalid param, return null
		if (pos < 0) {
			return null;
		}

		IMDXAxisDimension[] axisDims = getAxisDimensions();
		if (axisDims == null) {
			return null;
		}
		// Survivors are gathered into a fresh list that replaces the field only when something was
		// removed, so a failed call leaves the axis unchanged.
		List newList = new ArrayList();
		IMDXAxisDimension matchingDim = null;
		for (int i=0; i < axisDims.length && axisDims[i] != null; i++) {
			IMDXAxisDimension currentAxisDim = axisDims[i];
			int numDimsForAxisDim = currentAxisDim.getNumDimensions();

			// already found, keep the rest
			if (matchingDim != null) {
				newList.add(currentAxisDim);
				continue;
			}

			// if axis dim has no dims, this is an error case
			if (numDimsForAxisDim <= 0) {
				return null;
			}		

			// a single-dimension axis dim at position zero is the one to remove
			if (numDimsForAxisDim == 1 && pos == 0) {
				matchingDim = currentAxisDim;
				continue;
			}
			
			// With spans 2 and 3 and pos 3, the first entry is kept and pos becomes 1, which lands
			// inside the second entry.
			if (numDimsForAxisDim <= pos) {
				pos -= numDimsForAxisDim;
				newList.add(currentAxisDim);
			}
			else {
				// in this case, we have to ask the axis dimension itself to remove the dimension
				matchingDim = currentAxisDim.removeDimension(pos);
				// The spanning entry stays on the axis even after giving up one of its dimensions.
				newList.add(currentAxisDim);
			}

		}

		if (matchingDim != null) {
			axisDimensions = newList;
			return matchingDim;
		} else {
			return null;
		}			
	}

	/**
	 * insert the axis dimension before the axis dimension that starts at the given dimension position,
	 * or at the end of the axis if the position equals the number of dimensions on the axis.
	 * 
	 * @param axisDimension the axisDimension to add
	 * @param position the dimension position at which to insert
	 * @return true if the axisDimension could be added without invalidating the axis, false otherwise
	 */
	public boolean addDimension(IMDXAxisDimension axisDimension, int position) {

		boolean positionFound = false;
		// fetch all the axisDimensions currently in the axis
		IMDXAxisDimension[] axisDims = getAxisDimensions();
		if (axisDims == null) {
			return false;
		}

		List newList = new ArrayList();
		// if no axis dims currently on the axis, we can just add the list directly
		if (axisDims.length == 0) {
			newList.add(axisDimension);
			positionFound = true;
		}
		else {
			// loop through axis dims until we find the proper index
			for (int i=0; i < axisDims.length && axisDims[i] != null; i++) {
				IMDXAxisDimension currentAxisDim = axisDims[i];
				int numDimsForAxisDim = currentAxisDim.getNumDimensions();

				// already inserted, keep the rest
				if (positionFound) {
					newList.add(currentAxisDim);
					continue;
				} 

				// if axis dim has no dims, this is an error case
				if (numDimsForAxisDim <= 0) {
					return false;
				}		

				// position reached, insert before the current axis dim
				if (position == 0) {
					newList.add(axisDimension);
					positionFound = true;
					newList.add(currentAxisDim);
				}
				else if (numDimsForAxisDim <= position) {
					position -= numDimsForAxisDim;
					newList.add(currentAxisDim);
				}
				else {
					// the position falls inside this axis dim, which we do not allow
					return false;
				}
			}

			// if we're at the end of the axis and position is 0, we just add it to the end
			if (!positionFound && position == 0) {
				newList.add(axisDimension);
				positionFound = true;
			}
		}

		if (positionFound) {
			axisDimensions = newList;
		}

		return positionFound;		

	}

	/**
	 * Rebuilds the list, replacing each convertible axis dimension with its optimizable pieces in
	 * place so axis order is kept. Unconvertible entries are kept as they are. Assumes the list is
	 * non-null.
	 */
	public void refactor() throws NotFoundException {
		IMDXAxisDimension[] axisDimArray = getAxisDimensions();
		List convertedAxisDimensionList = new ArrayList();
		//loop through each axis dimension
		for (int i=0; i < axisDimArray.length; i++) {
			//to attempt to convert to optimizable axis dimension
			if (axisDimArray[i] instanceof MDXAxisDimension) {
				MDXAxisDimension newAxisDim = (MDXAxisDimension)axisDimArray[i];
				IMDXAxisDimension[] optimizableDims = MDXAxisDimension.convertAxisDimensionToOptimizableAxisDimension(newAxisDim);
				if (optimizableDims != null) {
					for (int j = 0; j < optimizableDims.length; j++) {
						convertedAxisDimensionList.add(optimizableDims[j]);
					}
				} else {
					convertedAxisDimensionList.add(newAxisDim);
				}
			} else  if (axisDimArray[i] instanceof MDXOptimizableAxisDimension) {
				convertedAxisDimensionList.add(axisDimArray[i]);		
			// to attempt to convert a tupleset to optimizable axis dimensions
			} else  if (axisDimArray[i] instanceof MDXTupleSetAxisDimension) {
				MDXTupleSetAxisDimension tupleSetAxisDim = (MDXTupleSetAxisDimension)axisDimArray[i];
				IMDXAxisDimension[] tupleSetDims = tupleSetAxisDim.convertToOptimizableAxisDimension(null);
				if (tupleSetDims != null) {
					for (int j = 0; j < tupleSetDims.length; j++) {
						convertedAxisDimensionList.add(tupleSetDims[j]);
					}
				} else {
					convertedAxisDimensionList.add(tupleSetAxisDim);
				}			
			} else {
				convertedAxisDimensionList.add(axisDimArray[i]);
			}
		}
		axisDimensions = convertedAxisDimensionList;
	}

	/**
	 * Resolves every entry even after one fails, so all entries get a chance to resolve; the
	 * result is true only if all succeeded.
	 */
	public boolean resolveToMetaData(IMDMetaData metaData, ICube cube) throws BadConnectionException, DataException, NotFoundException {
		// check for valid params
		if (metaData == null || cube == null) {
			return false;
		}

		boolean success1 = true;

		IMDXAxisDimension[] axisDims = getAxisDimensions();
		if (axisDims != null) {
			for (int i=0; i < axisDims.length; i++) {
				if (axisDims[i] != null && !axisDims[i].resolveToMetaData(metaData, cube)) {
					success1 = false;
				}
			}
		}

		return success1;
	}



}
