/*
 * Buffers installer output as HTML fragments in separate in-memory sections (main log, errors,
 * warnings, information, system details, user events), echoing most entries to standard output,
 * and assembles them into one UTF-8 HTML file in writeLogFile. A single shared instance comes from
 * getLog; its constructor fills the details section and opens the events section, so both exist
 * before any entry is logged. Errors, warnings and information each go both into the chronological
 * main log and into their own summary table, which is created on first use. The file is written in
 * a fixed order: header, summary tables, details, main log, events, footer. writeLogFile closes
 * and releases the writers and clears the shared instance, so it must be the last call on an
 * instance, and the next getLog starts a fresh buffer.
 */
package com.zalnenex.installer.util;

import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.fileutils.PropertyMap;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Handles logging output, buffering the entries and writing them as an HTML log file.
 */
public class Log {
    
    /**
     * Platform line separator, used between fragments that are written straight to the file rather
     * than through a PrintWriter.
     */
    private final String NEWLINE = System.getProperty("line.separator");
    /**
     * Resolved once per instance and placed under whichever error or warning banner is written.
     */
    private final String DETAILS = LocaleResource.getResource("Log.Details");
    /**
     * This support block is written twice at most: after the summary tables when any error or
     * warning was logged, and always in the footer.
     */
    private final String VISIT_SUPPORT = 
        "  <div class='small_left' >"+LocaleResource.getResource("Log.SupportMoreInformation")+" <br>"+"<br>"+
        LocaleResource.getResource("Log.OrderInformation")+" <br>"+
        LocaleResource.getResource("Log.LiveInUSA")+" <br><br>"+LocaleResource.getResource("Log.IBMSERV")+
        "<br> "+LocaleResource.getResource("Log.ServiceOptions")+"<br></div>";
    
    /**
     * Set only by writeLogFile from the installer variable $AAS_HOME$; it is both the folder of
     * the log file and the root for the logo lookup in getZalnenexLogo.
     */
    private File aasHome = null;
    
    /* print writers */
    private PrintWriter wout = null;
    /**
     * Null until the first entry of that kind; writeErrorsWarningsInformation uses these null
     * checks to decide which summary sections and banner to emit.
     */
    private PrintWriter eout = null;
    private PrintWriter iout = null;
    /**
     * Created by writeInstallationDetails during construction and closed only in writeLogFile.
     */
    private PrintWriter dout = null;    // system details from the client
    
    /* string writers for buffering the log entries */
    private StringWriter stringWriter = new StringWriter(4096);
    /**
     * Summary buffers hold only table rows; each table's closing tag is added when the file is
     * written.
     */
    private StringWriter errorWriter = new StringWriter();
    private StringWriter warningWriter = new StringWriter();
    private StringWriter infoWriter = new StringWriter();
    /**
     * Header and footer buffers stay empty until writeLogFile builds them; the capacities are only
     * starting sizes and the buffers grow as needed.
     */
    private StringWriter headerWriter = new StringWriter(1024);
    private StringWriter footerWriter = new StringWriter(512);
    private StringWriter detailWriter = new StringWriter(512);
    /**
     * User events section, which the constructor opens with a separator and heading.
     */
    private StringWriter eventWriter = new StringWriter(1024);
    
    /**
     * Static, so it is shared by every instance: any constructor sets it true and writeLogFile
     * sets it false, which gates the log-file copy in println(String, boolean).
     */
    private static boolean isLogOpen = false;
    private static Log log = null;
    private PrintWriter out = null;
    private PrintWriter header = null;
    private PrintWriter footer = null;
    private PrintWriter eventout = null;
    private File installDir = null;

