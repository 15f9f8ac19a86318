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
 * StyleBlox complements a display blox, such as GridBlox, by specifying the <code>style</code> attribute of an HTML element.
 * <p>
 * StyleBlox maintains a table of <i>style areas</i>. Each style area has a
 * unique name, or <i>key</i>, and specifies the <i>value</i> of the
 * <code>style</code> attribute of an HTML element. When the application asks a
 * display blox to generate HTML markup, it can direct the display blox to
 * obtain style information from a StyleBlox. The display blox will obtain the
 * styles by key and specify them in the <code>style</code> attribute of the
 * HTML elements that it generates.
 * <p>
 * One advantage of using a StyleBlox as a style source, as opposed to simply
 * specifying styles in the <code>style</code> attributes directly, is
 * that a StyleBlox provides a generalized interface for specifying styles.
 * StyleBlox can be used to provide style information for various kinds of
 * objects and this provides an class-independent interface for styling.
 * <p>
 * Another advantage is that a StyleBlox can be <i>shared</i> among different
 * display blox. This is particularly useful in maintaining a consistent theme
 * among several components.
 */
public class StyleBlox extends AbstractReportBlox {

	/**
	 * Style area name for data.
	 */
	public static final String AREA_DATA = "data";

	/**
	 * Style area name for banding.
	 */
	public static final String AREA_BANDING = "banding";

	/**
	 * Style area name for column headers.
	 */
	public static final String AREA_COLUMN_HEADER = "header";

	/**
	 * Style area name for negative values.
	 */
	public static final String AREA_NEGATIVE_VALUE = "negative";

	/**
	 * Style area name for missing values.
	 */
	public static final String AREA_MISSING_VALUE = "missing";

	/**
	 * Style area name for date values.
	 */
	public static final String AREA_DATE_VALUE = "date";

	/**
	 * Style area name for numeric values.
	 */
	public static final String AREA_NUMERIC_VALUE = "numeric";

	/**
	 * Style area name for text values.
	 */
	public static final String AREA_TEXT_VALUE = "text";

	/**
	 * Prefix to add to column name to form column style area name.
	 */
	protected static final String STYLE_COLUMN_PREFIX = "column";

	/**
	 * Prefix to add to column name to form column header style area name.
	 */
	protected static final String STYLE_COLUMN_HEADER_PREFIX = AREA_COLUMN_HEADER;

	private static final String STYLE_HEADER_PREFIX = "groupheader";

	private static final String STYLE_FOOTER_PREFIX = "groupfooter";

	private static final String STYLE_TOTAL_PREFIX = "grouptotal";

	protected static final String ALIGN_RIGHT = "text-align: right";

	protected static final String ALIGN_LEFT = "text-align: left";

	protected static final String STYLES_COMMAND = "styles";

	/**
	 * This maps area names to style strings. It never holds null values, because setStyle removes
	 * the entry instead.
	 */
	private Map styles = new HashMap();

	private static final String KEYS = "keys";

	private static final String VALUES = "values";

	/**
	 * Constructs a style blox
	 */
	public StyleBlox() {
		// Every new StyleBlox starts with these four alignment entries, so getNumericStyle returns
		// "text-align: right" before anything is set. Passing null to the matching setter removes
		// the default.
		setStyle(AREA_NUMERIC_VALUE, ALIGN_RIGHT);
		setStyle(AREA_DATE_VALUE, ALIGN_LEFT);
		setStyle(AREA_TEXT_VALUE, ALIGN_LEFT);
		setStyle(AREA_MISSING_VALUE, ALIGN_LEFT);
	}

	/**
	 * Sets the style for the column header area.
	 * @param style A string that contains the style information. The string
	 * format is `<tt>name1: value2; name2: value2 ...</tt>'.
	 */
	public void setColumnHeaderStyle(String style) {
		setStyle(AREA_COLUMN_HEADER, style);
	}

	/**
	 * Returns the style information for the column header area.
	 * @return The style information. The string format is
	 * `<tt>name1: value2; name2: value2; ...</tt>'.
	 */
	public String getColumnHeaderStyle() {
		return getStyle(AREA_COLUMN_HEADER);
	}

	/**
	 * Returns the area name for a column header.
	 * @return An area name.
	 */
	public static String getColumnHeaderArea(String columnId) {
		// The column header area is "header" followed by the quoted column name. It shares its
		// prefix with AREA_COLUMN_HEADER, and the quoted suffix is what keeps it apart from the
		// general header area.
		return new StringBuffer().append(STYLE_COLUMN_HEADER_PREFIX).append(
				Member.quoteMemberName(columnId)).toString();
	}

	/**
	 * Sets the style information for a column header.
	 */
	public void setColumnHeaderStyle(String columnId, String style) {
		setStyle(getColumnHeaderArea(columnId), style);
	}

