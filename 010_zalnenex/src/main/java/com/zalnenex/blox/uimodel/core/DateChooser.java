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
 *  A DateChooser component displays a date or a date/time stamp and the means to change it.
 */
public class DateChooser extends Edit { 
	/**
	 * Holds the chosen date as milliseconds since the epoch; -1 means no date is set, and every
	 * sync helper skips its work while it is -1.
	 */
	private long selectedDateInMilliseconds;
    private int dateFormatStyle;
	private IDateFormat dateFormat;
	private ICalendar calendar;
	private Image launcherIcon;
	private Locale locale = null;
	public static String LTR = "ltr"; // left to right
	public static String RTL = "rtl"; // right to left
	private String bidiDirection = LTR; // default to left

	/**
     * Constructs a default DateChooser.
	 * <p></p>
	 * NOTE: getInstance should be called in place of calling the new methods.
     * @throws Exception
     */
    public DateChooser() throws Exception {
		this((Date)null,  null, null, -1, null, null);
    }

	/**
     * Constructs and returns a new DateChooser object.
     * @throws Exception
     */
	public static DateChooser getInstance() throws Exception {
		return new DateChooser((Date)null, null, null, -1, null, null);
	}

    /**
     * Constructs a DateChooser.
	 * <p></p>
	 * NOTE: getInstance should be called in place of calling the new methods.
     * @param date Date representation
     * @throws Exception
     */
    public DateChooser(Date date) throws Exception {
		this(date,  null, null, -1, null, null);
    }

	/**
     * Constructs and returns a new DateChooser object.
     * @param date Date representation
     * @throws Exception
     */
	public static DateChooser getInstanceWithDate(Date date) throws Exception {
		return new DateChooser(date, null, null, -1, null, null);
	}


    /**
     * Constructs a DateChooser.
	 * <p></p>
	 * NOTE: getInstance should be called in place of calling the new methods.
     * @param dateFormatStyle The style of date formatting.
	 *	<blockquote>
	 *		<ShowList>
	 *			<ListItem name="DateFormat.FULL">Full style date representation. <BR>For example: "Thursday, September 2, 1999"</ListItem>
	 *			<ListItem name="DateFormat.LONG">Long style date representation. <BR>For example: "September 2, 1999"</ListItem>
	 *			<ListItem name="DateFormat.MEDIUM">Midrange style date representation. <BR>For example: "Sep 2, 1999"</ListItem>
	 *			<ListItem name="DateFormat.SHORT">Short style date representation. <BR>For example: "9/2/99"</ListItem>
	 *		</ShowList>
	 *	</blockquote>
     * @throws Exception
     */
    public DateChooser(int dateFormatStyle) throws Exception {
		this(null,  null, null, dateFormatStyle, null, null);
    }

	/**
     * Constructs and returns a new DateChooser object.
     * @param dateFormatStyle The style of date formatting.
	 *	<blockquote>
	 *		<ShowList>
	 *			<ListItem name="DateFormat.FULL">Full style date representation. <BR>For example: "Thursday, September 2, 1999"</ListItem>
	 *			<ListItem name="DateFormat.LONG">Long style date representation. <BR>For example: "September 2, 1999"</ListItem>
	 *			<ListItem name="DateFormat.MEDIUM">Midrange style date representation. <BR>For example: "Sep 2, 1999"</ListItem>
	 *			<ListItem name="DateFormat.SHORT">Short style date representation. <BR>For example: "9/2/99"</ListItem>
	 *		</ShowList>
	 *	</blockquote>
     * @throws Exception
     */
	public static DateChooser getInstanceWithStyle(int dateFormatStyle) throws Exception {
		return new DateChooser(null, null, null, dateFormatStyle, null, null);
	}


    /**
     * Constructs a DateChooser.
	 * <p></p>
	 * NOTE: getInstance should be called in place of calling the new methods.
     * @param date Date representation
     * @param dateFormatStyle The style of date formatting.
	 *	<blockquote>
	 *		<ShowList>
	 *			<ListItem name="DateFormat.FULL">Full style date representation. <BR>For example: "Thursday, September 2, 1999"</ListItem>
	 *			<ListItem name="DateFormat.LONG">Long style date representation. <BR>For example: "September 2, 1999"</ListItem>
	 *			<ListItem name="DateFormat.MEDIUM">Midrange style date representation. <BR>For example: "Sep 2, 1999"</ListItem>
	 *			<ListItem name="DateFormat.SHORT">Short style date representation. <BR>For example: "9/2/99"</ListItem>
	 *		</ShowList>
	 *	</blockquote>
     * @throws Exception
     */
    public DateChooser(Date date, int dateFormatStyle) throws Exception {
		this(date,  null, null, dateFormatStyle, null, null);
    }

