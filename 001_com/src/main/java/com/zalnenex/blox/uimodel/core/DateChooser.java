package com.zalnenex.blox.uimodel.core;

import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.ServerBloxRuntimeException;
import com.zalnenex.blox.uimodel.core.event.ContentsChangedEvent;
import com.zalnenex.server.Server;
import com.zalnenex.util.Message;
import com.zalnenex.util.locale.ResourceFinder;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * UI Model object maintaining information about the DateChooser.
 * This class is used by the UI Model utilities and methods; it is
 * not exposed directly. Refer to the blox.datechooser package for 
 * information about the DateChooser tag.
 * 
 * For this DateChooser, the selected value is maintained in two ways.
 * One is as a long, measuring the amount of milliseconds since January 1, 1970
 * This quantity of milliseconds since the epoch is the same way 
 * java.util.Date represents dates, and this DateChooser is capable of 
 * exporting and importing values as java.util.Date objects. The second 
 * way the DateChooser can represent the selected date is a string value, 
 * which depends on the locale and style.
 * 
 * 
 * @see Date
 * @see DateFormat
 * @see Edit 
 */
public class DateChooser extends Edit {
	
	/* (non-Javadoc)
	 * the quantity of milliseconds that have elapsed since January 1, 1970. 
	 * This is the standard java representation of a date
	 */
	private long selectedDateInMilliseconds;
	
	private int dateFormatStyle;
	
	private IDateFormat dateFormat;
	
	private ICalendar calendar;
	  
	private Image launcherIcon;
	
	/**
	 * The locale associated with the DateFormat that this DateChooser is 
	 * using.
	 */		
	private Locale locale;	
	
	/**
	* Left-to-right orientation.
	* Used in calls to #<code>setBidiDirection</code> 
	* and #<code>getBidiDirection</code>.
	*/
	public static String LTR = "ltr";
	
	/**
	* Right-to-left orientation.
	* Used in calls to #<code>setBidiDirection</code> 
	* and #<code>getBidiDirection</code>.
	*/	
	public static String RTL = "rtl";
	
	private String bidiDirection = LTR;
  

	/**Creates a DateChooser.
	 * It uses all defaults, and the default locale.
	 * 
	 * @see #DateChooser(Date, ICalendar, IDateFormat, Locale)
	 */
	public DateChooser() throws Exception {
	   	// -1 is not a valid DateFormat style, so the private constructor falls back to
	   	// DateFormat.FULL.
	   	this(null, null, null, -1, null, null);
	}

	/**Creates a DateChooser.
	 * 
	 * @see #getInstance(Date, ICalendar, IDateFormat, int, Locale, BloxContext)
	 */
	public static DateChooser getInstance() throws Exception {
	   	return new DateChooser(null, null, null, -1, null, null);
	}

	/**
	 * Creates a DateChooser with an initial date.
	 * This date will be displayed initially by the DateChooser.
	 * 
	 * @param date the initial date
	 * 
	 * @see #DateChooser(Date, ICalendar, IDateFormat, Locale)
	 */
	public DateChooser(Date date) throws Exception {
		this(date, null, null, -1, null, null);
	}

	/**
	 * Creates a DateChooser with an initial date.
	 * This date will be displayed initially by the DateChooser.
	 * 
	 * @param date the initial date
	*
	 */
	public static DateChooser getInstanceWithDate(Date date) throws Exception {
		return new DateChooser(date, null, null, -1, null, null);
	}
	
	/**Creates a DateChooser.
	 * Uses the style "date format " as defined in DateFormat.
	 * 
	 * @see #getInstance(Date, ICalendar, IDateFormat, int, Locale, BloxContext)
	 */
	public DateChooser(int dateFormatStyle) throws Exception {
		this(null, null, null, dateFormatStyle, null, null);
	}

	/**Creates a DateChooser.
	 * Uses the style "date format " as defined in DateFormat.
	 * 
	 * @see #getInstance(Date, ICalendar, IDateFormat, int, Locale, BloxContext)
	 */
	public static DateChooser getInstanceWithStyle(int dateFormatStyle) throws Exception {
		return new DateChooser(null, null, null, dateFormatStyle, null, null);
	}

	/**Creates a DateChooser.
	 * Uses the style "date format " as defined in DateFormat.
	 * 
	 * @see #getInstance(Date, ICalendar, IDateFormat, int, Locale, BloxContext)
	 */
	public DateChooser(Date date, int dateFormatStyle) throws Exception {
	    this(date, null, null, dateFormatStyle, null, null);
	}

