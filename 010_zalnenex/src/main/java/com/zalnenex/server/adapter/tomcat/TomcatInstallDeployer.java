/*
 * Edits a servlet container configuration file as plain text so that each web-application
 * directory found for a deployed archive gets its own Context element, and removes or looks up
 * those elements again. Deploy and undeploy read the file path from the "configFile" property and
 * get the application directories from the inherited searchForWebAppslocations. They then register
 * or unregister each directory in turn. Every edit reads the whole file into memory as UTF-8,
 * changes it line by line and rewrites the file in place. When a static mock instance is set, the
 * deploy, undeploy, register, unregister, existence and getAppDir(String) methods pass their call
 * to it and do nothing else.
 */
package com.zalnenex.server.adapter.tomcat;

import com.zalnenex.server.adapter.InstallDeployer;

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
 * Tomcat Install Deployer 
 * This class extends InstallDeployer. It does the actual
 * operations to install/uninstall an application. 
 * And it knows the application server specific details 
 * that needs to be accounted for install and uninstall.
 */
public class TomcatInstallDeployer extends InstallDeployer {

    /**
     * Charset used both to decode the configuration file and to write it back, so a rewrite
     * re-encodes text the same way it was read.
     */
    private final static String encoding = "UTF-8";

    /**
     * Fixed attribute values written into every Context element that doRegisterContext inserts;
     * only trusted varies from call to call.
     */
    public final static String CROSSCONTEXT_ATTR_DEFAULT = "true";

    public final static String DEBUG_ATTR_DEFAULT = "0";

    public final static String RELOADABLE_ATTR_DEFAULT = "false";

    /**
     * Platform line separator that joins lines inside the in-memory buffers; the final write uses
     * BufferedWriter.newLine, which emits the same separator.
     */
    private final String ls = System.getProperty("line.separator");

    /**
     * Static, so one mock set through setMockInstallDeployer redirects calls on every instance
     * until it is set back to null.
     */
    private static TomcatInstallDeployer mockInstallDeployer = null;

    public static void setMockInstallDeployer(TomcatInstallDeployer ext) {
        mockInstallDeployer = ext;
    }

    public TomcatInstallDeployer(Hashtable property) {
        // Deploy reads "configFile" (the file to edit) and "trusted" (copied into each new
        // Context) from this table.
        props = property;
    }

    protected void doDeploy(File warFile) throws Exception {
        if (mockInstallDeployer != null) {
            mockInstallDeployer.doDeploy(warFile);
            return;
        }
        String aPath = (String) props.get("configFile");
        String aTrusted = (String) props.get("trusted");
        // Each directory becomes one Context whose path is the directory's last name component,
        // e.g. /opt/apps/shop registers as path "/shop".
        Vector appDirLocations = searchForWebAppslocations(warFile);
        for (int i = 0; i < appDirLocations.size(); i++) {
            File appDir = (File) appDirLocations.elementAt(i);
            String appName = appDir.getName();
            registerContext(new File(aPath), appName, appDir, aTrusted);
        }

    }

    protected void doUnDeploy(File warFile) throws Exception {
        if (mockInstallDeployer != null) {
            mockInstallDeployer.doUnDeploy(warFile);
            return;
        }
        String aPath = (String) props.get("configFile");
        // Undeploy matches by directory only; inside the file the match key is the last two path
        // components, as derived in doUnRegisterContext.
        Vector appDirLocations = searchForWebAppslocations(warFile);
        for (int i = 0; i < appDirLocations.size(); i++) {
            unRegisterContext(new File(aPath), (File) appDirLocations.elementAt(i));
        }
    }

    public void registerContext(File aPath, String appName, File appDir, String aTrusted) throws Exception {
        if (mockInstallDeployer != null) {
            mockInstallDeployer.registerContext(aPath, appName, appDir, aTrusted);
            return;
        }

        // check if already exist
        if (ContextExists(aPath, appDir)) {
            // Removing an existing entry first keeps a redeploy from leaving two Context elements
            // for the same directory.
            unRegisterContext(aPath, appDir);
        }
        doRegisterContext(aPath, appName, appDir, aTrusted);
    }

