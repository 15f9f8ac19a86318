// Stand-in for the Essbase Java API (an OLAP server client API that is not to be had): an application of an OLAP server.
package com.essbase.api.datasource;

import com.essbase.api.base.EssException;
import com.essbase.api.base.IEssBaseObject;
import com.essbase.api.base.IEssIterator;

public interface IEssOlapApplication extends IEssBaseObject {
	String getName() throws EssException;

	IEssCube getCube(String name) throws EssException;

	IEssIterator getCubes() throws EssException;
}
