package com.zalnenex.blox;

import com.zalnenex.pipeline.Member;
import com.zalnenex.util.error.NestedException;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A TextBlox maintains the tailored text that will be visible on a grid,
 * also known as "captions": group headers, group footers, group totals,
 * column headers, and the data itself. The text may be static or contain
 * the &lt;TOKEN/&gt;s &lt;member/&gt; and &lt;value/&gt;.
 * <p>
 * Lookups fall back to a more general setting when no specific one is set.
 * For example, getGroupTotalText(level, otherDimName) first looks for text set
 * for that combination of level and otherDimName, then returns the text for the
 * level, which itself falls back to the default group total text.
 * <p>
 * A text blox also maintains a default setting for <i>group headers, group footers</i>
 * and <i>group totals</i>. You can override individual items using
 * setGroupHeaderText, etc.
 */
public class TextBlox extends AbstractReportBlox {

	// Setup all hash map whose keys have an ordinal or group name
	// as the key
	private HashMap groupHeaderTextMap = new HashMap(11);
	/**
	 * These initial values are repeated in clear(), so the two places must stay in step.
	 */
	private String defaultGroupHeaderText = "<member/>";
	private HashMap groupFooterTextMap = new HashMap(11);
	private String defaultGroupFooterText = "<member/>";
	private HashMap groupTotalTextMap = new HashMap(11);
	private String defaultGroupTotalText = "<value/>";
	private HashMap columnHeaderTextMap = new HashMap(11);
	private HashMap dataTextMap = new HashMap(11);

	private static String GROUP_HEADER = "groupHeader";
	private static String GROUP_FOOTER = "groupFooter";
	private static String COL_HEADER = "columnHeader";
	private static String GROUP_TOTAL = "groupTotal";
	private static String DATA_TEXT = "dataText";

	private static String DEFAULT_GROUP_HEADER = "defaultGroupHeader";
	private static String DEFAULT_GROUP_FOOTER = "defaultGroupFooter";
	private static String DEFAULT_GROUP_TOTAL = "defaultGroupTotal";

	private static String CUSTOM_HEADER = "customHeader";
	private static String CUSTOM_FOOTER = "customFooter";
	private static String CUSTOM_COL_HEADER = "customColHeader";
	private static String CUSTOM_COL_FOOTER = "customColFooter";

	/**
	 * Sets the <TOKEN/> or static text that will be displayed as the default group header.
	 * 
	 * @param value the text for the default group header. This value may include
	 * plate blox <TOKEN/>s or static text.
	 */
	public void setGroupHeaderText(String value) {
		this.defaultGroupHeaderText = value;
	}

	/**
	 * Sets the <TOKEN/> or static text that will be displayed for the group header at
	 * the specified group ordinal.
	 * 
	 * @param groupOrdinal the ordinal of the particular group you need to associate this
	 * header with. Ordinals start at 0, so the groupOrdinal is 0 for the first row,
	 * 1 for the second row, etc.
	 * 
	 * @param value the text for the particular group header. This value may include
	 * plate blox <TOKEN/>s or static text.
	 * 
	 * @exception IllegalArgumentException - If groupOrdinal is not a value >= 0
	 * 
	 */
	public void setGroupHeaderText(int groupOrdinal, String value) {
		// Ordinals must be 0 or greater. The same message number is used for all rejected ordinals
		// and levels.
		if (groupOrdinal < 0)
			throw new IllegalArgumentException(BloxMessages.getString(38, new String[] { String.valueOf(groupOrdinal)
			}));
		// The ordinal is stored as its decimal string so that saved and restored maps use String
		// keys.
		groupHeaderTextMap.put(String.valueOf(groupOrdinal), value);
	}

	/**
	 * Returns the default value to be displayed for the group headers.
	 */
	public String getGroupHeaderText() {
		return defaultGroupHeaderText;
	}

