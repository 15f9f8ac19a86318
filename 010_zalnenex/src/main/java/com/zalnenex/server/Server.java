package com.zalnenex.server;

import com.zalnenex.admin.tools.AdminToolException;
import com.zalnenex.admin.tools.essbase.ChangeEssbaseTool;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.chartadapters.netcharts.NetChartsFactory;
import com.zalnenex.net.URLFactory;
import com.zalnenex.personalization.AbstractPEngine;
import com.zalnenex.printprocessor.PrintProcessorException;
import com.zalnenex.printprocessor.local.PrintProcessor;
import com.zalnenex.printprocessor.local.PrintProcessorLocal;
import com.zalnenex.printprocessor.local.PrintProcessorRemoteInterface;
import com.zalnenex.render.RenderManager;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.resource.ZalneNexVersion;
import com.zalnenex.resource.Messages;
import com.zalnenex.resource.Resource;
import com.zalnenex.resource.pdf.PDFMessages;
import com.zalnenex.server.adapter.BaseAdapter;
import com.zalnenex.server.adapter.IWASAdapter;
import com.zalnenex.server.adapter.WASAdapterException;
import com.zalnenex.server.adapter.tomcat.ZalnenexConnector;
import com.zalnenex.server.adapter.tomcat.TomcatAdapter;
import com.zalnenex.server.application.Application;
import com.zalnenex.server.application.ApplicationManager;
import com.zalnenex.server.command.Command;
import com.zalnenex.server.console.Console;
import com.zalnenex.server.console.ConsoleManager;
import com.zalnenex.server.data.odbo.ODBOBridgeJavaAPI;
import com.zalnenex.server.file.DeleteFileRequest;
import com.zalnenex.server.file.FileManager;
import com.zalnenex.server.file.WriteFileRequest;
import com.zalnenex.server.repository.ReadPropertyMapJNDIRequest;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.server.repository.WriteJNDIRequest;
import com.zalnenex.server.request.RequestManager;
import com.zalnenex.server.service.IService;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.session.Session;
import com.zalnenex.server.session.SessionManager;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.FileException;
import com.zalnenex.util.IMessageListener;
import com.zalnenex.util.LocalizedException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.ObjectComparator;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.ProviderUtil;
import com.zalnenex.util.Queue;
import com.zalnenex.util.RepositoryException;
import com.zalnenex.util.ServerRuntimeException;
import com.zalnenex.util.TextFormat;
import com.zalnenex.util.VersionInfo;
import com.zalnenex.util.XmlFile;
import com.zalnenex.util.xml.ParserFactory;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Zalnenex Server.
 */
public class Server implements IMessageListener, IControl, IPersistentServerObject, Runnable {

   /**
    * Name of file containing global properties for object support.
    * @see com.zalnenex.server.repository.RepositoryManager
    */
   private static final String GLOBAL_FILE = "global.list";

   /**
    * Name of file containing server specific properties for object support.
    * @see com.zalnenex.server.repository.RepositoryManager
    */
   private static final String SPECIFIC_FILE = "specific.list";

   /**
    * Prefix to the repository properties.
    */
   private static final String REPOSITORY_PREFIX = "repository.";

   /**
    * Prefix to the external user manager properties.
    */
   private static final String EXTERNAL_USER_MANAGER_PREFIX = "usermanager.";

   /**
    * Prefix to the Websphere Admin properties.
    */
   private static final String WEBSPHERE_ADMIN_PREFIX = "ws.admin.";

   /**
    * Application Studio directory.
    */
   private static final String APPLICATION_STUDIO_DIR = "ApplicationStudio";

   /**
    * ZalnenexPlatform directory.
    */
   private static final String ZALNENEX_PLATFORM_DIR = "ZalnenexPlatform";

   /**
    * System directory.
    */
   private static final String SYSTEM_DIR = "system";

   /**
    * System's Zalnenex properties into the installation.
    */
   private static final String ZALNENEX_PROPERTIES = SYSTEM_DIR + "/Zalnenex.properties";
   
   /**
    * Zalnenex Server.
    */
   private static Server server = null;

   /**
    * Zalnenex Server services.
    */
   private static ServiceManager serviceManager;

   /**
    * Zalnenex Console.
    */
   private static ConsoleManager consoleManager;

   /**
    * Session manager.
    */
   private static SessionManager sessionManager;

   /**
    * Unique machine identifier.
    */
   private String machineName;

   /**
    * Tells if server is running, false to shut down.
    */
   protected boolean serverRunning = false;

   /**
    * Tells if server services are started.
    */
   protected boolean serviceStarted = false;

   /**
    * Tells if server services are suspended;
    */
   private boolean serverSuspended = false;

   /**
    * Fatal error dispatched.
    */
   private String fatalErrorText;

   /**
    * Fatal Exception dispatched.
    */
   private Exception fatalException;

   /**
    * Shutdown hook.
    */
   private Thread shutdownHook;

   /**
    * Idle duration before the server suspends itself, in milliseconds.
    */
   private int idleDuration;

   /**
    * Timer used for idle timeout.
    */
   private Timer idleTimer;

   /**
    * TimerTask used for idle timeout.
    */
   private TimerTask idleTimerTask;

   /**
    * Display message queue.
    */
   private static final Queue msgQueue = new Queue();
   private static List msgHistory = new ArrayList();

   /**
    * Internal instance of a set of properties.
    */
   private static PropertyMap properties = new PropertyMap();

   /**
    * Internal instance of a set of Zalnenex install properties.
    */
   private PropertyMap abxProperties = new PropertyMap();

   /**
    * Instance name string.
    */
   private String instanceName;

   /**
    * Installation directory string.
    */
   private String installDirectory;

   /**
    * Repository root directory.
    */
   private String repositoryRoot;

   /**
    * PDF temporary area.
    */
   private String pdfTemporaryArea;
   
   /**
    * The Application Studio root.
    */
   private String applicationStudioDirectory = null;

   /**
    * The Zalnenex platform root.
    */
   private String zalnenexPlatformDirectory = null;
   
   /**
    * Initial message level.
    */
   static int messageLevel = 4;

   /**
    * Initial Server Console message level.
    */
   static int serverConsoleMessageLevel = 7;

   /**
    * Minimum message level of dispatched messages.
    */
   private static int minimumMessageLevel = 4;

   static PropertyDescriptor[] props = null;

   /**
    * Number of console messages saved in message history.
    */
   private int messageHistorySize = 100;

   /**
    * Help URL root.
    */
   private String helpRoot = null;

   /**
    * Authorized clients (IP address to IP address) for connections.
    */
   private String authorizedClients = null;

   /**
    * Local host IP address.
    */
   private String localhostIP = null;

   /**
    * Console's standard out print writer.
    */
   private PrintWriter pw = null;

   /**
    * ZalnenexServer servlet.
    */
   private HttpServlet aasServerServlet;

   /**
    * Servlet context for ZalnenexServer servlet.
    */
   private ServletContext serverContext;

   /**
    * Admin servlet context.
    */
   private ServletContext adminContext;

   /**
    * Application Server Adapter.
    */
   private IWASAdapter wasAdapter;
   
   /**
    * Server stopped message.
    */
   private Object stoppedMessage[] = null;

   /**
    * InstallerLog instance for tracking messages during runtime of the commands file.
    */
   private InstallerLog installerLog;
   
   /**
    * Server start up time.
    */
   private static Date started;
   
   /**
    * Indicates running the commands file.
    */
   private static boolean runningInstallation = false;
   
   /**
    * Servlet API version.
    */
   private String servletAPI;
   
   /**
    * Is Zalnenex Security enabled.
    */
   private String isZalnenexSecurityEnabled = null;
   
   /**
    * Is running in WebSphere Portal.
    */
   private Boolean isPortal = null;
   
   /**
    * Is DWE restricted.
    */
   private Boolean isDWE = null;
   
   /**
    * Timer lock.
    */
   private final Object timerLock = new Object();   
   
   /**
    * Get the Server object, create one if does not exist.
    */
   public static synchronized Server getServer() {
      // Lazily creates the singleton; init() also assigns the static field and registers this
      // instance as the message listener, so the server is usable right after return.
      if (server == null) {
         server = new Server();
         server.init();
      }
      return server;
   }

   /**
    * Replace the Server object, returning the previous one.
    */
   public static Server setMockServer(Server mockServer) {
      // Swaps the singleton without calling init(); the outgoing instance stops receiving
      // dispatched messages, but the mock is not registered as a listener here.
      Server current = server;
      server = mockServer;
      if (current != null) Message.removeListener(current);
      return current;
   }
   
   /**
    * Verify the server is usable, resuming it if suspended.
    */
   public void ping() throws ServerException {
      // A recorded fatal error takes priority over the stopped check, so callers see the original
      // failure text and exception instead of a generic stopped message.
      if (fatalError()) {
         throw new ServerException(113, 
                                   new String[]{getFatalError()}, 
                                   getFatalException());
      }

      if (!isRunning()) {
         // stoppedMessage is filled by shutdown(); if the server never ran, it is still null and
         // the exception carries no arguments.
         throw new ServerException(169, stoppedMessage);
      }
      
      // Resume if suspended
      if (isServerSuspended()) {
         // Any successful ping counts as activity, so a suspended server is resumed before the
         // idle countdown restarts.
         resumeServer();
      }

      resetIdleTimer();      
   }
   
   /**
    * Reset idle timer.
    */
   public void resetIdleTimer() {
      // A duration of zero or less turns idle suspension off; after a fatal error, no new suspend
      // task is scheduled.
      if (idleDuration <= 0 || fatalError()) return;
      
      // timerLock serializes cancel and reschedule so two callers cannot leave two live suspend
      // tasks behind.
      synchronized (timerLock) {
        // Cancel task if scheduled.
        if (idleTimerTask != null) idleTimerTask.cancel();
        // The old task is cleared before the active-session check, so with active sessions the
        // server stays unscheduled until the next reset.
        idleTimerTask = null;
        
        // If active session, return.
        if (sessionManager.hasActiveSessions()) return;
   
        // Schedule the timer to automatically suspend the server
        idleTimerTask = new TimerTask() {
           // Runs on the Timer thread, so it rechecks sessions, because a session may have started
           // after scheduling.
           public void run() {
              try {
                 // Suspend server if no active sessions
                 if (!sessionManager.hasActiveSessions()) {
                    // suspendServer() is synchronized on the server and also clears idleTimerTask,
                    // so the later cancel here is usually a no-op.
                    suspendServer();
                 }
                 
                 // Cancel previous task
                 if (idleTimerTask != null) idleTimerTask.cancel();
                 idleTimerTask = null;
              }
              catch (Exception e) {
                 // Failures are only reported; an exception must not escape, because it would kill
                 // the Timer thread and cancel all future tasks.
                 new Message(Message.WARNING, "Suspend Timer", -370, null, e).send();
              }
           }
        };
   
        // Try scheduling twice, recreating the timer after a failure.
        for (int i = 0; i < 2; i++) {
           // Timer.schedule throws IllegalStateException once the timer or the task is cancelled,
           // which is the case the retry covers.
           try {
              idleTimer.schedule(idleTimerTask, idleDuration);
              // The first successful schedule ends the loop; at most two attempts are made.
              break;
           }
           catch (Exception e) {
              new Message(Message.WARNING, "Suspend Timer", -371, null, e).send();
              
              try {
                 // A fresh Timer replaces a cancelled one. The same TimerTask is reused, so if
                 // that task was itself cancelled, the second attempt fails too.
                 idleTimer = new Timer();
              } catch (Exception e2) {
                 new Message(Message.WARNING, getFullName(), e2).send();
              }
           }
        }
      }

   }  
   
   /**
    * Server Constructor.
    * Default constructor.
    */
   protected Server() {
   }

   /**
    * Initialize server object.
    */
   private void init() {

      // Assigns the static singleton through the instance; getServer() already does this, but
      // init() relies on server being set for later static access.
      this.server = this;

      this.runningInstallation = false;
      // Defaults must be in place before getServerCharacterEncoding() below reads the
      // ServerCharacterEncoding property.
      defaultProperties();

      // Listen for dispatched messages.
      Message.setListener(this);

      // Get local host, used for authorization check of clients.
      try {
         localhostIP = InetAddress.getLocalHost().getHostAddress();
      }
      catch (Exception e) {
         // No trace, possibly the IP address is not available.
      }

      // Print stream writer used by basic console.
      try {
         String charset = getServerCharacterEncoding();
         OutputStreamWriter osw = new OutputStreamWriter(System.out, charset);
         // Autoflush is on so console lines appear at once; this writer is used only until the
         // console manager takes over.
         pw = new PrintWriter(osw, true);
      }
      catch (UnsupportedEncodingException e) {
         new Message(Message.ERROR, getFullName(), e).send();
         // An unusable encoding is fatal here because the console writer is needed for early
         // message output.
         throw new ServerRuntimeException(e);
      }
   }
   
   /**
    * <p>Start the Zalnenex Server in its own thread. After this method returns,
    * the server is free to accept commands.</p>
    */
   public void startServer(HttpServlet servletInstance) {
      // The servlet and its context must be set before the server thread starts, because run() and
      // the instance-name lookup read serverContext.
      this.aasServerServlet = servletInstance;
      this.serverContext = servletInstance.getServletContext();

      // The chart factory is loaded on the caller's thread before the server thread starts
      // services that may use it.
      initializeChartingEngine();

      // From here on, run() executes on another thread, concurrently with the rest of this method.
      new Thread(this).start();

      // Assign the DTD catalog directory.
      File dtdCatalog = new File(getInstallDirectory(), "xml");
      try {
         // Gives the XML parser the install directory's xml folder as its DTD catalog; failure is
         // only a warning.
         ParserFactory.setCatalogDirectory(dtdCatalog);
      }
      catch (IOException e) {
         new Message(Message.WARNING, "ParserFactory",
                     275,
                     new String[]{dtdCatalog.getPath()}, e).send();
      }

      // Write the identity messages to standard out and the log.
      String serverId = ZalneNex.getDefaultString("SERVERIDINST", new Object[]{getInstanceName(), 
                                                                                ZalneNexVersion.getServerVersion().toString(),
                                                                                ""}); //$NON-NLS-1$
      String copyRights = ZalneNex.getDefaultString("EXTENDED_COPYRIGHT");
      String patentInfo = ZalneNex.getDefaultString("PATENT_INFO");
      
      System.out.println(serverId);
      System.out.println(copyRights);
      System.out.println(patentInfo);
      aasServerServlet.log(serverId);
      aasServerServlet.log(copyRights);
      aasServerServlet.log(patentInfo);
      
      // Resolve servlet API version
      getServletAPIVersion();
   }
   
   /**
    * Initialize the Charting Engine by loading the NetCharts factory.
    */
   private void initializeChartingEngine() {
      try {
         NetChartsFactory.nop();
      }
      catch (Exception e) {
         new Message(Message.ERROR, getFullName(), -5090, null, e).send();
      }
   }

