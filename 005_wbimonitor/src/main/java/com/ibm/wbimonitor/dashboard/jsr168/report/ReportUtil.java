/*
 * Builds the report definitions behind the monitor dashboard tables. The methods turn a cube name,
 * the selected measure widgets, an optional employee and a time range into row and column axes.
 * They wrap those axes in an MDX query and attach the generated text to a report object. Two
 * predefined widget names map to the instance count measure. They choose whether rows follow
 * creation time or termination time. The class also contains helpers that resolve the
 * assigned-user dimension, filter employee names against it and add or remove the drill-through
 * item in a table's data menu.
 */
package com.ibm.wbimonitor.dashboard.jsr168.report;

import com.zalnenex.blox.DataBloxBadConnectionException;
import com.zalnenex.blox.MDBDataException;
import com.zalnenex.blox.PresentBlox;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.MenuItem;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.NotFoundException;
import com.ibm.wbimonitor.web.dimensional.DrillThroughMenuItemHandler;
import com.ibm.wbimonitor.web.report.ColumnAxis;
import com.ibm.wbimonitor.web.report.DashboardException;
import com.ibm.wbimonitor.web.report.MDXQuery;
import com.ibm.wbimonitor.web.report.ReportConstants;
import com.ibm.wbimonitor.web.report.RowAxis;
import com.ibm.wbimonitor.dashboard.jsr168.report.query.WhereClause;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Holds no instance fields, so the instance methods keep no state between calls, and each call
 * builds its report from its arguments alone.
 */
public class ReportUtil implements ReportConstants {

	public final static String COPYRIGHT = "Copyright IBM Corporation 2005, 2008.";
	/**
	 * Internal component name of the drill-through menu item; it is used to find an existing item,
	 * which prevents duplicates and lets the item be removed.
	 */
	private static final String DRILL_THROUGH_MENU_ITEM_NAME = "ShowInstances";	
	
	/**
	 * Returns the day count of a month numbered 1 to 12. It returns -1 for any other month, e.g. 0
	 * or 13.
	 */
	public static int lastDayInMonth(int month, int year) {

		int retval = -1;

		if((month >= 1 && month <= 12)) {
			switch(month) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				retval = 31;
				break;
			// February depends on the year, so month 2 of a leap year gives 29 and otherwise 28.
			case 2:
				retval = isLeapYear(year) ? 29 : 28;
				break;
			// Only 4, 6, 9 and 11 reach this branch, because the range check already excludes
			// other values.
			default:
				retval = 30;
				break;
			}   	  
		}