	/**
     * Constructs and returns a new DateChooser object.
     * @param date Date representation
     * @param dateFormatStyle The style of date formatting.
	 *	<blockquote>
	 *		<ShowList>
	 *			<ListItem name="DateFormat.FULL">Full style date representation. <BR>For example: "Thursday, September 2, 1999"</ListItem>
	 *			<ListItem name="DateFormat.LONG">Long style date representation. <BR>For example: "September 2, 1999"</ListItem>
	 *			<ListItem name="DateFormat.MEDIUM">Midrange style date representation. <BR>For example: "Sep 2, 1999"</ListItem>
	 *			<ListItem name="DateFormat.SHORT">Short style date representation. <BR>For example: "9/2/99"</ListItem>
	 *		</ShowList>
	 *	</blockquote>
     * @throws Exception
     */
	public static DateChooser getInstanceWithDateStyle(Date date, int dateFormatStyle) throws Exception {
		return new DateChooser(date, null, null, dateFormatStyle, null, null);
	}


    /**
     * Constructs a DateChooser.
	 * <p></p>
	 * NOTE: getInstance should be called in place of calling the new methods.
     * @param calendar A calendar wrapper that modes the calendar component that is used to format date values.
     * @param dateFormat A date formatting wrapper that models the date formatting portion of the dateChooser.
     * @param locale Locale for the DateChooser.
     * @throws Exception
     */
    public DateChooser(ICalendar calendar, IDateFormat dateFormat, Locale locale) throws Exception {
		this(null, calendar, dateFormat, -1, locale, null);
    }

	/**
     * Constructs and returns a new DateChooser object.
     * @param calendar A calendar wrapper that modes the calendar component that is used to format date values.
     * @param dateFormat A date formatting wrapper that models the date formatting portion of the dateChooser.
     * @param locale Locale for the DateChooser.
     * @throws Exception
     */
	public static DateChooser getInstanceWithLocale(ICalendar calendar, IDateFormat dateFormat, Locale locale) throws Exception {
		return new DateChooser(null, calendar, dateFormat, -1, locale, null);
	}


    /**
     * Constructs a DateChooser.
	 * <p></p>
	 * NOTE: getInstance should be called in place of calling the new methods.
     * @param date Date representation
     * @param calendar A calendar wrapper that modes the calendar component that is used to format date values.
     * @param dateFormat A date formatting wrapper that models the date formatting portion of the dateChooser.
     * @param locale Locale for the DateChooser.
     * @throws Exception
     */
    public DateChooser(Date date, ICalendar calendar, IDateFormat dateFormat, Locale locale) throws Exception {
		this(date, calendar, dateFormat, -1, locale, null);
    }

	/**
     * Constructs and returns a new DateChooser object.
     * @param date Date representation
     * @param calendar A calendar wrapper that modes the calendar component that is used to format date values.
     * @param dateFormat A date formatting wrapper that models the date formatting portion of the dateChooser.
     * @param locale Locale for the DateChooser.
     * @throws Exception
     */
	public static DateChooser getInstanceWithDateLocale(Date date, ICalendar calendar, IDateFormat dateFormat, Locale locale) throws Exception {
		return new DateChooser(date, calendar, dateFormat, -1, locale, null);
	}


    /**
     * Constructs a DateChooser.
	 * <p></p>
	 * NOTE: getInstance should be called in place of calling the new methods.
     * @param bloxContext The Blox context whose dispatcher is associated with the DateChooser.
     * @param date Date representation
     * @param calendar A calendar wrapper that modes the calendar component that is used to format date values.
     * @param dateFormat A date formatting wrapper that models the date formatting portion of the dateChooser.
     * @throws Exception
     */
    public DateChooser(BloxContext bloxContext, Date date, ICalendar calendar, IDateFormat dateFormat) throws Exception {
        this(date, calendar, dateFormat, -1, null, bloxContext);
    }

