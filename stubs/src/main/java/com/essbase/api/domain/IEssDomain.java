// Stand-in for the Essbase Java API (an OLAP server client API that is not to be had): the domain that a sign-on gives.
package com.essbase.api.domain;

import com.essbase.api.base.EssException;
import com.essbase.api.base.IEssIterator;
import com.essbase.api.dataquery.IEssCubeView;
import com.essbase.api.datasource.IEssOlapServer;

public interface IEssDomain {
	IEssOlapServer getOlapServer(String name) throws EssException;

	IEssIterator getApplications() throws EssException;

	IEssCubeView openCubeView(String name, String server, String application, String cube, boolean pooled,
			boolean readOnly, boolean clustered, boolean hybrid) throws EssException;
}
