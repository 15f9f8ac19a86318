/*
 * Serves a console over a telnet socket. Input passes through a filter stream that answers option
 * negotiation and echoes typed characters; output passes through a stream that doubles the byte
 * 255. After negotiation and a greeting, the run loop requires consoleLogin to succeed, then reads
 * prompted commands and hands them to command processing, or only flushes messages while the
 * server is not running. readCommand edits the line itself, with backspace, arrow-key history and
 * messages that arrive mid-line. lastAccess, updated on each prompted keystroke, drives the idle
 * timeout in validate and the last-ping statistic.
 */
package com.zalnenex.server.console;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Server;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.command.Command;
import com.zalnenex.util.Message;
import com.zalnenex.util.TextFormat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Locale;
import java.util.Vector;

public class TelnetConsole extends Console
{
	/**
	 * Final byte of the three-byte sequences that readCommand treats as the up and down arrow
	 * keys.
	 */
	private static int UP_ARROW = 0x41, DOWN_ARROW = 0x42;
	/**
	 * Command history, oldest first, capped at 25 entries and kept free of case-insensitive
	 * duplicates; only prompted reads add to it.
	 */
	private Vector cmdHist = new Vector();
	private long lastAccess = System.currentTimeMillis();

	public TelnetConsole(String infName, Locale consoleLocale,
		Socket socket)
		throws IOException
	{
		// The base console is started only through startConsole below, after the telnet reader,
		// writer and socket field exist.
		super(consoleLocale);
		// Hooks up telnet-specific echoing/suppressing
		telnetIn =
			new TelnetInputStream(
				socket.getInputStream(), socket.getOutputStream());
		BufferedReader telnetBufReader =
			new BufferedReader(new InputStreamReader(telnetIn,
				Server.getServer().getServerCharacterEncoding()));
		// Escapes IAC bytes in the output
		telnetOut = new TelnetOutputStream(socket.getOutputStream());
		PrintWriter telnetPrintWriter = new PrintWriter(
			new OutputStreamWriter(telnetOut,
				Server.getServer().getServerCharacterEncoding()), true);
		this.socket = socket;

		startConsole(
			infName,
			consoleLocale,
			telnetBufReader,
			telnetPrintWriter,
			Server.getMessageLevel(),
			8);
	}

	protected void _run()
	{
		try
		{
			// Sends WILL ECHO and WILL SUPPRESS-GO-AHEAD. On failure the error is only reported,
			// and initialized stays false, so the first read() tries again.
			telnetIn.initialize();
		}
		catch (IOException ie)
		{
			new Message(Message.ERROR, getPrimaryName(), ie).send();
		}

		Server.announceIdentity(this);
		println(ZalneNex.getDefaultString("CONNECTEDTOINSTANCE",
			new Object[]{ Server.getServer().getInstanceName() }));
		println();

		// On a failed login the queued messages are discarded rather than sent before the console
		// closes.
		if (! consoleLogin())
		{
			new Message(Message.INFO, getFullName(), -162).send();
			msgQueue.removeAllElements();
			close();
			return;
		}

		//
		// Consume input lines
		//
		while (thread != null)
		{
			try
			{
				if (Server.isRunning())
				{
					// readCommand returns null after an error, so nothing is processed for that
					// pass.
					String command = readCommand(true, false);
					if (command != null)
					{
						Command.processCommand(
							this,
							command);
					}
				}
				else
				{
					flushMessages();
				}
			}
			// Problem reading from or writing to stream
			catch (IOException ieo)
			{
				new Message(Message.ERROR, getPrimaryName(), ieo).send();
			}
		}
	}

	// object methods
	public boolean isRemote()
	{
		return true;
	}

	public String getTypeName()
	{
		return ZalneNex.getDefaultString("CONSOLETYPE_TELNET");
	}

	public boolean isLog()
	{
		return false;
	}

	public String getTopicName()
	{
		return "Console";
	}

	public String readLine() throws IOException
	{
		return readCommand(false, false);
	}

	public String readPassword() throws IOException
	{
		return readCommand(false, true);
	}