    /**
     * Inserts the new Context just before each line containing "</ContextManager>", so it becomes
     * the last child of that element; if no such line exists the file is rewritten unchanged.
     * Example: appName "shop" and directory /opt/apps/shop yield path="/shop" and
     * docBase="/opt/apps/shop".
     */
    private void doRegisterContext(File aPath, String appName, File appDir, String aTrusted) throws Exception {

        try {
            InputStreamReader inputReader;
            inputReader = new InputStreamReader(new FileInputStream(aPath), encoding);
            BufferedReader fileReader = new BufferedReader(inputReader);
            StringWriter buffer = new StringWriter();
            String oneLine;
            while ((oneLine = fileReader.readLine()) != null) {
                if (oneLine.indexOf("</ContextManager>") >= 0) {
                    buffer.write("        <Context path=\"/" + appName + "\"" + ls);
                    buffer.write("                 docBase=\"" + appDir.getAbsolutePath() + "\"" + ls);
                    buffer.write("                 crossContext=\"" + CROSSCONTEXT_ATTR_DEFAULT + "\"");
                    buffer.write(ls);
                    buffer.write("                 debug=\"" + DEBUG_ATTR_DEFAULT + "\"");
                    buffer.write(ls);
                    buffer.write("                 reloadable=\"" + RELOADABLE_ATTR_DEFAULT + "\"");
                    buffer.write(ls);
                    buffer.write("                 trusted=\"" + aTrusted + "\" > ");
                    buffer.write(ls);
                    buffer.write("        </Context>");
                    buffer.write(ls);
                }
                // The original line is copied after any inserted block, so every existing line is
                // kept.
                buffer.write(oneLine);
                buffer.write(ls);
            }
            fileReader.close();

            // The complete new content is built before the file is opened for writing, because
            // FileOutputStream truncates the file as soon as it opens.
            StringReader bufferSource = new StringReader(buffer.toString());
            BufferedReader bufferReader = new BufferedReader(bufferSource);
            buffer.close();

            OutputStreamWriter fileWriter;
            fileWriter = new OutputStreamWriter(new FileOutputStream(aPath), encoding);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

            while ((oneLine = bufferReader.readLine()) != null) {
                bufferedWriter.write(oneLine);
                bufferedWriter.newLine();
            }

            bufferReader.close();
            bufferedWriter.flush();
            bufferedWriter.close();

        } catch (Exception e) {
            throw (e);
        }
    }

    public void unRegisterContext(File aPath, File appDir) throws Exception {
        if (mockInstallDeployer != null) {
            mockInstallDeployer.unRegisterContext(aPath, appDir);
            return;
        }

        if (ContextExists(aPath, appDir))
            doUnRegisterContext(aPath, appDir);
    }