   /**
    * Only warns: for a Japanese default locale, any printing theme other than "tokyo" is reported
    * at level 5.
    */
   private void checkPrintingTheme() {
      String defaultThemeName = getDefaultPrintingTheme();
      if (("ja").equals(getLocale().getLanguage())) {
         if (!"tokyo".equals(defaultThemeName)) {
            new Message(Message.WARNING, getFullName(), 
               ZalneNex.getDefaultString("SERVER_PT_DEFAULT_PRINTING_THEME") + " = " + defaultThemeName).send();
         }
      }
   }

   /**
    * Server thread.
    */
   public void run() {
      // Set first so isRunning() is true while services start; fatal messages during startup then
      // reach shutdown() through dispatchMessage.
      serverRunning = true;
      started = new Date();
      
      // Clears a fatal error left from an earlier run, so a restart on the same instance is not
      // blocked by it.
      fatalErrorText = null;
      fatalException = null;
      try {
         Thread.currentThread().setName(ZalneNex.getDefaultString("SERVERTHREADNAME"));

         // Cache the application server adapter.
         this.wasAdapter = BaseAdapter.getAdapter();

         // Register the adapter.
         setAppServerAdapter(wasAdapter);
         
         // The service manager is kept in a static field; shutdown() checks it for null to learn
         // whether services were ever started.
         serviceManager = ServiceManager.getServiceManager();
         serviceManager.startServices();

         // sessionManager is needed by resetIdleTimer(); if lookup fails, a level-7 message
         // records a fatal error and startup ends below.
         sessionManager = (SessionManager) ServiceManager.getService(ServiceManager.SVC_SESSIONMGR, null);
      }
      catch (NotFoundException e) {
         // Cannot start the server services, throw a fatal message.
         new Message(Message.FATAL, getFullName(), // Cannot resolve service %1
                  -110, new Object[] {ServiceManager.SVC_SESSIONMGR}, e).send();

      }
      catch (WASAdapterException e) {
         // A level 7 message marks the fatal error through dispatchMessage, which also calls
         // shutdown().
         new Message(Message.FATAL, getFullName(), e).send();

      }
      catch (Exception e) {
         // Any other startup failure is treated as fatal in the same way.
         new Message(Message.FATAL, getFullName(), e).send();
      }

      // If fatal error, write out the properties file.
      if (fatalError()) {
         // The unsafe direct write is used, because the repository or file manager services may
         // not be running after a failed start.
         try {
            saveServerPropertiesFile(properties, false);
         }
         catch (FileException e) {
            new Message(Message.FATAL, getFullName(), e).send();
         }
         // Returns without entering the monitor loop, so the server thread ends.
         return;
      }

      // Save a copy of the properties used to start the server.
      try {
         // server.copy keeps the properties used for this start; a safe save later deletes it.
         saveServerPropertiesCopy();
      }
      catch (FileException e) {
         new Message(Message.ERROR, getFullName(), e).send();
      }

      // Only from here does servicesStarted() report true.
      serviceStarted = true;
      
      // Ensure the URL prefix is set.
      setServletPrefix(getServletPrefix());

      // Shutdown hook.
      shutdownHook = new Thread() {
         // On JVM exit, shutdown() runs on this hook thread; shutdown() also removes the hook,
         // which throws there and is caught.
         public void run() {
            shutdown();
         }
      };
      try {
         // IllegalStateException means the JVM is already exiting, so startup is abandoned.
         Runtime.getRuntime().addShutdownHook(shutdownHook);
      }
      catch (IllegalStateException e) {
         // shutdown in progress, a fatal error was encountered. 
         return;
      }
      catch (IllegalArgumentException e2) {
         // existing hook.
      }

      // Run command file (may contain installation comands)
      runCommandFile();

      // Generate the web server config files.
      try {
         // Failure to write web server config is reported but does not stop the server.
         getWASAdapter().generateWebServerConfigFiles();
      }
      catch (WASAdapterException e) {
         new Message(Message.ERROR, getFullName(), e).send();
      }
      
      // Check character encoding.
      checkServerEncoding();

      // Initialize idle timer.
      idleTimer = new Timer();
      // Converts the minutes property into milliseconds in idleDuration; the task is still null,
      // so nothing is rescheduled yet.
      setIdleDuration(getIdleDuration());
      resetIdleTimer();
      
      // Check printing theme to make sure we are good to go.
      checkPrintingTheme();

      // Dispatch any message queued up.
      flushMessageQueue();
      
      // Flush the adapter's context/webdescriptor cache.
      getWASAdapter().clearCache();

      // Notify the user that the server has started.
      if (!isTomcat()) {
         printStartupMessage();
      }
      if (isTomcat()) {
         ZalnenexConnector.printStartupMessage();
      }

      // Monitor server
      long nextTime = 0;
      // Ends when shutdown() clears serverRunning or a fatal message is recorded.
      while (serverRunning && !fatalError()) {

         // Dispatch any message queued up.
         flushMessageQueue();

         // Validate the services every 30 seconds.
         long runTime = System.currentTimeMillis();
         // nextTime starts at 0, so validation runs on the first pass and then at most every 30
         // seconds.
         if (runTime >= nextTime) {

            // Skip validation while the installer is running.
            if (!getRunningInstallation()) {
               serviceManager.validateService();
            }

            nextTime = runTime + (30 * 1000L);
         }

         // Wait until a new message has come in.
         if (serverRunning && msgQueue.size() == 0) {
            // dispatchMessage notifies under this lock, so a new message wakes the thread early;
            // the 10 second timeout still allows periodic validation.
            synchronized (msgQueue) {
               try {
                  msgQueue.wait(10000);
               }
               catch (Exception e) {
               }
            }
         }
      }
   }

   /**
    * Check if server has special character coding.
    */
   private void checkServerEncoding() {
      // Verify the encoding is supported.
      String encodingName = getServerCharacterEncoding();
      try {
         // Decoding an empty array is enough to learn whether the JVM supports the encoding; an
         // unsupported one is fatal.
         new String(new byte[0], encodingName);
      }
      catch (UnsupportedEncodingException e) {
         new Message(Message.FATAL, getFullName(), // Unsupported encoding %1.
               -965, new String[] {encodingName}).send();
      }
      // UTF-8 is reported at level 3; any other encoding gets a level 5 warning.
      if ("UTF-8".equalsIgnoreCase(encodingName)) {
         new Message(Message.INFO, getFullName(),
                     451,
                     new String[] { encodingName }).send();
      } else {
         new Message(Message.WARNING, getFullName(),
                     450,
                     new String[] { encodingName }).send();
      }
      // Report the JVM file encoding.
      new Message(Message.INFO, getFullName(), 452, 
                  new String[]{System.getProperty("file.encoding")}).send(); //$NON-NLS-1$
   }
   
   /**
    * Prints the server startup message.
    */
   public void printStartupMessage() {
      
      // No banner after shutdown or before the server thread sets serverRunning.
      if (!serverRunning) return;
      
      String dweRestricted = "";
      if (isDWERestricted()) {
         dweRestricted = ZalneNex.getDefaultString("DWERESTRICTEDLICENSE");
      }
      
      String startupMessage = Messages.getDefaultMessage(120, 
            new Object[]{getInstanceName(), started, dweRestricted}); //$NON-NLS-1$

      aasServerServlet.log(startupMessage);
      // With the server console enabled, the console shows the message, so standard out is skipped
      // to avoid printing it twice.
      if (!isServerConsoleEnabled()) {
         System.out.println(startupMessage);
      }
      new Message(Message.INFO, getFullName(), startupMessage).send();
   }
   
   /**
    * Shutdown all the services.
    */
   public synchronized void shutdown() {

      // Resume if suspended
      if (isServerSuspended()) {
         // Services are resumed first so they can be saved and stopped normally.
         resumeServer();
      }

      // removeShutdownHook throws IllegalStateException when called from the hook itself during
      // JVM exit; that case is ignored.
      boolean jvmExiting = false;
      try {
         // Remove the shutdown hook.
         Runtime.getRuntime().removeShutdownHook(shutdownHook);
         // Cancel the automatic suspend of the server timer.
         if (idleTimerTask != null) {
            idleTimerTask.cancel();
         }
      }
      catch (IllegalStateException e) {
         // The JVM is already exiting (this runs from a shutdown hook).
         jvmExiting = true;
      }
      catch (Exception e) {
         // Ignore exception
      }

      ConsoleManager conmgr = null;
      try {
         // The console manager is looked up early so log files can still be closed after services
         // stop.
         conmgr = (ConsoleManager) ServiceManager.getService(ServiceManager.SVC_CONMGR, null);
      }
      catch (NotFoundException e) {
      }

      // serviceManager is null when startup failed before services were created; then there is
      // nothing to save or stop.
      if (serviceManager != null) {
         try {
            // No save after a fatal error, so a partly loaded configuration does not overwrite
            // stored settings.
            if (!fatalError() && getSaveOnExit()) {
               save();
            }
         }
         catch (Exception e) {
            // Cannot save server configuration.
            new Message(Message.ERROR, getFullName(), e).send();

         }
         serviceManager.stopService();

         // Destroy the application server adapter.
         try {
            BaseAdapter.destroyAdapter();
         }
         catch (Exception e) {
            // Ignore failures while destroying the adapter.
         }
      }

      // The fatal state is reported and kept, so run() and ping() still see it; run() clears it
      // on the next start.
      if (fatalError()) {
         new Message(Message.SYSTEM, getFullName(), // Server is stopping due to %1.
                  113, new Object[] {getFatalError()}).send();
      }

      // Kept in a field so ping() can report when the server stopped.
      stoppedMessage = new Object[] {getInstanceName(), new java.util.Date()};
      try {
         aasServerServlet.log(Messages.getDefaultMessage(169, stoppedMessage));
      }
      catch (Exception e) {
      }
      
      // Notify the user the server is stopped.
      if (!isServerConsoleEnabled()) {
         System.out.println(Messages.getDefaultMessage(169, stoppedMessage));
      }
      new Message(Message.SYSTEM, getFullName(), 169, stoppedMessage ).send();

      // Dispatch any queued messages not yet dispatched from currently running thread.
      getServer().flushMessageQueue();

      // Force the console to flush any messages for output and log files.
      if (consoleManager != null) {
         consoleManager.flushMessageQueues();
      }

      // Notify any other thread still running to quit.
      synchronized (msgQueue) {
         // Wakes the server thread from its wait so the monitor loop sees the change.
         msgQueue.notify();
      }

      // Close log file and stream
      if (conmgr != null) {
         conmgr.closeLogFiles();
      }

      // Cleanup other resources.
      msgQueue.removeAllElements();
      // Replaced rather than cleared, so arrays already returned by getMessageHistory() are not
      // affected.
      msgHistory = new ArrayList();

      // Update server running status.
      serverRunning = false;

      // Shutdown the java virtual machine.
      // Not while the JVM is exiting already: exit() called from a shutdown hook never returns.
      if (isServerConsoleEnabled() && !jvmExiting) {
         // In server-console mode this exits the JVM; shutdown hooks then run, and this instance's
         // hook is already removed.
         Runtime.getRuntime().exit(0);
      }
   }


   /**
    * Indicate if the server is running without a fatal error.
    * @return true if server was started, false otherwise.
    */
   public static boolean isRunning() {
 
      // Both a stopped server and one that hit a fatal error count as not running.
      if (server==null || (!server.serverRunning) || server.fatalError()) {
         return false;
      }
      else {
         return true;
      }
   }

   /**
    * Indicate if the server services were started without a fatal error.
    * @return true if services were started, false otherwise.
    */
   public static boolean servicesStarted() {
      if (server==null || !server.serviceStarted || server.fatalError()) {
         return false;
      }
      else {
         return true;
      }
   }

   /**
    * Suspends the server to free up resources.
    * The services are suspended for this server.
    */
   public synchronized void suspendServer() {

      // Suspend is already in progress.
      if (serverSuspended || !isRunning()) {
         // Suspending a suspended or stopped server does nothing, so repeated timer firings are
         // harmless.
         return;
      }

      String suspendMessage = Messages.getDefaultMessage(170,
            new Object[]{getInstanceName(), new java.util.Date()}); //$NON-NLS-1$

      // Stop the timer.
      if (idleTimerTask != null) {
         // Locks the task object, not timerLock, so this does not exclude a concurrent
         // resetIdleTimer().
         synchronized (idleTimerTask) {
            idleTimerTask.cancel();
            idleTimerTask = null;
         }
      }

      // Suspend now.
      serverSuspended = true;

      serviceManager.suspendService();

      // Server has suspended successfully.
      new Message(Message.INFO, getFullName(), suspendMessage).send();
      aasServerServlet.log(suspendMessage);
      // Notify the user the server was suspended
      if (!isServerConsoleEnabled()) {
         System.out.println(suspendMessage);
      }

      flushMessageQueue();
   }

   /**
    * Resume suspended services immediately.
    */
   public synchronized void resumeServer() {

      // No suspend in progress.
      if (!serverSuspended) {
         return;
      }

      // Resume now.
      serverSuspended = false;

      // Services resume before the timer restarts, so a new idle countdown begins only on a
      // working server.
      serviceManager.resumeService();

      // Restart the timer thread.
      resetIdleTimer();

      String resumeMessage =
         Messages.getDefaultMessage(171, new Object[]{ getInstanceName(),
                                                       new java.util.Date()}); //$NON-NLS-1$

      new Message(Message.INFO, getFullName(), resumeMessage).send();
      aasServerServlet.log(resumeMessage);

      // Notify the user the server was resumed
      if (!isServerConsoleEnabled()) {
         System.out.println(resumeMessage);
      }
   }

   /**
    * Returns true if server is suspended.
    */
   public boolean isServerSuspended() {
      return serverSuspended;
   }

   /**
    * Run server commands.
    */
   private void runCommandFile() {

      // Check for installer's command file first.
      File installerCommands = new File(getInstallDirectory(), "installer.cmd");
      // installer.cmd takes precedence, and the normal command file is skipped when it is present.
      if (installerCommands.exists()) {
         runInstallerCommands(installerCommands);

         try {
            // Saves the configuration that the installer commands changed.
            if (!fatalError() && getSaveOnExit()) {
               save();
            }
         }
         catch (Exception e) {
         }
         return;
      }

      String commandFileName = getCommandFileName();
      if (commandFileName == null || commandFileName.length() == 0) {
         return;
      }

      // Relative path, placed in server instance directory.
      if (commandFileName.indexOf('/') < 0 && commandFileName.indexOf('\\') < 0) {
         // A name with no path separator is resolved in the server instance directory, for example
         // "abc.console" becomes <repository>/servers/<instance>/abc.console.
         commandFileName = getServerInstanceRoot() + commandFileName;
      }

      try {
         // Process command file if present.
         if (new File(commandFileName).exists() && consoleManager != null) {
            consoleManager.processCommandFile(commandFileName);
         }
      }
      catch (Exception e) {
         new Message(Message.ERROR, getFullName(), e).send();
      }
   }

