package com.zalnenex.server.data;

import java.io.Serializable;

/**
 * Marker for data filtering of query results.
 */
public interface IFilter extends Serializable {
}