	/**Creates a DateChooser.
	 * Uses the style "date format " as defined in DateFormat.
	 * 
	 * @see #getInstance(Date, ICalendar, IDateFormat, int, Locale, BloxContext)
	 */
	public static DateChooser getInstanceWithDateStyle(Date date, int dateFormatStyle) throws Exception {
	    return new DateChooser(date, null, null, dateFormatStyle, null, null);
	}

	/**Creates a DateChooser.
	 * 
	 * @see #getInstance(Date, ICalendar, IDateFormat, int, Locale, BloxContext)
	 */
	public DateChooser(ICalendar calendar, IDateFormat dateFormat, Locale locale) throws Exception {
	    this(null, calendar, dateFormat, -1, locale, null);
	}

	/**Creates a DateChooser.
	 * 
	 * @see #getInstance(Date, ICalendar, IDateFormat, int, Locale, BloxContext)
	 */
	public static DateChooser getInstanceWithLocale(ICalendar calendar, IDateFormat dateFormat, Locale locale) throws Exception {
	    return new DateChooser(null, calendar, dateFormat, -1, locale, null);
	}

	/**
	 * Creates a DateChooser with an initial date.
	 * This date will be displayed initially by the DateChooser.
	 * 
	 * @param date the initial date
	 * 
	 * @see #getInstance(Date, ICalendar, IDateFormat, int, Locale, BloxContext)
	 */
	public DateChooser(Date date, ICalendar calendar, IDateFormat dateFormat, Locale locale) throws Exception {
	    this(date, calendar, dateFormat, -1, locale, null);
	}

	/**
	 * Creates a DateChooser with an initial date.
	 * This date will be displayed initially by the DateChooser.
	 * 
	 * @param date the initial date
	 * 
	 * @see #getInstance(Date, ICalendar, IDateFormat, int, Locale, BloxContext)
	 */
	public static DateChooser getInstanceWithDateLocale(Date date, ICalendar calendar, IDateFormat dateFormat, Locale locale) throws Exception {
	    return new DateChooser(date, calendar, dateFormat, -1, locale, null);
	}
	
    /**Creates a DateChooser.
     * 
     * @see #getInstance(Date, ICalendar, IDateFormat, int, Locale, BloxContext)
     */
	public DateChooser(BloxContext context, Date date, ICalendar calendar, IDateFormat dateFormat) throws Exception {
		this(date, calendar, dateFormat, -1, null, context);
	}
    
    /**Creates a DateChooser.
     * 
     * @see #getInstance(Date, ICalendar, IDateFormat, int, Locale, BloxContext)
     */
	public static DateChooser getInstanceWithContextLocale(Date date, ICalendar calendar, IDateFormat dateFormat, BloxContext context) throws Exception {
		return new DateChooser(date, calendar, dateFormat, -1, null, context);
	}

    /**Creates a DateChooser.
     * 
     * @see #getInstance(Date, ICalendar, IDateFormat, int, Locale, BloxContext)
     */
	private DateChooser(Date date, ICalendar calendar, IDateFormat dateFormat, int dateFormatStyle, Locale locale, BloxContext context) throws Exception {
		
	    // -1 marks "no date selected"; every sync step below checks for it, so a real instant
	    // exactly one millisecond before the epoch reads as unset.
	    this.selectedDateInMilliseconds = (date != null) ? date.getTime() : -1;
	    this.locale = null;	
		
		// Initialize the locale
		initLocale(locale, context);
		
		// Initialize the ICalendar
		initICalendar(calendar);
		
		// Initialize the style
		initDateFormatStyle(dateFormatStyle);
		
		// Initialize the DateFormat
		initIDateFormat(dateFormat);
		
		// synch the value that returns as a string
		// to the new date in milliseconds
		if(this.selectedDateInMilliseconds > -1) {
			// The value has already been formatted by initIDateFormat, so this repeats the same
			// formatting with the same inputs.
			synchValueToDate();
		}		
    	    
		// Create the icon
	    this.launcherIcon = new Image();
		// getIcon returns the launcherIcon field, so it must be assigned on the line above before
		// these calls.
		this.getIcon().setThemeBasedImage(true);
		this.getIcon().setImageURL("mini_calendar.gif");	    
	    
	    // Turn off clickable since this is an edit control
	    this.setClickable(false);
	}
	

