/*
 * Formats the cell values of a report as strings, choosing a formatter by the value's type and by
 * the member name of the cell's position on the first dimension. Per-member formatters live in
 * hashtables keyed by quoted member names, and a default formatter of each kind is used when a
 * name has no entry. The setters fill the tables and the getters report masks. format(IDataSet,
 * int[]) routes numbers, SQL times, dates, missing values and other text to private helpers, each
 * doing that table-then-default lookup. The locale is held once on the blox and pushed into the
 * formatters, which cache a java.text.Format and rebuild it after a mask or locale change; masks
 * and locale are also written to and read back from the blox's XML description.
 */
package com.zalnenex.blox;

import com.zalnenex.pipeline.CoordinateOutOfBoundsException;
import com.zalnenex.pipeline.IDataSet;
import com.zalnenex.pipeline.Member;
import com.zalnenex.pipeline.MissingValue;
import com.zalnenex.pipeline.TransformationException;
import com.zalnenex.util.HTMLUtils;
import com.zalnenex.util.error.Assertion;
import com.zalnenex.util.error.NestedException;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Each kind of value has one default formatter and one table of per-member formatters, and lookups
 * fall back from the table to the default.
 */
public
class FormatBlox extends AbstractReportBlox {

	
	
		/**
		 * Set aggregation format 
		 * @param memberName 2-D name of the aggregation axis
		 * @param fmt java.text.DecimalFormat-style mask, see Java documentation for details
		 */
		public void setAggregationFormat(String memberName, String fmt)
		{
			// A fresh formatter is made on each call, so repeating the call for a member replaces
			// its entry rather than changing a shared one. It takes the current locale now, and
			// later setLocale calls update it through resetFormatterLocale.
			NumericFormatter formatter = new NumericFormatter();
			formatter.setFormatMask(fmt);
			formatter.setLocale(getLocale());
			
			Assertion.isNotNull(memberName);
			// Aggregation entries are consulted only when format is called with aggregation true,
			// and they take priority over the member's ordinary numeric entry.
			aggregationFormatters.put(Member.quoteMemberName(memberName), formatter);
		}
		/**
		 * 
		 * @param memberName 2-D name of the aggregation axis
		 * @return the mask 
		 */
		public String getAggregationFormat(String memberName)
		{
			memberName = Member.quoteMemberName(memberName);
			NumericFormatter f = (NumericFormatter)aggregationFormatters.get(memberName);
			// Without an aggregation entry the result comes from getNumericFormat, mirroring the
			// fallback that formatNumber takes.
			if(f != null){
				return f.getFormatMask();
			}else{
				return getNumericFormat(memberName);
			}
		}
		/**
		 * @param fmt java.text.DecimalFormat-style mask
		 */
		public void setNumericFormat(String fmt)
		{
			// Setting the mask clears the cached DecimalFormat, so the next format call rebuilds
			// it. A null mask returns to the locale's standard number pattern.
			defaultNumericFormatter.setFormatMask(fmt);
		}

		public String getNumericFormat()
		{
			return defaultNumericFormatter.getFormatMask();
		}
	
		/**
		 * @param fmt mask
		 */
		public void setHtmlFormat(String fmt)
		{
			defaultHtmlFormatter.setFormatMask(fmt);
		}
		
		
		public void setHtmlFormat(String memberName, String fmt)
		{
			// An empty member name sets the default HTML mask instead of adding a table entry.
			if("".equals(memberName)){
				setHtmlFormat(fmt);
			}else{
				// No locale is set here, because HTML formatting only calls toString and never
				// reads it.
				HtmlFormatter formatter = new HtmlFormatter();
				formatter.setFormatMask(fmt);
	
				Assertion.isNotNull(memberName);
				htmlFormatters.put(Member.quoteMemberName(memberName), formatter);
			}
		}

