package com.zalnenex.server.adapter;

import com.zalnenex.server.application.Application;
import com.zalnenex.server.application.ApplicationManager;
import com.zalnenex.server.service.ServiceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Creates a Web server configuration file for the Web server of a Web application server.
 */
public abstract class WEBServerConfigFile {

  /**
   * Creates the configuration File for the Web server.
   *
   * @param iwas WebAppAdaptor object of the created WEBServerConfigFile.
   * @throws WASAdapterException
   */
  public abstract void generateConfigFile(IWASAdapter iwas) throws WASAdapterException;


  /**
   * 4 * 1024 = 4096 bytes per read. The field is not final, though nothing shown changes it.
   */
  private static int BUFFERSIZE = 4 * 1024;

  /**
   * Copy of the specified file to the output file.
   *
   * @param fromFile Source file.
   * @param toFile   File that source file is written to.
   */
  protected void copyFile(File fromFile, File toFile)
      throws IOException {
    FileInputStream fr = new FileInputStream(fromFile);
    FileOutputStream fw = new FileOutputStream(toFile);
    byte[] buffer = new byte[BUFFERSIZE];
    int n = 0;
    // read returns -1 at end of file, and for a non-empty buffer it does not return 0, so "> 0"
    // ends the loop only at end of file.
    while ((n = fr.read(buffer, 0, buffer.length)) > 0) {
      fw.write(buffer, 0, n);
    }

    // On an exception during the copy, neither stream is closed.
    fr.close();
    fw.flush();
    fw.close();
  }


  /**
   * Returns the applications known to the application manager.
   *
   * @return Application[] array of the Applications
   * @throws Exception
   */
  protected Application[] getApplications() throws Exception {
    // Assumes the application manager service is registered; if getService returns null, this
    // throws NullPointerException.
    ApplicationManager app = (ApplicationManager) ServiceManager.getServiceManager().getService(ServiceManager.SVC_APPMGR);
    return app.getApplications();
  }
}
