// Stand-in for the Essbase Java API (an OLAP server client API that is not to be had): a retrieve operation.
package com.essbase.api.dataquery;

import com.essbase.api.base.EssException;

public interface IEssOpRetrieve extends IEssOperation {
	void setQuery(String query, IEssCubeView.EEssQueryGrammar grammar) throws EssException;

	void setNoAttributes(boolean noAttributes) throws EssException;
}
