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

public class DateChooserView extends EditView implements ViewConstants{

	//
	// private members
	//
	
	private HashMap calendarAdapterCache = null;
	
	
	/**
	* generate the custom html
	* @param vdoc the view document
	* @param container the container to contain rendered code
	* @param component the Component to be rendered
	*/
	public ViewElement [] generateView(ViewDocument vdoc, ViewElement container, Component component)
	throws ViewException {
		
		DateChooser model = (DateChooser)component;

		//
		// create the edit box
		//
		ViewElement edit = createEditField(model, vdoc, component);
		container.appendChild(edit);
		appendInFocusScript(model, vdoc, edit, container);
        
		//
		// create the link
		//
		ViewElement lnk = createCalendarLink(vdoc, model);
		// Create the image.
		lnk.appendChild(createCalendarImage(vdoc, model));
		container.appendChild(lnk);
        				
        // The elements are appended straight into the container, so nothing is returned to the
        // caller.
        return null;
	}
	
	
	private ViewElement createCalendarImage(ViewDocument vdoc, DateChooser model) {
		//
		// create the calendar trigger image
		//
		ViewElement a = vdoc.createElement("img");
		String href = "";
		// Theme-based icons are resolved through the theme URL; others use the icon URL as given.
		if (model.getIcon().isThemeBasedImage()) {
			href = this.getThemeImageURL(vdoc, model, model.getIcon().getImageURL());
		} else {
			href = model.getIcon().getImageURL();
		}
		a.setAttribute("src", href);
		a.setAttribute("border", "0");
        
		return(a);
	}
	
	private ViewElement createCalendarLink(ViewDocument vdoc, DateChooser model) {
	    String evt = "onclick";
		//
		// create the calendar link
		//
		ViewElement a = vdoc.createElement("a");
		a.setAttribute("id", this.makeElementID(null,model)+"_lnk");
		a.setAttribute("href", "javascript:void(0)");
		a.setAttribute(evt, makeLinkClickEventHandler(vdoc, model));
        
		return(a);
    }

	private String makeLinkClickEventHandler(ViewDocument vdoc, DateChooser model) {
		String elemID = makeElementID(null,model);
		
		StringBuffer sb = new StringBuffer(256);
		sb.append("showCalendar(event,'"); // Tell browser to display the calendar
		sb.append(elemID);
		// The milliseconds attribute is read from the edit field when the link is clicked. The
		// calendar therefore opens on the latest value, not the value at render time.
		sb.append("',document.getElementById('"+elemID+"').getAttribute('milliseconds')"); // Tell browser to put the page corresponding this date into the client document
		sb.append(",'"+model.getBidiDirection()+"')"); //bidi
		sb.append(";return false;");
		return sb.toString();
	}
	
	private ViewElement createEditField(DateChooser model, ViewDocument vdoc, Component component) {
		// An empty or missing theme class falls back to the dialog theme class. This changes the
		// model itself.
		if ((model.getThemeClass() == null) || model.getThemeClass().equalsIgnoreCase("")){
			model.setThemeClass(model.getDialogThemeClass());
		}
		ViewElement edit = createHTMLEditElement(model, vdoc, component);
		
		// Always add new handler
		StringBuffer sb = new StringBuffer(256);
		sb.append("_dccce('");
		sb.append(vdoc.getBloxName(model));
		sb.append("',this,");
		// The script gets '1' or '0' to say whether the page should go busy after the change
		// event.
		sb.append(component.isSetBusyAfterEvent() ? '1' : '0');
		sb.append(",value);");
		edit.setAttribute("onchange", sb.toString());
		
		// Set milliseconds to null in form Javascript can understand
		long ms = model.getMilliseconds();
		// -1 marks "no date" in the model. It is sent as an empty attribute so the page script
		// sees no value.
		String jsms = (ms != -1L) ? String.valueOf(ms) : "";
		edit.setAttribute("milliseconds", jsms);
		return edit;
	}
	