   /**
    * Run command file used by the installer.
    */
   private void runInstallerCommands(File installerCommands) {

      // Keep track of errors and lock out other requests while installer is running.
      InstallerLog log = new InstallerLog();
      // The static flag stays true after this method returns; it is never reset outside init().
      this.runningInstallation = true;

      try {

         // Process command file if present.
         this.installerLog = log;
         new Message(Message.INFO, getFullName(), 172).send();
         // Queued messages are flushed before and after the commands, so the install log and
         // console show them in order.
         flushMessageQueue();
         consoleManager.processCommandFile(installerCommands.getPath());
         flushMessageQueue();
         new Message(Message.INFO, getFullName(), 173).send();

         new Message(Message.INFO, getFullName(), 174).send();

         // Reinitialize properties to the default state and reload service properties.
         this.installerLog = null;

         // Stop services and properties.
         serviceManager.stopService();
         // Defaults are reapplied between stop and start, so the restart reloads service
         // properties from storage instead of keeping in-memory changes.
         defaultProperties();

         // Restart services and properties.
         serviceManager.startService();
         flushMessageQueue();

         // Rename the command file and indicate it has been executed.
         int counter = 1;
         // Chooses the first free name by appending a counter: installer.cmd1, installer.cmd2 and
         // so on, so earlier runs are kept. The rename result is not checked.
         File newName = new File(installerCommands.getPath() + counter);
         while (newName.exists()) {
            counter++;
            newName = new File(installerCommands.getPath() + counter);
         }
         installerCommands.renameTo(newName);
         Message m = new Message(Message.INFO, getFullName(), 175);
         // installerLog is already null here, so this message is logged by hand.
         log.log(m);
         m.send();

      }
      catch (Exception e) {
         new Message(Message.ERROR, getFullName(), e).send();
      }

      // Save the installer log to the commands directory.
      try {
         File iLog;
         // Any message of level 6 or higher during the run sends the log to error.log instead of
         // install.log.
         if (!log.errorOccurred()) {
            iLog = new File(installerCommands.getParentFile(), "install.log");
         }
         else {
            iLog = new File(installerCommands.getParentFile(), "error.log");
         }
         FileOutputStream os = new FileOutputStream(iLog);
         Writer writer = new OutputStreamWriter(os, getServerCharacterEncoding());
         log.writeTo(writer);
         writer.close();
      }
      catch (Exception e) {
         new Message(Message.ERROR, getFullName(), e).send();
      }
   }

   /**
    * Set the servlet context.
    */
   public void setServletContext(ServletContext servletContext) {
      this.serverContext = servletContext;
   }
   
   /**
    * Returns the internal Application Server Adapter.
    */
   public IWASAdapter getWASAdapter() {
      return wasAdapter;
   }

   /**
    * Returns the servlet context associated with this aggregate server.
    */
   public ServletContext getServerContext() {
      return serverContext;
   }

   /**
    * Returns the context path of the server's web application, such as "/ZalnenexServer".
    */
   public String getServerContextPath() {
      return serverContext.getContextPath();
   }

   /**
    * Returns the name of the server's web application: its context path without the leading "/".
    */
   public String getServerContextName() {
      return getServerContextPath().substring(1);
   }

   /**
    * Returns application studio root.
    * This is called often, so it caches the result.
    */
   public String getApplicationStudioRoot() {
      if (applicationStudioDirectory != null) {
         return applicationStudioDirectory;
      }

      // Cached after first use; it does not follow later setInstallDirectory() calls. Example:
      // "/opt/abx/" gives "/opt/abx/system/ApplicationStudio/" on Unix.
      applicationStudioDirectory = getInstallDirectory() + SYSTEM_DIR + File.separator + APPLICATION_STUDIO_DIR + File.separator;
      return applicationStudioDirectory;
   }
   
   /**
    * Returns the Zalnenex platform root.
    * This is called often, so it caches the result.
    */
   public String getZalnenexPlatformRoot() {
      if (zalnenexPlatformDirectory != null) {
         return zalnenexPlatformDirectory;
      }

      // Cached in the same way and also ignores later install directory changes.
      zalnenexPlatformDirectory = getInstallDirectory() + SYSTEM_DIR + File.separator + ZALNENEX_PLATFORM_DIR + File.separator;
      return zalnenexPlatformDirectory;
   }
   
   /**
    * Set servlet context for the admin context.
    *
    * @param adminContext adminContext for server
    */
   public void setAdminContext(ServletContext adminContext) {
      this.adminContext = adminContext;
   }

   /**
    * Returns the servlet context for the admin context, looking it up through the adapter if not set.
    *
    * @return ServletContext adminContext.
    */
   public ServletContext getAdminContext() {
      if (this.adminContext == null) {
         // Looked up once through the adapter and then cached; it stays null if the adapter finds
         // no such context, so the lookup repeats.
         this.adminContext = getWASAdapter().getServletContext("/ZalnenexAdmin");
      }
      return this.adminContext;
   }
   
   /**
    * Returns the servlet context for the given BloxRequest.
    *
    * @param request The BloxRequest.
    *
    * @return ServletContext servletContext if the context path for the BloxRequest was found.  Otherwise null.
    */
   
    public ServletContext getServletContext(BloxRequest request) {
     return getWASAdapter().getServletContext(request.getContextPath());
   }
   
   /**
    * Returns the application name for the given BloxRequest.
    *
    * @param request The BloxRequest.
    *
    * @return String The name of the application if found.  Otherwise null.
    */
   public String getApplicationName(BloxRequest request) {
      
      try {
         // The application manager's primary name is preferred; any failure or missing application
         // falls back to the adapter's name for the context path.
         ApplicationManager appmgr = (ApplicationManager)ServiceManager.getServiceManager().getService(ServiceManager.SVC_APPMGR);
         Application application = appmgr.getApplicationByContextPath(request.getContextPath());
         if (application != null) {
            return application.getPrimaryName();
         }
      } catch (Exception e) {
         // Fall back to the adapter.
      }
      
      return getWASAdapter().getApplicationName(request.getContextPath());
      
   }

   /**
    * Returns true if server console manager is enabled.
    */
   public boolean isServerConsoleEnabled() {
      String param = getServerContext().getInitParameter("ServerConsoleEnabled");
      // Only the exact value "true" (any case) enables it; a missing parameter means disabled.
      return (param != null && param.equalsIgnoreCase("true"));
   }

   /**
    * Returns the configured application server adapter class name.
    */
   public String getApplicationServerAdapterClass() {
      return getServerContext().getInitParameter("ApplicationServerAdapter");
   }
   
   /**
    * Sets whether ZalneNex server should use its own security model
    * or defer to an external one.
    */
   public void setIsZalnenexSecurityEnabled( String enabled ) {
      isZalnenexSecurityEnabled = enabled;
   }
     
   /**
    * If the setting has been set by setIsZalnenexSecurityEnabled, use that.
    * Else, decide from the Tomcat environment.
    * @return boolean to indicate whether ZalneNex can perform authentication or it has
    * to defer to an external authenticator.
    */
   public boolean isZalneNexSecurityModelEnabled() {
      
      if( isZalnenexSecurityEnabled != null )
      {
        // An explicit setting wins; any value other than "false" counts as enabled.
        return !("false".equalsIgnoreCase( isZalnenexSecurityEnabled ));
      } else {
         // With no adapter yet, Tomcat is detected by whether its class is on the classpath.
         if (getWASAdapter() == null) {
        	 boolean tomcat = false;
        	 try {
        		 Class.forName("org.apache.tomcat.core.FacadeManager");
        		 tomcat = true;
        	 } catch (ClassNotFoundException e) {}
            if (!tomcat) return false;
            boolean hasExternalUserManager = false;
            try {
               hasExternalUserManager = AbstractPEngine.getPEEngine().getUserManager().hasExternalEditor();
            } 
            catch (Exception e) {}
            // tomcat is always true here; the result depends only on whether an external user
            // editor exists.
            return tomcat && !hasExternalUserManager;
         }
        
         if( getWASAdapter() instanceof TomcatAdapter ) {
            TomcatAdapter adapter = (TomcatAdapter)getWASAdapter();
            boolean hasExternalUserManager = false;
            try {
               hasExternalUserManager = AbstractPEngine.getPEEngine().getUserManager().hasExternalEditor();
            } 
            catch (Exception e) {}
            
            // Tomcat needs the security interceptor installed and no external user editor; other
            // adapters fall through to false.
            return (adapter.isZalneNexSecurityInterceptorInstalled() && !hasExternalUserManager );
         }
      }
      
      return false;
   }

   /**
    * Dispatch a message through the server.
    * <p>message dispatched.</p>
    */
   public void dispatchMessage(Message msg) {
      int messageType = msg.getType();

      // Pass the message onto the installer if logging commands.
      if (installerLog != null && messageType >= 3) {
         installerLog.log(msg);
      }

      // Place message into internal queue.
      synchronized (msgQueue) {
         // Every message is queued, fatal ones too, so the monitor thread or flushMessageQueue
         // shows it.
         msgQueue.addElement(msg);
         msgQueue.notify();
      }

      // Fatal error is the last message of the server's life.
      if (messageType == 7) {
         // Ignore all fatal errors except for first one.
         if (!fatalError()) {
            fatalErrorText = msg.getText();

            // Message's getThrowable method returns a throwable, wrap it if not an exception.
            Throwable t = msg.getThrowable();
            if (t != null && t instanceof Exception) {
               fatalException = (Exception) t;
            }
            else {
               // A null throwable is still wrapped, so getFatalException() is never null once a
               // fatal error is recorded.
               fatalException = new Exception(t);
            }
         }

         // Immediately dispatch to the Servlet container for logging.
         aasServerServlet.log(msg.toString());

         // Notify the user of a fatal error when Server Console is disabled.
         if (!isServerConsoleEnabled()) {
            System.out.println(msg.toString());
         }

         // Stop the server.
         shutdown();
         return;
      }
      // Immediately send to server console display if display level is high.
      else if (messageType >= serverConsoleMessageLevel) {
         // Messages at or above the server console level also go straight to standard out, with or
         // without the console.
         System.out.println(msg.toString());
      }
   }

   /**
    * Get the console manager service while considering only fully running services.
    */
   private ConsoleManager getConsoleManager() {
      // Consider console manager.
      if (consoleManager == null) {
         try {
            consoleManager = (ConsoleManager) ServiceManager.getService(ServiceManager.SVC_CONMGR, null);
            // A manager that is INIT or STOPPED is not cached, so the lookup repeats until it
            // reaches a later state.
            if (consoleManager != null &&
                (consoleManager.getState() == IService.INIT ||
                 consoleManager.getState() == IService.STOPPED)) {
               consoleManager = null;
            }
         }
         catch (Exception e) {
         }
      }
      return consoleManager;
   }

   /**
    * Process the message queue.
    */
   private synchronized void flushMessageQueue() {

      // Lookup console manager only if running when started the first time.
      getConsoleManager();
      // With no console manager and the server console disabled, messages stay queued until one of
      // them is available.
      if (consoleManager == null && !isServerConsoleEnabled()) {
         return;
      }

      // Dispatch all messages in the queue to console manager for processing.
      int messageHistorySize = server.getMessageHistorySize();
      while (msgQueue.hasMoreElements()) {
         Message msg = (Message) msgQueue.nextElement();
         if (msg != null) {

            // Send message to console manager.
            if (consoleManager != null) {
               // Once the console manager is running, filtering uses the console's minimum level,
               // not messageLevel.
               if (msg.getType() >= getMinimumMessageLevel()) {
                  consoleManager.dispatchMessage(msg);
               }
            }

            // Print any messages out before the console manager starts.
            else if (msg.getType() >= getMessageLevel()) {
               if (pw == null) {
                  System.out.println(msg) ;
               }
               else {
                  pw.println(msg);
               }
            }

            // Keep history only when a history size is configured.
            if (messageHistorySize > 0) {
               msgHistory.add(msg);
            }
         }
      }

      // Trim the history list to its maximum size.
      while (msgHistory.size() > messageHistorySize) {
         // Drops the oldest first; with a size of 100 and 105 entries, the first five are removed.
         msgHistory.remove(0);
      }
   }

   /**
    * Returns true if server stopped after a fatal error.
    */
   public boolean fatalError() {
      return fatalErrorText != null;
   }

   /**
    * Returns the message indicating the fatal error, null if no fatal error.
    */
   public String getFatalError() {
      return fatalErrorText;
   }

   /**
    * Returns the fatal exception, null if no fatal error.
    */
   public Exception getFatalException() {
      return fatalException;
   }

   /**
    * Get locale (default).
    */
   public static Locale getLocale() {
      return Locale.getDefault();
   }

   /**
    * Set locale for the server and default resources.
    */
   public static void setLocale(Locale locale) {
      // The JVM default is set too, because getLocale() reads it back.
      Locale.setDefault(locale);
      Message.setDefaultLocale(locale);
      Resource.setDefaultLocale(locale);
      PDFMessages.setDefaultLocale(locale);
   }
   
   /**
    * Returns the last server start time.
    */
   public static Date getServerStartTime() {
      return started;
   }
   
   /**
    * Returns the message history queue.
    * @return array of messages.
    */
   public static Object[] getMessageHistory() {
      // Returns a copy, so callers can iterate while new messages are added.
      return msgHistory.toArray();
   }

   /**
    * Announce identity and copyright notice and print stream using SERVERIDINST resource.
    */
   public static void announceIdentity(PrintWriter pw) {
      pw.println(ZalneNex.getDefaultString("SERVERIDINST", new Object[]{getServer().getInstanceName(), 
                                                                         ZalneNexVersion.getServerVersion().toString(), 
                                                                         ""})); //$NON-NLS-1$
      pw.println(ZalneNex.getDefaultString("COPYRIGHT"));
      pw.println(ZalneNex.getDefaultString("PATENT_INFO"));
   }
   
   /**
    * Announce identity and copyright notice using SERVERIDINST resource.
    */
   public static void announceIdentity(Console console) {
      console.println(ZalneNex.getDefaultString("SERVERIDINST", new Object[]{getServer().getInstanceName(), 
                                                                              ZalneNexVersion.getServerVersion().toString(), 
                                                                              ""})); //$NON-NLS-1$
      console.println(ZalneNex.getDefaultString("COPYRIGHT"));
      console.println(ZalneNex.getDefaultString("PATENT_INFO"));
   }

   /**
    * <p>Get string representation of server.</p>
    * @return string representation of server.
    */
   public String toString() {
      String dweRestricted = "";
      if (serviceStarted && isDWERestricted()) {
         dweRestricted = ZalneNex.getDefaultString("DWERESTRICTEDLICENSE");
      }
      return ZalneNex.getDefaultString("SERVERIDINST", new Object[]{getServer().getInstanceName(), 
                                                                      ZalneNexVersion.getServerVersion().toString(),
                                                                      dweRestricted}); //$NON-NLS-1$
   }
   
