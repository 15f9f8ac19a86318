package com.zalnenex.server.request.handlers.admin;

import com.zalnenex.net.HttpInputStream;
import com.zalnenex.net.URLFactory;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.CustomPropertyDescriptor;
import com.zalnenex.server.IControl;
import com.zalnenex.server.request.IRequestHandler;
import com.zalnenex.server.request.Request;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.ObjectComparator;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.TextFormat;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.StringTokenizer;

/**
Handles the human readable admin data calls.
*/
public class AdminPage implements IRequestHandler, AdminConstants {

    /**
    Gets the prefix name.
    @return Prefix name.
    */
    public String getPrefixName () {
	// The prefix name is a localized resource string looked up by key, so it changes with the
	// resources. toString returns the same text.
	return ZalneNex.getDefaultString("PH_ADMIN_NAME");
    }

    /**
    Resolves a page variable (Zalnenex page header/footer programmable data).
    */
    public String resolvePageVariable (Request request, String varName) {
	// Always null; this handler supplies no page variables.
	return null;
    }

    /**
    Handles an admin page request by redirecting it below the admin home.
    */
    public String handleRequest (Request request) throws IOException, NotAvailableException {
	// The request is not served here. The requested file name is re-rooted under "home/" and the
	// client is sent there, so a request for "x.html" moves to "home/x.html".
	HttpInputStream httpIn = request.getHttpInputStream();
	// Send the user home
	request.returnFileMoved(new URLFactory("ZalnenexAdmin", "home/"+httpIn.getFileName()));

	return null;
    }

    /**
    Gets a string representation (for debug mostly).
    */
    public String toString () {
	return getPrefixName();
    }

    //-------------------------------------------------------------------
    // Utility functions
    //-------------------------------------------------------------------

    /**
    Build SELECT options (which can be selected).
    @param labelList The list of labels; this will be displayed to the user.
    @param valueList The equivalent list of values; will be sent to the server.
    @param selIndex The index of item to preselect.
    @return List of SELECT options.
    */
    protected static String buildOptions (String[] labelList, String[] valueList, int selIndex) {
	// Optional display list
	// Build <OPTIONS> SELECT string

	StringBuffer options = new StringBuffer();
	// The loop runs over valueList. A non-null labelList must be at least as long, or indexing it
	// throws. A selIndex outside the range, such as -1, preselects nothing.
	for (int i = 0; i < valueList.length; i++) {
	    options.append("<OPTION ");
	    // Check if this is the index to be selected
	    if (i == selIndex) { options.append("selected "); }
	    options.append("value=\"");
	    options.append(valueList[i]);
	    options.append("\">");
	    // No closing OPTION tag is written; HTML lets the next OPTION or the end of the SELECT
	    // close it.
	    options.append((labelList != null) ? labelList[i] : valueList[i]);
	}
	return options.toString();
    }

    /**
    Build boolean response options (which can be selected).
    @param labelList The list of labels; this will be displayed to the user.
    @param booleanValue Boolean value selecting true or false (and 0th or 1st option).
    @return List of SELECT options.
    */
    protected static String buildBooleanOptions (String[] labelList, boolean booleanValue) {
	// Index 0 is "true", so labelList[0] must be the label for true. A false value preselects
	// index 1, whose value is "false".
	return buildOptions(labelList, new String[]{"true", "false"}, (booleanValue) ? 0 : 1);
    }

    /**
    Build default (English) boolean response options (which can be selected).
    @param booleanValue
    @return List of SELECT options.
    */
    protected static String buildBooleanOptions (boolean booleanValue) {
	// Shows "yes" for true and "no" for false.
	return buildBooleanOptions(new String[]{"yes", "no"}, booleanValue);
    }

    /**
    Replace unsafe strings with HTML safe versions.
    @param data The input data.
    @return The HTML safe data.
    */
    public static String makeSafeHTMLString (String data) {
	// Null passes through unchanged. Only <, > and " are replaced, so a"<b> becomes
	// a&quot;&lt;b&gt;.
	if (data != null) {
	    String safeData = TextFormat.replace(data, "<", "&lt;");
	    safeData = TextFormat.replace(safeData, ">", "&gt;");
	    safeData = TextFormat.replace(safeData, "\"", "&quot;");
	    data = safeData;
	}
	return data;
    }

