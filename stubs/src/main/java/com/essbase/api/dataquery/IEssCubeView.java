// Stand-in for the Essbase Java API (an OLAP server client API that is not to be had): a view of a cube: a grid and its options.
package com.essbase.api.dataquery;

import com.essbase.api.base.EssException;

public interface IEssCubeView {
	IEssGridView getGridView() throws EssException;

	IEssOpRetrieve createIEssOpRetrieve() throws EssException;

	IEssOperation createIEssOpLock() throws EssException;

	IEssOperation createIEssOpUpdate() throws EssException;

	IEssOpUnlock createIEssOpUnlock() throws EssException;

	void performOperation(IEssOperation operation) throws EssException;

	void setSuppressZero(boolean suppress) throws EssException;

	void setSuppressMissing(boolean suppress) throws EssException;

	void setRepeatMemberNames(boolean repeat) throws EssException;

	void setAliasNames(boolean aliasNames) throws EssException;

	void setAliasTable(String aliasTable) throws EssException;

	void setIndentStyle(EEssIndentStyle style) throws EssException;

	void setHybridAnalysisEnabled(boolean enabled) throws EssException;

	void updatePropertyValues() throws EssException;

	void close() throws EssException;

	/** The indent styles of member names. */
	public static final class EEssIndentStyle {
		public static final EEssIndentStyle NONE = new EEssIndentStyle();
	}

	/** The grammars of queries. */
	public static final class EEssQueryGrammar {
		public static final EEssQueryGrammar ESSBASE = new EEssQueryGrammar();
	}
}