   public String getPoweredBy() {
      // Makes use of the serverInfo string provided by the application server
      String libraryVersion = ZalneNexVersion.getServerVersion().toString();
      String appServerVersion = getServerContext().getServerInfo();
      return ZalneNex.getDefaultString("POWEREDBY", new Object[] { libraryVersion, appServerVersion });
   }
   
   /**
    * <p>Returns the message level.</p>
    */
   public static int getMessageLevel() {
      return messageLevel;
   }

   /**
    * Check if level is known.
    * @param level message level name, abbreviations allowed
    * @return message level
    * @throws NotFoundException message level not found.
    */
   public static int getMessageLevelFromName(String level) throws NotFoundException {
      if (level == null) {
         throw new NotFoundException(-152);
      }
      HashMap nameMap = new HashMap();
      // Maps the names of levels 0 to 8 to their numbers, so a unique prefix of a level name
      // resolves through Command.findMatch.
      for (int i = 0; i <= 8; i++) {
         nameMap.put(Message.getTypeName(i), new Integer(i));
      }
      // Process abbreviations.
      Object result = Command.findMatch(nameMap, new CommandTokenizer(level), true);
      if (result == null) {
         // No matching message level: %1
         throw new NotFoundException(-152);
      }
      return ((Integer) result).intValue();
   }
   
   /**
    * <p>Create property for JavaBean.</p>
    * @param propName non-localized name of property.
    * @param resourceName resource key of the display name, or null to use propName.
    * @param cls class of property.
    * @return property.
    */
   public static PropertyDescriptor makeProperty(String propName, String resourceName, Class cls) {
      // With a resource key, the display name is localized; the property name itself stays
      // unlocalized.
      String displayName = resourceName == null ? propName : ZalneNex.getDefaultString(resourceName);
      try {
         // Spaces are removed to build accessor names; for example "Telnet Port" becomes
         // getTelnetPort and setTelnetPort.
         String name = TextFormat.remove(propName, ' ');
         PropertyDescriptor p =
            new PropertyDescriptor(propName, cls, "get" + name, "set" + name);
         p.setDisplayName(displayName);
         return p;
      }
      catch (Exception e) {
         new Message(Message.ERROR, cls.getName(), e).send();
      }
      // Returns null when the class has no matching accessors, so descriptor arrays may hold
      // nulls.
      return null;
   }

   /**
    * Get server instance root. The instance root holds the console logs and the command file.
    */
   public String getServerInstanceRoot() {
      // The repository root already ends in a separator, for example "/r/" gives
      // "/r/servers/ZalnenexAnalysis/".
      return getRepositoryRoot() + "servers" + File.separatorChar + getInstanceName() + File.separatorChar;
   }

   /**
    * Get the server version.
    */
   public static VersionInfo getVersion() {
      return ZalneNexVersion.getServerVersion();
   }

   /**
    * Convert from Unix to Windows style path and verify the last directory.
    */
   public static String fixDirectory(String dir) {
      String fixName;
      // Only the separator that is foreign to the platform is rewritten, for example "a/b" becomes
      // "a\b\" on Windows.
      if (File.separatorChar == '\\') {
         fixName= dir.replace('/', File.separatorChar);
      }
      else {
         fixName = dir.replace('\\', File.separatorChar);
      }
      // A trailing separator is added unless the path already ends in either slash; an empty
      // string stays empty.
      if (fixName.length() != 0 && "\\/".indexOf(fixName.charAt(fixName.length() - 1)) == -1) {
         fixName = fixName + File.separator;
      }
      return fixName;
   }

   /**
    * Fix URL. Forward slashes only, no leading slash, trailing slash (URL are case sensitive).
    */
   private static String fixURL(String url) {
      // Example: "\docs\help" becomes "docs/help/".
      String fixName = url.replace('\\', '/');
      if (fixName.length() != 0 && fixName.charAt(0) == '/') {
         fixName = fixName.substring(1);
      }
      if (fixName.length() != 0 && fixName.charAt(fixName.length() - 1) != '/') {
         fixName = fixName + "/";
      }
      return fixName;
   }

   /**
    * Authenticate passwords into Telnet console.
    * @param user additional authentication.
    * @param password password to authenticate.
    * @return boolean status of password accuracy. True for good, false for bad.
    */
   public boolean authenticateTelnetUser(String user, String password) {
      // Get the Telnet password.
      String namedPassword = getProperty("TelnetPassword", null);
      // Compare provided password with actual password
      try {
         // A null user throws NullPointerException, which the catch turns into a denial; a null
         // stored password also denies access.
         if (user.equals(getTelnetUsername()) && password.equals(namedPassword)) {
            return true;
         }
         return false;
      } 
      // On any failure, deny access.
      catch (Exception e) {
         return false;
      }
   }

   /**
    * Get properties for RepositoryManager.
    * @return Properties Properties object containing just repository properties.
    */
   public PropertyMap getRepositoryManagerProperties() {
      // Get properties beginning with REPOSITORY_PREFIX.
      PropertyMap repositoryProperties = properties.getPropertyPrefixSet(REPOSITORY_PREFIX);

      // Save provider URL for later processing.
      String originalJNDIProviderURL = repositoryProperties.get("java.naming.provider.url");

      // Cannot have null instance name in JDBC/JNDI Dir repositories.
      if (repositoryProperties.get("InstanceName") == null) {
         // Falls back to the default name if resolving the instance name fails.
         try {
            repositoryProperties.put("InstanceName", getInstanceName());
         }
         catch (Exception e) {
            // Be safe and update the InstanceName to the default setting.
            repositoryProperties.put("InstanceName", "ZalnenexAnalysis");
         }
      }

      // The default URL is alphabloxfile:c:\
      // Process URL for use when writing out the server properties.
      if (originalJNDIProviderURL.equals("alphabloxfile:c:\\")) {
         // Only the built-in default URL is replaced by one computed from the other repository
         // properties; an explicit URL is kept.
         try {
            repositoryProperties.put("java.naming.provider.url",
               ProviderUtil.createProviderURL(repositoryProperties, "java.naming.provider.url"));
         }
         catch (LocalizedException le) {
            new Message(Message.DEBUG, getFullName(), le).send();
         }
      }
      return repositoryProperties;
   }

   /**
    * Get properties for UserManager.
    * @return Properties Properties object containing just UserManager properties.
    */
   public PropertyMap getExternalUserManagerProperties() {
      // Get properties beginning with EXTERNAL_USER_MANAGER_PREFIX.
      return properties.getPropertyPrefixSet(EXTERNAL_USER_MANAGER_PREFIX);
   }

////////////////////////////////////////////////////////////////////
// Server Properties
////////////////////////////////////////////////////////////////////

   /**
    * Load properties for RepositoryManager.
    */
   public void loadRepositoryProperties() {
      // Reads through the static server, which may differ from this when a mock is installed.
      String unixPath =  "servers" + File.separator + server.getInstanceName();
      try {
         PropertyMap repositoryProperties =
            FileManager.getFileManager().getReadPropertMapFileRequest(unixPath, "Server.properties").readFileAsPropertyMap();
         // File values override the defaults already in the shared map.
         properties.putAll(repositoryProperties);
      }
      catch (Exception e) {
         new Message(Message.VERBOSE, server.getFullName(), e.getLocalizedMessage()).send();
      }
      // Load Zalnenex installation properties.
      loadZalnenexInstallProperties();
      // Load the themes once the properties are overridden with the server properties.
      RenderManager.getRenderManager().loadThemes();
   }

   /**
    * Get integer-valued property, returning default value if read fails.
    * Message generated in case of error.
    */
   public int getIntProperty(String propName, int defaultValue) {
      try {
         return properties.getPropertyAsInt(propName, defaultValue);
      }
      catch (Exception e) {
         new Message(Message.ERROR, server.getFullName(), e).send();
      }
      return defaultValue;
   }

   /**
    * Set integer valued property.
    */
   public void setIntProperty(String propName, int value) {
      try {
         properties.put(propName, value);
      }
      catch (Exception e) {
         new Message(Message.ERROR, server.getFullName(), e).send();
      }
   }

   /**
    * Get string-valued property, returning default value if read fails.
    * Message generated in case of error.
    */
   public String getProperty(String propName, String defaultValue) {
      try {
         return properties.getProperty(propName, defaultValue);
      }
      catch (Exception e) {
         new Message(Message.ERROR, server.getFullName(), e).send();
      }
      return defaultValue;
   }

   /**
    * Set string-valued property.
    */
   public void setProperty(String propName, String value) {
      try {
         properties.put(propName, value);
      }
      catch (Exception e) {
         new Message(Message.ERROR, server.getFullName(), e).send();
      }
   }

   /**
    * Get boolean-valued property, returning default value if read fails.
    * Message generated in case of error.
    */
   public boolean getBooleanProperty(String propName, boolean defaultValue) {
      try {
         return properties.getPropertyAsBoolean(propName, defaultValue);
      }
      catch (Exception e) {
         new Message(Message.ERROR, server.getFullName(), e).send();
      }
      return defaultValue;
   }

   /**
    * Set boolean-valued property.
    */
   public void setBooleanProperty(String propName, boolean value) {
      try {
         properties.put(propName, value);
      }
      catch (Exception e) {
         new Message(Message.ERROR, server.getFullName(), e).send();
      }
   }

   /**
    * Get server instance name.
    */
   public String getInstanceName() {
      // Resolved once and cached; setInstanceName() is the only way to change it later.
      if (instanceName != null) {
         return instanceName;
      }

      // Get the instance name from either the system variable or the web.xml
      String home = System.getProperty("zalnenex.home");
      // With zalnenex.home set, the name comes from the server webapp's web.xml under that
      // directory, not from this servlet context.
      if (home != null) {
         instanceName = getInstanceNameFromWebXml(home);
      } else {
         instanceName = getInstanceNameFromContext();
      }

      // Default name.
      if (instanceName == null) {
         instanceName = "ZalnenexAnalysis";
      }
      return instanceName;
   }

   /**
    * Get the instance name out of context param
    */
   private String getInstanceNameFromContext() {
       return (serverContext == null) ? null : serverContext.getInitParameter("InstanceName");
   }

   /**
    * Get the instance name out of the server webapp's web.xml
    */
   public String getInstanceNameFromWebXml(String installDir) {
      File df = new File(fixDirectory(installDir), "/system/ZalnenexPlatform/ZalnenexServer/WEB-INF/web.xml");
      String installDirectory = null;
      try {
         XmlFile file = new XmlFile();
         file.setXmlFile(df);
         file.setValidating(false);
         NodeList list = file.getElements("context-param");
         for (int i = 0; i < list.getLength(); i++) {
            Element element = (Element) list.item(i);
            // The first context-param named InstanceName wins; the variable holds that name
            // despite being called installDirectory.
            if ("InstanceName".equals(file.getElementValue(element, "param-name"))) {
               installDirectory = file.getElementValue(element, "param-value");
               break;
            }
         }
      }
      catch (Exception e) {
         new Message(Message.ERROR, getFullName(), e).send();
      }
      return installDirectory;
   }

   /**
    * This sets the instance name.
    */
   public void setInstanceName(String name) {
      instanceName = name;
      try {
         // Also writes the name into the server webapp's descriptor, so the next start reads the
         // same name.
         getWASAdapter().getWebDescriptorByContextPath("/ZalnenexServer").setContextParam("InstanceName", name);
      } catch (WASAdapterException e) {
         new Message(Message.ERROR, getFullName(), e).send();
      }
   }

   /**
    * Get installation directory string.
    * @return the zalnenex.home system property, else the servlet init parameter
    * "InstallDirectory", else a default directory.
    */
   public String getInstallDirectory() {
      if (installDirectory != null) {
         return installDirectory;
      }
      
      // The system property overrides the servlet parameter.
      String home = System.getProperty("zalnenex.home");
      if (home != null) {
         installDirectory = home;
      } 
      else if (serverContext != null) {
         installDirectory = serverContext.getInitParameter("InstallDirectory");
      } 
      
      // Assign a default directory
      if (installDirectory == null) {
         installDirectory = "/zalnenex/AnalysisServer";
      }
      
      // Normalized to the platform separator with a trailing separator, so callers can append
      // names directly.
      installDirectory = fixDirectory(installDirectory);
      return installDirectory;
   }


   /**
    * Set installation directory.
    */
   public void setInstallDirectory(String dir) {
      installDirectory = fixDirectory(dir);
   }


   /**
    * Get repository root directory.
    */
   public String getRepositoryRoot() {
      if (repositoryRoot == null) {
         // Derived from the install directory once and cached; later install directory changes do
         // not move it.
         repositoryRoot = fixDirectory(getInstallDirectory() + "repository");
      }
      return repositoryRoot;
   }


   /**
    * Set repository root directory.
    */
   public void setRepositoryRoot(String dir) {
      repositoryRoot = fixDirectory(dir);
   }


   /**
    * Get PDF temporary area.
    */
   public String getPdfTemporaryArea() {
      if (pdfTemporaryArea == null) {
         // Without a servlet context nothing is cached, so a later call can still resolve it.
         if (serverContext != null) {							    
            pdfTemporaryArea = serverContext.getInitParameter("PdfTemporaryArea");
            if (pdfTemporaryArea == null) {
               String installDirectory = getInstallDirectory(); 
               // Defaults to <install>/repository/temp as an absolute path.
               pdfTemporaryArea = (new File(installDirectory, "repository/temp")).getAbsolutePath();
            }
            pdfTemporaryArea = fixDirectory(pdfTemporaryArea);
         }	
      }
      return pdfTemporaryArea;
   }


   /**
    * Set PDF temporary area.
    */
   public void setPdfTemporaryArea(String dir) {
      pdfTemporaryArea = fixDirectory(dir);
   }


   /**
    * Resolve aliases to base members instead of the members having the
    * alias as its caption.
    */
   public void setResolveAliasesToBaseMembers(boolean value) {
      setProperty("ResolveAliasesToBaseMembers", new Boolean(value).toString());
   }
    
    
   /**
    * Resolve aliases to base members instead of the members having the
    * alias as its caption.
    */
   public boolean getResolveAliasesToBaseMembers() {
      return getBooleanProperty("ResolveAliasesToBaseMembers", false);
   }


   /**
    * Resolve character entities in blox properties.
    */
   public boolean getResolveCharEntitiesInBloxProps() {
      return getBooleanProperty("ResolveCharEntitiesInBloxProps", true);
   }
    
    /**
    * Resolve character entities in blox properties.
    */
   public void setResolveCharEntitiesInBloxProps(boolean value) {
      setProperty("ResolveCharEntitiesInBloxProps", new Boolean(value).toString());
   }
   
   /**
    * Enable MSOLAP connection pool.
    *
    * @param value  If true enable the connection pool.
    */
   public void setMSOLAPEnableConnectionPool(boolean value) {
      setProperty("MSOLAPEnableConnectionPool", new Boolean(value).toString());
   }

