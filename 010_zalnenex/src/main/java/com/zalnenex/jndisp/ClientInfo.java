package com.zalnenex.jndisp;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.NamingException;

/**
 * The host of the repository service provider. Handed in through the "JNDIClientInfo" environment
 * entry, it lends the database repository its connections from a pooled data source.
 */
public interface ClientInfo
{
	public boolean isRunning();

	/**
	 * JDBCContext calls this when "connectionPoolingDataSourceName" is set; aProps holds "user"
	 * and "password" only when they were given.
	 */
	public Connection getWASAdapterJDBCConnection(String dataSourceName, Properties aProps) throws SQLException, NamingException;
}
