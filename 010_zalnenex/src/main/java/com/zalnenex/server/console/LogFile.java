package com.zalnenex.server.console;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Server;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.Message;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileLock;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Console that writes messages to a file under the instance's logs directory, with optional roll
 * over by age or by size.
 */
public class LogFile extends Console
{
	public static final String ROLLOVER_DISABLED = "NONE";

	private String logRollOver = ROLLOVER_DISABLED;
	private long created = 0;
	private long rollOverTime = 0;
	private long rollOverBytes = 0;
	private File logFile = null;

	protected LogFile(
		String infName,
		Locale locale,
		PrintWriter outf,
		int start,
		int end)
	{
		super(infName, locale, null, outf, start, end);
		created = System.currentTimeMillis();
		logFile = new File(getLogFilePath(infName));
	}

	protected static LogFile createLogFile(
		String infName,
		Locale locale,
		int start,
		int end) throws IOException
	{
		return	new LogFile(infName, locale, createLogWriter(
			new File(getLogFilePath(infName))), start, end);
	}

	// Returns the current log file's absolute path
	private static String getLogFilePath(String infName) {
		return new StringBuffer().append(Server.getServer().getServerInstanceRoot()).
			append(Server.fixDirectory("logs/")).append(infName).toString();
	}

	// Renames this log file to include the specified suffix
	protected synchronized void updateClusterLogFile(String suffix)
	{
		if (logFile != null && suffix != null) {
			String logName = logFile.getName();

			String before, after;
			int end = logName.lastIndexOf('.');
	
			if (end == -1) {
				before = logName;
				after = "";
			}
			else {
				before = logName.substring(0, end);
				after  = logName.substring(end);
			}
			File clusterLogFile = new File(logFile.getParentFile(),
				new StringBuffer(before).append('_').append(
					suffix).append(after).toString());
			try {
				out.close();
				logFile.renameTo(clusterLogFile);
				logFile = clusterLogFile;
				out = createLogOut(clusterLogFile);
			} catch (IOException ioe) {
				new Message(Message.ERROR, getTopicName(), ioe).send();
			}
		}
	}

	private static PrintWriter createLogWriter(
		File logFile) throws IOException
	{
		// An existing file is moved aside under a timestamped name so each start or roll over
		// begins a fresh file.
		if (logFile.exists()) {
			logFile.renameTo(getTimestampedFilename(logFile));
		}
		return createLogOut(logFile);
	}

	/**
		Creates a PrintWriter to write to the specified log file.
	*/
	private static PrintWriter createLogOut(
		File logFile) throws
		FileNotFoundException, UnsupportedEncodingException
	{
		String encoding = Server.getServer().getServerCharacterEncoding();
		FileOutputStream fos =
			new FileOutputStream(logFile, logFile.exists());
		OutputStream os = new LockedFileOutputStream(fos);
		OutputStreamWriter osw =
			new OutputStreamWriter(os, encoding);
		// Auto-flush so each println reaches the file immediately.
		return new PrintWriter(osw, true);
	}

	/**
		Returns a File based on the passed in log file such that the name of
	the returned File includes the day and timestamp information. This method
	is used to rename existing log files in case a file already exists with
	the same name.
	*/
	protected static File getTimestampedFilename(File logFile)
	{
		// provide filename
		SimpleDateFormat formatter =
			new SimpleDateFormat(
				ZalneNex.getDefaultString("DATE_yyMMdd_HHmmss"),
				Locale.ENGLISH);
		String timestamp = formatter.format(new Date(logFile.lastModified()));
		String filename = logFile.getName();
		int extIdx = filename.lastIndexOf('.');
		if ( extIdx >= 0 )
		{
			return new File(
				logFile.getParentFile(),
				filename.substring(0, extIdx) + timestamp +
					filename.substring(extIdx));
		}
		else
		{
			return new File(logFile.getParentFile(), timestamp);
		}
	}

	public void _run()
	{
		Server.announceIdentity(out);
		while (thread != null)
		{
			synchronized (msgQueue)
			{
				flushMessages();
				try {
					// Waking every 10 seconds flushes queued messages even when nobody notifies
					// the queue.
					msgQueue.wait(10000);
				} catch (Exception e) {
				}
			}
		}
	}

	public String readLine() throws IOException
	{
		throw new IOException();
	}

	public boolean isRemote()
	{
		return false;
	}

	public boolean isLog()
	{
		return true;
	}

	public String getTypeName()
	{
		return ZalneNex.getDefaultString("CONSOLETYPE_LOG");
	}

	public String getTopicName()
	{
		return "Log";
	}

	public PropertyDescriptor[] getPropertyDescriptors()
	{
		return new PropertyDescriptor[]
		{
			Server.makeProperty("StartMessageLevel", "CONSOLE_PT_MSGLEVELLOW", getClass()),
			Server.makeProperty("EndMessageLevel", "CONSOLE_PT_MSGLEVELHIGH", getClass()),
			Server.makeProperty("LogRollOverInterval", "CONSOLE_PT_LOGROLLOVER", getClass())
		};
	}

	public String getLogRollOverInterval()
	{
		return logRollOver;
	}