	/**
     * Constructs and returns a new DateChooser object.
     * @param date Date representation
     * @param calendar A calendar wrapper that modes the calendar component that is used to format date values.
     * @param dateFormat A date formatting wrapper that models the date formatting portion of the dateChooser.
     * @param bloxContext The Blox context whose dispatcher is associated with the DateChooser.
     * @throws Exception
     */
	public static DateChooser getInstanceWithContextLocale(Date date, ICalendar calendar, IDateFormat dateFormat, BloxContext bloxContext) throws Exception {
		return new DateChooser(date, calendar, dateFormat, -1, null, bloxContext);
	}


	/**
     * Constructs a DateChooser.
	 * <p></p>
	 * NOTE: getInstance should be called in place of calling the new methods.
     * @param date Date representation
	 * @param calendar A calendar wrapper that modes the calendar component that is used to format date values.
	 * @param dateFormatWrapper A date formatting wrapper that models the date formatting portion of the dateChooser.
	 * @param dateFormatStyle The style of date formatting.
	 * @param locale Locale for the DateChooser.
	 * @param bloxContext The Blox context whose dispatcher is associated with the DateChooser.
	 *	<blockquote>
	 *		<ShowList>
	 *			<ListItem name="DateFormat.FULL">Full style date representation. <BR>For example: "Thursday, September 2, 1999"</ListItem>
	 *			<ListItem name="DateFormat.LONG">Long style date representation. <BR>For example: "September 2, 1999"</ListItem>
	 *			<ListItem name="DateFormat.MEDIUM">Midrange style date representation. <BR>For example: "Sep 2, 1999"</ListItem>
	 *			<ListItem name="DateFormat.SHORT">Short style date representation. <BR>For example: "9/2/99"</ListItem>
	 *		</ShowList>
	 *	</blockquote>
	 * @throws Exception
     */
    private DateChooser(Date date, ICalendar calendar, IDateFormat dateFormatWrapper, int dateFormatStyle, Locale locale, BloxContext bloxContext) throws Exception {
		// Starts at -1 so a null date leaves the chooser unset; a real date of exactly -1 ms (one
		// millisecond before the epoch) is indistinguishable from "no date".
		long milliseconds = -1;

		if (date != null) {
			milliseconds = date.getTime();
		}
		selectedDateInMilliseconds = milliseconds;
        // The locale is reset to null before initLocale so its fallback check can tell whether any
        // source supplied a locale.
        this.locale = null;

		// Order matters: the locale must be known before the default calendar and date format are
		// built from it, and the style must be settled before initIDateFormat uses it for the
		// default formatter.
		initLocale(locale, bloxContext);

		initICalendar(calendar);

        initDateFormatStyle(dateFormatStyle);

		initIDateFormat(dateFormatWrapper);
		
        // This repeats the sync already done at the end of initIDateFormat; both write the
        // formatted text into the inherited value field.
        if(milliseconds > -1) {
            synchValueToDate();
        }
		// The launcher icon is built after the date fields, so a failure above leaves no icon; it
		// uses the theme's image path first.
		launcherIcon = new Image();
        launcherIcon.setThemeBasedImage(true);
		launcherIcon.setImageURL("mini_calendar.gif");
		setClickable(false);
    }

	/**
     * Creates and returns a new DateChooser object.
     * @param date Date representation
	 * @param calendar A calendar wrapper that modes the calendar component that is used to format date values.
	 * @param dateFormatWrapper A date formatting wrapper that models the date formatting portion of the dateChooser.
	 * @param dateFormatStyle The style of date formatting.
	 * @param locale Locale for the DateChooser.
	 * @param bloxContext The Blox context whose dispatcher is associated with the DateChooser.
	 *	<blockquote>
	 *		<ShowList>
	 *			<ListItem name="DateFormat.FULL">Full style date representation. <BR>For example: "Thursday, September 2, 1999"</ListItem>
	 *			<ListItem name="DateFormat.LONG">Long style date representation. <BR>For example: "September 2, 1999"</ListItem>
	 *			<ListItem name="DateFormat.MEDIUM">Midrange style date representation. <BR>For example: "Sep 2, 1999"</ListItem>
	 *			<ListItem name="DateFormat.SHORT">Short style date representation. <BR>For example: "9/2/99"</ListItem>
	 *		</ShowList>
	 *	</blockquote>
	 * @throws Exception
     */
	public static DateChooser getInstance(Date date, ICalendar calendar, IDateFormat dateFormatWrapper, int dateFormatStyle, Locale locale, BloxContext bloxContext) throws Exception {
		return new DateChooser(date, calendar, dateFormatWrapper, dateFormatStyle, locale, bloxContext);
	}

