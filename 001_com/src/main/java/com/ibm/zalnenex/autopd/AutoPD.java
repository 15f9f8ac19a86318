/*
 * Finds an installation's server logs and packs them into one zip file for support. The
 * constructor runs a fixed sequence. First it checks that the working directory is bin. Next it
 * picks the output directory, which also sets isDWE, and then the component ID, which reads isDWE.
 * The zip name comes from both of those. Finally it locates the repository, collects the logs
 * through GetLogFiles, and writes the archive with AutoPDZip. Each step reads fields set by the
 * earlier ones, so they must stay in this order.
 */
package com.ibm.zalnenex.autopd;

import java.io.File;
import java.io.IOException;

public class AutoPD {

	protected static final String DWE_DIR = "dwe";
	protected static final String SUPPORT_DIR = "Support";
	protected static final String SERVERS_DIR = "servers";
	protected static final String COMPID_DWE_ZALNENEX = "IM0001SOL"; // Production ID for DWE
	protected static final String COMPID_ZALNENEX_STANDALONE = "5724L1400";

	/**
	 * Milliseconds per day: 24*60*60*1000 = 86,400,000. This fits in an int before it is widened
	 * to long.
	 */
	protected static final long ONE_DAY = 24 * 60 * 60 * 1000; // All time is in mills
	/**
	 * Two days is 172,800,000 ms. GetLogFiles keeps other logs only if they were modified no more
	 * than this long before the main server log.
	 */
	protected static final long MIN_DAYS_BACK_THRESHOLD = 2 * ONE_DAY;

	/**
	 * Passed to ZipOutputStream.setLevel, which accepts 0 to 9.
	 */
	protected static final int COMPRESSION_LEVEL = 8; // Default

	/**
	 * Read by getCompID, so getZipDir must run before it.
	 */
	private boolean isDWE = false; // If running in DWE, this will be set to true by getZipDir

	private String compID;
	private File repositoryRoot;
	private File currentDir;
	private File zipDir;
	private File zipFile;
	private File[] logFiles;

	/**
	 * Arguments are ignored; all the work happens in the constructor.
	 */
	public static void main(String[] args) {
		new AutoPD();
	}

	public AutoPD() {
		try {
			init();

			getZipDir();
			getCompID();
			getZipFile();
			getRepositoryRoot();
			getLogFiles();
			zipFiles();

			System.out.println("Zalnenex process complete");
		}
		catch (ZalnenexAutoPDException e) {
			System.err.println(e.getLocalizedMessage());
			System.out.println("Zalnenex process complete with errors");
		}
		catch (Throwable t) {
			t.printStackTrace();
			System.out.println("Zalnenex process complete with errors");
		}
	}

	private void init() throws ZalnenexAutoPDException {
		try {
			// The canonical form is needed so that getName returns the real directory name instead
			// of ".".
			currentDir = (new File(".")).getCanonicalFile();
		}
		catch (IOException e) {
			throw new ZalnenexAutoPDException("Cannot determine working directory: " + e.getClass().getName() + ": " + e.getLocalizedMessage());
		}
		// Later steps resolve paths relative to bin. Its parent holds both repository and Support.
		if (!currentDir.getName().equals("bin")) {
			throw new ZalnenexAutoPDException("Zalnenex AutoPD must be started from the <Zalnenex> bin directory");
		}
	}

	private void getLogFiles() throws ZalnenexAutoPDException {
		IGetZipFiles getFiles = new GetLogFiles(repositoryRoot);
		logFiles = getFiles.getZipFiles();
	}

	private void zipFiles() throws IOException {
		new AutoPDZip(logFiles, zipFile, COMPRESSION_LEVEL).zipFiles();
	}

	private void getZipDir() throws ZalnenexAutoPDException {
		// The grandparent of bin, which is searched for Support/zalnenex.
		File dweDir = currentDir.getParentFile().getParentFile();

		if (!dweDir.exists()) {
			System.out.println(AutoPDUtils.getPath(dweDir) + " directory does not exist; Must be Zalnenex standalone");
			zipDir = getZalnenexSupportDir();
			return;
		}

		File dweSupportDir = new File(dweDir, "Support/zalnenex");
		if (!dweSupportDir.exists()) {
			System.out.println(AutoPDUtils.getPath(dweSupportDir) + " directory does not exist; Must be Zalnenex standalone");
			zipDir = getZalnenexSupportDir();
			return;
		}

		File[] files = dweSupportDir.listFiles();
		for (int i = 0; i < files.length; i++) {
			File dir = files[i];
			int dot = dir.getName().indexOf(".");
			// Matches an entry whose name before its first dot equals "im0001sol", for example
			// "im0001sol.txt". Entries without a dot are skipped.
			if (dot >= 0 && dir.getName().substring(0, dot).equals(COMPID_DWE_ZALNENEX.toLowerCase())) {
				System.out.println("DWE Support directory exists; use support dir");
				zipDir = dweSupportDir;
				System.out.println("Using " + AutoPDUtils.getPath(zipDir) + " directory as the zip path");
				isDWE = true;
				return;
			}
		}

		// Must be Zalnenex standalone then
		zipDir = getZalnenexSupportDir();
		System.out.println("Using " + AutoPDUtils.getPath(zipDir) + " directory as the zip path");
	}

	private void getZipFile() {
		// No extension here; AutoPDZip appends ".zip", giving for example Support/5724L1400.zip.
		zipFile = new File(zipDir, compID);
	}

	private File getZalnenexSupportDir() throws ZalnenexAutoPDException {
		// Support as a sibling of bin. It is created if absent, and failure to create it stops the
		// run.
		File alphaSupportDir = new File(currentDir.getParent(), SUPPORT_DIR);
		if (!alphaSupportDir.exists()) {
			if (!alphaSupportDir.mkdirs()) {
				throw new ZalnenexAutoPDException("Could not make directory " + AutoPDUtils.getPath(alphaSupportDir) + " to hold zip file");
			}
		}
		System.out.println("Directory to place support zip file at: " + AutoPDUtils.getPath(alphaSupportDir));
		return alphaSupportDir;
	}

	private void getCompID() {
		if (isDWE) {
			compID = COMPID_DWE_ZALNENEX; // Yes, it's that simple; don't load any properties
		}
		else {
			compID = COMPID_ZALNENEX_STANDALONE;
		}
		System.out.println("Component ID is: " + compID);
	}

	private void getRepositoryRoot() throws ZalnenexAutoPDException {
		try {
			// The repository must be a sibling of bin. A missing directory is reported as an
			// error.
			repositoryRoot = (new File(currentDir.getParent(), "repository")).getCanonicalFile();
			if (!repositoryRoot.exists()) {
				throw new ZalnenexAutoPDException(AutoPDUtils.getPath(repositoryRoot) + " does not exist");
			}
		}
		catch (IOException e) {
			throw new ZalnenexAutoPDException("Could not determine repository root: " + e.getClass().getName() + ": " + e.getLocalizedMessage());
		}
		System.out.println("Repository root directory at: " + AutoPDUtils.getPath(repositoryRoot));
	}
}
