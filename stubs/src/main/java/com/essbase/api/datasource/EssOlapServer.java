// Stand-in for the Essbase Java API (an OLAP server client API that is not to be had): an OLAP server whose applications are the subfolders of a folder, each database a data file "<database>.txt" in them.
package com.essbase.api.datasource;

import com.essbase.api.base.EssException;
import com.essbase.api.base.EssIterator;
import com.essbase.api.base.IEssIterator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EssOlapServer implements IEssOlapServer {
	private final String name;
	private final File folder;
	private final String version;
	private boolean connected;

	/** The server of this name: its name is the path of its folder. */
	public EssOlapServer(String name, String version) {
		this.name = name;
		this.folder = new File(name);
		this.version = version;
	}

	public void connect() throws EssException {
		if (!folder.isDirectory())
			throw new EssException("Cannot connect to OLAP server " + name);
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	private void checkConnected() throws EssException {
		if (!connected)
			throw new EssException("Not connected to OLAP server " + name);
	}

	public IEssOlapApplication getApplication(String applicationName) throws EssException {
		checkConnected();
		File dir = applicationName == null ? null : new File(folder, applicationName);
		if (dir == null || !dir.isDirectory())
			throw new EssException("Application " + applicationName + " does not exist");
		return new Application(applicationName, dir);
	}

	public IEssIterator getApplications() throws EssException {
		checkConnected();
		List list = new ArrayList();
		String[] names = folder.list();
		Arrays.sort(names);
		for (int i = 0; i < names.length; i++)
			if (new File(folder, names[i]).isDirectory())
				list.add(new Application(names[i], new File(folder, names[i])));
		return new EssIterator(list);
	}

	/**
	 * Gives the version passed to the domain, not one reported by a server as in the real API.
	 */
	public String getOlapServerVersion() {
		return version;
	}

	/** An application: a folder of database data files. */
	static class Application implements IEssOlapApplication {
		private final String name;
		private final File dir;

		Application(String name, File dir) {
			this.name = name;
			this.dir = dir;
		}

		public String getName() {
			return name;
		}

		public IEssCube getCube(String cubeName) throws EssException {
			File file = cubeName == null ? null : new File(dir, cubeName + ".txt");
			if (file == null || !file.isFile())
				throw new EssException("Database " + name + "." + cubeName + " does not exist");
			return new EssCube(cubeName, file);
		}

		public IEssIterator getCubes() throws EssException {
			List list = new ArrayList();
			String[] names = dir.list();
			Arrays.sort(names);
			for (int i = 0; i < names.length; i++)
				if (names[i].endsWith(".txt"))
					list.add(getCube(names[i].substring(0, names[i].length() - 4)));
			return new EssIterator(list);
		}
	}
}