    /**
     * Picks the locale in priority order: explicit argument, then the context's locales, then the
     * dispatcher's, and finally the server locale, so this.locale is never left null.
     */
    private void initLocale(Locale locale, BloxContext context) {

		if (locale != null) {
			this.locale = locale;
		}
		else {
			// no explicitly passed in locale, check for other sources
			try {
				Locale[] locales = null;
				if (context != null) {
					locales = context.getLocales();
				}
				else if (getDispatcher() != null) {
					locales = getDispatcher().getLocales();
				}
					
				// ResourceFinder chooses the locale among the candidates for which string
				// resources exist, rather than taking the first entry as is.
				if (locales != null) {
					this.locale = ResourceFinder.getStringResourceHandle(locales).getLocale();
				}

			} catch (Exception e) {
				new Message(Message.ERROR, getClass().getName(), e).send();
			}
			
			if (this.locale == null) {
				this.locale = Server.getLocale();
			}
		}
    }

	/**
	 * Uses the caller's wrapper when given; otherwise builds a JDK date-only formatter from the
	 * style and locale set earlier.
	 */
	private void initIDateFormat(IDateFormat dateFormatWrapper) throws Exception {
		if (dateFormatWrapper != null) {
            this.dateFormat = dateFormatWrapper;
        }
        else {
            this.dateFormat = new DateFormatAdapter(DateFormat.getDateInstance(dateFormatStyle, locale));
        }

        if(selectedDateInMilliseconds != -1) {
            synchValueToDate();
        }
	}

	/**
	 * Any value other than FULL, LONG, MEDIUM or SHORT, including the -1 passed by most
	 * constructors, falls back to FULL.
	 */
	private void initDateFormatStyle(int dateFormatStyle) {
        if (dateFormatStyle > -1 && isValidDateFormatStyle(dateFormatStyle)) {
            this.dateFormatStyle = dateFormatStyle;
        }
        else {
            this.dateFormatStyle = DateFormat.FULL;
        }
    }

	/**
	 * Without a wrapper a locale-specific JDK Calendar is wrapped; the calendar is then moved to
	 * the selected time when one is set.
	 */
	private void initICalendar(ICalendar calendarWrapper) throws Exception {

		if (calendarWrapper != null) {
            this.calendar = calendarWrapper;
        }
        else {
            this.calendar = new CalendarAdapter(Calendar.getInstance(locale));
        }
        synchCalendarToTime();
	}

    /**
     * Keeps the calendar's time equal to selectedDateInMilliseconds; nothing happens while no date
     * is set.
     */
    private void synchCalendarToTime() throws Exception {
        if (selectedDateInMilliseconds != -1 && calendar != null) {
            calendar.setTimeInMillis(selectedDateInMilliseconds);
        }
    }

    /**
     * Formatting failures are logged and leave value unchanged instead of propagating.
     */
    private void synchValueToDate() throws Exception {
        if(dateFormat != null) {
            try {
                value = getFormattedDateValue();
            } catch (Exception e) {
                new Message(Message.ERROR, getClass().getName(), e).send();
            }
        }
    }

    private boolean isValidDateFormatStyle(int styleValue) {
		return (styleValue == DateFormat.FULL) || 
                (styleValue == DateFormat.LONG) || 
                (styleValue == DateFormat.MEDIUM) || 
                (styleValue == DateFormat.SHORT);
    }



	//************************************************************************
	//	PUBLIC METHODS - Getters and Setters
	//========================================================================



    /**
     * Returns the JDK supported date locale. Note that the Locale object returned will be a new Locale object
     * created based on the given Locale.
     * @return the JDK supported date locale.
     */
	public Locale getLocale() {
		// Returns a copy so callers cannot change this chooser's locale.
		return (Locale)locale.clone();
	}

    /**
     * Returns the JDK supported calendar wrapper that is used internally by <i>this</i> DateChooser. Note that a new 
     * calendar wrapper object will be constructed based on the given ICalendar.
     * @return the JDK supported calendar.
	 * @throws Exception 
     */
	public ICalendar getCalendar() throws Exception {
		// Returns a clone; changes to the returned calendar do not reach this chooser.
		return (ICalendar)calendar.clone();
	}