	/**
	 * Returns the text to be displayed for the group header at the specified groupOrdinal.
	 * If no value has been set then this will return the default group header text.
	 * @param groupOrdinal the was set in setGroupHeaderText as described therein.
	 * 
	 * @see #setGroupHeaderText( int, String) 
	 * 
	 */
	public String getGroupHeaderText(int groupOrdinal) {
		// A negative ordinal is never stored, so it goes straight to the default text.
		if (groupOrdinal >= 0) {
			String desc = (String) groupHeaderTextMap.get(String.valueOf(groupOrdinal));
			if (desc != null)
				return desc;
		}
		return getGroupHeaderText();
	}

	/**
	 * Sets the <TOKEN/>s that will be displayed as the default group total caption.
	 * <p>
	 * @see #setGroupTotalText( String, String) setGroupTotalText
	 * @see #setGroupTotalText( int,  String, String )
	 * @see #setGroupTotalText( int, String)
	 * @param value the text for the default group total. This value may include
	 * the <TOKEN/>s <Member> and <Value>.
	 */
	public void setGroupTotalText(String value) {
		this.defaultGroupTotalText = value;
	}

	/**
	 * Sets the <TOKEN/>s that will be displayed as the group total caption for the
	 * particular "otherDimName" given. A null otherDimName is ignored.
	 * 
	 * @param otherDimName the parent where the group total is summing values up to.
	 * 
	 * @param value the text for the group total. This value may include
	 * the <TOKEN/>s <Member> and <Value>.
	 * 
	 */
	public void setGroupTotalText(String otherDimName, String value) {
		// A null name is silently ignored here, unlike the three-argument form, which throws.
		if (otherDimName != null) {
			groupTotalTextMap.put(Member.quoteMemberName(otherDimName), value);
		}
	}

	/**
	 * Sets the <TOKEN/>s that will be displayed as the group total caption for the
	 * particular level given.
	 * 
	 * @param level the level of the totals you are setting the value for.
	 * 
	 * @param value the text for the group total. This value may include
	 * the <TOKEN/>s <Member> and <Value>.
	 * 
	 * @exception IllegalArgumentException - If level is not a value >= 0.
	 * 
	 */
	public void setGroupTotalText(int level, String value) {
		if (level < 0)
			throw new IllegalArgumentException(BloxMessages.getString(38, new String[] { String.valueOf(level)
			}));
		// Level keys are plain decimal strings such as "2". They share groupTotalTextMap with the
		// quoted name keys and the combined keys.
		groupTotalTextMap.put(String.valueOf(level), value);
	}

	/**
	 * Sets the <TOKEN/>s that will be displayed as the group total caption for the
	 * particular "otherDimName" and at the particular level given.
	 * 
	 * @param level the level of the totals you are setting the value for.
	 * 
	 * @param otherDimName the parent where the group total is summing values up to on the
	 * column/row/custom dimension.
	 * 
	 * @param value the text for the particular group total. This value may include
	 * <TOKEN/>s  <Member> and <Value>.
	 * 
	 * @exception IllegalArgumentException - If level is not a value >= 0
	 * or otherDimName is null.
	 * 
	 */
	public void setGroupTotalText(int level, String otherDimName, String value) {
		// Both a negative level and a null name are rejected, and the message reports only the
		// level.
		if (level < 0 || otherDimName == null)
			throw new IllegalArgumentException(BloxMessages.getString(38, new String[] { String.valueOf(level)
			}));
		// For example, level 1 gives "Cn:" plus the quoted name plus ";Lv:1". The "Cn:" and "Lv:"
		// markers keep this combined key from colliding with the plain level or name keys that
		// share groupTotalTextMap.
		String key = new StringBuffer().append("Cn").append(':').append(Member.quoteMemberName(otherDimName)).append(';').append("Lv").append(':').append(level).toString();
		groupTotalTextMap.put(key, value);
	}

