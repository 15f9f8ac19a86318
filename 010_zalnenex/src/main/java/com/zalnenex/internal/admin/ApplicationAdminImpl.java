/*
 * Holds a snapshot of one application's settings, copied from the application manager when the
 * object is built, and serves them through getters for the repository Application interface. The
 * fields are set only in the constructor, so later changes to the managed application do not show
 * here. Only refresh() goes back to the server, and it supports nothing but the Tomcat adapter.
 */
package com.zalnenex.internal.admin;

import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.ServerBloxNotSupportedException;
import com.zalnenex.blox.repository.Application;
import com.zalnenex.server.Server;
import com.zalnenex.server.adapter.IWASAdapter;
import com.zalnenex.server.adapter.WASAdapterException;
import com.zalnenex.server.adapter.tomcat.TomcatAdapter;
import com.zalnenex.server.application.ApplicationManager;

public class ApplicationAdminImpl implements Application {

	/**
	 * Taken from the running server at construction and used only by refresh().
	 */
	IWASAdapter adapter = null;
	
	String contextName;
	String displayName;
	String description;
	String type;
	String defaultSavedState;
	String docBase;
	String enterpriseAppName;
	String moduleName;
	String headerLinks;
	String imageURL;
	String url;
	String writeRole;
	String theme;
	
	boolean refreshParams;
	boolean restoreSavedState;
	
	int  sessionTimeout;
	
	public ApplicationAdminImpl(String name, ApplicationManager appMgr) throws ServerBloxException {
		com.zalnenex.server.application.Application app = null;
		adapter = Server.getServer().getWASAdapter();
		try {
			// Any exception from the lookup, checked or not, is wrapped in a ServerBloxException,
			// so callers see a single failure type.
			app = appMgr.getApplication(name);
		} catch (Exception e) {
			throw new ServerBloxException(e);
		}
		contextName = app.getPrimaryName();
		displayName = app.getDisplayName();
		description = app.getDescription();
		type = app.getApplicationType();
		sessionTimeout = app.getAppSessionTimeout();
		defaultSavedState = app.getDefaultSavedState();
		// Kept as an absolute path string rather than the object returned by getDocBase().
		docBase = app.getDocBase().getAbsolutePath();
		enterpriseAppName = app.getJ2EEAppName();
		headerLinks = app.getHeaderLinks();
		imageURL = app.getImage();
		refreshParams = app.getRefreshAppletParams();
		restoreSavedState = app.getRestoreSavedState();
		url = app.getURL();
		writeRole = app.getWritePrivilegesRole();
		theme = app.getDefaultTheme();
		moduleName = app.getModuleName();
	}

	public String getDefaultSavedState() {
		return defaultSavedState;
	}

	public String getDocBase() {
		return docBase;
	}

	public String getJ2EEAppName() {
		return enterpriseAppName;
	}

	/**
	 * Same value as getJ2EEAppName().
	 */
	public String getEntApp() {
		return getJ2EEAppName();
	}

	public String getHeaderLinks() {
		return headerLinks;
	}

	public String getImageURL() {
		return imageURL;
	}

	public boolean isRefreshParams() {
		return refreshParams;
	}

	public boolean isRestoreSavedState() {
		return restoreSavedState;
	}

	public int getSessionTimeout() {
		return sessionTimeout;
	}

	public String getType() {
		return type;
	}

	public String getURL() {
		return url;
	}

	public String getWriteRole() {
		return writeRole;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDescription() {
		return description;
	}

	public String getContextName() {
		return contextName;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void refresh() throws ServerBloxException {
		// A null adapter also fails this instanceof test, so it gets the not-supported error too.
		if (!(adapter instanceof TomcatAdapter))
			throw new ServerBloxNotSupportedException(-1014);
		else {
			try {
				// Looks up the descriptor with the enterprise app name and context name captured
				// at construction, then hands it back to the adapter to reload.
				adapter.refreshWebDescriptor(adapter.getWebDescriptor(getJ2EEAppName(), getContextName()));
			} catch (WASAdapterException e) {
				throw new ServerBloxException(e);
			}
		}
	}

	public String getTheme() {
		return theme;
	}
}
