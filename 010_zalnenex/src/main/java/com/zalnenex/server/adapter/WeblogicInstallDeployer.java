package com.zalnenex.server.adapter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *
 *  Adapter (Deployer) Class that registers applications in a WebLogic config.xml file.
 *
 */

public class WeblogicInstallDeployer extends InstallDeployer
{
    private String ls = System.getProperty("line.separator");;

    public static final String WL_VERSION = "WL_VERSION";


    public WeblogicInstallDeployer(Hashtable props) {
    this.props = props;

    }



  protected void doDeploy(File appDir)  throws Exception{
    String configFile = (String)this.props.get("configFile");
    Vector warFiles = this.searchForWebAppslocations(appDir);
    String appName = appDir.getName();
    File conFile = new File(configFile);
    // remove and re-register this app
    unRegisterApp(conFile, "Path=\"" + appDir.getAbsolutePath() + "\"");
    // Unregistering first keeps a redeploy from adding a second Application element for the same
    // path; the match is on the whole quoted Path attribute, so only a block with this exact path is dropped.
    registerApp(conFile, appName, appDir.getAbsolutePath(), warFiles);
  }

  protected void doUnDeploy(File appDir) throws Exception {
    String configFile = (String)this.props.get("configFile");
    String appName = appDir.getName();
    File conFile = new File(configFile);
    // remove this app
    unRegisterApp(conFile, "Name=\"" + appName + "\"");
  }

  private void registerApp(File confFile, String name, String appPath, Vector warFiles) throws Exception
  {
    try {
        FileInputStream  fis = new FileInputStream(confFile);
        InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
        BufferedReader br = new BufferedReader(isr);

        // create a string buffer to write the edited file to
        StringWriter sw = new StringWriter();

        String inputStr = null;

        String targets = (String)this.props.get("servername");
        String version = (String)this.props.get(WL_VERSION);
        while((inputStr = br.readLine())!=null) {
            // The new Application block goes in front of the line holding </Domain>, so it ends up
            // as the last child of Domain; if that tag never appears, nothing is added and the
            // file is written back unchanged.
            if(inputStr.indexOf("</Domain>") >= 0) {
                //this is the last element so add it out before we close
                sw.write(ls);  // write out line separater

                sw.write(" <Application Deployed=\"true\" Name=\"" + name + "\" Path" +
                         "=\"" + appPath + "\"");
                if (version != null) {
                  try {
                    // WL_VERSION must be a plain integer such as "7"; a value like "7.0" fails to
                    // parse and TwoPhase is left out without any error.
                    int maj = Integer.parseInt(version);
                    if (maj > 6) {
                      sw.write("  TwoPhase=\"false\"");
                    }
                  }
                  catch (Exception ignoredE) {}
                }

                sw.write(">" + ls);

                // write out each of the WebApps
                File w;
                for (int i = 0; i < warFiles.size(); i++) {
                  w = (File) warFiles.elementAt(i);
                  String warName = w.getName();
                  // The URI is the war path relative to appPath with '/' separators, for example
                  // appPath C:\apps\Foo and war C:\apps\Foo\web\x gives "web/x". This needs each
                  // war to lie under appPath.
                  String uri = w.getAbsolutePath().substring(appPath.length()
                      + 1).replace(File.separatorChar, '/');
                  // The name, path and targets are written into attributes without escaping; if
                  // servername is unset, the text "null" is written as Targets.
                  sw.write("      <WebAppComponent Name=\"" + warName +
                           "\" Targets=\"" + targets + "\"" +
                           " URI=\"" + uri + "\"/>" + ls);
                }

                sw.write("</Application>");
                sw.write(ls);  // write out line separater
              }
              // Every original line, including the </Domain> line itself, is copied after any
              // inserted block.
              sw.write(inputStr);
              sw.write(ls);
            }

        br.close();
        // read the new output from the string writer
        StringReader sr = new StringReader(sw.toString());
        BufferedReader br2 = new BufferedReader(sr);


        sw.close();

        // The config file is reopened for writing only after the whole edited text is held in
        // memory, because opening it for output truncates it.
        FileOutputStream fos = new FileOutputStream(confFile);
        OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
        BufferedWriter bw = new BufferedWriter(osw);
        // copy the edited content back to the config file
        while((inputStr = br2.readLine())!=null) {
            bw.write(inputStr);
            bw.newLine();
        }
        br2.close();
        bw.flush();
        bw.close();
    }
    catch(Exception e) {
        throw(e);
    }
  }