	/**
	 * Given a date expressed by milliseconds returns the milliseconds of that date with the given field
	 * moved by one in the given direction
	 * @param type the field to roll
	 * @param forward which direction to roll
	 * @param ms the date in milliseconds
	 * @param component the Component of the date chooser view
	 * @return the adjusted value of calendar.
	 */
	public long roll(int type, boolean forward, long ms, Component component) throws Exception{
		// Make sure date is valid
		DateChooser model = (DateChooser)component;
		ICalendar cal = model.getCalendar();
		// With lenient mode on, adding a month to 31 January moves forward without an error.
		cal.setLenient(true);
		cal.setTimeInMillis(ms);
		// type is a Calendar field constant. Only a single unit is added or removed.
		cal.add(type, forward ? 1 : -1);
		return cal.getTimeInMillis();
	}

	public String getMonthDataFromMilliseconds(long ms, Component component) throws Exception{
		ICalendar cal = this.getCachedCalendarAdapter(component);
		cal.setTimeInMillis(ms);
		return getMonthDataInternal(ms, component, -1);
	}
	
	public String getMonthDataFromDate(int y, int m, int date, Component component) throws Exception{
		ICalendar cal = this.getCachedCalendarAdapter(component);
		cal.set(Calendar.YEAR, y);
		cal.set(Calendar.MONTH, m);
		cal.set(Calendar.DATE, date);
		return getMonthDataInternal(cal.getTimeInMillis(), component, -1);
	} 
	
	private String getMonthDataInternal(long ms, Component component, int markDate) throws Exception{
		ICalendar cal = this.getCachedCalendarAdapter(component);
		cal.setTimeInMillis(ms);
		
		int	minDate			= cal.getActualMinimum(Calendar.DATE),
			daysInMonth		= cal.getActualMaximum(Calendar.DATE),
			monthsInYear	= getActualMonthsInYear(cal),
			date			= markDate != -1 ? markDate : cal.get(Calendar.DATE),
			dayOfWeek		= cal.get(Calendar.DAY_OF_WEEK),
			firstDayOfWeek	= cal.getFirstDayOfWeek();
			
		// Moving to the month's first date makes weekCorrection the weekday on which the month
		// starts. The other values were read before this move.
		cal.set(Calendar.DATE, minDate);
			
		int	weekCorrection	= cal.get(Calendar.DAY_OF_WEEK),
			m				= cal.get(Calendar.MONTH),
			y				= cal.get(Calendar.YEAR),
			era				= cal.get(Calendar.ERA);
		
		// first day of week,				day of week of the first date in the month,
		// how many days in this month,		how many months in this year,
		// era,								year,
		// month,							date,
		// day of week of the date,
		// dates of the month in milliseconds
		StringBuffer data = new StringBuffer(64);
		data.append(firstDayOfWeek);
		data.append(",");
		data.append(weekCorrection);
		data.append(",");
		data.append(daysInMonth);
		data.append(",");
		data.append(monthsInYear);
		data.append(",");
		data.append(era);
		data.append(",");
		data.append(y);
		data.append(",");
		data.append(m);
		data.append(",");
		data.append(date);
		data.append(",");
		data.append(dayOfWeek);
		data.append(",");
		data.append(getDateCache(y,m,date,component));
		
		return data.toString();
	} 
	private int getActualMonthsInYear(ICalendar cal) throws Exception{
		// getActualMaximum(MONTH) is the highest zero-based month index, so 11 means twelve
		// months. Years longer than 380 days get 12, meaning thirteen months. Years shorter than
		// 366 days get 11.
		int monthsInYear = cal.getActualMaximum(Calendar.MONTH);
		int daysInYear = cal.getActualMaximum(Calendar.DAY_OF_YEAR);
		// Adjust the month count by the length of the year
		if(daysInYear > 380){
			monthsInYear = 12;
		}else if(daysInYear < 366){
			monthsInYear = 11;
		}
		return monthsInYear;
	}
    
	/**
	 * Returns a String containing a JavaScript code for an Array containing the month data
	 * for a range of months around the given date. The Array object is named <code>__mc__</code>
	 * @param y the year
	 * @param m the month(0-11)
	 * @param date the day of the month
	 * @param component the Component of the date chooser view
	 */
	public String getMonthCacheFromDate(int y, int m, int date, Component component) throws Exception{
		ICalendar cal = this.getCachedCalendarAdapter(component);
		cal.set(Calendar.YEAR, y);
		cal.set(Calendar.MONTH, m);
		cal.set(Calendar.DATE, date);
		return getMonthCacheFromMilliseconds(cal.getTimeInMillis(), component);
	}
	
