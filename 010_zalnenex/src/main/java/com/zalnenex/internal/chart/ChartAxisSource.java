/*
 * Immutable serializable record of where an axis member comes from: its names, axis, dimension,
 * index, generation and whether it is a leaf. All fields are set once in the constructor and are
 * only read afterwards.
 */
package com.zalnenex.internal.chart;

import java.io.Serializable;

public class ChartAxisSource implements Serializable {

	/**
	 * An explicit serialVersionUID keeps serialized instances readable as long as the field layout
	 * stays compatible.
	 */
	static final long serialVersionUID = 3774516363696093142L;
	private String name;
	private String uniqueName;
	private int axis;
	private int dimension;
	private int index;
	private int generation;
	private boolean isLeaf;

	public ChartAxisSource(String name, String uniqueName, int axis, int dimension, int index, int generation, boolean isLeaf){
		this.name = name;
		this.uniqueName = uniqueName;
		this.axis = axis;
		this.dimension = dimension;
		this.index = index;
		this.generation = generation;
		this.isLeaf = isLeaf;
	}

	public String getName() {
		return name;
	}

	public int getAxis() {
		return axis;
	}

	public int getDimension() {
		return dimension;
	}

	public int getIndex() {
		return index;
	}

	public int getGeneration() {
		return generation;
	}

	public boolean isLeaf() {
		return isLeaf;
	}

	public String getUniqueName()
	{
		return uniqueName;
	}
}
