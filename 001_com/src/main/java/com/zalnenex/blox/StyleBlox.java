package com.zalnenex.blox;

import com.zalnenex.pipeline.Member;
import com.zalnenex.util.error.Assertion;
import com.zalnenex.util.error.NestedException;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** 
 * Exposes properties for styling the contents of a SpreadSheet.
 * A style can be any property compatible with HTML STYLE attributes.
 */
public class StyleBlox extends AbstractReportBlox {

	/** Styles for cell in the content area of the spreadsheet. */
	public static final String AREA_DATA = "data";
	/** Styles for banding the rows of the spreadsheet. */
	public static final String AREA_BANDING = "banding";
	/** Styles for the column headers. */
	public static final String AREA_COLUMN_HEADER = "header";
	/** Negative values. */
	public static final String AREA_NEGATIVE_VALUE = "negative";
	/** Missing values. */
	public static final String AREA_MISSING_VALUE = "missing";
	/** Date values. */
	public static final String AREA_DATE_VALUE = "date";
	/** Numeric values. */
	public static final String AREA_NUMERIC_VALUE = "numeric";
	/** Text values. */
	public static final String AREA_TEXT_VALUE = "text";
	
	/**
	 * The area prefixes below are joined straight onto a quoted column name or a level number. For
	 * example, level 2 gives "groupheader2" and "grouptotal2". The column and column-header
	 * prefixes differ, so the same column name gives two separate areas.
	 */
	public static final String STYLE_COLUMN_PREFIX = "column";
	public static final String STYLE_COLUMN_HEADER_PREFIX = "header";
	private static final String STYLE_HEADER_PREFIX = "groupheader";
	private static final String STYLE_FOOTER_PREFIX = "groupfooter";
	private static final String STYLE_TOTAL_PREFIX = "grouptotal";
	
	/* Alignment styles */
	protected static final String ALIGN_RIGHT 	= "text-align: right";
	protected static final String ALIGN_LEFT   	= "text-align: left";

	protected static final String STYLES_COMMAND = "styles";

	/**
	 * Maps an area name to a style string. No entry here means no style for that area.
	 */
	private Map styles = new HashMap();

	private static final String KEYS = "keys";
	private static final String VALUES = "values";
	
	/**
	 * Numbers are aligned right, and dates, text and missing values left, until a caller overrides
	 * them.
	 */
	public StyleBlox()
	{
		
		setStyle( AREA_NUMERIC_VALUE, ALIGN_RIGHT );
		setStyle( AREA_DATE_VALUE,    ALIGN_LEFT  );
		setStyle( AREA_TEXT_VALUE,    ALIGN_LEFT  );
		setStyle( AREA_MISSING_VALUE, ALIGN_LEFT  );
	}
	
	/**
	 * Sets the default style for column headers in the SpreadSheet.
	 * @param style the style to define the column headers.
	 */
	public void setColumnHeaderStyle(String style){
		setStyle(AREA_COLUMN_HEADER, style);
	}
	

	/**
	 * Gets the default style for column headers in the SpreadSheet.
	 * @return the style defining the column headers.
	 */
	public String getColumnHeaderStyle(){
		return getStyle(AREA_COLUMN_HEADER);
	}

	/**
	 * Returns the style area for a given column header.
	 * @param columnName the name of the column header.
	 * @return the area in which the style is kept.
	 */
	public static String getColumnHeaderArea(String columnName) {
		// The column name passes through Member.quoteMemberName, so callers must look areas up
		// through this method rather than by building the string themselves.
		return STYLE_COLUMN_HEADER_PREFIX + Member.quoteMemberName(columnName);
	}
	
	/**
	 * Sets the style for a particular column header in the SpreadSheet.
	 * @param columnName the name of the column header. 
	 * @param style the style for the column header.
	 */
	public void setColumnHeaderStyle(String columnName, String style){
		setStyle(getColumnHeaderArea(columnName), style);
	}


	/**
	 * Gets the style defining a particular column header in the SpreadSheet.
	 * @param columnName the name of the column header.
	 * @return the style defining the column header with the given column header name.
	 */
	public String getColumnHeaderStyle(String columnName) {
		return getStyle(getColumnHeaderArea(columnName));
	}

	/** 
	 * Returns the style area for a given group header.
	 * @param level the level of the group header.
	 * @return the area in which the style is kept.
	 */
	public static String getGroupHeaderArea(int level) {
		// Any int level is accepted, including zero and negative numbers.
		return STYLE_HEADER_PREFIX + Integer.toString(level);		
	}

