package com.zalnenex.blox.logic.query;

import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.blox.data.mdb.Member;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Tuples are kept as one Vector of member unique names per dimension; position i across all
 * Vectors forms tuple i, so every Vector must stay the same length.
 */
public class TupleListImpl implements TupleProducer, IQueryChange, TupleList {

	private Hashtable tuples = new Hashtable();
	private Vector dims = new Vector();
	private IQueryChange parent;

	/** 
	 *  Returns the IQueryChange parent.  
	 */
	public IQueryChange getParent() {
		return parent;
	}

	/**
	 * Clears the dimensions and the tuples
	 * @return void
	 */
	public void clear() {
		tuples.clear();
		dims.clear();
	}

	private void addDimension(String dim) {
		dims.add(dim);
		// Adding a dimension already present replaces its Vector with an empty one but appends the
		// name again to dims.
		tuples.put(dim, new Vector());
	}

	/**
	 * Sets the dimensions of this tuple list.  This will clear all current tuples.
	 * @param dims the dimension names
	 */
	public void setDimensions(String[] dims) {
		clear();
		for (int i = 0; i < dims.length; ++i) {
			addDimension(dims[i]);
		}
	}

	/**
	 * Gets array of dimension names
	 * @return the array of dimension names
	 */
	public String[] getDimensions() {
		// Returns null, not an empty array, when no dimensions are set; callers such as
		// getAxisSpec rely on this.
		if (dims.size() == 0)
			return null;
		return (String[]) dims.toArray(new String[dims.size()]);
	}

	private void checkDims(String[] ds) {
		// Only the count is checked, not the names or their order; names are resolved later by
		// getTupleVector.
		if (ds.length != dims.size())
			throw new InvalidArgumentException(-14506);
	}

	void add(String[] dims, Member[][] tuple) {
		for (int i = 0; i < tuple.length; ++i)
			addSingleTuple(dims, tuple[i]);
	}

	void add(String[] dims, String[][] tuple) {
		for (int i = 0; i < tuple.length; ++i)
			addSingleTuple(dims, tuple[i]);
	}

	/**
	 * Inserts a single tuple into this tuple list.  The tuple must match the dimensions of
	 * this tuple list in number and order.
	 *
	 * @param dims name of dimensions that correspond to tuple
	 * @param position the position of this tuple
	 * @param tuple Member objects that uniquely identify a tuple in the cube
	 */
	void add(String[] dims, int position, Member[] tuple) {
		checkDims(dims);

		for (int t = 0; t < dims.length; ++t) {
			Vector v = getTupleVector(dims[t]);
			// A negative position appends; otherwise the member is inserted at that index in each
			// dimension's Vector.
			if (position < 0) 
				v.add(tuple[t].getUniqueName());
			else
				v.add(position, tuple[t].getUniqueName());
		}
	}

	void add(String[] dims, int position, String[] tuple) {
		checkDims(dims);
		for (int t = 0; t < dims.length; ++t) {
			Vector v = getTupleVector(dims[t]);
			if (position < 0)
				v.add(tuple[t]);
			else
				v.add(position, tuple[t]);
		}
	}

	private Vector getTupleVector(String name) {
		Vector v = (Vector) tuples.get(name);
		if (v == null) {
			throw new InvalidArgumentException(-14507, new Object[]{name});
		}
		return v;
	}

	/**
	 * Inserts a single tuple into this tuple list.  The tuple must match the dimensions of
	 * this tuple list in number and order.
	 *
	 * @param dims name of dimensions that correspond to tuple
	 * @param tuple array of Strings that uniquely identify a tuple in the cube
	 */
	private void addSingleTuple(String[] dims, String[] tuple) {
		checkDims(dims);
		add(dims, -1, tuple);
	}


	/**
	 * Inserts a single tuple into this tuple list.  The tuple must match the dimensions of
	 * this tuple list in number and order.
	 *
	 * @param dims name of dimensions that correspond to tuple
	 * @param tuple Member objects that uniquely identify a tuple in the cube
	 */
	private void addSingleTuple(String[] dims, Member[] tuple) {
		checkDims(dims);
		add(dims, -1, tuple);
	}


	/**
	 * Removes the specified tuple from the TupleList.
	 *
	 * @param dims name of dimensions that correspond to tuple
	 * @param tuple array of Strings that uniquely identify a tuple in the cube
	 */
	void remove(String[] dims, String[] tuple) {
		checkDims(dims);
		int n = size();
		for (int i = 0; i < n; ++i) {
			boolean match = true;
			for (int t = 0; t < dims.length && match; ++t)
				match = tuple[t].equals(getTupleVector(dims[t]).elementAt(i));
			if (match) {
				// Removes the same position from every dimension's Vector so the columns stay
				// in step.
				for (int t = 0; t < dims.length; ++t)
					getTupleVector(dims[t]).remove(i);
				return;
			}
		}
	}