	/**Creates a DateChooser.
	 * 
	 * @param date the initial date
	 * @param calendar The initial ICalendar for this DateChooser. 
	 * 			This may be null, in which case a new ICalendar based on Calendar.getInstance will be used.
	 * @param dateFormat the initial date format to be used in this DateChooser. 
	 * 			This may be null, in which case a new DateFormat based on the locale will be used.
	 * @param dateFormatStyle the initial FormatStyle. 
	 * @param locale the initial locale. This may be null, in which case the server VMs locale will be used.
	 * @param context this DateChooser will use the locale associated with the context. May be null. If a locale is specified it always takes precedence.
	 */
	public static DateChooser getInstance(Date date, ICalendar calendar, IDateFormat dateFormat, int dateFormatStyle, Locale locale, BloxContext context) throws Exception  {
		return new DateChooser(date, calendar, dateFormat, dateFormatStyle, locale, context);
	}
	
	// This is only called from the constructor
	private void initLocale(Locale locale, BloxContext context) {
		// An explicit locale always wins over the context and the dispatcher.
		if(locale != null) {
			this.locale = locale;
		} 
		else {
			try {
				Locale[] locales = null;
				
				if (context != null) {
					// The context is asked first; the dispatcher is only consulted when no context
					// was given.
					locales = context.getLocales();
				}
				else {
					try {
						IModelDispatcher imd = getDispatcher();
						locales = imd.getLocales();
					} catch (ModelException e) {
						// just catch it
					}
				}
				if (locales != null) {
					this.locale = ResourceFinder.getStringResourceHandle(locales).getLocale();
				}
			} catch (Exception ex) {
    			// Any failure while resolving the locale is only reported, so construction still
    			// goes on with the server locale.
    			new Message(6, getClass().getName(), ex).send();
			}

			// Reached when no locale could be resolved, which guarantees a non-null locale for the
			// calendar and format built afterwards.
			if (this.locale == null) {
				this.locale = Server.getLocale();
			}
		}
	}

	// This is only called from the constructor
	private void initIDateFormat(IDateFormat newDateFormat) throws Exception {
		
		// Initialize the DateFormat
		if(newDateFormat != null) {
			this.dateFormat = newDateFormat;
		}
		else {
			// This uses the style and locale, so initDateFormatStyle and initLocale must run
			// before this.
			this.dateFormat = new DateFormatAdapter(DateFormat.getDateInstance(this.dateFormatStyle, this.locale));
		}

		// synch the value that returns as a string
		// to the new dateformat
		if(this.selectedDateInMilliseconds != -1) {
			synchValueToDate();
		}
				
	}
	
	// This is only called from the constructor
	private void initDateFormatStyle(int dateFormatStyle) {
		
		// Initialize the DateFormat style
		if(dateFormatStyle > -1 && isValidDateFormatStyle(dateFormatStyle)) {
			this.dateFormatStyle = dateFormatStyle;
		}
		else {
			this.dateFormatStyle = DateFormat.FULL;
		}
	}
	
	// This is called only from the constructor
	private void initICalendar(ICalendar calendar) throws Exception {
		
		// Initialize the ICalendar
		if(calendar != null) {
			this.calendar = calendar;
		}
		else {
			// The locale must already be set; a null locale would make this call throw.
			ICalendar c = new CalendarAdapter(Calendar.getInstance(this.locale));
			this.calendar = c;
		}
		
		// Now that we have a Calendar instance, synch it with the time
		synchCalendarToTime();
	}
	
	// Called from various methods when we need to keep all the date formats in synch with the time
	private void synchCalendarToTime() throws Exception {
		
		// With no selected date the calendar keeps its own current time.
		if(this.selectedDateInMilliseconds != -1 && this.calendar != null) {
			this.calendar.setTimeInMillis(this.selectedDateInMilliseconds);
		}
	}
	
	// Called from various methods when we need to keep all the date formats in synch with the time
	private void synchValueToDate() throws Exception {

		if(this.dateFormat != null) {
			try {
				String date = getFormattedDateValue();
				// The field is written directly because the overridden setValue would parse the
				// text back into milliseconds.
				this.value = date;
			} catch (Exception ex) {
    			// A formatting failure leaves the previous string in value.
    			new Message(6, getClass().getName(), ex).send();
			}			
			
		}
	}
	
