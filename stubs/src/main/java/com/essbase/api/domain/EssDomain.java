// Stand-in for the Essbase Java API (an OLAP server client API that is not to be had): the domain of a signed-on user, whose OLAP servers are folders on this machine.
package com.essbase.api.domain;

import com.essbase.api.base.EssException;
import com.essbase.api.base.IEssIterator;
import com.essbase.api.dataquery.EssCubeView;
import com.essbase.api.dataquery.IEssCubeView;
import com.essbase.api.datasource.EssCube;
import com.essbase.api.datasource.EssOlapServer;
import com.essbase.api.datasource.IEssOlapServer;

public class EssDomain implements IEssDomain {
	private final String version;

	public EssDomain(String version) {
		this.version = version;
	}

	public IEssOlapServer getOlapServer(String name) {
		return new EssOlapServer(name, version);
	}

	public IEssIterator getApplications() throws EssException {
		throw new EssException("Name the OLAP server whose applications are listed");
	}

	/**
	 * The four flags are ignored here, unlike the real API.
	 */
	public IEssCubeView openCubeView(String name, String server, String application, String cube, boolean pooled,
			boolean readOnly, boolean clustered, boolean hybrid) throws EssException {
		IEssOlapServer olapServer = getOlapServer(server);
		olapServer.connect();
		return new EssCubeView((EssCube) olapServer.getApplication(application).getCube(cube));
	}
}
