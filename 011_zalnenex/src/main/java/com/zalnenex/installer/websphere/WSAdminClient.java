/*
 * Drives one long-lived wsadmin Jython process per profile by writing lines to its stdin and
 * polling two StreamReaderThread buffers for its stdout and stderr. initialize keeps one shared
 * instance per profile path and closes the old one when the path changes. printCommand wraps each
 * statement in try/except so a failure prints a marker. readResponse then waits for the wsadmin>
 * prompt and turns marked output into an exception. println clears both buffers before every
 * write, so later reads see only output from the last line sent. closeAndSave and
 * closeWithoutSaving end the process and reset the singleton.
 */
package com.zalnenex.installer.websphere;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WSAdminClient {

	public static final String WSADMIN_PROMPT = "wsadmin>";
	public static final String ABX_ERROR = "abx_error>";

	private static WSAdminClient singleton = null;

	public static WSAdminClient getWSAdminClient() {
		return singleton;
	}

	private WSAdminClient() {
	}

	private Process wsadmin;

	private boolean trace = false;

	private String profile_path;

	private static String cmdLineArgs = "";

	public static String getCmdLineArgs() {
		return cmdLineArgs;
	}

	public static void setCmdLineArgs(String cmdLineArgs) {
		WSAdminClient.cmdLineArgs = cmdLineArgs;
	}

	private boolean isUNIX = false;

	/**
	 * The profile's bin directory must hold exactly one file named wsadmin.*, and its .sh
	 * extension marks a UNIX install.
	 */
	private WSAdminClient(String profile_path, boolean trace) throws Exception {
		this.trace = trace;
		this.profile_path = profile_path;
		File pf = new File(profile_path);
		File bin = new File(pf, "/bin");
		if (!bin.exists() || !bin.isDirectory())
			throw new Exception();
		File[] files = bin.listFiles(new FileFilter() {

			@Override
			public boolean accept(File candidate) {
				return candidate.getName().startsWith("wsadmin.");
			}
		});
		if (files.length != 1)
			throw new Exception();

		isUNIX = files[0].getName().endsWith(".sh");

		StringBuffer buff = new StringBuffer();
		buff.append("\"").append(files[0]).append("\" -lang jython ");
		// -conntype NONE is added only when the caller's arguments hold no -conntype option; the
		// check ignores case.
		if (getCmdLineArgs().toLowerCase().indexOf("-conntype") == -1)
			buff.append("-conntype NONE ");
		buff.append(getCmdLineArgs());

		if (trace) {
			System.out.println("Using cmd:" + getCmdLineArgs());
		}

		String cmd = buff.toString();
		// On UNIX a shell is started instead. The full wsadmin command plus ";exit" is written to
		// its stdin below, so the shell ends when wsadmin does.
		if (isUNIX)
			cmd = "/bin/sh";

		wsadmin = Runtime.getRuntime().exec(cmd);

		try {
			err = wsadmin.getErrorStream();
			in = wsadmin.getInputStream();
			out = wsadmin.getOutputStream();

			inThread = new StreamReaderThread(in, trace);
			errThread = new StreamReaderThread(err, trace);

			inThread.start();
			errThread.start();

			if (isUNIX) {
				println(buff.toString() + ";exit");
			}

			// Waits up to 180 seconds for the first prompt. On timeout or any failure, the process
			// and both reader threads are stopped before the exception is rethrown.
			readResponse(180);
		} catch (Exception e) {
			wsadmin.destroy();
			if (inThread != null) {
				inThread.terminate();
				inThread.interrupt();
			}
			if (errThread != null) {
				errThread.terminate();
				errThread.interrupt();
			}
			throw e;
		}
	}

	public boolean isTrace() {
		return trace;
	}

	public void setTrace(boolean trace) {
		this.trace = trace;
		if (inThread != null)
			inThread.setTrace(trace);
		if (errThread != null)
			errThread.setTrace(trace);
	}

	InputStream err;
	InputStream in;
	OutputStream out;
	StreamReaderThread inThread;
	StreamReaderThread errThread;

	public static WSAdminClient initialize(String profile_path, boolean trace)
			throws Exception {
		if (singleton != null) {
			if (singleton.getProfilePath().equals(profile_path)) {
				return singleton;
			} else {
				// A different profile path closes the old process without saving before a new one
				// is started.
				singleton.closeWithoutSaving();
			}
		}
		singleton = new WSAdminClient(profile_path, trace);
		return singleton;
	}

	public String getProfilePath() {
		return profile_path;
	}

	public void closeAndSave() throws Exception {
		printCommand("AdminConfig.save()");
		closeWithoutSaving();
	}

	/**
	 * Sends quit and waits 4 s. If exitValue still throws because the process is running, it sends
	 * quit again, waits 3 s and then destroys the process.
	 */
	public void closeWithoutSaving() throws Exception {
		println("quit");

		// wait 4 seconds for the process to exit normally.
		Thread.sleep(4000);
		try {
			wsadmin.exitValue();
		} catch (IllegalThreadStateException e) {
			// process hasn't exited yet, kill it !
			println("quit");
			Thread.sleep(3000); // process should die within 3 seconds
			wsadmin.destroy();
		}
		singleton = null;
		inThread.terminate();
		errThread.terminate();
		inThread.interrupt();
		errThread.interrupt();
	}

	private void println(String s) throws IOException {
		if (trace) {
			System.out.println(s);
		}
		inThread.clear();
		errThread.clear();
		out.write(s.getBytes());
		out.write('\n');
		out.flush();
	}

	public String[] printCommand(String cmd) throws Exception {
		// For cmd "x", the lines sent are try:, \tx, except:, \tprint('abx_error>'), \traise and
		// an empty line.
		String[] try_ = new String[] { "try:", "\t" + cmd, "except:",
				"\tprint('" + ABX_ERROR + "')", "\traise", "" };

		// the final empty line closes the block; its response gets the long wait below
		for (int i = 0; i < try_.length; i++) {
			println(try_[i]);
			if (i < try_.length - 1)
				readResponse(5);
		}
		readResponse(180);
		
		// Any stderr text left after the command counts as a failure, and the raw stderr becomes
		// the exception message.
		if (errThread.getAllLines().length > 0)
			throw new Exception(errThread.getRawOutput());

		return inThread.getAllLines();

	}

	private void readResponse(int waitTime) throws Exception {
		int n = 0;
		int sleepTime = 10;
		// Polls every 10 ms, so a 180 s wait allows 18000 checks; once they are used up, an
		// exception with no message is thrown.
		int totalTimes = waitTime * 1000 / sleepTime;
		while (true) {
			if (n >= totalTimes)
				throw new Exception();
			if (WSADMIN_PROMPT.equals(inThread.getLastLine())) {
				boolean error = false;
				StringBuffer err_msgs = null;

				// Every line after the abx_error> marker, including the traceback and the final
				// prompt, becomes the exception message.
				String[] lines = inThread.getAllLines();
				for (int i = 0; i < lines.length; i++) {
					if (error) {
						err_msgs.append(lines[i]).append("\n");
					}
					if (ABX_ERROR.equals(lines[i])) {
						error = true;
						err_msgs = new StringBuffer();
					}
				}

				if (error)
					throw new Exception(err_msgs.toString());

				break;
			} else {
				try {
					Thread.sleep(sleepTime);
					n++;
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