		return retval;   
	}

	private static boolean isLeapYear(int year) {
		// A year is a leap year if it is divisible by 4, except that a multiple of 100 must also
		// be a multiple of 400: year 100 is not a leap year and year 400 is.
		return (  (year % 4 == 0) && (year % 400 == 0 || year % 100 != 0)  );
	}

	// used for retrieving the assigned user dimension
	public static Dimension getAssignedUserDimension(String monitorCubeName, MDBMetaData mc) throws DashboardException{
		Dimension assignedUserName = null;
		String employeeDimension = ""; 

		// Builds the qualified name "[cube].[AssignedUser]". constructBasicReportOfEmployee
		// compares the selected employee against this same string.
		employeeDimension = "[" + monitorCubeName + "]" +  "." + "[" + "AssignedUser" + "]";
		// resolve dimension will throw an error if Assigned User dimension is not found
		try {
			// A connection failure becomes a DashboardException. An MDBDataException is caught
			// without action, so the method then returns null.
			assignedUserName = mc.resolveDimension(employeeDimension);
		} catch (DataBloxBadConnectionException e) {
			throw new DashboardException("COULD_NOT_CONNECT_TO_CUBE_DATA_SOURCE", e);
		}catch (MDBDataException e) {
		}

		return assignedUserName;
	}

	// keeps only the employees that are members of the assigned user dimension
	public static String[] getExistentEmployees(String[] employees, Dimension assignedUserName) throws DashboardException{
		List existentEmployees = new ArrayList();

		try{
			// Compares against the members of level index 1 of the dimension. The result follows
			// member order, and an employee listed twice in the input is added twice.
			Member[] members = assignedUserName.getLevels()[1].getMembers();
			for(int i = 0; i < members.length; i++){
				for(int employeeNumber = 0; employeeNumber < employees.length; employeeNumber++){

					if(members[i].getDisplayName().equals(employees[employeeNumber])){
						existentEmployees.add(employees[employeeNumber]);
					}
				}
			}
		}catch (NotFoundException e) {
			throw new DashboardException("COULD_NOT_CONNECT_TO_CUBE_DATA_SOURCE");
		}catch (BadConnectionException e){
			throw new DashboardException("COULD_NOT_CONNECT_TO_CUBE_DATA_SOURCE");
		} catch (DataBloxBadConnectionException e) {
			throw new DashboardException("COULD_NOT_CONNECT_TO_CUBE_DATA_SOURCE");
		} catch (MDBDataException e) {

		}

		return (String[]) existentEmployees.toArray(new String[existentEmployees.size()]);
	}

	public BasicReport generateBasicReport(String monitorCubeName, String[] widgets, String employeeName, long startTime, long endTime, 
			String timeZone, String tableID, String[] selectedGroup) {

		MDXQuery mdxQuery;
		BasicReport retval = null;
		boolean boolEmployee = false;

		// An employee filter applies only when the name is non-null, non-empty and not "none" in
		// any letter case.
		if (employeeName != null && !employeeName.equalsIgnoreCase("none") && !employeeName.equalsIgnoreCase("")) {
			boolEmployee = true;
		}

		// The first predefined widget found at any position in the array decides the report. Its
		// rows use CreationTime for new items and TerminationTime for resolved items, and its only
		// column is InstancesCount.
		for (int i = 0; i < widgets.length; ++i) {
			if (widgets[i].equals("predefined_new_items")) {
				RowAxis rowAxis = null;
				if (boolEmployee) { 
					rowAxis = new RowAxis("CreationTime", employeeName, startTime, endTime, timeZone, selectedGroup);
				}else{
					rowAxis = new RowAxis("CreationTime", startTime, endTime, timeZone, selectedGroup);
				}

				ColumnAxis columnAxis = new ColumnAxis(new String[]{"InstancesCount"});
				mdxQuery = new MDXQuery(rowAxis, columnAxis, monitorCubeName);
				String query = mdxQuery.generate();

				retval = new BasicReport("MONITOR_CUBE", query, "predefined_new_items", "");
				retval.setPresentBloxId(tableID);
				return retval;
			} else if (widgets[i].equals("predefined_resolved_items")) {
				RowAxis rowAxis = null;
				if (boolEmployee) {
					rowAxis = new RowAxis("TerminationTime", employeeName, startTime, endTime, timeZone, selectedGroup);
				}else{
					rowAxis = new RowAxis("TerminationTime", startTime, endTime, timeZone, selectedGroup);
				}


				ColumnAxis columnAxis = new ColumnAxis(new String[]{"InstancesCount"});
				mdxQuery = new MDXQuery(rowAxis, columnAxis, monitorCubeName);
				String query = mdxQuery.generate();
				retval = new BasicReport("MONITOR_CUBE", query, "predefined_resolved_items", "");
				retval.setPresentBloxId(tableID);
				return retval;
			}
		}

		// When no predefined widget is found, every widget becomes a column and the rows use
		// creation time. An empty array leaves the result null.
		if (widgets != null && widgets.length > 0) {
			RowAxis rowAxis = null;
			if (boolEmployee) {
				rowAxis = new RowAxis("CreationTime", employeeName, startTime, endTime, timeZone, selectedGroup);
			}else{
				rowAxis = new RowAxis("CreationTime", startTime, endTime, timeZone, selectedGroup);
			}
			ColumnAxis columnAxis = new ColumnAxis(widgets);
			mdxQuery = new MDXQuery(rowAxis, columnAxis, monitorCubeName);
			String query = mdxQuery.generate();
			retval = new BasicReport("MONITOR_CUBE", query, "");
			retval.setPresentBloxId(tableID);
		}

		return retval;
	}

	public NonBasicReport generateNonBasicReport(String monitorCubeName, String[] widgets, String employeeName, long startTime, long endTime, String timeZone,
			String days, String tableID, String hotspotsLevel, String[] selectedGroup) {

		MDXQuery mdxQuery;
		NonBasicReport retval = null;
		String timeDimension =  "CreationTime";
		// Builds a parallel array in which each predefined widget is replaced by InstancesCount.
		// For example, {"predefined_new_items", "X"} becomes {"InstancesCount", "X"} with
		// CreationTime rows.
		String[] widgetsNonBasic = new String[widgets.length];

		for(int i=0; i < widgets.length; i++){

			if(widgets[i].equals("predefined_new_items") || widgets[i].equals("predefined_resolved_items")){
				widgetsNonBasic[i] = "InstancesCount";

				if(widgets[i].equals("predefined_resolved_items")){
					// If any resolved-items widget is present, the whole report uses
					// TerminationTime, even when new items are also selected.
					timeDimension = "TerminationTime";
				}
			} else{ 
				widgetsNonBasic[i] = widgets[i];
			}  
		}

		// Non-basic reports take no employee argument, so their rows are never restricted to an
		// employee.
		RowAxis rowAxis = new RowAxis(timeDimension, startTime, endTime, timeZone, selectedGroup);
		ColumnAxis columnAxis = new ColumnAxis(widgetsNonBasic);
		mdxQuery = new MDXQuery(rowAxis, columnAxis, monitorCubeName);
		String query = mdxQuery.generate();
		if (tableID.equals("trend")){
			// Only the "trend" table reads days, and it reads them as a numeric threshold. A value
			// that is not a number makes Double.parseDouble throw NumberFormatException.
			double thresholdValue = Double.parseDouble(days);
			retval = new NonBasicReport(query, timeDimension, "MONITOR_CUBE", tableID, thresholdValue, hotspotsLevel);
		}else{	
			retval = new NonBasicReport(query, timeDimension, "MONITOR_CUBE", tableID, hotspotsLevel);
		}
		return retval;
	}

	public static BasicReport constructBasicReportOfEmployee(String[] selectedColumns, String selectedEmployee,
			long startTime, long endTime, String timeZone, String monitorCubeName, String reportName, String[] newEmployees,
			String monitorReportName, String[] selectedGroup) {

		MDXQuery mdxQuery;
		boolean boolMonitorPredefinedWidgets = false;
		BasicReport retval = null;

		// only the first selected column decides the kind of report
		for (int i = 0; i < selectedColumns.length; ++i) {
			if (selectedColumns[i].equals("predefined_new_items")) {
				RowAxis rowAxis = null;
				// A selected employee equal to the whole dimension name "[cube].[AssignedUser]"
				// means no single employee. In that case, rows are built without an employee
				// filter.
				if(selectedEmployee != null && !selectedEmployee.equals("[" + monitorCubeName + "]" +  "." + "[" + "AssignedUser" + "]")){
					rowAxis = new RowAxis("CreationTime", selectedEmployee, startTime, endTime, timeZone, selectedGroup);
				}else
				{
					rowAxis = new RowAxis("CreationTime", startTime, endTime, timeZone, selectedGroup);
				}
				ColumnAxis columnAxis = new ColumnAxis(new String[]{"InstancesCount"});

				// Each branch restricts the query to the given employee names through a WHERE
				// clause on the AssignedUser dimension.
				WhereClause whereClause = new WhereClause(monitorCubeName, "AssignedUser", newEmployees);

				mdxQuery = new MDXQuery(rowAxis, columnAxis, whereClause, monitorCubeName);
				String query = mdxQuery.generate();

				retval = new BasicReport(reportName, query, "predefined_new_items", monitorReportName);
				// Each report kind gets its own presentation id: new_rep_id, res_rep_id or
				// report_id.
				retval.setPresentBloxId("new_rep_id");
				return retval;
			} else if (selectedColumns[i].equals("predefined_resolved_items")) {
				RowAxis rowAxis = null;
				if(selectedEmployee != null && !selectedEmployee.equals("[" + monitorCubeName + "]" +  "." + "[" + "AssignedUser" + "]")){
					rowAxis = new RowAxis("TerminationTime", selectedEmployee, startTime, endTime, timeZone, selectedGroup);
				}else
				{
					rowAxis = new RowAxis("TerminationTime", startTime, endTime, timeZone, selectedGroup);
				}
				ColumnAxis columnAxis = new ColumnAxis(new String[]{"InstancesCount"});

				WhereClause whereClause = new WhereClause(monitorCubeName, "AssignedUser", newEmployees);

				mdxQuery = new MDXQuery(rowAxis, columnAxis, whereClause, monitorCubeName);
				String query = mdxQuery.generate();

				retval = new BasicReport(reportName, query, "predefined_resolved_items", monitorReportName);
				retval.setPresentBloxId("res_rep_id");
				return retval;
			} else{
				boolMonitorPredefinedWidgets = true;
				break;
			}
		}

		if (boolMonitorPredefinedWidgets){
			RowAxis rowAxis = null;
			if(selectedEmployee != null && !selectedEmployee.equals("[" + monitorCubeName + "]" +  "." + "[" + "AssignedUser" + "]")){
				rowAxis = new RowAxis("CreationTime", selectedEmployee, startTime, endTime, timeZone, selectedGroup);
			}else
			{
				rowAxis = new RowAxis("CreationTime", startTime, endTime, timeZone, selectedGroup);
			}
			ColumnAxis columnAxis = new ColumnAxis(selectedColumns);

			WhereClause whereClause = new WhereClause(monitorCubeName, "AssignedUser", newEmployees);

			mdxQuery = new MDXQuery(rowAxis, columnAxis, whereClause, monitorCubeName);
			String query = mdxQuery.generate();

			// An empty selectedColumns array skips both the loop and this block, so the method
			// returns null.
			retval = new BasicReport(reportName, query, monitorReportName);
			retval.setPresentBloxId("report_id");
		}

		return retval;

	}

	public void addShowInstancesMenuItem(PresentBlox pb, Locale locale, boolean add, String monitorCubeName) throws Exception {

		BloxModel bm = pb.getBloxModel();
		// The menu label is localized from the dimensional resource bundle for the given locale.
		String menuLabel = ResourceBundle.getBundle(
				"com.ibm.wbimonitor.web.i18n.dimensional_resource", locale).getString("menu.drillthrough");
		ComponentContainer dataMenuItems = (ComponentContainer) bm.searchForComponent("dataMenu");
		MenuItem drillItem = new MenuItem(DRILL_THROUGH_MENU_ITEM_NAME, menuLabel);
		if (add) {
			// add show instances item at a fixed position of the data menu, or at the end if the menu is shorter
			if (dataMenuItems != null && (MenuItem) dataMenuItems.searchForComponent(ReportUtil.DRILL_THROUGH_MENU_ITEM_NAME) == null ) {
				// With index 9, a menu of 10 or more items receives the item at index 9. A menu of
				// 9 or fewer items has it appended.
				int fixpos = 9;
				if (fixpos >= 0 && fixpos < dataMenuItems.size()) {
					dataMenuItems.insert(fixpos, drillItem);
				}
				else {
					dataMenuItems.add(drillItem);
				}
			}
		} else {
			dataMenuItems.remove((MenuItem) dataMenuItems.searchForComponent(ReportUtil.DRILL_THROUGH_MENU_ITEM_NAME));
			// After the removal, changed() is called so the menu model reports the update.
			dataMenuItems.changed();
		}

		// create handler and register it
		DrillThroughMenuItemHandler eh = new DrillThroughMenuItemHandler(pb, monitorCubeName, locale);
		bm.getController().addEventHandler(eh);

		// resync
		bm.getController().synchronize();

	}
}