	void remove(String[] dims, Member[] tuple) {
		checkDims(dims);
		String[] names = new String[tuple.length];
		for (int t = 0; t < tuple.length; ++t)
			names[t] = tuple[t].getUniqueName();
		remove(dims, names);
	}

	private void clearTuples() {
		for (int i = 0; i < dims.size(); ++i) {
			String dim = (String) dims.elementAt(i);
			Vector v = getTupleVector(dim);
			v.clear();
		}
	} 

	/**
	 * Sets up the tuple list from the dimension names and tuples passed.
	 * Throws an InvalidArgumentException if a tuple does not have as many items as there are dimensions.
	 * @param dims An array of dimension names
	 * @param tuple the 2 D tuple that is being set
	 */
	public void setListFromNames(String[] dims, String[][] tuple) {
		// setDimensions clears everything anyway, so the earlier clearTuples only empties the old
		// Vectors.
		clearTuples();
		setDimensions(dims);
		for (int i = 0; i < tuple.length; ++i)
			addSingleTuple(dims, tuple[i]);
	}

	/**
	 * Sets up the tuple list from a metadata tuplelist.
	 * @param mem the Member[] that is used to setup the tuplelist
	 */
	public void setListFromMetadataMembers(Member[] mem) {
		// Create an empty tuplelist if the member array is empty or null
		if (mem == null || mem.length == 0) {
			setListFromNames(new String[0], new String[0][0]);
		} else {
			// Each member becomes a one-member tuple; the dimension is taken from the first member
			// only.
			String[][] metaTuple = new String[mem.length][1];
			for (int i = 0; i < mem.length; i++) {
				Member memTemp = mem[i];
				metaTuple[i][0] = memTemp.getUniqueName();
			}
			setListFromNames(new String[] {mem[0].getDimension().getUniqueName()}, metaTuple);
		}

	}   

	/**
	 * Sets up the tuple list from a metadata tuplelist.
	 * @param metaMem the Member[][] that is used to setup the tuplelist
	 */
	public void setListFromMetadataTuples(Member[][] metaMem) {
		String[] tempStr = new String[0];
		// An empty outer array yields zero dimensions; the first row's members decide the
		// dimension names for all rows.
		if (metaMem.length > 0) {
			tempStr = new String[metaMem[0].length];
			for (int i = 0; i < metaMem[0].length; i++) {
				tempStr[i] = metaMem[0][i].getDimension().getUniqueName();
			}
		}
		setListInternal(tempStr, metaMem);
	}

	public void setList(TupleList tuple) {
		String[] d = tuple.getDimensions();
		setListFromNames(d == null ? new String[0] : d, tuple.getTuples());
	}

	/**
	 *
	 * Sets up the tuple list.  Obtains the tuples from the cross join.
	 *
	 * @param crossJoin The CrossJoin object
	 */
	public void setListFromCrossJoin(CrossJoin crossJoin) {
		setListFromNames(crossJoin.getDimensions(), crossJoin.getTuples());
	}

	private void setListInternal(String[] dims, Member[][] metaMem) {
		clearTuples();
		setDimensions(dims);
		for (int i = 0; i < metaMem.length; ++i)
			addSingleTuple(dims, metaMem[i]);
	}

	/**
	 * Gets the number of tuples in this tuple list.
	 * @return The number of tuples in this tuple list.
	 */
	public int size() {
		// Every dimension Vector has the same length, so the first one gives the tuple count.
		if (dims.size() == 0) return 0;
		Vector v = getTupleVector((String) dims.get(0));
		return v.size();
	}

	/**
	 * Gets the 2-d array of tuples for this tuple list.
	 * @return the 2-d array of tuples for this tuple list.
	 */
	public String[][]  getTuples() {
		return getTuples((String[]) dims.toArray(new String[dims.size()]));
	}

	void setParent(AxisImpl parent) {
		this.parent = parent;
	}

	void setParent(CrossJoinImpl parent) {
		this.parent = parent;
	}

	/**
	 * Gets the 2-d array of tuples for this tuple list.
	 * @return the 2-d array of tuples for this tuple list.
	 */
	public String[][] getTuples(String[] dims) {
		checkDims(dims);
		// Rows are filled by dimension, so a dims order different from the stored one reorders the
		// columns of the result.
		String[][] ret = new String[size()][dims.length];
		for (int d = 0; d < dims.length; ++d) {
			Vector v = getTupleVector(dims[d]);
			for (int t = 0; t < v.size(); ++t) {
				String a = (String) v.elementAt(t);
				ret[t][d] = a;
			}
		}
		return ret;
	}

	public void changed() throws Exception {
		// Change notification goes up to the owning axis or cross join, if one is set.
		if (parent != null)
			parent.changed();
	}

}
