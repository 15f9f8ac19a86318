/*
 * Time unit factors used to split durations into days, hours, minutes and seconds, in long form
 * and in BigInteger or BigDecimal form for exact arithmetic.
 */
package com.zalnenex.bmonitor.exp;

import java.math.BigDecimal;
import java.math.BigInteger;

public class Constants {
	/**
	 * Later values are built from earlier ones in declaration order: secondsPerDay is 60*60*24 =
	 * 86400, and millisPerDay is 86400*1000 = 86,400,000.
	 */
	public static final long secondsPerMinute = 60, minutesPerHour = 60, hoursPerDay = 24, secondsPerHour = secondsPerMinute * minutesPerHour, secondsPerDay = secondsPerHour * 24, millisPerSecond = 1000, millisPerMinute = secondsPerMinute * millisPerSecond, millisPerHour = secondsPerHour * millisPerSecond, millisPerDay = secondsPerDay * millisPerSecond;
	public static final BigDecimal bigDecMillisPerSecond = new BigDecimal(new Long(millisPerSecond).toString());
	public static final BigInteger bigIntSecondsPerMinute = new BigInteger(new Long(secondsPerMinute).toString());
	public static final BigInteger bigIntSecondsPerHour = new BigInteger(new Long(secondsPerHour).toString());
	public static final BigInteger bigIntSecondsPerDay = new BigInteger(new Long(secondsPerDay).toString());
}