	/**
	 * Sets a style on a row <code>TreeGroup</code> header in the SpreadSheet.
	 * @param level the level of the group header.
	 * @param style the style definition for the group header.
	 */
	public void setGroupHeaderStyle(int level, String style){

		setStyle(getGroupHeaderArea(level), style);
	}


	/**
	 * Returns the style for a row <code>TreeGroup</code> of the given level. 
	 * @param level the level of the group header.
	 * @return the style definition for the group header at the given level.
	 */
	public String getGroupHeaderStyle(int level) {
		return getStyle(getGroupHeaderArea(level));
	}


	/** 
	 * Returns the style area for a given group footer.
	 * @param level the level of the group footer.
	 * @return the area in which the style is kept.
	 */
	public static String getGroupFooterArea(int level) {
		return STYLE_FOOTER_PREFIX + Integer.toString(level);
	}

	/** 
	 * Sets a style on a row <code>TreeGroup</code> footer in the SpreadSheet.
	 * @param level the level of the group footer.
	 * @param style the style definition for the group footer.
	 */
	public void setGroupFooterStyle(int level, String style){

		setStyle(getGroupFooterArea(level), style);
	}


	/**
	 * Returns the style for a row <code>TreeGroup</code> of the given level. 
	 * @param level the level of the group footer.
	 * @return the style definition for a group footer at a given level.
	 */
	public String getGroupFooterStyle(int level) {
		return getStyle(getGroupFooterArea(level));
	}

	/** 
	 * Returns the style area for a given group total.
	 * @param level the level of the group total.
	 * @return the area in which the style is kept.
	 */
	public static String getGroupTotalArea(int level) {
		return STYLE_TOTAL_PREFIX + Integer.toString(level);
	}

	/** 
	 * Sets a style on a row TreeGroup group total in the SpreadSheet.
	 * @param level the level of the group total.
	 * @param style the style definition for the group total.
	 */
	public void setGroupTotalStyle(int level, String style){

		setStyle(getGroupTotalArea(level), style);
	}


	/**
	 * Returns the style for a row TreeGroup total of the given level. 
	 * @param level the level of the group total.
	 * @return the style definition for the group total at the given level.
	 */
	public String getGroupTotalStyle(int level) {
		return getStyle(getGroupTotalArea(level));
	}



	/**
	 * Sets the style defining the content data.
	 * @param style The style for the SpreadSheet contents.
	 */
	public void setDataStyle(String style){
		setStyle(AREA_DATA, style);
	}


	/**
	 * Returns the default style for the content data. 
	 * @return the style of the SpreadSheet contents.
	 */
	public String getDataStyle(){
		return getStyle(AREA_DATA);
	}


	/** 
	 * Returns the style area for a given column.
	 * @param columnName the name of the column.
	 * @return the area in which the style is kept.
	 */
	public static String getColumnArea(String columnName) {
		return STYLE_COLUMN_PREFIX + Member.quoteMemberName(columnName);
	}
	
	/**
	 * Sets up a style for a column. 
	 * @param columnName the name of the column.
	 * @param style the column style.
	 */
	public void setColumnStyle(String columnName, String style){
		setStyle(getColumnArea(columnName), style);
	}

	/**
	 * Gets the the style for a column in a SpreadSheet.
	 * @param columnName the name of the column
	 * @return the column style.
	 */
	public String getColumnStyle(String columnName) {
		return getStyle(getColumnArea(columnName));
	}


	/**
	 * Gets the style defining the banding rows in the SpreadSheet table. 
	 * @return the banding style.
	 */
	public String getBandingStyle(){
		return getStyle(AREA_BANDING);
	}

	/**
	 * Sets the style definining the banding rows in the SpreadSheet table. 
	 * @param style the banding style.
	 */
	public void setBandingStyle(String style){
		setStyle(AREA_BANDING, style);
	}

	/**
	 * Gets the style defining dates in the SpreadSheet table. 
	 * @return the date style.
	 */
	public String getDateStyle(){
		return getStyle(AREA_DATE_VALUE);
	}


	/**
	 * Sets the style definining dates in the SpreadSheet table. 
	 * @param style the date style.
	 */
	public void setDateStyle(String style){
		setStyle(AREA_DATE_VALUE, style);
	}

