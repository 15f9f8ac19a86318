/*
 * Supplies the array of files to be zipped, which GetLogFiles implements.
 */
package com.ibm.zalnenex.autopd;

import java.io.File;

public interface IGetZipFiles {
	public File[] getZipFiles();
}