    /**
     * Returns this DateChooser's currently selected date formatter. Note that a new date format wrapper object will 
	 * be constructed based on the given IDateFormat.
     * @return a DateFormat cloned from <i>this</i> DateChooser.
     */
	public IDateFormat getDateFormat() throws Exception {
		return (IDateFormat)dateFormat.clone();
	}


    /**
     * Sets the image icon displayed on <i>this</i> DateChooser's button. This method <B>does not</B> clone the 
     * specified icon image, so you must not alter this icon image in any way or his will
     * effect the images used by <i>this</i> DateChooser.
     * @param image the Image associated with <i>this</i> DateChooser.
     */
	public void setIcon(Image image) {
		this.launcherIcon = image;
	}

    /** 
     * Returns <i>this</i> DateChooser's icon image. This icon image can be altered directly without
     * having to set it to the DateChooser.
     * @return the Image used as an icon on <i>this</i> DateChooser.
     */
	public Image getIcon() {
		return launcherIcon;
	}

	/**
     * Set te image associated with this object.
     * @param imageURL The URL of the image.
     */
	public void setImageURL(String imageURL) {
        getIcon().setImageURL(imageURL);
	}

	/**
     * Gets the image URL associated with this object.
     * @return The URL of the image.
     */
	public String getImageURL() {
		return getIcon().getImageURL();
	}
	
	/** 
     * Determines whether this component uses theme based image. If true, the Canvas object will look for themed path first when loading the image; 
     * if failed, use the default path instead. If false, use the default path.
     * @return true if this component uses a themed image; false otherwise.
     */
	public boolean isThemeBasedImage() {
		return getIcon().isThemeBasedImage();
	}
	
    /** 
     * Instruct the renderer whether this component is load theme based images.
     * @param themeBasedImage boolean value to set if this Button should load theme-based images.
     */
	public void setThemeBasedImage(boolean themeBasedImage) {
		getIcon().setThemeBasedImage(themeBasedImage);
	}

    /**
     * Unsupported method.
	 * <p>
     * @param dateFormatStyle The specified style of the date format.
     */
    public void setDateFormat(int dateFormatStyle) throws RuntimeException {
		// The style is fixed at construction; changing it afterwards is always rejected.
		throw new ServerBloxRuntimeException(-13441, new Object[] {"setDateFormat(int formatStyle)", "DateChooser"});
    }

    /**
     * Returns this DateChooser's internally configured date represented as the number of the milliseconds since the epoch.
     * @return the number of the millisecond's since the epoch.
     */
	public long getMilliseconds() {
		return selectedDateInMilliseconds;
	}

    /**
     * Sets the <i>date</i> represented as the number of the milliseconds since the epoch.
     * @param date milliseconds since the epoch
     */
	public void setMilliseconds(long date) {
        try {
    		selectedDateInMilliseconds = date;
            synchCalendarToTime();
        } catch (Exception e) {
            new Message(Message.ERROR, getClass().getName(), e).send();
        }
	}


	/**
     * Sets the date value.
     * @param date a Date
     */
	public void setSelectedDate(Date date) {
		// A null date fails with a NullPointerException here; there is no null check.
		setMilliseconds(date.getTime());
	}


    /**
     * Returns this DateChooser's internally configured date value as a Date object.
     * @return the DateChooser's internally configured date represented as a Date object.
     */
	public Date getSelectedDate() {
        // With no date set this returns the Date for -1 ms, not null.
        return new Date(getMilliseconds());
	}


    /**
     * Sets the internally configured date from the String representation specified by <i>value</i>.
     * @param s date represented as a String
     */
	public void setValue(String s) {
        // Null or empty text is ignored and the current date is kept; unparsable text is logged
        // and also leaves the date as it was.
        if((s != null) && (!s.equalsIgnoreCase(""))) {
            try {
                if(dateFormat != null) {
                    selectedDateInMilliseconds = dateFormat.parse(s).getTime();
                    synchCalendarToTime();
                    
                    // Re-formats the parsed date so value holds the canonical text, e.g. a parsed
                    // short date shown back in the chooser's own style.
                    synchValueToDate();
                }
            } catch (Exception e) {
                new Message(Message.ERROR, getClass().getName(), e).send();
            }
        }
	}

