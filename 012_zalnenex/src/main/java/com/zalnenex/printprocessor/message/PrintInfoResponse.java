package com.zalnenex.printprocessor.message;

import com.zalnenex.printprocessor.ProcessorUtils;
import com.zalnenex.resource.pdf.PDFMessages;
import com.ibm.icu.util.Calendar;

import java.io.Serializable;
import java.util.Locale;

/**
 * Returned by the PDF Server in response to a request for information about itself. 
 */
public class PrintInfoResponse implements Serializable {
	/**
	 * These counters are a snapshot copied in from the server's static totals when the info
	 * request is handled.
	 */
	private int activeRequests = 0;
	private int totalRequests = 0;
	private int totalFailedRequests = 0;
	private long totalProcessTime = 0;
	/**
	 * Stays "Not Set" until setCurrentTime() is called.
	 */
	private String currentTime = "Not Set";
	private long freeMemory = 0;
	private long totalMemory = 0;
	/**
	 * Read once when the class loads, so later changes to the JVM default locale do not affect the
	 * calendar used here.
	 */
	private static Locale DEFAULT_LOCALE = Locale.getDefault();
	
	/**
	 * Constructor
	 */
	public PrintInfoResponse() {
	}

	/**
	 * Set the active print requests.
	 * @param activeRequests The active print requests.
	 */
	public void setActivePrintRequests(int activeRequests) { this.activeRequests = activeRequests; }
	
	/**
	 * Set the total requests.
	 * @param totalRequests The total requests.
	 */
	public void setTotalRequests(int totalRequests) { this.totalRequests = totalRequests; }
	
	/**
	 * Set the total fails.
	 * @param totalFailedRequests The total failed requests.
	 */
	public void setTotalFailedRequests(int totalFailedRequests) { this.totalFailedRequests = totalFailedRequests; }
	
	/**
	 * Set the total process time.
	 * @param totalProcessTime The total process time.
	 */
	public void setTotalProcessTime(long totalProcessTime) { this.totalProcessTime = totalProcessTime; }
	
	/**
	 * Get the active requests. 
	 * @return The active requests.
	 */
	public int getActiveRequests() { return this.activeRequests; }
	
	/**
	 * Get the total requests.
	 * @return The total requests. 
	 */
	public int getTotalRequests() { return this.totalRequests; } 
	
	/**
	 * Get the total failed requests.
	 * @return The total failed requests. 
	 */
	public int getTotalFailedRequests() { return this.totalFailedRequests; } 
	
	/**
	 * Get the total process time in milliseconds.
	 * @return The total process time in milliseconds.
	 */
	public long getTotalProcessTime() { return this.totalProcessTime; }
	
	/**
	 * Get the total process time as a string.
	 * @return The total process time. 
	 */
	public String getTotalProcessTimeAsString() {
		return ProcessorUtils.millisToTime(totalProcessTime);
	}
	
	/**
	 * Get the number of bytes representing free memory.
	 * @return Free memory in bytes.
	 */
	public long getFreeMemory() { return this.freeMemory; }
	
	/**
	 * Set the number of bytes representing free memory.
	 * @param bytes Free memory in bytes.
	 */
	public void setFreeMemory(long bytes) { this.freeMemory = bytes; }
	
	/**
	 * Get the number of bytes representing total memory.
	 * @return Total memory in bytes.
	 */
	public long getTotalMemory() { return this.totalMemory; }
	
	/**
	 * Set the number of bytes representing total memory.
	 * @param bytes Total memory in bytes.
	 */
	public void setTotalMemory(long bytes) { this.totalMemory = bytes; }
	
	/**
	 * Set the current time on the server.
	 */
	public void setCurrentTime() {
		Calendar now = Calendar.getInstance(DEFAULT_LOCALE);
		// HOUR is the 12-hour field (0 to 11) and is not padded, so 9:05:03 in the morning comes
		// out as "9:05:03 AM".
		String hour = String.valueOf(now.get(Calendar.HOUR));
		String min = String.valueOf(now.get(Calendar.MINUTE));
		String sec = String.valueOf(now.get(Calendar.SECOND));
		// AM_PM is 0 for the morning half of the day.
		String amPm = (now.get(Calendar.AM_PM) == 0) ? "AM" : "PM";
		// Minutes and seconds are padded to two digits, e.g. 7 becomes "07".
		if(min.length() == 1) min = "0" + min;
		if(sec.length() == 1) sec = "0" + sec;
		currentTime = hour + ":" + min + ":" + sec + " " + amPm;
	}
	
	/**
	 * Get the current time on the server.
	 * @return The current time on the server.
	 */
	public String getCurrentTime() { return this.currentTime; }
	
	/**
	 * Get this <code>PrintInfoResponse</code>'s string representation.
	 * @return This <code>PrintInfoResponse</code>'s string representation.
	 */
	public String toString() {
		// Message 1006 takes exactly these five arguments in this order. The memory figures are
		// not part of the text.
		return PDFMessages.get(
								1006, new Object[] { new Integer(activeRequests),
																			new Integer(totalRequests),
																			new Integer(totalFailedRequests),
																			currentTime,
																			getTotalProcessTimeAsString() }
								);
	}
}
