package com.zalnenex.server.data;

import java.io.Serializable;

/**
 * Information about an underlying data source.
 * This interface is intentionally empty, and is intended to help distinguish
 * between relational and multi-dimensional meta-data object interfaces.
 */
public interface IMetaData extends Serializable {
	// marker interface for base set
}
