package com.zalnenex.server.adapter.common;

import com.zalnenex.server.Server;
import com.zalnenex.server.adapter.BaseAdapter;
import com.zalnenex.server.adapter.WASAdapterException;
import com.zalnenex.server.adapter.WebModule;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletContext;
import javax.sql.DataSource;

/**
 * The adapter for a servlet container that the server has no adapter of its
 * own for. Through the servlet API it knows the web applications of the
 * installation (the folders of system/ZalnenexPlatform under the install
 * directory) that the container serves at the context path of their folder
 * name. It cannot add or delete web modules, nor reload one: the container does that.
 */
public class CommonAdapter extends BaseAdapter {

	private static final String PLATFORM_DIR = "system" + File.separator + "ZalnenexPlatform";

	private static final String APPSERVERDATASOURCEFRAGMENT = "appserver_dataSource:";

	/**
	 * A name "appserver_dataSource:" and a name in the container's naming service gives a
	 * connection of the container's data source there; any other name is a JDBC URL.
	 */
	public Connection getJDBCConnection(String url, Properties info) throws SQLException, WASAdapterException {
		// Names without the fragment go to the base adapter, which treats them as JDBC URLs.
		if (!url.startsWith(APPSERVERDATASOURCEFRAGMENT))
			return super.getJDBCConnection(url, info);
		try {
			// The rest after the fragment is the naming-service name. For example,
			// "appserver_dataSource:jdbc/x" looks up "jdbc/x". Only a lookup failure becomes a
			// WASAdapterException. An object that is not a DataSource fails the cast instead.
			DataSource dataSource = (DataSource) new InitialContext().lookup(url.substring(APPSERVERDATASOURCEFRAGMENT.length()));
			String user = info.getProperty("user");
			String password = info.getProperty("password");
			// Credentials go to the data source only when both user and password are given.
			// Otherwise the data source connects with its own.
			return user == null || password == null ? dataSource.getConnection() : dataSource.getConnection(user, password);
		} catch (NamingException e) {
			throw new WASAdapterException(e);
		}
	}

	protected WebModule[] getWebModulesFromWAS() throws WASAdapterException {
		ServletContext serverContext = Server.getServer().getServerContext();
		// listFiles gives null when the platform folder is missing or unreadable, and then the
		// loop adds nothing.
		File[] folders = new File(Server.getServer().getInstallDirectory(), PLATFORM_DIR).listFiles();
		ArrayList webModules = new ArrayList();
		for (int i = 0; folders != null && i < folders.length; i++) {
			// A folder counts only if the container answers a context at "/" plus its name.
			// getContext gives null for unknown paths.
			if (folders[i].isDirectory() && serverContext.getContext("/" + folders[i].getName()) != null)
				webModules.add(webModule(folders[i].getName(), folders[i]));
		}
		// The web application that starts the server itself (such as the monitor's dashboards,
		// through MonitorStartup) is one that the container serves too.
		String ownName = serverContext.getContextPath().length() > 1 ? serverContext.getContextPath().substring(1) : null;
		// A root context path gives no own name. A web application without a real path on disk is
		// skipped. A name already found among the platform folders is not added twice.
		if (ownName != null && serverContext.getRealPath("/") != null
				&& !new File(Server.getServer().getInstallDirectory(), PLATFORM_DIR + File.separator + ownName).isDirectory())
			webModules.add(webModule(ownName, new File(serverContext.getRealPath("/"))));
		return (WebModule[]) webModules.toArray(new WebModule[webModules.size()]);
	}

	private static WebModule webModule(String name, File docBase) {
		WebModule webModule = new WebModule();
		// The module belongs to no enterprise application and has an empty URI.
		webModule.setJ2EEAppName("");
		webModule.setModuleName(name);
		webModule.setContextPath("/" + name);
		webModule.setDocBase(docBase);
		webModule.setURI("");
		return webModule;
	}

	protected void addWebModule(WebModule webModule) throws WASAdapterException {
		throw unsupported();
	}

	/**
	 * The web module's descriptor is already written; the container reads it when it starts the
	 * web application again.
	 */
	protected void refreshWebModule(WebModule webModule) throws WASAdapterException {
	}

	protected void deleteWebModule(WebModule webModule) throws WASAdapterException {
		throw unsupported();
	}

	private WASAdapterException unsupported() {
		// Error 20007 takes the container's server info as its only argument.
		return new WASAdapterException(20007, new String[] { Server.getServer().getServerContext().getServerInfo() });
	}
}
