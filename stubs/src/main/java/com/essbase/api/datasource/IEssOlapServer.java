// Stand-in for the Essbase Java API (an OLAP server client API that is not to be had): an OLAP server.
package com.essbase.api.datasource;

import com.essbase.api.base.EssException;
import com.essbase.api.base.IEssIterator;

public interface IEssOlapServer {
	void connect() throws EssException;

	void disconnect() throws EssException;

	boolean isConnected() throws EssException;

	IEssOlapApplication getApplication(String name) throws EssException;

	IEssIterator getApplications() throws EssException;

	String getOlapServerVersion() throws EssException;
}