		public String getHtmlFormat()
		{
			return defaultHtmlFormatter.getFormatMask();
		}
		
	
		public String getMissingFormat(){
			return defaultMissingFormatter.getFormatMask();
		}
		public void setMissingFormat(String fmt){
			defaultMissingFormatter.setFormatMask(fmt);
		}
		public void setDateFormat(String fmt)
		{
			defaultDateFormatter.setFormatMask(fmt);
		}
		public String getDateFormat()
		{
			return defaultDateFormatter.getFormatMask();
		}
		/**
		 * Sets the text shown for missing values of a particular column or row.
		 *
		 * @param memberName member name of the column or row
		 * @param fmt text to display for missing values
		 */
		public void setMissingFormat(String memberName, String fmt)
		{
			MissingFormatter formatter = new MissingFormatter();
			formatter.setFormatMask(fmt);
			formatter.setLocale(getLocale());
			
			Assertion.isNotNull(memberName);
			missingFormatters.put(Member.quoteMemberName(memberName), formatter);
		}
		/**
		 * Gets the missing value text for a particular column or row
		 * @param memberName member name of the column or row
		 * @return missing value text for a column or row.
		 */
		public String getMissingFormat(String memberName)
		{
			// This uses the same fallback as formatMissing: a member entry wins, otherwise the
			// default text is used.
			MissingFormatter f = (MissingFormatter)missingFormatters.get(Member.quoteMemberName(memberName));
			if(f != null){
				return f.getFormatMask();
			}else{
				return defaultMissingFormatter.getFormatMask();
			}
		}
		
		
	public void setDateFormat(String memberName, String fmt)
	{
		DateTimeFormatter formatter = new DateTimeFormatter();
		formatter.setFormatMask(fmt);
		formatter.setLocale(getLocale());
		
		Assertion.isNotNull(memberName);
		dateFormatters.put(Member.quoteMemberName(memberName), formatter);
	}
	public String getDateFormat(String memberName)
	{
		
		DateTimeFormatter f = (DateTimeFormatter)dateFormatters.get(Member.quoteMemberName(memberName));
		if(f != null){
			return f.getFormatMask();
		}else{
			return defaultDateFormatter.getFormatMask();
		}
	}
	public String getHtmlFormat(String memberName){
		HtmlFormatter formatter = (HtmlFormatter)htmlFormatters.get(Member.quoteMemberName(memberName));
		if(formatter != null){
			return formatter.getFormatMask();
		}else{
			return defaultHtmlFormatter.getFormatMask();
		}
	}
	
	/**
	 * Sets the numeric format for a particular column or row.
	 * @param memberName member name of the column or row
	 * @param fmt java.text.DecimalFormat-style mask
	 */
	
	public void setNumericFormat(String memberName, String fmt)
	{
		NumericFormatter formatter = new NumericFormatter();
		formatter.setFormatMask(fmt);
		formatter.setLocale(getLocale());
		
		Assertion.isNotNull(memberName);
		numericFormatters.put(Member.quoteMemberName(memberName), formatter);
	}
	/**
	 * Gets the numeric format String for a particular column or row
	 * @param memberName ColumnBlox short or 1-D data-bound name.
	 * @return numeric format String for a column or row.
	 */
	public String getNumericFormat(String memberName)
	{
		NumericFormatter f = (NumericFormatter)numericFormatters.get(Member.quoteMemberName(memberName));
		if(f != null){
			return f.getFormatMask();
		}else{
			return defaultNumericFormatter.getFormatMask();
		}
	}
	/**
	 * Sets a new Locale.
	 * Default will be Locale.getDefault().
	 * @param locale a java.util.Locale
	 */
	public void setLocale(Locale locale) {
		// A null locale is accepted, and getLocale then answers the JVM default each time it is
		// asked.
		clientLocale = locale;
		
		// Each formatter drops its cached Format, so values use the new locale from the next call
		// on. HTML formatters are left alone because their output does not depend on locale.
		defaultNumericFormatter.setLocale(getLocale());
		defaultDateFormatter.setLocale(getLocale());
		defaultMissingFormatter.setLocale(getLocale());
		
	resetFormatterLocale(getLocale(), numericFormatters);
	resetFormatterLocale(getLocale(), dateFormatters);
	resetFormatterLocale(getLocale(), missingFormatters);
	resetFormatterLocale(getLocale(), aggregationFormatters);
	}

	/**
	 * Returns Locale
	 * @return the client Locale
	 */
	public Locale getLocale(){
		return clientLocale != null ? clientLocale: Locale.getDefault();
	}
	
	
	private void resetFormatterLocale(Locale locale, Hashtable formatters){
		// Every table value must be a Formatter subclass, or the cast fails.
		for(Iterator i = formatters.values().iterator(); i.hasNext();){
			((Formatter)i.next()).setLocale(locale);
		}
	}
	
	private Locale clientLocale;
	
	private NumericFormatter defaultNumericFormatter = new NumericFormatter();
	/**
	 * Maps a quoted member name to its NumericFormatter. Numbers whose member has no entry use the
	 * default.
	 */
	private Hashtable numericFormatters = new Hashtable();
	/**
	 * This is a separate table for totals, so a member can show aggregates with a different mask
	 * than its detail cells.
	 */
	private Hashtable aggregationFormatters = new Hashtable();