   public boolean getMSOLAPEnableConnectionPool() {
      return getBooleanProperty("MSOLAPEnableConnectionPool", false);
   }

   /**
    * MSOLAP connection pool - the number of connections to keep around.
    *
    * @param limit The number of connections to keep around.
    */
   public void setMSOLAPConnectionPoolLimit(int limit) {
      ODBOBridgeJavaAPI.setMaximumNumberOfConnections(limit);
   }

   public int getMSOLAPConnectionPoolLimit() {
      return ODBOBridgeJavaAPI.getMaximumNumberOfConnections();
   }

   /**
    * Suppress parent hierarchy from shared member names of MSOLAP members.
    * (i.e. Product:Shared.Travel Options)
    */
   public void setSuppressParentHierarchyFromSharedMemberName(boolean value) {
      setProperty("SuppressParentHierarchyFromSharedMemberName", new Boolean(value).toString());
   }
    
    
   /**
    * Suppress parent hierarchy from shared member names of MSOLAP members.
    */
   public boolean getSuppressParentHierarchyFromSharedMemberName() {
      return getBooleanProperty("SuppressParentHierarchyFromSharedMemberName", false);
   }


////////////////////////////////////////////////////////////////////
// Server Properties
////////////////////////////////////////////////////////////////////

   /**
    * Default message level.
    */
   public String getDefaultMessageLevel() {
      return getProperty("DefaultMessageLevel", "INFO");
   }

   /**
    * Maximum file or repository length.
    */
   public int getWindowsMaximumFileRepositoryLength() {
      return getIntProperty("WindowsMaximumFileRepositoryLength", 240);
   }

   /**
    * Get the host name of print processor server.
    */
   public String getPrintProcessorHost() {
      return getProperty("PrintProcessorHost", "localhost");
   }

   /**
    * Set the host name of print processor server.
    */
   public void setPrintProcessorHost(String hostName) throws NotFoundException {
      setProperty("PrintProcessorHost", hostName);
   }

   /**
    * Get the port of print processor server.
    */
   public int getPrintProcessorPort() {
      return getIntProperty("PrintProcessorPort", -1);
   }

   /**
    * Set the port of print processor server.
    */
   public void setPrintProcessorPort(String portString) {
       // Check the value. 
       Integer.parseInt(portString);
       setProperty("PrintProcessorPort", portString);
   }

   /**
    * Get the compression of the print processor server.
    */
   public int getPrintProcessorCompression() {
      return getIntProperty("PrintProcessorCompression", 0);
   }

   /**
    * Set the compression of the print processor server.
    */
   public void setPrintProcessorCompression(String portString) {
       // Check the value. 
       Integer.parseInt(portString);
       setProperty("PrintProcessorCompression", portString);
   }
   
   /**
    * Set maximum file or repository length.
    */
   public void setWindowsMaximumFileRepositoryLength(String size) {
      setProperty("WindowsMaximumFileRepositoryLength", size);
   }
      
   /**
    * Get print processor
    */
   public PrintProcessor getPrintProcessor() throws PrintProcessorException, java.net.UnknownHostException {

     // Get the properties
     int port = getPrintProcessorPort();
     String host = getPrintProcessorHost();
     
     // No port specified, run locally
     // Else determine if the host is to be run locally or remotely
     if (port == -1) {
       if ("localhost".equalsIgnoreCase(host)) 
         return new PrintProcessorLocal();

       // Matches this machine by name or by address, case-insensitively.
       if (InetAddress.getLocalHost().getHostName().equalsIgnoreCase(host))
         return new PrintProcessorLocal();

       if (InetAddress.getLocalHost().getHostAddress().equalsIgnoreCase(host))
         return new PrintProcessorLocal();
         
       // Else throw and exception
       throw new PrintProcessorException("Cannot determine which Print Processor to use: " + host + "/" + port);

     } else {  
     
       // Port is specified
       // Always use remote - Even Local
       return new PrintProcessorRemoteInterface(host, port, this.getPrintProcessorCompression());
     }
   }

   /**
    * Default message level.
    */
   public String getSCDefaultMessageLevel() {
      return getProperty("SCDefaultMessageLevel", "FATAL");
   }

   /**
    * Set default server message level.
    * @throws NotFoundException message level not found.
    */
   public void setDefaultMessageLevel(String levelName) throws NotFoundException {

      // Change message level and save.
      messageLevel = getMessageLevelFromName(levelName);
      properties.put("DefaultMessageLevel", Message.getTypeName(messageLevel));
   }


   /**
    * Set Server Console message level.
    * @throws NotFoundException message level not found.
    */
   public void setSCDefaultMessageLevel(String levelName) throws NotFoundException {

      // Change message level and save.
      serverConsoleMessageLevel = getMessageLevelFromName(levelName);
      properties.put("SCDefaultMessageLevel", Message.getTypeName(serverConsoleMessageLevel));
   }

   /**
    * Default message level.
    */
   public String getStartLogMessageLevel() {
      return getProperty("StartLogMessageLevel", "INFO");
   }

   /**
    * Set the message level sent to log files when Console starts.
    * @throws NotFoundException message level not found.
    */
   public void setStartLogMessageLevel(String levelName) throws NotFoundException {
      // This only validates and stores the canonical name; no field is updated here.
      int messageLevel = getMessageLevelFromName(levelName);
      properties.put("StartLogMessageLevel", Message.getTypeName(messageLevel));
   }

   /**
    * Message level to stop incremental logging to log file and instead stream
    * to log temp file. At shutdown, it will spill the temp file to log file using
    * the start log message level as the limit.
    */
   public String getEndLogMessageLevel() {
      return getProperty("EndLogMessageLevel", "FATAL");
   }

   /**
    * Set the message level to cause incremental logging to switch to stream mode.
    *
    * @param levelName Message level (FATAL).
    * @throws NotFoundException message level not found.
    */
   public void setEndLogMessageLevel(String levelName) throws NotFoundException {
      int messageLevel = getMessageLevelFromName(levelName);
      properties.put("EndLogMessageLevel", Message.getTypeName(messageLevel));
   }

   /**
    * Returns the interval setting for console log rolling.
    */
   public String getLogRollOverInterval() {
      return getProperty("LogRollOverInterval", "1D");
   }

   /**
    * Sets the interval setting for console log rolling.
    */
   public void setLogRollOverInterval(String intervalValue) throws NotFoundException {
      properties.put("LogRollOverInterval", intervalValue);
   }

   /**
    * Minutes of inactivity before connection to the Telnet console is dropped.
    * <p>(default 15 minutes)</p>
    */
   public int getTelnetTimeout() {
      return getIntProperty("TelnetTimeout", 15);
   }

   /**
    * Minutes of inactivity before connection to the Telnet console is dropped.
    * <p>The value is kept between 0 and 2000.</p>
    */
   public void setTelnetTimeout(int timeoutInMinutes) {
      // Clamped to 0 through 2000 minutes; for example -5 becomes 0 and 3000 becomes 2000.
      if (timeoutInMinutes > 2000) {
         timeoutInMinutes = 2000;
      }
      else if (timeoutInMinutes < 0) {
         timeoutInMinutes = 0;
      }
      setIntProperty("TelnetTimeout", timeoutInMinutes);
   }

   /**
    * Get the port handled by the Console for the Telnet socket.
    *
    * @return The port number
    */
   public int getTelnetConsolePort() {
      return getIntProperty("TelnetConsolePort", 20023);
   }

   /**
    * Set the port for the console to handle the Telnet socket.
    *
    * @param port New port number.
    */
   public void setTelnetConsolePort(int port) {
      int oldPort = getTelnetConsolePort();
      // An out-of-range port falls back to the default 20023 instead of being rejected.
      if (port < 0 || port > 65535) {
         port = 20023;
      }
      setIntProperty("TelnetConsolePort", port);
      // Tell the admin that the server must be restarted for the new values to take effect.
      if (oldPort != port) {
         // Server needs to be restarted.
         new Message(Message.SYSTEM, getFullName(), 122).send();
      }
   }

   /**
    * Return the username for telnet access.
    */
   public String getTelnetUsername() {
      return getProperty("TelnetUsername", "admin");
   }

   /**
    * Set username for telnet access.
    */
   public void setTelnetUsername(String username) {
      setProperty("TelnetUsername", username.trim());
   }

   /**
    * Get Telnet password (always masked).
    */
   public String getTelnetPassword() {
      // Always masked; the real value is read only through getProperty("TelnetPassword").
      return "********";
   }

   /**
    * Set Telnet password.
    */
   public void setTelnetPassword(String password) {
      setProperty("TelnetPassword", password.trim());
   }

   /**
    * Return the messageHistorySize property value.
    */
   public int getMessageHistorySize() {
      return messageHistorySize;
   }

   /**
    * Set the messageHistorySize property value.
    */
   public void setMessageHistorySize(int messageHistorySize) {
      setIntProperty("MessageHistorySize", messageHistorySize);
      // Both the stored property and the live field are updated; flushMessageQueue reads the
      // field.
      this.messageHistorySize = messageHistorySize;
   }

   /**
    * Returns the web server prefix.
    * @return the "ServletPrefix" property, empty if not set.
    */
   public String getServletPrefix() {
      return getProperty("ServletPrefix", "");
   }

   /**
    * Set the web server prefix.
    * @param prefix the new prefix.
    */
   public void setServletPrefix(String prefix) {
      // Throws on a null prefix. URLFactory gets the trimmed value at once, so URL building
      // changes without restart.
      prefix = prefix.trim();
      setProperty("ServletPrefix", prefix);
      URLFactory.setURLPrefix(prefix);
   }

   /**
    * Get help root URL.
    */
   public String getHelpRoot() {
      if (helpRoot == null) {
         // Cached after normalizing; setHelpRoot() clears the cache.
         helpRoot = fixURL(getProperty("HelpRoot", "/documentation/help/"));
      }
      return helpRoot;
   }

   /**
    * Set help root URL.
    */
   public void setHelpRoot(String dir) {
      setProperty("HelpRoot", dir.trim());
      helpRoot = null;
   }

   /**
    *  Returns the time the administrator wants user persisted data to be kept by.    
    *  This is measured in days. Providing -1 means keep forever.
    *  @return The time the administrator wants user persisted data to be kept by.
    */
   public int getKeepUserObjects() {
      String strValue = getProperty("KeepUserObjects", String.valueOf(-1));
      int value = -1;
      try{
         value = Integer.parseInt(strValue);
      }
      catch (Exception e) {
         // Set the value to -1 to represent that they are kept forever.
         setKeepUserObjects(-1);
      }
      return value;
   }

   /**
    *  Sets the time the administrator wants user persisted data to be kept by.
    *  This is measured in days. Providing -1 means keep forever.
    *  @param value The time the administrator wants user persisted data to be kept by.
    */
    public void setKeepUserObjects(int value) {
       setIntProperty("KeepUserObjects", value);
    }

   /**
    * @return true if personalization parameters should be loaded
    */
   public boolean getLoadUserObjects() {
      return getBooleanProperty("LoadUserObjects", true);
   }

   /**
    * @param value true if personalization parameters should be loaded
    */
   public void setLoadUserObjects(boolean value) {
      setBooleanProperty("LoadUserObjects", value);
   }

   /**
    * Number of charts preloaded for each locale.
    *
    * @return number of charts per client-locale to preserve in preloaded pool.
    */
   public int getChartPoolSize() {
      return getIntProperty("ChartPoolSize", 5);
   }

   /**
    * Number of charts preloaded for each locale.
    *
    * @param value Number of charts per client-locale to preserve in preloaded pool.
    */
   public void setChartPoolSize(int value) {
      setIntProperty("ChartPoolSize",value); 
   }
   
   /**
    * Max pool size of charts per locale
    * 
    * @return maximum number of charts per locale allowed
    */
   public int getMaxChartPoolSize() {
      return getIntProperty("MaxChartPoolSize", 15);
   }
   
   /**
    * Max pool size of charts per locale.
    *
    * @param value maximum number of charts per locale allowed
    */
   public void setMaxChartPoolSize(int value) {
      setIntProperty("MaxChartPoolSize", value);
   }

   /**
    * Return the command file property value. When the server starts this file is run.
    * @return String The file name; relative names are resolved in the server instance root.
    */
   public String getCommandFileName() {
      return getProperty("CommandFileName", "abc.console");
   }

   /**
    * Set the path and file name of a console command file.
    * @param fileName The file name.
    */
   public void setCommandFileName(String fileName) {
      setProperty("CommandFileName", fileName);
   }

   /**
    * Get theme name.
    *
    * @return theme name
    */
   public String getDefaultTheme() {
      return getProperty("DefaultTheme", "coleman");
   }

   /**
    * Set theme name. *
    * @param name theme name
    */
   public void setDefaultTheme(String name) {
      setProperty("DefaultTheme", name);
      // Set theme in RenderManager instead of sharing the property.
      RenderManager.getRenderManager().setDefaultTheme(name);
   }
     
   /**
    * Get printing theme name.
    *
    * @return theme name
    */
   public String getDefaultPrintingTheme() {
      return getProperty("DefaultPrintingTheme", "simple");
   }

   /**
    * Set printing theme name. *
    * @param name theme name
    */
   public void setDefaultPrintingTheme(String name) {
      setProperty("DefaultPrintingTheme", name);
   }
   
   /**
    * Return the name of the log file assigned to the log function of
    * the console manager.
    * @return The file name.
    */
   public String getServerLogFileName() {
      return getProperty("ServerLogFileName", "Server.log");
   }

   /**
    * Set the log file name of the console manager.
    * @param fileName The simple file name or fully qualified path.
    */
   public void setServerLogFileName(String fileName) {
      setProperty("ServerLogFileName", fileName);
   }

   /**
    * Zalnenex server logging indicator. If true, server writes
    * messages to a log file.
    *
    * @return logging status.
    */
   public boolean getEnableServerLog() {
      return getBooleanProperty("EnableServerLog", true);
   }

   /**
    * Set the server logging indicator.
    *
    * @param setting true for log file generation.
    */
   public void setEnableServerLog(boolean setting) {
      setBooleanProperty("EnableServerLog", setting);
   }

   /**
    * Get authentication status of automatically
    * creating users.
    */
   public boolean getAutoCreateUsers() {
      return getBooleanProperty("AutoCreateUsers", true);
   }

   /**
    * Set status of automatically creating users.
    */
   public void setAutoCreateUsers(boolean setting) {
      setBooleanProperty("AutoCreateUsers", setting);
   }

   /**
    * Get the users that administer the server without the application server's
    * roles: the names in the AdminUsers property, separated by commas.
    */
   public Set getAdminUsers() {
      Set users = new HashSet();
      StringTokenizer names = new StringTokenizer(getProperty("AdminUsers", ""), ",");
      while (names.hasMoreTokens()) {
         users.add(names.nextToken().trim());
      }
      return users;
   }