    /**
     * Drops every Context element whose gathered text contains the derived name key and copies all
     * other lines unchanged.
     */
    private void doUnRegisterContext(File aPath, File appDir) throws Exception {
        try {
            //get app name
            String appPath = appDir.getAbsolutePath();
            String tempPath = appPath;
            String dirPath = "";
            String appName = tempPath;
            // Builds the match key from the directory path: /opt/apps/shop gives "apps/shop" (with
            // the platform separator), while a path with one separator, such as /shop, keeps just
            // "shop" because the parent part has no separator left.
            int loc = appPath.lastIndexOf(File.separator);
            if (loc >= 0) {
                dirPath = appPath.substring(0, loc);
                appName = appPath.substring(loc + 1);

                //match on the last two path components when there is a parent
                loc = dirPath.lastIndexOf(File.separator);
                if (loc >= 0) {
                    appName = appPath.substring(loc + 1);
                }
            }

            InputStreamReader inputReader;
            inputReader = new InputStreamReader(new FileInputStream(aPath), encoding);
            BufferedReader fileReader = new BufferedReader(inputReader);
            StringWriter buffer = new StringWriter();

            String oneLine;
            String context = null;

            // A Context is gathered from the line holding "<Context " up to the first line
            // containing "</Context>" or "/>", and is then written or dropped as one unit; lines
            // outside any Context are copied as they are.
            while ((oneLine = fileReader.readLine()) != null) {
                if (context == null) {
                    if (oneLine.indexOf("<Context ") >= 0) {
                        context = oneLine + ls;

                        //check if context ends here
                        if (oneLine.indexOf("</Context>") >= 0 || oneLine.indexOf("/>") >= 0) {
                            //it's a complete context, no need to reconstruct
                            if (context.indexOf(appName) < 0)
                                buffer.write(context);
                            // Reset so the following line is treated as outside any Context again.
                            context = null;
                        }
                    } else {
                        buffer.write(oneLine);
                        buffer.write(ls);
                    }
                } else {
                    //found beginning of context, now adding lines to
                    //catch the whole context element
                    if (oneLine.indexOf("</Context>") >= 0 || oneLine.indexOf("/>") >= 0) {
                        //end of context
                        context = context + oneLine + ls;

                        //check if need to write
                        if (context.indexOf(appName) < 0)
                            buffer.write(context);
                        context = null;
                    } else {
                        // Middle lines of the element are held back until its closing line decides
                        // whether the whole element is kept.
                        context = context + oneLine + ls;
                    }
                }
            }
            fileReader.close();

            StringReader bufferSource = new StringReader(buffer.toString());
            BufferedReader bufferReader = new BufferedReader(bufferSource);
            buffer.close();

            OutputStreamWriter fileWriter;
            fileWriter = new OutputStreamWriter(new FileOutputStream(aPath), encoding);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

            while ((oneLine = bufferReader.readLine()) != null) {
                bufferedWriter.write(oneLine);
                bufferedWriter.newLine();
            }

            bufferReader.close();
            bufferedWriter.flush();
            bufferedWriter.close();

        } catch (Exception e) {
            throw (e);
        }
    }

