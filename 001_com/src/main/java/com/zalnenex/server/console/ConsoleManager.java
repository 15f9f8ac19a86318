/*
 * Runs the server's consoles as a controllable service: it keeps a shared list of Console objects,
 * fans each message out to them, and answers topic and command queries about them. startService
 * builds the local server console and the server log file. When a telnet port is configured and
 * the repository service is in state 2, it also starts a thread that runs run() to accept telnet
 * connections and register each one as a TelnetConsole. stopService clears that thread, wakes its
 * blocking accept with a local connection and waits for it to end. Most methods that touch the
 * console list lock on the list itself.
 */
package com.zalnenex.server.console;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.IControl;
import com.zalnenex.server.Server;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.command.CommandException;
import com.zalnenex.server.command.CommandRun;
import com.zalnenex.server.command.InvalidCommandArgumentException;
import com.zalnenex.server.event.Statised;
import com.zalnenex.server.event.Status;
import com.zalnenex.server.event.StatusListener;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.server.service.IService;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.HTMLUtils;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.VersionInfo;

import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class ConsoleManager implements IService, IControl, Runnable, Statised {
    /**
     * Fixed version reported by getVersion and in getStatistics.
     */
    private static VersionInfo vi = new VersionInfo(1, 0, 0, 0, 0);

    /**
     * Character encoding chosen by _createConsole; it is cleared when the server's encoding is
     * unsupported, and it is reused for consoles added by command verb 2.
     */
    private String consoleEncoding = "";
    /**
     * Service state: set to 1 here and by stopService, 2 once startService completes or
     * resumeService runs, 3 by suspendService, and 4 when the telnet listener cannot bind or its
     * socket closes.
     */
    private int serviceState = 0;
    private Date started;

    /**
     * Every registered console, shared by the listener thread and callers; most methods lock on
     * the list itself while walking or changing it.
     */
    private final ArrayList consoles = new ArrayList();
    /**
     * Listener thread; setting it to null is the signal for run() to leave its accept loop.
     */
    private Thread thread;
    /**
     * Port the listener binds; 0 means no listener, and run() replaces it with the port actually
     * bound.
     */
    private int telnetPort;

    /**
     * Local server console, created at most once by _createConsole and preferred by
     * processCommandFile.
     */
    private ServerConsole serverConsole = null;

    /**
     * Notifies registered StatusListeners as the service starts, stops, suspends and resumes.
     */
    private Status status = new Status(this);

    /**
     * Topics answered by getTopicElements and topicToString.
     */
    private static String[] consoleMgrTopics = { "Console", "Log" };

    public ConsoleManager() {
        this.serviceState = 1;
    }

    /**
     * Binds a listening socket with a backlog of 256, moving up one port after each BindException,
     * then accepts connections until thread becomes null. For example, if telnetPort is 2323 and
     * that port is busy but 2324 is free, the socket binds on 2324. A -118 message then reports
     * both ports, and telnetPort becomes 2324 so that stopService later connects to the right
     * port.
     */
    public void run() {
        ServerSocket serverSocket = null;
        Exception sse2 = null;

        try {

            int port = this.telnetPort;
            do {
                try {
                    serverSocket = new ServerSocket(port, 256);
                    sse2 = null;
                } catch (BindException bindException) {
                    port++;
                    sse2 = bindException;
                }
            } while (serverSocket == null && this.telnetPort < 65535);

            // sse2 is cleared on every successful bind, so a non-null sse2 here means the loop
            // stopped without binding; the last BindException is rethrown into the handler below.
            if (port != this.telnetPort) {
                if (sse2 != null)
                    throw (BindException) sse2;
                new Message(5, getPrimaryName(), -118, new Object[] { new Integer(port), new Integer(this.telnetPort) }).send();
                this.telnetPort = port;
            }

        } catch (Exception ste) {
            // A setup failure leaves state 4 and a null thread, so the accept loop below is
            // skipped.
            new Message(6, getPrimaryName(), -113, new Object[] { new Integer(this.telnetPort) }, ste).send();
            serviceState = 4;
            thread = null;
        }

        while (thread != null) {
            try {
                Socket socket = serverSocket.accept();
                // Connections become consoles only while the service is in state 2 or 3. Any other
                // connection is simply closed, including stopService's wake-up connection after it
                // has cleared thread.
                if (thread != null && (serviceState == 2 || serviceState == 3)) {
                    String ipAddress = socket.getInetAddress().getHostAddress();
                    Console c = new TelnetConsole(ipAddress, Server.getLocale(), socket);
                    addConsole(c);
                }
                else {
                    socket.close();
                }

            } catch (Exception ste) {
                new Message(6, getPrimaryName(), -113, new Object[] { new Integer(this.telnetPort) }, ste).send();
                // A failed accept on an open socket is reported and the loop retries; only a
                // closed server socket ends the loop and sets state 4.
                if (serverSocket.isClosed()) {
                    serviceState = 4;
                    thread = null;
                }
            }
        }
        // serverSocket stays null when no port was bound, hence the check.
        if (serverSocket != null) {
            try {
                serverSocket.close();
            }
            catch (Exception se) {
            }
        }
    }

    /**
     * Hands msg to each console in list order while holding the lock, so consoles cannot be added
     * or removed mid-loop.
     */
    public void dispatchMessage(Message msg) {
        synchronized (consoles) {
            int i = consoles.size();
            for (int c = 0; c < i; ++c) {
                Console console = (Console) consoles.get(c);
                console.dispatchMessage(msg);
            }
        }
    }

    /**
     * Asks every console to flush its queued messages; stopService and suspendService call this
     * before changing state.
     */
    public void flushMessageQueues() {
        synchronized (consoles) {
            int i = consoles.size();
            for (int c = 0; c < i; ++c) {
                ((Console) consoles.get(c)).flushMessages();
            }
        }
    }

    /**
     * The server-wide minimum level is recomputed after the lock is released, once the console is
     * already in the list.
     */
    public void addConsole(Console con) {
        synchronized (consoles) {
            consoles.add(con);
        }
        Server.getServer().determineMinimumMessageLevel();
    }

    /**
     * Null is ignored; closing does not remove the console from the list here, which is left to
     * notifyConsoleClosed.
     */
    public void stopConsole(Console con) {
        if (con == null)
            return;
        con.close();
    }

    public void notifyConsoleClosed(Console aConsole) {
        synchronized (consoles) {
            consoles.remove(aConsole);
        }
    }

    /**
     * Matches name case-insensitively against each console's primary or alternate name and returns
     * the first hit. A null name or no match throws NotFoundException -135, so the result is never
     * null.
     */
    public Console findConsole(String name) throws NotFoundException {
        if (name != null) {
            synchronized (consoles) {
                int i = consoles.size();
                for (int c = 0; c < i; ++c) {
                    Console z = (Console) consoles.get(c);
                    if (z.getPrimaryName().equalsIgnoreCase(name) || z.getAlternateName().equalsIgnoreCase(name))
                        return z;
                }
            }
        }
        throw new NotFoundException(-135, new Object[] { name });
    }

    /**
     * Applies the server's message level to the console named C1; findConsole throws when there is
     * none.
     */
    public void setConsoleMessageLevel() throws NotFoundException {
        Console c1 = findConsole("C1");
        if (c1 != null)
            c1.setMessageLevel(Server.getMessageLevel());
    }

    /**
     * Returns the lowest level across all consoles, starting from 7. With consoles at levels 5 and
     * 3 the result is 3, and with no consoles it is 7.
     */
    public int determineMinimumMessageLevel() {
        int minLevel = 7;
        synchronized (consoles) {
            int i = consoles.size();
            for (int c = 0; c < i; ++c) {
                Console con = (Console) consoles.get(c);
                if (con.getMessageLevel() < minLevel)
                    minLevel = con.getMessageLevel();
            }
        }
        return minLevel;
    }

    /**
     * Runs a command file through the server console, or through the first registered console when
     * there is no server console. It does nothing when no consoles exist.
     */
    public void processCommandFile(String fileName) throws CommandException {
        Console cs = serverConsole;
        if (cs == null) {
            if (consoles.isEmpty())
                return;
            cs = (Console) consoles.get(0);
        }

        // A name containing a space is quoted so the tokenizer keeps it as one token: my cmds.txt
        // becomes "my cmds.txt".
        if (fileName.indexOf(" ") >= 0)
            fileName = "\"" + fileName + "\"";
        new CommandRun().processCommand(cs, null, new CommandTokenizer(fileName));
    }

    public String toString() {
        return getPrimaryName() + ": " + getDescription();
    }

    public String getPrimaryName() {
        return "Console Manager";
    }

    public String getAlternateName() {
        return getPrimaryName();
    }

    public String getDescription() {
        return (ZalneNex.getDefaultString("CONSOLEMANAGERDESC"));
    }

    public VersionInfo getVersion() {
        return vi;
    }

    public String[] getSummary() {
        String[] summary = new String[2];
        summary[0] = getDescription();
        summary[1] = ZalneNex.getDefaultString("SERVICE_STATE", new Object[] { new Integer(serviceState) });
        return summary;
    }

    public int getState() {
        return serviceState;
    }

    /**
     * Does nothing when already in state 2 or 3. Otherwise it creates the consoles once, starts
     * the telnet listener only if the repository service reports state 2, reports the start-up
     * time and moves to state 2. Failures are reported as messages, and status.started() runs
     * either way.
     */
    public void startService() {
        if (serviceState == 2 || serviceState == 3)
            return;

        status.initialized();
        long startTime = System.currentTimeMillis();
        try {
            // Any listener thread left from an earlier run is discarded before a new one may be
            // started.
            if (thread != null) {
                thread.destroy();
                thread = null;
            }
            if (serverConsole == null)
                _createConsole();
            try {
                // A failure to reach the repository or to start telnet is reported but does not
                // stop the rest of start-up.
                if (((RepositoryManager) ServiceManager.getService(ServiceManager.SVC_REPOSITORY, null)).getState() == 2)
                    startTelnetConsole();
            } catch (Exception sse1) {
                new Message(5, getPrimaryName(), sse1).send();
            }
            started = new Date();
            String t = HTMLUtils.getTimeDifference(startTime);
            new Message(4, getPrimaryName(), 178, new Object[] { t }).send();
            serviceState = 2;
        } catch (Exception ste) {
            new Message(7, getPrimaryName(), ste).send();
        }
        status.started();
    }

    /**
     * Reads the configured port; with 0, no listener thread is started and telnetPort stays 0,
     * which stopService also checks.
     */
    public void startTelnetConsole() {
        telnetPort = Server.getServer().getTelnetConsolePort();
        if (telnetPort != 0) {
            thread = new Thread(this, getPrimaryName());
            thread.start();
        }
    }

    /**
     * Builds the server console and the server log, each only when the server enables it, and
     * registers each one.
     */
    private void _createConsole() {
        Server server = Server.getServer();

        if (server.isServerConsoleEnabled()) {
            consoleEncoding = server.getServerCharacterEncoding();
            // If the encoding is unsupported it is cleared and construction is retried, looping
            // until a ServerConsole is made.
            do {
                try {
                    serverConsole = new ServerConsole(ZalneNex.getDefaultString("SERVERCONSOLE"), true, consoleEncoding);
                } catch (UnsupportedEncodingException uee) {
                    System.out.println("Encoding: " + consoleEncoding + " not found.");
                    consoleEncoding = "";
                }
            } while (serverConsole == null);

            addConsole(serverConsole);
        }

        if (server.getEnableServerLog()) {
            String serverLogFileName = server.getServerLogFileName();
            try {
                // An existing LogFile in the list is reused, so repeated starts do not add a
                // second log.
                LogFile serverLog = getLogConsole();
                if (serverLog == null) {
                    serverLog = LogFile.createLogFile(serverLogFileName, Server.getLocale(),
                            Server.getMessageLevelFromName(server.getStartLogMessageLevel()),
                            Server.getMessageLevelFromName(server.getEndLogMessageLevel()));
                    // Now that the server log is created, set its roll over interval
                    // from the server
                    try {
                        serverLog.setLogRollOverInterval(server.getLogRollOverInterval());
                    } catch (InvalidPropertyException ipe2) {
                        new Message(6, serverLog.getPrimaryName(), ipe2).send();
                    }
                    addConsole(serverLog);
                }

                // Replays the server's message history into the log so that messages sent before
                // it existed are recorded too.
                Object[] history = Server.getMessageHistory();
                for (int i = 0; i < history.length; i++)
                    serverLog.dispatchMessage((Message) history[i]);

            } catch (Exception s) {
                // Any failure creating or filling the log is reported with the file name, and
                // start-up continues.
                new Message(6, getPrimaryName(), -117, new Object[] { serverLogFileName }, s).send();
            }
        }
    }

    /**
     * Returns the first LogFile in the list, or null when there is none; any later LogFile is
     * ignored.
     */
    private LogFile getLogConsole() {
        for (int i = 0; i < consoles.size(); i++) {
            Object o = consoles.get(i);
            if (o instanceof LogFile)
                return (LogFile) o;
        }
        return null;
    }


    /**
     * Passes oldKey to every LogFile so each can update its cluster file name.
     */
    public void updateClusterLogFileNames(String oldKey) {
        synchronized (consoles) {
            Iterator it = consoles.iterator();
            while(it.hasNext()) {
                Console con = (Console) it.next();
                if (con instanceof LogFile) {
                    LogFile logFile = (LogFile) con;
                    logFile.updateClusterLogFile(oldKey);
                }
            }
        }
    } 
 
        
    /**
     * Applies the interval to each LogFile; an invalid value is reported for that log and the loop
     * continues with the rest.
     */
    public void setLogRollOverInterval(String logRollOverDateProperty) {
        Iterator iter = consoles.iterator();
        while (iter.hasNext()) {
            Console con = (Console) iter.next();
            try {
                if (con instanceof LogFile)
                    ((LogFile) con).setLogRollOverInterval(logRollOverDateProperty);
            } catch (InvalidPropertyException ipe) {
                new Message(5, getPrimaryName(), ipe).send();
            }
        }
    }

    /**
     * Does nothing in state 0 or 1. thread is cleared before the wake-up connection so that the
     * listener, once unblocked from accept, sees the stop signal and exits.
     */
    public void stopService() {
        if (serviceState == 1 || serviceState == 0)
            return;
        flushMessageQueues();

        Thread oldThread = thread;
        thread = null;
        // No connection is needed when the listener has already ended (state 4) or never ran (port
        // 0); connection errors are ignored.
        if (serviceState != 4 && telnetPort != 0) {
            try {
                Socket stopSocket = new Socket(InetAddress.getLocalHost(), telnetPort);
                stopSocket.close();
            } catch (IOException ioe1) {
            }
        }
        telnetPort = 0;
        serviceState = 1;
        started = null;

        // Waits at most 30 seconds for the listener to close its socket and end.
        if (oldThread != null) {
            try {
                oldThread.join(30000L);
            } catch (InterruptedException ie1) {
            }
        }
 
        new Message(4, getPrimaryName(), 101).send();
        status.stopped();
    }

    /**
     * Closes and stops every LogFile, working on a copy so the list can shrink during closing
     * without upsetting the index loop.
     */
    public void closeLogFiles() {
        if (consoles == null)
            return;
        synchronized(consoles) {
            ArrayList copyConsoles = new ArrayList();
            copyConsoles.addAll(consoles);
            for (int i = 0; i < copyConsoles.size(); i++)
            {
                Console con = (Console) copyConsoles.get(i);
                if (con instanceof LogFile) {
                    LogFile logFile = (LogFile) con;
                    logFile.closeFile();
                    stopConsole(logFile);
                }
            }
        }
    }

    /**
     * Only valid from state 2. Queued messages are flushed before moving to state 3, in which
     * run() still accepts new telnet connections.
     */
    public void suspendService() {
        if (serviceState != 2)
            return;
        flushMessageQueues();
        serviceState = 3;
        new Message(4, getPrimaryName(), 102).send();
        status.suspended();
    }

    /**
     * Only valid from state 3; returns the service to state 2.
     */
    public void resumeService() {
        if (serviceState != 3)
            return;
        serviceState = 2;
        new Message(4, getPrimaryName(), 103).send();
        status.resumed();
    }

    /**
     * Validates a snapshot taken under the lock and calls each validate outside it, so a console
     * that closes itself during validate does not change the list being walked.
     */
    public void validateService() {
        ArrayList consolesToValidate;

        synchronized (consoles) {
            consolesToValidate = (ArrayList) consoles.clone();
        }

        Iterator it = consolesToValidate.iterator();
        while (it.hasNext()) {
            Console con = (Console) it.next();
            con.validate();
        }
    }

    public String getTopicName() {
        return "Service";
    }

    public String getFullName() {
        return getTopicName() + " " + getPrimaryName();
    }

    /**
     * The running-since entry appears only between start and stop, since stopService clears
     * started.
     */
    public Statistics getStatistics() {
        Statistics statistics = new Statistics();
        statistics.put("STATSTATE", ZalneNex.getDefaultString("SERVICE_STATE_NAME", new Object[] { new Integer(serviceState) }));
        if (started != null)
            statistics.put("STATRUNNINGSINCE", started);
        statistics.put("STATVERSION", vi.toString());
        return statistics;
    }

    public String[] getTopics() {
        return consoleMgrTopics;
    }

    /**
     * Console lists the non-log consoles and Log lists the log consoles, matched
     * case-insensitively; any other topic throws NotFoundException -114.
     */
    public Object[] getTopicElements(String topic) throws NotFoundException {
        boolean isLog;

        if (topic.equalsIgnoreCase("Console")) {
            isLog = false;
        }
        else if (topic.equalsIgnoreCase("Log")) {
            isLog = true;
        }
        else {
            throw new NotFoundException(-114);
        }

        Vector temp = new Vector();
        Iterator it = consoles.iterator();
        while (it.hasNext()) {
            Console con = (Console) it.next();
            if (isLog == con.isLog())
                temp.addElement(con);
        }
        return temp.toArray();
    }

    public String topicToString(String topic, Object element) throws NotFoundException {
        if (topic.equalsIgnoreCase("Console") || topic.equalsIgnoreCase("Log")) {
            return (element.toString());
        }
        throw new NotFoundException(-114);
    }

    /**
     * Verb 1 stops this service through the ServiceManager, rejecting extra arguments and
     * reporting failures as messages. Verb 2 adds a console named by the remaining tokens: a
     * LogFile when the last parameter is Log, otherwise a ServerConsole. Any other verb throws
     * NotSupportedException, and the result is always null.
     */
    public Object commandVerb(int verb, Object[] parms, CommandTokenizer tokens) throws InvalidCommandArgumentException, CommandException, Exception {
        if (verb == 1) {
            if (tokens.hasMoreTokens())
                throw new InvalidCommandArgumentException(-137);
            try {
                ServiceManager.getServiceManager().stopService(this);
            } catch (Exception e) {
                new Message(0, getFullName(), e).send();
            }
        }
        else if (verb == 2) {
            Object o = parms[parms.length - 1];
            if (o instanceof String && ((String) o).equalsIgnoreCase("Log")) {
                try {
                    addConsole(LogFile.createLogFile(tokens.remainder(), Server.getLocale(),
                            Server.getMessageLevelFromName(Server.getServer().getStartLogMessageLevel()),
                            Server.getMessageLevelFromName(Server.getServer().getEndLogMessageLevel())));
                }
                catch (Exception se) {
                    // A log creation failure is rethrown as CommandException -122, carrying the
                    // log topic text and the requested name.
                    Object aobj[] = { ZalneNex.getDefaultString("CONTROLTOPICLOG"), tokens.remainder() };
                    throw new CommandException(-122, aobj);
                }
            }
            else {
                addConsole(new ServerConsole(tokens.remainder(), consoleEncoding));
            }
        }
        else
            throw new NotSupportedException();
        return null;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return null;
    }

    public String getObjectProperty(String propertyName) {
        return null;
    }

    public void setObjectProperty(String propertyName, String propertyValue) {
    }

    public PropertyMap getObjectProperties() {
        return null;
    }

    public PropertyMap getObjectProperties(String propertyMapName) {
        return null;
    }

    public void addStatusListener(StatusListener listener) {
        status.addStatusListener(listener);
    }

    public StatusListener[] getStatusListeners() {
        return status.getStatusListeners();
    }

    public void removeStatusListener(StatusListener listener) {
        status.removeStatusListener(listener);
    }

}