	/**
	 * Returns a String containing a JavaScript code for an Array containing the month data
	 * for a range of months around the date given in milliseconds. The Array object is named
	 * <code>__mc__</code>
	 * @param ms the milliseconds indicating the month
	 * @param component the Component of the date chooser view
	 */
	public String getMonthCacheFromMilliseconds(long ms, Component component) throws Exception{
		// The offset between months allows us to always get at least the previous/next month easily,
		// without having to continually load data
		final int offset = 27;
		ICalendar cal = this.getCachedCalendarAdapter(component);
		cal.setTimeInMillis(ms);
		// Going back 54 days and then to the 1st starts the range about two months earlier. For a
		// date of 15 March it lands in January, on 1 January.
		cal.add(Calendar.DATE, -(offset * 2));
		cal.set(Calendar.DATE, 1);
		final int firstY = cal.get(Calendar.YEAR),
			firstM = cal.get(Calendar.MONTH);
		long firstDate = cal.getTimeInMillis();
		
		int curY = firstY,
			curM = firstM,
			lastY = -1;
			
		ICalendar analCal = this.getCachedCalendarAdapter(component);
		analCal.setTimeInMillis(cal.getTimeInMillis());
		// 135 days forward, then the last day of that month, ends the range. From 1 January that
		// is 16 May, so the end is 31 May, which gives January to May.
		analCal.add(Calendar.DATE, offset * 5);
		analCal.set(Calendar.DATE, analCal.getActualMaximum(Calendar.DATE));
		final long lastDate = analCal.getTimeInMillis();
		
		final String arrayName = "__mc__";
		StringBuffer pcdata = new StringBuffer(1024);
		
		pcdata.append("var ");
		pcdata.append(arrayName);
		pcdata.append(" = [];");
		
		// Expects to be called with the first of the month, assume
		// that if we are at the date we need to grab, we're done
		while(firstDate <= lastDate){
			
			// Each year's sub-array is declared once, before its first month. Months are visited
			// in order, so a change of year is enough to detect a new year.
			if(lastY != curY){
				pcdata.append(arrayName);
				pcdata.append("[");
				pcdata.append(curY);
				pcdata.append("] = [];");
				
				// Avoid defining the year array more times
				// than we need to
				lastY = curY;
			}
			
			pcdata.append(arrayName);
			pcdata.append("[");
			pcdata.append(curY);
			pcdata.append("][");
			pcdata.append(curM);
			pcdata.append("] = [");
			// mark the first of the month
			pcdata.append(getMonthDataInternal(firstDate, component, 1));
			pcdata.append("];");
			
			cal.add(Calendar.DATE, offset);
			cal.set(Calendar.DATE, 1);
			firstDate = cal.getTimeInMillis();
			curM = cal.get(Calendar.MONTH);
			curY = cal.get(Calendar.YEAR);
			
		}
		
		return pcdata.toString();
		
	}
	
	/**
	 * Returns a quoted String holding the milliseconds value of each day of the given month,
	 * separated by '|' and preceded by a "0" entry
	 * @param y the year
	 * @param m the month(0-11)
	 * @param d the day of the month
	 * @param component the Component of the date chooser view
	 */
	public String getDateCache(int y, int m, int d, Component component) throws Exception{
		ICalendar cal = this.getCachedCalendarAdapter(component);
		final char spl = '|';
		final String delim = spl+"";
		final String end = "\"";
		cal.set(Calendar.YEAR,y);
		cal.set(Calendar.MONTH,m);
		cal.set(Calendar.DATE,1);
		
		final int totalDays = cal.getActualMaximum(Calendar.DATE);
		
		StringBuffer data = new StringBuffer(32);
		// The leading "0" entry makes the index of each entry equal its day of the month. A 30-day
		// month gives "\"0|t1|...|t30\"".
		data.append(end).append("0").append(delim);
		// The delimiter goes before every entry except the first, so there is no trailing '|'.
		for(int i=0;i<totalDays;i++){
			if(i > 0){
				data.append(delim);
			}
			data.append(cal.getTimeInMillis());
			cal.add(Calendar.DATE,1);
		}
		data.append(end);
		
		return data.toString();
	}
	
