package com.ibm.zalnenex.plugins.utilities;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Hands one entry of an open archive stream to a reader that closes what it reads: close() leaves
 * the underlying stream open, so that the next entry can still be read from it.
 */
public class CloseSafeInputStream extends FilterInputStream {

	public CloseSafeInputStream(InputStream in) {
		super(in);
	}

	/**
	 * Reads still pass through to the underlying stream; only close is ignored.
	 */
	public void close() throws IOException {
		// the owner of the underlying stream closes it
	}
}