   /**
    * Get authentication status.
    */
   public boolean getEnableAuthentication() {
      return getBooleanProperty("EnableAuthentication", true);
   }

   /**
    * Set authentication status.
    */
   public void setEnableAuthentication(boolean setting) {
      setBooleanProperty("EnableAuthentication", setting);
   }

   /**
    * Controls whether to use the fully qualified name for NTLM users,
    * instead of the short name.
    */
   public void setUseNTLMFullyQualifiedName(boolean setting) {
      setBooleanProperty("UseNTLMFullyQualifiedName", setting);
   }

   /**
    * Controls whether to use the fully qualified name for NTLM users,
    * instead of the short name.
    */
   public boolean getUseNTLMFullyQualifiedName() {
      return getBooleanProperty("UseNTLMFullyQualifiedName", false);
   }

   /**
    * Return the list of authorized IP addresses. If empty, no restrictions exist.
    */
   public String getAuthorizedClientList() {
      return getProperty("AuthorizedClientList", "");
   }

   /**
    * Set the list of authorized IP addresses. If empty, no restrictions exist.
    * <p><b>Note</b>: This method resets the cached client list, so do not
    * access the property directly using the properties property.
    * @param newAuthorizedClientList The list of clients to authorize.
    */
   public void setAuthorizedClientList(String newAuthorizedClientList) {
      setProperty("AuthorizedClientList", newAuthorizedClientList);
      // Clears the cached list, so the next isAuthorizedClient() call rebuilds it with the
      // loopback additions.
      authorizedClients = null;
   }

   /**
    * Check if authorized client list contains the client IP address.
    */
   public boolean isAuthorizedClient(String client) {

      // Cache the authorized clients list.
      if (authorizedClients == null) {
         authorizedClients = getAuthorizedClientList();
         if (authorizedClients == null) {
            authorizedClients = "";
         }

         // Special care is taken to process localhost, adding 127.0.0.1 and the actual IP
         // address of the machine.
         boolean containsLoopback = containsClientEntry(authorizedClients, "127.0.0.1");
         if (containsLoopback ||
             containsClientEntry(authorizedClients, "localhost")) {

            // Add loop back address to list of authorized IP address.
            if (!containsLoopback) {
               authorizedClients = authorizedClients + ",127.0.0.1";
            }
            // Add the local IP address to the list of authorized IP addresses.
            if (localhostIP != null) {
               authorizedClients = authorizedClients + "," + localhostIP;
            }
         }
      }

      // If no restrictions exist, everyone is authorized.
      if (authorizedClients == null || authorizedClients.length() == 0) {
         return true;
      }

      // Client is allowed if client is an entry of the listing.
      if (client != null && containsClientEntry(authorizedClients, client)) {
         return true;
      }

      // Search for individual hosts. The client is authorized if any of the IP addresses
      // match any of the returned IP addresses.
      StringTokenizer tokens = new StringTokenizer(authorizedClients, ",; ");
      while (tokens.hasMoreTokens()) {
         String token = tokens.nextToken();
         try {
            InetAddress[] list = InetAddress.getAllByName(token);
            for (int i = 0; i < list.length; i++) {
               // A null client reaches this point when a list is set, and throws
               // NullPointerException here.
               if (client.equals(list[i].getHostAddress())) {
                  return true;
               }
            }
         }
         catch (UnknownHostException e) {
            // Token was not a host or IP address, ignore it.
         }
      }

      // No authorized client matches the request.
      return false;
   }

   /**
    * Check if a comma, semicolon or space separated client list holds the given entry.
    */
   private static boolean containsClientEntry(String list, String entry) {
      StringTokenizer tokens = new StringTokenizer(list, ",; ");
      while (tokens.hasMoreTokens()) {
         if (tokens.nextToken().equalsIgnoreCase(entry)) {
            return true;
         }
      }
      return false;
   }

////////////////////////////////////////////////////////////////////
// Server Mode Properties
////////////////////////////////////////////////////////////////////

   /**
    * Whether properties (changes) are saved when stopping.
    */
   public boolean getSaveOnExit() {
      return getBooleanProperty("SaveOnExit", true);
   }

   /**
    * Set whether properties (changes) are saved when stopping.
    */
   public void setSaveOnExit(boolean setting) {
      setBooleanProperty("SaveOnExit", setting);
   }

   /**
    * Get the remote user header.
    */
   public String getRemoteUserHeader() {
      return getProperty("RemoteUserHeader", "");
   }

   /**
    * Set the remote user header.
    */
   public void setRemoteUserHeader(String remoteUserHeader) {
      if (remoteUserHeader == null) {
         setProperty("RemoteUserHeader", "");
      }
      else {
         setProperty("RemoteUserHeader", remoteUserHeader);
      }
   }

   /**
    * Get the administrators.
    */
   public String getAdministrators() {
      return getProperty("Administrators", "");
   }

   /**
    * Set the administrators.
    */
   public void setAdministrators(String admins) {
      if (admins == null) {
         setProperty("Administrators", "");
      }
      else {
         setProperty("Administrators", admins);
      }
   }

   /**
    * Get assertion level.
    */
   public int getAssertionLevel() {
      return getIntProperty("AssertionLevel", 6);
   }

   /**
    * Set assertion level.
    */
   public void setAssertionLevel(int setting) {
      setIntProperty("AssertionLevel", setting);
   }

   /**
    * Get the MIME type of a file.
    */
   public String getMIMEType(String path) {
      return getServerContext().getMimeType(path);
   }

   /**
    * Get the value for the Expires HTTP response header. 
    */
   public int getStaticContentExpires() {
      return getIntProperty("StaticContentExpires", 30);
   }

   /**
    * Get the name of the SMTP mail server.
    */
   public String getSMTPServer() {
      return getProperty("SMTPServer", "");
   }

   /**
    * Set the name of the SMTP mail server.
    */
   public void setSMTPServer(String smtpServer) {
      setProperty("SMTPServer", smtpServer);
   }

   /**
    * Get the idle duration before the server suspends (minutes).
    */
   public int getIdleDuration() {
      return getIntProperty("IdleDuration", 15);
   }

   /**
    * Set the idle duration before the server suspends (minutes).
    */
   public void setIdleDuration(int idleIntervalInMinutes) {
      setIntProperty("IdleDuration", idleIntervalInMinutes);
      // Minutes become milliseconds: 15 gives 900000. A value of 0 or less turns idle suspension
      // off.
      this.idleDuration = idleIntervalInMinutes * 60 * 1000;
      // Reschedules only when a task is pending, so during startup the separate resetIdleTimer()
      // call does the first scheduling.
      if (this.idleTimerTask != null) {
         this.resetIdleTimer();
      }
   }
   
   /**
    * Get administrator security role.
    */
   public String getAdminSecurityRole() {
      return "ZalnenexAdministrator";
   }

   /**
    * Get user security role.
    */
   public String getUserSecurityRole() {
      return "ZalnenexUser";
   }
   
   /**
    * Get the server character encoding.
    */
   public String getServerCharacterEncoding() {
      return getProperty("ServerCharacterEncoding",
            "UTF-8");
   }

   /**
    * Set the sever character encoding string.
    */
   public void setServerCharacterEncoding(String encoding) {
      setProperty("ServerCharacterEncoding", encoding);
   }

   /**
    * Set default values for server properties.
    */
   public static void defaultProperties() {
      // Static and shared by all instances; calling this again resets every listed key but keeps
      // keys not listed here.
      properties.put("WindowsMaximumFileRepositoryLength", 240);
      properties.put("PrintProcessorHost", "localhost");  // Run locally
      properties.put("PrintProcessorPort", -1);           // Run locally
      properties.put("PrintProcessorCompression", 0);     // Uncompressed   
      properties.put("DefaultMessageLevel", "INFO");
      properties.put("SCDefaultMessageLevel", "FATAL");
      properties.put("TelnetTimeout", 15); // minutes
      properties.put("TelnetConsolePort", 20023);
      properties.put("TelnetUsername", "admin");
      // A built-in telnet password is part of the defaults, so a fresh configuration always has
      // one.
      properties.put("TelnetPassword", "password");
      properties.put("ServerLogFileName", "Server.log");
      properties.put("CommandFileName", "abc.console");
      properties.put("StartLogMessageLevel", "INFO");
      properties.put("EndLogMessageLevel", "FATAL");
      properties.put("LogRollOverInterval", "1D");
      properties.put("EnableServerLog", true);
      properties.put("EnableAuthentication", true);
      properties.put("UseNTLMFullyQualifiedName", false);
      properties.put("AuthorizedClientList", "");
      properties.put("MessageHistorySize", 100);
      properties.put("SaveOnExit", true);
      properties.put("ServletPrefix", ""); // Default is an empty string (servlet URL from context)
      properties.put("HelpRoot", "/documentation/help/");
      properties.put("KeepUserObjects", -1);   
      properties.put("LoadUserObjects", true);
      properties.put("AutoCreateUsers", true);
      properties.put("ChartPoolSize", 5);
      properties.put("MaxChartPoolSize", 15);
      properties.put("DefaultTheme", "coleman");
      properties.put("DefaultPrintingTheme", "simple");
      properties.put("AssertionLevel", 6);
      properties.put("SMTPServer", "");
      properties.put("IdleDuration", 15); // Minutes
      properties.put("AdminSecurityRole", "ZalnenexAdministrator");
      properties.put("ServerCharacterEncoding", "UTF-8");
      properties.put("RemoteUserHeader", "");
      properties.put("Administrators", "");
      properties.put("StaticContentExpires", 30);
      // Default JNDI settings for file repository.
      properties.put(REPOSITORY_PREFIX + "java.naming.factory.initial", "com.zalnenex.jndisp.ZalneNexContextFactory");
      properties.put(REPOSITORY_PREFIX + "java.naming.provider.url", "alphabloxfile:c:\\");
      properties.put("ResolveAliasesToBaseMembers", new Boolean(false).toString());
      properties.put("MSOLAPEnableConnectionPool", false);
      // Stored as a property, but the live pool limit is read from and written to
      // ODBOBridgeJavaAPI instead.
      properties.put("MSOLAPConnectionPoolLimit", Integer.MAX_VALUE);
      properties.put("SuppressParentHierarchyFromSharedMemberName", false);
   }

   /**
    * Get a unique machine name.
    */
   public String getUniqueMachineName() {
      if (machineName != null) {
         return machineName;
      }

      try {
         // Try the machine name.
         machineName = InetAddress.getLocalHost().getHostName();
      }
      catch (UnknownHostException e) {
         try {
            // Try the machine IP address.
            machineName = InetAddress.getLocalHost().getHostAddress();
         }
         catch (UnknownHostException ee) {
            // Report error.
            new Message(Message.ERROR, getFullName(),
                        -286, null, ee).send();
         }
      }
      catch (Exception e) {
         // Report error.
         new Message(Message.ERROR, getFullName(),
                     -286, null, e).send();
      }
      return machineName;
   }

   /**
    * Save server out to the file system.
    * @param safe indicate whether to use safewrite
    * @throws FileException The server could not be serialized to the local drive.
    */
   protected void saveServerPropertiesFile(PropertyMap sourceProperties, boolean safe) throws FileException {

      // Clone and lock properties as details as indexing are written out.
      PropertyMap myProperties = (PropertyMap) sourceProperties.clone();

      // Protect JNDI from entering alphabloxfile/ zalnenex hierarchy as property.
      myProperties.remove("repository.InstanceName");

      // Resist rewriting empty property map over existing files.
      if (myProperties == null || myProperties.size() == 0) {
         return;
      }

      // Write the properties to the file serializer.
      String dir = "servers" + File.separator + getInstanceName();
      if (safe) {
         WriteFileRequest wfr = FileManager.getFileManager().getWriteFileRequest(dir, "Server.properties", myProperties);
         // A safe write goes through the file manager; the direct path below is for cases where
         // services may be down.
         wfr.setSafeWrite(true);
         wfr.dispatchRequest();
         try {
            // Delete the backup properties file.
            new DeleteFileRequest(dir, "server.copy").dispatchRequest();
         }
         catch (Exception e) {
         }
      }

      // Direct, unsafe write.
      else {
         File sd = new File(getRepositoryRoot(), dir);
         File sf = new File(sd, "Server.properties");
         try {
            // Serialize to disk.
            sd.mkdirs();
            FileOutputStream fos = new FileOutputStream(sf);
            myProperties.writeToStream(fos);
            fos.flush();
            fos.close();
         }
         catch (IOException e) {
            new Message(Message.WARNING, getFullName(), e).send();
         }

         // Delete the backup properties file (same directory).
         new File(getRepositoryRoot(), dir + "/" + "server.copy").delete();
      }
   }

   /**
    * Save server properties to the JNDI repository.
    *
    * @param sourceProperties The properties to save.
    * @exception RepositoryException error encountered when writing the server properties to JNDI.
    */
   protected void saveServerProperties(PropertyMap sourceProperties) throws RepositoryException {

      // Clone and lock properties as details as indexing are written out.
      PropertyMap myProperties = (PropertyMap) sourceProperties.clone();

      // Resist rewriting empty property map over existing files.
      if (myProperties == null || myProperties.size() == 0) {
         return;
      }

      // Get the repository properties.
      PropertyMap rootProps = getRepositoryManagerProperties();

      // Global path.
      String globalPath = "servers/properties";

      // Get the property listings.
      PropertyMap globalLists = new PropertyMap();
      PropertyMap specificLists = new PropertyMap();
      PropertyMap globalProps = new PropertyMap();
      PropertyMap specificProps = new PropertyMap();

      // Read the property listings.
      Set removedNames = null;
      try {
         globalLists = FileManager.getFileManager().getReadPropertMapFileRequest("servers", GLOBAL_FILE).readFileAsPropertyMap();
      }
      catch (FileException e) {
         new Message(Message.ERROR, getFullName(), -343, new Object[] {GLOBAL_FILE}).send();
      }
      
      try {
         specificLists = FileManager.getFileManager().getReadPropertMapFileRequest("servers", SPECIFIC_FILE).readFileAsPropertyMap();

      }
      catch (FileException e) {
         new Message(Message.ERROR, getFullName(), -343, new Object[] {SPECIFIC_FILE}).send();
      }

      // Go through the propery map and determine if the property is global,
      // specific, or if it should be removed.
      if (rootProps != null) {
         // Repository settings are stripped, because saveRepositoryProperties() writes them to the
         // local file instead.
         for (Iterator iter = rootProps.keySet().iterator(); iter.hasNext(); ) {
            String key = (String) iter.next();
            myProperties.remove(REPOSITORY_PREFIX + key);
         }
      }
      for (Iterator iter = myProperties.keySet().iterator(); iter.hasNext(); ) {

         // Get property key and value.
         String propName = (String)iter.next();
         String propValue = myProperties.get(propName);

         // Global property
         if (globalLists != null && globalLists.containsKey(propName)) {
            // The list maps the server property name to the name stored in the repository, so keys
            // may be renamed when saved.
            globalProps.put(globalLists.get(propName), propValue);
         }
         // Specific property
         else if (specificLists != null && specificLists.containsKey(propName)) {
            specificProps.put(specificLists.get(propName), propValue);
         }
         // Property not in either list.
         else {
            // The removed-names set is built only when the first unlisted property appears.
            if (removedNames == null) {
               removedNames = getRemovedServerPropertyNames();
            }
            // Not a removed property, keep it as server specific.
            if (!removedNames.contains(propName)) {
               new Message(Message.WARNING, getFullName(), -344, new Object[] {propName}).send();
               if (propName != null && propValue != null) {
                  specificProps.put(propName, propValue);
               }
            }
         }
      }

      // Write the properties to the file serializer.
      String uniqueMachineName = getUniqueMachineName();
      String instance = getInstanceName();
      // Specific properties are stored by machine and instance, so several servers can share one
      // repository.
      String serverstore = "servers/" + uniqueMachineName + "/" + instance + "/properties";
      WriteJNDIRequest gwjr =
         RepositoryManager.getRepositoryManager().getWriteJNDIRequest(globalPath, globalProps);
      WriteJNDIRequest swjr =
         RepositoryManager.getRepositoryManager().getWriteJNDIRequest(serverstore, specificProps);
      RepositoryException failure = null;
      // Both writes are attempted even if the first fails; the first failure is thrown afterwards.
      try {
         gwjr.setSafeWrite(true);
         gwjr.dispatchRequest();
      }
      catch (RepositoryException e) {
         failure = e;
      }
      try {
         swjr.setSafeWrite(true);
         swjr.dispatchRequest();
      }
      catch (RepositoryException e) {
         if (failure == null) {
            failure = e;
         }
      }
      if (failure != null) {
         throw failure;
      }
   }

