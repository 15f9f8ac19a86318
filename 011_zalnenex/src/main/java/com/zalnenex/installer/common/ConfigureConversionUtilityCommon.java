/*
 * Builds the command line for a table conversion tool from the user's operation, property and
 * existing-table choices, seeds default choices during an upgrade, and prints them in summaries.
 * populateVariables stores the defaults and then calls createConversionCommandLine with the same
 * values, resolving the path placeholders in the result through var.substitute before saving it.
 * getInstance creates the panel on first use and shares it, and the panel applies only when the
 * repository type contains "Database".
 */
package com.zalnenex.installer.common;

import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.IAVariableStore;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.File;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Locale;

public class ConfigureConversionUtilityCommon extends ZalnenexCommonPanel {
	private static ZalnenexCommonPanel singleton;

	/**
	 * Private, so getInstance is the only way to obtain the panel.
	 */
	private ConfigureConversionUtilityCommon() {

	}

	public static ZalnenexCommonPanel getInstance() {
		if (singleton == null) {
			singleton = new ConfigureConversionUtilityCommon();
		}
		return singleton;
	}
	
	/**
	 * Each choice may arrive as a localized label or as a fixed token; a label matching its
	 * resource ignoring case becomes the token, and any other text passes through unchanged.
	 */
	public static String createConversionCommandLine ( VariableAccess var, String operation, String props, String existingTables, boolean ddlMode, String ddlFile ) {
		getLog().println("operation is: "+operation+" props is: "+props+" existingTables is: "+existingTables);
		if ( operation.equalsIgnoreCase(getResource("ConversionUtility.Operation.Change")) )	 
			operation = "Change";
		else if ( operation.equalsIgnoreCase(getResource("ConversionUtility.Operation.Copy")) )
			operation = "Copy";
		else if ( operation.equalsIgnoreCase(getResource("ConversionUtility.Operation.Move")) )
			operation = "Move";
		
		if ( props.equalsIgnoreCase(getResource("ConversionUtility.Props.All")))	
			props = "All";
		else if ( props.equalsIgnoreCase(getResource("ConversionUtility.Props.Specific")) )
			props = "Specific";
		else if ( props.equalsIgnoreCase(getResource("ConversionUtility.Props.Global")) )
			props = "Global";
		else if ( props.equalsIgnoreCase(getResource("Global.None")) )
			props = "None";
			
				
		if ( existingTables.equalsIgnoreCase(getResource("ConversionUtility.ExistingTables.Update")) )
			existingTables = "Update";
		else if ( existingTables.equalsIgnoreCase(getResource("ConversionUtility.ExistingTables.Overwrite")) )
			existingTables = "Overwrite";
		
		StringBuffer sb = new StringBuffer(512);
		// Upper-casing lets the CHANGE test below match whichever form was passed in.
		operation = operation.toUpperCase(Locale.ENGLISH);
		sb.append(operation);
		// The home directory and separators stay as $AAS_HOME$ and $/$ placeholders for a later
		// substitute call, while the server name is resolved right away.
		sb.append(" \"").append("$AAS_HOME$").append("$/$").append("tools").append("$/$").append("convert").append("$/$").append("installrun").append(
				"$/$").append("destination.properties").append("\"");
		sb.append(" \"").append("$AAS_HOME$").append("$/$").append("tools").append("$/$").append("convert").append("$/$").append("installrun").append(
				"$/$").append("source.properties").append("\"");
		sb.append(" SERVER:").append(var.substitute("$AAS_INSTANCE_NAME$"));
		sb.append(" USEDEST"); // always use the destination properties.
		
		// A CHANGE operation carries no table option; for the others only an Update or Overwrite
		// value adds a keyword, and any other text adds nothing.
		if ( !operation.equalsIgnoreCase("CHANGE") ) {
			if ( existingTables.equalsIgnoreCase("UPDATE"))
				sb.append(" UPDATE");
			else if ( existingTables.equalsIgnoreCase("OVERWRITE"))
				sb.append(" OVERWRITE");
		}
		
		// Props are appended in their mapped form, for example "PROPS:Specific", unless they equal
		// None ignoring case.
		if ( !props.equalsIgnoreCase("NONE") )
			sb.append(" PROPS:").append(props);

		// The DDL: prefix and the file name are wrapped together in one pair of quotes.
		if ( ddlMode )
			sb.append(" \"DDL:").append(ddlFile).append("\"");

		return sb.toString();
	}
	
