package com.zalnenex.server.console;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.IControl;
import com.zalnenex.server.Server;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.command.CommandException;
import com.zalnenex.server.command.CommandRun;
import com.zalnenex.server.command.InvalidCommandArgumentException;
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

/**
 * The ConsoleManager manages all console sessions. A Console may be a file,
 * a remote telnet connection, or the local System console.
 * 
 *@see Console
 */
public class ConsoleManager
    implements IService, IControl, Runnable
{

private static VersionInfo vi = new VersionInfo(1,0,0,0,0);

private String consoleEncoding = "";

private int serviceState = IService.INIT;
private Date started;

private final ArrayList consoles = new ArrayList();

private Thread thread;
private int telnetPort;

private ServerConsole serverConsole = null;

private static String[] consoleMgrTopics = { "Console", "Log" };


public ConsoleManager () {
	super();
	serviceState = IService.STOPPED;
}


/***
 *** Thread/Server Methods.
 ***/


/** Listens on the telnet port. For each incoming connection it
 * instantiates a TelnetConsole on that socket and adds that console
 * to consoles array, so that it will receive all messages. */
public void run () {
	ServerSocket ss = null;
	try {
		int attemptPort = telnetPort;     // port at which we will attempt to
                                      // listen -may be different from the
                                      // configured port

		IOException ex = null;	// Remember last exception

		// If the port is taken, the next port is tried until a bind succeeds. The loop condition
		// tests telnetPort, not attemptPort, so it does not stop at the top of the port range.
		do {
			try {
				ss = new ServerSocket(attemptPort, 256);
				ex = null;
			} catch (BindException e) {
				ex = e;
				attemptPort++;
			}
		} while (ss == null && telnetPort < 65535);

		// If the listener bound to a port other than the configured one, a warning names both
		// ports and telnetPort is replaced with the port actually in use.
		if (attemptPort != telnetPort) {
			if (ex != null)
				throw ex;

			/*
			 * The attemptPort is used, let's notify the user about it
			 */
			Object[] args = new Object[] {
				new Integer(attemptPort),       // new port
				new Integer(telnetPort)         // old port
			};
			Message msg = new Message(Message.WARNING, getPrimaryName(),
						-118, args);
			msg.send();
			telnetPort = attemptPort;  // reset the telnet port
		}
	} catch (Exception ex) {
		/* Oh, tough luck - couldn't grab onto a port */
		Message msg =
			new Message(Message.ERROR, getPrimaryName(),
						-113,
						new Object[] { new Integer(telnetPort) }, ex);
		msg.send();
		// Setting ERROR and clearing thread skips the accept loop. stopService() later checks
		// for ERROR so it does not try to connect to a port that was never bound.
		serviceState = IService.ERROR;
		thread = null;		// Don't bother
	}

	while (thread != null) {
		Socket cs = null;
		try {
			cs = ss.accept();
			// A connection that arrives while the service is not running or suspended, or that
			// arrives after stop, is closed straight away. This is how stopService()'s
			// dummy connection unblocks accept().
			if (thread != null && (serviceState == IService.RUNNING
						|| serviceState == IService.SUSPENDED)) {
				String who = cs.getInetAddress().getHostAddress();
				Console console = new TelnetConsole(who, Server.getLocale(), cs);
				/* Add to the list so we can receive messages */
				addConsole(console);
			}
			else
				cs.close();
		} catch (Exception ex) {
			Message msg =
				new Message(Message.ERROR, getPrimaryName(),
							-113,
							new Object[] { new Integer(telnetPort) }, ex);
			msg.send();
			// A failed connection is skipped; only a closed server socket ends the listener.
			if (ss.isClosed()) {
				serviceState = IService.ERROR;
				thread = null;
			}
		}
	}
	if (ss != null) {
		try {
			ss.close();
		} catch (Exception ignore) {
		}
	}
}


/**
 * dispatchMessage()
 *
 * Forwards a message to each Console that is managed by this class.
 * Each console then decides whether to display the message.
 */
public void dispatchMessage (Message msg) {
	synchronized (consoles) {
		int n = consoles.size();

		for (int i = 0; i < n; i++) {
			Console c = (Console) consoles.get(i);
			c.dispatchMessage(msg);
		}
	}
}


/**
 * flushMessageQueues()
 *
 * This method is called when suspending or stopping the service to give all
 * message queues a chance to dispatch their messages.
 */
public void flushMessageQueues () {
	synchronized (consoles) {
		int n = consoles.size();

		for (int i = 0; i < n; i++) {
			Console c = (Console) consoles.get(i);
			c.flushMessages();
		}
	}
}


/**
 * addConsole (Console c)
 *
 * Adds the Console to the pool and recalculates the minimum
 * message level to send out.
 */
public void addConsole (Console c) {
	synchronized (consoles) {
		// The server-wide minimum level is recalculated after each add, because the new console
		// may want lower-level messages.
		consoles.add(c);
	}
	Server.getServer().determineMinimumMessageLevel();
}

/**
 * stopConsole()
 *
 * This method stops a running console.  First, the console is notified that
 * it's going down, and then the console's thread of execution is terminated.
 */
public void stopConsole (Console c) {
	if (c == null)
		return;

	/*
	 * notifyConsoleClosed() will get called by Console.close(), which
	 * will make sure to get the console removed from the list.
	 */
	c.close();
}


/**
 * notifyConsoleClosed()
 *
 * This is called when a console has been closed.  This is typically
 * called from Console.close() and removes the console from the list
 * of managed consoles.
 */
public void notifyConsoleClosed (Console c) {
	synchronized (consoles) {
		// Removal is done by equals(), and removing a console that is not in the list has no
		// effect.
		consoles.remove(c);
	}
}

/**
 * findConsole(n)
 *
 * This method searches the list of consoles and returns the one
 * which has the same primary or alternate name.
 * If no console is found, this method will throw(!) NotFoundException.
 */
public Console findConsole (String n) throws NotFoundException {
	// A null name skips the search and throws NotFoundException, the same as a name that matches
	// nothing.
	if (n != null) {
		synchronized (consoles) {
			int numCons = consoles.size();

			for (int c = 0; c < numCons; c++) {
				Console con = (Console)consoles.get(c);
				// Matching is case-insensitive against the primary name first and then the
				// alternate name. The first console in list order wins.
				if (con.getPrimaryName().equalsIgnoreCase(n)
					|| con.getAlternateName().equalsIgnoreCase(n))
					return con;
			}
		}
	}
	throw new NotFoundException(-135, new Object[] { n });
}

/**
 * Set the Console message level from the System. Should
 * only be called once during startup.
 */
public void setConsoleMessageLevel () throws NotFoundException {
    // findConsole() throws rather than returning null, so the null check never triggers. A missing
    // console named "C1" propagates NotFoundException.
    Console con = findConsole("C1");
    if (con != null) {
            con.setMessageLevel(Server.getMessageLevel());
    }
}


/**
 * determineMinimumMessageLevel()
 *
 * Figures out the minimum message level that any console has,
 * so that we can send out only those messages that we will ever want
 * any console to know about.
 *
 * @return the minimum message level of any console, or 7 if no consoles.
 */
public int determineMinimumMessageLevel () {
	// The starting value 7 is the one returned when the list is empty. A console whose lower bound
	// is above 7 cannot raise the result.
	int ml = 7;		//	Big number

	synchronized (consoles) {
		int numCons = consoles.size();

		for (int c = 0; c < numCons; c++) {
			Console con = (Console) consoles.get(c);
			if (con.getMessageLevel() < ml)
				ml = con.getMessageLevel();
		}
	}

	return ml;
}


/**
 * processCommandFile(String)
 *
 * Runs the commands in the given file on the server console, or on the
 * first console in the pool if there is no server console.
 */
public void processCommandFile (String file) throws CommandException {
	Console c = serverConsole;

	if (c == null) {
		/*
		 * Search the console pool, use the first one.
		 */
		if (consoles.isEmpty())
			return;
		c = (Console) consoles.get(0);
	}

	// A path that contains a space is wrapped in quotes so the tokenizer keeps it as one token.
	if (file.indexOf(" ") >= 0)
		file = "\"" + file + "\"";
	new CommandRun().processCommand(c, null, new CommandTokenizer(file));
}


public String toString () {
	return getPrimaryName() + ": " + getDescription();
}


public String getPrimaryName () {
	return "Console Manager";
}


public String getAlternateName () {
	return getPrimaryName();
}


public String getDescription () {
	return ZalneNex.getDefaultString("CONSOLEMANAGERDESC");
}


public VersionInfo getVersion () {
	return vi;
}


public String[] getSummary () {
	String[] summ = new String[2];
	summ[0] = getDescription();

	summ[1] = ZalneNex.getDefaultString("SERVICE_STATE",
		new Object[] { new Integer(serviceState) });

	return summ;
}


/**
 * getState()
 *
 * Returns the current state of the service.
 */
public int getState () {
	return (serviceState);
}

/**
 * startService()
 *
 * Starts the service: creates the local console and the log file, and
 * starts the telnet listener if the repository is running.
 */
public void startService () {
    long msStart;

    // The service only starts from a stopped or initial state, so a running or suspended service
    // is left untouched.
    if (serviceState == IService.RUNNING
        || serviceState == IService.SUSPENDED)
        return;

    msStart = System.currentTimeMillis();
    try {
        if (thread != null) {
            thread.destroy();
            thread = null;
        }

        /* Start up the local console */
        if (serverConsole == null)
            _createConsole();

        /* Start up the telnet listener if the repository is running */
        try {
            RepositoryManager reposMgr =
                (RepositoryManager) ServiceManager.getService(ServiceManager.SVC_REPOSITORY, null);
            // The telnet listener starts only when the repository reports RUNNING. A lookup
            // failure is logged and the console startup continues.
            if (reposMgr.getState() == IService.RUNNING)
                startTelnetConsole();
        }
        catch (Exception ex) {
            new Message(Message.WARNING, getPrimaryName(), ex).send();
        }

        // Mark when we were last started.
        started = new Date();
        try {
            String tstamp = HTMLUtils.getTimeDifference(msStart);
            new Message(
                Message.SYSTEM, 
                getPrimaryName(), 
                178, 
                new Object[] {tstamp}
            ).send();
        }
        catch (Throwable t) {
            // The start time message is not critical
        }
        // The state becomes RUNNING only after everything before it succeeded. An exception thrown
        // earlier leaves the previous state in place.
        serviceState = IService.RUNNING;
    }
    catch (Exception ex) {
        new Message(Message.FATAL,
                    getPrimaryName(), 
                    ex).send();
    }
}


public void startTelnetConsole () {
        /* Find out a specified port to use */
        telnetPort = Server.getServer().getTelnetConsolePort();

        // A port of 0 disables the listener. In that case no thread is created and stopService()
        // skips the dummy connection.
        if (telnetPort != 0) {
                // No telnet listener if telnetPort is zero
                thread = new Thread(this, getPrimaryName());
                thread.start();
        }
}

private void _createConsole() {
	/*
	 * Create the local console, if enabled.
	 */
	Server server = Server.getServer();

	if (server.isServerConsoleEnabled()) {
		consoleEncoding = server.getServerCharacterEncoding();

		do {
			try {
				serverConsole = new ServerConsole(
					ZalneNex.getDefaultString("SERVERCONSOLE"),
					true,
					consoleEncoding);
			} catch (UnsupportedEncodingException e) {
				System.out.println("Encoding: " + consoleEncoding + " not found.");
				// An unknown encoding falls back to the empty string. If creating the console
				// fails with that too, the loop retries forever.
				consoleEncoding = "";
				/*
				 *	Retry with the default encoding; if that fails
				 * too, this loops endlessly.
				 */
			}
		} while (serverConsole == null);

		addConsole(serverConsole);
	}
	/*
	 * If the system is configured to log to a particular file,
	 * create it and add that to the list of consoles as well.
	 */
	if (server.getEnableServerLog()) {
		String logFile = server.getServerLogFileName();
		Console console;
		try {
			console = LogFile.createLogFile(
				logFile, Server.getLocale(),
				Server.getMessageLevelFromName(server.getStartLogMessageLevel()),
				Server.getMessageLevelFromName(server.getEndLogMessageLevel()));

			try {
				((LogFile)console).setLogRollOverInterval(
					server.getLogRollOverInterval());
			} catch (InvalidPropertyException ipe) {
				new Message (Message.ERROR, console.getPrimaryName(), ipe).send();
			}
			// The log is added before the history is replayed, so messages that arrive during the
			// replay can be interleaved with the replayed history.
			addConsole (console);

			/* Replay any pending messages to the new file. */
			Object[] messages = Server.getMessageHistory();
			for (int nmessage = 0; nmessage < messages.length; nmessage ++)
				console.dispatchMessage((Message)messages[nmessage]);

		} catch (Exception ex) {
			new Message(Message.ERROR, getPrimaryName(), -117,
					new Object[] {logFile}, ex).send();
		}
	}
}

public void updateClusterLogFileNames(String clusterName) {
	
    synchronized (consoles)
    {
        for (Iterator i = consoles.iterator(); i.hasNext();)
        {
            Console console = (Console) i.next();
            if (console instanceof LogFile)
				((LogFile)console).updateClusterLogFile(clusterName);
        }
    }
}

public void setLogRollOverInterval(String logRollovervalue) {
	
    // This iterates without locking consoles, unlike updateClusterLogFileNames(). An add or remove
    // running at the same time can make the iterator fail.
    for (Iterator i = consoles.iterator(); i.hasNext();)
	{
			Console console = (Console) i.next();
			try
			{
				if (console instanceof LogFile)
					((LogFile)console).setLogRollOverInterval(logRollovervalue);
			}
			catch (InvalidPropertyException ipe)
			{
				new Message(Message.WARNING, getPrimaryName(), ipe).send();
			}
	}
}

public void stopService() {
	Thread bt;

	if (serviceState == IService.STOPPED
		|| serviceState == IService.INIT)
		return;

	// Queues are flushed while the consoles are still attached, before the listener is stopped.
	flushMessageQueues();

	bt = thread;
	// Clearing thread first ensures that the dummy connection below is closed by run() and ends
	// the accept loop.
	thread = null;

	if (serviceState != IService.ERROR && telnetPort != 0) {
		try {
			// Dummy call to stop the telnet console for good.

			new Socket(InetAddress.getLocalHost(), telnetPort).close();
		} catch (IOException ignore) {
		}
	}
	// The port is reset here, so startTelnetConsole() has to read it again on the next start.
	telnetPort = 0;
	serviceState = IService.STOPPED;
	started = null;

	if (bt != null) {
		try {
			// This waits for the listener to close its server socket.
			bt.join();
		} catch (InterruptedException ignored) {
		}
	}

	new Message(Message.SYSTEM,
				getPrimaryName(), 101).send();
}


public void closeLogFiles()
{
	if (consoles == null)
		return;

	synchronized (consoles)
	{
			for (int i = 0; i < consoles.size(); ++i)
			{
				Console console = (Console) consoles.get(i);
				if (console instanceof LogFile)
					((LogFile)console).closeFile();
			}
	}
}

/**
 * suspendService()
 *
 * Suspends the service. While suspended, new telnet connections are
 * still accepted; resumeService() restarts normal operation.
 */
public void suspendService () {
	if (serviceState != IService.RUNNING)
		return;

	/*
	 *	Make sure we give all consoles - including any local
	 * ones - a chance to see the outstanding messages before
	 * we actually suspend operation.
	 */
	flushMessageQueues();

	serviceState = IService.SUSPENDED;

	new Message(Message.SYSTEM,
				getPrimaryName(), 102).send();
}


/**
 * resumeService()
 *
 * Resumes the service after a previous call to suspendService().
 */
public void resumeService () {
	if (serviceState != IService.SUSPENDED)
		return;

	serviceState = IService.RUNNING;

	new Message(Message.SYSTEM,
				getPrimaryName(), 103).send();
}


public void validateService () {
	/*
	 * Check consistency of all the consoles,
	 * particular LogFiles which may get trashed outside of our control.
	 */
	ArrayList v;

	synchronized (consoles) {
		// A snapshot is taken so that validate(), which may close a console and remove it from the
		// list, does not change the list while it is being iterated.
		v = (ArrayList) consoles.clone();
	}

	for (Iterator i = v.iterator(); i.hasNext();) {
		Console console = (Console) i.next();
		console.validate();
    }
}


public String getTopicName () {
	return "Service";
}


public String getFullName () {
	return getTopicName() + " " + getPrimaryName();
}


public Statistics getStatistics () {
	Statistics stats = new Statistics();

	stats.put("STATSTATE", ZalneNex.getDefaultString("SERVICE_STATE_NAME",
			new Object[] {new Integer(serviceState)}));

	if (started != null)
		stats.put("STATRUNNINGSINCE", started);

	stats.put("STATVERSION", vi.toString());

	return stats;
}


/***
 *** Interactive Control Methods.
 ***/


public String[] getTopics () {
	return consoleMgrTopics;
}


public Object[] getTopicElements (String t) throws NotFoundException {
	boolean logs;

	if (t.equalsIgnoreCase("Console"))
		logs = false;
	else if (t.equalsIgnoreCase("Log"))
		logs = true;
	else
		throw new NotFoundException(-114);

	Vector v = new Vector();
	// This reads the list without the consoles lock. The topic name is matched case-insensitively,
	// and any other topic throws NotFoundException.
	for (Iterator i = consoles.iterator(); i.hasNext();) {
		Console c = (Console) i.next();
		if (logs == c.isLog())
			v.addElement(c);
	}

	return v.toArray();
}


public String topicToString (String t, Object el) throws NotFoundException {
	if (t.equalsIgnoreCase("Console") || t.equalsIgnoreCase("Log"))
		return el.toString();

	throw new NotFoundException(-114);
}


public Object commandVerb (int id, Object[] targets, CommandTokenizer tokens)
throws InvalidCommandArgumentException, CommandException, Exception {
	/*
	 * Commands specific to the console manager.
	 *	stop service
	 *	start console <name>
	 *		- this one spins up a new ServerConsole.
	 *	start log <file>
	 *		- ditto except it's a LogFile console.
	 */
	if (id == IControl.COMMAND_VERB_KILL) {			// stop
		/*
		 * No further arguments are allowed.
		 */
		if (tokens.hasMoreTokens())
			throw new InvalidCommandArgumentException(-137);

		try {
			ServiceManager.getServiceManager().
				stopService(this);
		} catch (Exception ex) {
			new Message(Message.INTERNAL, getFullName(), ex).send();
		}
	}
	else if (id == IControl.COMMAND_VERB_CREATE) {		// start
		/*
		 *	Start a console.
		 */
		Object topic = targets[targets.length - 1];

		// The target topic decides the console type. "Log" creates a LogFile from the rest of the
		// command, and anything else creates a ServerConsole named by the rest of the command.
		if (topic instanceof String
			&& ((String)topic).equalsIgnoreCase("Log"))
		{
			try {
				addConsole(LogFile.createLogFile(tokens.remainder(),
					Server.getLocale(),
					Server.getMessageLevelFromName(Server.getServer().getStartLogMessageLevel()),
					Server.getMessageLevelFromName(Server.getServer().getEndLogMessageLevel())));
			} catch (Exception ex) {
				Object[] messageArgs =
					new Object[] { ZalneNex.getDefaultString("CONTROLTOPICLOG"), tokens.remainder() };
				throw new CommandException(-122, messageArgs);
			}
		}
		else
			addConsole(new ServerConsole(tokens.remainder(), consoleEncoding));
	}
	else
		throw new NotSupportedException();

	return null;
}


public PropertyDescriptor[] getPropertyDescriptors () {
	return null;
}


public String getObjectProperty (String n) {
	return null;
}


public void setObjectProperty (String n, String v) {
}


public PropertyMap getObjectProperties () {
	return null;
}


public PropertyMap getObjectProperties (String t) {
	return null;
}


}	// end of class ConsoleManager