	public String getDateFormat(Component component) throws Exception {
		StringBuffer scriptCode = new StringBuffer();
		DateChooser model = (DateChooser)component;
		Locale locale = model.getLocale();
		String ISOLanguageCode = locale.toString();

		IDateFormat dateFormat = (IDateFormat)model.getCalendar().getDateTimeFormat(DateFormat.LONG, -1, locale);
		if(dateFormat == null) {
			dateFormat = (IDateFormat)model.getDateFormat().getDateInstance(DateFormat.LONG, locale);
		}

		String pattern = null;
		// The LONG date pattern of the JDK is computed first and used only when no localized
		// pattern is available.
		String simplePattern = ((SimpleDateFormat)DateFormat.getDateInstance(DateFormat.LONG, locale)).toPattern();
		try {
			// A localized pattern takes precedence. If it throws, the format's own plain pattern
			// replaces the JDK one.
			pattern = dateFormat.toLocalizedPattern();
		} catch (Exception ex) {
			// No localized pattern available, fall back to the plain pattern
			simplePattern = dateFormat.toPattern();
		}

		IDateFormatSymbols dateFormatSymbols = (IDateFormatSymbols)dateFormat.getDateFormatSymbols();
		String localPattern = dateFormatSymbols.getLocalPatternChars();
		// Positions 1, 2 and 3 of the pattern characters are the year, month and day letters of
		// the SimpleDateFormat pattern alphabet. Localized patterns use the locale's letters in
		// those positions.
		char yyy = localPattern.charAt(1);
		char M = localPattern.charAt(2);
		char d = localPattern.charAt(3);
		// Generate local date format object.
		scriptCode.append("var DateFormat = {");
		scriptCode.append("LONG:\"").append(pattern != null ? pattern : (simplePattern != null ? simplePattern : "")).append("\",");
		scriptCode.append("yy:\"").append(yyy).append("\",");
		scriptCode.append("M:\"").append(M).append("\",");
		scriptCode.append("d:\"").append(d).append("\"};\r\n");

		scriptCode.append("var locale = \"").append(fixStringForJavaScript(ISOLanguageCode)).append("\";\r\n");
		scriptCode.append("var calendarType = \"").append(model.getCalendar().getType()).append("\";\r\n");
		// Generate local symbolic properties.
		
		ICalendar cal = ((DateChooser)component).getCalendar();
		
		String[] eras = getEras(dateFormatSymbols);
		String[] months = getMonths(dateFormatSymbols);
		String[] mon = getShortMonths(dateFormatSymbols);
		String[] weekdays = getWeekdays(dateFormatSymbols);
		String[] days = getShortWeekdays(dateFormatSymbols);
		String[] dayAbbrevs = getNarrowWeekdays(dateFormatSymbols);
		String[] dates = getDates(model);
		ArrayList tempDatenames = new ArrayList();
		StringBuffer breakdownBuf = new StringBuffer();
		for(int i = 0; i < dates.length; i++) {
			String date = dates[i];
			breakdownBuf.setLength(0);
			breakdownBuf.append(date);
			// Only the exact Locale.ENGLISH gets suffixes; a locale with a country never equals
			// it. "1" and "21" get "st", while "11", "12" and "13" start with "1" and get "th".
			if(locale.equals(Locale.ENGLISH)) {
				if(date.endsWith("1") && (date.equals("1") || !date.startsWith("1"))) {
					breakdownBuf.append("st");
				} else {
					if(date.endsWith("2") && !date.startsWith("1")) {
						breakdownBuf.append("nd");
					} else {
						if(date.endsWith("3") && !date.startsWith("1")) {
							breakdownBuf.append("rd");
						} else {
							breakdownBuf.append("th");
						}
					}
				}
			} else {
				if(locale.equals(Locale.JAPANESE) || locale.equals(Locale.SIMPLIFIED_CHINESE) || locale.equals(Locale.TRADITIONAL_CHINESE)) {
					// The escape is appended literally, so the page script decodes it as the day
					// character.
					breakdownBuf.append("\\u65E5");
				}
			}
			tempDatenames.add(breakdownBuf.toString());	
		}
		String[] datenames = new String[tempDatenames.size()];
		tempDatenames.toArray(datenames);
		
		// When narrow weekday names exist, the day abbreviations from the resource bundle are
		// skipped further down.
		boolean existsDayAbbrev = false;
		if (dayAbbrevs != null) {
			existsDayAbbrev = true;	
		}

		addLocalizedStrings(scriptCode, "MODEL_DATE_CHOOSER_ERAS", eras);
		addLocalizedStrings(scriptCode, "MODEL_DATE_CHOOSER_MONTHS", months);
		addLocalizedStrings(scriptCode, "MODEL_DATE_CHOOSER_MON", mon);
		addLocalizedStrings(scriptCode, "MODEL_DATE_CHOOSER_WEEKDAYS", weekdays);
		addLocalizedStrings(scriptCode, "MODEL_DATE_CHOOSER_DAYS", days);
		addLocalizedStrings(scriptCode, "MODEL_DATE_CHOOSER_DATES", dates);
		addLocalizedStrings(scriptCode, "MODEL_DATE_CHOOSER_DATENAMES", datenames);
		
		if(existsDayAbbrev){
			addLocalizedStrings(scriptCode, "MODEL_DATE_CHOOSER_DAY_ABBREVIATIONS", dayAbbrevs);
		}

		// Grab the string resource for this locale
		ResourceFinder finder = ResourceFinder.getStringResourceHandle(new Locale[]{locale});
		Resource res = (Resource)finder.getResource();
		
		// keys[i] must match jskeys[i] by position. The calendar-specific resource is published
		// under the generic key.
		String[] keys = {
				 "MODEL_DATE_CHOOSER_DAY_ABBREVIATIONS",
				 "MODEL_DATE_CHOOSER_MONTH_ABBREVIATION",
				 "MODEL_DATE_CHOOSER_YEAR_ABBREVIATION"};

		// Unknown calendar types fall back to the Gregorian resource keys.
		Object[] jskeys = this.getLocalizedAbbreviationKeys(cal);
								
		for(int i = 0; i < keys.length;i++){	
			// we dont need the day abbreviations if we already got them from the date format symbols
			if((i == 0) && existsDayAbbrev){
				continue;
			}
			// Have to special case these cause we store a mapping for each cal type
			String key = keys[i];
			String value = TextFormat.replace(res.getString((String)jskeys[i]), "\"", "\\\"");
			addLocalizedStrings(scriptCode, key, new String[]{value});
		}
		
		//
		// Add some default properties
		//
		Locale[] locales = {Server.getLocale()};
		try {
			// Any failure to get the dispatcher's locales leaves the server locale in use.
			IModelDispatcher dispatcher = model.getDispatcher();
			if (dispatcher != null) locales = dispatcher.getLocales();
		} catch (Exception e) {}
		
		String yearPrompt = ZalneNex.getLocalizedString(locales, "MODEL_DATE_CHOOSER_YEAR_PROMPT");
		setupLocalizedString(scriptCode, "MODEL_DATE_CHOOSER_YEAR_PROMPT", fixStringForJavaScript(yearPrompt));
		
		(new Message(0,getClass().getName(),"scriptCode.toString() = "+scriptCode.toString())).send();
		return scriptCode.toString();
	}

