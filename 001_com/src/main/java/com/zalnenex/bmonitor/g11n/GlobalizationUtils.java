package com.zalnenex.bmonitor.g11n;

import com.zalnenex.bmonitor.exp.XsDuration;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class GlobalizationUtils {
	
    // DURATION CONSTANTS
    private static final int DURATION_SECS_FORMAT = 0;
    private static final int DURATION_MINS_FORMAT = 1;
    private static final int DURATION_HOURS_FORMAT = 2;
    private static final int DURATION_DAYS_FORMAT = 3;

	public GlobalizationUtils() {
	}
	
	private static XsDuration getXsDuration(long dur, int type) {
		return new XsDuration(dur, type);
	}

	/**
	 * Method formatNumber
	 *
	 * @param nf
	 * @param num
	 * @param fractionDigits number of fraction digits, or -1 for 0 to 20 digits
	 * @return the formatted number, or null if nf is null
	 */
	public static String formatNumber(NumberFormat nf, double num, long fractionDigits) {
		if (nf == null) {
			return null;
		} else {
			if (fractionDigits != -1) {
				nf.setMinimumFractionDigits((int)fractionDigits);
				nf.setMaximumFractionDigits((int)fractionDigits);
			} else {
				nf.setMinimumFractionDigits(0);
				// TODO: handle unlimited digit case
				nf.setMaximumFractionDigits(20);
			}
		
			return nf.format(num);
		}
	}

	/**
	 * Method formatDuration
	 * duration is interpreted as seconds or milliseconds depending on durationType
	 * @param duration
	 * @param durationType
	 * @param locale
	 * @return
	 */
	public static String formatDuration(double duration, int durationType, Locale locale) {
		// check to see if the duration value is too large, and if so, just return the duration value as a raw string
		if (Math.abs(duration) >= Long.MAX_VALUE) {
			return Double.toString(duration);
		}
		// Casting to long drops any fractional seconds or milliseconds.
		return GlobalizationUtils.formatDuration(getXsDuration((long)duration, durationType), locale);
	}
	
	public static String formatDuration(XsDuration duration, Locale locale) {
		String durFormatTimeString = null;
		double days = duration.getDays();
		double hours = duration.getHours();
		double minutes = duration.getMinutes();
		double seconds = duration.getSeconds();
		// get formatted durations
		NumberFormat nf = null;
		String dayString = null, hourString = null, minuteString = null, secondString = null;
		// A single format instance is used for all four parts, and each formatNumber call sets its
		// digit limits again.
		nf = NumberFormat.getInstance(locale);
		dayString = GlobalizationUtils.formatNumber(nf, days, -1);
        hourString = GlobalizationUtils.formatNumber(nf, hours, -1);
		minuteString = GlobalizationUtils.formatNumber(nf, minutes, -1);
		secondString = GlobalizationUtils.formatNumber(nf, seconds, -1);
		MessageFormat mf = null;
		int secsResult = 0;
		String type = "";
		
		// The largest nonzero unit picks the pattern, so for example 0 d 0 h 5 min shows minutes
		// and seconds only.
		if (days == 0.0 && hours == 0.0 && minutes == 0.0) {
			secsResult = GlobalizationUtils.DURATION_SECS_FORMAT;
			type = "second";
		} else if (days == 0.0 && hours == 0.0) {
			secsResult = GlobalizationUtils.DURATION_MINS_FORMAT;
			type = "minute";
		}
		else if (days == 0.0) {
			secsResult = GlobalizationUtils.DURATION_HOURS_FORMAT;
			type = "hour";
		} else {
			secsResult = GlobalizationUtils.DURATION_DAYS_FORMAT;
			type = "day";
		}

		// Negative durations use their own pattern keys because the parts hold only magnitudes.
		if (duration.isPositive()) {
                // The key is built as, for example, "GlobalizationUtils.Duration.minuteformat";
                // the pattern is expected to take as many arguments as the array for that unit.
                mf = new MessageFormat(Messages.getStringForLocale("GlobalizationUtils.Duration."+type+"format", locale));
		} else {
            mf = new MessageFormat(Messages.getStringForLocale("GlobalizationUtils.Duration.negative."+type+"format", locale));
		}

		switch(secsResult){
			case GlobalizationUtils.DURATION_SECS_FORMAT:
					Object[] arr_secs = { secondString };
					durFormatTimeString = "";
					durFormatTimeString = mf.format(arr_secs);
					break;
			case GlobalizationUtils.DURATION_MINS_FORMAT:
					// Argument order runs from the largest unit down: {0} minutes, {1} seconds.
					Object[] arr_mins = { minuteString, secondString };
					durFormatTimeString = "";
					durFormatTimeString = mf.format(arr_mins);
					break;
			case GlobalizationUtils.DURATION_HOURS_FORMAT:
					Object[] arr_hours = { hourString, minuteString, secondString };
					durFormatTimeString = "";
					durFormatTimeString = mf.format(arr_hours);
					break;
			case GlobalizationUtils.DURATION_DAYS_FORMAT:
					Object[] arr_days = { dayString, hourString, minuteString, secondString };
					durFormatTimeString = "";
					durFormatTimeString = mf.format(arr_days);
					break;
			default:
					break;
		}
		return durFormatTimeString;
	}
}