    /**
     * Sets up the buffered writers, records system details and opens the events section, so
     * logging can start immediately after construction.
     */
    public Log() {
        // set up the log writers
        if (this.out == null) {
            this.out = new PrintWriter(this.stringWriter);
        }
        if (this.header == null) {
            this.header = new PrintWriter(this.headerWriter);
        }
        if (this.footer == null) {
            this.footer = new PrintWriter(this.footerWriter);
        }
        if (this.eventout == null) {
            this.eventout = new PrintWriter(this.eventWriter);
        }
        // Runs first so that dout exists and the details are captured as of construction.
        writeInstallationDetails();
        eventout.println("  <br>" + NEWLINE + "  <hr size='2' noshade>");
        eventout.println("  <h4>" + LocaleResource.getResource("Log.UserEvents") + "</h4>");
        
		// Because the flag is static, creating any instance reopens logging for println(String,
		// boolean).
		isLogOpen = true;
    }
    
    
    /**
     * instantiates a log buffer if it not already done so
     * @return log
     */
    public static Log getLog() {
        // Created lazily on the first call; writeLogFile resets it to null, so a later call builds
        // a new, empty buffer.
        if (Log.log == null) {
        	Log.log = new Log();
        }
        return Log.log;
    }
    
    /**
     * Replaces the shared instance returned by getLog; passing null makes the next getLog create a
     * new one.
     */
    public static void setLog(Log log) {
    	Log.log = log;
    }

    public void setInstallationDirectory(String aDir) {
        this.installDir = new File(aDir);
    }
    
    /**
     * Console only: nothing reaches the log file unless the two-argument form is called with true.
     */
    public void println(String anEntry) {
        println(anEntry, false);
    }
    
    /**
     * Wrapped in pre so spacing and line breaks survive in the HTML; it goes to the main log only,
     * not to the console.
     */
    public void printlnFixed(String anEntry) {
        this.out.print("<pre>");
        this.out.print(anEntry);
        this.out.println("</pre>");
    }
    
    /**
     * Always echoes to standard output; the log copy is added only when log is true and isLogOpen
     * is set, that is after some instance was constructed and before writeLogFile has run.
     */
    public void println(String anEntry, boolean log) {
        
        System.out.println(anEntry);
        if (log) {              
            if (isLogOpen) {
            	printlnToLogFileOnly(anEntry);
            }          
        }
        
        
    }
    
    /**
     * Writes to the console, the main log and the errors table; the table heading is created on
     * the first error, so the errors section appears in the file only if at least one error was
     * logged.
     */
    public void printlnError(String anEntry) {
        String e = "<a name='e'>" + "<div class='error'>" + anEntry + "</div>" + "</a><br>";
        
        System.out.println(anEntry);
        this.out.println("  " + e);        
        if (this.eout == null) {
            this.eout = new PrintWriter(this.errorWriter);
            this.eout.println("  <br>");
            this.eout.println("  <div class='header'>"+LocaleResource.getResource("Log.Errors")+"</div>");
            this.eout.println("  <table border='0' cellpadding='6' cellspacing='0'>");
        }
        // Each error becomes one table row; the table is closed only when the file is written.
        this.eout.println("    <tr><td>" + e + "</td></tr>");        
    }
    
    /**
     * Same pattern as printlnError but for the information table, which is written after any error
     * and warning tables.
     */
    public void printlnInfo(String anEntry) {
        String e = "<a name='e'>" + "<div class='info'>" + anEntry + 
        			"</div>" + "</a><br>";
        
        System.out.println(anEntry);
        this.out.println("  " + e);
        if (this.iout == null) {
            this.iout = new PrintWriter(this.infoWriter);
            this.iout.println("  <br>");
            this.iout.println("  <div class='header'>"+LocaleResource.getResource("Log.Information")+"</div>");
            this.iout.println("  <table border='0' cellpadding='6' cellspacing='0'>");
        }
        this.iout.println("    <tr><td>" + e + "</td></tr>");
    }
    
    /**
     * Same pattern as printlnError for warnings; the anchor name is 'w' rather than 'e'.
     */
    public void printlnWarning(String anEntry) {
        String w = "<a name='w'>" + "<div class='warning'>" + anEntry + "</div>" + "</a><br>";
        
        System.out.println(anEntry);    
        this.out.println("  " + w);
        if (this.wout == null) {
            this.wout = new PrintWriter(this.warningWriter);
            this.wout.println("  <br>");
            this.wout.println("  <div class='header'>"+LocaleResource.getResource("Log.Warnings")+"</div>");
            this.wout.println("  <table border='0' cellpadding='6' cellspacing='0'>");
        }   
        this.wout.println("    <tr><td>" + w + "</td></tr>");
    }
    
