// Stand-in for the Essbase Java API (an OLAP server client API that is not to be had): a dimension of a cube.
package com.essbase.api.metadata;

import com.essbase.api.base.EssException;
import com.essbase.api.base.IEssBaseObject;

public interface IEssDimension extends IEssBaseObject {
	String getName() throws EssException;

	IEssMember.EEssTag getTag() throws EssException;
}
