// Stand-in for the Essbase Java API (an OLAP server client API that is not to be had): a member of an outline.
package com.essbase.api.metadata;

import com.essbase.api.base.EssException;
import com.essbase.api.base.IEssBaseObject;

public interface IEssMember extends IEssBaseObject {
	String getName() throws EssException;

	String getAlias(String aliasTable) throws EssException;

	String[] getAliasCombinations(String aliasTable) throws EssException;

	int getGenerationNumber() throws EssException;

	int getLevelNumber() throws EssException;

	EEssTag getShareOption() throws EssException;

	/** A numbered tag of a member or dimension. */
	public static final class EEssTag {
		private final int value;

		public EEssTag(int value) {
			this.value = value;
		}

		public int intValue() {
			return value;
		}
	}
}