	/**
	 * Returns the default value to be displayed for the group totals.
	 */
	public String getGroupTotalText() {
		return defaultGroupTotalText;
	}

	/**
	 * Returns the text to be displayed as the group total header for the particular
	 * otherDim specified. This will either be that which was explicitly set or the
	 * default.
	 * @param otherDimName the was set in setGroupTotalText as described therein.
	 * 
	 */
	public String getGroupTotalText(String otherDimName) {
		// This goes through Member.quoteMemberName, so lookups must use the same unquoted name
		// that was passed to the setter.
		String desc = (String) groupTotalTextMap.get(Member.quoteMemberName(otherDimName));
		if (desc != null)
			return desc;
		return getGroupTotalText();
	}

	/**
	 * Returns the text to be displayed as the group total header for the particular
	 * level specified. This will either be that which was explicitly set or the
	 * default.
	 * @param level the  was set in setGroupTotalText as described therein.
	 * 
	 */
	public String getGroupTotalText(int level) {
		// Don't throw an exception, just ignore it because they might be using the default value
		String desc = (String) groupTotalTextMap.get(String.valueOf(level));
		if (desc != null)
			return desc;
		return getGroupTotalText();
	}

	/**
	 * Returns the text to be displayed as the group total header for the particular
	 * level and otherDim specified. This will either be that which was explicitly set
	 * or the default.
	 * @param level the was set in setGroupTotalText as described therein.
	 * 
	 * @param otherDimName the was set in setGroupTotalText as described therein.
	 * 
	 * @see #setGroupTotalText( String, String)
	 * @see #setGroupTotalText( int, String)
	 * @see #setGroupTotalText( int, String, String)
	 * 
	 */
	public String getGroupTotalText(int level, String otherDimName) {
		// Don't throw an exception, just ignore it because they might be using the default value
		// or just one of the other values
		String key = new StringBuffer().append("Cn").append(':').append(Member.quoteMemberName(otherDimName)).append(';').append("Lv").append(':').append(level).toString();
		String desc = (String) groupTotalTextMap.get(key);
		if (desc != null)
			return desc;
		// While the default text is non-null, this call always returns something. Because of that,
		// the otherDimName lookup below is reached only after the default has been set to null.
		desc = getGroupTotalText(level);
		if (desc != null)
			return desc;
		desc = getGroupTotalText(otherDimName);
		if (desc != null)
			return desc;

		// Default should only occur if user had set null which is perfectly
		// valid since a default value would be set otherwise
		return getGroupTotalText();
	}

	/**
	 * Sets the text that will be displayed as the default group footer.
	 * @param value the text for the default group footer. This value may include
	 * <TOKEN/>s <Member> and <Value>.
	 */
	public void setGroupFooterText(String value) {
		this.defaultGroupFooterText = value;
	}

	/**
	 * Sets the text that will be get displayed for the group footer at
	 * the specified group ordinal.
	 * 
	 * @param groupOrdinal the ordinal of the particular group you are associating
	 * this footer with. Ordinals start at 0, so the groupOrdinal is 0 for the
	 * first row, 1 for the second row, etc.
	 * 
	 * @param value the text for the particular group footer. This value may include
	 * <TOKEN/>s <Member>  and <Value>.
	 * 
	 * @exception IllegalArgumentException - If groupOrdinal is not a value >= 0
	 * 
	 */
	public void setGroupFooterText(int groupOrdinal, String value) {
		if (groupOrdinal < 0)
			throw new IllegalArgumentException(BloxMessages.getString(38, new String[] { String.valueOf(groupOrdinal)
			}));
		groupFooterTextMap.put(String.valueOf(groupOrdinal), value);
	}

	/**
	 * Returns the default value to be displayed for the group footer.
	 */
	public String getGroupFooterText() {
		return defaultGroupFooterText;
	}

