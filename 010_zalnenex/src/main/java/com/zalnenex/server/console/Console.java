package com.zalnenex.server.console;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.resource.Messages;
import com.zalnenex.server.IControl;
import com.zalnenex.server.Server;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.command.CommandException;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.IMessageListener;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.Queue;

import java.beans.PropertyDescriptor;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Date;
import java.util.Locale;

/**
 * A Console is an interface for communicating with system users.
 * This class is abstract and must be extended to create specific
 * console interfaces. These interfaces can either be remote, over
 * TCP/IP, or local over the JVM's console (System in/out).
 * The Console implements Runnable and should normally execute in its
 * own thread of execution.  Multiple consoles can be active
 * at any one time and the ConsoleManager keeps track of them
 * all.
 *
 * @see com.zalnenex.server.console.ConsoleManager
 */
public abstract class Console extends Object
	implements Runnable, IControl, IMessageListener
{

public static final String MSGLEVELLOW_PROP="StartMessageLevel";
public static final String MSGLEVELHIGH_PROP="EndMessageLevel";

private static final int MAX_SIGNONTRIES = 3;

private static long consoleCounter = 0;
private static long logCounter = 0;

protected int msgLevelLow;		//	Include messages with type >= this
protected int msgLevelHigh;	//	Include messages with type <= this

/*
 *	This is appended to the 'name' to prompt the console operator.
 */
protected String commandPrompt = ZalneNex.getDefaultString("COMMANDPROMPT");
protected String who;			// Primary name of client

protected PrintWriter out;			// Where to write output

protected BufferedReader in;	// Where to get input from
private String name;			// Name for this console

private Date startDate;			// When console was started

protected long bytesWritten; // Number of characters output

protected Socket socket;

protected String username;		// Username used to login, if any

protected Locale locale;

/*
 *	This queue is used by the ConsoleManager to leave messages for this
 *	console.  Its operations must be synchronized.
 */
protected final Queue msgQueue = new Queue();
private boolean queueMessages = true;

/*
 *	This is the thread that executes when this console object's run()
 *	method is called.
 */
protected Thread thread;


/**
 * Constructor -- create a console on the given input and output streams
 * and start it.
 */
public Console(String who, Locale locale,
	BufferedReader in, PrintWriter out,
	int msgLevelLow, int msgLevelHigh)
{
	this(locale);
	startConsole(who, locale, in, out, msgLevelLow, msgLevelHigh);
}

/**
 * Constructor for descendants to use.
 */
protected Console( Locale locale ) {
	super();
	this.locale = locale;
}

/**
 * startConsole()
 *
 * Initialize an instance of the Console class and start its thread
 * of execution.
 */

protected void startConsole(String who, Locale locale,
	BufferedReader in, PrintWriter out,
	int msgLevelLow, int msgLevelHigh)
{
	// Log consoles and interactive consoles are numbered from separate counters, so the first of
	// each gets the number 1. The counters are static and are not synchronized.
	if (isLog())
		name = ZalneNex.getDefaultString("LOGNAME",
			new Object[] { new Long(++logCounter) });
	else
		name = ZalneNex.getDefaultString("CONSOLENAME",
			new Object[] { new Long(++consoleCounter) });

	// The streams and the level range have to be set before the thread starts, because run() may
	// use them at once.
	this.in = in;
	this.out = out;

	this.who = who;

	this.msgLevelLow = msgLevelLow;
	this.msgLevelHigh = msgLevelHigh;
	this.locale = locale;

	startDate = new Date();

	/*
	 *	Start up this new console in its own thread.
	 */
	thread = new Thread(this, getFullName());
	thread.start();

	/*
	 *	Send ourselves a message to let everyone know that we've started
	 */
	Object[] msgArgs = new Object[]
		{ getAlternateName(), new Integer(this instanceof LogFile ? 1 : 0) };
	// The start notice is sent only after the thread is running. Its second argument is 1 for a
	// LogFile and 0 for any other console.
	Message message =
		new Message(Message.SYSTEM, getFullName(), 104, msgArgs);
	message.send();
}

/**
 * The Console class implements the Runnable interface.
 * This allows the console to be run as a separate thread and also allows
 * derived classes to be run the same way.
 */
public void run() {
	// close() runs whenever _run() returns normally, so a subclass only has to return from _run()
	// to end the session.
	_run();
	close();
}


/**
 * _run()
 *
 * This is what is executed when the console thread is started.
 * The specific console interface (local or remote) implements this
 * method to do whatever it needs to do and then return; the console
 * is closed afterwards.
 */
protected abstract void _run();


/**
 * isRemote
 * @return true if the connection to the console is remote (not local).
 */
public abstract boolean isRemote();

/**
 * isLog
 * @return true if the console is a log file.
 */
public abstract boolean isLog();

/**
 * validate()
 *
 * This message is sent to all consoles when the service is being validated.
 * Override it in the subclass to do an appropriate check.
 */
public void validate() {}

/**
 * getTypeName
 *
 * This is used to generate summary information for the console.
 */
public abstract String getTypeName();


/**
 * queueMessages() - change queue status for the console
 *
 * When queuing is turned off, any pending messages are flushed.
 */
protected void queueMessages( boolean state ) {
	// The flag is set before the flush, so a message that arrives during the flush is printed
	// directly instead of being queued again.
	queueMessages = state;
	if (!queueMessages)
		flushMessages();
}

/**
 * flushMessages() - flush out any pending messages
 *
 * Writes all queued messages to the console's output.
 * @return true if there were messages to write.
 */
public boolean flushMessages() {
	// This returns false when there is no output stream, and in that case the queue is left as it
	// is.
	if (msgQueue != null && out != null) {
		boolean havemsgs;
		synchronized (msgQueue) {
			if (havemsgs = msgQueue.hasMoreElements()) {
				Message msg;
				// The loop ends when nextElement() returns null, so the queue is expected to give
				// null once it is empty rather than throwing.
				while ((msg = (Message) msgQueue.nextElement()) != null) {
					// A carriage return is printed before each message on interactive consoles so
					// the message overwrites the prompt line. Log files do not get it.
					if (!isLog())
						print("\r");
					println(msg.toString());
				}

				out.flush();
			}
		}

		return havemsgs;
	} else
		return false;
}

/**
 * consoleLogin
 *
 * If no telnet username is configured, make no security restrictions;
 * allow the connection.
 *
 * Otherwise, only return true if a valid user name
 * and password are entered.
 *
 * The connection can sit and try MAX_SIGNONTRIES to try and login.
 * The print streams must be defined before this routine is called.
 */
public boolean consoleLogin() {
	// Login is only enforced when a telnet username is configured. An empty username lets every
	// connection in without prompting.
	boolean secure =
		("".equals(Server.getServer().getTelnetUsername()) == false);

	if (secure) {
		for (int numTries = 0; numTries < MAX_SIGNONTRIES; ) {
			try {
				print(ZalneNex.getDefaultString("USERNAME_PROMPT"));
				username = readLine();
		
				// A null read means the connection has ended. The loop stops without counting the
				// attempt and without printing a retry message.
				if (username == null)
					break;
		
				print(ZalneNex.getDefaultString("PASSWORD_PROMPT"));
				String password = readPassword();
						    
				if (password == null)
					break;

				if (Server.getServer().authenticateTelnetUser(username,password))
					return true;
			} catch (Exception ignore) {
				//	Don't stack trace when login fails
			}
			// An exception thrown while reading or authenticating counts as a failed attempt, the
			// same as a wrong password. After MAX_SIGNONTRIES, which is 3, failures the final
			// message is printed and the method returns false.
			numTries ++;
			if (numTries >= MAX_SIGNONTRIES) {
				printMessage(-162);
				println();
				return false;
			}
			printMessage(-161);
			println();
		}
		return false;
	}

	return true;
}

/**
 * printMessage()
 *
 * Get a message from Messages() resource and output it to the console.
 */
public void printMessage(int msgnum) {
	println(Messages.getDefaultMessage(msgnum));
}

public void printMessage(int msgnum, Object[] args) {
	println(Messages.getDefaultMessage(msgnum,args));
}


/**
 * println
 *
 * Output a string to an open Console, followed by a carriage return.
 */
public void println(String s) {
	if (out == null)
		return;

	if (s != null) {
		out.print(s);
		// The byte count adds the number of characters, not encoded bytes. For example, a
		// 10-character string adds 10, and the line ending adds 2 more.
		bytesWritten += s.length();
	}
	println();
}

public void println(Throwable t)
{
    println(t.getLocalizedMessage());
}

public void println(Object t) {
    println(t.toString());
}


/**
 * println
 *
 * Write just a carriage return to the console.
 */
public void println() {
	if (out == null)
		return;

	// The line ending is always CRLF, whatever the platform, and the stream is flushed after every
	// line.
	out.print("\r\n");
	out.flush();
	bytesWritten += 2;
}


/**
 * print
 *
 * Output a string to an open Console, without carriage return.
 */

public void print(String output) {
	// Unlike println(), this does not check for a null stream or a null string.
	out.print(output);
	out.flush();
	bytesWritten += output.length();
}


/**
 * readLine
 *
 * Read a text line from the console. A null value indicates that
 * there is no connection.
 *
 *@return	the value read in or null if no connection
 */
public String readLine () throws IOException {
	return in.readLine();
}


public String readPassword () throws IOException {
	return in.readLine();
}


/**
 * dispatchMessage
 *
 * This method is used by the parent message queue class and
 * provides a way to send messages to a console.
 */
public void dispatchMessage(Message msg) {
	// Only messages whose type falls inside the inclusive range msgLevelLow..msgLevelHigh are
	// kept. Anything outside it is dropped before queuing.
	if (
		(msg.getType() >= msgLevelLow)
		&&
		(msg.getType() <= msgLevelHigh)
	) {
		/*
		 *	If queuing is on, then add this message
		 * to this console's queue.  Otherwise,
		 * just send the message as is.
		 */
		if (queueMessages) {
			synchronized (msgQueue) {
				msgQueue.addElement(msg);
				try {
					// Queued messages wake one thread waiting on the queue, such as this console's
					// own reader loop.
					msgQueue.notify();
				} catch (Exception ignored) {
				}
			}
		}
		else {
			if (!isLog())
				print("\r");			// Flush prompt from screen
			println(msg.toString());
		}
	}
}

public void setMessageLevel (int ml) {
	msgLevelLow = ml;
	// The upper bound is reset to 7. The comment on determineMinimumMessageLevel in ConsoleManager
	// calls 7 the value returned when there are no consoles.
	msgLevelHigh = 7;
	Server.getServer().determineMinimumMessageLevel();
}

public int getMessageLevel () {
	return msgLevelLow;
}


public Locale getLocale() {
	return locale;
}


public void close () {
	// A null thread means the console is already closed or was never started, so a second call
	// returns here.
	if (thread == null)
		return;

	// The console is taken off the manager's list first, so it cannot receive its own closing
	// broadcast twice.
	try {
		((ConsoleManager)ServiceManager.getService(
			ServiceManager.SVC_CONMGR,null)).notifyConsoleClosed(this);
	} catch (Exception ignore) {
	}

	/*
	 * Send a "closing" message,
	 * to let both local console and the others know.
	 * Also send it (dispatch it) locally to this console,
	 * to encourage final flushing of the queue.
	 */
	Object[] args =
		new Object[] { getAlternateName(), new Integer(this instanceof LogFile ? 1 : 0) };
	Message message =
		new Message(Message.SYSTEM, getFullName(), 105, args);
	message.send();
	// The message is also dispatched locally, because this console was just removed from the
	// manager and would not get the broadcast.
	dispatchMessage(message);

	/* Flush any pending buffer out. */
	if (out != null)
		queueMessages(false);

	try {
		/* Close I/O stream, and socket if we had one */
		if (!(this instanceof ServerConsole)) {
			if (in != null)
				in.close();
			if (out != null)
				out.close();
		}
		if (socket != null) {
			socket.close();
		}
		socket = null;	//	Prevent second closes if thread hits exception
		in = null;
		out = null;
		Thread th = thread;
		// The thread is cleared before the interrupt so that its loop sees null and exits. The
		// join waits for that. If close() is called from the console's own thread, the join never
		// returns.
		thread = null;	//	This will halt thread when thread runs again
		th.interrupt();
		th.join();
	}
	catch (Exception ignored) {
	}
}


public String toString () {
	return getFullName();
}

public abstract String getTopicName ();

public String getPrimaryName () {
	return name;
}


public String getAlternateName () {
	return who;
}


public String getFullName () {
	return getTopicName() + " " + getPrimaryName();
}


public String[] getSummary () {
	String[] summ = new String[2];

	summ[0] =
		ZalneNex.getDefaultString("CONSOLE_SUMMARY1",
			new Object[] { getAlternateName() });

	summ[1] =
		ZalneNex.getDefaultString("CONSOLE_SUMMARY2",
			new Object[] { getTypeName() });

	return summ;
}


public Statistics getStatistics () {
	Statistics stats = new Statistics();

	stats.put("STATRUNNINGSINCE", startDate);
	stats.put("STATWHO", who);
	stats.put("STATTYPE", getTypeName());
	stats.put("STATCON_CHARS", bytesWritten);

	/* In some uses there is no username */
	if (username != null)
		stats.put("STATUSER", username);

    return stats;
}


public String[] getTopics () {
	return null;
}


public Object[] getTopicElements (String t) throws NotFoundException {
	throw new NotFoundException(-114);
}


public String topicToString (String t, Object el) throws NotFoundException {
	throw new NotFoundException(-114);
}


public Object commandVerb (int id, Object[] targets, CommandTokenizer tokens)
throws NotSupportedException, CommandException {
	switch (id) {
	case IControl.COMMAND_VERB_KILL:		// stop
		try {
			((ConsoleManager)ServiceManager.getService(
				ServiceManager.SVC_CONMGR,null)).stopConsole(this);
		} catch (Exception ex) {
			// The Message is built but never sent.
			new Message(Message.INTERNAL, getClass().getName(), ex);
		}
		return null;
	default:
		break;
	}
	throw new NotSupportedException();
}


public PropertyDescriptor[] getPropertyDescriptors() {
	return new PropertyDescriptor[] {
		Server.makeProperty(MSGLEVELLOW_PROP,
				"CONSOLE_PT_MSGLEVELLOW", this.getClass()),
		Server.makeProperty(MSGLEVELHIGH_PROP,
				"CONSOLE_PT_MSGLEVELHIGH", this.getClass())
	};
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


public String getStartMessageLevel () {
	return (Message.getTypeName(msgLevelLow));
}


public void setStartMessageLevel (String mt) throws NotFoundException {
	// Only the lower bound changes the server-wide minimum level, so it is the only setter that
	// triggers a recalculation.
	msgLevelLow = Server.getMessageLevelFromName(mt);
	Server.getServer().determineMinimumMessageLevel();
}


public String getEndMessageLevel () {
	return (Message.getTypeName(msgLevelHigh));
}


public void setEndMessageLevel (String mt) throws NotFoundException {
	msgLevelHigh = Server.getMessageLevelFromName(mt);
}


}	// end of class Console
