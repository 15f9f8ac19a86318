/*
 * A background thread copies a stream one byte at a time into a shared buffer and can echo each
 * byte to stdout. Other threads read or clear that buffer through synchronized methods. The loop
 * runs until terminate is called or a read throws IOException; at end of stream it keeps polling
 * every 500 ms instead of exiting.
 */
package com.zalnenex.installer.websphere;

import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

class StreamReaderThread extends Thread {

	private InputStream in;

	private StringBuffer buff = new StringBuffer();
	private boolean trace = false;
	public boolean isTrace() {
		return trace;
	}

	public void setTrace(boolean trace) {
		this.trace = trace;
	}
	private boolean alive = true;
	public synchronized void terminate() {
		alive = false;
	}
	private synchronized boolean alive() {
		return alive;
	}
	public synchronized void clear() {
		buff.setLength(0);
	}
	private synchronized void appendChar(char c) {
		buff.append(c);
	}
	/**
	 * Returns the unfinished text after the last newline, such as a prompt waiting for input, and
	 * "" when the buffer ends with a newline.
	 */
	protected synchronized String getLastLine() {
		int idx = buff.lastIndexOf("\n");
		if (idx == -1) {
			return buff.toString();
		} else if (idx == buff.length() - 1) {
			return "";
		} else {
			return buff.substring(idx + 1);
		}
	}
	
	public synchronized String[] getAllLines() {
		// Form feed, LF and CR all split lines. Runs of separators produce no empty tokens, and
		// each line is trimmed.
		StringTokenizer tk = new StringTokenizer(buff.toString(), "\f\n\r");
		String[] ret = new String[tk.countTokens()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = tk.nextToken().trim();
		}
		return ret;
	}
	
	protected synchronized String getRawOutput() {
		return buff.toString();
	}
	
	public StreamReaderThread(InputStream in, boolean trace) {
		this.in = in;
		this.trace = trace;
	}
	
	public void run() {
		try {
			while (alive()) {
				int i;
				i = in.read();
				if (i == -1) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
				} else {
					char c = (char) i;
					appendChar(c);
					if (trace)
						System.out.print(c);
				}
			}
		} catch (IOException e) {
		}
	}
}