    /**
     * Returns this DateChooser's internally configured date value as a String.
     * @return this DateChooser's internally configured date represented as a String.
     */
	public String getValue() {
		try {
            return getFormattedDateValue();
        } catch (Exception e) {
            new Message(Message.ERROR, getClass().getName(), e).send();
        }
        // Any formatting failure shows as an empty string to the caller.
        return "";
	}

    /**
     * The cast requires the calendar to be a CalendarAdapter; a different ICalendar implementation
     * makes this throw, and getValue then returns "".
     */
    private String getFormattedDateValue() throws Exception {
        if(selectedDateInMilliseconds != -1 && dateFormat != null && this.calendar != null) {
            // The calendar is re-synced before formatting so the text always matches
            // selectedDateInMilliseconds. A supplied ICalendar that is not a CalendarAdapter is
            // formatted through a locale-based Calendar set to the selected time.
            synchCalendarToTime();
            Object calendar;
            if (this.calendar instanceof CalendarAdapter) {
                calendar = ((CalendarAdapter)this.calendar).getCalendar();
            } else {
                Calendar c = Calendar.getInstance(locale);
                c.setTimeInMillis(selectedDateInMilliseconds);
                calendar = c;
            }
            // The initial capacity of 16 is only a sizing hint; the buffer grows as needed.
            return dateFormat.format(calendar, new StringBuffer(16), new FieldPosition(0));

        }
        return "";
    }

    /** 
     * Gets the bidiDirection of <i>this</i> DateChooser.
     * @return Bi-Directional format (LTR(left to right) or RTL (right to left))
     */
	public String getBidiDirection() {
		return bidiDirection;
	} 
	
	/** 
     * Sets the bidiDirection of <i>this</i> DateChooser.
     * @param bidiDirection Bi-Directional format (LTR(left to right) or RTL (right to left))
     */
	public void setBidiDirection(String bidiDirection) throws Exception {
		// Accepts "ltr" or "rtl" in any letter case and stores the string exactly as given;
		// anything else throws. A null argument throws a NullPointerException.
		if (!(bidiDirection.equalsIgnoreCase(LTR)) && !(bidiDirection.equalsIgnoreCase(RTL))) {
			throw new ModelException(-5016, 
										new Object[] { bidiDirection, "DateChooser.setBidiDirection(String bidiDirection)"});
		}
		this.bidiDirection = bidiDirection;
	}

	/** 
     * Gets the default theme class of this component when inside a Dialog.
     * @return the theme class to be applied to this component.
     */	
	public String getDialogThemeClass() {
		// Applied by Dialog.componentAddedToHierarchy when this chooser is placed in a dialog
		// without its own theme class.
		return "csEdtCtrl csClndrEdt";
	}

	// Prevent illegal operations
	// lines is always 1
	public int getLines() throws RuntimeException {
		// A date field is always a single line; setLines is rejected accordingly.
		return 1;
	}
	
	public void setLines(int lines) throws RuntimeException {
		throw new ServerBloxRuntimeException(-13441, new Object[] {"setLines( int lines )", "DateChooser"});
	}
	
	// mask input is false
	public boolean isMaskInput() throws RuntimeException {
		return false;
	}

	public void setMaskInput(boolean mask) throws RuntimeException {
		throw new ServerBloxRuntimeException(-13441, new Object[] {"setMaskInput( boolean maskInput )", "DateChooser"});
	}

    /**
     * The client sends both the text and a milliseconds attribute; a missing or non-numeric
     * attribute throws NumberFormatException before anything changes.
     */
    public boolean handleContentsChangedEvent( ContentsChangedEvent evt ) throws Exception {
        String contents = evt.getContents();
		long milliseconds = Long.parseLong((String)evt.getAttribute("milliseconds"));

		// Empty or unchanged text means the user picked from the calendar, so the milliseconds
		// win; edited text is parsed and wins instead.
		if ( contents.equals("") || contents.equals(value) ) {
			// Set the date by milliseconds
			setMilliseconds(milliseconds);

			// Sync'ing value to date and milliseconds because the value field 
			// is what is sent to the client.
			synchValueToDate();

		}
		else {
			// Set the date by value (will sync milliseconds)
			setValue(contents);
		}

		// Notify the parent so the browser is updated
		((DateChooser)evt.getComponent()).getParent().changed();
		
		// Returns false after the parent has been marked changed, so the browser is updated with
		// the new value.
		return false;
    }

}
