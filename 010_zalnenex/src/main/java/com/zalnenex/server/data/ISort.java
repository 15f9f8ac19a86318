/*
 * Serializable sort setting that holds only an ascending or descending flag.
 */
package com.zalnenex.server.data;

import java.io.Serializable;

public interface ISort extends Serializable {
	public void setAscending(boolean ascending);
	public boolean getAscending();
}
