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

import org.apache.tomcat.task.ApacheConfig;

/**
 * Creates mod_jk.conf-zalnenex file that works with Zalnenex 3. 
 */
public class ApacheConfigFile  extends WEBServerConfigFile {        
    
    public static String AAS_MOD_JK_CONFIG = "mod_jk.conf-zalnenex";  
    
    public static String SEPARATOR_LINE = "###################################################################";
    
    // File timestamp must be older than one minute to be regenerated.
    public static long MINUTE = 60 * 1000;
    
    /**
     * Builds a Apache mod_jk.conf config file that supports Zalnenex 3.
     * If the file exists and its last modification time is more than a minute ago, mod_jk.conf-auto file
     * will be regenerated. This is to ensure new context paths will be picked up correctly.
     */
    public void generateConfigFile(IWASAdapter adapter) throws WASAdapterException {        
        String tomcatHome = System.getProperty("tomcat.home");
        // If the tomcat.home property is unset, the parent is null and the path resolves against
        // the working directory.
        File autoConfigFile = new File(tomcatHome, "/conf/mod_jk.conf-auto");  
        File conFile = new File(autoConfigFile.getParentFile(), AAS_MOD_JK_CONFIG);                    
        
        if (!autoConfigFile.exists()) {
            // mod_jk.conf-auto doesn't exist, a mod_jk.conf-zalnenex file will not be generated
            new Message(Message.WARNING, "Tomcat Adapter", 20032).send();
            return;
        }
        else if (autoConfigFile.exists() && autoConfigFile.lastModified() < System.currentTimeMillis() - MINUTE) {
            regenerateBaseConfigFile((TomcatAdapter) adapter);
        }
         
        appendToConfigFile(autoConfigFile, conFile);                    
    }
    
    private void regenerateBaseConfigFile(TomcatAdapter adapter) throws WASAdapterException {
        try {
            new ApacheConfig().execute(adapter.getContextManager());
        } catch (Exception e) {            
            throw new WASAdapterException(e);
        }
    }
    
    /**
     * Builds a new config file by taking the auto generated config file and then 
     * append appropriate contents to it.
     */
    private void appendToConfigFile(File autoConfigFile, File conFile) throws WASAdapterException {
        try {
            // The copy comes first so the append below starts from a fresh copy of the base file
            // rather than growing the previous output.
            copyFile(autoConfigFile, conFile);
            
            // Opened in append mode so the section below follows the copied base content.
            FileOutputStream fos = new FileOutputStream(conFile.getPath(), true);  
            // copy UTF-8 content to config file.
            OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8"); 
            PrintWriter pw = new PrintWriter(osw);                    
            
            pw.println();                    
            pw.println(SEPARATOR_LINE);                    
            pw.println("# Zalnenex 3.x Application Support");
            pw.println(SEPARATOR_LINE);   
            pw.println();             
            
            // Output the mappings for Zalnenex application (which is always on)
            pw.print("JkMount ");
            pw.print("/ZalnenexServer");
            pw.println("/* ajp12"); 
            
            // Output the mappings for Zalnenex administration (always on)
            pw.print("JkMount ");
            pw.print("/ZalnenexAdmin");
            pw.println("/* ajp12");  
            
            // Output the rest of the support mapping if there's any.
            Application[] apps = getApplications();
            for (int i = 0; i < apps.length; i++) {
                Application app = apps[i];
                
                if (app.isSupport3xPageHandlingEnabled()) {
                    pw.print("JkMount ");
                    pw.print(app.getContextPath());
                    pw.println("/* ajp12");   
                }
                else {
                    pw.print("JkMount ");
                    pw.print(app.getContextPath()); 
                    pw.print("/");                        
                    pw.print("abx");
                    pw.println("/* ajp12"); 
                }
            }             
        
            // Closing flushes the buffered writer; an exception before this leaves the stream open
            // and the file possibly partial.
            pw.close();         
        } catch (Exception e) {
            throw new WASAdapterException(e);
        }                   
    }
}
