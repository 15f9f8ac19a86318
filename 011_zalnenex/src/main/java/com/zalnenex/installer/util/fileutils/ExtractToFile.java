/*
 * Copies a named installer resource, opened through the ResourceAccess given at construction, into
 * a file at the given path and returns that File. Any IOException is rethrown as a
 * NonfatalInstallException carrying its message. The finally block closes both streams.
 */
package com.zalnenex.installer.util.fileutils;

import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.ResourceAccess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ExtractToFile
{
    private ResourceAccess resourceAccess;

    public ExtractToFile(ResourceAccess ra)
    {
        resourceAccess = ra;
    }

    public File extract(String fromResource, String to) throws InstallException
    {
        InputStream is = null;
    	OutputStream os = null;
        File newFile = new File(to);
        try {
	    is = resourceAccess.getResource(fromResource).openStream();
	    os = new FileOutputStream(newFile);
	    BufferedCopy.bufStreamCopy(is, os);
	    os.flush();
	    os.close();
	    is.close();
        } catch (IOException e) {
            throw new NonfatalInstallException(e.getLocalizedMessage());
	} finally  {
			try {
				// On success the streams are closed a second time here. On failure this closes
				// whichever streams were opened. Close errors are swallowed, so they never replace
				// the exception being thrown.
				if (os != null) { os.flush(); os.close(); }
				if (is != null) { is.close(); }		
			} catch (IOException ioe) {
				// cannot close this
			}
		}
        
        return newFile;
    }
}
