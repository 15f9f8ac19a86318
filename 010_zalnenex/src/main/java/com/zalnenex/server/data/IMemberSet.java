package com.zalnenex.server.data;

import java.io.Serializable;

/**
 * Multidimensional model which describes a collection of MemberExpressions.
 */
public interface IMemberSet extends Serializable {
	/**
	 * The expressions whose combined members make up this set.
	 */
	public IMemberExpression[] getMemberExpressions();
}