	/**
	 * Gets the style defining missing values in the SpreadSheet table. 
	 * @return the missing value style.
	 */
	public String getMissingStyle(){
		return getStyle(AREA_MISSING_VALUE);
	}

	/**
	 * Sets the style definining missing values in the SpreadSheet table. 
	 * @param style the missing value style.
	 */
	public void setMissingStyle(String style){
		setStyle(AREA_MISSING_VALUE, style);
	}

	/**
	 * Gets the style defining negative values in the SpreadSheet table. 
	 * @return the negative value style.
	 */
	public String getNegativeStyle(){
		return getStyle(AREA_NEGATIVE_VALUE);
	}


	/**
	 * Sets the style definining negative values in the SpreadSheet table. 
	 * @param style the negative value style.
	 */
	public void setNegativeStyle(String style){
		setStyle(AREA_NEGATIVE_VALUE, style);
	}

	/**
	 * Gets the style defining numeric values in the SpreadSheet table.
	 * @return the numeric value style.
	 */
	public String getNumericStyle(){
		return getStyle(AREA_NUMERIC_VALUE);
	}

	/**
	 * Sets the style definining numeric values in the SpreadSheet table. 
	 * @param style the numeric value style.
	 */
	public void setNumericStyle(String style){
		setStyle(AREA_NUMERIC_VALUE, style);
	}


	/**
	 * Gets the style defining text values in the SpreadSheet table.
	 * @return the text value style.
	 */
	public String getTextStyle(){
		return getStyle(AREA_TEXT_VALUE);
	}

	/**
	 * Sets the style definining text values in the SpreadSheet table. 
	 * @param style the text value style.
	 */
	public void setTextStyle(String style){
		setStyle(AREA_TEXT_VALUE, style);
	}

	/**
	 * Sets the style for an area; a null value removes the area's style.
	 * @param area the area defining a row or column or offset in the SpreadSheet table.
	 * @param value the style definition.
	 */
	public void setStyle(String area, String value) {
		// A null value removes the area instead of storing null, so getAreas only ever lists areas
		// that have a style.
		if (value == null) {
			styles.remove(area);
		} else {
			styles.put(area, value);
		}
	}

	/**
	 * Returns the style set for the given area. 
	 * @param area the area defining a row or column or offset in the SpreadSheet.
	 * @return the style for the given area.
	 */
	public String getStyle(String area) {
		// Returns null when the area has no style.
		return (String)styles.get(area);
	}

	/**
	 * The areas defined by this <code>StyleBlox</code>.
	 * @return an array of the areas defined by this <code>StyleBlox</code>
	 */
	public String[] getAreas() {
		// The order is that of the HashMap and is not fixed; generateXMLProperties sorts it.
		String[] result = new String[styles.size()];
		styles.keySet().toArray(result);
		return result;
	}
	
	protected void generateXMLProperties(Writer writer) throws IOException {
		super.generateXMLProperties(writer);

        // Make sorted arrays of key/value pairs
        String[] keys = getAreas();
        // Keys are sorted so the saved XML is the same from run to run. The values are then filled
        // in the same order, so that the two arrays line up by index.
        Arrays.sort( keys );
        
        String[] values = new String[ keys.length ];
        for ( int i = 0; i < values.length; i++ ) {
        	values[i] = getStyle( keys[i] );
        }
        
        // Keys and values are written as two parallel arrays. restoreXmlParameters pairs them back
        // up by index.
        writeXmlArrayParameters(writer, KEYS, keys);
        writeXmlArrayParameters(writer, VALUES, values);
	}
	
	protected void restoreXmlParameters(AbstractReportBlox.RestorationContext restorationContext) throws NestedException {
		super.restoreXmlParameters(restorationContext);
		String[] keys= restorationContext.getParameterStringArray(KEYS);
		String[] values= restorationContext.getParameterStringArray(VALUES);
		// Two arrays of different lengths would mean the pairs cannot be matched, so they fail the
		// assertion.
		Assertion.isEqual(keys.length, values.length);
		// Restoring replaces all current styles, including the constructor defaults, with the
		// saved ones.
		this.styles.clear();
		for (int i=0;i<keys.length;i++) {
			this.setStyle(keys[i], values[i]);
		}
	}
	
	/**
	 * Copies the styles of the other StyleBlox into this StyleBlox.
	 */
	public void setStyles(final StyleBlox other) {
		// This merges the other styles in. Areas present in both take the other blox's style, and
		// areas only here are kept.
		this.styles.putAll(other.styles);
	}

	
	
}
