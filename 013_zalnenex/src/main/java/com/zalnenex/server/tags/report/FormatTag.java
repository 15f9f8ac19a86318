package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.FormatBlox;

import javax.servlet.jsp.tagext.Tag;

/**
 * @business FormatBlox class
 * @tag format
 */
public class FormatTag extends AbstractTag {

	/**
	 * The blox is built eagerly so attribute setters called before doStartTagInternal have an
	 * object to write into.
	 */
	private FormatBlox formatBlox = new FormatBlox();

	public FormatTag() {
	}

	protected void resetAttributes() {
		// A fresh blox is needed on reset so a pooled tag instance does not carry settings from
		// its last use into the next one.
		formatBlox = new FormatBlox();
		super.resetAttributes();
	}

	/**
	 * @business type of formatBlox instance
	 * @treatAsType com.zalnenex.blox.FormatBlox
	 */
	public static String getTypeForIdScriptVar() {
		// The Class is looked up once and cached in a static field; concurrent first calls may
		// both resolve it, which only repeats the same lookup.
		if (formatBloxClass == null) {
			formatBloxClass = classForName("com.zalnenex.blox.FormatBlox");
		}
		return formatBloxClass.getName();
	}

	public AbstractReportBlox getBlox() {
		return formatBlox;
	}

	public int doStartTagInternal() throws Exception {
		// The context may hand back a different instance than the one passed in, so the field is
		// reassigned and later setters and the parent see that one.
		formatBlox = (FormatBlox) putBloxInContext(formatBlox);
		return super.doStartTagInternal();
	}

	/**
	 * @business Format for date object.
	 */
	public void setDateFormat(String dateFormat) {
		formatBlox.setDateFormat(dateFormat);
	}

	/**
	 * @business Sets the date format for a specified target.
	 * If the target is not found, the default date format is set.
	 * @param target The target object, for example, a table id or a table's row, column or page axis.<BR>
	 * 				 To specify the default date format, use the target 'default.'
	 * @param dateFormat A date format string.
	 */
	public void setDateFormat(String target, String dateFormat) {
		formatBlox.setDateFormat(target, dateFormat);
	}

	/**
	 * @business Format string for missing data objects
	 */
	public void setMissingFormat(String format) {
		formatBlox.setMissingFormat(format);
	}

	/**
	 * @business Sets the text format for showing missing data in a table or table axis.
	 * @param target  The target object, for example, a table id or a table's row, column or page axis.<BR>
	 * 				 To specify the default missing data format, use the target 'default.'
	 * @param format A text format string.
	 */
	public void setMissingFormat(String target, String format) {
		formatBlox.setMissingFormat(target, format);
	}

	/**
	 * @business Format string for numeric data
	 */
	public void setNumericFormat(String format) {
		formatBlox.setNumericFormat(format);
	}

	/**
	 * @business Sets the numeric format for a specified target.
	 * The target can be the default for any numeric object, or a specific table or table axis.
	 * If the target is not found, the default numeric format is set.
	 * @param target The target object, for example, a table id or a table's row, column or page axis.<BR>
	 * 				 To specify the default numeric format, use the target 'default.'
	 * @param format  A numeric format string conforming to the Java format for numbers.
	 */
	public void setNumericFormat(String target, String format) {
		formatBlox.setNumericFormat(target, format);
	}

	/**
	 * @business htmlFormat
	 */
	public void setHtmlFormat(String format) {
		formatBlox.setHtmlFormat(format);
	}

	/**
	 * @business Sets the HTML format for a specified target.
	 * The target can be the default for any object, or a specific table or table axis.
	 * If the target is not found, the default format is set.
	 * @param target The target object, for example, a table id or a table's row, column or page axis.<BR>
	 * 				 To specify the default HTML format, use the target 'default.'
	 * @param format  A HTML format string in the format of key/value pairs, for example:
	 * "fontFace=Times New Roman;fontColor=red;fontSize=14"
     */
	public void setHtmlFormat(String target, String format) {
		formatBlox.setHtmlFormat(target, format);
	}

	/**
	 * @business Sets the aggregation operation for a target data object
	 * @param target  The target object, for example, a table id or a table's row, column or page axis.<BR>
	 * 				 To specify the default aggregation operation, use the target 'default.' The default<BR>
	 * 				 is used when the target is not found.
	 * @param format An aggregation operation string in the form of key/value pairs, for example:<BR>
	 * 				 "labelText=Total;aggregationType=sum;dimension = dim1;orientation=column;position=header"
	 */
	public void setAggregationFormat(String target,
			String format) {
		formatBlox.setAggregationFormat(target, format);
	}

	public int doEndTagInternal() {
		Tag parent = getParent();
		// The blox is only handed over when the direct parent is a ReportTag; under any other
		// parent it stays in the context and is not attached to a report.
		if (parent instanceof ReportTag) {
			((ReportTag) parent).setFormatBlox(formatBlox);
		}
		return Tag.EVAL_PAGE;
	}

	/**
	 * A missing class is rethrown as NoClassDefFoundError, an Error, so callers of
	 * getTypeForIdScriptVar need not declare a checked exception.
	 */
	static Class classForName(String name) {
		Class clz = null;
		try {
			clz = Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
		return clz;
	} 

	static Class formatBloxClass;

}
