<%@ include file="/WEB-INF/jspf/portlet.jspf" %><%@ page import="com.ibm.wbimonitor.dashboard.jsr168.report.*" %><%
// The report of the employees that a wired portlet sent (the session's Employees), or why there is
// none, and the button that goes back to the portlet's own report.
BasicReport report = (BasicReport) renderRequest.getPortletSession().getAttribute("report_chart_attr");
String error = null;
if (renderRequest.getAttribute("error_msg_of_emp_report") != null) {
    error = "None of the employees received is an assigned user of the monitoring context.";
} else if (renderRequest.getAttribute("assigned_user_not_found_message_Attr") != null) {
    error = "The monitoring context has no AssignedUser dimension.";
} else if (report == null) {
    error = "No report of the employees received could be made from the report's settings.";
} else {
    report.displayChart(renderRequest, renderResponse, out, null, "true".equalsIgnoreCase(prefs.getValue("hideMenubar", null)),
            "true".equalsIgnoreCase(prefs.getValue("hideToolbar", null)), false, false, prefs.getValue("dateDimensions", ""));
}
if (error != null) {
%><p class="error"><%= esc(error) %></p><%
}
%><form method="post" action="<%= renderResponse.createActionURL() %>"><input type="hidden" name="back" value="true"/>
<input type="submit" value="Back"/></form>