	private String[] getDates(DateChooser model) throws Exception{
		NumberFormat format = NumberFormat.getIntegerInstance(model.getLocale());
		long d = 1;
		// Day numbers 1 to 31 are formatted with the locale's digits, one entry per possible day
		// of a month.
		String[] dates = new String[31];
		for(int i=0;i<31;i++){
			dates[i] = format.format(d++);
		}
		return dates;
	}
	
	private String[] getNarrowWeekdays(IDateFormatSymbols dateFormatSymbols) throws Exception{
		String[] dayAbbrevs = null;
		
		try{
			// A null result or an exception both leave dayAbbrevs null, which tells the caller to
			// use the resource bundle instead.
			dayAbbrevs = dateFormatSymbols.getWeekdays(1, 5);
			if(dayAbbrevs != null){
				for(int i=0; i<dayAbbrevs.length; i++){
					dayAbbrevs[i] = escapeUnicodeForJavascript(dayAbbrevs[i]);
				}
			}
		}catch(Exception ex){
			// Narrow weekday names are optional
		}
		return dayAbbrevs;
	}
	
	private String[] getShortWeekdays(IDateFormatSymbols dateFormatSymbols) throws Exception{
		String[] days = null;
		try{
			days = dateFormatSymbols.getWeekdays(1, 3);
		}catch(Exception ex){
			days = dateFormatSymbols.getShortWeekdays();
		}
		
		for(int i=0; i<days.length; i++){
			days[i] = escapeUnicodeForJavascript(days[i]);
		}
		return days;
	}
	