    /**
     * Returns true as soon as a Context element's text contains the name key; a missing or
     * unreadable file, or any other exception, yields false instead of an error.
     */
    public boolean ContextExists(File aPath, File appDir) {
        if (mockInstallDeployer != null)
            return mockInstallDeployer.ContextExists(aPath, appDir);

        try {
            String appPath = appDir.getAbsolutePath();
            String tempPath = appPath;
            String dirPath = "";
            String appName = tempPath;
            // Same two-component key as doUnRegisterContext, e.g. "apps/shop" for /opt/apps/shop,
            // so the existence check and the removal agree on what counts as a match.
            int loc = appPath.lastIndexOf(File.separator);
            if (loc >= 0) {
                dirPath = appPath.substring(0, loc);
                appName = appPath.substring(loc + 1);

                //match on the last two path components when there is a parent
                loc = dirPath.lastIndexOf(File.separator);
                if (loc >= 0) {
                    appName = appPath.substring(loc + 1);
                }
            }

            FileInputStream fis = new FileInputStream(aPath);
            InputStreamReader inputReader;
            inputReader = new InputStreamReader(fis, encoding);
            BufferedReader fileReader = new BufferedReader(inputReader);

            String oneLine;
            String context = null;

            while ((oneLine = fileReader.readLine()) != null) {
                if (context == null) {
                    //first line
                    if (oneLine.indexOf("<Context ") >= 0) {
                        context = oneLine + ls;

                        //check if context ends here
                        if (oneLine.indexOf("</Context>") >= 0 || oneLine.indexOf("/>") >= 0) {
                            //it's a complete context, no need to reconstruct
                            if (context.indexOf(appName) >= 0)
                                return true;
                        }
                    }
                } else {
                    //found beginning of context, now adding lines to
                    //catch the whole context element
                    if (oneLine.indexOf("</Context>") >= 0 || oneLine.indexOf("/>") >= 0) {
                        //end of context
                        context = context + oneLine;
                        context += ls;

                        //check if it names the app
                        if (context.indexOf(appName) >= 0)
                            return true;

                        context = null;
                    } else {
                        //add to context
                        context = context + oneLine;
                        context += ls;
                    }
                }
            }
            fileReader.close();
            return false;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Searches the file named by the "configFile" property.
     */
    public File getAppDir(String appName) {
        if (mockInstallDeployer != null)
            return mockInstallDeployer.getAppDir(appName);

        String aPath = (String) props.get("configFile");
        return getAppDir(new File(aPath), appName);
    }

    /**
     * Finds the first Context whose text contains appName, picks a quoted value that names an
     * existing path, and climbs to the ancestor whose name equals appName. It returns null if
     * there is no such Context, value or ancestor, and also on any exception. Unlike
     * ContextExists, this method matches the plain name, not two path components.
     */
    protected File getAppDir(File aPath, String appName) {
        String appDirStr = null;
        try {
            FileInputStream fis = new FileInputStream(aPath);
            InputStreamReader inputReader;
            inputReader = new InputStreamReader(fis, encoding);
            BufferedReader fileReader = new BufferedReader(inputReader);

            String oneLine;
            String context = null;
            // Set to 1 when the loop breaks on a match; context then still holds the matched
            // element's text for the tokenizing below.
            int found = 0;

            while ((oneLine = fileReader.readLine()) != null) {
                if (context == null) {
                    //first line
                    if (oneLine.indexOf("<Context ") >= 0) {
                        context = oneLine + ls;

                        //check if context ends here
                        if (oneLine.indexOf("</Context>") >= 0 || oneLine.indexOf("/>") >= 0) {
                            //it's a complete context, no need to reconstruct
                            if (context.indexOf(appName) >= 0) {
                                found = 1;
                                break;
                            }
                        }
                    }
                } else {
                    //found beginning of context, now adding lines to
                    //catch the whole context element
                    if (oneLine.indexOf("</Context>") >= 0 || oneLine.indexOf("/>") >= 0) {
                        //end of context
                        context = context + oneLine;
                        context += ls;

                        //check if it names the app
                        if (context.indexOf(appName) >= 0) {
                            found = 1;
                            break;
                        }

                        context = null;
                    } else {
                        //add to context
                        context = context + oneLine;
                        context += ls;
                    }
                }
            }
            fileReader.close();

            if (found == 0)
                return null;

            // Splitting on double quotes turns each attribute value into its own token,
            // alternating with the text between values.
            StringTokenizer stzer = new StringTokenizer(context, "\"");
            String token;
            File appDirCandidate;
            while (stzer.hasMoreElements()) {
                token = (String) stzer.nextElement();
                //it's possible that the catalina configuration file could
                //have other elements with the same application name as the
                //prefix or suffix of the doc base path.
                if (token.indexOf(appName) > 0) {
                    // Only tokens where appName appears after the first character are tried, and
                    // the first one that exists on disk is taken.
                    appDirCandidate = new File(token);
                    if (appDirCandidate.exists()) {
                        appDirStr = token;
                        break;
                    }
                }
            }

        } catch (Exception e) {
        }

        if (appDirStr == null)
            return null;

        // Example: a docBase of /opt/apps/shop/web with appName "shop" climbs to /opt/apps/shop;
        // if no ancestor has that name, getParentFile runs past the root and null is returned.
        File appDir = new File(appDirStr);

        //get new appDir
        while ((appDir != null) && !appDir.getName().equals(appName))
            appDir = appDir.getParentFile();

        return appDir;
    }
}