	/**
	 * Returns the text to be displayed for the group footer at the specified groupOrdinal.
	 * If no value has been set then this will return the default group footer text.
	 * 
	 * @param groupOrdinal it was set in setGroupFooterText as described therein.
	 * 
	 * @see #setGroupFooterText( int, String)
	 */
	public String getGroupFooterText(int groupOrdinal) {
		// A negative ordinal skips the lookup and returns the default.
		if (groupOrdinal >= 0) {
			String desc = (String) groupFooterTextMap.get(String.valueOf(groupOrdinal));
			if (desc != null)
				return desc;
		}
		return getGroupFooterText();
	}

	/**
	 * Sets the text that will get used as the column header for the particular
	 * item at the specified columnID. A null columnID is ignored.
	 * 
	 * @param columnID the unique ID assigned to the columnID item
	 * @param value the text for the particular column header. This value may include
	 * <TOKEN/>s <Member>  and <Value>.
	 */
	public void setColumnHeaderText(String columnID, String value) {
		// A null ID is ignored, so no entry is stored under the quoted form of null.
		if (columnID != null) {
			columnHeaderTextMap.put(Member.quoteMemberName(columnID), value);
		}
	}

	/**
	 * Returns the text to be displayed for the column header at the specified columnID.
	 * If no value has been set then this will return "&lt;member/&gt;".
	 * 
	 * @param columnID the same unique ID used in setColumnHeaderText as described therein.
	 * @see #setColumnHeaderText ( String, String) setColumnHeaderText
	 */
	public String getColumnHeaderText(String columnID) {
		String desc = (String) columnHeaderTextMap.get(Member.quoteMemberName(columnID));
		if (desc != null)
			return desc;
		// The column header fallback is the fixed "<member/>", not a configurable default.
		return "<member/>";
	}

	/**
	 * Sets the text that will be displayed for the data element with the
	 * specified ID. A null ID is ignored.
	 * 
	 * @param ID the ID of the data element.
	 * @param value the text for the particular data. This value may include
	 * <TOKEN/>s   <Member> and <Value>.
	 * 
	 */
	public void setDataText(String ID, String value) {
		if (ID != null) {
			dataTextMap.put(Member.quoteMemberName(ID), value);
		}
	}

	/**
	 * Returns the text to be displayed for the data element with the specified ID.
	 * If no value has been set then this will return "&lt;value/&gt;".
	 * @param ID the same unique ID used in setDataText as described therein.
	 * @return the value passed as value in setDataText or the default.
	 * 
	 * @see #setDataText( String, String)
	 */
	public String getDataText(String ID) {
		String desc = (String) dataTextMap.get(Member.quoteMemberName(ID));
		if (desc != null)
			return desc;
		// The data fallback is the fixed "<value/>" token.
		return "<value/>";
	}

	/**
	 * All five maps are written before the three default texts. restoreXmlParameters reads them by
	 * name, so the order does not have to match.
	 */
	protected void generateXMLProperties(Writer writer) throws IOException {
		super.generateXMLProperties(writer);
		writeXmlEnumeratedParameters(writer, GROUP_HEADER, groupHeaderTextMap);
		writeXmlEnumeratedParameters(writer, GROUP_FOOTER, groupFooterTextMap);
		writeXmlEnumeratedParameters(writer, COL_HEADER, columnHeaderTextMap);
		writeXmlEnumeratedParameters(writer, GROUP_TOTAL, groupTotalTextMap);
		writeXmlEnumeratedParameters(writer, DATA_TEXT, dataTextMap);

		writeXmlParameter(writer, DEFAULT_GROUP_HEADER, defaultGroupHeaderText);
		writeXmlParameter(writer, DEFAULT_GROUP_FOOTER, defaultGroupFooterText);
		writeXmlParameter(writer, DEFAULT_GROUP_TOTAL, defaultGroupTotalText);
	}

