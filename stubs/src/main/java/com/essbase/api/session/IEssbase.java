// Stand-in for the Essbase Java API (an OLAP server client API that is not to be had): its entry point. No Essbase server can be reached from here, so signing on always fails.
package com.essbase.api.session;

import com.essbase.api.base.EssException;
import com.essbase.api.domain.IEssDomain;

public interface IEssbase {
	IEssDomain signOn(String user, String password, String domain, String server, EEssOrbPluginType type, int port)
			throws EssException;

	boolean isSignedOn() throws EssException;

	void signOff() throws EssException;

	/** The transports to the domain server. */
	public static final class EEssOrbPluginType {
		public static final EEssOrbPluginType TCPIP = new EEssOrbPluginType();
	}

	/** Makes the API's entry point. */
	public static final class Home {
		public static IEssbase create(String version) {
			return new IEssbase() {
				public IEssDomain signOn(String user, String password, String domain, String server,
						EEssOrbPluginType type, int port) throws EssException {
					throw new EssException("No Essbase server can be reached at " + server + ":" + port);
				}

				public boolean isSignedOn() {
					return false;
				}

				public void signOff() {
				}
			};
		}
	}
}
