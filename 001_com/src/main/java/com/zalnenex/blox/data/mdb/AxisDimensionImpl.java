/*
 * Wraps an IDimension together with the axis it sits on and its position there. The axis and index
 * are stored here, while the names, type and name comparison are forwarded to the wrapped
 * IDimension.
 */
package com.zalnenex.blox.data.mdb;

import com.zalnenex.server.data.IDimension;

public class AxisDimensionImpl implements AxisDimension {
	private IDimension dimension;
	
	private int index;
	
	private Axis axis;
	
	/**
	 * Protected, so instances come from this package or from subclasses. The index is kept as
	 * given, with no range check.
	 */
	protected AxisDimensionImpl(IDimension dimension, int index, Axis axis) {
		this.dimension = dimension;
		this.index = index;
		this.axis = axis;
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.blox.data.mdb.AxisDimension#getAxis()
	 */
	public Axis getAxis() {
		return this.axis;
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.blox.data.mdb.AxisDimension#getIndex()
	 */
	public int getIndex() {
		return this.index;
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.blox.data.mdb.AxisDimension#getUniqueName()
	 */
	public String getUniqueName() {
		return this.dimension.getUniqueName();
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.blox.data.mdb.AxisDimension#getDisplayName()
	 */
	public String getDisplayName() {
		// The display name is the IDimension's getName value, not its unique name.
		return this.dimension.getName();
	}

	/**
	 *  Gets the dimension type
	 * @see IDimension
	 */
	public int getType() {
		return this.dimension.getType();
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.blox.data.mdb.AxisDimension#isEqualDimension(String)
	 */
	public boolean isEqualDimension(String name) {
		return this.dimension.isEqualDimension(name);
	}
}
