<%@ include file="/WEB-INF/jspf/portlet.jspf" %><%@ page import="com.zalnenex.blox.*,com.ibm.wbimonitor.dashboard.jsr168.report.*" %><%
// The report that the portlet made from its settings (a chart and grid of the monitoring context's
// cube), with its click-to-action form and the button that saves the current view as the default.
BasicReport basic = (BasicReport) renderRequest.getPortletSession().getAttribute("BASIC_REPORT");
NonBasicReport nonBasic = (NonBasicReport) renderRequest.getPortletSession().getAttribute("NONBASIC_REPORT");
String selectedMC = prefs.getValue("selectedMC", "");
// The saved default view applies only while it is newer than the report's settings (missing time stamps count as 0).
JSONObject bookmark = "ABX".equals(prefs.getValue("bookmark", null)) && Long.parseLong(prefs.getValue("BOOKMARK_TIME_STAMP", "0")) > Long.parseLong(prefs.getValue("CONFIG_TIME_STAMP", "0")) ? JSONObject.parse(prefs.getValue("bookmarkProperties", "{}")) : null;
boolean hideMenubar = "true".equalsIgnoreCase(prefs.getValue("hideMenubar", null));
boolean hideToolbar = "true".equalsIgnoreCase(prefs.getValue("hideToolbar", null));
boolean wired = Boolean.TRUE.equals(renderRequest.getAttribute("isReportsWired"));
String dateDimensions = prefs.getValue("dateDimensions", "");
String error = null;
String bloxName = null;
if (selectedMC == null || selectedMC.length() == 0) {
    error = "No monitoring context is selected. Choose the report's settings in edit mode.";
} else if (basic == null && nonBasic == null) {
    error = "The report could not be made from its settings: check its dates, measures and analysis in edit mode.";
} else {
    try {
        BloxRequest bloxRequest = BloxContextFactory.getBloxContext(renderRequest, renderResponse).registerRequest(renderRequest, renderResponse);
        out.print(AbstractBlox.renderHtmlHeader(bloxRequest, bloxRequest.getBloxResponse()));
        if (basic != null) {
            bloxName = basic.getPresentBloxName();
            basic.displayChart(renderRequest, renderResponse, out, bookmark, hideMenubar, hideToolbar, false, wired, dateDimensions);
        } else {
            bloxName = nonBasic.getPresentBloxName();
            nonBasic.display(renderRequest, renderResponse, out, bookmark, hideMenubar, hideToolbar, false, wired, dateDimensions);
        }
    } catch (Exception e) {
        error = "The report could not be shown: " + e.getMessage();
    }
}
if (error != null) {
%><p class="error"><%= esc(error) %></p><%
} else {
%><form name="<%= esc(bloxName) %>_c2a" method="post" action="<%= renderResponse.createActionURL() %>">
<input type="hidden" name="ACTION_NAME" value="c2aAction"/><input type="hidden" name="c2aData" value=""/></form>
<form method="post" action="<%= renderResponse.createActionURL() %>"><input type="hidden" name="ACTION_NAME" value="SAVE_DEFAULT"/>
<input type="submit" value="Save as default view"/></form><%
}
%>
