// Stand-in for the Essbase Java API (an OLAP server client API that is not to be had): a list of its objects over a java.util.List.
package com.essbase.api.base;

import java.util.List;

public class EssIterator implements IEssIterator {
	private final List objects;

	public EssIterator(List objects) {
		this.objects = objects;
	}

	public int getCount() {
		return objects.size();
	}

	public IEssBaseObject getAt(int index) throws EssException {
		if (index < 0 || index >= objects.size())
			throw new EssException("No object at index " + index);
		return (IEssBaseObject) objects.get(index);
	}

	public IEssBaseObject[] getAll() {
		return (IEssBaseObject[]) objects.toArray(new IEssBaseObject[objects.size()]);
	}
}
