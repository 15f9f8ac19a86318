/*
 * Runs a console on the process's standard input and output, using the given character encoding
 * for both. Its loop first waits in 100 ms sleeps, draining queued messages, until the server
 * reports running and the service manager has finished starting. It then prompts, reads a line and
 * passes it to command processing. Once input ends, it only flushes messages once a second until
 * the thread field is cleared.
 */
package com.zalnenex.server.console;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.IControl;
import com.zalnenex.server.Server;
import com.zalnenex.server.command.Command;
import com.zalnenex.server.command.CommandException;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotSupportedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

public class ServerConsole extends Console
{
	boolean theDefault = false;

	public ServerConsole(String infName, boolean theDefault, String consoleEncoding)
		throws UnsupportedEncodingException
	{
		super(
			infName,
			Server.getLocale(),
			new BufferedReader(new InputStreamReader(System.in, consoleEncoding)),
			new PrintWriter(new OutputStreamWriter(System.out, consoleEncoding), true),
			Server.getMessageLevel(),
			8);
		// Only a console built with this flag set refuses the kill verb in commandVerb; the
		// two-argument constructor leaves it false.
		this.theDefault = theDefault;
	}

	public ServerConsole(String infName, String consoleEncoding)
		throws UnsupportedEncodingException
	{
		this(infName, false, consoleEncoding);
	}

	protected void _run()
	{
		ServiceManager serviceMgr = ServiceManager.getServiceManager();
		// Wait for the server to finish starting, flushing messages meanwhile
		do
		{
			try { Thread.sleep(100); } catch (InterruptedException ie) {}
			// flushMessages is called until it returns false, so the whole backlog is written
			// before the next 100 ms sleep.
			while ( flushMessages() )
			{
				// empty body
			}
		}
		while (!Server.isRunning() || serviceMgr.isStarting());

		boolean stop = false;
		while (thread != null)
		{
			try
			{
				if (Server.isRunning() && ! stop)
				{
					//
					// Process input
					//
					queueMessages(false);
					// queueMessages is called with false before the prompt and with true before a
					// command runs.
					print(commandPrompt);
					String command = in.readLine();
					if (command == null)
					{
						// A null line means standard input reached end of stream; setting stop
						// keeps the loop from reading again, so from then on it only flushes
						// messages.
						stop = true;
					}
					else
					{
						queueMessages(true);
						Command.processCommand(this, command);
					}
				}
				else
				{
					try
					{
						// Keep flushing messages until the console thread
						// is terminated
						flushMessages();
						Thread.sleep(1000);
					}
					catch(Exception ie) {}
				}
			}
			catch (IOException ieo) // Problem reading from or writing to stream
			{
				// A read or write failure is reported as an error message, and the loop simply
				// tries again on its next pass.
				new Message(Message.ERROR, getPrimaryName(), ieo).send();
			}

		}
	}


	public boolean isRemote()
	{
		return false;
	}

	public boolean isLog()
	{
		return false;
	}

	public String getTypeName()
	{
		return ZalneNex.getDefaultString("CONSOLETYPE_SERVER");
	}

	public String getTopicName()
	{
		return "Console";
	}

	public Object commandVerb(
		int verbNum,
		Object args[],
		CommandTokenizer tokenizer) throws NotSupportedException, CommandException
	{
		// The default console refuses the KILL verb; other verbs go to the base class.
		if (theDefault && verbNum == IControl.COMMAND_VERB_KILL)
		{
			throw new NotSupportedException();
		}
		return super.commandVerb(verbNum, args, tokenizer);
	}
}
