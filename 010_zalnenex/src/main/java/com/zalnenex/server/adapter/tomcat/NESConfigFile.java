/*
 * Writes obj.conf-zalnenex in tomcat.home/conf as UTF-8. The file tells a Netscape server how to
 * hand requests to the redirector. generateConfigFile opens one writer and then calls the print
 * methods in a fixed order: the header, the Init lines that load the redirector library, the
 * default Object with its NameTrans mappings, and last the zalnenex Object that serves those
 * mappings. Any exception while opening or writing is wrapped in WASAdapterException. An exception
 * raised for a single application is only sent as a warning.
 */
package com.zalnenex.server.adapter.tomcat;

import com.zalnenex.server.adapter.IWASAdapter;
import com.zalnenex.server.adapter.WASAdapterException;
import com.zalnenex.server.adapter.WEBServerConfigFile;
import com.zalnenex.server.application.Application;
import com.zalnenex.util.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * This class manages the Netscape Enterprise Server configuration file.
 */
public class NESConfigFile extends WEBServerConfigFile {               
    
    public static String AAS_NES_CONFIG = "obj.conf-zalnenex";
    
    public static String SEPARATOR_LINE = "###################################################################";
    
    /**
     * Generate Netscape configuration file. 
     */
    public void generateConfigFile(IWASAdapter adapter) throws WASAdapterException {
        // If zalnenex.home is unset, the replace call below throws NullPointerException, and the
        // catch wraps it in WASAdapterException.
        String hermesHome = System.getProperty("zalnenex.home");
        String tomcatHome = System.getProperty("tomcat.home");
        String confDirName = tomcatHome + "/conf";
        File confDir = new File(confDirName);
        File confFile = new File(confDir, AAS_NES_CONFIG);              
        
        try { 
            // This stream is opened without the append flag, so any earlier obj.conf-zalnenex is
            // truncated and the file is rebuilt on each call.
            FileOutputStream fos = new FileOutputStream(confFile);  
            // copy UTF-8 content to config file
            OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8"); 
            PrintWriter pw = new PrintWriter(osw);
            
            printHeader(pw);
            
            // Backslashes become forward slashes, so C:\tomcat is passed as C:/tomcat. Every path
            // printed into shlib, worker_file and log_file then uses one separator.
            printRedirectorInit(pw, hermesHome.replace('\\', '/'), tomcatHome.replace('\\', '/'));            
            printContextMappings(pw);
            printRedirectorObject(pw);                    
         
            pw.close();         
        } catch (Exception e) {
            throw new WASAdapterException(e);
        }                         
    }
    
    private void printHeader(PrintWriter pw) {
        pw.println(SEPARATOR_LINE);
        pw.println("# Auto generated configuration file. ");
        pw.println(SEPARATOR_LINE);
        pw.println();
        pw.println("#");
        pw.println("# You will need to merge the content of this file with your ");
        pw.println("# regular obj.conf and then restart (=stop + start) your Netscape server. ");
        pw.println("#");
        pw.println();
    }
    
    /**
     * Outputs Init commands that load the redirector into your server.
     */
    private void printRedirectorInit(PrintWriter pw, String hermesHome, String tomcatHome) {
        // Both paths are appended to tomcatHome. For example, tomcatHome /opt/tomcat on a
        // non-Windows system yields shlib="/opt/tomcat/bin/nsapi_redirector.so".
        String dllFile = "/bin/nsapi_redirect.dll";
        String soFile = "/bin/nsapi_redirector.so";                
                
        String lib;
        
        // Any Windows operating system selects the DLL; every other operating system gets the
        // shared object.
        if (System.getProperty("os.name", "").startsWith("Windows")) {
            lib =  dllFile;
        }
        else {
            lib = soFile;
        }
        
        pw.println(SEPARATOR_LINE);        
        pw.println("# Loading the redirector into your server");
        pw.println("# Note: Insert these lines after the other Init commands");
        pw.println(SEPARATOR_LINE);
        
        // load-modules registers two functions from the library. jk_init is called on the next
        // Init line, and jk_service is called by the zalnenex Object that printRedirectorObject
        // writes.
        pw.print("Init fn=\"load-modules\" funcs=\"jk_init,jk_service\"");
        pw.print(" shlib=\"");           
        pw.print(tomcatHome);                
        pw.println(lib + "\"");
        
        pw.print("Init fn=\"jk_init\"");  
        pw.print(" worker_file=\"");
        pw.print(tomcatHome);
        pw.print("/conf/workers.properties\" log_level=\"debug\""); 
        pw.print(" log_file=\"");
        pw.print(tomcatHome);
        pw.println("/logs/netscape_redirect.log\"");
        
        pw.println();        
    }
    