	/**
	 * Used as both the date style and the time style when format(Object) prints a Timestamp.
	 */
	private static final int DEFAULT_DATE_FORMAT = DateFormat.SHORT;
	private DateTimeFormatter defaultDateFormatter = new DateTimeFormatter();
	private Hashtable dateFormatters = new Hashtable();
	
	private MissingFormatter defaultMissingFormatter = new MissingFormatter();
	private Hashtable missingFormatters = new Hashtable();
	
	private HtmlFormatter defaultHtmlFormatter = new HtmlFormatter();
	private Hashtable htmlFormatters = new Hashtable();
	

//	 XML Serialization constants
	private static String CLIENT_LOCALE = "clientLocale";
	private static String DEF_DATE_FORMAT = "defaultDateFormat";
	private static String DATE_FORMAT = "dateFormat";
	private static String DEF_MISSING_FORMAT = "defaultMissingFormat";
	private static String MISSING_FORMAT = "missingFormat";
	private static String DEF_NUMERIC_FORMAT = "defaultNumericFormat";
	private static String NUMERIC_FORMAT = "numericFormat";
	private static String DEF_HTML_FORMAT = "defaultHtmlFormat";
	private static String HTML_FORMAT = "htmlFormat";
	private static String AGGREGATE_FORMAT = "aggregateFormat";
	
	/**
	 * Writes the locale, each default mask and each member table. The table values print as their
	 * masks through Formatter.toString.
	 */
	protected void generateXMLProperties(Writer writer) throws IOException{
		super.generateXMLProperties(writer);
		writeXmlParameter(writer, CLIENT_LOCALE, getLocale());
		writeXmlParameter(writer, DEF_DATE_FORMAT, getDateFormat());
		writeXmlEnumeratedParameters(writer, DATE_FORMAT, dateFormatters);
		writeXmlParameter(writer, DEF_MISSING_FORMAT, getMissingFormat());
		writeXmlEnumeratedParameters(writer, MISSING_FORMAT, missingFormatters);
		writeXmlParameter(writer, DEF_NUMERIC_FORMAT, getNumericFormat());
		writeXmlEnumeratedParameters(writer, NUMERIC_FORMAT, numericFormatters);
		writeXmlParameter(writer, DEF_HTML_FORMAT, getHtmlFormat());
		writeXmlEnumeratedParameters(writer, HTML_FORMAT, htmlFormatters);
		writeXmlEnumeratedParameters(writer, AGGREGATE_FORMAT, aggregationFormatters);
	}
	protected void restoreXmlParameters(RestorationContext context) throws NestedException
	{
		super.restoreXmlParameters(context);
		// Defaults are restored before the member tables. If a default parameter comes back null,
		// the mask falls back to that formatter's own default.
		setDateFormat(context.getParameter(DEF_DATE_FORMAT));
		setMissingFormat(context.getParameter(DEF_MISSING_FORMAT));
		setNumericFormat(context.getParameter(DEF_NUMERIC_FORMAT));
		setHtmlFormat(context.getParameter(DEF_HTML_FORMAT));
		Map params  = context.getParameterMap(DATE_FORMAT);
		for(Iterator i = params.keySet().iterator(); i.hasNext();){
			String key = (String)i.next();
			setDateFormat(key,(String)params.get(key));
		}
		params = context.getParameterMap(MISSING_FORMAT);
		for(Iterator i = params.keySet().iterator(); i.hasNext();){
			String key = (String)i.next();
			setMissingFormat(key,(String)params.get(key));
		}
		params = context.getParameterMap(NUMERIC_FORMAT);
		for(Iterator i = params.keySet().iterator(); i.hasNext();){
			String key = (String)i.next();
			setNumericFormat(key,(String)params.get(key));
		}
		params = context.getParameterMap(HTML_FORMAT);
		for(Iterator i = params.keySet().iterator(); i.hasNext();){
			String key = (String)i.next();
			setHtmlFormat(key,(String)params.get(key));
		}
		params = context.getParameterMap(AGGREGATE_FORMAT);
		for(Iterator i = params.keySet().iterator(); i.hasNext();){
			String key = (String)i.next();
			setAggregationFormat(key,(String)params.get(key));
		}
		// The locale is restored last because setLocale pushes it into every formatter created
		// above, and those were built with whatever locale was current before restoration.
		setLocale((Locale)context.getParameterObject(CLIENT_LOCALE));
	}
	private String formatDateTime(Timestamp value, int datePattern, int timePattern) {
		return DateFormat.getDateTimeInstance(datePattern, timePattern, getLocale()).format(value);
	}
	