	/** Get the first disk root directory that is not the A: or B: drive.
	 * This is usually the C: drive in Windows and the "/" directory in Unix systems.
	 */
	public static File getFirstRootDirectory()
	{
		// Roots are compared with these through File.compareTo, which compares pathnames the way
		// the platform does, so only roots whose path equals a:\ or b:\ are skipped.
		File fdriveA = new File("a:\\");
		File fdriveB = new File("b:\\");
		File[] roots = File.listRoots();
		File froot  = null;

		try
			{
			// The first root in listRoots order that is not A: or B: wins; null is returned when
			// none qualifies or an exception occurs before one is found.
			for (int i = 0; i < roots.length; i++)
				{
				File ftest = roots[i];
				if ( (ftest.compareTo(fdriveA) != 0) && (ftest.compareTo(fdriveB) != 0) )
					{
					froot = ftest;
					break;
					}
				}
			}
		catch(Exception e)
			{
			}

		return(froot);
	}
	
	
	/**
	 * No checks run, so this panel never raises a PanelException.
	 */
	public void validate(VariableAccess var) { 
	}
	
	public void populateVariables(Hashtable pre50VarsHash, VariableAccess var) {
		// The defaults stored here are upper-case tokens, and the same values are passed below so
		// the saved command matches them.
		IAVariableStore.setVariable(var, "$CONVERSION_UTILITY_OPERATION$", "COPY");
		IAVariableStore.setVariable(var, "$CONVERSION_UTILITY_MOVE_PROPS$", "ALL");
		IAVariableStore.setVariable(var, "$CONVERSION_UTILITY_EXISTING_TABLES$", "UPDATE");
		
		IAVariableStore.setVariable(var, "$CONVERSION_UTILITY_DDL_FILE$", "");

		// For these inputs the result starts with COPY, names destination.properties then
		// source.properties under tools/convert/installrun, and ends with SERVER:, USEDEST, UPDATE
		// and a PROPS: entry, with no DDL part.
		String command = createConversionCommandLine(var, "COPY", "ALL", "UPDATE", false, "");
		
		// substitute turns $AAS_HOME$ and $/$ into a real path before the command is stored.
		IAVariableStore.setVariable(var, "$CONVERSION_UTILITY_COMMAND_LINE$", var.substitute(command));
	}

	public String getName() {
		return "CONVERSION_UTILITY";
	}

	public void printUpgradeSummary(PrintWriter out, VariableAccess var) {
		String operation = var.substitute("$CONVERSION_UTILITY_OPERATION$");
		String existingTables = var.substitute("$CONVERSION_UTILITY_EXISTING_TABLES$");
		String props = var.substitute("$CONVERSION_UTILITY_MOVE_PROPS$");
		String ddlFile = var.substitute("$CONVERSION_UTILITY_DDL_FILE$");
		printBlankSummaryLine(out);
		printSummaryLine(out,
				LocaleResource.getResource("PreInstallSummary.Title.Conversion.Utility"),
				"");
		printSummaryLine(out,
				LocaleResource.getResource("PreInstallSummary.Conversion.Operation"),
				operation, true);
		// The property choice is listed only for the DWE installer type, compared ignoring case.
		if ( var.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE") ) {
			printSummaryLine(out,
					LocaleResource.getResource("PreInstallSummary.Conversion.Properties"),
					props, true);
		}
		printSummaryLine(out,
				LocaleResource.getResource("PreInstallSummary.Conversion.Tables"),
				existingTables, true);
		// The DDL line appears only when a file name is set; populateVariables leaves it empty.
		if ( !ddlFile.equals("") )
			printSummaryLine(out,
					LocaleResource.getResource("PreInstallSummary.Conversion.DDLFile"),
					ddlFile, true);
	}
	
	public void printPreInstallSummary(PrintWriter out, VariableAccess var) {
		printUpgradeSummary(out, var);
	}

	public boolean isSelected(VariableAccess var) {
		// Case-sensitive: the repository type must contain "Database" exactly as written.
		String repType = var.substitute("$REPOSITORY_TYPE$");
		if ( repType.indexOf("Database") == -1 )
			return false;
		return true;
	}

}