    /**
     * The no-argument printStackTrace sends the trace to standard error, and a second copy goes
     * into the main log inside a pre block.
     */
    public void printStackTrace(Exception e) {
        String exMsg = LocaleResource.getResource("Log.ThrownException", e.getClass().getName());
        e.printStackTrace();
        this.out.print("  <pre>");
        e.printStackTrace(this.out);
        this.out.println("</pre>");
    }
    
    /**
     * No line break is written, so consecutive calls stay on one line of the buffer; the span is
     * inline HTML, so the text also flows on in the page.
     */
    public void printToLogFileOnly(String anEntry) {
        this.out.print("  <span class='print'>" + anEntry + "</span>");
    }
    
    /**
     * Log-only entry as its own block, with no console echo.
     */
    public void printlnToLogFileOnly(String anEntry) {
        this.out.println("  <div class='print'>" + anEntry + "</div>");
    }
    
    /**
     * Section heading inside the main log, with spacing before it.
     */
    public void printLogFileSubject(String anEntry) {
        this.out.println("  <p></p>");
        this.out.println("  <br><div class='header'>" + anEntry + "</div>");
    }
    
    /**
     * Section heading inside the user events section, not the main log.
     */
    public void printEventSubject(String anEntry) {
        this.eventout.println("  <p></p>");
        this.eventout.println("  <div class='header'>" + anEntry + "</div>");
    }
    
    /**
     * Adds one event line to the events section, which is written after the main log.
     */
    public void printlnEvent(String anEntry) {
        this.eventout.println("  <div class='print'>" + anEntry + "</div>");
    }
    
    
    
