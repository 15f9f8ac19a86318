<%@ include file="/WEB-INF/jspf/portlet.jspf" %><%
// The report's settings: the monitoring context's cube (selectedMC, as name:id), the analysis (basic,
// control, quartile or trend), the measures, the period (from and to, in milliseconds since 1970),
// the frequency of its rows (Yearly, Monthly or Daily) and the dimension that breaks them down.
String[] names = { "selectedModelAndVersion", "selectedMC", "selectedMCId", "selectedAnalysis", "selectedMeasures",
        "selectedFromDate", "selectedToDate", "selectedFrequency", "selectedDimension", "selectedWeighingFactor", "monthNames",
        "dateDimensions", "durationMeasures", "durationFormatScope", "hideToolbar", "hideMenubar" };
%><p>Monitoring contexts (their cubes are named by MC_NAME):</p>
<%= table(db.select(new Query("MONITORING_CONTEXT", new Column[] { col("MODEL_ID"), col("MC_ID"), col("MC_NAME") })), 100) %>
<form method="post" action="<%= renderResponse.createActionURL() %>"><table><%
for (int i = 0; i < names.length; i++) {
%><tr><td><%= names[i] %></td><td><input type="text" size="60" name="<%= names[i] %>" value="<%= esc(prefs.getValue(names[i], "")) %>"/></td></tr><%
}
%></table><input type="hidden" name="save" value="ok"/><input type="submit" name="SAVE" value="OK"/> <input type="submit" name="SAVE" value="Apply"/></form>
