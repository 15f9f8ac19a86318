/*
 * Serves the JNDI service provider's ClientInfo callbacks from the running server: isRunning
 * reports the server state, and JDBC connections come from the server's WAS adapter.
 */
package com.zalnenex.server.repository;

import com.zalnenex.server.Server;
import com.zalnenex.server.adapter.IWASAdapter;
import com.zalnenex.server.adapter.WASAdapterException;
import com.zalnenex.jndisp.ClientInfo;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.NamingException;

public class JNDIClientInfo implements ClientInfo {

	public JNDIClientInfo() {
	}

	public boolean isRunning() {
		return Server.isRunning();
	}

	public Connection getWASAdapterJDBCConnection(String dataSourceName, Properties aProps) throws SQLException, NamingException {

		IWASAdapter adapter = Server.getServer().getWASAdapter();
		try {
			// The adapters know the application server's data sources under this prefix.
			return adapter.getJDBCConnection("appserver_dataSource:" + dataSourceName, aProps);
		} catch(WASAdapterException w) {
			// Adapter failures are rethrown as a NamingException that carries the adapter's
			// message and keeps the original as its root cause.
			NamingException ne = new NamingException(w.getLocalizedMessage());
			ne.setRootCause(w);
			throw ne;
		}

	}

}
