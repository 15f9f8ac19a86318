package com.zalnenex.render.view.dhtml.core;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.DateChooser;
import com.zalnenex.blox.uimodel.core.ICalendar;
import com.zalnenex.blox.uimodel.core.IDateFormat;
import com.zalnenex.blox.uimodel.core.IDateFormatSymbols;
import com.zalnenex.blox.uimodel.core.IModelDispatcher;
import com.zalnenex.render.view.ViewConstants;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.resource.Resource;
import com.zalnenex.server.Server;
import com.zalnenex.util.Message;
import com.zalnenex.util.TextFormat;
import com.zalnenex.util.locale.ResourceFinder;
import com.ibm.icu.text.NumberFormat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class DateChooserView extends EditView implements
		ViewConstants {

	/**
	 * Maps String.valueOf(component UID) to the ICalendar first obtained from that component;
	 * created lazily by getAdapterCache.
	 */
	private HashMap calendarAdapterCache = null;
	
	/**
	 * Appends the edit field, the focus script and a link wrapping the calendar icon to element,
	 * in that order, and returns null rather than an array of extra elements.
	 */
	public ViewElement[] generateView(ViewDocument document, ViewElement element, Component component) throws ViewException {
		
		DateChooser dateChooser = (DateChooser)component;
		ViewElement editField = createEditField(dateChooser, document, component);
		
		element.appendChild(editField);
	    
	    appendInFocusScript(dateChooser, document, editField, element);
	    
		ViewElement calendarLink = createCalendarLink(document, dateChooser);
		ViewElement calendarImage = createCalendarImage(document, dateChooser);
		calendarLink.appendChild(calendarImage);
		element.appendChild(calendarLink);
		return null;
	}
	
	private ViewElement createCalendarImage(ViewDocument document, DateChooser dateChooser) {
		ViewElement ret = document.createElement("img");
		String url = "";
		// Theme-based icons have their URL resolved through getThemeImageURL; otherwise the icon
		// URL is used as given.
		if (dateChooser.getIcon().isThemeBasedImage()) {
			url = getThemeImageURL(document, dateChooser, dateChooser.getIcon().getImageURL());
		} else {
			url = dateChooser.getIcon().getImageURL();
		}
		ret.setAttribute("src", url);
		ret.setAttribute("border", "0");
		return ret;
	}

	private ViewElement createCalendarLink(ViewDocument document, DateChooser dateChooser) {
		ViewElement ret = document.createElement("a");
		// The link id is the component's element id with "_lnk" appended.
		ret.setAttribute("id", makeElementID(null, dateChooser) + "_lnk");
		ret.setAttribute("href", "javascript:void(0)"); //$NON-NLS-1$
		ret.setAttribute("onclick", makeLinkClickEventHandler(document, dateChooser));
		return ret;
	}

	/**
	 * Builds showCalendar(event,'id',<milliseconds attribute>,'direction'); e.g. for id dc1 and
	 * direction ltr:
	 * showCalendar(event,'dc1',document.getElementById('dc1').getAttribute('milliseconds'),'ltr');.
	 * The millisecond value is read from the page when the link is clicked, not fixed at render
	 * time.
	 */
	private String makeLinkClickEventHandler(ViewDocument document, DateChooser dateChooser) {
		String elementID = makeElementID(null, dateChooser);
		StringBuffer ret = new StringBuffer(256);
		ret.append("showCalendar"); //$NON-NLS-1$
		ret.append("(");
		ret.append("event");
		ret.append(",'");
		ret.append(elementID);
		ret.append("',"); //$NON-NLS-1$
		ret.append("document.getElementById('");
		ret.append(elementID);
		ret.append("').getAttribute('milliseconds')"); //$NON-NLS-1$
		ret.append(",'");
		ret.append(dateChooser.getBidiDirection());
		ret.append("');"); //$NON-NLS-1$
		return ret.toString();
	}

	private ViewElement createEditField(DateChooser dateChooser, ViewDocument document, Component component) {
		ViewElement ret = null;
		// A null or empty theme class is replaced with the dialog theme class on the component
		// itself, so the change persists beyond this render.
		if (dateChooser.getThemeClass() == null || dateChooser.getThemeClass().equalsIgnoreCase("")) 
			dateChooser.setThemeClass(dateChooser.getDialogThemeClass());
		ret = createHTMLEditElement(dateChooser, document, component);
		StringBuffer sb = new StringBuffer(256);
		// Produces _dccce('bloxName',this,1,value); where the third argument is 1 when the
		// component sets busy after events and 0 otherwise.
		sb.append("_dccce("); //$NON-NLS-1$
		sb.append("'");
		sb.append(document.getBloxName(dateChooser));
		sb.append("',");
		sb.append("this");
		sb.append(",");
		sb.append(component.isSetBusyAfterEvent() ? '1' : '0');
		sb.append(",");
		sb.append("value");
		sb.append(");"); //$NON-NLS-1$
		ret.setAttribute("onchange", sb.toString());
		// An unset time (-1) renders as an empty milliseconds attribute rather than "-1".
		ret.setAttribute("milliseconds", dateChooser.getMilliseconds() != -1 ? String
				.valueOf(dateChooser.getMilliseconds()) : "");

		return ret;
	}

	/**
	 * Steps currentTime one unit of the given Calendar field up or down on the component's own
	 * calendar, with carries into larger fields, e.g. one DATE up from 31 December gives 1 January
	 * of the next year.
	 */
	public long roll(int field, boolean up, long currentTime, Component component) throws Exception {
		DateChooser dateChooser = (DateChooser)component;
		ICalendar calendar = dateChooser.getCalendar();
		calendar.setLenient(true);
		calendar.setTimeInMillis(currentTime);
		calendar.add(field, up ? 1 : -1);
		return calendar.getTimeInMillis();
	}
	
	/**
	 * The time is set again inside getMonthDataInternal; the override -1 makes the record's day
	 * number come from milliseconds.
	 */
	public String getMonthDataFromMilliseconds(long milliseconds, Component component) throws Exception {
		ICalendar calendarAdapter = getCachedCalendarAdapter(component);
		calendarAdapter.setTimeInMillis(milliseconds);
		return getMonthDataInternal(milliseconds, component, -1);
	}
	
	/**
	 * Only year, month and day are set, so the time of day stays at whatever the shared calendar
	 * held; with leniency an out-of-range day rolls forward, e.g. month 1 (February, zero-based)
	 * with day 30 in a 28-day year becomes 2 March.
	 */
	public String getMonthDataFromDate(int year, int month, int date, Component component) throws Exception {
		ICalendar calendarAdapter = getCachedCalendarAdapter(component);
		calendarAdapter.set(Calendar.YEAR, year);
		calendarAdapter.set(Calendar.MONTH, month);
		calendarAdapter.set(Calendar.DATE, date);
		return getMonthDataInternal(calendarAdapter.getTimeInMillis(), component, -1);
	}
	
	/**
	 * Builds the ten comma-separated values listed below for the month containing milliseconds; a
	 * date other than -1 replaces the day number in the record but not the day of week, which
	 * still comes from milliseconds.
	 */
	private String getMonthDataInternal(long milliseconds, Component component, int date) throws Exception {
		/*
		 * Format of return value: 0: firstDayOfWeek 1: dayOfWeekOfFirstDate
		 * 2: maximumDate 3: maximumMonth 4: era 5: year 6: month 7: date 8:
		 * dayOfWeek 9: dateCache
		 */
		ICalendar calendarAdapter = getCachedCalendarAdapter(component);
		calendarAdapter.setTimeInMillis(milliseconds);
	    
		// Month bounds are read before the calendar is moved to the month's first day below.
		int minimumDateOfMonth = calendarAdapter.getActualMinimum(Calendar.DATE);
		int maximumDateOfMonth = calendarAdapter.getActualMaximum(Calendar.DATE);
		int maximumMonthInYear = getActualMonthsInYear(calendarAdapter);
	    
		int currentDate;
		
		if (date != -1) {
			currentDate = date;
		} else {
			currentDate = calendarAdapter.get(Calendar.DATE);
		}
		
		// Captured before that move, so it is the weekday of the given instant.
		int currentDayOfWeek = calendarAdapter.get(Calendar.DAY_OF_WEEK);
		int firstDayOfWeek = calendarAdapter.getFirstDayOfWeek();

		// Moving to the month's first day gives the weekday the grid starts on; month, year and
		// era are read afterwards and still describe the same month.
		calendarAdapter.set(Calendar.DATE, minimumDateOfMonth);
		int firstDayOfMonthDayOfWeek = calendarAdapter.get(Calendar.DAY_OF_WEEK);
		int currentMonth = calendarAdapter.get(Calendar.MONTH);
		int currentYear = calendarAdapter.get(Calendar.YEAR);
		int currentEra = calendarAdapter.get(Calendar.ERA);
	    
		StringBuffer temp = new StringBuffer(64);
		temp.append(firstDayOfWeek);
		temp.append(",");
		temp.append(firstDayOfMonthDayOfWeek);
		temp.append(",");
		temp.append(maximumDateOfMonth);
		temp.append(",");
		temp.append(maximumMonthInYear);
		temp.append(",");
		temp.append(currentEra);
		temp.append(",");
		temp.append(currentYear);
		temp.append(",");
		temp.append(currentMonth);
		temp.append(",");
		temp.append(currentDate);
		temp.append(",");
		temp.append(currentDayOfWeek);
		temp.append(",");
		// getDateCache repositions the shared calendar, leaving it on the first day of the
		// following month.
		temp.append(getDateCache(currentYear, currentMonth, currentDate, component));
	  	 	 
	  	return temp.toString();
	}
	
	/**
	 * Returns the highest zero-based month index to show: years longer than 380 days report 12 (a
	 * thirteenth month), years shorter than 366 days report 11, and lengths from 366 to 380 keep
	 * the calendar's own actual maximum. A 365-day Gregorian year gives 11.
	 */
	private int getActualMonthsInYear(ICalendar calendar) throws Exception {
		ICalendar calendarAdapter = calendar;
	
		int maxMonthsInYear = calendarAdapter.getActualMaximum(Calendar.MONTH);	    
		int maxDaysInYear = calendarAdapter.getActualMaximum(Calendar.DAY_OF_YEAR);
		
		if (maxDaysInYear > 380) {
			maxMonthsInYear = 12;
		} else if (maxDaysInYear < 366) {
			maxMonthsInYear = 11;
		}
				
		return maxMonthsInYear;
	}
	
	/**
	 * As in getMonthDataFromDate, only year, month and day are set on the shared calendar before
	 * its time is handed on.
	 */
	public String getMonthCacheFromDate(int year, int month, int date,
			Component component) throws Exception {
		
		ICalendar calendarAdapter = getCachedCalendarAdapter(component);
		calendarAdapter.set(Calendar.YEAR, year);
		calendarAdapter.set(Calendar.MONTH, month);
		calendarAdapter.set(Calendar.DATE, date);
		
		return getMonthCacheFromMilliseconds(calendarAdapter.getTimeInMillis(), component);
	}
	
	/**
	 * Emits JavaScript declaring __mc__ and filling __mc__[year][month] with a
	 * getMonthDataInternal record (day override 1) for each month from the start month through the
	 * end month computed below.
	 */
	public String getMonthCacheFromMilliseconds(long milliseconds,
			Component component) throws Exception {

		ICalendar calendarAdapter = getCachedCalendarAdapter(component);
		calendarAdapter.setTimeInMillis(milliseconds);
		// Fewer days than the shortest month, so one step always lands in the next month
		int rollDays = 27;
		int ROLL_TO_SECOND_PREVIOUS_MONTH = rollDays * -2;
		int ROLL_FWD = rollDays * 5;
		// Going back 54 days and then to day 1 picks the start month; e.g. from 15 March in a
		// 365-day year this reaches 20 January, then 1 January. From 31 March it reaches only 5
		// February, so the start is not a fixed number of months back.
		calendarAdapter.add(Calendar.DATE, ROLL_TO_SECOND_PREVIOUS_MONTH);
		calendarAdapter.set(Calendar.DATE, 1);
		int currentYear = calendarAdapter.get(Calendar.YEAR);
		int currentMonth = calendarAdapter.get(Calendar.MONTH);
		long currentTimeInMillis = calendarAdapter.getTimeInMillis();

		int testMonth = currentMonth;
		int testYear = currentYear;
		int lastYearChecked = -1;
		
		// This is the same calendar object as calendarAdapter, since the cache returns one
		// instance per UID; setTimeInMillis therefore changes nothing and the forward roll moves
		// both names.
		ICalendar maxCalendarAdapter = getCachedCalendarAdapter(component);
		maxCalendarAdapter.setTimeInMillis(calendarAdapter.getTimeInMillis());

		// From 1 January the 135-day roll reaches 16 May and the actual maximum day gives 31 May,
		// so five months, January to May, are emitted.
		maxCalendarAdapter.add(Calendar.DATE, ROLL_FWD);
		maxCalendarAdapter.set(Calendar.DATE, maxCalendarAdapter
				.getActualMaximum(Calendar.DATE));
		long maxTimeInMillis = maxCalendarAdapter.getTimeInMillis();

		StringBuffer temp = new StringBuffer(1024);
		String VAR_name = "__mc__";
		temp.append("var ");
		temp.append(VAR_name);
		temp.append(" = [];");
		
		// Add info for each month in the range
		while (currentTimeInMillis <= maxTimeInMillis) {

			// Times are compared at one time of day, so the last month's first day falls before
			// the end-of-month limit and the next month's first day after it. Each year's inner
			// array is declared once, before its first month, which works because months are
			// visited in ascending order.
			if (lastYearChecked != testYear) {
				temp.append(VAR_name);
				temp.append("[");
				temp.append(testYear);
				temp.append("] = [];");
				lastYearChecked = testYear;
			}
			temp.append(VAR_name);
			temp.append("[");
			temp.append(testYear);
			temp.append("][");
			temp.append(testMonth);
			temp.append("] = [");
			// This call resets the shared calendar to currentTimeInMillis and, through
			// getDateCache, leaves it on the first day of the next month.
			temp.append(getMonthDataInternal(currentTimeInMillis, component, 1));
			temp.append("];");

			// The step starts from that next-month first day, so adding 27 days stays within that
			// month and setting day 1 returns to its start; the position left by the forward roll
			// above is overwritten by the first getMonthDataInternal call.
			calendarAdapter.add(Calendar.DATE, rollDays);
			calendarAdapter.set(Calendar.DATE, 1);
			testYear = calendarAdapter.get(Calendar.YEAR);
			testMonth = calendarAdapter.get(Calendar.MONTH);
			currentTimeInMillis = calendarAdapter.getTimeInMillis();
		}

		return temp.toString();
	}
	
	/**
	 * Returns a quoted string "0|t1|...|tn" where tk is the millisecond time of day k at the
	 * calendar's current time of day; the leading 0 makes index k of the "|"-separated list hold
	 * day k, so a 30-day month gives 31 entries.
	 */
	public String getDateCache(int currentYear, int currentMonth, int currentDate,
			Component component) throws Exception {
		StringBuffer dateCache = new StringBuffer(32);			
		
		ICalendar cal = getCachedCalendarAdapter(component);
		cal.set(Calendar.YEAR, currentYear);
		cal.set(Calendar.MONTH, currentMonth);
		cal.set(Calendar.DATE, 1);
		
		int maxCurrentDate = cal.getActualMaximum(Calendar.DATE);

		dateCache.append("\"");
	    dateCache.append("0");
	    dateCache.append("|");
	    for (int i = 0; i < maxCurrentDate; i++) {
            if (i > 0) {
            	dateCache.append("|");                
            }              
            dateCache.append(cal.getTimeInMillis());  
            cal.add(Calendar.DATE, 1);
	    }
	    dateCache.append("\"");
	    return dateCache.toString();
	}
	
	/**
	 * Builds script text with the LONG date pattern, three pattern letters, the locale and
	 * calendar type, localized name lists, abbreviation labels and the year prompt; the whole
	 * script is also sent as an internal Message before being returned.
	 */
	public String getDateFormat(Component component) throws Exception {
		StringBuffer scriptCode = new StringBuffer();
	    DateChooser dateChooser = (DateChooser)component;
	    Locale locale = dateChooser.getLocale();
	    java.lang.String bundleID = locale.toString();
		IDateFormat dateFormatAdapter = (IDateFormat) dateChooser.getCalendar().getDateTimeFormat(1, -1, locale);
		
		// When the calendar supplies no formatter, the component's date format supplies one for
		// the same locale.
		if (dateFormatAdapter == null) {

			dateFormatAdapter = (IDateFormat) dateChooser.getDateFormat().getDateInstance(1, locale);
			
		}
		
		String uDateFormatPattern = null;
		
		// Java's Gregorian LONG pattern is only a fallback: it is emitted when no localized
		// pattern is obtained, and if toLocalizedPattern throws, the adapter's non-localized
		// pattern replaces it.
		SimpleDateFormat gregorianFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.LONG, locale);
		String gDateFormatPattern = gregorianFormat.toPattern();
		try {
			uDateFormatPattern = dateFormatAdapter.toLocalizedPattern();
		} catch (Exception e) {
			gDateFormatPattern = dateFormatAdapter.toPattern();
		}
		
		IDateFormatSymbols dateFormatSymbols = (IDateFormatSymbols) dateFormatAdapter.getDateFormatSymbols();
		String localPatternChars = dateFormatSymbols.getLocalPatternChars();
		// Positions 1 to 3 of the localized pattern characters are taken as the year, month and
		// day letters, emitted as yy, M and d.
		char DATEFORMAT_YEAR = localPatternChars.charAt(1);
		char DATEFORMAT_MONTH = localPatternChars.charAt(2);
		char DATEFORMAT_DATE = localPatternChars.charAt(3);
		
	    // Date format pattern;
		
	    scriptCode.append("var DateFormat = {"); //$NON-NLS-1$
		scriptCode.append("LONG:"); //$NON-NLS-1$
		scriptCode.append("\"");
		scriptCode.append(uDateFormatPattern != null ? uDateFormatPattern : 
			(gDateFormatPattern != null ? gDateFormatPattern : ""));
		scriptCode.append("\",yy:\""); //$NON-NLS-1$
		scriptCode.append(DATEFORMAT_YEAR);
		scriptCode.append("\",M:\""); 
		scriptCode.append(DATEFORMAT_MONTH);
		scriptCode.append("\",d:\""); 
		scriptCode.append(DATEFORMAT_DATE);
		scriptCode.append("\"};");
		scriptCode.append("\r\n");
		
	    // Add locale
		scriptCode.append("var locale = "); //$NON-NLS-1$
		scriptCode.append("\"");
		// The locale id, e.g. en_US, is emitted with any double quotes backslash-escaped.
		scriptCode.append(fixStringForJavaScript(bundleID));
		scriptCode.append("\"");
		scriptCode.append(";");
		scriptCode.append("\r\n");
		
	    // Add calendar type
		scriptCode.append("var calendarType = "); //$NON-NLS-1$
		scriptCode.append("\"");
		scriptCode.append(dateChooser.getCalendar().getType());
		scriptCode.append("\"");
		scriptCode.append(";");
		scriptCode.append("\r\n");
		
		ICalendar cal = ((DateChooser)component).getCalendar();  
		
		String[] eras = getEras(dateFormatSymbols);
		String[] months = getMonths(dateFormatSymbols);
		String[] shortMonths = getShortMonths(dateFormatSymbols);
		String[] weekdays = getWeekdays(dateFormatSymbols);
		String[] shortWeekdays = getShortWeekdays(dateFormatSymbols);
		String[] narrowWeekdays = getNarrowWeekdays(dateFormatSymbols);
		String[] dates = getDates(dateChooser, cal);
		
		// Narrow weekday names are optional; when present they fill DAY_ABBREVIATIONS and the
		// resource loop below skips index 0 so that key is not emitted twice.
		boolean hasNarrowWeekdays = narrowWeekdays != null;
		
		addLocalizedStrings(scriptCode, "MODEL_DATE_CHOOSER_ERAS", eras);
	    addLocalizedStrings(scriptCode, "MODEL_DATE_CHOOSER_MONTHS", months);
	    addLocalizedStrings(scriptCode, "MODEL_DATE_CHOOSER_MON", shortMonths);
	    addLocalizedStrings(scriptCode, "MODEL_DATE_CHOOSER_WEEKDAYS", weekdays);
	    addLocalizedStrings(scriptCode, "MODEL_DATE_CHOOSER_DAYS", shortWeekdays);
	    addLocalizedStrings(scriptCode, "MODEL_DATE_CHOOSER_DATES", dates);
	    
	    if (hasNarrowWeekdays) {
	    	addLocalizedStrings(scriptCode, "MODEL_DATE_CHOOSER_DAY_ABBREVIATIONS", narrowWeekdays);
	    }
	    
	    Resource res = (Resource) ResourceFinder.getStringResourceHandle(new Locale[]{locale}).getResource();	   
	    
	    String[] jsString = {"MODEL_DATE_CHOOSER_DAY_ABBREVIATIONS", "MODEL_DATE_CHOOSER_MONTH_ABBREVIATION",
	    		"MODEL_DATE_CHOOSER_YEAR_ABBREVIATION"};	    
	    
	    // Each calendar-specific resource key is looked up and its text emitted under the generic
	    // key at the same index of jsString.
	    Object[] localized = getLocalizedAbbreviationKeys(cal);
	    for (int i = 0; i < jsString.length; i++ ) {
	    	if (i == 0 && hasNarrowWeekdays)
	    		continue;
	    	String str = TextFormat.replace(res.getString((String)localized[i]), "\"", "\\\"");
	    	addLocalizedStrings(scriptCode, jsString[i], new String[] {str});
	    }
	    
	    // Year title
	    Locale[] testLocale = new Locale[] {Server.getLocale()};
	    // The year prompt uses the dispatcher's locales when a dispatcher is present, otherwise
	    // the server locale; an exception from getDispatcher is ignored.
	    try {
	    	IModelDispatcher dispatcher = dateChooser.getDispatcher();
	    	if (dispatcher != null) {
	    		testLocale = dispatcher.getLocales();
	    	}
	    } catch (Exception e) {
	    	// No dispatcher available; keep the server locale.
	    }
	    String yearTitle = ZalneNex.getLocalizedString(testLocale, "MODEL_DATE_CHOOSER_YEAR_PROMPT");
	    String fixedYearTitle = fixStringForJavaScript(yearTitle);	     
	    setupLocalizedString(scriptCode, "MODEL_DATE_CHOOSER_YEAR_PROMPT", fixedYearTitle);
	    Message msg = new Message(Message.INTERNAL, this.getClass().getName(),
	    		"scriptCode.toString() = " + scriptCode.toString());
		msg.send();
		return scriptCode.toString();
	}
	
	/**
	 * Formats the numbers 1 to 31 with the locale's integer format so day numbers use that
	 * locale's digits.
	 */
	private String[] getDates(DateChooser dateChooser, ICalendar cal) throws Exception {
		NumberFormat nf = NumberFormat.getIntegerInstance(dateChooser.getLocale());
		String[] ret = new String[31];
		
		long field = 1;
		for (int i = 0; i < ret.length; i++) {
			ret[i] = nf.format(field++);
		}
				
		return ret;
	}
	
	private String[] getNarrowWeekdays(IDateFormatSymbols dateFormatSymbols) throws Exception {
		String[] narrowWeekdays = null;
		try {
			narrowWeekdays = dateFormatSymbols.getWeekdays(1, 5);
			if (narrowWeekdays != null) {
				for (int i = 0; i < narrowWeekdays.length; i++) { 
					narrowWeekdays[i] = escapeUnicodeForJavascript(narrowWeekdays[i]);
				}
			}
		} catch (Exception e) {
			// Narrow weekday names are optional.
		}
		return narrowWeekdays;
	}
	
	private String[] getShortWeekdays(IDateFormatSymbols dateFormatSymbols) throws Exception {
		String[] shortWeekdays = new String[0];
	    try {
	    	shortWeekdays = dateFormatSymbols.getWeekdays(1, 3);
	    } catch (Exception e) {
	    	shortWeekdays = dateFormatSymbols.getShortWeekdays();		    	
	    }
	    	
	    for (int i = 0; i < shortWeekdays.length; i++) { 
            shortWeekdays[i] = escapeUnicodeForJavascript(shortWeekdays[i]);
	    }
		return shortWeekdays;
	}
	
	private String[] getWeekdays(IDateFormatSymbols dateFormatSymbols) throws Exception {
		String[] weekdays = new String[0];	
	    try {
	    	weekdays = dateFormatSymbols.getWeekdays(1, 4);
	    } catch (Exception e) {
	    	weekdays = dateFormatSymbols.getWeekdays();		    	
	    }
	    	
	    for (int i = 0; i < weekdays.length; i++) { 
            weekdays[i] = escapeUnicodeForJavascript(weekdays[i]);
	    }
		return weekdays;
	}
	
	private String[] getShortMonths(IDateFormatSymbols dateFormatSymbols ) throws Exception {
		String[] shortMonths = new String[0];	
		try {
			shortMonths = dateFormatSymbols.getMonths(1, 3);
		} catch(Exception e) {
			shortMonths = dateFormatSymbols.getShortMonths();		    	
		}

		for (int i = 0; i < shortMonths.length; i++) { 
			shortMonths[i] = escapeUnicodeForJavascript(shortMonths[i]);
		}
		return shortMonths;
	}
	
	private String[] getMonths(IDateFormatSymbols dateFormatSymbols) throws Exception {
		String[] months = new String[0];	
		try {
		    months = dateFormatSymbols.getMonths(1, 4);
	    } catch (Exception e) {
	    	months = dateFormatSymbols.getMonths();		    	
	    }	    	

		for (int i = 0; i < months.length; i++) { 
			months[i] = escapeUnicodeForJavascript(months[i]);
		}
		return months;
	}
	
	/**
	 * No fallback here: an exception from getEras propagates to getDateFormat.
	 */
	private String[] getEras(IDateFormatSymbols dateFormatSymbols) throws Exception {
		String[] eras = dateFormatSymbols.getEras();
		
		for (int i = 0; i < eras.length; i++) {
			eras[i] = escapeUnicodeForJavascript(eras[i]);
		}
		
		return eras;
	}
	
	/**
	 * Calendar types 0 to 4 select a key set and any other type uses the Gregorian keys; order is
	 * day, month, year, matching jsString.
	 */
	private Object[] getLocalizedAbbreviationKeys(ICalendar cal) {
		// Keys for text to be localized.
		ArrayList localized = new ArrayList();
		
		switch(cal.getType()) {
		case 0:
			localized.add("MODEL_DATE_CHOOSER_GREGORIAN_DAY_ABBREVIATIONS");
			localized.add("MODEL_DATE_CHOOSER_GREGORIAN_MONTH_ABBREVIATION");
			localized.add("MODEL_DATE_CHOOSER_GREGORIAN_YEAR_ABBREVIATION");	
			break;
		case 1:
			localized.add("MODEL_DATE_CHOOSER_CHINESE_DAY_ABBREVIATIONS");
			localized.add("MODEL_DATE_CHOOSER_CHINESE_MONTH_ABBREVIATION");
			localized.add("MODEL_DATE_CHOOSER_CHINESE_YEAR_ABBREVIATION");
			break;
		case 2:
			localized.add("MODEL_DATE_CHOOSER_JAPANESE_DAY_ABBREVIATIONS");
			localized.add("MODEL_DATE_CHOOSER_JAPANESE_MONTH_ABBREVIATION");
			localized.add("MODEL_DATE_CHOOSER_JAPANESE_YEAR_ABBREVIATION");
			break;
		case 3:
			localized.add("MODEL_DATE_CHOOSER_JEWISH_DAY_ABBREVIATIONS");
			localized.add("MODEL_DATE_CHOOSER_JEWISH_MONTH_ABBREVIATION");
			localized.add("MODEL_DATE_CHOOSER_JEWISH_YEAR_ABBREVIATION");
			break;
		case 4:
			localized.add("MODEL_DATE_CHOOSER_ISLAMIC_DAY_ABBREVIATIONS");
			localized.add("MODEL_DATE_CHOOSER_ISLAMIC_MONTH_ABBREVIATION");
			localized.add("MODEL_DATE_CHOOSER_ISLAMIC_YEAR_ABBREVIATION");
			break;
		default:
			localized.add("MODEL_DATE_CHOOSER_GREGORIAN_DAY_ABBREVIATIONS");
			localized.add("MODEL_DATE_CHOOSER_GREGORIAN_MONTH_ABBREVIATION");
			localized.add("MODEL_DATE_CHOOSER_GREGORIAN_YEAR_ABBREVIATION");
			break;
		}
		
		return localized.toArray();
	}
	
	/**
	 * Emits one bloxAPI.setLocalizedString("key","value"); line with value written verbatim, so
	 * the caller escapes quotes first.
	 */
	private void setupLocalizedString(StringBuffer scriptcode, String key, 
			String value) {
		scriptcode.append("bloxAPI.setLocalizedString( ");
		scriptcode.append("\"");
		scriptcode.append(key);
		scriptcode.append("\"");
		scriptcode.append(",");
		scriptcode.append("\"");
		scriptcode.append(value);
		scriptcode.append("\"");
		scriptcode.append(")");
		scriptcode.append(";");
		scriptcode.append("\r\n");
	}
	
	/**
	 * Joins values into one quoted, comma-separated string for a single setLocalizedString call;
	 * empty entries are skipped without leaving an extra comma, e.g. {"", "a", "b"} gives "a,b",
	 * and an empty array gives "".
	 */
	private void addLocalizedStrings(StringBuffer scriptCode, String key, String[] values) throws Exception {
		int valIndex = 0;
		boolean appendComma = false;
		scriptCode.append("bloxAPI.setLocalizedString( ");
		scriptCode.append("\"");
		scriptCode.append(key);
		scriptCode.append("\"");
		scriptCode.append(",");
		scriptCode.append("\"");
		while (valIndex < values.length) {
			String val = values[valIndex++];
		    if (val.equalsIgnoreCase("")) {
		    	continue;
		    }			
		    
		    if (appendComma) {
	            scriptCode.append(",");
		    }
		    
		    scriptCode.append(fixStringForJavaScript(val));
		    appendComma = true;
		}
		scriptCode.append("\"");
		scriptCode.append(")");
		scriptCode.append(";");
		scriptCode.append("\r\n");
	}
	
	private String fixStringForJavaScript(String string) throws Exception {
		return TextFormat.replace(string, "\"", "\\\"");
	}
	
	private String escapeUnicodeForJavascript(String unicodeString) {
		StringBuffer ret = new StringBuffer(256);
		char[] digits = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
		String PREFIX = "\\u";
		
		int RADIX = 16;
		for (int i=0;i<unicodeString.length();++i) {
			char ch = unicodeString.charAt(i);
			int nextValue = ch / RADIX;
			int secondNextValue = nextValue / RADIX;
			int thirdNextValue = secondNextValue / RADIX;
			int least = ch % RADIX;
			int firstDigit = nextValue % RADIX;
			int secondDigit = secondNextValue % RADIX;
			int thirdDigit = thirdNextValue % RADIX;
			ret.append(PREFIX);
			ret.append(digits[thirdDigit]);
			ret.append(digits[secondDigit]);
			ret.append(digits[firstDigit]);
			ret.append(digits[least]);
		}
		return ret.toString();
	}
	
	/*
	 * Get the calendar adapter from a cache local to the DateChooserView
	 */
	private ICalendar getCachedCalendarAdapter(Component component) throws Exception {
		// The first call for a UID stores the component's current calendar; later calls return
		// that same instance even if getCalendar would now give another, and leniency is reapplied
		// on each fetch.
		DateChooser dateChooser = (DateChooser) component;
		String uid = String.valueOf(dateChooser.getUID());
		if (!getAdapterCache().containsKey(uid)) {
			getAdapterCache().put(uid, dateChooser.getCalendar());
		}
		ICalendar ca = (ICalendar) getAdapterCache().get(uid);
		ca.setLenient(true);
		return ca;
	}
	
	/**
	 * Created on first use; each view instance has its own map.
	 */
	private HashMap getAdapterCache() {
		if (calendarAdapterCache == null) {
			calendarAdapterCache = new HashMap();
		}
		return calendarAdapterCache;
	}
	
}