	/**
	 * Reads one line byte by byte, polling ready() every 100 ms instead of blocking, so queued
	 * messages can be shown mid-line. usePrompt turns on the prompt, history, message flushing and
	 * lastAccess updates; noEcho turns echo off in the filter stream and stops the local backspace
	 * erase. Without a prompt it returns null after just over 60 s of idle polling in total,
	 * counted across the whole line. Any exception except an interrupt gives a warning and returns
	 * null.
	 */
	protected String readCommand(boolean usePrompt, boolean noEcho)
		throws IOException
	{
		StringBuffer curCmd = new StringBuffer();
		// Starts one past the newest entry, so the first up arrow selects the newest; with 3
		// entries, cmdSelect goes from 3 to 2.
		int cmdSelect = cmdHist.size();

		out.flush();
		telnetIn.setEcho(!noEcho);
		if (usePrompt)
		{
			print(commandPrompt);
		}

		int timeout = 60000;

		readLoop:
		while (in != null)
		{
			try
			{
				if (in.ready())
				{
					char ch = (char)in.read();

					switch (ch)
					{
						case 0x08:
						case 0x7F:
							// The filter stream never echoes backspace or delete, so the visible
							// erase is printed here, and only when echo is on.
							if (curCmd.length() > 0)
							{
								if (! noEcho)
								{
									print("\b \b");
								}
								curCmd.setLength(curCmd.length() - 1);
							}

							break;

						// LF and NUL never end a line, so the pair CR LF ends exactly one line.
						case 0: //CR LF or CR NUL
						case 0x0a:
							break;

						case '\r':
						case '\t':
							println();
							break readLoop;

						// The next byte is discarded and the one after it is taken as the key
						// code. Outside prompted reads, or with empty history, the sequence is
						// swallowed.
						case 0x1b:
							in.read();
							int key = in.read();

							if (!usePrompt || cmdHist.size() == 0)
							{
								break;
							}

							if (key == UP_ARROW)
							{
								// Up wraps from the oldest entry to the newest, and down wraps
								// from the newest to the oldest; with 3 entries, down at index 2
								// goes to 0.
								if (--cmdSelect < 0)
								{
									cmdSelect = cmdHist.size() - 1;
								}
							}
							else if (key == DOWN_ARROW)
							{
								if (++cmdSelect >= cmdHist.size())
								{
									cmdSelect = 0;
								}
							}
							else
							{
								break;
							}

							// Blanks out the typed text with spaces, then redraws the prompt with
							// the recalled entry, which replaces whatever was typed.
							print("\r" + commandPrompt +
								TextFormat.spaces(curCmd.length()));

							curCmd = new StringBuffer(
								(String)cmdHist.elementAt(cmdSelect));
							print("\r" + commandPrompt + curCmd.toString());

							break;

						default:
							curCmd.append(ch);
							break;
					}

					if (usePrompt)
					{
						lastAccess = System.currentTimeMillis();
					}
				}
				else
				{
					// Messages that arrive while the user is typing are printed from the start of
					// the line, then the prompt and the partial input are redrawn.
					if (usePrompt && msgQueue.hasMoreElements())
					{
						print("\r");
						flushMessages();
						print(commandPrompt + curCmd);
					}

					Thread.sleep(100);

					if (!usePrompt && (timeout -= 100) < 0)
					{
						return null;
					}
				}
			}
			catch (InterruptedException ie)
			{
				// We catch this and yield back to the try catch loop
			}
			catch (Exception e)
			{
				new Message(Message.WARNING,
					getFullName(), e).send();
				return null;
			}
		}

		String retCmd = curCmd.toString();
		if (usePrompt)
		{
			// A repeat, compared ignoring case, is moved to the end instead of being added twice,
			// and the oldest entry is dropped past 25. Empty lines are recorded too.
			for (int idx = 0; idx < cmdHist.size(); ++idx)
			{
				if (((String)cmdHist.elementAt(idx)).equalsIgnoreCase(retCmd))
				{
					cmdHist.removeElementAt(idx);
					break;
				}
			}

			cmdHist.addElement(retCmd);
			if (cmdHist.size() > 25)
			{
				cmdHist.removeElementAt(0);
			}
		}

		return retCmd;
	}