	/**
	 * Keep all the valid date format styles, just for the sake of
	 * code readability
	 */
	private boolean isValidDateFormatStyle(int style) {
		return (style == DateFormat.SHORT 
						|| style == DateFormat.MEDIUM 
						|| style == DateFormat.LONG 
						|| style == DateFormat.FULL);
	}
	
	/**
	 * Gets the locale that the DateChooser is using.
	 */
	public Locale getLocale() {
		// A copy is returned so callers cannot change the locale held here.
		return (Locale)(this.locale.clone());
	}

	/**
	 * Sets the icon associated with the DateChooser.
	 */
	public void setIcon(Image launcherIcon) {
	    this.launcherIcon = launcherIcon;
	}

	/**
	 * Gets the icon associated with the DateChooser.
	 */
	public Image getIcon() {
	    return launcherIcon;
	}
	
	/**
	 * Sets the URL of the icon to display if item is based on a image rather than a menu. Default is null.
	 * @see #setThemeBasedImage(boolean themeBasedImage)
	 */
	public void setImageURL(String imageUrl) {
		this.getIcon().setImageURL(imageUrl);
	}
	
	/**
	 * Gets the URL of the icon to display if item is based on a image rather than a menu. Default is null.
	 * @see #setThemeBasedImage(boolean themeBasedImage)
	 */
	public String getImageURL() {
		return this.getIcon().getImageURL();
	}	
	
	/**
	 * True if item is based on a image rather than a menu. Default true.
	 * @see #setImageURL(String imageURL)
	 */
	public boolean isThemeBasedImage() {
		return this.getIcon().isThemeBasedImage();
	}
	
	/**
	 * Set to true if item is based on a theme-based image rather than the tool bar. Default true.
	 */
	public void setThemeBasedImage(boolean themeBasedImage) {
		this.getIcon().setThemeBasedImage(themeBasedImage);
	}	

	/**
	 * Get the ICalendar.
	 */
	public ICalendar getCalendar() throws Exception {
		// A copy is returned; changes to it do not reach this chooser.
		return (ICalendar)this.calendar.clone();
	}
	
	/**
	 * Get the DateFormat.
	 */
	public IDateFormat getDateFormat() throws Exception {
		return (IDateFormat)this.dateFormat.clone();
	}

	/**
	 * Setting the format by style is not supported on DateChooser;
	 * this always throws.
	 */
	public void setDateFormat(int dateFormat) throws java.lang.RuntimeException {
		throw new ServerBloxRuntimeException(-13441, new Object[]{"setDateFormat(int formatStyle)", "DateChooser"});
	}
	
	/**
	 * Gets the selected date in milliseconds.
	 * This represents the quantity of milliseconds that 
	 * have elapsed since the epoch (January 1, 1970)
	 */
	public long getMilliseconds() {
		return this.selectedDateInMilliseconds;
	}
	
	/**
	 * Sets the selected date in milliseconds.
	 * This represents the quantity of milliseconds that 
	 * have elapsed since the epoch (January 1, 1970)
	 */
	public void setMilliseconds(long milliseconds) {
  	    try {
				this.selectedDateInMilliseconds = milliseconds;
	    		// The calendar must be updated before formatting, because the string is built from
	    		// the calendar, not from the milliseconds.
	    		this.synchCalendarToTime();
				if(this.dateFormat != null) {
					this.synchValueToDate();
				}			
  	    } catch (Exception ex) {
    	       new Message(6, getClass().getName(), ex).send();
   	    }
	}
	
	/**
	 * Set the selected date.
	 * This date will be an instance of java.util.Date
	 */
	public void setSelectedDate(Date date) {
		// A null date throws NullPointerException here, before any state changes.
		setMilliseconds(date.getTime());
	}
	
	/**
	 * Gets the selected date.
	 * This date will be an instance of java.util.Date
	 */
	public Date getSelectedDate() {
		return new Date(getMilliseconds());
	}
	