	private String[] getWeekdays(IDateFormatSymbols dateFormatSymbols) throws Exception{
		String[] weekdays = null;
		
		try{
			weekdays = dateFormatSymbols.getWeekdays(1, 4);
			
		}catch(Exception ex){
			weekdays = dateFormatSymbols.getWeekdays();
		}
		
		for(int i=0; i<weekdays.length; i++){
			weekdays[i] = escapeUnicodeForJavascript(weekdays[i]);
		}
		return weekdays;
	}
	
	private String[] getShortMonths(IDateFormatSymbols dateFormatSymbols) throws Exception{
		String[] mon = null;
		
		try{
			mon = dateFormatSymbols.getMonths(1, 3);
		}catch(Exception ex){
			mon = dateFormatSymbols.getShortMonths();
		}
		
		for(int i=0; i<mon.length; i++){
			mon[i] = escapeUnicodeForJavascript(mon[i]);
		}
		return mon;
	}
	
	private String[] getMonths(IDateFormatSymbols dateFormatSymbols) throws Exception{
		String[] months = null;
		
		try{
			months = dateFormatSymbols.getMonths(1, 4);
		}catch(Exception ex){
			months = dateFormatSymbols.getMonths();
		}
		
		for(int i=0; i<months.length; i++){
			months[i] = escapeUnicodeForJavascript(months[i]);
		}
		return months;
	}
	
	private String[] getEras(IDateFormatSymbols dateFormatSymbols) throws Exception{
		
		String[] eras = dateFormatSymbols.getEras();
		for(int i=0; i<eras.length; i++){
			eras[i] = escapeUnicodeForJavascript(eras[i]);
		}
		return eras;
	}

	private Object[] getLocalizedAbbreviationKeys(ICalendar cal){
		ArrayList toReturn = new ArrayList();
		switch(cal.getType()){
		case 0:
			toReturn.add("MODEL_DATE_CHOOSER_GREGORIAN_DAY_ABBREVIATIONS");
			toReturn.add("MODEL_DATE_CHOOSER_GREGORIAN_MONTH_ABBREVIATION");
			toReturn.add("MODEL_DATE_CHOOSER_GREGORIAN_YEAR_ABBREVIATION");
			break;
		case 1:
			toReturn.add("MODEL_DATE_CHOOSER_CHINESE_DAY_ABBREVIATIONS");
			toReturn.add("MODEL_DATE_CHOOSER_CHINESE_MONTH_ABBREVIATION");
			toReturn.add("MODEL_DATE_CHOOSER_CHINESE_YEAR_ABBREVIATION");
			break;
		case 2:
			toReturn.add("MODEL_DATE_CHOOSER_JAPANESE_DAY_ABBREVIATIONS");
			toReturn.add("MODEL_DATE_CHOOSER_JAPANESE_MONTH_ABBREVIATION");
			toReturn.add("MODEL_DATE_CHOOSER_JAPANESE_YEAR_ABBREVIATION");
			break;
		case 3:
			toReturn.add("MODEL_DATE_CHOOSER_JEWISH_DAY_ABBREVIATIONS");
			toReturn.add("MODEL_DATE_CHOOSER_JEWISH_MONTH_ABBREVIATION");
			toReturn.add("MODEL_DATE_CHOOSER_JEWISH_YEAR_ABBREVIATION");
			break;
		case 4:
			toReturn.add("MODEL_DATE_CHOOSER_ISLAMIC_DAY_ABBREVIATIONS");
			toReturn.add("MODEL_DATE_CHOOSER_ISLAMIC_MONTH_ABBREVIATION");
			toReturn.add("MODEL_DATE_CHOOSER_ISLAMIC_YEAR_ABBREVIATION");
			break;
		default:
			toReturn.add("MODEL_DATE_CHOOSER_GREGORIAN_DAY_ABBREVIATIONS");
			toReturn.add("MODEL_DATE_CHOOSER_GREGORIAN_MONTH_ABBREVIATION");
			toReturn.add("MODEL_DATE_CHOOSER_GREGORIAN_YEAR_ABBREVIATION");
		}
		return toReturn.toArray();
	}
	