    /**
     * Resolves the file from installer variables $AAS_HOME$ and $LOG_FILENAME$, keeps a backup of
     * any existing file, builds the header and footer, then writes every section in order;
     * teamMode makes the header's CSS use smaller font sizes and installedProducts feeds the
     * title.
     */
    public void writeLogFile(boolean teamMode, VariableAccess pvc, String installedProducts) {
        File logfile = null;
        OutputStreamWriter file = null;
        
        this.aasHome = new File(pvc.substitute("$AAS_HOME$"));
        String filename = pvc.substitute("$LOG_FILENAME$");        
        logfile = new File(this.aasHome, filename);
        // println without the flag, so this path goes to the console only.
        this.println("The log file is set to: "+logfile.toString());

        // If Backup.backupFile returns null, the failure is logged as an error and the old file is
        // deleted; these errors still appear in the new file because the error section is written
        // later in this method.
        if (logfile != null && logfile.exists()) {
            File backupLog = Backup.backupFile(logfile);
            if (backupLog == null) {
                String ermsg = LocaleResource.getResource("Log.CannotBackup", logfile.toString());
                this.printlnError(ermsg);
                if (!logfile.delete()) {
                    ermsg = LocaleResource.getResource("Log.CannotDeleteOldLog");
                    this.printlnError(ermsg);
                }
            }
        }
        
        try {
            if (logfile == null) {
                System.out.println("The log file name has not been set");
                return;
            }
            
            // Both builders close their own writers, and writeFooter needs aasHome, which was set
            // above.
            writeHeader(teamMode, installedProducts, pvc);
            writeFooter(pvc);
            
            // write the buffered sections out to the file
            System.out.println("Writing log file: "+logfile.toString() + 
                    " with encoding: "+"UTF-8");
            // The encoding matches the utf-8 charset declared in the header's meta tag.
            file = new OutputStreamWriter(new FileOutputStream(logfile), "UTF-8");
            file.write(this.headerWriter.toString());
            // Summary sections come before the details and the full log so problems appear at the
            // top of the page.
            writeErrorsWarningsInformation(file);
            // The details, main log, events and footer are each closed before being written so
            // that every buffered line is flushed into its StringWriter.
            this.dout.flush();
            this.dout.close();
            this.detailWriter.flush();
            file.write(this.detailWriter.toString());
            this.out.flush();
            this.out.close();
            this.stringWriter.flush();
            file.write(this.stringWriter.toString());
            writeEvents(file);
            file.write(this.footerWriter.toString());
            file.flush();
            file.close();
            System.out.println("Log file flushed and closed");
            
        } catch (IOException ioe) {
            // Reported on the console only; the file may be left partly written, and the finally
            // block still releases the instance.
            System.out.println("Could not write log file");
            ioe.printStackTrace();
        } finally {
            /* session is closed so release all the resources */
            isLogOpen = false;
            // The finally block runs after success, after an IOException and after the early
            // return; it clears the shared instance so the next getLog starts fresh.
            this.log = null;
            this.out = null;
            this.header = null;
            this.footer = null;
            this.eventout = null;
        }
    }
    

    
    /**
     * Gathers and writes to log all installation details
     */
    private void writeInstallationDetails() {
        // The date uses the default locale's date-time format; properties that the running VM does
        // not define are concatenated as the text null.
        Date now = new Date();
        String installDate = DateFormat.getDateTimeInstance().format(now);
        String os = System.getProperty("os.name");
        String osArch = System.getProperty("os.arch");
        String osVer = System.getProperty("os.version");
        String osPatch = System.getProperty("sun.os.patch.level");
        String archModel = System.getProperty("sun.arch.data.model");
        String uname = System.getProperty("user.name");
        String uhome = System.getProperty("user.home");
        String wd = System.getProperty("user.dir");
        String tmp = System.getProperty("java.io.tmpdir");
        Locale locale = Locale.getDefault();
        String lang = locale.toString();
        String encoding = System.getProperty("file.encoding");
        String vmversion = System.getProperty("java.vm.version");
        
        String installTime = LocaleResource.getResource("Log.InstallTime");
        String operatingSystem = LocaleResource.getResource("Log.OS");
        String OSarchitecture = LocaleResource.getResource("Log.OSArch");
        String OSversion = LocaleResource.getResource("Log.OSVer");
        String OSpatch = LocaleResource.getResource("Log.OSPatch");
        String archDataModel = LocaleResource.getResource("Log.ArchModel");
        String OSlang = LocaleResource.getResource("Log.OSLang");
        String OSencoding = LocaleResource.getResource("Log.OSEncoding");
        String username = LocaleResource.getResource("Log.UserName");
        String userhome = LocaleResource.getResource("Log.UserHome");
        String workingDir = LocaleResource.getResource("Log.WorkingDir");
        String tmpDir = LocaleResource.getResource("Log.TempDir");
        String VMversion = LocaleResource.getResource("Log.VMVersion");
        
        // Called only from the constructor, so the details section reflects the environment at the
        // moment the log was created.
        this.dout = new PrintWriter(this.detailWriter);
        this.dout.println("  <p></p>");
        this.dout.println("  <div class='header'>"+LocaleResource.getResource("Log.InstallDetails")+"</div>");
        this.dout.println("  <div class='print'>"+installTime+installDate+"</div>");
        this.dout.println("  <div class='print'>"+operatingSystem+os+"</div>");
        this.dout.println("  <div class='print'>"+OSarchitecture+osArch+"</div>");
        this.dout.println("  <div class='print'>"+OSversion+osVer+"</div>");
        this.dout.println("  <div class='print'>"+OSpatch+osPatch+"</div>");
        this.dout.println("  <div class='print'>"+archDataModel+archModel+"</div>");
        this.dout.println("  <div class='print'>"+OSlang+lang+"</div>");
        this.dout.println("  <div class='print'>"+OSencoding+encoding+"</div>");
        this.dout.println("  <div class='print'>"+username+uname+"</div>");
        this.dout.println("  <div class='print'>"+userhome+uhome+"</div>");
        this.dout.println("  <div class='print'>"+workingDir+wd+"</div>");
        this.dout.println("  <div class='print'>"+tmpDir+tmp+"</div>");
        this.dout.println("  <div class='print'>"+VMversion+vmversion+"</div>");
    }
    
    /**
     * close the events print writer and buffer the events
     * 
     * @param file
     */
    private void writeEvents(OutputStreamWriter file) {
        // The events writer is closed here and no longer usable; an IOException is only printed,
        // and writeLogFile goes on to write the footer.
        this.eventout.flush();
        this.eventout.close();
        this.eventWriter.flush();
        
        try {
            file.write(this.eventWriter.toString());
        } catch (IOException e) {
            System.out.println("Error writing events to log file: IOException: "
                    + e.getLocalizedMessage());
        }
    }
    