	/**
	 * Returns the style information for a column header.
	 */
	public String getColumnHeaderStyle(String columnId) {
		return getStyle(getColumnHeaderArea(columnId));
	}

	/**
	 * Returns the area name for a group header.
	 * @return An area name.
	 */
	public static String getGroupHeaderArea(int level) {
		// For example, level 2 gives "groupheader2". Negative levels are not rejected and give
		// names such as "groupheader-1".
		return new StringBuffer().append(STYLE_HEADER_PREFIX).append(level).toString();
	}

	/**
	 * Sets the style information for a group header.
	 */
	public void setGroupHeaderStyle(int level, String style) {
		setStyle(getGroupHeaderArea(level), style);
	}

	/**
	 * Returns the style information for a group header.
	 */
	public String getGroupHeaderStyle(int level) {
		return getStyle(getGroupHeaderArea(level));
	}

	/**
	 * Returns the area name for a group footer.
	 */
	public static String getGroupFooterArea(int level) {
		// For example, level 0 gives "groupfooter0".
		return new StringBuffer().append(STYLE_FOOTER_PREFIX).append(level).toString();
	}

	/**
	 * Sets the style information for a group footer.
	 */
	public void setGroupFooterStyle(int level, String style) {
		setStyle(getGroupFooterArea(level), style);
	}

	/**
	 * Returns the style information for a group footer.
	 */
	public String getGroupFooterStyle(int level) {
		return getStyle(getGroupFooterArea(level));
	}

	/**
	 * Returns the area name for a group total.
	 */
	public static String getGroupTotalArea(int level) {
		// For example, level 3 gives "grouptotal3".
		return new StringBuffer().append(STYLE_TOTAL_PREFIX).append(level).toString();
	}

	/**
	 * Sets the style information for a group total.
	 */
	public void setGroupTotalStyle(int level, String style) {
		setStyle(getGroupTotalArea(level), style);
	}

	/**
	 * Returns the style information for a group total.
	 */
	public String getGroupTotalStyle(int level) {
		return getStyle(getGroupTotalArea(level));
	}

	/**
	 * Sets the style for the data area.
	 * @param style A string that contains the style information. The string
	 * format is `<tt>name1: value2; name2: value2; ...</tt>'
	 */
	public void setDataStyle(String style) {
		setStyle(AREA_DATA, style);
	}

	/**
	 * Returns the style information for the data area.
	 * @return The style information. The string format is
	 * `<tt>name1: value2; name2: value2; ...</tt>'
	 */
	public String getDataStyle() {
		return getStyle(AREA_DATA);
	}

	/**
	 * Returns the area name for a column.
	 */
	public static String getColumnArea(String columnId) {
		// The column name goes through Member.quoteMemberName, so callers must pass the same
		// column name to the setter and the getter to reach the same area.
		return new StringBuffer().append(STYLE_COLUMN_PREFIX).append(Member.quoteMemberName(columnId)).toString();
	}

	/**
	 * Sets the style for a column.
	 * @param columnId The name of the target column. This name can optionally
	 * contain <i>modifiers</i>. See {@link com.zalnenex.pipeline.Member Member}for a description of modifiers.
	 * @param style A string that contains the style information. The string
	 * format is `<tt>name1: value2; name2: value2; ...</tt>'
	 */
	public void setColumnStyle(String columnId, String style) {
		setStyle(getColumnArea(columnId), style);
	}

	/**
	 * Returns the style for a column.
	 * @param columnId The name of the target column. This name can optionally
	 * contain <i>modifiers</i>. See {@link com.zalnenex.pipeline.Member Member}for a description of modifiers.
	 * @return The style information. The string format is
	 * `<tt>name1: value2; name2: value2; ...</tt>'
	 */
	public String getColumnStyle(String columnId) {
		return getStyle(getColumnArea(columnId));
	}

	/**
	 * Returns the style for banding.
	 */
	public String getBandingStyle() {

		return getStyle(AREA_BANDING);
	}

	/**
	 * Sets the banding style.
	 * <p>
	 * @param style the banding style
	 * @see #getStyle
	 * @see #setStyle
	 */
	public void setBandingStyle(String style) {
		setStyle(AREA_BANDING, style);
	}

	/**
	 * Returns the style for date values.
	 */
	public String getDateStyle() {
		return getStyle(AREA_DATE_VALUE);
	}

	/**
	 * Sets the style of date values.
	 * @param style A string that contains the style information. The string
	 * format is `<tt>name1: value2; name2: value2; ...</tt>'
	 */
	public void setDateStyle(String style) {
		setStyle(AREA_DATE_VALUE, style);
	}

	/**
	 * Returns the style for missing values.
	 */
	public String getMissingStyle() {
		return getStyle(AREA_MISSING_VALUE);
	}

