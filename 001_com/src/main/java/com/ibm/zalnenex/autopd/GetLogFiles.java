/*
 * Chooses which log files go into the support zip. It starts from the repository root and takes
 * the first subdirectory of servers that holds a Server.properties file. From that file it reads
 * the log file name, with server.copy filling in any missing keys. It then keeps the main log plus
 * every other file in that server's logs directory modified no more than two days before the main
 * log. The constructor runs these steps in order, because each one needs fields set by the step
 * before. getZipFiles only returns the array computed there.
 */
package com.ibm.zalnenex.autopd;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GetLogFiles implements IGetZipFiles {

	private final File repositoryRoot;

	private File logDir;
	private File serversDir;
	private File serverPropDir;
	private File[] logsToZip; // Final set of log files to zip, returned by getZipFiles
	private String logFile; // Logging file or Server.log by default

	protected GetLogFiles(File repositoryRoot) throws ZalnenexAutoPDException {
		this.repositoryRoot = repositoryRoot;
		init();
		getLogFileName();
		getLogDir();
		getLogFilesToZip();
	}

	public File[] getZipFiles() {
		return logsToZip;
	}

	private void init() throws ZalnenexAutoPDException {
		serversDir = new File(repositoryRoot, AutoPD.SERVERS_DIR);
		if (!serversDir.exists()) {
			throw new ZalnenexAutoPDException("Expected a dirctory called " + AutoPD.SERVERS_DIR + " at: " + repositoryRoot);
		}

		// Find the first server directory containing a Server.properties file
		File[] dirs = serversDir.listFiles(this.new Dirs());
		// The first match in listFiles order wins, and the File API does not promise any order.
		for (int i = 0; i < dirs.length; i++) {
			File prop = new File(dirs[i], "Server.properties");
			if (prop.exists()) {
				serverPropDir = prop.getParentFile();
				break;
			}
		}

		if (serverPropDir == null) {
			throw new ZalnenexAutoPDException("Couldn't find a Server.properties file in : " + AutoPDUtils.getPath(serversDir));
		}
		System.out.println("Server properties directory is: " + AutoPDUtils.getPath(serverPropDir));
	}

	private void getLogDir() throws ZalnenexAutoPDException {
		File logDir = new File(serverPropDir, "logs");
		if (logDir.exists()) {
			this.logDir = logDir;
			System.out.println("Server log file directory at: " + AutoPDUtils.getPath(logDir));
		}
		else {
			throw new ZalnenexAutoPDException("Couldn't find log file directory at: " + AutoPDUtils.getPath(logDir));
		}
	}

	private void getLogFileName() throws ZalnenexAutoPDException {
		File serverProp = new File(serverPropDir, "Server.properties");
		File serverCopy = new File(serverPropDir, "server.copy");
		Map copy = new HashMap();

		if (!serverProp.exists()) {
			System.out.println("Cannot find Server.properties file, using default server log file name");
			logFile = "Server.log";
			return;
		}

		Map prop = null;
		try {
			prop = AutoPDUtils.getMapFromFile(serverProp, "UTF-8");
		}
		catch (IOException e) {
			throw new ZalnenexAutoPDException("Couldn't open server properties file for read: " + e.getClass().getName() + ": " + e.getLocalizedMessage());
		}

		if (serverCopy.exists()) {
			try {
				copy = AutoPDUtils.getMapFromFile(serverCopy, "UTF-8");
			}
			catch (IOException e) {
				throw new ZalnenexAutoPDException("Couldn't open server copy file for read: " + e.getClass().getName() + ": " + e.getLocalizedMessage());
			}
		}

		// Put any missing props from copy into prop
		Set entries = copy.keySet();
		Iterator iter = entries.iterator();
		while (iter.hasNext()) {
			String key = (String)iter.next();
			if (!prop.containsKey(key)) {
				prop.put(key, copy.get(key));
			}
		}

		if (prop.get("ServerLogFileName") != null) {
			logFile = (String)prop.get("ServerLogFileName");
		}
		// With no ServerLogFileName in either file, the name falls back to Server.log.
		if (logFile == null) {
			System.out.println("Couldn't determine server log file name from " +
							   "server properties, using default server log file name");
			logFile = "Server.log";
		}
		else {
			System.out.println("The server log file name is: " + logFile);
		}
	}

	private void getLogFilesToZip() throws ZalnenexAutoPDException {
		List files = new ArrayList();
		File serverLog = new File(logDir, logFile);
		long modified = serverLog.lastModified(); // If it doesn't exist, it returns 0

		if (!serverLog.exists()) {
			throw new ZalnenexAutoPDException("The default server log does not exist at: " + AutoPDUtils.getPath(serverLog));
		}
		// The main log is always the first element of the result.
		files.add(serverLog);

		// Get all files but server log
		File[] logs = logDir.listFiles(this.new LogsMinusServerLog());

		// If the main log was modified at time T, the threshold is T minus 172,800,000 ms. A file
		// from three days before T is dropped. There is no upper bound, so files newer than T are
		// kept.
		long threshhold = modified - AutoPD.MIN_DAYS_BACK_THRESHOLD;
		for (int i = 0; i < logs.length; i++) {
			File log = logs[i];
			if (log.lastModified() >= threshhold) {
				files.add(log);
			}
		}

		// Make into an array
		logsToZip = (File[])files.toArray(new File[files.size()]);
	}

	/**
	 * Non-static inner filter that accepts only directories.
	 */
	class Dirs implements FileFilter {
		public boolean accept(File file) {
			return file.isDirectory();
		}
	}

	/**
	 * The comparison ignores case, so the main log is never added a second time even if its name
	 * differs in case. The filter reads logFile from the enclosing instance.
	 */
	class LogsMinusServerLog implements FileFilter {
		public boolean accept(File file) {
			return file.isFile() && !file.getName().equalsIgnoreCase(logFile);
		}
	}
}