    /**
     * closes the errors, warnings, information print writers and buffers them to
     * the defined output stream file.
     * 
     * @param file
     */
    private void writeErrorsWarningsInformation(OutputStreamWriter file) {
        // Chooses one of four cases from which summary writers exist: errors and warnings with a
        // combined banner, errors only, warnings only, or neither with no banner; the errors table
        // always precedes the warnings table.
        try {
            // Each table is closed before it is flushed so the closing tag reaches the buffer.
            if (this.eout != null && this.wout != null) {
                this.eout.println("  </table>");
                this.wout.println("  </table>");
                file.write(NEWLINE + "  " + "<div class='errorheader'>"
                        +LocaleResource.getResource("Log.ErrorWarningOccurred")+"</div>" + NEWLINE);
                file.write("  <div class=\"print\">" + DETAILS + "</div>" + NEWLINE);
                this.eout.flush();
                this.eout.close();
                this.wout.flush();
                this.wout.close();
                this.errorWriter.flush();
                this.warningWriter.flush();
                file.write(this.errorWriter.toString());
                file.write(this.warningWriter.toString());
            } else if (this.eout != null && this.wout == null) {
                this.eout.println("  </table>");
                file.write(NEWLINE + "  " + "<div class='errorheader'>"
                        +LocaleResource.getResource("Log.ErrorOccurred")+"</div>" + NEWLINE);
                file.write("  <div class=\"print\">" + DETAILS + "</div>" + NEWLINE);
                this.eout.flush();
                this.eout.close();
                this.errorWriter.flush();
                file.write(this.errorWriter.toString());
            } else if (this.eout == null && this.wout != null) {
                this.wout.println("  </table>");
                file.write(NEWLINE + "  " + "<div class='errorheader'>"
                        +LocaleResource.getResource("Log.WarningOccurred")+"</div>" + NEWLINE);
                file.write("  <div class=\"print\">" + DETAILS + "</div>" + NEWLINE);
                this.wout.flush();
                this.wout.close();
                this.warningWriter.flush();
                file.write(this.warningWriter.toString());
            }
            // Information is handled separately from the banner logic, so an information table can
            // appear with or without errors or warnings.
            if (this.iout != null) {
                this.iout.println("  </table>");
                this.iout.flush();
                this.iout.close();
                this.infoWriter.flush();
                file.write(this.infoWriter.toString());
            }
            // The writers stay non-null after close, so this still detects whether any error or
            // warning was logged, and only then are the support block and the heading before the
            // full log added.
            if (this.eout != null || this.wout != null) {
                file.write("  <br>" + NEWLINE + this.VISIT_SUPPORT + NEWLINE);
                file.write("  <br>" + NEWLINE + "  <hr size='2' noshade>" + NEWLINE);
                file.write("  <h4>"+ LocaleResource.getResource("Log.CompleteLog") + "</h4>" + NEWLINE);
            }
        } catch (IOException e) {
            System.out.println("Error writing errors and warnings to log file: IOException: "
                    + e.getLocalizedMessage());
        }
    }
    