	/**
	 * Just a utility method to format a value using the default formatter for the type of the supplied object
	 * 
	 * 
	 * @param d  Object that is an instance of a class that the default formatter knows how to handle
	 * 
	 * @return the string representation of the data that was passed in
	 */
	public String format(Object d)
	{
		String formatted = null;
		if(d instanceof Number) {
			formatted = defaultNumericFormatter.format(d);
		} else if(d instanceof MissingValue) {
			formatted = defaultMissingFormatter.format(d);
		} else if(d instanceof Timestamp) {
			// Timestamp is tested before Date because it is a Date subclass. This branch shows
			// both date and time in SHORT style, while plain Dates use the default date formatter,
			// which without a mask shows the date only.
			formatted = formatDateTime((Timestamp)d, DEFAULT_DATE_FORMAT, DEFAULT_DATE_FORMAT);
		} else if(d instanceof Date) {
			formatted = defaultDateFormatter.format(d);
		} else {
			// Encode entities for non-numeric data showing up in a data record
			if(HtmlFormatter.HTML.equals(defaultHtmlFormatter.getFormatMask())){
				// Only the mask "html" lets text through unchanged. Any other mask, including the
				// empty default, encodes entities.
				formatted = d.toString();
			}else{
				formatted = HTMLUtils.encodeEntities(d.toString());
			}
		}
		return formatted;
	} 

	String format(IDataSet dataSet, int[] coord)
		throws CoordinateOutOfBoundsException, TransformationException
	{
		return format(dataSet, coord, false);
	}
	
	String format(IDataSet dataSet, int[] coord, boolean aggregation)
		throws CoordinateOutOfBoundsException, TransformationException
	{
		// Formats are chosen by the member at coord[0] on dimension 0, so every cell along that
		// member shares its formatters, whatever its other coordinates are.
		String memberName = dataSet.getDimension(0).getMember(coord[0]).getUniqueName();
		// Names already starting with "[" are used as they are. Others go through quoteMemberName,
		// the same call the setters use to build their keys.
		if(memberName.startsWith("[") == false){
			memberName = Member.quoteMemberName(memberName);
		}
		Object d = dataSet.getValue(coord);
		if(d instanceof Number) {
			return formatNumber(aggregation, memberName, d);
		} else if(d instanceof java.sql.Time){
			return formatSqlTime(memberName, (java.sql.Time)d);
		} else if(d instanceof java.util.Date) {
			return formatDate(memberName, d);
		} else if(d instanceof com.zalnenex.pipeline.MissingValue) {
			return formatMissing(memberName, d);
		} else {
			return formatText(memberName, d);
		}
	}
	private String formatText(String memberName, Object d) {
		String formatted = null;
		HtmlFormatter formatter = (HtmlFormatter)htmlFormatters.get(memberName);
		
		
		// A member entry decides the mask when present, otherwise the default does. Example: with
		// no entry and the default mask "", the text "a<b" is passed through
		// HTMLUtils.encodeEntities, while with mask "html" it is returned as "a<b".
		if(!HtmlFormatter.HTML.equals(formatter != null ? formatter.getFormatMask() : defaultHtmlFormatter.getFormatMask())){
			formatted = HTMLUtils.encodeEntities(d.toString());
		}else{
			formatted = d.toString();
		}
		return formatted;
	}

	private String formatMissing(String memberName, Object d) {
			String formatted = null;
			MissingFormatter formatter = (MissingFormatter)missingFormatters.get(memberName);
	
			if(formatter != null){
				// A missing formatter ignores d and returns its mask, so every missing cell of the
				// member shows the same text.
				formatted = formatter.format(d);
			}else{
				formatted = defaultMissingFormatter.format(d);
			}
			return formatted;
	}
	
	private String formatDate(String memberName, Object d) {
		String formatted = null;
		DateTimeFormatter formatter = (DateTimeFormatter)dateFormatters.get(memberName);

		if(formatter != null){
			formatted = formatter.format(d);
		}else{
			formatted = defaultDateFormatter.format(d);
		}
		return formatted;
	}
	private String formatSqlTime(String memberName, java.sql.Time d) {
		String formatted = null;
		DateTimeFormatter formatter = (DateTimeFormatter)dateFormatters.get(memberName);

		if(formatter != null){
			formatted = formatter.format(d);
		}else{
			// Without a member entry, a Time uses the time instance of DateFormat, which takes the
			// JVM default locale rather than getLocale().
			formatted = java.text.DateFormat.getTimeInstance().format(d);
		}
		return formatted;
	}

