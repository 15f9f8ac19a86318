package com.zalnenex.server.adapter.common;

import com.zalnenex.server.Server;
import com.zalnenex.server.adapter.BaseAdapter;
import com.zalnenex.server.adapter.WASAdapterException;
import com.zalnenex.server.adapter.WebModule;

import java.io.File;

import javax.servlet.ServletContext;

/**
 * The adapter for a servlet container that the server has no adapter of its
 * own for. Through the servlet API it knows the server's own web module
 * only, and it cannot add, refresh or delete web modules: the container does
 * that.
 */
public class CommonAdapter extends BaseAdapter {

	/**
	 * @return the web module that the server runs in
	 */
	protected WebModule[] getWebModulesFromWAS() throws WASAdapterException {
		ServletContext context = Server.getServer().getServerContext();
		String docBase = context.getRealPath("/");
		WebModule webModule = new WebModule();
		webModule.setJ2EEAppName("");
		webModule.setContextPath(context.getContextPath());
		webModule.setModuleName(context.getContextPath().length() > 0 ? context.getContextPath().substring(1) : "");
		webModule.setDocBase(docBase == null ? null : new File(docBase));
		webModule.setURI("");
		return new WebModule[] { webModule };
	}

	protected void addWebModule(WebModule webModule) throws WASAdapterException {
		throw unsupported();
	}

	protected void refreshWebModule(WebModule webModule) throws WASAdapterException {
		throw unsupported();
	}

	protected void deleteWebModule(WebModule webModule) throws WASAdapterException {
		throw unsupported();
	}

	private WASAdapterException unsupported() {
		return new WASAdapterException(20007, new String[] { Server.getServer().getServerContext().getServerInfo() });
	}
}