	/**
	 * Sets the style of missing values.
	 * @param style A string that contains the style information. The string
	 * format is `<tt>name1: value2; name2: value2; ...</tt>'
	 */
	public void setMissingStyle(String style) {
		setStyle(AREA_MISSING_VALUE, style);
	}

	/**
	 * Returns the style for negative numbers.
	 */
	public String getNegativeStyle() {
		return getStyle(AREA_NEGATIVE_VALUE);
	}

	/**
	 * Sets the style for negative numbers.
	 * @param style A string that contains the style information. The string
	 * format is `<tt>name1: value2; name2: value2; ...</tt>'
	 *
	 */
	public void setNegativeStyle(String style) {
		setStyle(AREA_NEGATIVE_VALUE, style);
	}

	/**
	 * Returns the style for numeric values.
	 *
	 */
	public String getNumericStyle() {
		return getStyle(AREA_NUMERIC_VALUE);
	}

	/**
	 * Sets the style for numeric values.
	 * @param style A string that contains the style information. The string
	 * format is `<tt>name1: value2; name2: value2; ...</tt>'.
	 *
	 */
	public void setNumericStyle(String style) {
		setStyle(AREA_NUMERIC_VALUE, style);
	}

	/**
	 * Returns the style for text values.
	 *
	 */
	public String getTextStyle() {
		return getStyle(AREA_TEXT_VALUE);
	}

	/**
	 * Sets the style for text values.
	 * @param style A string that contains the style information. The string
	 * format is `<tt>name1: value2; name2: value2; ...</tt>'.
	 *
	 */
	public void setTextStyle(String style) {
		setStyle(AREA_TEXT_VALUE, style);
	}

	/**
	 * Sets a StyleBlox entry. A null style removes the entry.
	 * @param area An area name.
	 * @param style A string that contains the style information. The string
	 * format is `<tt>name1: value2; name2: value2; ...</tt>'.
	 *
	 */
	public void setStyle(String area, String style) {

		// Null means remove the entry, so the map never holds a null style, and getStyle returns
		// null only for an area that is absent.
		if (style == null) {

			styles.remove(area);
		} else {

			styles.put(area, style);
		}
	}

	/**
	 * Returns a particular StyleBlox entry.
	 * @param area An area name.
	 * @return The style information. The string format is
	 * `<tt>name1: value2; name2: value2; ...</tt>'.
	 *
	 */
	public String getStyle(String area) {
		// This returns null when the area has never been set or has been removed. Display blox
		// must handle that case.
		return (String) styles.get(area);
	}

	/**
	 * Returns a list of StyleBlox area names.
	 *
	 */
	public String[] getAreas() {

		// The returned array is a new snapshot of the keys in unspecified order. Changing it does
		// not change the table.
		String[] areas = new String[styles.size()];
		styles.keySet().toArray(areas);
		return areas;
	}

	/**
	 * Writes the style areas and their styles as XML parameters.
	 *
	 */
	protected void generateXMLProperties(Writer writer) throws IOException {

		// The superclass properties are written first, and restoreXmlParameters reads them back in
		// the same order.
		super.generateXMLProperties(writer);

		String[] areas = getAreas();
		// Sorting makes the written order depend only on the area names and not on HashMap
		// iteration order, so the same styles always produce the same XML.
		Arrays.sort(areas);

		String[] styleValues = new String[areas.length];
		int index = 0;
		for (index = 0; index < styleValues.length; index++) {
			styleValues[index] = getStyle(areas[index]);
		}
		// Keys and values are written as two parallel arrays, so index i of VALUES is the style
		// for index i of KEYS. restoreXmlParameters depends on this pairing.
		writeXmlArrayParameters(writer, KEYS, areas);
		writeXmlArrayParameters(writer, VALUES, styleValues);
	}

	/**
	 * Restores this blox from its XML representation.
	 *
	 */
	protected void restoreXmlParameters(RestorationContext context) throws NestedException {

		super.restoreXmlParameters(context);

		String[] areas = context.getParameterStringArray(KEYS);
		String[] styles = context.getParameterStringArray(VALUES);
		// The two restored arrays must pair up entry for entry. A length mismatch fails here,
		// before anything is cleared or overwritten.
		Assertion.isEqual(areas.length, styles.length);
		// This must be this.styles, because the local array named styles hides the field. Clearing
		// first means the restored blox holds only the saved areas, including the constructor's
		// default alignment entries if they were saved.
		this.styles.clear();
		for (int i = 0; i < areas.length; i++) {

			setStyle(areas[i], styles[i]);
		}
	}

	/**
	 * Copies all entries from a given StyleBlox into this StyleBlox.
	 * @param blox A source StyleBlox instance.
	 *
	 */
	public void setStyles(StyleBlox blox) {

		// Entries from the source override entries here with the same area name. Areas found only
		// in this blox are kept. The source blox is left unchanged.
		styles.putAll(blox.styles);
	}

}
