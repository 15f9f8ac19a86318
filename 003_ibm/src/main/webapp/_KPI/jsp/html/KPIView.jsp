<%@ include file="/WEB-INF/jspf/portlet.jspf" %><%
// The selected KPIs, each with its value, target and range, and whether it is on target.
String kpis = prefs.getValue("selectedKpis", "");
String error = null;
if (kpis == null || kpis.trim().length() == 0) {
    error = "No KPIs are selected. Choose them in edit mode.";
} else {
    RecordSet rows = db.select(byKeys("KPI", new Column[] { col("KPI_ID"), col("KPI_NAME"), new Column((byte) 8, "KPI_VALUE"),
            new Column((byte) 8, "KPI_TARGET"), new Column((byte) 8, "RANGE_LOW"), new Column((byte) 8, "RANGE_HIGH") },
            "KPI_ID", kpis));
    String missing = missing(kpis, rows);
    if (missing.length() > 0) {
        error = "No such KPI: " + missing + ".";
    }
%><table border="1"><tr><th>KPI</th><th>Value</th><th>Target</th><th>Range</th><th>Status</th></tr><%
    for (int r = 0; r < rows.size(); r++) {
        double value = rows.getDouble(r, 2);
        double target = rows.getDouble(r, 3);
        boolean inRange = value >= rows.getDouble(r, 4) && value <= rows.getDouble(r, 5);
%><tr><td><%= esc(rows.getString(r, 1)) %></td><td><%= value %></td><td><%= target %></td>
<td><%= rows.getDouble(r, 4) %> - <%= rows.getDouble(r, 5) %></td>
<td><%= !inRange ? "out of range" : value >= target ? "on target" : "below target" %></td></tr><%
    }
%></table><%
}
if (error != null) {
%><p class="error"><%= esc(error) %></p><%
}
%>
