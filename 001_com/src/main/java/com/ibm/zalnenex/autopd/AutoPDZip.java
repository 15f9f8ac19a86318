/*
 * Writes a fixed list of files into one zip archive at the configured compression level. Each file
 * is stored as an entry named "logs/" plus its base name. The target path gets ".zip" appended
 * when the object is built, and zipFiles lists the inputs before writing them.
 */
package com.ibm.zalnenex.autopd;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AutoPDZip {

	private final File[] filesToZip;
	private final File where;
	private final int compressionLevel;

	protected AutoPDZip(File[] files, File where, int compressionLevel) {
		filesToZip = files;
		// The caller passes a path without an extension, so ".zip" is added here.
		this.where = new File(AutoPDUtils.getPath(where) + ".zip");
		this.compressionLevel = compressionLevel;
	}

	protected void zipFiles() throws IOException {
		if ((filesToZip == null) || (filesToZip.length == 0)) {
			System.out.println("There are no files to zip");
		}
		if (where == null) {
			System.out.println("Don't know where to put the zip file");
		}

		System.out.println("Zipping the following files:");
		for (int i = 0; i < filesToZip.length; i++) {
			System.out.println("\t" + AutoPDUtils.getPath(filesToZip[i]));
		}

		FileOutputStream fos = new FileOutputStream(new File(AutoPDUtils.getPath(where)));
		ZipOutputStream zipos = new ZipOutputStream(new BufferedOutputStream(fos));
		zipos.setLevel(compressionLevel);
		try {
			for (int i = 0; i < filesToZip.length; i++) {
				FileInputStream in = new FileInputStream(filesToZip[i]);
				// Only the base name is kept, so every file lands flat in the archive's logs
				// folder.
				ZipEntry zipEntry = new ZipEntry("logs/" + filesToZip[i].getName());

				zipos.putNextEntry(zipEntry);
				try {
					byte[] data = new byte[in.available()];
					in.read(data);
					zipos.write(data);
				}
				finally {
					in.close();
				}
			}
		}
		finally {
			// Closing finishes the zip's central directory and closes the buffered and file
			// streams beneath it.
			zipos.close();
		}
		System.out.println("Files zipped to: " + AutoPDUtils.getPath(where));
	}
}
