// Stand-in for the Essbase Java API (an OLAP server client API that is not to be had): a cell of a grid view.
package com.essbase.api.dataquery;

import com.essbase.api.base.EssException;
import com.essbase.api.base.IEssValueAny;

public interface IEssCell {
	EEssCellType getCellType() throws EssException;

	IEssValueAny getValue() throws EssException;

	/** The kinds of cells. */
	public static final class EEssCellType {
		public static final EEssCellType MEMBER = new EEssCellType();
		public static final EEssCellType DATA = new EEssCellType();
	}
}