	private void setupLocalizedString(StringBuffer code, String key, String value) {
		code.append("bloxAPI.setLocalizedString( \"");
		code.append(key);
		code.append("\",\"");
		code.append(value);
		code.append("\");\r\n");	
	}
	
	private void addLocalizedStrings(StringBuffer code, String key, String[] values) throws Exception{
		code.append("bloxAPI.setLocalizedString( \"");
		code.append(key);
		code.append("\",\"");
		// firstTime becomes true after the first non-empty value is written, so commas only go
		// between values. Empty entries are dropped, and an all-empty array gives "".
		boolean firstTime = false;
		for(int i=0; i<values.length; i++) {
			if(!values[i].equalsIgnoreCase("")) {
				if(firstTime)
					code.append(",");
				code.append(fixStringForJavaScript(values[i]));
				firstTime = true;
			}
		}	
		code.append("\");\r\n");	
	}
	
	private String fixStringForJavaScript(String value) throws Exception{
		// Only double quotes are escaped, because every value is placed inside a double-quoted
		// script string.
		value = TextFormat.replace(value, "\"", "\\\"");
		return value;
	}

	private String escapeUnicodeForJavascript(String strToEscape){
		StringBuffer sb = new StringBuffer(256);
		//Convert each char to a unicode escape of four Base 16 chars
		char[] bitCodes = new char[]{'0','1','2','3',
									 '4','5','6','7',
									 '8','9','A','B',
									 'C','D','E','F'
		};
		final char backSlash = '\\';
		final char u = 'u';
		final int bitBase = 16;
		
		for(int i=0; i<strToEscape.length(); i++){
			// Pull the character into UTF-16
			int unicode = strToEscape.charAt(i);
			int offset = 0;
			int fourth = 0;
			int third = 0;
			int second = 0;
			int first = 0;

			// This is the lowest digit
			offset = unicode / bitBase;
			fourth = unicode % bitBase;
			
			// This is the third digit
			unicode = offset;
			offset = unicode / bitBase;
			third = unicode % bitBase;

			// This is the second digit
			unicode = offset;
			offset = unicode / bitBase;
			second = unicode % bitBase;

			// This is the highest digit
			unicode = offset;
			offset = unicode / bitBase;
			first = unicode % bitBase;
	
			// Big Endian
			sb.append(backSlash).append(u).append(bitCodes[first]).append(bitCodes[second]).append(bitCodes[third]).append(bitCodes[fourth]);
		}
		return sb.toString();
	}
	
	private ICalendar getCachedCalendarAdapter(Component component) 
	throws Exception{
		DateChooser model = (DateChooser)component;
		// Each chooser gets one calendar per UID, and every later call for that UID returns the
		// same object. Callers therefore share and overwrite its time.
		String key = String.valueOf(model.getUID());
		
		if(!getAdapterCache().containsKey(key)){
			ICalendar cal = ((DateChooser)component).getCalendar();
			getAdapterCache().put(key,cal);
		}
		ICalendar model_cal = (ICalendar)getAdapterCache().get(key);
		// Lenient mode lets out-of-range fields such as day 31 in a 30-day month roll over instead
		// of failing.
		model_cal.setLenient(true);
		return model_cal;
	}
	
	private HashMap getAdapterCache(){
		if(this.calendarAdapterCache == null){
			this.calendarAdapterCache = new HashMap();
		}
		return this.calendarAdapterCache;
	}
	
}
