/*
 * Collects timed, labelled data points in one process-wide instance: initializeGlobalData creates
 * it, createToken starts a DataPoint stamped with its start time and the current test number, and
 * recordToken adds the stop time and heap figures and then appends it. Before initialization,
 * createToken returns null and recordToken does nothing. Tokens requested while recording is off
 * are null, and recordDataPoint ignores them because they are not DataPoint instances.
 */
package com.zalnenex.util;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

/**
 * This class holds system wide performance data.
 *
 */
public final class PerformanceData
{
	private static PerformanceData globalData;

	private int currentTest = 1;
	private Date dateStarted;
	private boolean recording;

	private Vector data;

	public static final synchronized void initializeGlobalData(String identifier, String plugInVersionNumber)
	{
		// The method is synchronized along with this null check, so a second call keeps the
		// existing instance and its data.
		if (globalData == null)
			globalData = new PerformanceData();
	}

	public static Object createToken(String label)
	{
		Object token = null;
		if (globalData != null  &&  globalData.isRecording())
		{
			token = globalData.createDataPoint(label);
		}
		return token;
	}

	public static void recordToken(Object token)
	{
		if (globalData != null)
		{
			globalData.recordDataPoint(token);
		}
	}

	public static PerformanceData getGlobalData()
	{
		return globalData;
	}

	public PerformanceData()
	{
		reset();
		startRecording();
	}

	public void reset()
	{
		this.dateStarted = new Date();
		// Only the start date and the list are renewed; the recording flag and the test number
		// keep their current values.
		data = new Vector();
	}

	public void startRecording()
	{
		this.recording = true;
	}

	public void stopRecording()
	{
		this.recording = false;
	}

	public boolean isRecording()
	{
		return this.recording;
	}

	public Date getDateStarted()
	{
		return dateStarted;
	}

	public void setTestNumber(int testNumber)
	{
		this.currentTest = testNumber;
	}
	public int getTestNumber()
	{
		return this.currentTest;
	}

	public Object createDataPoint(String label)
	{
		return new DataPoint(label, this.currentTest);
	}

	public void recordDataPoint(Object token)
	{
		if (token instanceof DataPoint)
		{
			DataPoint dp = (DataPoint)token;
			dp.stopTime = System.currentTimeMillis();
			Runtime runtime = Runtime.getRuntime();
			dp.memoryFree = runtime.freeMemory();
			dp.memoryTotal = runtime.totalMemory();
			// Locks the same list that getData locks, so a snapshot never sees a point that is
			// only half added.
			synchronized(data)
			{
				data.add(dp);
			}
		}
	}

	public DataPoint[] getData()
	{
		synchronized(data)
		{
			return (DataPoint[])data.toArray(new DataPoint[data.size()]);
		}
	}

	public static class DataPoint implements Serializable
	{
		public int testNumber;
		public String label;
		public long startTime;
		public long stopTime;
		public long memoryTotal;
		public long memoryFree;

		public DataPoint()
		{
		}
		
		public DataPoint(String label, int testNumber)
		{
			this.label = label;
			this.testNumber = testNumber;
			startTime = System.currentTimeMillis();
		}
	}
}