    /**
     * Builds the HTML head with inline CSS and the page title; the title combines
     * $PRODUCT_NAME_VER$ with the incFixPakVer suffix, so a value such as 11.1 becomes 11.1.0 in
     * the title.
     */
    private void writeHeader(boolean teamMode, String installedProducts, VariableAccess pvc) {
        /* write out the header */
        String title = LocaleResource.getResource("Log.Title", pvc.substitute("$PRODUCT_NAME_VER$")
        		+ Log.incFixPakVer(), installedProducts);
        
        this.header.println("<html><head>");
        this.header.println("  <meta http-equiv=\"Content-Type\" content=\"text/html;"+
                "charset=utf-8\">");
        this.header.println("  <title>" + title + "</title>");    
        this.header.println("  <style>");
        this.header.println("    BODY { background-color: white; font-family: Verdana, Arial, Helvetica; }");
        this.header.println();
        this.header.println("    H1, H2, H3, H4, H5 { text-align: center; }");
        this.header.println();
        this.header.println("    A { color: #669900; }");
        this.header.println();
        this.header.println("    PRE {");
        // Each teamMode branch picks a size one step smaller, for example x-small instead of
        // small.
        if (teamMode) {
            this.header.println("      font: bold x-small \"Lucida Console\", \"Courier New\", Courier;");
        } else {
            this.header.println("      font: bold small \"Lucida Console\", \"Courier New\", Courier;");
        }
        this.header.println("      color: #006699;");
        this.header.println("      margin-left: 13px; }");
        this.header.println();
        this.header.println("    .print {");
        if (teamMode) {
            this.header.println("      font-size: x-small;");
        } else {
            this.header.println("      font-size: small;");
        }
        this.header.println("      margin-bottom: 5px;");
        this.header.println("      margin-left: 13px; }");
        this.header.println();
        this.header.println("    .copyright {");
        this.header.println("      font-size: 10px;");
        this.header.println("      text-align: center; }");
        this.header.println();
        this.header.println("    .small {");
        if (teamMode) {
            this.header.println("      font-size: x-small;");
        } else {
            this.header.println("      font-size: small;");
        }
        this.header.println("      text-align: center; }");
        this.header.println();
        this.header.println("    .small_left {");
        if (teamMode) {
            this.header.println("      font-size: x-small;");
        } else {
            this.header.println("      font-size: small;");
        }            
        this.header.println("      text-align: left; }");
        this.header.println();
        this.header.println("    .header {");
        this.header.println("      font-weight: bold;");
        if (teamMode) {
            this.header.println("      font-size: small;");
        } else {
            this.header.println("      font-size: medium;");
        }
        this.header.println("      color: gray; }");
        this.header.println();
        this.header.println("    .errorheader {");
        this.header.println("      font-weight: bold;");
        if (teamMode) {
            this.header.println("      font-size: medium;");
        } else {
            this.header.println("      font-size: large;");
        }
        this.header.println("      color: red; }");
        this.header.println();
        this.header.println("    .info {");
        if (teamMode) {
            this.header.println("      font: bold x-small Verdana, Arial, Helvetica;");
        } else {
            this.header.println("      font: bold small Verdana, Arial, Helvetica;");
        }
        this.header.println("      margin-left: 13px;");
        this.header.println("      color: #0000CC; }");
        this.header.println();
        this.header.println("    .error {");
        if (teamMode) {
            this.header.println("      font: bold x-small Verdana, Arial, Helvetica;");
        } else {
            this.header.println("      font: bold small Verdana, Arial, Helvetica;");
        }
        this.header.println("      margin-left: 13px;");
        this.header.println("      color: #CC0000; }");
        this.header.println();
        this.header.println("    .warning {");
        if (teamMode) {
            this.header.println("      font: bold x-small Verdana, Arial, Helvetica;");
        } else {
            this.header.println("      font: bold small Verdana, Arial, Helvetica;");
        }
        this.header.println("      margin-left: 13px;");
        this.header.println("      color: #CC6600; }");
        this.header.println("  </style>");
        this.header.println("</head>");
        this.header.println();
        this.header.println("<body>");
        this.header.println("  <h3>" + title + "</h3>");
        
        // The install-steps link is added only after setInstallationDirectory has been called; its
        // URL is the postinstalltask.url entry of the $DESCRIPTION_FILE$ map, and any exception,
        // such as a missing map or a failed cast, falls back to the plain heading.
        if (this.installDir != null) {
            try {
                StringBuffer buf = new StringBuffer();
                String url = (String)((PropertyMap)pvc.getVariable("$DESCRIPTION_FILE$"))
                	.get("postinstalltask.url");
                buf.append("<a target='_blank' href='");                
                buf.append(url);
                buf.append("'>" + LocaleResource.getResource("Log.InstallationGuide") +"</a>");                
                this.header.println("<h4>" + LocaleResource.getResource("Log.InstallSteps",
                		buf.toString()) + "</h4>");
            } catch (Exception e) {    
                this.header.println("<h4>" + LocaleResource.getResource("Log.InstallStepsSimple") + "</h4>");
            }
        }
        // The header writer is closed here, so the header can be built only once per instance.
        this.header.flush();
        this.header.close();
        this.headerWriter.flush();
    }
    
    
    /**
     * Returns the fix pack version suffix
     * 
     * @return the suffix appended to the product version
     */
    protected static String incFixPakVer() {
    	// Constant suffix appended to the product version in the log title.
    	return ".0";
    }
    

