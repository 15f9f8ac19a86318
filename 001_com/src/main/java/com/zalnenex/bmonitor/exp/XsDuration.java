/*
 * Splits a signed count of seconds or milliseconds into a sign flag, whole days, hours and
 * minutes, and a seconds part that callers read as doubles. The constructor picks the unit and
 * fills every field.
 */
package com.zalnenex.bmonitor.exp;

import java.math.BigDecimal;
import java.math.BigInteger;

public class XsDuration {
	/**
	 * Unit codes for the constructor: only SECS selects seconds, and any other value, UNK
	 * included, is read as milliseconds.
	 */
	public static final int UNK = 0, MILS = 1, SECS = 2;
	private boolean isPositive;
	private BigInteger days, hours, minutes;
	private BigDecimal seconds;
	
	public XsDuration(long durationAmount, int durationType) {
		if (durationType == XsDuration.SECS) {
			initSecs(durationAmount);
		} else {
			initMils(durationAmount);
		}
	}
	
	public void initMils(long val) {
		// Example: -90061001 ms gives isPositive false, then 1 day, 1 hour, 1 minute and 1.001
		// seconds.
		isPositive = (val >= 0);
		val = Math.abs(val);
		long result = val / Constants.millisPerDay;
		days = new BigInteger(Long.toString(result));
		val = val - (result * Constants.millisPerDay);
		result = val / Constants.millisPerHour;
		hours = new BigInteger(Long.toString(result));
		val = val - (result * Constants.millisPerHour);
		result = val / Constants.millisPerMinute;
		minutes = new BigInteger(Long.toString(result));
		val = val - (result * Constants.millisPerMinute);
		String secs = Long.toString(val);
		// The value is an integer count of milliseconds, so dividing it by 1000 at scale 3 is
		// exact and ROUND_UNNECESSARY does not throw.
		seconds = (new BigDecimal(secs)).divide(Constants.bigDecMillisPerSecond, 3, BigDecimal.ROUND_UNNECESSARY);
	}
	
	public void initSecs(long val) {
		// get the big integer value
		BigDecimal bigVal = new BigDecimal((double)val);
		BigInteger biVal = bigVal.abs().toBigInteger();
		BigDecimal fraction = bigVal.abs().subtract(new BigDecimal(biVal));
		BigInteger incrementVal = biVal;
		BigInteger result[] = null;
		BigInteger result2[] = null;
		BigInteger result3[] = null;
		
		// Works on the absolute value, so all parts are non-negative. Example: 90061 s gives 1 day
		// with 3661 left, then 1 hour with 61 left, then 1 minute and 1 second.
		result = incrementVal.divideAndRemainder(Constants.bigIntSecondsPerDay);
		
		incrementVal = result[1];
		
		result2 = incrementVal.divideAndRemainder(Constants.bigIntSecondsPerHour);
		
		incrementVal = result2[1];
		
		result3 = incrementVal.divideAndRemainder(Constants.bigIntSecondsPerMinute);

		isPositive = (bigVal.signum() >= 0);
		days = result[0];
		hours = result2[0];
		minutes = result3[0];
		seconds = new BigDecimal(result3[1]).add(fraction);
	}

	public boolean isPositive() {
		return isPositive;
	}

	public double getDays() {
		return days.doubleValue();
	}

	public double getHours() {
		return hours.doubleValue();
	}

	public double getMinutes() {
		return minutes.doubleValue();
	}

	public double getSeconds() {
		return seconds.doubleValue();
	}

}
