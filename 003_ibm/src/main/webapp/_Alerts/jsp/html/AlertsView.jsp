<%@ include file="/WEB-INF/jspf/portlet.jspf" %><%
// The newest alerts, as many as the entries preference asks, unread ones in their own color; each
// alert about an instance links to it through the portlet's action.
try {
    int entries = number(prefs, "entries", 10);
    String readColor = prefs.getValue("readColor", "#ffffff");
    String unreadColor = prefs.getValue("unreadColor", "#ffffcc");
    Query alerts = new Query("ALERT", new Column[] { col("ALERT_ID"), col("SUBJECT"), new Column((byte) 5, "SEVERITY"),
            new Column((byte) 17, "CREATED"), new Column((byte) 2, "IS_READ"), col("INSTANCE_ID") });
    alerts.addSortByColumn(new Column((byte) 17, "CREATED"), false);
    RecordSet rows = db.select(alerts);
%><table border="1"><tr><th>Subject</th><th>Severity</th><th>Created</th><th>Instance</th></tr><%
    for (int r = 0; r < rows.size() && r < entries; r++) {
        PortletURL show = renderResponse.createActionURL();
        show.setParameter("ACTION_NAME", "c2aAction");
        show.setParameter("C2AValue", rows.getString(r, 5) == null ? "" : rows.getString(r, 5));
%><tr style="background-color: <%= esc(rows.getBoolean(r, 4) ? readColor : unreadColor) %>"><td><%= esc(rows.getString(r, 1)) %></td>
<td><%= rows.getInt(r, 2) %></td><td><%= rows.getTimestamp(r, 3) %></td>
<td><%= rows.getString(r, 5) == null ? "" : "<a href=\"" + show + "\">" + esc(rows.getString(r, 5)) + "</a>" %></td></tr><%
    }
%></table><p><%= rows.size() %> alerts</p><%
} catch (IllegalArgumentException e) {
%><p class="error"><%= esc(e.getMessage()) %></p><%
}
%>