    /**
     * Expects at least four strings: [0] and [1] are lines of text, [2] is a MessageFormat pattern
     * whose {0} is replaced by a link, and [3] is the link text; for example, the pattern See {0}
     * now gives See, then the link with spaces around it, then now.
     */
    public void writeEssbaseConversionUtilMsg(String[] essUtilMsgArray, VariableAccess variables) {
        StringBuffer buf = new StringBuffer();
        buf.append(essUtilMsgArray[0]);
        
        buf.append("<br>");
        buf.append(essUtilMsgArray[1]);
        buf.append("<br>");
        
        // Returns without logging anything when the description map or its changeessbasetask.url
        // entry is missing.
        PropertyMap descriptionFile = (PropertyMap)variables.getVariable("$DESCRIPTION_FILE$");
        if (descriptionFile == null)
        	return ;
        String url = (String)descriptionFile.get("changeessbasetask.url");
        
        if (url == null)
        	return ;
            
       // Only the link building and formatting are inside the try; an array with fewer than two
       // elements fails before it, and failures inside are logged as a stack trace.
       try {
    	    StringBuffer tempBuf = new StringBuffer();
    	    
            tempBuf.append(" <a target='_blank' href='");                
            tempBuf.append(url);
            tempBuf.append("'>");
            tempBuf.append(essUtilMsgArray[3]);
            tempBuf.append("</a> ");
                
            buf.append(MessageFormat.format(essUtilMsgArray[2], tempBuf.toString()));        
    	
    	    // Logged through the shared instance from getLog, not necessarily this object, as an
    	    // information entry.
    	    Log.getLog().printlnInfo(buf.toString());
       } catch (Exception e) {
           Log.getLog().printStackTrace(e);
       }
    }  
    
    private void writeFooter(VariableAccess pvc) {
        /* write out the footer */
        this.footer.println("  <br>");
        this.footer.println("  <div class='header'>"+LocaleResource.getResource("Log.InstallComplete")+"</div>");
        this.footer.println("  <br>");
        this.footer.println("  <a name='footer'></a><hr size='2' noshade>");
        this.footer.println("  <br>");
        this.footer.println("  <div class='small_left'>"+
        		LocaleResource.getResource("Log.CompletesInstallOf", 
        		pvc.substitute("$PRODUCT_NAME_VER$")));
        this.footer.println(this.VISIT_SUPPORT);
        this.footer.println("  <p></p>");
        this.footer.println("  <div style='text-align:center'>"+this.getZalnenexLogo()+"</div>");
        this.footer.println("  <br>");
        this.footer.println("  <div class='copyright'>"+LocaleResource.getResource("Log.Copyright")+"</div>");
        this.footer.println("</body>");
        this.footer.println("</html>");
        this.footer.flush();
        this.footer.close();
        this.footerWriter.flush();
    }
    
    private String getZalnenexLogo() {
        String imgTag = "";
        
        // aasHome is set in writeLogFile, so this runs only after that point; the logo is looked
        // up under system/ZalnenexPlatform/ZalnenexAdmin/home/i.
        File aasInstall = this.aasHome;
        File systemFolder = new File(aasInstall, "system");
        File platformFolder = new File(systemFolder, "ZalnenexPlatform");
        File adminFolder = new File(platformFolder, "ZalnenexAdmin");
        File alphaHomeFolder = new File(adminFolder, "home");
        File alphaHomieImageFolder = new File(alphaHomeFolder, "i");
        File alphaLogoImage = new File(alphaHomieImageFolder, "small-logo.gif");
        
        // A missing image yields an HTML comment, so the footer is still written without a broken
        // image.
        if (!alphaLogoImage.exists()) {
            return("<!-- Logo not found -->");
        }
        // file URLs need forward slashes
        String fPath = alphaLogoImage.toString();
        String path = "";
        for (int i = 0; i < fPath.length(); ++i) {
            if (fPath.charAt(i) == '\\') {
                path += "/";
            } else {
                path += fPath.charAt(i);
            }
        }
        
        imgTag = "<img src='file://" + path + "'>";        
        return(imgTag);
    }

}
