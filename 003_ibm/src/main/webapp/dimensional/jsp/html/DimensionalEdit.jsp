<%@ include file="/WEB-INF/jspf/portlet.jspf" %><%
// The dimensional view's settings: the monitoring context's cube (selectedMC, as name:id), the model
// and its version (model:version), and the dimensions on rows, columns and pages (names separated by
// commas); menubar and toolbar set to true hide them.
String[] names = { "selectedModelAndVersion", "selectedMC", "selectedMCId", "RowDimensions", "ColDimensions", "PageDimensions",
        "menubar", "toolbar", "dateDimensions", "durationMeasures", "monthNames", "durationFormatScope" };
%><p>Monitoring contexts (their cubes are named by MC_NAME):</p>
<%= table(db.select(new Query("MONITORING_CONTEXT", new Column[] { col("MODEL_ID"), col("MC_ID"), col("MC_NAME") })), 100) %>
<form method="post" action="<%= renderResponse.createActionURL() %>"><table><%
for (int i = 0; i < names.length; i++) {
%><tr><td><%= names[i] %></td><td><input type="text" size="60" name="<%= names[i] %>" value="<%= esc(prefs.getValue(names[i], "")) %>"/></td></tr><%
}
%></table><input type="submit" name="SAVE" value="ok"/> <input type="submit" name="SAVE" value="apply"/></form>