	/**
	 * Sets the value.
	 * This will be a string representation of the date,
	 * based on the dateFormat and locale
	 */
	public void setValue(String value) {
		
		// Null or empty text is ignored, so the current date is kept rather than cleared.
		if ((value != null) && !value.equalsIgnoreCase("")) {
	  	    try {
				if(this.dateFormat != null) {
	      	    	// If parsing throws, the milliseconds and the string both keep their old
	      	    	// values.
	      	    	this.selectedDateInMilliseconds = dateFormat.parse(value).getTime();
		        	this.synchCalendarToTime();
		        	// The value is re-formatted so it takes the format's canonical form instead of
		        	// the raw input.
		        	this.synchValueToDate();
		      	}
	    	} catch (Exception ex) {
	    	    new Message(6, getClass().getName(), ex).send();
	    	}
		}
	}
	
	/**
	 * Gets the value.
	 * This will be a string representation of the date,
	 * based on the dateFormat and locale
	 */
	public String getValue() {
		
  	    try {
			// This formats from the milliseconds each time rather than returning the stored value
			// field.
			return getFormattedDateValue();
	    } catch (Exception ex) {
    	    new Message(6, getClass().getName(), ex).send();
    	}
		// Returns an empty string when formatting fails.
		return "";
	}


	/**
	 * Gets the currently selected value as a formatted date string
	 */
	private String getFormattedDateValue() throws Exception {
		
		String s = "";
		
		if (this.selectedDateInMilliseconds != -1 && this.dateFormat != null) {
			
			if (this.calendar != null) {
				// A supplied ICalendar that is not a CalendarAdapter is formatted through a
				// locale-based Calendar set to the selected time.
				synchCalendarToTime();
				Object c;
				if (this.calendar instanceof CalendarAdapter) {
					c = ((CalendarAdapter)this.calendar).getCalendar();
				} else {
					Calendar cal = Calendar.getInstance(this.locale);
					cal.setTimeInMillis(this.selectedDateInMilliseconds);
					c = cal;
				}
				s = this.dateFormat.format(c, new StringBuffer(16), new FieldPosition(0));
			}
		}
		
		return s;
	}

	/**
	 * Gets the direction of the edit control for Arabic and Hebrew languages.
	 * @see #setBidiDirection(String bidiDirection)
	 */
	public String getBidiDirection() {
	    return(bidiDirection);
	}

	/**
	 * Sets the direction of the edit control for Arabic and Hebrew languages.
	 * @see #getBidiDirection()
	 */
	public void setBidiDirection(String bidiDirection) throws Exception {
	    if (bidiDirection.equalsIgnoreCase(LTR) || bidiDirection.equalsIgnoreCase(RTL)) {
	        this.bidiDirection = bidiDirection;
	    }
	    else 
	        throw new ModelException(-5016, new Object[]{bidiDirection, "DateChooser.setBidiDirection(String bidiDirection)"});
	}

	/**
	 * Returns the dialog theme class.
	 * @return The Dialog theme class.
	 */
	public String getDialogThemeClass() {
		return "csEdtCtrl csClndrEdt";
	}

	/**
	 * Lines - always 1 on DateChooser.
	 */
	public int getLines() throws java.lang.RuntimeException {
	    return 1;
	}

	/**
	 * Lines - not supported on DateChooser; always throws.
	 */
	public void setLines( int lines ) throws java.lang.RuntimeException {
		throw new ServerBloxRuntimeException(-13441, new Object[]{"setLines( int lines )", "DateChooser"});
	}

	
	/**
	 * Password masking - always false on DateChooser.
	 */
	public boolean isMaskInput() throws java.lang.RuntimeException {
	    return false;
	}

	/**
	 * Mask input - not supported on DateChooser; always throws.
	 */
	public void setMaskInput( boolean maskInput ) throws java.lang.RuntimeException {
		throw new ServerBloxRuntimeException(-13441, new Object[]{"setMaskInput( boolean maskInput )", "DateChooser"});
	}

	
	public boolean handleContentsChangedEvent(ContentsChangedEvent event) throws Exception {
		
		String contents = event.getContents();
		// The event must carry a numeric "milliseconds" attribute; otherwise parseLong throws and
		// nothing changes.
		long milliseconds = Long.parseLong((String)event.getAttribute("milliseconds"));
		
		// Empty or unchanged text means the client chose a date in the picker, so its milliseconds
		// win; edited text is parsed instead.
		if (contents.equals("") || contents.equals(this.value)) {
			setMilliseconds(milliseconds);
			synchValueToDate();
		}
		else {
			setValue(contents);
		}
		
		// this should always notify the client
		if (getParent() != null) {
			// The parent is told to update even when the date did not change.
			getParent().changed();
		}
		
		return false;
	}
	
}