    /**
     * Prints the out servlet context mapping. 
     */
    private void printContextMappings(PrintWriter pw) throws Exception {
        // The applications are fetched before anything is printed, so a failure here propagates
        // before the default Object is opened.
        Application[] apps = getApplications();
        
        
        pw.println("<Object name=\"default\">");
        pw.println(SEPARATOR_LINE);
        pw.println("# Zalnenex Application Mappings");
        pw.println("# Note: Merge these lines in the default Object");
        pw.println("# Ensure they appear before the document-root TransName command");
        pw.println(SEPARATOR_LINE);
        pw.println();
        
        // These two fixed mappings always come before the per-application mappings and do not
        // depend on getApplications.
        pw.print("NameTrans fn=\"assign-name\" from=\"");
        pw.print("/ZalnenexServer");
        pw.println("/*\" name=\"zalnenex\"");              
            
        pw.print("NameTrans fn=\"assign-name\" from=\"");
        pw.print("/ZalnenexAdmin");
        pw.println("/*\" name=\"zalnenex\"");  

        for (int i = 0; i < apps.length; i++) {
            Application app = apps[i];
            
            try {               
                // All three values are read before anything is printed for the application. If one
                // of these calls throws, no lines for that application appear, and the loop moves
                // on to the next application.
                String moduleName = app.getModuleName();
                String currContext = app.getContextPath();
                String currContextDir = app.getDocBase().getPath();
  
                pw.print("# Application Context: ");
                pw.println(moduleName);
                
                if (app.isSupport3xPageHandlingEnabled()) {
                    pw.print("NameTrans fn=\"assign-name\" from=\"");
                    pw.print(currContext);
                    pw.println("/*\" name=\"zalnenex\"");
                }
                else {
                    pw.print("NameTrans fn=\"assign-name\" from=\"");
                    pw.print(currContext);
                    pw.print("/");
                    pw.print("abx");
                    pw.println("/*\" name=\"zalnenex\""); 

                    pw.print("NameTrans fn=\"assign-name\" from=\"");
                    pw.print(currContext);
                    pw.println("/servlet/*\" name=\"zalnenex\"");
                
                    pw.print("NameTrans fn=\"assign-name\" from=\"");
                    pw.print(currContext);
                    pw.println("/*.jsp\" name=\"zalnenex\"");
                
                    pw.print("NameTrans fn=\"pfx2dir\" from=\"");
                    pw.print(currContext);
                    pw.print("\" dir=\"");
                
                    // The document base path gets the same backslash-to-slash conversion as the
                    // Init paths.
                    pw.print(currContextDir.replace('\\', '/'));
                
                    pw.println("\"");
                }
                
                pw.println();
            } catch (Exception e) {
                // The warning names the application by its primary name and carries the exception.
                Message message = new Message(Message.WARNING, AAS_NES_CONFIG, 20029, 
                                        new Object[] { app.getPrimaryName() }, e);            
                message.send();                
            }
        }       
     
        // The path pattern starts with a wildcard, so WEB-INF is hidden under every context,
        // including directories mapped by pfx2dir.
        pw.println("# Protecting the WEB-INF directory.");
        pw.println("PathCheck fn=\"deny-existence\" path=\"*/WEB-INF/*\"");
        pw.println();
        
        pw.println("</Object>");     
        pw.println();                
    }
    
    private void printRedirectorObject(PrintWriter pw) {   
        pw.println("# Zalnenex Redirector Object");
        // The name here must match the name="zalnenex" used by every NameTrans mapping above.
        pw.println("<Object name=\"zalnenex\">");
        
        // Requests routed to this object are given type text/plain. They are then handed to
        // jk_service with worker ajp12, a name looked up in the workers.properties file passed to
        // jk_init.
        pw.println("ObjectType fn=force-type type=text/plain");
        pw.println("Service fn=\"jk_service\" worker=\"ajp12\"");
        
        pw.println("</Object>"); 
    }
}
