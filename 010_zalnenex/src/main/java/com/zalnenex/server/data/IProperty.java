package com.zalnenex.server.data;

import java.io.Serializable;

/**
 * An extra piece of information about a member that may not be part of the hierarchy (e.g., the SalesPerson responsible
 * for a Customer member).
 */
public interface IProperty extends Serializable {
	/**
	 * The property name, with its value given by getValue.
	 */
	public String getName();
	/**
	 * The value may be any object type. Callers must check its type before casting.
	 */
	public Object getValue();
}
