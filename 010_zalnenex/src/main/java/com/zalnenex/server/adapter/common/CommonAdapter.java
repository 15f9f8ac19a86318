package com.zalnenex.server.adapter.common;

import com.zalnenex.server.Server;
import com.zalnenex.server.adapter.BaseAdapter;
import com.zalnenex.server.adapter.WASAdapterException;
import com.zalnenex.server.adapter.WebModule;

import java.io.File;
import java.util.ArrayList;

import javax.servlet.ServletContext;

/**
 * The adapter for a servlet container that the server has no adapter of its
 * own for. Through the servlet API it knows the web applications of the
 * installation (the folders of system/ZalnenexPlatform under the install
 * directory) that the container serves at the context path of their folder
 * name. It cannot add or delete web modules, nor reload one: the container does that.
 */
public class CommonAdapter extends BaseAdapter {

	private static final String PLATFORM_DIR = "system" + File.separator + "ZalnenexPlatform";

	protected WebModule[] getWebModulesFromWAS() throws WASAdapterException {
		ServletContext serverContext = Server.getServer().getServerContext();
		File[] folders = new File(Server.getServer().getInstallDirectory(), PLATFORM_DIR).listFiles();
		ArrayList webModules = new ArrayList();
		for (int i = 0; folders != null && i < folders.length; i++) {
			String contextPath = "/" + folders[i].getName();
			if (!folders[i].isDirectory() || serverContext.getContext(contextPath) == null)
				continue;
			WebModule webModule = new WebModule();
			webModule.setJ2EEAppName("");
			webModule.setModuleName(folders[i].getName());
			webModule.setContextPath(contextPath);
			webModule.setDocBase(folders[i]);
			webModule.setURI("");
			webModules.add(webModule);
		}
		return (WebModule[]) webModules.toArray(new WebModule[webModules.size()]);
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
		return new WASAdapterException(20007, new String[] { Server.getServer().getServerContext().getServerInfo() });
	}
}
