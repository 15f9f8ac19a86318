package com.zalnenex.server.data;

import java.io.Serializable;

/**
 * Multidimensional model which refers to discrete sets of members in a dimension.  Used by IMetaData to retrieve
 * appropriate IMember.
 */
public interface IMemberExpression extends Serializable{
	// marker interface
}
