/*
 * Contract for a server service: names, description, version, summary lines, a state code from the
 * constants below, and lifecycle controls.
 */
package com.zalnenex.server.service;

import com.zalnenex.util.VersionInfo;

public interface IService {

	int	INIT			= 0;
	int STOPPED			= 1;
	int RUNNING			= 2;
	int SUSPENDED		= 3;
	int ERROR			= 4;
	
	String getPrimaryName();
	String getAlternateName();
	String getDescription();
	VersionInfo getVersion();
	String[] getSummary();
	
	int getState();
	
	void startService();
	void stopService();
	void suspendService();
	void resumeService();
	
	void validateService();
	
}
