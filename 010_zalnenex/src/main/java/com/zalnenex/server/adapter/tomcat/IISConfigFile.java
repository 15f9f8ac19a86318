package com.zalnenex.server.adapter.tomcat;

import com.zalnenex.server.adapter.BaseAdapter;
import com.zalnenex.server.adapter.IWASAdapter;
import com.zalnenex.server.adapter.WASAdapterException;
import com.zalnenex.server.adapter.WEBServerConfigFile;
import com.zalnenex.server.adapter.WebDescriptor;
import com.zalnenex.server.application.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Locale;

import org.apache.tomcat.task.IISConfig;

/**
 * Creates uriworkermap.properties-zalnenex file that works with Zalnenex 3. 
 * A registry file that works with Zalnenex 3 will also be generated. 
 */
public class IISConfigFile extends WEBServerConfigFile {              
    
    public static String AAS_IIS_REG = "iis_redirect.reg-zalnenex"; 
    
    public static String AAS_IIS_CONFIG = "uriworkermap.properties-zalnenex"; 
    
    public static String SEPARATOR_LINE = "###################################################################";
    
    // File timestamp must be older than one minute to be regenerated.
    public static long MINUTE = 60 * 1000;
    
    /**
     * Builds a IIS uriworkermap.properties config file that supports Zalnenex 3. When a change is made,
     * the config will take it into consideration. 
     */
    public void generateConfigFile(IWASAdapter adapter) throws WASAdapterException {        
        String tomcatHome = System.getProperty("tomcat.home");
        File autoConfigFile = new File(tomcatHome, "/conf/uriworkermap.properties-auto");  
        File conFile = new File(autoConfigFile.getParentFile(), AAS_IIS_CONFIG);  
        
        // Unlike the Apache variant, a missing base file is not checked here, so the copy below
        // fails and surfaces as a WASAdapterException.
        if (autoConfigFile.exists() && autoConfigFile.lastModified() < System.currentTimeMillis() - MINUTE) {
            regenerateBaseConfigFile((TomcatAdapter) adapter);
        }
         
        appendToConfigFile(autoConfigFile, conFile);                    

        // On Windows a VB script (conf/auto/IISVDGen.vbs) makes an IIS virtual directory for each web module.
        if (System.getProperty("os.name").toLowerCase(Locale.ENGLISH).indexOf("windows") >= 0) {
            IISVDGenerate iisVD = new IISVDGenerate();
            WebDescriptor[] descriptors = ((BaseAdapter) adapter).getWebDescriptors();
            for (int i = 0; i < descriptors.length; i++) {
                iisVD.addVirtualDirs(descriptors[i].getModuleName(), descriptors[i].getDocBase().getAbsolutePath());
            }
            if (iisVD.getVirtualDirsSize() > 0) {
                File vbScript = new File(tomcatHome, "conf/auto/IISVDGen.vbs");
                vbScript.getParentFile().mkdirs();
                iisVD.createVBScript(vbScript);
            }
        }
    }
    
    private void regenerateBaseConfigFile(TomcatAdapter adapter) throws WASAdapterException {
        try {
            new IISConfig().execute(adapter.getContextManager());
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
            String tomcatHome = System.getProperty("tomcat.home");
            
            // The registry file is rewritten on every call, before the mapping file, and points
            // IIS at the zalnenex mapping file, not the auto one.
            writeIISRegFile(autoConfigFile, tomcatHome);
            copyFile(autoConfigFile, conFile);
            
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
            pw.println("/ZalnenexServer/*=$(default.worker)");
            
            // Output the mappings for Zalnenex administration
            pw.println("/ZalnenexAdmin/*=$(default.worker)");  
            
            // Output the rest of the support mapping if there's any.
            Application[] apps = getApplications();
            for (int i = 0; i < apps.length; i++) {
                Application app = apps[i];
                if (app.isSupport3xPageHandlingEnabled()) {     
                    pw.print(app.getContextPath());                
                    pw.println("/*=$(default.worker)");
                }
                else {
                    pw.print(app.getContextPath()); 
                    pw.print("/");                        
                    pw.print("abx");
                    pw.println("/*=$(default.worker)"); 
                }                
            }
            
            pw.close();           
        } catch (Exception e) {
            throw new WASAdapterException(e);
        }                   
    }
    
    private void writeIISRegFile(File autoConfigFile, String tomcatHome) throws IOException {   
        File regFile = new File(autoConfigFile.getParentFile(), AAS_IIS_REG);
        
        FileOutputStream fos = new FileOutputStream(regFile);  
        // copy UTF-8 content to config file.
        OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
        PrintWriter pw = new PrintWriter(osw);
        
        pw.println("REGEDIT4");
        pw.println();
        pw.println("[HKEY_LOCAL_MACHINE\\SOFTWARE\\Apache Software Foundation\\Jakarta Isapi Redirector\\1.0]");
        pw.print("\"extension_uri\"=\"");
        // tomcatHome has every backslash doubled here, like the later
        // values.
        pw.print(dubleSlash(tomcatHome));
        pw.println("/bin/isapi_redirect.dll\"");        
        // Registry string values treat backslash as an escape, so Windows paths have every
        // backslash doubled.
        pw.println("\"log_file\"=\"" + dubleSlash(new File(tomcatHome, "/logs/iis_redirect.log").toString()) + "\"");
        pw.println("\"log_level\"=\"debug\"");
        pw.println("\"worker_file\"=\"" + dubleSlash(new File(tomcatHome, "/conf/workers.properties").toString()) + "\"");
        pw.println("\"worker_mount_file\"=\"" + dubleSlash(new File(tomcatHome, "conf\\" + AAS_IIS_CONFIG).toString()) + "\"");             

        pw.close();
    }
    
    /**
     * Doubles each backslash and leaves every other character as is; for example C:\tomcat becomes
     * C:\\tomcat.
     */
    protected String dubleSlash(String path) {
        StringBuffer sb = new StringBuffer(); 
        
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if ('\\' == c) {
                sb.append("\\\\");
            }
            else {
                sb.append(c);
            }
        }
    
        return sb.toString();
    }
}