	public void validate()
	{
		int timeout = Server.getServer().getTelnetTimeout();

		// The timeout is in whole minutes and the idle time is truncated; timeout 5 with 5.5
		// minutes idle gives 5 <= 5, so the session closes. A value of 0 or less turns the check
		// off.
		if (timeout > 0 && timeout <=
			(System.currentTimeMillis() - lastAccess)/60000)
		{
			Message message = new Message(Message.SYSTEM,
				getFullName(), -186);
			message.send();
			dispatchMessage(message);
			close();
		}
	}

	public Statistics getStatistics()
	{
		Statistics st = super.getStatistics();
		st.putElapseTime("STATSESS_LASTPING",
			System.currentTimeMillis() - lastAccess);
		return st;
	}

	TelnetInputStream telnetIn;
	TelnetOutputStream telnetOut;

	/**
	 * Telnet command bytes: IAC starts each command, the four verbs negotiate an option, and the
	 * constants below are option codes.
	 */
	static final int IAC = 255;
	static final int WILL = 251;
	static final int WONT = 252;
	static final int DO = 253;
	static final int DONT = 254;

	static final int ECHO = 1;
	static final int SUPPRESS_GO_AHEAD = 3;
	static final int LINEMODE = 34;
	static final int LFLOW = 33;
	static final int TSPEED = 32;

	/**
		OutputStream wrapper for the telnet protcol stream.
	 */
	private static class TelnetOutputStream extends OutputStream
	{
		OutputStream out;

		private TelnetOutputStream(OutputStream out)
		{
			super();
			this.out = out;
		}

		// Ensures that a 255 is sent an 255 (IAC IAC)
		public void write(int b) throws IOException
		{
			// The byte is written once, then written again if it equals IAC, so a data byte 255 is
			// sent as 255 255.
			out.write(b);
			if (b == IAC)
			{
				out.write(b);
			}
		}

		/**
		 * Splits the buffer at each IAC byte: it writes up to and including that byte, writes a
		 * second IAC, then continues after it. For example 1,255,2 goes out as 1,255,255,2.
		 */
		public void write(byte[] b, int off, int len) throws IOException
		{
			while (len > 0)
			{
				boolean bHasIAC = false;
				int indexIAC;
				for (indexIAC = 0; indexIAC < len; indexIAC++)
				{
					if ((b[off + indexIAC] & 0xFF) == IAC)
					{
						bHasIAC = true;
						break;
					}
				}

				if (!bHasIAC)
				{
					out.write(b, off, len);
					len = 0;
				}
				else
				{
					out.write(b, off, indexIAC + 1);
					out.write(IAC);
					off += indexIAC + 1;
					len -= indexIAC + 1;
				}
			}
		}
	}

	/**
		A filtering InputStream that handles the telnet negotiation
		and telnet commands.

		This implementation is VERY rudimentary.
	 */
	private static class TelnetInputStream extends InputStream
	{
		private boolean initialized = false;
		private boolean echoing = false;
		private boolean supressEcho = false;
		private InputStream in;
		private OutputStream echoStream;
		/**
		 * Scratch buffer for the three-byte IAC frame; sendCommand locks on it so that concurrent
		 * frames cannot mix their bytes.
		 */
		private byte[] buffer = new byte[3];

		/**
		 * A byte that available() has read ahead; the next read() returns it first.
		 */
		private int nextByte;
		private boolean nextByteValid;

		/* The ESC char (0x1b, 27) sent by terminal clients for arrow keys is not
		   echoed back, nor are the two chars behind it ('[' and the arrow key code).
		   'skipESCEcho' counts how many more incoming chars must not be echoed
		   to the client; it is set to 2 when ESC is seen.
		*/
		private int skipESCEcho = 0;

		/**
		 * echOut is the raw socket output, so negotiation replies and echoed characters bypass the
		 * IAC doubling.
		 */
		private TelnetInputStream(InputStream in, OutputStream echOut)
		{
			this.in = in;
			this.echoStream = echOut;
		}

		void setEcho(boolean on)
		{
			echoing = on;
		}

		boolean getEcho()
		{
			return echoing;
		}