	private String formatNumber(boolean aggregation, String memberName, Object d) {
		String formatted = null;
		NumericFormatter formatter = null;
		// The aggregation lookup order is the aggregation entry, then the member's numeric entry,
		// then the default. Example: with only setNumericFormat("Sales", "#,##0.00") and a US
		// locale, an aggregated 1234.5 under Sales prints "1,234.50".
		if(aggregation){
			formatter = (NumericFormatter)aggregationFormatters.get(memberName);
			if(formatter == null){
				formatter = (NumericFormatter)numericFormatters.get(memberName);
			}
		}else{
			formatter = (NumericFormatter)numericFormatters.get(memberName);
		}
		
		if(formatter != null){
			formatted = formatter.format(d);
		}else{
			formatted = defaultNumericFormatter.format(d);
		}
		return formatted;
	}
	

	/**
	 * Subclasses supply the default mask and build the Format. This base class holds the mask and
	 * locale and caches the built Format until either one changes.
	 */
	static abstract class Formatter implements Serializable
	{
		
		abstract protected String getDefaultFormatMask();
		abstract protected Format getFormatter();

		void setLocale(Locale locale){
			this.locale = locale;
			// Clearing the cache makes getFormatter rebuild the Format with the new locale.
			formatter = null;
		}
		Locale locale = Locale.getDefault();
		Format formatter;
		
		void setFormatMask(String fmt){
			formatMask = fmt;
			formatter = null;
		}
		
		String getFormatMask(){
			// With no explicit mask the default mask is reported. For numbers and dates that
			// default is derived by building the Format.
			return formatMask != null ? formatMask : this.getDefaultFormatMask();
		}
		/**
		 * The mask, as the saved description of the blox writes it and restoreXmlParameters reads it.
		 */
		public String toString(){
			return getFormatMask();
		}
		String format(Object d){
			// This relies on getFormatter returning a Format. Subclasses whose getFormatter
			// returns null override format.
			return getFormatter().format(d);
		}
		String formatMask;
	}
	static class HtmlFormatter extends Formatter
	{
		/**
		 * This is the mask value that turns off entity encoding in text cells; see formatText.
		 */
		private static final String HTML = "html";
		
		protected Format getFormatter(){
			// No Format is used, because format is overridden to return toString.
			return null;
		}
		protected String getDefaultFormatMask(){
			return "";
		}
		String format(Object d){
			return d.toString();
		}
		String getFormatMask(){
			return formatMask != null ? formatMask : this.getDefaultFormatMask();
		}
	}
	static class NumericFormatter extends Formatter
	{

		protected Format getFormatter(){
			if(formatter == null){
				// The formatter starts from the locale's number format and applies the mask over
				// it, so the locale still decides the decimal and grouping symbols. Example: mask
				// "#,##0.00" in a German locale prints 1234.5 as "1.234,50".
				formatter = DecimalFormat.getNumberInstance(locale);
				if(formatMask != null){
					((DecimalFormat)formatter).applyPattern(formatMask);
				}
			}
			return formatter;
		}
		protected String getDefaultFormatMask(){
			// The default mask is the locale's standard pattern, read from the Format built
			// without a mask.
			return ((DecimalFormat)getFormatter()).toPattern();
		}
	}
	/**
	 * This class is not static: getFormatter reads the enclosing blox's getLocale() instead of the
	 * locale field, so each date formatter belongs to a blox instance.
	 */
	class DateTimeFormatter extends Formatter
	{
		protected Format getFormatter(){
			if(formatter == null){
				// When a mask is set, its pattern replaces the SHORT style.
				formatter = DateFormat.getDateInstance(DateFormat.SHORT, getLocale());
				if(formatMask != null){
					((SimpleDateFormat)formatter).applyPattern(formatMask);
				}
			}
			return formatter;
		}
		protected String getDefaultFormatMask(){
			// Without a mask this reports the SHORT date pattern of the blox's locale.
			return ((SimpleDateFormat)getFormatter()).toPattern();
		}
	}
	static class MissingFormatter extends Formatter
	{
		protected Format getFormatter(){
			return null;
		}
		protected String getDefaultFormatMask(){
			// Missing values show this text unless a mask was set.
			return MissingValue.defaultStrValue;
		}
		String format(Object d){
			// The mask itself is the output, and the value passed in is not read.
			return getFormatMask();
		}
	}

	
}
