package com.zalnenex.server.tags.report.styles;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.StyleBlox;
import com.zalnenex.server.tags.report.AbstractTag;
import com.zalnenex.server.tags.report.ReportTag;

import javax.servlet.jsp.tagext.Tag;

/**
 * The styles tag allows you to specify the style for areas of the
 * report. The collected styles are handed to an enclosing report tag.
 */
public class StyleTag extends AbstractTag {

	/**
	 * Collects the styles of the nested tags until the end tag. It is replaced after each use so
	 * that one tag instance never shares styles between pages.
	 */
	private StyleBlox styles = new StyleBlox();
	
	

    public static String getTypeForIdScriptVar() {
        return styleBloxClass().getName();
    }
	
	public int doStartTagInternal() throws Exception {
		// The blox returned from the context replaces the new one, so nested tags write into
		// whichever instance the context holds.
		styles = (StyleBlox) putBloxInContext(styles);

		return super.doStartTagInternal();
	}

    /**
     * @param area A string containing the area whose style is to be set.
     * @param style A string containing the style.
     */
    public void setStyle(String area, String style) {
        styles.setStyle(area, style);
    }

    public int doEndTagInternal() {
        Tag parent = getParent();
        if (parent instanceof ReportTag) {
            ((ReportTag)parent).setPropertyStyles(styles);
        }
		// The parent keeps the old blox, so a fresh one is created for reuse and later tags cannot
		// change what was already handed over.
		styles = new StyleBlox();
        return EVAL_PAGE;
    }

	public AbstractReportBlox getBlox() {
		return styles;
	}

	
	private static Class styleBloxClass;

	static Class loadClass(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException classnotfoundexception)
		{
			// Turns the checked exception into an Error so that callers need no throws clause.
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}
	
	private static Class styleBloxClass() {
		// The class is loaded by name on first use and then cached. An unsynchronized race can
		// only load the same class twice.
		return (styleBloxClass != null) ? styleBloxClass : (styleBloxClass = loadClass("com.zalnenex.blox.StyleBlox"));
	}
}
