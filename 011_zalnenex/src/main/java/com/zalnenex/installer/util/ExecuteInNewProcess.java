package com.zalnenex.installer.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class ExecuteInNewProcess {
	/**
	 * Marker in the error output of the child process that signals a failure.
	 **/
	public static final String ERROR = "<ERROR!>";

	private static final String JAVA_UNIX = "java";
	private static final String JAVA_WINDOWS = "javaw.exe";
	private static final String CP_UNIX = "-cp";
	private static final String CP_WINDOWS = "-classpath";

	/** the java JRE to use **/
	private String java_home;
	/**
	 * Classpath for the child process; the installer jar ("InstallerData/Execute.zip" or
	 * "InstallerData/installer.zip") is appended to it.
	 **/
	private String classPath;
	private File installerJar;
	private boolean isUNIX = true;
	/**
	 * Standard output of the last "executeCommand(xyz)"; null if never.
	 **/
	private String output;
	/**
	 * Error output of the last "executeCommand(xyz)"; null if never. May be "".
	 **/
	private String error;

	/**
	 * @param java_home -
	 *            Java JDK or JRE to use. (Ex: "d:/Program Files/Java/jdk1.4")
	 * @param classPath -
	 *            Classpath to use. The installer jar gets added to this classPath.
	 **/
	public ExecuteInNewProcess(String java_home, String classPath) {
		this.java_home = java_home;
		this.classPath = classPath;
		// The separator decides both the launcher name and the classpath flag used later, so this
		// must be set before anything else reads it.
		this.isUNIX = File.separatorChar == '/';
		String installerPath = null;
		// On UNIX the installer directory is taken as the working directory; elsewhere it is taken
		// as its parent.
		if (isUNIX) {
			try {
				installerPath = new File(".").getCanonicalPath();
			} catch (IOException ioe) {
				installerPath = new File(".").getAbsolutePath();
			}
		} else {
			try {
				installerPath = new File("..").getCanonicalPath();
			} catch (IOException ioe) {
				installerPath = new File("..").getAbsolutePath();
			}
		}
		installerJar = new File(installerPath, "InstallerData/Execute.zip");
		// Execute.zip takes precedence; installer.zip is used whenever Execute.zip is missing,
		// even if that one is missing too.
		if (!installerJar.exists()) {
			installerJar = new File(installerPath, "InstallerData/installer.zip");
		}
	}

	public String getOutput() {
		return output;
	}

	public String getError() {
		return error;
	}

	/**
	 * Returns null if the output cannot be parsed, and throws if no command has run yet because
	 * the output is then null.
	 */
	public ResourceBundle getOutputAsResourceBundle() {
		PropertyResourceBundle b = null;
		try {
			// getBytes uses the platform encoding, while PropertyResourceBundle reads the stream
			// as ISO-8859-1.
			ByteArrayInputStream bis = new ByteArrayInputStream(getOutput().getBytes());
			b = new PropertyResourceBundle(bis);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * After executing, if you want to inspect the output for this call, call "getOutput"
	 * 
	 * @param className -
	 *            (Ex: "com.zalnenex.installer.cleanupreplicator.CleanUp")
	 * @param cmdLine -
	 *            String[] passed as arguments to the main method of className.
	 * @return <code>true</code> if we executed without errors, i.e. the error output does not contain "<ERROR!>".
	 **/
	public boolean executeCommand(String className, String[] cmdLine) {
		InputStream procOutput = null;
		InputStream procError = null;
		try {
			// Four fixed slots come first: launcher, classpath flag, classpath and class name;
			// user arguments follow from index 4.
			String[] execute = new String[cmdLine.length + 4];
			File j_home = new File(java_home);
			execute[0] = new File(j_home, "bin/" + (isUNIX ? JAVA_UNIX : JAVA_WINDOWS)).getAbsolutePath();
			execute[1] = (isUNIX ? CP_UNIX : CP_WINDOWS);
			StringBuffer fullClassPath = new StringBuffer();
			fullClassPath.append(classPath);
			// Adds a separator only when one is missing, so "a.jar" and "a.jar;" both become
			// "a.jar;<installer jar>" on Windows.
			if (!(classPath.endsWith(File.pathSeparator)))
				fullClassPath.append(File.pathSeparatorChar);
			fullClassPath.append(installerJar.getAbsolutePath());
			execute[2] = fullClassPath.toString();
			execute[3] = className;
			for (int i = 0; i < cmdLine.length; i++) {
				// An empty argument is quoted on Windows so it still reaches main as its own empty
				// argument.
				if (cmdLine[i].equals("") && OSUtil.isWindows())
					execute[4 + i] = "\"" + cmdLine[i] + "\""; // quote for windoze
				else
					execute[4 + i] = cmdLine[i];
			}
			for (int i = 0; i < execute.length; i++) {
				System.out.print(execute[i]);
				System.out.print(" ");
			}
			System.out.println();
			Process proc = Runtime.getRuntime().exec(execute);

			StringBuffer procOutBuf = new StringBuffer();
			StringBuffer procErrBuf = new StringBuffer();
			procOutput = proc.getInputStream();
			procError = proc.getErrorStream();
			// Both streams are drained on their own threads so the child cannot block on a full
			// pipe while waitFor is waiting.
			ReadOutputThread outThread = new ReadOutputThread(procOutput, procOutBuf, true);
			ReadOutputThread errThread = new ReadOutputThread(procError, procErrBuf, true);
			outThread.start();
			errThread.start();
			proc.waitFor();
			// The readers are stopped only after the process has exited, then joined so both
			// buffers are complete before they are read.
			outThread.die();
			errThread.die();
			outThread.join();
			errThread.join();
			procOutput.close();
			procError.close();
			this.output = procOutBuf.toString();
			this.error = procErrBuf.toString();
			// The marker length is removed from the start of the error text even when the marker
			// appears later in it.
			if (error.length() > 0 && error.indexOf(ERROR) != -1) {
				error = error.substring(ERROR.length());
				return false;
			}
		} catch (Throwable t) {
			t.printStackTrace();
			this.error = t.getLocalizedMessage();
			return false;
		}
		return true;
	}

	/**
	 * @param libDir --
	 *            "distribution/lib"
	 * @return (StringBuffer) zip.absolutePath + File.pathSeparatorChar; for all *.zips and *.jars in "distribution/lib"
	 **/
	public static String generateLibClassPath(File libDir) {
		StringBuffer tmpSB = new StringBuffer();
		// listFiles returns null if libDir is not a readable directory, and the loop below would
		// then throw.
		File[] zips = libDir.listFiles(new FileFilter() {
			public boolean accept(File f) {
				return (f.getName().endsWith(".jar") || f.getName().endsWith(".zip"));
			}
		});
		for (int i = 0; i < zips.length; i++) {
			tmpSB.append(zips[i].getAbsolutePath());
			tmpSB.append(File.pathSeparatorChar);
		}
		return tmpSB.toString();
	}

	/**
	 * @param libDir --
	 *            "distribution/lib"
	 * @param dbZip --
	 *            not used.
	 * @return (StringBuffer) zip.absolutePath + File.pathSeparatorChar; for all "db2*.zip" and "db2*.jar" files in
	 *         "distribution/lib".
	 **/
	public static String generateLibClassPath(File libDir, String dbZip) {
		StringBuffer tmpSB = new StringBuffer();
		// Only the name is filtered here; dbZip plays no part in the result.
		File[] zips = libDir.listFiles(new FileFilter() {
			public boolean accept(File f) {
				return (f.getName().startsWith("db2") && (f.getName().endsWith(".jar") || f.getName().endsWith(".zip")));
			}
		});
		for (int i = 0; i < zips.length; i++) {
			tmpSB.append(zips[i].getAbsolutePath());
			tmpSB.append(File.pathSeparatorChar);
		}
		return tmpSB.toString();
	}
}
