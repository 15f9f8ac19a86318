package com.zalnenex.server.data;

import java.io.Serializable;

/**
 * A read-only object which can return a specific data-set.  Can be executed using the
 * IDataConnection.executeQuery(IQuery) method.
 */

public interface IQuery extends Serializable {
	/**
	 * Queries are copied through clone.
	 */
	Object clone();
}