    /**
    Create text html for custom properties.
    @param admin Whether the current user is an administrator.
    @param cpds Custom property descriptors.
    @param control Control, if this is a control vs. default properties.
    @param propNamePrefix Any prefix on the custom property names.
    @param locale Locale used to sort the descriptors.
    @return String.
    */
    public static String makeCustomPropTableRecord (boolean admin, CustomPropertyDescriptor[] cpds, IControl control, String propNamePrefix, Locale locale) {
	// Null becomes empty so that prefix + name never yields the text "null" in a key or an id.
	if (propNamePrefix == null) { propNamePrefix = ""; } // Keep way easier

	// Sort the descriptors
	Arrays.sort(cpds, new ObjectComparator(locale) {
	    // Sorts the caller's array in place by descriptor name in the given locale, so cpds stays
	    // reordered after return.
	    public String toString (Object o) { return ((CustomPropertyDescriptor)o).getName(); } 
	});

	StringBuffer buffer = new StringBuffer(1024);
	
	// Blank row
	buffer.append("    <TR><TD COLSPAN=\"2\">&nbsp;</TD></TR>\r\n");
	// Build the HTML for each cpd
	for (int i = 0; i < cpds.length; i++) {
	    // Grab the descriptor
	    CustomPropertyDescriptor cpd = cpds[i];
	    // Start a new row
	    String[] values = cpd.getValueList();
	    // User access 0 means no access
	    if (admin || (cpd.getUserAccess() != 0)) {
		// The row id joins the prefix and the name, escaped because it sits inside an attribute.
		buffer.append("    <TR ID=\"tr_").append(makeSafeHTMLString(propNamePrefix + cpd.getName())).append("\">\r\n");

		// Create name cell
		buffer.append("      <TD CLASS=\"FormLabel\">");
		buffer.append(ZalneNex.getDefaultString("ADMIN_USR_PF_PROPERTY_NAME"));
		buffer.append("<BR>");
		buffer.append(ZalneNex.getDefaultString("ADMIN_USR_PF_PROPERTY_VALUE"));
		buffer.append("</TD>\r\n");
		// Property name
		buffer.append("      <TD CLASS=\"PropertyName\"><label for=\"customPropValue\">");
		buffer.append(cpd.getDisplayName()).append("</label>");
		buffer.append("<BR>");
		// Create value cell
		// Get the value
		String value = null;
		// Reads the same key that saveCustomProperties writes. For example, prefix
		// "Application.Sales." and name "region" read "Application.Sales.region". With no control,
		// the descriptor default is shown.
		if (control != null) { value = control.getObjectProperty(propNamePrefix+cpd.getName()); }
		// If that's null, get the default value
		if (value == null) { value = cpd.getDefaultValue(); } 
		// Make HTML safe
		String safeValue = makeSafeHTMLString(value);
		// Determine whether this is a password or not
		String lowerCasedPropertyName = cpd.getName().toLowerCase(Locale.ENGLISH);
		// English lower-casing keeps the suffix test independent of the default locale.
		// "db.Password" and "x.protected" count as passwords; "passwordHint" does not.
		boolean usePasswordFieldType = ((lowerCasedPropertyName.endsWith(".protected")) || (lowerCasedPropertyName.endsWith("password")));
		// In-line edit or drop down? User access 1 means read only
		if ((!admin) && (cpd.getUserAccess() == 1)) {
		    // Access 1 means a non-administrator sees the value as plain text. Password-like
		    // values and null are left blank.
		    if ((safeValue != null) && (!usePasswordFieldType)) {
			buffer.append(safeValue);
		    } // Otherwise blank... not secure.
		} else if ((values == null) || (values.length == 0)) { // Text Field
		    // If internal/external, handle appropriately
		    if (cpd.getIsExternal()) {
			// Get the value
			if (safeValue != null) { buffer.append(safeValue); }
		    } else {
			// The field name is "custom." plus the bare name, without the prefix.
			// saveCustomProperties reads exactly this name, and the prefix is added again only
			// when storing.
			buffer.append("<INPUT CLASS=\"FormValue\" id=\"customPropValue\" NAME=\"custom.")
			      .append(cpd.getName())
			      .append("\" MAXLENGTH=\"500\" SIZE=\"40\" ");
			if (usePasswordFieldType) { buffer.append("type=password "); }
			// If a value has been specified, put it in
			if (safeValue != null) { buffer.append("VALUE=\"").append(safeValue).append("\""); } 
			// Close the tag
			buffer.append(">");
		    }
		} else { // Drop down
		    // Determine size
		    int size = 1;
		    // If internal/external, handle appropriately
		    if (cpd.getIsExternal()) {
			// Get the value
			if (safeValue != null) { buffer.append(safeValue); }
		    } else {
			buffer.append("<SELECT CLASS=\"FormValue\"");
			if ((cpd.getMultiSelect()) && (values.length > 1)) {
			    buffer.append(" multiple ");
			    // Multi-select applies only with more than one value, and the visible rows are
			    // capped at 5. Eight values give size=5, three give 3, and single-select stays 1.
			    size = (values.length > 5) ? 5 : values.length;
			}
			// Dump out standard attributes
			buffer.append("name=\"custom.").append(cpd.getName()).append("\" ");
			buffer.append("id=\"custom.").append(cpd.getName()).append("\" ");
			buffer.append("size=").append(size).append(">");

			for (int j = 0; j < values.length; j++) {
			    String optionValue = values[j];
			    // Null entries produce no OPTION at all.
			    if (optionValue == null) { continue; } // Skip it
			    // Escape it
			    String safeOption = makeSafeHTMLString(optionValue);
			    // Dump it to the screen
			    buffer.append("<OPTION VALUE=\"").append(safeOption).append("\"");
			    // Mark as selected if value is the same
			    if (safeValue != null) {
				// A multi-select value is stored as a ';'-separated list, and each token is
				// matched case-insensitively. Stored "a;b" selects options a and b. Both sides are
				// compared in escaped form.
				if (cpd.getMultiSelect()) {
				    // If values, tokenize them
				    StringTokenizer tokenizer = new StringTokenizer(safeValue, ";");
				    while (tokenizer.hasMoreElements()) {
					if (((String)tokenizer.nextElement()).equalsIgnoreCase(safeOption))
					    buffer.append(" selected");
				    }
				} else { if (safeValue.equalsIgnoreCase(safeOption)) { buffer.append(" selected"); } }
			   }
			    buffer.append(">").append(safeOption);
			}
			buffer.append("</SELECT>");
		    }
		}
		// Close out the table row
		buffer.append("      </TD>\r\n");
		buffer.append("    </TR>\r\n\r\n");
	    }
	}
	
	return buffer.toString();
    }

