// Stand-in for the Essbase Java API (an OLAP server client API that is not to be had): a member selection query.
package com.essbase.api.metadata;

import com.essbase.api.base.EssException;
import com.essbase.api.base.IEssIterator;

public interface IEssMemberSelection {
	void executeQuery(String member, int operation, int options, String dimension, String input, String filter)
			throws EssException;

	IEssIterator getMembers() throws EssException;
}
