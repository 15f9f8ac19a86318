// Stand-in for the Essbase Java API (an OLAP server client API that is not to be had): its entry point; signing on gives a domain whose OLAP servers are folders on this machine.
package com.essbase.api.session;

import com.essbase.api.base.EssException;
import com.essbase.api.domain.EssDomain;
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
		public static IEssbase create(final String version) {
			return new IEssbase() {
				private boolean signedOn;

				// Password and server go unchecked here, unlike the real sign-on.
				public IEssDomain signOn(String user, String password, String domain, String server,
						EEssOrbPluginType type, int port) throws EssException {
					if (user == null || user.length() == 0)
						throw new EssException("Signing on needs a user name");
					signedOn = true;
					return new EssDomain(version);
				}

				public boolean isSignedOn() {
					return signedOn;
				}

				public void signOff() {
					signedOn = false;
				}
			};
		}
	}
}