		private void initialize() throws IOException
		{
			sendCommand(WILL, ECHO);
			// Offer to suppress go-ahead
			sendCommand(WILL, SUPPRESS_GO_AHEAD);
			initialized = true;
		}

		/**
		 * Called after an IAC byte has been read; it reads the verb and the option byte. It
		 * returns false at end of stream, or when the verb byte is itself IAC; read() then
		 * delivers 255 as a data byte.
		 */
		private boolean doCommand() throws IOException
		{
			int op = in.read();

			if (op == -1 || op == IAC)
			{
				return false;
			}

			int cmd = in.read();

			if (cmd == -1)
			{
				return false;
			}

			// Accept requests for suppress go ahead and server echo, refuse others
			if (op == DO)
			{
				int response = WONT;
				if (cmd == SUPPRESS_GO_AHEAD)
				{
					response = WILL;
				}
				else if (cmd == ECHO)
				{
					response = WILL;
					supressEcho = false;
				}

				sendCommand(response, cmd);
			}
			// Accept the client's suppress go ahead silently; refuse other options
			else if (op == WILL)
			{
				// Every WILL except suppress-go-ahead is answered with DONT.
				int response = -1;
				boolean shouldSend = true;

				if (cmd == SUPPRESS_GO_AHEAD)
				{
					shouldSend = false;
				}
				else if (cmd == ECHO)
				{
					response = DONT;
				}
				else
				{
					response = DONT;
				}
				if (shouldSend)
				{
					sendCommand(response, cmd);
				}
			}
			// Client asked us not to echo
			else if (op == DONT)
			{
				if (cmd == ECHO)
				{
					supressEcho = true;
				}
			}
			return true;
		}

		void sendCommand(int op, int cmd) throws IOException
		{
			// Pending output is flushed before the frame is written, and the frame is flushed
			// right after it.
			echoStream.flush();
			synchronized (buffer)
			{
				buffer[0] = (byte)IAC;
				buffer[1] = (byte)op;
				buffer[2] = (byte)cmd;
				echoStream.write(buffer);
				echoStream.flush();
			}
		}

		public int available() throws IOException
		{
			if (nextByteValid)
			{
				return 1;
			}
			else if (in.available() == 0)
			{
				return 0;
			}
			else
			{
				// To learn whether a data byte is waiting it calls read(), which handles any
				// negotiation and echoes the byte, then caches the result.
				nextByte = read();
				nextByteValid = true;
				return (nextByte == -1) ? 0 : 1;
			}
		}

		// Reads at most one byte
		public int read(byte b[], int off, int len) throws IOException
		{
		    if (b == null)
			{
				throw new NullPointerException();
			}

			// Same argument checks as the InputStream contract; a zero length returns 0 without
			// reading.
			if ((off < 0) || (off > b.length) || (len < 0) ||
				((off + len) > b.length) || ((off + len) < 0))
			{
				throw new IndexOutOfBoundsException();
			}
			else if (len == 0)
			{
				return 0;
			}

			int c = read();
			if (c == -1)
			{
				// At end of stream this returns -1.
				return -1;
			}
			b[off] = (byte)c;
			return 1;
		}

		public int read() throws IOException
		{
			if (nextByteValid)
			{
				nextByteValid = false;
				return nextByte;
			}
			// Negotiate options on the first read
			if (!initialized)
			{
				// Negotiation happens here if _run's initialize call failed or has not run yet.
				initialize();
			}

			while (true)
			{
				nextByte = in.read();

				// Each IAC is passed to doCommand, and reading goes on until a data byte, an
				// escaped 255 or end of stream.
				if (nextByte != IAC || ! doCommand())
				{
					break;
				}
			}
			
			// Do not echo backspace/delete, ESC or the two chars following ESC
			if (echoing && nextByte != 0x08 && nextByte != 0x7F)
			{
				if (nextByte == 0x1b) {
					skipESCEcho = 2;
				} else {
					// Echo also stops after the client sends DONT ECHO, until a later DO ECHO
					// clears supressEcho.
					if (skipESCEcho == 0 && !supressEcho)
					{
						echoStream.write(nextByte);
					} else {
						skipESCEcho--;
					}
				}
			}
			
			return nextByte;
		}
	}
}