   /**
    * Save Zalnenex installation properties to the file system.
    * @throws FileException The Zalnenex installation properties could not be serialized to the local drive.
    */
   private void saveZalnenexInstallProperties() throws FileException {
      File iprops = new File(getInstallDirectory(), ZALNENEX_PROPERTIES);

      // Only write the file when WebSphere admin properties are present.
      PropertyMap myProperties = abxProperties.getPropertyPrefixSet(WEBSPHERE_ADMIN_PREFIX);
      // Without WebSphere admin properties, the installation file is left unchanged.
      if (myProperties.size() == 0) {
         return;
      }

      try {
         // Serialize to disk.
         FileOutputStream fos = new FileOutputStream(iprops);

         // Remove the WebSphere admin properties before writing.
         for (Iterator iter = myProperties.keySet().iterator(); iter.hasNext();) {
            String name = (String) iter.next();
            // ws.admin entries are removed from the installation set before writing, so they are
            // written to the file only once.
            abxProperties.remove(WEBSPHERE_ADMIN_PREFIX + name);
         }
         try {
            abxProperties.writeToStream(fos);
         } finally {
            fos.close();
         }
      }
      catch (FileNotFoundException e) {
         throw new FileException(e);
      }
      catch (IOException ee) {
         throw new FileException(ee);
      }
   }

   /**
    * Save out the repository properties to the file system.
    *
    * @exception FileException error encountered when writing the repository properties to the server.properties file.
    */
   private void saveRepositoryProperties() throws FileException {

      // Get the full JNDI repository properties used by the repository.
      PropertyMap rootProps = getRepositoryManagerProperties();
      PropertyMap saveProps = new PropertyMap();

      // Check if there are any properties to save.
      if (rootProps == null || rootProps.size() == 0) {
         return;
      }
      
      // Keys are prefixed with repository. again, matching the layout loadRepositoryProperties()
      // reads.
      for (Iterator iter = rootProps.keySet().iterator(); iter.hasNext(); ) {
         String key = (String)iter.next();
         saveProps.put(REPOSITORY_PREFIX + key, rootProps.get(key));
      }

      String dir = "servers" + File.separator + getInstanceName();
      
      try {
         // Do not save the provider URL when it can be generated from the other repository properties.
         ProviderUtil.createProviderURL(saveProps, REPOSITORY_PREFIX + "java.naming.provider.url");
         saveProps.remove(REPOSITORY_PREFIX + "java.naming.provider.url");
      }
      catch (LocalizedException e) {
         // The URL cannot be generated, keep it.
      }
      
      WriteFileRequest wfr = FileManager.getFileManager().getWriteFileRequest(dir, "Server.properties", saveProps);
      wfr.setSafeWrite(true);
      wfr.dispatchRequest();
   }

   /**
    * Save server properties copy out to the file system.
    * @throws FileException The server could not be serialized to the local drive.
    */
   private void saveServerPropertiesCopy() throws FileException {
      String dir = "servers" + File.separator + getInstanceName();
      // Copies the live shared map, including changes made since startup.
      WriteFileRequest wfr = FileManager.getFileManager().getWriteFileRequest(dir, "server.copy", properties);
      wfr.setSafeWrite(true);
      wfr.dispatchRequest();
   }

   /**
    * Load server properties from the file system or JNDI repository, if available.
    */
   public void loadServerProperties() {

      // If fatal error, no properties can be get.
      if (fatalError()) {
         return;
      }

      // Get file or JDBC manager.
      RepositoryManager rmgr = null;

      // No repository manager, cannot get properties.
      try {
         rmgr = (RepositoryManager) ServiceManager.getService(ServiceManager.SVC_REPOSITORY, null);
      }
      catch (NotFoundException e) {
         new Message(Message.ERROR, getFullName(), e).send();
         return;
      }

      // Use repository manager.
      try {
         // Load the server properties from JDBC or JNDI Dir if using one of those repository types.
         if (!rmgr.getRepositoryType().equals("file")) {

            // Global properties path.
            String globalPath = "servers/properties";
            String uniqueMachineName = getUniqueMachineName();
            String instance = getInstanceName();

            // Specific properties path.
            String specificPath = "servers/" + uniqueMachineName + "/" + instance + "/properties";
            PropertyMap globalProps = new PropertyMap();
            PropertyMap specificProps = new PropertyMap();
            ReadPropertyMapJNDIRequest gRead =
               RepositoryManager.getRepositoryManager().getReadPropertyMapJNDIRequest(globalPath);
            ReadPropertyMapJNDIRequest sRead =
               RepositoryManager.getRepositoryManager().getReadPropertyMapJNDIRequest(specificPath);
            try {
               globalProps = (PropertyMap) gRead.dispatchRequest();
            }
            catch (RepositoryException e) {
               new Message(Message.WARNING, getFullName(), -348, new Object[] {globalPath}).send();
            }
            try {
               specificProps = (PropertyMap) sRead.dispatchRequest();
            }
            catch (RepositoryException e) {
               new Message(Message.WARNING, getFullName(), -348, new Object[] {specificPath}).send();
            }

            // Add the properties to the server properties map.
            if (globalProps != null) {
               // Specific properties go in after global ones, so a server-specific value overrides
               // the shared one.
               properties.putAll(globalProps);
            }
            if (specificProps != null) {
               properties.putAll(specificProps);
            }
         }
         // Apply properties to server, repository configuration, and settings.
         applyServerProperties();
      }
      catch (Exception e) {
         // Unexpected trouble.
         new Message(Message.INTERNAL, getFullName(), e).send();
      }
   }

   /**
    * Applies server properties loaded from the server property file.
    */
   private void applyServerProperties() {
      try {
         setDefaultMessageLevel(getDefaultMessageLevel());
      }
      catch (NotFoundException e) {
         // An unknown stored level is replaced by the default name; the field keeps its previous
         // value.
         properties.put("DefaultMessageLevel", "INFO");
      }
      try {
         setSCDefaultMessageLevel(getSCDefaultMessageLevel());
      }
      catch (NotFoundException e) {
         properties.put("SCDefaultMessageLevel", "FATAL");
      }
      try {
         setStartLogMessageLevel(getStartLogMessageLevel());
      }
      catch (NotFoundException e) {
         properties.put("StartLogMessageLevel", "INFO");
      }
      try {
         setEndLogMessageLevel(getEndLogMessageLevel());
      }
      catch (NotFoundException e) {
         properties.put("EndLogMessageLevel", "FATAL");
      }

      String themeName = getDefaultTheme();
      RenderManager.getRenderManager().setDefaultTheme(themeName);

      Message.setAssertionLevel(getAssertionLevel());
      // Writes back the level the message system accepted, so the stored value matches the one in
      // use.
      setAssertionLevel(Message.getAssertionLevel());

      // Rewrites these through their setters so stored values are clamped into range.
      setTelnetTimeout(getTelnetTimeout());

      setTelnetConsolePort(getTelnetConsolePort());

      String telnetPassword = getProperty("TelnetPassword", null);
      if (telnetPassword == null) {
         setTelnetPassword("password");
      }

      // Find out minimum message level so Console knows when to test for messages to display immediately.
      determineMinimumMessageLevel();

      // Apply the message history size.
      setMessageHistorySize(getIntProperty("MessageHistorySize", 100));

      // Set the log roll over interval.
      getConsoleManager().setLogRollOverInterval(getLogRollOverInterval());

   }

   /**
    * Find out minimum message level so Console knows when to test for messages to display immediately.
    */
   public void determineMinimumMessageLevel() {

      // Start the message level at the lowest.
      getConsoleManager();
      if (consoleManager != null) {
         // Once the console runs, its minimum level across outputs controls dispatch in
         // flushMessageQueue.
         minimumMessageLevel = consoleManager.determineMinimumMessageLevel();
      }
      else {
         // Console manager not running yet.
         minimumMessageLevel = messageLevel;
      }
   }

   /**
    * Returns the console's minimum message level.
    */
   public int getMinimumMessageLevel() {
      return minimumMessageLevel;
   }


////////////////////////////////////////////////////////////////////
// Implement IServerObject
////////////////////////////////////////////////////////////////////

   /**
    * Return command topic name.
    * @return server command topic.
    */
   public String getTopicName() {
      return "Server";
   }

   /**
    * Return primary name.
    * @return server name.
    */
   public String getPrimaryName() {
      return ZalneNex.getDefaultString("SERVER");
   }


   /**
    * Returns an alternate name defined for the server.
    */
   public String getAlternateName() {
      return getPrimaryName();
   }


   /**
    * Returns full name of server object.
    */
   public String getFullName() {
      return getPrimaryName();
   }

   /**
    * Returns a summary of all information in the server.
    */
   public String[] getSummary() {

      String dweRestricted = "";
      if (isDWERestricted()) {
         dweRestricted = ZalneNex.getDefaultString("DWERESTRICTEDLICENSE");
      }
      
      String[] s = new String[4];
      s[0] = ZalneNex.getDefaultString("SERVERIDINST", new Object[]{getServer().getInstanceName(), 
                                                                      ZalneNexVersion.getServerVersion().toString(), dweRestricted}); //$NON-NLS-1$
      s[1] = ZalneNex.getDefaultString("COPYRIGHT");
      s[2] = ZalneNex.getDefaultString("PATENT_INFO");
      s[3] = getServerContext().getServerInfo();
      return s;
   }

   /**
    * Returns statistics for display.
    */
   public Statistics getStatistics() {

      Statistics stats = new Statistics();
      Runtime runtime = Runtime.getRuntime();
      long totalMemory = runtime.totalMemory();
      long freeMemory = runtime.freeMemory();
      long usedMemory = totalMemory - freeMemory;
      // State 3 means suspended and 2 means running, matching the SERVICE_STATE_NAME values.
      int state = serverSuspended ? 3 : 2;
      stats.put("STATSTATE", ZalneNex.getDefaultString("SERVICE_STATE_NAME", new Object[] {new Integer(state)}));
      stats.put("STATRUNNINGSINCE", started);
      stats.put("STATVERSION", ZalneNexVersion.getServerVersion().toString());
   
      // started is set in run(); a call before the server thread starts throws
      // NullPointerException here.
      stats.putElapseTime("STATSERV_UPTIME", System.currentTimeMillis() - started.getTime());
      if (idleTimerTask != null) {
         // Time left until automatic suspend; it can be negative if the task is running now.
         stats.putElapseTime("STATSERV_SUSPENDTIME", idleTimerTask.scheduledExecutionTime() - System.currentTimeMillis());
      }
      stats.put("STATMEMUSED", (usedMemory / 1024) + "K"); // In kbytes
      stats.put("STATMEMFREE", (freeMemory / 1024) + "K");
      stats.put("STATMEMTOTAL", (totalMemory / 1024) + "K");
      try {
         SessionManager sessmgr = (SessionManager) ServiceManager.getService(ServiceManager.SVC_SESSIONMGR, null);
         stats.put("STATACTIVESESSIONS", sessmgr.getStatActiveSessions() );
         StringBuffer users = new StringBuffer();
         Map sessionMe = SessionManager.getSessionManager().getSessions();
         Iterator keysIter = sessionMe.keySet().iterator();
         String userNames[];
         // A set removes duplicates, so a user with several sessions is listed once, sorted for
         // the locale.
         Set let = new HashSet();
         while (keysIter.hasNext()){

            Session acSesh = (Session)sessionMe.get((String)keysIter.next());
            let.add( acSesh.getUser().getPrimaryName() ); 
            
         }   
         userNames = (String[])let.toArray(new String[let.size()]);
         Arrays.sort(userNames, ObjectComparator.getStringComparator(getLocale()));
         for (int i = 0; i < userNames.length; i++) {

                 users.append(userNames[i]);
                 if (i < userNames.length-1) users.append(", "); 

         }
         stats.put("STATSESSIONUSERS", users.toString());         
      } 
      catch( Exception e ) {}
      
      return stats;
   }


   /**
    * Returns list of command topics contained by this object.
    */
   public String[] getTopics() {
      String[] services = serviceManager.getTopics();
      String[] topics = new String[services.length];
      for (int i = 0; i < services.length; i++) {
         topics[i] = services[i];
      }
      return topics;
   }


   /**
    * Return command topic objects contained by this object.
    * @param topic string of topic.
    * @return array of Object.
    */
   public Object[] getTopicElements(String topic) throws NotFoundException {
      return serviceManager.getTopicElements(topic);
   }


   /**
    * Get the name representation of topic element..
    * @param topic topic for element.
    * @param element computed string name for element.
    * @throws NotFoundException when unknown topic or element.
    */
   public String topicToString(String topic, Object element) throws NotFoundException {
      return serviceManager.topicToString(topic, element);
   }

   /**
    * Execute command on server.
    */
   public Object commandVerb(int verb, Object[] objects, CommandTokenizer line) throws Exception {

      // Forward request to service manager as the default element.
      Object pathElement = objects[objects.length - 1];

      // No commands supported on the Server itself.
      if (pathElement == this &&
         (!(pathElement instanceof String) || getTopicName().equalsIgnoreCase((String)pathElement))) {
         throw new NotSupportedException();
      }

      return serviceManager.commandVerb(verb, objects, line);
   }