    /**
    Save custom properties from the form data to a control.
    @param admin Whether the current user is an administrator.
    @param cpds Custom property descriptors.
    @param control Control, if this is a control vs. default properties.
    @param propNamePrefix Any prefix on the custom property names.
    @param formData The post content.
    */
    public static void saveCustomProperties (boolean admin, CustomPropertyDescriptor[] cpds, IControl control, String propNamePrefix, PropertyMap formData) {
	// Null becomes empty, matching makeCustomPropTableRecord, so both build the same keys.
	if (propNamePrefix == null) { propNamePrefix = ""; } // Keep way easier
	// Declare a var to hold str
	String val;
	// Save the custom properties
	for (int i = 0; i < cpds.length; i++) {
	    // Grab the descriptor
	    CustomPropertyDescriptor cpd = cpds[i]; 
	    // Get the value
	    if ((!admin) && (cpd.getUserAccess() != 2)) { continue; } // Skip ones user doesn't have write access (2) to
	    // Non-administrators reach this point only for access 2. A descriptor with no field in the
	    // form arrives as null and clears the stored property.
	    val = formData.get("custom." + cpd.getName());
	    // If it's a blank string, set to null
	    if ((val != null) && (val.length() == 0)) { val = null; }
	    // If the value matches the default, set to null
	    if (val != null) {
		// A value equal to the default, ignoring case, is stored as null. The display then falls
		// back to the default, so the default is never copied into the control.
		String defVal = cpd.getDefaultValue();
		if ((defVal != null) && (defVal.equalsIgnoreCase(val))) { val = null; }
	    }
	    // Save it; null clears the property
	    control.setObjectProperty(propNamePrefix+cpd.getName(), val);
	}
    }
}
