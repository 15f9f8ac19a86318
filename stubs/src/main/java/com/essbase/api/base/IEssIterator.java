// Stand-in for the Essbase Java API (an OLAP server client API that is not to be had): a list of its objects.
package com.essbase.api.base;

public interface IEssIterator {
	int getCount() throws EssException;

	IEssBaseObject getAt(int index) throws EssException;

	IEssBaseObject[] getAll() throws EssException;
}