	public void setLogRollOverInterval(String newInterval)
		throws InvalidPropertyException
	{
		// "NONE" in any case turns off both thresholds.
		if ( ROLLOVER_DISABLED.equalsIgnoreCase(newInterval) )
		{
			rollOverTime = rollOverBytes = 0;
			logRollOver = ROLLOVER_DISABLED;
		}
		else
		{
			try
			{
				// The last character selects the unit and the rest must parse as an int; an empty
				// or null value throws here and is reported as an invalid property.
				char suffix = Character.toUpperCase(
					newInterval.charAt(newInterval.length() - 1));
				long num = Integer.parseInt(newInterval.substring(0,
					newInterval.length() - 1));

				switch ( suffix )
				{
					case 'W':
						// Widening num to long before multiplying keeps large counts from
						// overflowing int; for example "2W" gives 2*7*24*60*60*1000 = 1209600000
						// ms.
						rollOverTime = num * 7 * 24 * 60 * 60 * 1000;
						rollOverBytes = 0;
						break;

					case 'D':
						rollOverTime = num * 24 * 60 * 60 * 1000;
						rollOverBytes = 0;
						break;

					case 'H':
						rollOverTime = num * 60 * 60 * 1000;
						rollOverBytes = 0;
						break;

					case 'M':
						rollOverTime = num * 60 * 1000;
						rollOverBytes = 0;
						break;

					case 'K':
						// Size roll over is in kilobytes, so "512K" sets a threshold of 524288
						// bytes; setting either threshold clears the other, so only one is active
						// at a time.
						rollOverBytes = num * 1024;
						rollOverTime = 0;
						break;

					default:
						throw new Exception();
				}

				logRollOver = newInterval;
			}

			catch ( Throwable err )
			{
				throw new InvalidPropertyException(
					-299,
					new Object[] { newInterval });
			}
		}
	}

	/**
		Returns true if the log file has reached its roll over time or the roll over size.
	*/
	private boolean isRollOverTime()
	{
		// Age is measured from when this file was opened or last rolled over; bytesWritten is
		// reset only on roll over.
		return
			(	rollOverTime > 0 &&
				created + rollOverTime <= System.currentTimeMillis() ||
				rollOverBytes > 0 && rollOverBytes <= bytesWritten	);
	}

	/** Returns the log file roll over time threshold in milliseconds */
	protected long getRollOverTime()
	{
		return rollOverTime;
	}

	/** Returns the log file roll over size threshold in bytes */
	protected long getRollOverBytes()
	{
		return rollOverBytes;
	}

	/**
		This method is called periodically to check if the log file has
	reached its roll over criteria and to switch the log file if needed.
	*/
	public void validate()
	{
		// Lock on msgQueue to make sure that another thread cannot output
		// messages while we are closing and creating the log file.
		synchronized (msgQueue) {
			if (isRollOverTime()) {
				rollOverLogFile();
			}
		}
	}

	/**
		Performs the steps needed to switch to a new log file.
	*/
	private void rollOverLogFile()
	{
		try {
			ConsoleManager conMgr = (ConsoleManager)ServiceManager.
				getService(ServiceManager.SVC_CONMGR, null);
			conMgr.dispatchMessage(new Message(Message.SYSTEM,
				getPrimaryName(), 250));
			flushMessages();
		} catch (Exception e) {
			new Message(Message.ERROR, getTopicName(), e).send();
		}

		try {
			if (out != null) {
				out.close();
			}
			// The old file is renamed inside createLogWriter, so the new writer always opens a
			// fresh file under the same name.
			PrintWriter pw = createLogWriter(logFile);
			Server.announceIdentity(pw);
			out = pw;
			created = System.currentTimeMillis();
			bytesWritten = 0l;
		} catch (IOException ie) {
			new Message(Message.ERROR, getTopicName(), ie).send();
		}
	}

	protected void finalize() throws Throwable
	{
		closeFile();
		super.finalize();
	}

	protected void closeFile()
	{
		if (out != null)
		{
			out.close();
			out = null;
		}
	}

	/**
	 * An OutputStream based on FileOutputStream that acquires an exclusive
	 * lock for the duration of all write operations performed on the object.
	 */
	static class LockedFileOutputStream extends OutputStream {
		FileOutputStream mOut;
		FileLock mLock = null;

		LockedFileOutputStream(FileOutputStream out) {
			mOut = out;
		}

	    /**
	     * Same as parent class
	     */
	    public void write(int b) throws IOException {
	    	lock();
	    	try {
	    		mOut.write(b);
	    		mOut.flush();
	    	} finally {
	    		unlock();
	    	}
	    }

	    /**
	     * Same as parent class
	     */
	    public void close() throws IOException {
	    	try {
	    		mOut.close();
	    	} finally {
	    		mOut = null;
	    	}
	    }

		/**
	     * Same as parent class
	     */
		public void write(byte b[]) throws IOException {
			lock();
			try {
				mOut.write(b);
				mOut.flush();
			} finally {
				unlock();
			}
		}

		/**
		 * Same as parent class
		 */
		public void write(byte b[], int off, int len) throws IOException {
			lock();
			try {
				mOut.write(b, off, len);
				mOut.flush();
			} finally {
				unlock();
			}
		}

		/**
		 * Same as parent class
		 */
		public void flush() throws IOException {
			lock();
			try {
				mOut.flush();
			} finally {
				unlock();
			}
		}

		/**
		 * A failure to lock is only printed; the write still proceeds without the lock.
		 */
		private void lock() {
			try {
				mLock = mOut.getChannel().lock();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}

		private void unlock() {
			if (mLock != null) {
				try {
					mLock.release();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				} finally {
					mLock = null;
				}
			}
		}
	}
}