   /**
    * Return array of property descriptors, describing properties.
    */
   public PropertyDescriptor[] getPropertyDescriptors() {
      // Built once in a static field and shared by every instance, including mocks.
      if (props == null) {
         props = new PropertyDescriptor[] {
            makeProperty("InstallDirectory", "SERVER_PT_INSTALLDIRECTORY", getClass()),
            makeProperty("DefaultMessageLevel", "SERVER_PT_MESSAGELEVEL", getClass()),
            makeProperty("SCDefaultMessageLevel", "SERVER_PT_SCMESSAGELEVEL", getClass()),
            makeProperty("TelnetConsolePort", "SERVER_PT_TELNETPORT", getClass()),
            makeProperty("TelnetTimeout", "SERVER_PT_TELNETTIMEOUT", getClass()),
            makeProperty("TelnetUsername", "SERVER_PT_TELNETUSERNAME", getClass()),
            makeProperty("TelnetPassword", "SERVER_PT_TELNETPASSWORD", getClass()),
            makeProperty("InstanceName", "SERVER_PT_INSTANCENAME", getClass()),
            makeProperty("ServerLogFileName", "SERVER_PT_LOGFILENAME", getClass()),
            makeProperty("CommandFileName", "SERVER_PT_COMMANDFILENAME", getClass()),
            makeProperty("EnableServerLog", "SERVER_PT_ENABLESERVERLOG", getClass()),
            makeProperty("StartLogMessageLevel", "SERVER_PT_LOGMSGLEVELLOW", getClass()),
            makeProperty("EndLogMessageLevel", "SERVER_PT_LOGMSGLEVELHIGH", getClass()),
            makeProperty("LogRollOverInterval", "SERVER_PT_LOGROLLOVER", getClass()),
            makeProperty("EnableAuthentication", "SERVER_PT_ENABLEAUTHENTICATION", getClass()),
            makeProperty("UseNTLMFullyQualifiedName", "SERVER_PT_USENTLMFULLYQUALIFIEDNAME", getClass()),
            makeProperty("AuthorizedClientList", "SERVER_PT_AUTHORIZEDCLIENTLIST", getClass()),
            makeProperty("AutoCreateUsers", "SERVER_PT_AUTOCREATEUSERS", getClass()),
            makeProperty("MessageHistorySize", "SERVER_PT_MESSAGEHISTORYSIZE", getClass()),
            makeProperty("RepositoryRoot", "SERVER_PT_REPOSITORYROOT", getClass()),
            makeProperty("SaveOnExit", "SERVER_PT_SAVEONEXIT", getClass()),
            makeProperty("ServletPrefix", "SERVER_PT_SERVLETPREFIX", getClass()),
            makeProperty("KeepUserObjects", "SERVER_PT_KEEPUSEROBJECTS", getClass()),
            makeProperty("LoadUserObjects", "SERVER_PT_LOADUSEROBJECTS", getClass()),
            makeProperty("DefaultTheme", "SERVER_PT_DEFAULT_THEME", getClass()),
            makeProperty("DefaultPrintingTheme", "SERVER_PT_DEFAULT_PRINTING_THEME", getClass()),
            makeProperty("SMTPServer", "SERVER_PT_SMTP_SERVER", getClass()),
            makeProperty("IdleDuration", "SERVER_PT_IDLE_DURATION", getClass()),
            makeProperty("ServerCharacterEncoding", "SERVER_PT_ENCODING", getClass()),
            makeProperty("ResolveAliasesToBaseMembers", null, getClass()),
            makeProperty("RemoteUserHeader", "SERVER_PT_REMOTEUSERHEADER", getClass()),
            makeProperty("Administrators", "SERVER_PT_ADMINISTRATORS", getClass()),
            makeProperty("ResolveCharEntitiesInBloxProps", "SERVER_PT_RESOLVE_CHAR_ENTITIES_IN_BLOXPROPS", getClass()),
            makeProperty("StaticContentExpires", "SERVER_PT_STATIC_EXPIRES", getClass()),
            makeProperty("MSOLAPEnableConnectionPool", "SERVER_PT_ENABLE_MSOLAP_CONNECTION_POOL", getClass()),
            makeProperty("MSOLAPConnectionPoolLimit", "SERVER_PT_MSOLAP_CONNECTION_POOL_LIMIT", getClass()),
            makeProperty("SuppressParentHierarchyFromSharedMemberName", "SUPPRESS_PARENT_HIERARCHY_FROM_SHARED_MEMBER_NAME", getClass())
         };
      }
      return props;
   }


   /**
    * Get server property value using command-oriented getter.
    * @param property name of property.
    * @return always null.
    */
   public String getObjectProperty(String property) {
      return null;
   }


   /**
    * Set server property using command-oriented setter. Does nothing.
    * @param property name of property.
    * @param value new value for property as string.
    */
   public void setObjectProperty(String property, String value) {
   }


   /**
    * Return all properties. Must be overridden if properties are supported.
    */
   public PropertyMap getObjectProperties() {
      return null;
   }


   /**
    * Return all properties on topic Must be overridden if property topics are supported.
    */
   public PropertyMap getObjectProperties(String topic) {
      return null;
   }


   /**
    * Save current state of server to storage.
    * @throws FileException file save failed.
    * @throws RepositoryException repository save failed.
    */
   public void save() throws FileException, RepositoryException {

      // Services are resumed so they can save a suspended server; they are not suspended again
      // afterwards.
      ServiceManager serviceManager = ServiceManager.getServiceManager();
      serviceManager.resumeService();

      RepositoryManager rmgr = null;
      FileException fileFailure = null;
      RepositoryException repositoryFailure = null;
      try {
         rmgr = (RepositoryManager) ServiceManager.getService(ServiceManager.SVC_REPOSITORY, null);
      }
      catch (NotFoundException e2) {
         new Message(Message.ERROR, getFullName(), -110,
                     new Object[] {"Repository Manager"}).send();
         return;
      }

      // Save the server and properties to the file system or JNDI directory.
      try {
         // Get the repository type, determine how to store the properties.
         if (rmgr.getRepositoryType().equals("file")) {
            // Save properties to separate file.
            saveServerPropertiesFile(properties, true);
         }
         else {
            // Save properties to JNDI.
            saveServerProperties(properties);
            // Save out the repository properties, so changes can take effect on next startup.
            saveRepositoryProperties();
         }
         // Save out the Zalnenex installation properties.
         saveZalnenexInstallProperties();
         // Save out the properties used to start the server for recovery purposes.
         saveServerPropertiesCopy();
      }
      catch (RepositoryException re) {
         repositoryFailure = re;
      }
      catch (FileException fe) {
         fileFailure = fe;
      }

      // Save the services.
      try {
         // Services are saved even when the property save failed.
         serviceManager.save();
      }
      catch (RepositoryException re) {
         if (repositoryFailure == null) {
            repositoryFailure = re;
         }
      }

      // Notify caller of exception after saving the remaining parts.
      if (repositoryFailure != null) {
         throw repositoryFailure;
      }
      else if (fileFailure != null) {
         throw fileFailure;
      }
   }

   /**
    * Returns whether the installer is running or not
    */
   public static boolean getRunningInstallation() {
      return runningInstallation;
   }

   /**
    * Set the Application Server adapter.
    * @param adapter An app server adapter
    */
   public void setAppServerAdapter(IWASAdapter adapter ) {
      this.wasAdapter = adapter;
   }

   /**
    * Returns true if its IBM Websphere
    * @return true if its IBM Websphere otherwise false
    */
   public boolean isIBMWebSphere() {
      return isIBMWebSphere(getServer().getServerContext());
   }

   /**
    * Checks if its IBM Websphere
    * @param servletContext
    * @return true if its IBM Websphere otherwise false
    */
   public boolean isIBMWebSphere(ServletContext servletContext) {
      // The server info is compared in English upper case, so matching does not depend on the
      // default locale.
      if ( servletContext.getServerInfo().toUpperCase(Locale.ENGLISH).indexOf("WEBSPHERE") >= 0)
         return true;
      return false;
   }

   /**
    * Returns true if running WebSphere Portal, or if the zalnenex.isportal
    * system property is true.
    */
    public boolean isIBMWebSpherePortal(){
      
      // Cached after the first call; the system property can force true but never false.
      if(isPortal != null) return isPortal.booleanValue();
      
      if(isIBMWebSphere())
     {
         // Assumes the adapter is a BaseAdapter and is already set.
         if(((BaseAdapter) getWASAdapter()).isPortalServer())
            isPortal = Boolean.TRUE;
         else
            isPortal = Boolean.FALSE;
     }
      if( "true".equalsIgnoreCase(System.getProperty("zalnenex.isportal")))
         isPortal = Boolean.TRUE;
      if( isPortal == null)
         isPortal = Boolean.FALSE;
      return isPortal.booleanValue();
   }
    
    /**
     * Returns true if we are running Weblogic.
     * @return true if we are running Weblogic, otherwise false
     */
    public boolean isWeblogic(){
       return isWeblogic(getServerContext());
    }
    
    /**
     * Checks to see if ServerContext is Weblogic.
     * @param servletContext the ServletContext to be checked
     * @return true if ServletContext is Weblogic, otherwise false
     */
    public boolean isWeblogic(ServletContext servletContext){
       return (servletContext.getServerInfo().startsWith("WebLogic"));
    }
    
    /**
     * Checks to see if the server we are running Zalnenex under is Apache Tomcat.
     * @return true if the server we are running Zalnenex under is Apache Tomcat,
     * otherwise false
     */
    public boolean isTomcat() {
       return getServerContext().getServerInfo().startsWith("Tomcat");
    }
   
   /**
    * Returns true if the deployment is running WebSphere with a DWE restricted license.
    */
   public boolean isDWERestricted() {
      if(isDWE != null) return isDWE.booleanValue();
      
      if(isIBMWebSphere()){
         BaseAdapter wasAdapter = (BaseAdapter)this.wasAdapter;
         try {
            // The adapter is created on demand when the server thread has not cached one yet;
            // failure means not restricted, and that result is not cached.
            if (wasAdapter == null) wasAdapter = (BaseAdapter)BaseAdapter.getAdapter();
         } catch (WASAdapterException we) {
            return false;
         }
         if(wasAdapter.isDWEInstall())
            isDWE = Boolean.TRUE;
         else
            isDWE = Boolean.FALSE;
      }
      // The system property can force a restricted license on any container.
      if( "true".equalsIgnoreCase(System.getProperty("zalnenex.isdwe")))
         isDWE = Boolean.TRUE;
      if( isDWE == null)
         isDWE = Boolean.FALSE;
      return isDWE.booleanValue();   
   }

   /**
    * Returns true if the Essbase setup tool can run on this install (its setup script is in bin/).
    */
   public boolean isEssbaseSupported() {
      try {
         new ChangeEssbaseTool(getInstallDirectory());
         return true;
      }
      catch (AdminToolException e) {
         return false;
      }
   }
   
   
   /**
    * Set the value for the Expires HTTP response header. 
    */
   public void setStaticContentExpires(int expires) {
      setIntProperty("StaticContentExpires", expires);
      RequestManager reqmgr = null;
      try {
         reqmgr = (RequestManager) ServiceManager.getService(ServiceManager.SVC_REQUESTMGR, null);
      }
      catch (Exception e) {
         // Cannot resolve RequestManager service, give up.
         new Message(Message.FATAL, getFullName(), // Cannot resolve service %1
                  -110, new Object[] {ServiceManager.SVC_REQUESTMGR}, e).send();
      }
      if (reqmgr != null) {
         reqmgr.refreshExpiresMinutes();
      }
   }


   /**
    * <p>Read properties into the abxProperties from the installed system Zalnenex.properties file.</p>
    */
   protected void loadZalnenexInstallProperties() {
      try {
         File iprops = new File(getInstallDirectory(), ZALNENEX_PROPERTIES);

         //No Zalnenex installation properties found
         if (!iprops.exists()) {
            return;
         }

         // Load install properties.
         FileInputStream fis = new FileInputStream(iprops);
         try {
            abxProperties.readFromStream(fis);
         } finally {
            fis.close();
         }

         // Get the WebSphere install properties.
         PropertyMap nProps = abxProperties.getPropertyPrefixSet(WEBSPHERE_ADMIN_PREFIX);

         if (nProps.size() == 0) {
            return;
         }

         // Add WebSphere admin properties into the general properties as well,
         // eliminating the need to deal with two separate lists.
         for (Iterator iter = nProps.keySet().iterator(); iter.hasNext(); ) {
            String key = (String) iter.next();
            String value =  nProps.get(key);
            // ws.admin entries are copied into the shared properties, so one lookup path serves
            // both sets.
            properties.put(WEBSPHERE_ADMIN_PREFIX + key, value);
         }
         
      }
      catch (Exception e) {
         new Message(Message.WARNING, getFullName(), e).send();
      }
   }

   /**
    * Returns the specified property from the Zalnenex installation properties.
    *
    * @param property String property to provide.
    *
    * @return String value corresponding to the key or null if not found.
    */
   protected String getZalnenexInstallProperty(String property) {
         return abxProperties.get(property);
   }

   /**
    * Returns a set of properties no longer valid for the server.
    */
   private Set getRemovedServerPropertyNames() {
      Set s = new HashSet();
      s.add("ExternalServicesFileName");
      s.add("AppletArchive");
      s.add("FOPThreads");
      return s;
   }

   /**
    * Gets the servlet API version number (XX.XX)
    */
   public String getServletAPIVersion() {
      
      if (servletAPI != null) return servletAPI;
      // Without a context, 2.2 is returned but not cached, so a later call with a context gives
      // the real version.
      if (serverContext == null) return "2.2";
      int major = serverContext.getMajorVersion();
      int minor = serverContext.getMinorVersion();
      StringBuffer version = new StringBuffer();
      // Example: a 2.5 container gives "2.5".
      version.append(major).append('.').append(minor);
      servletAPI = version.toString();
      return servletAPI;
         
   }
   
   /**
    * Get installableApp directory.
    */
   public File getAASWebSphereInstallableDir() {
      return new File(getServer().getInstallDirectory() + File.separator + "installableApps");
   }
   
   /**
    * InstallerLog holds messages while the installer is running.
    */
   class InstallerLog {

      /** Indicates whether any error level messages were dispatched. */
      boolean errorOccurred = false;
      StringWriter writer = new StringWriter();

      public void log(Message m) {
         // Save all messages, flag errors.
         if (m.getType() >= 6) {
            errorOccurred = true;
         }
         writer.write(m.toString());
         // Lines end in CRLF whatever the platform.
         writer.write("\r\n");
      }

      /**
       * Indicates whether any error level messages were dispatched.
       */
      public boolean errorOccurred() {
         return errorOccurred;
      }

      /**
       * Serialize the installer log to a writer.
       */
      public void writeTo(Writer w) throws IOException {
         w.write(writer.toString());
      }
   }
}
