/*
 * Receives messages from the JNDI layer and records only those that carry a Throwable, printing
 * the stack trace to the console and, when possible, appending it to a file beside the given log
 * file. The file writer is opened on the first such message and closed at finalization. The other
 * send variants discard their messages.
 */
package com.zalnenex.util.convert;

import com.zalnenex.jndisp.message.JNDIMessageListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * Provides a callback for jndispcore. When JNDI communication or other errors occur, logging the errors to a file helps in debugging.
 */
public class ConvertMessages extends JNDIMessageListener  {

    private static final String FILE = "repositoryconvert_jndiErrorMessages.log";
    private File jndiLogFile = null;
    private PrintWriter pw = null;
    
    /**
     * Constructs an ConvertMessages.
     */
    protected ConvertMessages(File logFile) {
        super();
        
        // With no log file, jndiLogFile stays null and stack traces go only to the console.
        if (logFile == null) return;       
        
        // The file is placed in the same directory as the given log file.
        jndiLogFile = new File(logFile.getParentFile(), FILE);
    }
    
    private void initLog() {
        if (pw != null) return;
        if (jndiLogFile == null) return;
        
        FileOutputStream fos = null;
        try {
            // The file is opened for appending. If it cannot be opened, pw stays null and the next
            // message tries again.
            fos = new FileOutputStream(jndiLogFile, true);
        }
        catch(FileNotFoundException ex) {
            //ignore
        }            
        
        // The writer is created with autoflush on, so each printed trace reaches the file.
        if (fos != null) pw = new PrintWriter(fos, true);
    }
    
    public void send(int level, String loc, int formatIndex, String message) {
    }
    
    public void send(int level, String message, int formatIndex, String btnLabels, Object[] varargs) {
    }
    
    public void send(int level, String className, Throwable t) {
        initLog();
        if (pw != null) t.printStackTrace(pw);
        t.printStackTrace();
    }
    
    public void send(int level, String className, int formatIndex, String message, Object[] objs, Throwable throwable) {
        initLog();
        if (pw != null) throwable.printStackTrace(pw);
        throwable.printStackTrace();
    }
    
    protected void finalize() throws Throwable {
        super.finalize();
        
        if (pw==null) return;
        pw.close();
    }
}