	/**
	 * @exception NestedException .
	 * 
	 */
	protected void restoreXmlParameters(RestorationContext context) throws NestedException {
		// Clearing first means restored maps replace the current contents instead of merging with
		// them. It also resets the defaults in case a saved default parameter is missing.
		clear();
		super.restoreXmlParameters(context);

		// The defaults are restored before the maps. A null parameter value here leaves that
		// default null, and the lookup chains then return null.
		setGroupHeaderText(context.getParameter(DEFAULT_GROUP_HEADER));
		setGroupFooterText(context.getParameter(DEFAULT_GROUP_FOOTER));
		setGroupTotalText(context.getParameter(DEFAULT_GROUP_TOTAL));

		// The restored maps are copied in with their keys exactly as saved, without quoting again
		// or checking the ordinal.
		groupHeaderTextMap.putAll(context.getParameterMap(GROUP_HEADER));
		groupFooterTextMap.putAll(context.getParameterMap(GROUP_FOOTER));
		columnHeaderTextMap.putAll(context.getParameterMap(COL_HEADER));
		groupTotalTextMap.putAll(context.getParameterMap(GROUP_TOTAL));
		dataTextMap.putAll(context.getParameterMap(DATA_TEXT));
	}

	/**
	 * This resets everything to the same state as a newly constructed TextBlox.
	 */
	private void clear() {
		groupHeaderTextMap.clear();
		groupFooterTextMap.clear();
		groupTotalTextMap.clear();
		columnHeaderTextMap.clear();
		dataTextMap.clear();
		this.defaultGroupHeaderText = "<member/>";
		this.defaultGroupFooterText = "<member/>";
		this.defaultGroupTotalText = "<value/>";
	}

	/**
	 * @exception NestedException .
	 * 
	 */
	protected void restoreCustomXmlParameters(RestorationContext context) throws NestedException {
		// This also starts from cleared maps and built-in defaults, and only the entries listed in
		// the custom parameters are applied.
		clear();
		//       Restore Group headers
		Map restoreMap = context.getParameterMap( CUSTOM_HEADER );
		Iterator iter = restoreMap.keySet().iterator();
		for ( ; iter.hasNext( ); ) {
		   String key = ( String ) iter.next( );
		   // The key is expected to be "header" followed by an ordinal, for example "header3"
		   // gives 3. A non-numeric suffix throws NumberFormatException, and a negative ordinal
		   // throws IllegalArgumentException.
		   setGroupHeaderText( Integer.parseInt( key.substring( "header".length()) ), 
		                       ( String ) restoreMap.get( key ) );
		}

		//       Restore Group footers
		restoreMap = context.getParameterMap( CUSTOM_FOOTER );
		iter = restoreMap.keySet().iterator();
		for ( ; iter.hasNext( ); ) {
		   String key = ( String ) iter.next( );
		   // The ordinal is read from the key after the first five characters, for example
		   // "total2" gives 2.
		   setGroupFooterText( Integer.parseInt( key.substring( "total".length() ) ), 
		                       ( String ) restoreMap.get( key ) );
		}

		//       Restore Column footers
		restoreMap = context.getParameterMap( CUSTOM_COL_FOOTER );
		iter = restoreMap.keySet().iterator();
		for ( ; iter.hasNext( ); ) {
		   String key = ( String ) iter.next( );
		   // The last four characters of the key are dropped, and the rest is used as the
		   // otherDimName for the group total text.
		   setGroupTotalText( key.substring( 0, key.length( ) - 4 ), (String) restoreMap.get( key ) );
		}

		//       Restore Column headers
		restoreMap = context.getParameterMap( CUSTOM_COL_HEADER );
		iter = restoreMap.keySet().iterator();
		for ( ; iter.hasNext( ); ) {
		   String key = ( String ) iter.next( );
		   // Keys here are raw column IDs. setColumnHeaderText quotes them, in the same way as a
		   // direct call.
		   setColumnHeaderText( key, (String) restoreMap.get( key ) );
		}
	}
}
