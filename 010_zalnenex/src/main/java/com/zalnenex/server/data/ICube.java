package com.zalnenex.server.data;

import java.io.Serializable;

/**
 * A read-only object that contains multidimensional data by category (e.g., sales by Store, by Product, by Time).
 * IMember of dimension are used as category headers within edges and axes of a cube.
 */
public interface ICube extends Serializable {
	/**
	 * Returns the cube name that identifies it to callers.
	 */
	public String getName();
}