  /**
   * Drops every Application block whose text contains name anywhere; callers pass a whole quoted
   * attribute such as Name="App", so "MyApp" is kept. A block is collected from the "<Application " line through the next
   * "</Application>" line. If no closing line follows, the collected lines are lost from the
   * output.
   */
  private void unRegisterApp(File confFile, String name) throws Exception{

    try {
        FileInputStream  fis = new FileInputStream(confFile);

        InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
        BufferedReader br = new BufferedReader(isr);
        // create a string buffer to write the edited file to
        StringWriter sw = new StringWriter();

        String inputStr = null;
        String orgStr=null;



        while((inputStr = br.readLine()) != null) {

            if (orgStr == null) {
              if (inputStr.indexOf("<Application ") >= 0) {
                orgStr = inputStr + ls;
                // check for an element opened and closed on a single line
                if (inputStr.indexOf("</Application>") >= 0) {
                  if (orgStr.indexOf(name) < 0) {
                    sw.write(orgStr);
                  }
                  orgStr = null;
                }
              }
              else {
                sw.write(inputStr);
                sw.write(ls);  // write line separater
              }
            }
            else {
              if (inputStr.indexOf("</Application>") >= 0) {
                orgStr += inputStr;
                orgStr += ls;  // write line separater

                if (orgStr.indexOf(name) < 0) {
                  sw.write(orgStr);
                }
                orgStr = null;
              }
              else {
                orgStr += inputStr;
                orgStr += ls;  // write line separater
              }
            }
        }

        br.close();
        // read the new output from the string writer
        StringReader sr = new StringReader(sw.toString());
        BufferedReader br2 = new BufferedReader(sr);

        sw.close();

        FileOutputStream fos = new FileOutputStream(confFile);
        OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
        BufferedWriter bw = new BufferedWriter(osw);

        // copy the edited content back to the config file
        while((inputStr = br2.readLine()) != null) {
            bw.write(inputStr);
            bw.newLine();
        }
        br2.close();
        bw.flush();
        bw.close();
    }
    catch(Exception e) {

        throw(e);

    }
  }

  /**
   * Returns the first existing directory found in a quoted attribute of the first Application
   * block that mentions appName, or null. Any read error also gives null.
   */
  private File getAppDir(File confFile, String appName)
  {
    String elemName = null;
    try {
        FileInputStream  fis = new FileInputStream(confFile);

        InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
        BufferedReader br = new BufferedReader(isr);

        String inputStr = null;
        String orgStr=null;

        boolean found = false;
        while((inputStr = br.readLine()) != null) {

          if (orgStr == null) {
              if (inputStr.indexOf("<Application ") >= 0) {
                orgStr = inputStr + ls;
                // check for a single line element <element/>
                if (inputStr.indexOf("</Application>") >= 0 || inputStr.indexOf("/>") >= 0) {
                  if (orgStr.indexOf(appName) >= 0) {
                    found = true;
                    break;
                  }
                }
              }
           }
           else {
              if (inputStr.indexOf("</Application>") >= 0  || inputStr.indexOf("/>") >= 0) {
                orgStr += inputStr;
                orgStr += ls;

                if (orgStr.indexOf(appName) >= 0) {
                    found = true;
                    break;
                }
                orgStr = null;
              }
              else {
                orgStr += inputStr;
                orgStr += ls;
              }
           }
       }

       br.close();

        if (!found) {
          return null;
        }

        // look for an existing path containing the appName string
        StringTokenizer st = new StringTokenizer(orgStr, "\"");
        while(st.hasMoreElements()) {
          String s = (String)st.nextElement();
          // "> 0" requires appName to appear after the first character of the quoted value, so a
          // value equal to appName itself is skipped.
          if (s.indexOf(appName) > 0) {
            File dir = new File(s);
            if (dir.exists()) {
                elemName = s;
                break;
            }
          }
        }

    }
    catch(Exception e) {

    }

    if (elemName == null) {
      return null;
    }

    return new File(elemName);
  }



  public File getAppDir(String appName) {
      String configFile = (String)this.props.get("configFile");
      File conFile = new File(configFile);
      return getAppDir(conFile, appName);
  }


    // only used to test these functions.
   public static void main(String [] args) throws Exception
    {
      Hashtable props;


      File appDir = new File("C:\\KonaBuilds\\WL7\\system\\ApplicationStudio");
      props = new Hashtable();
      props.put("configFile","C:/bea7/user_projects/mydomain/config.xml");
      props.put("servername", "myserver");
      props.put("WL_VERSION","7");
      InstallDeployer.deploy(appDir, false);


      appDir = new File("C:\\KonaBuilds\\WL7\\system\\ZalnenexPlatform");
      props = new Hashtable();
      props.put("configFile","C:/bea7/user_projects/mydomain/config.xml");
      props.put("servername", "myserver");
      props.put("WL_VERSION","7");
      InstallDeployer.deploy(appDir, false);
  }






}
